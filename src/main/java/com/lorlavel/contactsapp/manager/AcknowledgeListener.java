/*
 * Stateless callback handed to each purchase acknowledgement request; one shared INSTANCE serves
 * every call because the object holds no fields.
 */
package com.lorlavel.contactsapp.manager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

// Acknowledgement results are ignored.
final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public static final AcknowledgeListener INSTANCE = new AcknowledgeListener();

    AcknowledgeListener() {
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
