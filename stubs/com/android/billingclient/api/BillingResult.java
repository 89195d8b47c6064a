// A stand-in for the billing library's BillingResult (com.android.billingclient): the answer code
// of a billing call (0 is OK).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
