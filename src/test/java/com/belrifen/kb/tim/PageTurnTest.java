/*
 * These tests walk the book through its branches. Choices on pages 2, 4, 8 and 12 open pages 31 or
 * 32, 51 or 52, 91 or 92, and 131 or 132. Each choice is saved as a boolean such as "szene31", and
 * later pages read it (page 4, 8, 13.1, 15). A plain forward swipe from page 4 or 12 opens 51 or
 * 131. Back swipes return along the same way. The end page turns back to page 16 in its part a,
 * and a forward swipe there finishes the activity. Autoplay turns at the end of the narration.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;

import java.util.Random;

public class PageTurnTest extends BookTest {

	@Test
	public void walkFromPageOneToTheEnd() {
		open(1);
		idle(900);
		fling(false); // page 1 has no page before it: the swipe is given back
		partB();
		assertEquals("Szene 1, Teil b", text());
		Scene2Interface.Scene2 page2 = turn(Scene2Interface.Scene2.class);
		assertEquals(2, activity.actualScene);
		partB();
		// The left choice on page 2 opens 3.1 and saves it.
		page2.szene2_blaselinks.performClick();
		turned(Scene31Interface.Scene31.class);
		assertTrue(settings().getBoolean("szene31", false));
		partB();
		Scene4Interface.Scene4 page4 = turn(Scene4Interface.Scene4.class);
		// Page 4 reads the way saved on page 2.
		assertTrue(page4.szene31);
		partB();
		page4.bg.performClick(); // during the giraffe's pan
		turned(Scene52Interface.Scene52.class);
		assertTrue(settings().getBoolean("szene52", false));
		partB();
		turn(Scene6Interface.Scene6.class);
		partB();
		turn(Scene7Interface.Scene7.class);
		partB();
		Scene8Interface.Scene8 page8 = turn(Scene8Interface.Scene8.class);
		assertTrue(page8.szene52);
		// The book is unlocked before page 8's part b, or the upgrade dialog would stop the walk.
		activity.onProductPurchased("tim_full", null);
		partB();
		page8.szene8_blaselinks.performClick();
		turned(Scene91Interface.Scene91.class);
		assertTrue(settings().getBoolean("szene91", false));
		assertTrue(settings().getBoolean("szene52", false));
		partB();
		turn(Scene10Interface.Scene10.class);
		partB();
		turn(Scene11Interface.Scene11.class);
		partB();
		Scene12Interface.Scene12 page12 = turn(Scene12Interface.Scene12.class);
		partB();
		idle(600);
		// On page 12, see opens 13.1 after the 600 ms it takes the camera to arrive.
		page12.szene12_see.performClick();
		Scene131Interface.Scene131 page131 = turned(Scene131Interface.Scene131.class);
		assertTrue(page131.szene52);
		partB();
		turn(Scene14Interface.Scene14.class);
		partB();
		Scene15Interface.Scene15 page15 = turn(Scene15Interface.Scene15.class);
		// Page 15 reads the way chosen on page 12.
		assertTrue(page15.szene131);
		partB();
		turn(Scene16Interface.Scene16.class);
		partB();
		turn(EndscreenInterface.endscreen.class);
		// A back swipe from the end page reopens page 16 in its part a.
		fling(false);
		turned(Scene16Interface.Scene16.class);
		assertEquals(16, activity.actualScene);
		assertEquals("Szene 16, Teil a", text());
		partB();
		turn(EndscreenInterface.endscreen.class);
		assertFalse(activity.isFinishing());
		fling(true);
		// On the end page, a forward swipe closes the book.
		assertTrue(activity.isFinishing());

		// the ways chosen are read again at the next start
		open(15);
		assertTrue(((Scene15Interface.Scene15) page()).szene131);
		open(13);
		assertTrue(((Scene131Interface.Scene131) page()).szene52);
		// These are the players of the page opened by open(13).
		assertStartedPlayersReleased();
	}

	@Test
	public void theOtherWaysAndTheirVariants() {
		open(2);
		idle(900);
		partB();
		((Scene2Interface.Scene2) page()).szene2_blaserechts.performClick();
		turned(Scene32Interface.Scene32.class);
		assertTrue(settings().getBoolean("szene32", false));
		partB();
		Scene4Interface.Scene4 page4 = turn(Scene4Interface.Scene4.class);
		assertTrue(page4.szene32);
		partB();
		idle(600); // the camera pans to the elephant
		// After the pan, a tap opens 5.1, whereas a tap during the pan opens 5.2.
		page4.bg.performClick();
		turned(Scene51Interface.Scene51.class);
		partB();
		turn(Scene6Interface.Scene6.class);
		partB();
		turn(Scene7Interface.Scene7.class);
		partB();
		Scene8Interface.Scene8 page8 = turn(Scene8Interface.Scene8.class);
		assertTrue(page8.szene51);
		activity.onProductPurchased("tim_full", null);
		partB();
		page8.szene8_blaserechts.performClick();
		Scene92Interface.Scene92 page92 = turned(Scene92Interface.Scene92.class);
		assertTrue(page92.szene32);
		// Page 9.2 picks its text variant from the saved 3.2.
		assertEquals("Szene 9.2, Teil a (nach 3.2)", text());
		fling(false);
		// Going back to page 8 keeps the saved way through 5.1.
		page8 = turned(Scene8Interface.Scene8.class);
		assertTrue(page8.szene51);
	}

	@Test
	public void plainTurnsFromTheChoicePagesAndBack() {
		open(4);
		idle(900);
		partB();
		away();
		// After the reader comes back, the narration player is on part b's narration.
		assertEquals(R.raw.szene4b, shadowOf(((Scene4Interface.Scene4) page()).stimme).getSourceResId());
		fling(true);
		// A plain forward swipe from page 4 takes the way to 5.1.
		turned(Scene51Interface.Scene51.class);
		assertEquals(51, activity.actualScene);
		partB();
		assertEquals("Szene 5.1, Teil b", text());
		turn(Scene6Interface.Scene6.class);
		fling(false);
		turned(Scene51Interface.Scene51.class);
		assertEquals(51, activity.actualScene);
		fling(false);
		// Two back swipes go from 6 to 5.1 and then to 4.
		turned(Scene4Interface.Scene4.class);

		open(12);
		idle(900);
		partB();
		idle(600); // the camera has arrived
		// A plain forward swipe from page 12 takes the way to 13.1.
		turn(Scene131Interface.Scene131.class);
		assertEquals(131, activity.actualScene);
		partB();
		assertEquals("Szene 13.1, Teil b (nach 5.2)", text());
		fling(false);
		turned(Scene12Interface.Scene12.class);
		partB();
		idle(600);
		((Scene12Interface.Scene12) page()).szene12_berg.performClick();
		turned(Scene132Interface.Scene132.class);
		assertTrue(settings().getBoolean("szene132", false));

		open(2);
		idle(900);
		fling(false);
		turned(Scene1Interface.Scene1.class);
		assertEquals(1, activity.actualScene);

		open(9);
		idle(900);
		activity.onProductPurchased("tim_full", null);
		partB();
		// Opening at 9 shows page 9.1, whose forward swipe leads to 10.
		assertEquals("Szene 9.1, Teil b", text());
		turn(Scene10Interface.Scene10.class);
		assertEquals(10, activity.actualScene);

		open(21);
		idle(900);
		fling(true);
		// With startScene 21, one forward swipe closes the book.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoplayTurnsAtTheEndOfTheNarration() {
		open(1);
		idle(900);
		// Under autoplay, the end of part a's narration brings part b after the 1.5 s pause, and
		// the end of part b's narration turns the page.
		menu(R.id.autoplay);
		Scene1Interface.Scene1 page1 = page();
		shadowOf(page1.stimme).invokeCompletionListener();
		idle(1600);
		assertEquals("Szene 1, Teil b", text());
		shadowOf(page1.stimme).invokeCompletionListener();
		Scene2Interface.Scene2 page2 = turned(Scene2Interface.Scene2.class);
		shadowOf(page2.stimme).invokeCompletionListener();
		idle(1600);
		assertEquals("Szene 2, Teil b", text());
		away(); // part b's narration, with its end, comes back
		shadowOf(page2.stimme).invokeCompletionListener();
		idle(1000);
		// Page 2 chooses its way itself, so either branch may follow.
		assertTrue(activity.actualScene == 31 || activity.actualScene == 32);

		// page 12's part b, after the reader was away, ends in its choice of way
		open(12);
		idle(900);
		Scene12Interface.Scene12 page12 = page();
		partB();
		idle(600); // the camera has arrived
		away();
		// Page 12's random choice is fixed so that it gives false, which leads to 13.2.
		page12.rand = new Random() {
			@Override
			public boolean nextBoolean() {
				return false;
			}
		};
		shadowOf(page12.stimme).invokeCompletionListener();
		turned(Scene132Interface.Scene132.class);
	}
}
