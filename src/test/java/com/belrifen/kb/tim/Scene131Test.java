package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Test;

/**
 * These tests check page 13.1's own tap lock, its fish loop and its autoplay.
 */
public class Scene131Test extends BookTest {

	/** Page 13.1 as the reader reaches it: the lake tap on page 12's part b. */
	private Scene131Interface.Scene131 openFromLake() {
		open(12);
		idle(900);
		fling(true);
		// This test waits 2300 ms after the fling before tapping the lake, and 1100 ms after the
		// tap before checking that 13.1 is current.
		idle(2300);
		Scene12Interface.Scene12 lake = page();
		lake.szene12_see.performClick();
		idle(1100);
		assertEquals(131, activity.actualScene);
		return page();
	}

	@Test
	public void pageRunsItsOwnHandlers() {
		Scene131Interface.Scene131 scene = openFromLake();
		assertEquals(1, plays(scene.mSoundManager, R.raw.textszene13b1));

		// the locked tap: the shoe's head ducks with sound 4, a second tap inside 1.5 s does not
		scene.bg.performClick();
		idle(100);
		Animation ducking = scene.szene131_schuhkopf.getAnimation();
		assertTrue(ducking != null);
		scene.bg.performClick();
		idle(100);
		assertSame(ducking, scene.szene131_schuhkopf.getAnimation());
		assertEquals(1, plays(scene.mSoundManager, R.raw.unterwasserklick));
		scene.szene131_schuh.performClick();
		idle(100);
		assertNotSame(ducking, scene.szene131_schuhkopf.getAnimation());

		// the swim loop rebuilds the fish while the page shows, in place of the old one
		View fish = scene.fischConScroll;
		// The child count of bg must stay the same, so the rebuilt fish replaces the old view
		// instead of being added beside it.
		int views = ((ViewGroup) scene.scene.findViewById(R.id.bg)).getChildCount();
		idle(1600);
		assertNotSame(fish, scene.fischConScroll);
		assertEquals(views, ((ViewGroup) scene.scene.findViewById(R.id.bg)).getChildCount());

		awayWithoutSound();
		menu(R.id.ton);
		// With sound off, the music stops.
		assertFalse(scene.soundOn);
		assertFalse(scene.hintergrund.isPlaying());
		strict(scene.hintergrund);
		away(); // the narration plays again, over the music that waits for the sound
		menu(R.id.sprecher);
		// After the sprecher menu, the narration does not play and the music is at full volume.
		assertFalse(scene.stimme.isPlaying());
		assertEquals(1f, shadowOf(scene.hintergrund).getLeftVolume(), 0.001f);

		idle(1000);
		fling(true);
		idle(200);
		assertEquals("Szene 13.1, Teil b (nach 5.2)",
				((TextView) activity.findViewById(R.id.text)).getText().toString());
		away();
		assertEquals(R.raw.szene131b52, shadowOf(scene.stimme).getSourceResId());

		// leaving the page ends the loop
		idle(1500);
		fling(false);
		idle(200);
		assertEquals(12, activity.actualScene);
		fish = scene.fischConScroll;
		// Back on page 12, the fish is not rebuilt within 1700 ms.
		idle(1700);
		assertSame(fish, scene.fischConScroll);
	}

	@Test
	public void autoplayTurnsThePageAtTheEndOfTheNarration() {
		Scene131Interface.Scene131 scene = openFromLake();
		idle(1000);
		menu(R.id.autoplay);
		assertTrue(scene.autoPlay);
		shadowOf(scene.stimme).invokeCompletionListener();
		idle(100);
		// After the autoplay turn to part b, firstSwipe is false.
		assertFalse(activity.firstSwipe);
		assertEquals("Szene 13.1, Teil b (nach 5.2)",
				((TextView) activity.findViewById(R.id.text)).getText().toString());
	}
}
