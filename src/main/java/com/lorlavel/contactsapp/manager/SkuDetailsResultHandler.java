/*
 * Handles the product-details answer for one QuerySkuDetailsRunnable. On a successful response it
 * scans the returned details for one fixed SKU and either hands the match to the request's
 * callback or, when no callback was given, starts the purchase flow for it.
 */
package com.lorlavel.contactsapp.manager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorlavel.contactsapp.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class SkuDetailsResultHandler implements SkuDetailsResponseListener {
    final QuerySkuDetailsRunnable runnable;

    SkuDetailsResultHandler(QuerySkuDetailsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // A null result or any non-OK code is logged with its code and ends handling.
        if (billingResult == null || billingResult.getResponseCode() != 0) {
            AppLogger.INSTANCE.logDebug("querySkuDetailsAsync", "responseCode: " + (billingResult != null ? String.valueOf(billingResult.getResponseCode()) : "null"));
            return;
        }
        AppLogger.INSTANCE.logDebug("querySkuDetailsAsync", "responseCode: " + billingResult.getResponseCode());
        for (SkuDetails skuDetails : list) {
            Intrinsics.checkNotNullExpressionValue(skuDetails, "skuDetails");
            // Only this SKU is acted on; other entries are ignored, and a repeated entry would be
            // handled twice.
            if (Intrinsics.areEqual(skuDetails.getSku(), "pro_version")) {
                InAppBillingManager.SkuDetailsCallback callback = this.runnable.callback;
                if (callback == null) {
                    this.runnable.manager.launchPurchaseFlow(skuDetails);
                } else {
                    callback.onSkuDetails(skuDetails);
                }
            }
        }
    }
}
