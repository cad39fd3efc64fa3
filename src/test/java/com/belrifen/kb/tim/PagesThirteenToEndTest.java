/*
 * Robolectric tests cover pages 13.2, 14, 15 and 16 and the end screen. The page 13.2 is reached
 * only by tapping the mountain on page 12's part b. Each test taps views and lets the clock run,
 * checking sounds, vibration, animation frames, the part b text and narration. Page 16's part b
 * replaces the music player, and turning from it opens the end screen at scene 21. On that screen
 * the sound menu stops and restarts the music, and a fling finishes the activity.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

public class PagesThirteenToEndTest extends BookTest {

	@Test
	public void page132Thunder() {
		open(12);
		idle(900);
		partB();
		// This is the same 600 ms wait after partB that page 12's own test uses before the
		// mountain is tapped.
		idle(600);
		((Scene12Interface.Scene12) page()).szene12_berg.performClick();
		Scene132Interface.Scene132 page = turned(Scene132Interface.Scene132.class);
		awayWithoutSound();
		// Two taps give one thunder sound and a 1000 ms vibration. The cloud tap then thunders
		// again with a 500 ms vibration.
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.donner));
		assertEquals(1000, vibrated());
		page.szene132_wolke.performClick();
		assertEquals(2, plays(page.mSoundManager, R.raw.donner));
		assertEquals(500, vibrated());

		partB();
		assertEquals("Szene 13.2, Teil b", text());
		idle(1000);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene13b1));
		away();
		assertEquals(R.raw.szene132b, shadowOf(page.stimme).getSourceResId());

		// The second visit checks that 13.2 is in place 300 ms after the mountain tap, then closes
		// it at once.
		open(12);
		idle(900);
		partB();
		idle(600);
		((Scene12Interface.Scene12) page()).szene12_berg.performClick();
		idle(300);
		assertTrue(page() instanceof Scene132Interface.Scene132);
		closeAtOnce();
	}

	@Test
	public void page14TimAndTheDogWalk() {
		open(14);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene14Interface.Scene14 page = page();
		// After the tap on the second dog and a background tap, the dog sound has played once and
		// the snout is animated.
		page.szene14_hund2.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.hund));
		assertNotNull(page.szene14_hund2_schnauze.getAnimation());

		fling(true);
		assertEquals(1, plays(page.mSoundManager, R.raw.schritte));
		Set<Integer> tim = new HashSet<Integer>(), dog = new HashSet<Integer>();
		// The test samples both views every 45 ms, 75 times, which covers 3375 ms. Each set
		// collects the distinct frames, and Tim's frame 8 and the dog's frame 9 must be among
		// them.
		for (int step = 0; step < 75; step++) {
			idle(45);
			tim.add(drawn(page.szene14_tim));
			dog.add(drawn(page.szene14_hund));
		}
		assertTrue(tim.contains(R.drawable.szene14_tim8));
		assertTrue(dog.contains(R.drawable.szene14_hund9));
		assertEquals("Szene 14, Teil b", text());
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene14b1));
		idle(800); // the walk is over
		// Once the walk is over, the dog is hidden and both views have their animations cleared.
		assertEquals(View.INVISIBLE, page.szene14_hund.getVisibility());
		assertNull(page.szene14_hund.getAnimation());
		assertNull(page.szene14_tim.getAnimation());
		away();
		assertEquals(R.raw.szene14b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page15CloudsLanternAndFlower() {
		open(15);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene15Interface.Scene15 page = page();
		assertNotNull(page.layerblume.getAnimation());
		// Two quick taps play only the first text line. The second line plays only for a tap made
		// after the 2100 ms wait.
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene15a1));
		assertEquals(0, plays(page.mSoundManager, R.raw.textszene15a2));
		idle(2100);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene15a2));

		fling(true);
		assertEquals(1, plays(page.mSoundManager, R.raw.boe));
		idle(1600);
		// This page shows the part b text variant marked "nach 13.2", and its narration resource
		// carries the same suffix.
		assertEquals("Szene 15, Teil b (nach 13.2)", text());
		away();
		assertEquals(R.raw.szene15b132, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page16BalloonsAndTheEnd() {
		open(16);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene16Interface.Scene16 page = page();
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene16a1));

		// The old player is kept because partB replaces page.hintergrund. The old one must then be
		// in the END state while the new one plays.
		MediaPlayer oldMusic = page.hintergrund;
		partB();
		assertEquals("Szene 16, Teil b", text());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(oldMusic).getState());
		assertTrue(page.hintergrund.isPlaying());
		// Twelve taps play the text line once and the balloon sound ten times, and they leave
		// balloon 1 visible.
		for (int tap = 0; tap < 12; tap++) {
			page.bg.performClick();
		}
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene16b1));
		assertEquals(10, plays(page.mSoundManager, R.raw.luftballon));
		assertEquals(View.VISIBLE, page.szene16_luftballon1.getVisibility());
		away(); // part b's narration and music come back
		assertEquals(R.raw.szene16b, shadowOf(page.stimme).getSourceResId());
		assertEquals(R.raw.musik5, shadowOf(page.hintergrund).getSourceResId());

		// turn moves on from page 16 to the end screen, which actualScene records as 21.
		EndscreenInterface.endscreen end = turn(EndscreenInterface.endscreen.class);
		assertEquals(21, activity.actualScene);
		assertTrue(end.hintergrund.isPlaying());
		assertEquals(R.drawable.bgende, drawn((android.widget.ImageView) end.scene.findViewById(R.id.szeneBg)));
		// The sound menu stops the end screen's music, and a second use starts it again.
		menu(R.id.ton);
		assertFalse(end.hintergrund.isPlaying());
		menu(R.id.ton);
		assertTrue(end.hintergrund.isPlaying());
		// A forward fling on the end screen finishes the activity.
		fling(true);
		assertTrue(activity.isFinishing());
	}
}
