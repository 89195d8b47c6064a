// A stand-in for the billing library's AcknowledgePurchaseResponseListener (com.android.billingclient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
