/*
 * Stand-in for Amazon's in-app purchasing SDK, which no registry serves. There is no Amazon
 * app store here: a purchase request reaches the registered observer, on the main thread, as
 * FAILED (the copy stays unpaid). Only a test's own call to answerWith may change that answer.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;
	private static PurchaseResponse.PurchaseRequestStatus answer =
			PurchaseResponse.PurchaseRequestStatus.FAILED;

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static void initiatePurchaseRequest(String sku) {
		final BasePurchasingObserver target = observer;
		final PurchaseResponse response = new PurchaseResponse(answer);
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					target.onPurchaseResponse(response);
				}
			});
		}
	}

	/** For tests only: the status that later purchase requests answer with. */
	public static void answerWith(PurchaseResponse.PurchaseRequestStatus status) {
		answer = status;
	}
}
