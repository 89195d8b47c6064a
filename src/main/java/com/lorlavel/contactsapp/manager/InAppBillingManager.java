/*
 * Wraps one BillingClient for a host activity and reports outcomes to an optional BillingListener.
 * The constructor builds the client with pending purchases enabled and this object as purchase
 * listener, then starts a connection that signals onBillingReady when setup finishes. Purchase
 * queries and consumes go through runWhenReady, which runs the request at once on a ready client
 * or after a fresh connection; querySkuDetails instead gives up when the client is not ready.
 * Purchases from the billing flow arrive in onPurchasesUpdated, are forwarded to the listener and
 * then acknowledged.
 */
package com.lorlavel.contactsapp.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.lorlavel.contactsapp.callback.BillingListener;
import com.lorlavel.contactsapp.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InAppBillingManager implements PurchasesUpdatedListener {
    private final AppCompatActivity activity;
    private final BillingListener purchaseListener;
    private final BillingClient billingClient;
    private final String tag;

    /**
     * Receives the matched product details, in place of the purchase flow being launched
     * automatically.
     */
    public interface SkuDetailsCallback {
        void onSkuDetails(SkuDetails skuDetails);
    }

    public InAppBillingManager(AppCompatActivity activity, BillingListener purchaseListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.purchaseListener = purchaseListener;
        BillingClient.Builder initBuilder = BillingClient.newBuilder(activity);
        // The billing library requires pending purchases to be enabled before the client can be
        // built.
        initBuilder.enablePendingPurchases();
        initBuilder.setListener(this);
        BillingClient build = initBuilder.build();
        Intrinsics.checkNotNullExpressionValue(build, "BillingClient.newBuilder…setListener(this).build()");
        this.billingClient = build;
        this.tag = "InAppBillingManager";
        // onBillingReady fires once setup finishes even if setup failed, because
        // BillingSetupCallback ignores the result.
        startConnection(new Runnable() {
            @Override
            public final void run() {
                BillingListener listener = access$getPurchaseListener$p(InAppBillingManager.this);
                if (listener != null) {
                    listener.onBillingReady();
                }
            }
        });
    }

    /**
     * Package-level accessors let the anonymous Runnables and QuerySkuDetailsRunnable read the
     * private fields and call handleQueryPurchases.
     */
    public static final /* synthetic */ BillingClient access$getBillingClient$p(InAppBillingManager manager) {
        return manager.billingClient;
    }

    public static final /* synthetic */ BillingListener access$getPurchaseListener$p(InAppBillingManager manager) {
        return manager.purchaseListener;
    }

    public static final /* synthetic */ void access$handleQueryPurchases(InAppBillingManager manager, Purchase.PurchasesResult result) {
        manager.handleQueryPurchases(result);
    }

    /**
     * Skips purchases already acknowledged; otherwise sends the token with a shared listener that
     * does nothing, so an acknowledgement failure is never reported.
     */
    private final void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            Intrinsics.checkNotNullExpressionValue(builder, "AcknowledgePurchaseParam…n(purchase.purchaseToken)");
            this.billingClient.acknowledgePurchase(builder.build(), AcknowledgeListener.INSTANCE);
        }
    }

    /**
     * A ready client runs the task on the caller's thread; otherwise the task waits for a new
     * connection and runs after setup, whatever its outcome.
     */
    private final void runWhenReady(Runnable runnable) {
        if (this.billingClient.isReady()) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    private final void handleQueryPurchases(Purchase.PurchasesResult result) {
        // Response code 0 is BillingClient OK; any other code is logged and the listener is not
        // called.
        if (result.getResponseCode() != 0) {
            AppLogger.INSTANCE.logWarning(this.tag, "Billing client was null or result code (" + result.getResponseCode() + ") was bad – quitting");
            return;
        }
        AppLogger.INSTANCE.logVerbose(this.tag, "Query inventory was successful.");
        BillingListener billingListener = this.purchaseListener;
        if (billingListener != null) {
            billingListener.onPurchaseResult(result);
        }
    }

    private final void startConnection(Runnable runnable) {
        this.billingClient.startConnection(new BillingSetupCallback(runnable));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A null result is handled like an unknown error code.
        Integer num;
        if (billingResult != null) {
            num = Integer.valueOf(billingResult.getResponseCode());
        } else {
            num = null;
        }
        if (num == null || num.intValue() != 0) {
            // Code 1 is USER_CANCELED, which is only logged.
            if (num != null && num.intValue() == 1) {
                AppLogger.INSTANCE.logInfo(this.tag, "onPurchasesUpdated() – user cancelled the purchase flow – skipping");
            } else {
                AppLogger logger = AppLogger.INSTANCE;
                String str = this.tag;
                StringBuilder sb = new StringBuilder();
                sb.append("onPurchasesUpdated() got unknown resultCode: ");
                sb.append(num);
                logger.logWarning(str, sb.toString());
                AppCompatActivity hostActivity = this.activity;
                // This call runs only while the activity is not finishing.
                if (!hostActivity.isFinishing()) {
                    f.a.a.a_2.a(hostActivity, "Purchase failed, the transaction was not successful");
                }
            }
        } else {
            // On success the listener sees the purchases before each is acknowledged; a null list
            // is forwarded as null and acknowledges nothing.
            BillingListener billingListener = this.purchaseListener;
            if (billingListener != null) {
                billingListener.onPurchasesUpdated(list);
            }
            if (list != null) {
                for (Purchase purchase : list) {
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    /**
     * Consumes a purchase once the client is ready; the result comes back through
     * onSkuDetailsResult with the consumed token, and a null BillingResult is dropped.
     */
    public final void consumePurchase(final String purchaseToken) {
        Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public final void onConsumeResponse(BillingResult billingResult, String consumedToken) {
                if (billingResult != null) {
                    BillingListener billingListener = access$getPurchaseListener$p(InAppBillingManager.this);
                    if (billingListener != null) {
                        billingListener.onSkuDetailsResult(consumedToken, billingResult);
                    }
                }
            }
        };
        runWhenReady(new Runnable() {
            @Override
            public final void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                builder.setPurchaseToken(purchaseToken);
                ConsumeParams params = builder.build();
                Intrinsics.checkNotNullExpressionValue(params, "ConsumeParams.newBuilder…en(purchaseToken).build()");
                access$getBillingClient$p(InAppBillingManager.this).consumeAsync(params, consumeListener);
            }
        });
    }

    public final void querySkuDetails(List<String> skusList, String billingType, SkuDetailsCallback skuDetailsCallback) {
        Intrinsics.checkNotNullParameter(skusList, "skusList");
        Intrinsics.checkNotNullParameter(billingType, "billingType");
        // Unlike the other requests this one does not reconnect: with the client not ready it only
        // logs, and the callback is never called.
        if (this.billingClient.isReady()) {
            runWhenReady(new QuerySkuDetailsRunnable(this, skusList, billingType, skuDetailsCallback));
        } else {
            AppLogger.INSTANCE.logDebug("querySkuDetailsAsync", "Billing Client not ready");
        }
    }

    public final void launchPurchaseFlow(SkuDetails skuDetails) {
        Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams flowParams = builder.build();
        Intrinsics.checkNotNullExpressionValue(flowParams, "BillingFlowParams\n      …\n                .build()");
        // The outcome of the flow arrives later in onPurchasesUpdated, since this object is the
        // client's purchase listener.
        this.billingClient.launchBillingFlow(this.activity, flowParams);
    }

    public final void queryPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public final void run() {
                // Synchronous lookup of owned in-app products, passed on to handleQueryPurchases
                // for the response-code check.
                Purchase.PurchasesResult purchasesResult = access$getBillingClient$p(InAppBillingManager.this).queryPurchases("inapp");
                Intrinsics.checkNotNullExpressionValue(purchasesResult, "billingClient.queryPurch…lingClient.SkuType.INAPP)");
                access$handleQueryPurchases(InAppBillingManager.this, purchasesResult);
            }
        });
    }
}
