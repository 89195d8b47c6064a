// A stand-in for the billing library's Purchase (com.android.billingclient): one purchase the
// store knows. Only a test creates one (see BillingClient.addPurchaseForTest).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String packageName;
    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    /**
     * Built from separate fields in this stub, unlike the billing library, whose Purchase is built
     * from the purchase's JSON and its signature.
     */
    public Purchase(String packageName, String sku, int purchaseState, String purchaseToken) {
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
