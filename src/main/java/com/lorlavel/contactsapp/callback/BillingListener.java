/*
 * Callback contract for billing events: product detail results, client readiness, purchase query
 * results and updated purchase lists, one method for each.
 */
package com.lorlavel.contactsapp.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface BillingListener {

    void onSkuDetailsResult(String skuId, BillingResult skuDetails);

    void onBillingReady();

    void onPurchaseResult(Purchase.PurchasesResult params);

    void onPurchasesUpdated(List<Purchase> purchases);

}
