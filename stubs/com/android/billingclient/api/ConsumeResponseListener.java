// A stand-in for the billing library's ConsumeResponseListener (com.android.billingclient).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
