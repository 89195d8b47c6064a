/*
 * Adapts a Runnable to the billing client's connection callbacks: the stored runnable runs once
 * setup finishes, whatever the result code, while a disconnect does nothing.
 */
package com.lorlavel.contactsapp.manager;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class BillingSetupCallback implements BillingClientStateListener {
    final Runnable runnable;

    BillingSetupCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        this.runnable.run();
    }
}
