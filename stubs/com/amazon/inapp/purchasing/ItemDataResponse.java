/*
 * Stand-in for Amazon's in-app purchasing SDK, which no registry serves: only the members
 * that the app calls. See PurchasingManager.
 */
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
}
