/*
 * These tests cover pages 5.1 to 8. Taps on the background or on figures are counted as
 * SoundManager playbacks, flipbooks are checked by the frames a view shows over time, and view
 * animations are checked by getAnimation. Each test also switches sound and narrator off and on,
 * around a time away from the book, and checks which narration the player holds after the reader
 * comes back.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import java.util.List;

public class PagesFiveToEightTest extends BookTest {

	@Test
	public void page51BirdsLionAndElephant() {
		open(4);
		idle(900);
		partB();
		Scene51Interface.Scene51 page = turn(Scene51Interface.Scene51.class);
		// The birds' flipbook reaches frame 13 within 900 ms.
		assertTrue(frames(page.szene51_vogel1, 900).contains(R.drawable.szene5a_vogel13));
		awayWithoutSound();

		page.bg.performClick();
		page.bg.performClick();
		// Two background taps give one lion sound.
		assertEquals(1, plays(page.mSoundManager, R.raw.loewe));
		// the lion's flipbook runs beside the endless birds
		List<Integer> lion = frames(page.szene51_loewe, 1000);
		assertTrue(lion.contains(R.drawable.szene5a_loewe7));
		assertTrue(frames(page.szene51_vogel2, 700).size() > 1);
		idle(600);
		// Tapping the lion 600 ms later plays the elephant once and runs its flipbook up to frame
		// 6.
		page.szene51_loewe.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.elephant));
		assertTrue(frames(page.szene51_elephant, 1000).contains(R.drawable.szene5a_elephant6));

		partB();
		assertEquals("Szene 5.1, Teil b", text());
		// Part b plays the elephant a second time and stops the birds: only one frame is seen in
		// 600 ms.
		assertEquals(2, plays(page.mSoundManager, R.raw.elephant));
		assertEquals(1, frames(page.szene51_vogel1, 600).size());
		page.bg.performClick();
		// In part b, a background tap plays part b's first text sound.
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene51b1));
		away();
		assertEquals(R.raw.szene51b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page52TailWaterAndBeak() {
		open(4);
		idle(900);
		partB();
		Scene4Interface.Scene4 zoo = page();
		zoo.bg.performClick(); // during the giraffe's pan
		Scene52Interface.Scene52 page = turned(Scene52Interface.Scene52.class);
		// The neck has a view animation running.
		assertNotNull(page.szene52_hals.getAnimation());
		assertTrue(frames(page.szene52_wasser, 800).contains(R.drawable.szene5b_wasser3));
		// The tail's flipbook needs up to 1900 ms to reach frame 12.
		assertTrue(frames(page.szene52_schwanz, 1900).contains(R.drawable.szene5b_schwanz12));

		awayWithoutSound();
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene52a1));
		// After the second tap, the beak's flipbook reaches frame 12 within 4000 ms.
		assertTrue(frames(page.szene52_schnabel, 4000).contains(R.drawable.szene5b_schnabel12));

		partB();
		assertEquals("Szene 5.2, Teil b", text());
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene52b1));
		away();
		assertEquals(R.raw.szene52b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page6TheSixBirds() {
		open(6);
		idle(900);
		assertStartedPlayersReleased();
		Scene6Interface.Scene6 page = page();
		assertNotNull(page.szene6_wolke1.getAnimation());
		// Six taps start the fourth bird's animation and play textszene61 once and vogel3 twice.
		for (int tap = 0; tap < 6; tap++) {
			page.bg.performClick();
		}
		assertNotNull(page.szene6_vogel4.getAnimation());
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene61));
		assertEquals(2, plays(page.mSoundManager, R.raw.vogel3));
		// A seventh tap plays vogel1 for the second time.
		page.bg.performClick();
		assertEquals(2, plays(page.mSoundManager, R.raw.vogel1));
		idle(2600);
		// After 2600 ms, one more tap plays vogel1 and vogel2 for the third time.
		page.bg.performClick();
		assertEquals(3, plays(page.mSoundManager, R.raw.vogel1));
		assertEquals(3, plays(page.mSoundManager, R.raw.vogel2));

		idle(2600);
		partB();
		assertEquals("Szene 6, Teil b", text());
		// Part b plays vogel3 a fourth time.
		assertEquals(4, plays(page.mSoundManager, R.raw.vogel3));
		awayWithoutSound();
		assertEquals(R.raw.szene6b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page7StarsAndBoat() {
		open(7);
		idle(900);
		assertStartedPlayersReleased();
		Scene7Interface.Scene7 page = page();
		for (int tap = 0; tap < 8; tap++) {
			page.bg.performClick();
		}
		assertEquals(View.VISIBLE, page.szene7_stern8.getVisibility());
		// Eight taps show the eighth star and play the star sound once per tap.
		assertEquals(8, plays(page.mSoundManager, R.raw.sterne));

		fling(true);
		// Here the forward swipe starts the boat's animation and sound, and part b's text follows
		// after the 1.5 s pause.
		assertNotNull(page.layerboot.getAnimation());
		assertEquals(1, plays(page.mSoundManager, R.raw.boot));
		idle(1600);
		assertEquals("Szene 7, Teil b", text());
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene7b1));
		awayWithoutSound();
		assertEquals(R.raw.szene7b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page8SpikeAndBubbles() {
		open(8);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene8Interface.Scene8 page = page();
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.stachel));
		assertTrue(frames(page.szene8_stachel, 900).contains(R.drawable.szene8_stachel6));

		activity.onProductPurchased("tim_full", null);
		partB();
		// With no way chosen in this test, part b shows the "(nach 5.2)" text and its narration.
		assertEquals("Szene 8, Teil b (nach 5.2)", text());
		away();
		assertEquals(R.raw.szene8b52, shadowOf(page.stimme).getSourceResId());
		// The bubble sound plays at least once, and the count depends on timing.
		assertTrue(plays(page.mSoundManager, R.raw.blasen) >= 1);
		idle(500);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene8b1));
		// The right choice on page 8 opens 9.2.
		page.szene8_blaserechts.performClick();
		turned(Scene92Interface.Scene92.class);
		assertEquals(92, activity.actualScene);
	}
}
