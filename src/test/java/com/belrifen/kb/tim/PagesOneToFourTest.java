/*
 * Robolectric tests cover pages 1, 2, 3.1, 3.2 and 4. Each test opens the page, lets the clock run
 * with idle, taps views, and checks sound counts, visibility, animation frames, vibration, the
 * part b text and the narration resource. The pages 3.1 and 3.2 are reached only through choose,
 * which taps a bubble on page 2's part b. Page 2 also checks that the narrator menu and the end of
 * the narration move the music between the volumes 0.1 and 1. Page 4 ends with a tap that turns to
 * page 5.2.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.AnimationUtils;

import org.junit.Test;

public class PagesOneToFourTest extends BookTest {

	/** Page 2's part b, and the reader taps its left bubble (to 3.1) or its right one (to 3.2). */
	private void choose(boolean left) {
		open(2);
		idle(900);
		// The bubbles belong to part b, so partB has to run before one of them is tapped.
		partB();
		Scene2Interface.Scene2 page2 = page();
		(left ? page2.szene2_blaselinks : page2.szene2_blaserechts).performClick();
	}

	@Test
	public void page1Kitchen() {
		open(1);
		idle(900);
		assertStartedPlayersReleased();
		Scene1Interface.Scene1 page = page();
		page.bg.performClick();
		// Two quick taps play only the first text line. The second line plays only for a tap made
		// after the 2000 ms wait.
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene1a1));
		assertEquals(0, plays(page.mSoundManager, R.raw.textszene1a2));
		idle(2000);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene1a2));

		// The fling starts the hand animation at once, while the part b text is checked only after
		// 1600 ms.
		fling(true);
		assertNotNull(page.szene1_hand.getAnimation());
		idle(1600);
		assertEquals("Szene 1, Teil b", text());
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.schluerfen));
		assertTrue(frames(page.szene1_glas, 2300).contains(R.drawable.szene1_glas2));
		// The light changes visibility on each tap, first visible and then invisible. The on and
		// off sounds each play once, and the fourth tap plays the text line.
		page.bg.performClick();
		assertEquals(View.VISIBLE, page.szene1_licht.getVisibility());
		page.bg.performClick();
		assertEquals(View.INVISIBLE, page.szene1_licht.getVisibility());
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.ein));
		assertEquals(1, plays(page.mSoundManager, R.raw.aus));
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene1b1));
		page.szene1_hand.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.kochen));

		awayWithoutSound();
		assertEquals(R.raw.szene1b, shadowOf(page.stimme).getSourceResId());
	}

	@Test
	public void page2Bubbles() {
		open(2);
		idle(900);
		assertStartedPlayersReleased();
		Scene2Interface.Scene2 page = page();
		// The music starts at a left volume of 0.1. Each use of the narrator menu switches it to 1
		// and back again.
		assertEquals(0.1f, shadowOf(page.hintergrund).getLeftVolume(), 0.001f);
		menu(R.id.sprecher); // the music is no longer turned down for the narrator
		assertEquals(1f, shadowOf(page.hintergrund).getLeftVolume(), 0.001f);
		menu(R.id.sprecher);
		assertEquals(0.1f, shadowOf(page.hintergrund).getLeftVolume(), 0.001f);
		awayWithoutSound();
		// Ending the narration through its completion listener brings the music back to full
		// volume.
		shadowOf(page.stimme).invokeCompletionListener();
		assertEquals(1f, shadowOf(page.hintergrund).getLeftVolume(), 0.001f);
		// Two taps play the washing-up sound once and no text line.
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.abwasch));
		assertEquals(0, plays(page.mSoundManager, R.raw.textszene2a1));

		partB();
		assertEquals("Szene 2, Teil b", text());
		away();
		assertEquals(R.raw.szene2b, shadowOf(page.stimme).getSourceResId());
		idle(1000); // the camera has arrived, the bubbles blink
		// Only at least one play of the selection sound is required after the 1000 ms wait.
		assertTrue(plays(page.mSoundManager, R.raw.auswahl) >= 1);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene2b1));
		// The right bubble turns to 3.2, which actualScene records as 32.
		page.szene2_blaserechts.performClick();
		turned(Scene32Interface.Scene32.class);
		assertEquals(32, activity.actualScene);
	}

	@Test
	public void page31Stadium() {
		choose(true);
		Scene31Interface.Scene31 page = turned(Scene31Interface.Scene31.class);
		// Two taps give one goal sound, the stadium animation and a 1000 ms vibration.
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.tor));
		assertNotNull(page.szene31_stadion.getAnimation());
		assertEquals(1000, vibrated());

		fling(true);
		assertNotNull(page.szene31_polizisthand.getAnimation());
		idle(1600);
		assertEquals("Szene 3.1, Teil b", text());
		// In part b a tap plays the goal sound again, bringing the count to 2. The text line needs
		// a tap after a further 1600 ms.
		page.bg.performClick();
		assertEquals(2, plays(page.mSoundManager, R.raw.tor));
		idle(1600);
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene3b1));
		awayWithoutSound();
		assertEquals(R.raw.szene31b, shadowOf(page.stimme).getSourceResId());

		// The second visit checks that 3.1 is in place 300 ms after the bubble tap, then closes
		// the page at once.
		choose(true);
		idle(300);
		assertTrue(page() instanceof Scene31Interface.Scene31);
		closeAtOnce();
	}

	@Test
	public void page32TheBowingMan() {
		choose(false);
		Scene32Interface.Scene32 page = turned(Scene32Interface.Scene32.class);
		// The tree's animation must have the same duration as R.anim.szene32baum3 loaded fresh,
		// which ties it to that resource.
		assertEquals(AnimationUtils.loadAnimation(activity, R.anim.szene32baum3).getDuration(),
				page.szene32_baum3.getAnimation().getDuration());
		assertNotNull(page.szene32_baum4.getAnimation());

		// The first tap plays the bow and the first text line. The second tap shows the writing
		// and the third hides it again, with one on and one off sound.
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.verbeugen));
		assertEquals(1, plays(page.mSoundManager, R.raw.textszene3a1));
		page.bg.performClick();
		assertEquals(View.VISIBLE, page.szene32_schrift.getVisibility());
		page.bg.performClick();
		assertEquals(View.INVISIBLE, page.szene32_schrift.getVisibility());
		assertEquals(1, plays(page.mSoundManager, R.raw.ein));
		assertEquals(1, plays(page.mSoundManager, R.raw.aus));
		assertTrue(frames(page.szene32_mann, 1200).contains(R.drawable.szene3b_mann9));
		idle(1000);
		awayWithoutSound();

		partB();
		assertEquals("Szene 3.2, Teil b", text());
		// Entering part b makes the man bow again, so the bow sound reaches 2 plays and his frame
		// 5 shows within 1400 ms.
		assertTrue(frames(page.szene32_mann, 1400).contains(R.drawable.szene3b_mann5));
		assertEquals(2, plays(page.mSoundManager, R.raw.verbeugen));
		away();
		assertEquals(R.raw.szene32b, shadowOf(page.stimme).getSourceResId());

		choose(false);
		idle(300);
		assertTrue(page() instanceof Scene32Interface.Scene32);
		closeAtOnce();
	}

	@Test
	public void page4Zoo() {
		open(4);
		idle(900);
		assertStartedPlayersReleased();
		awayWithoutSound();
		Scene4Interface.Scene4 page = page();
		page.szene4_affe1.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.affe));
		assertTrue(frames(page.szene4_affe1, 2000).contains(R.drawable.szene4_affe112));
		// Two taps play only the first crocodile sound; the third tap plays the second one.
		page.bg.performClick();
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.croco1));
		assertEquals(0, plays(page.mSoundManager, R.raw.croco2));
		assertTrue(frames(page.szene4_krokorechts, 1500).contains(R.drawable.szene4_kroko_rechts5));
		page.bg.performClick();
		assertEquals(1, plays(page.mSoundManager, R.raw.croco2));

		partB();
		assertEquals("Szene 4, Teil b", text());
		// Part b plays the selection sound exactly once here.
		assertEquals(1, plays(page.mSoundManager, R.raw.auswahl));
		// A background tap in part b turns to page 5.2, which actualScene records as 52.
		page.bg.performClick();
		turned(Scene52Interface.Scene52.class);
		assertEquals(52, activity.actualScene);
	}
}
