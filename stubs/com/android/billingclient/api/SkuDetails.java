// A stand-in for the billing library's SkuDetails (com.android.billingclient): a product on sale
// and its price. Only a test creates one (see BillingClient.addProductForTest).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
