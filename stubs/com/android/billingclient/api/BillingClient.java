// Stand-in for com.android.billingclient.api.BillingClient (Play Billing Library 4): a store where nothing is
// bought. It connects at once; product queries find nothing, the user owns nothing and a purchase flow ends
// as cancelled by the user, unless a test called supplyForTest. Every answer arrives on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static List<SkuDetails> products = new ArrayList<>();
    private static List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the store's products, and the purchases it holds for the user. queryPurchasesAsync lists
     * those purchases; a purchase flow for one of their SKUs ends with that purchase.
     */
    public static synchronized void supplyForTest(List<SkuDetails> storeProducts, List<Purchase> userPurchases) {
        products = new ArrayList<>(storeProducts);
        purchases = new ArrayList<>(userPurchases);
    }

    public static Builder newBuilder(Context context) {
        // The context goes unused; the real client binds to the Play service through it.
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds at once and onBillingServiceDisconnected is never called.
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // No query here checks ready; the real client answers SERVICE_DISCONNECTED when not
        // connected.
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : products)
                if (params.skus.contains(details.getSku()) && details.getType().equals(params.skuType))
                    found.add(details);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            // skuType is ignored, so every held purchase is listed; the real call returns only
            // that type.
            owned = new ArrayList<>(purchases);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    /** Opens the flow (OK); its end reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = findPurchase(params.skuDetails.getSku(), null);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (bought != null)
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(bought));
                else
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** A consumed purchase is no longer held. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase owned = findPurchase(null, params.getPurchaseToken());
        synchronized (BillingClient.class) {
            purchases.remove(owned);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(ownedResult(owned), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Nothing is recorded: a later queryPurchasesAsync returns the purchase with its original
        // acknowledged value, where the real store would mark it acknowledged.
        Purchase owned = findPurchase(null, params.getPurchaseToken());
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(ownedResult(owned));
            }
        });
    }

    private static synchronized Purchase findPurchase(String sku, String token) {
        for (Purchase purchase : purchases)
            if (purchase.getSkus().contains(sku) || purchase.getPurchaseToken().equals(token))
                return purchase;
        return null;
    }

    private static BillingResult ownedResult(Purchase owned) {
        return owned != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Records nothing and build takes a null listener; the real build throws
         * IllegalArgumentException unless both were set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
