/*
 * These tests check the paid gate after page 8. In an unpaid copy, a forward swipe on page 8 shows
 * an upgrade dialog headed "Vollversion" and the page stays. Buying asks Google Play for
 * "tim_full", or the Amazon path, which answers as the test sets it. onProductPurchased unlocks
 * the book, and it stays unlocked at the next start. Autoplay cannot pass the gate either.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FullVersionTest extends BookTest {

	@After
	public void unpaidAgain() {
		// The answer set on PurchasingManager outlasts a test, so each test ends with it back on
		// failed.
		PurchasingManager.answerWith(PurchaseRequestStatus.FAILED);
	}

	/** The forward swipe past page 8 in an unpaid copy: the upgrade dialog, and page 8 stays. */
	private Dialog gate() {
		fling(true);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// The blocked swipe leaves the page number and firstSwipe as they were.
		assertEquals(8, activity.actualScene);
		assertTrue(activity.firstSwipe);
		return offer;
	}

	@Test
	public void unpaidCopyStopsAtPageEightAndGooglePlayIsAsked() {
		open(8);
		// Waits for the page's start, 800 ms after it opened, before the first swipe.
		idle(900);
		final List<String> asked = new ArrayList<String>();
		// The BillingProcessor subclass records each product id it is asked for, then goes on to
		// the real purchase.
		activity.bp = new BillingProcessor(activity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", activity) {
			@Override
			public boolean purchase(Activity buyer, String productId) {
				asked.add(productId);
				return super.purchase(buyer, productId);
			}
		};
		Dialog upgrade = gate();
		assertEquals("Vollversion", ((TextView) upgrade.findViewById(R.id.headerText)).getText().toString());
		// but_next closes the dialog without buying. The 1600 ms idle passes the 1.5 s before
		// swipes are taken again.
		upgrade.findViewById(R.id.but_next).performClick();
		assertFalse(upgrade.isShowing());
		idle(1600);

		gate().findViewById(R.id.tableText).performClick();
		idle(100);
		assertEquals("tim_full", asked.get(0));
		// No purchase callback arrives, so the copy stays unpaid.
		assertFalse(activity.FULL);
		idle(1500);
		// The copy is still unpaid, so the same swipe shows the gate again.
		gate();
	}

	@Test
	public void amazonAnswersUnpaidUnlessTheTestSaysOtherwise() {
		controller = Robolectric.buildActivity(KBframeworkActivity.class, launch(8)).create();
		activity = controller.get();
		// The Amazon path is chosen after create and before start.
		activity.AMAZON = true;
		controller.start().postCreate(null).resume().visible();
		idle(900);
		gate().findViewById(R.id.tableText).performClick();
		idle(1600);
		assertFalse(activity.FULL);

		// With a successful answer, one tap unlocks the book and saves "full".
		PurchasingManager.answerWith(PurchaseRequestStatus.SUCCESSFUL);
		gate().findViewById(R.id.tableText).performClick();
		idle(100);
		assertTrue(activity.FULL);
		assertTrue(settings().getBoolean("full", false));
	}

	@Test
	public void googlePlayPurchaseOpensTheRestOfTheBookNowAndLater() {
		open(8);
		idle(900);
		// The purchase callback is called directly, with no details.
		activity.onProductPurchased("tim_full", null);
		partB();
		assertEquals("Szene 8, Teil b (nach 5.2)", ((TextView) activity.findViewById(R.id.text)).getText().toString());
		fling(true); // page 8 has no third part: the swipe is given back
		assertEquals("Szene 8, Teil b (nach 5.2)", text());
		((Scene8Interface.Scene8) page()).szene8_blaselinks.performClick();
		turned(Scene91Interface.Scene91.class);

		// Opening the book again reads the unlock back from the settings.
		open(8);
		assertTrue(activity.FULL);
	}

	@Test
	public void autoplayInAnUnpaidCopyDoesNotReachPageNine() {
		open(8);
		idle(900);
		menu(R.id.autoplay);
		Scene8Interface.Scene8 page8 = page();
		// The end of the narration would turn the page under autoplay, but here page 8 stays and
		// the dialog shows.
		shadowOf(page8.stimme).invokeCompletionListener();
		idle(1000);
		assertEquals(8, activity.actualScene);
		assertTrue(page() instanceof Scene8Interface.Scene8);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
