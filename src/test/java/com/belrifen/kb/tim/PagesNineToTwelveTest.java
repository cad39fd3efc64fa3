/*
 * Robolectric tests walk the reader through pages 9.1, 9.2, 10, 11 and 12 with the BookTest
 * helpers. Each test opens or reaches a page, moves the clock on with idle, taps views, and checks
 * sound play counts, animation frames, vibration length, the part b text and the narration
 * resource. Pages 9.1 and 9.2 are reached only through a bubble on page 8's part b, after the
 * full-version purchase callback, by way of fromPage8. Two of the tests reach their page a second
 * time and check that it appears after 300 ms, then call closeAtOnce.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;

import org.junit.Test;

import java.util.List;

public class PagesNineToTwelveTest extends BookTest {

	/** Page 9.1 or 9.2 as the reader reaches it: a bubble of page 8's part b, in the full version. */
	private <T extends android.support.v4.app.Fragment> T fromPage8(boolean left, Class<T> pageClass) {
		open(8);
		idle(900);
		// The purchase callback with "tim_full" runs before partB, so page 8's part b is shown in
		// the full version before a bubble is tapped.
		activity.onProductPurchased("tim_full", null);
		partB();
		Scene8Interface.Scene8 page8 = page();
		(left ? page8.szene8_blaselinks : page8.szene8_blaserechts).performClick();
		return turned(pageClass);
	}

	@Test
	public void page91TheTail() {
		Scene91Interface.Scene91 page = fromPage8(true, Scene91Interface.Scene91.class);
		awayWithoutSound();
		// Two taps in a row give only one hit sound, and the assertion holds that count at 1.
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.hit));
		// frames samples the drawables the tail shows over 1500 ms, and frame 12 must be among
		// them.
		assertTrue(frames(page.szene91_schwanz, 1500).contains(R.drawable.szene91_schwanz12));
		idle(1200);
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene91a1));
		assertEquals(500, vibrated());
		idle(700);
		page.bg.performClick(); // while the tail holds its last frame
		idle(3500);
		// After 3500 ms more, the tail's task has finished and the tail is back at frame 1, so the
		// tap made at its last frame leaves no run going.
		assertEquals(AsyncTask.Status.FINISHED, page.SchwanzAni.getStatus());
		assertEquals(R.drawable.szene91_schwanz1, drawn(page.szene91_schwanz));

		partB();
		assertEquals("Szene 9.1, Teil b", text());
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene91b1));
		away();
		// After away, the narration player's source must be part b's narration.
		assertEquals(R.raw.szene91b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page92TimAndTheDog() {
		Scene92Interface.Scene92 page = fromPage8(false, Scene92Interface.Scene92.class);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene92a1));
		awayWithoutSound();

		// The fling moves to part b, which starts the crawl sound and the animations checked
		// below.
		fling(true);
		assertEquals(1, plays(page.mSoundManager, R.raw.krabbeln));
		List<Integer> tim = frames(page.szene92_tim, 1300);
		// four must be greater than 0, which rules out -1 (frame 4 never shown) and frame 4 as the
		// first sample. Frame 1 must then come at or after that index, so the crawl goes back to
		// its start after frame 4.
		int four = tim.indexOf(R.drawable.szene92_tim4);
		assertTrue(four > 0 && tim.subList(four, tim.size()).contains(R.drawable.szene92_tim1));
		assertTrue(frames(page.szene92_schwanz, 400).contains(R.drawable.szene92_schwanz9));
		assertEquals(500, vibrated());
		idle(1000);
		// This page shows the part b text variant marked "nach 3.2", and its narration resource
		// below carries the same suffix.
		assertEquals("Szene 9.2, Teil b (nach 3.2)", text());
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene92b1));
		away();
		assertEquals(R.raw.szene92b32, shadowOf(page.stimme).getSourceResId());

		// The second visit through page 8's right bubble checks that 9.2 is in place 300 ms after
		// the tap.
		open(8);
		idle(900);
		activity.onProductPurchased("tim_full", null);
		partB();
		((Scene8Interface.Scene8) page()).szene8_blaserechts.performClick();
		idle(300);
		assertTrue(page() instanceof Scene92Interface.Scene92);
		closeAtOnce();
	}

	@Test
	public void page10TheEyesInTheCave() {
		open(10);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene10Interface.Scene10 page = page();
		// Each tap alternates between the eyes: the first plays auge2 with Tim's frame 3, the
		// second plays auge1 with the dog's frame 3, and the third plays both, which brings each
		// count to 2.
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.auge2));
		assertTrue(frames(page.szene10_tim, 400).contains(R.drawable.szene10_tim3));
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.auge1));
		assertTrue(frames(page.szene10_dog, 400).contains(R.drawable.szene10_dog3));
		page.bg.performClick();
		assertEquals(2, plays(page.mSoundManager, R.raw.auge2));
		assertEquals(2, plays(page.mSoundManager, R.raw.auge1));

		partB();
		assertEquals("Szene 10, Teil b", text());
		// Entering part b plays auge2 a third time without any tap.
		assertEquals(3, plays(page.mSoundManager, R.raw.auge2));
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene10b1));
		away();
		assertEquals(R.raw.szene10b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page11TheCrystals() {
		open(11);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene11Interface.Scene11 page = page();
		// Ten background taps make stone 10 visible, while the bounce sound plays only three
		// times.
		for (int tap = 0; tap < 10; tap++) {
			page.bg.performClick();
		}
		assertEquals(View.VISIBLE, page.szene11_stein10.getVisibility());
		assertEquals(3, plays(page.mSoundManager, R.raw.kristalle_bounce1));
		// Tapping stone 1 plays the crystal sound, starts an animation on it and vibrates for 500
		// ms.
		page.szene11_stein1.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.kristall));
		assertTrue(page.szene11_stein1.getAnimation() != null);
		assertEquals(500, vibrated());

		partB();
		assertEquals("Szene 11, Teil b", text());
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene11b1));
		away();
		assertEquals(R.raw.szene11b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page12StonesLakeAndMountain() {
		open(12);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene12Interface.Scene12 page = page();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene12a1));

		partB();
		assertEquals("Szene 12, Teil b", text());
		idle(600); // the camera has arrived, the stones are there
		assertEquals(View.VISIBLE, page.szene12_stein1.getVisibility());
		// The selection sound is only required to play at least once, because the test does not
		// pin its count within the wait.
		assertTrue(plays(page.mSoundManager, R.raw.auswahl) >= 1);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene12b1));
		away();
		assertEquals(R.raw.szene12b, shadowOf(page.stimme).getSourceResId());
		// Seven more taps after the narration hide stone 7 and play the bounce sound twice; two
		// further taps then play the text a second time.
		for (int tap = 0; tap < 7; tap++) {
			page.bg.performClick();
		}
		assertEquals(View.INVISIBLE, page.szene12_stein7.getVisibility());
		assertEquals(2, plays(page.mSoundManager, R.raw.kristalle_bounce1));
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(2, plays(page.mSoundManager, R.raw.textszene12b1));
		// The mountain tap turns to page 13.2, which actualScene records as 132.
		page.szene12_berg.performClick();
		turned(Scene132Interface.Scene132.class);
		assertEquals(132, activity.actualScene);
	}
}
