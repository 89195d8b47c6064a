/*
 * Deferred product-details request run through runWhenReady: it holds the manager, SKU list,
 * product type and optional callback, builds SkuDetailsParams from them and queries the manager's
 * billing client asynchronously. The response goes to a SkuDetailsResultHandler, which reads the
 * callback and manager back from this object.
 */
package com.lorlavel.contactsapp.manager;

import com.android.billingclient.api.SkuDetailsParams;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class QuerySkuDetailsRunnable implements Runnable {
    final InAppBillingManager manager;
    final List skus;
    final String billingType;
    /**
     * May be null, in which case the handler launches the purchase flow itself.
     */
    final InAppBillingManager.SkuDetailsCallback callback;

    QuerySkuDetailsRunnable(InAppBillingManager manager, List skus, String billingType, InAppBillingManager.SkuDetailsCallback skuDetailsCallback) {
        this.manager = manager;
        this.skus = skus;
        this.billingType = billingType;
        this.callback = skuDetailsCallback;
    }

    @Override
    public final void run() {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(this.skus);
        builder.setType(this.billingType);
        SkuDetailsParams skuDetailsParams = builder.build();
        Intrinsics.checkNotNullExpressionValue(skuDetailsParams, "SkuDetailsParams\n       …                 .build()");
        InAppBillingManager.access$getBillingClient$p(this.manager).querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResultHandler(this));
    }
}
