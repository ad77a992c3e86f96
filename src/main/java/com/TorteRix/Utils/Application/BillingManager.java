/*
 * Wraps the Play Billing client for in-app products: it connects lazily, loads product details,
 * launches purchase flows and grants premium once a purchase is verified and then consumed or
 * acknowledged. Two volatile states gate the work: connectionState tracks the client connection
 * and purchaseState tracks the single product query, and buying and prices need READY in both.
 * queryProducts is the entry point; if the client is not yet connected it only starts the
 * connection, and the setup callback calls queryProducts again with the same list. Purchases
 * arrive through the listener installed in startConnection, pass the signature check in
 * handlePurchase and end in grantPurchase, which reports them to the callback.
 */
package com.TorteRix.Utils.Application;

import android.content.Intent;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.ActionListener;
import core.AppState;
import logging.Log2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.SessionManager;
import util.StringUtils;

public class BillingManager {

    /**
     * Receives dispatch code 5 after product details load and code 4 with the product id after a
     * grant.
     */
    private final ActionListener callback;
    private final QuarzoLauncher launcher;
    /**
     * App state whose premium flag is set by grants and checked before restoring past purchases.
     */
    private final AppState adManager;
    /**
     * Base64 X.509 RSA public key used to verify purchase signatures.
     */
    private final String licenseKey;

    /**
     * Product id to details, covering each base id and its "noads" variant; null until the first
     * successful product query.
     */
    Map<String, SkuDetails> skuDetailsMap;

    /**
     * Volatile because billing callbacks write it outside the synchronized methods. ERROR stays
     * until destroy() or a disconnect callback resets it, since startConnection only acts from
     * UNINITIALIZED.
     */
    private volatile ConnectionState connectionState = ConnectionState.UNINITIALIZED;
    /**
     * Only ever leaves UNINITIALIZED once and nothing here sets it back, so the product query runs
     * at most once per instance.
     */
    private volatile ConnectionState purchaseState = ConnectionState.UNINITIALIZED;
    /**
     * Created in startConnection and set to null by destroy().
     */
    private BillingClient billingClient;

    private enum ConnectionState {
        UNINITIALIZED,
        INITIALIZING,
        READY,
        ERROR
    }

    public BillingManager(@NonNull QuarzoLauncher launcher, @NonNull String key, @NonNull ActionListener callback, @NonNull AppState adManager) {
        this.launcher = launcher;
        this.callback = callback;
        this.adManager = adManager;
        this.licenseKey = key;

        AppLauncherBase config = launcher.config;
    }

    /**
     * Decodes the license key into an RSA public key and checks SHA1withRSA over the UTF-8 bytes
     * of the purchase's original JSON. Any failure, such as a malformed key or a missing
     * signature, is logged and treated as invalid.
     */
    private boolean isSignatureValid(@NonNull Purchase purchase) {
        try {
            byte[] keyBytes = Base64.decode(licenseKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            byte[] signatureBytes = Base64.decode(purchase.getSignature(), Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (Exception ex) {
            Log2.log("@@@@INAPPv4", "verifyPurchase:" + ex.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Null counts as failure; only response code 0, BillingResponseCode.OK, is success.
     */
    private boolean isResultOk(BillingResult result) {
        if (result == null) {
            return false;
        }
        return result.getResponseCode() == 0;
    }

    private synchronized void showError(String error) {
    }

    /**
     * Logs as origin:debugMessage (NAME : code), for example "BuyItem:... (ERROR : 6)".
     */
    private synchronized void logResult(String origin, @NonNull BillingResult result) {

        int code = result.getResponseCode();

        String description = result.getDebugMessage() + " (" + responseCodeToString(code) + " : " + code + ")";

        Log2.log("@@@@INAPPv4", origin + ":" + description);
    }

    /**
     * Maps known response codes to their constant names; any other code, such as 42, becomes
     * "42?".
     */
    private String responseCodeToString(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
        }

        return responseCode + "?";
    }

    /*-----------------------------------------------------------------------*/
    /*-------------------------------PURCHASE--------------------------------*/
    /*-----------------------------------------------------------------------*/

    private void handlePurchase(@NonNull Purchase purchase) {

        // An unverified purchase is neither consumed nor acknowledged, so nothing is granted for
        // it.
        if (!isSignatureValid(purchase)) {
            Log2.log("@@@@INAPPv4", "handlePurchase:invalid signature");
            return;
        }

        // Only the first product id of the purchase decides how it is handled and what is
        // reported.
        final String sku = purchase.getSkus().get(0);

        // Items without the "noads" suffix are consumed, the others are acknowledged
        boolean isOneTimePurchase = !sku.contains("noads");

        try {

            if (isOneTimePurchase) {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();


                // Consuming lets the product be bought again; the grant happens only in the
                // callback once the consume succeeds.
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult result, @NonNull String s) {


                        if (isResultOk(result)) {
                            grantPurchase(sku);
                        } else {
                            logResult("onConsumeResponse", result);
                        }
                    }
                });
            } else {


                // Pending purchases, and ones already acknowledged, are not granted on this path.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {


                    if (!purchase.isAcknowledged()) {


                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();


                        // Acknowledging keeps the purchase owned; the grant runs only after the
                        // acknowledgement succeeds.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {


                                if (isResultOk(result)) {
                                    grantPurchase(sku);
                                } else {
                                    logResult("onAcknowledgePurchaseResponse", result);
                                }
                            }
                        });
                    }
                }
            }

        } catch (Exception ex) {
            // Logged as the analytics event "IAPbuyexc".
            logEvent("buyexc", "", ex.getMessage());
            showError(ex.getLocalizedMessage());
        }
    }

    /**
     * Sets premium and refreshes the session for every granted product, consumed or acknowledged,
     * then reports the id under dispatch code 4.
     */
    private void grantPurchase(String sku) {

        adManager.setPremium();
        SessionManager.refresh(launcher);

        if (callback != null) {


            // Report the item without its "noads" suffix
            if (sku.contains("noads")) {
                // Drops the last five characters, the length of "noads": "coins100noads" becomes
                // "coins100".
                sku = sku.substring(0, sku.length() - 5);
            }


            callback.dispatch(4, sku);
        }
    }

    /*-----------------------------------------------------------------------*/
    /*--------------------------------BUY------------------------------------*/
    /*-----------------------------------------------------------------------*/

    public synchronized void buyItem(String sku, boolean removeAds) {

        // Returns silently until the client is connected and product details are loaded; an early
        // call may only start the connection.
        if (!ensureConnected()) {

            return;
        }

        if (!isReady()) {

            return;
        }

        String userID = SessionManager.getUserId();

        // Sent as "IAP" + sku + "_buy1", for example "IAPcoins_buy1", with the user id as data.
        logEvent("buy1", sku, userID);

        if (!ensureConnected()) {
            return;
        }

        logEvent("buy2", sku, userID);

        try {


            // Only ids returned by the product query can be bought, so the caller passes the exact
            // id, with "noads" appended for that variant.
            SkuDetails dd = skuDetailsMap.get(sku);

            if (dd == null) {
                showError("BuyItem.Error.nullItem");
                return;
            }


            BillingFlowParams billingFlowParams;

            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(dd)
                    .build();


            // Only opens the purchase screen; the outcome arrives later in onPurchasesUpdated,
            // which passes each purchase to handlePurchase.
            BillingResult responseResult = billingClient.launchBillingFlow(launcher, billingFlowParams);


            if (!isResultOk(responseResult)) {
                logResult("BuyItem", responseResult);
            }
        } catch (Exception ex) {
            // Setting ERROR here makes isReady false from then on, since nothing resets
            // purchaseState.
            purchaseState = ConnectionState.ERROR;
            showError(ex.getLocalizedMessage());
        }
    }

    @NonNull
    public synchronized String getPrice(String sku) {
        if (ensureConnected()) {
            if (purchaseState == ConnectionState.READY) {
                if (skuDetailsMap != null) {


                    SkuDetails dd = skuDetailsMap.get(sku);

                    if (dd != null) {
                        return dd.getPrice();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Also starts a connection as a side effect when none exists.
     */
    public synchronized boolean isReady() {
        return (ensureConnected() && skuDetailsMap != null && purchaseState == ConnectionState.READY);
    }

    /**
     * Always false; purchases are delivered through the purchases listener instead.
     */
    public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Returns connectionState to UNINITIALIZED so a later call can reconnect; purchaseState and
     * skuDetailsMap are kept, so products are not queried again.
     */
    public synchronized void destroy() {
        try {
            if (billingClient != null) {


                billingClient.endConnection();
            }

            billingClient = null;
            connectionState = ConnectionState.UNINITIALIZED;
        } catch (Exception ignored) {
            Log2.log("@@@@INAPPv4", "Inapp.OnDestroy.Error:" + ignored.getLocalizedMessage());
        }
    }

    /**
     * On the first call startConnection returns false and this returns; the setup callback calls
     * back in with the same list once connected.
     */
    public synchronized void queryProducts(ArrayList<String> skuData) {

        if (!startConnection(true, skuData)) {
            return;
        }

        // Only UNINITIALIZED passes, and the state is left immediately below, so later calls
        // return here.
        if (purchaseState != ConnectionState.UNINITIALIZED) {


            return;
        }


        purchaseState = ConnectionState.INITIALIZING;

        try {
            ArrayList<String> skuList = new ArrayList<>();

            // Each id is queried with and without the suffix: ["coins"] gives ["coins",
            // "coinsnoads"].
            for (String sku : skuData) {
                skuList.add(sku);
                skuList.add(sku + "noads");
            }

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

            params
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP);

            // The map is filled before purchaseState turns READY, so isReady never sees READY with
            // a null map.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> list) {

                    if (isResultOk(result)) {


                        if (list != null) {

                            // PINTAMOS EN UN MAP LA LISTA
                            skuDetailsMap = new HashMap<>();

                            for (SkuDetails dd : list) {
                                skuDetailsMap.put(dd.getSku(), dd);
                            }

                            if (callback != null) {
                                callback.dispatch(5, null);
                            }

                            purchaseState = ConnectionState.READY;
                        } else {
                            logResult("billingClient.querySkuDetailsAsync.NULL", result);
                            purchaseState = ConnectionState.ERROR;
                        }
                    } else {
                        logResult("billingClient.querySkuDetailsAsync", result);
                        purchaseState = ConnectionState.ERROR;
                    }
                }
            });


            // Restores premium on start: any acknowledged, PURCHASED purchase with a valid
            // signature, whatever its product id, sets premium. Skipped when already premium.
            if (!adManager.isPremium()) {

                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchasesList) {


                        boolean purchased = false;

                        if (isResultOk(result)) {


                            // An empty list is logged like a null one and leaves premium
                            // unchanged.
                            if (purchasesList != null && purchasesList.size() >= 1) {

                                for (Purchase purchase : purchasesList) {
                                    if (purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {

                                        purchased = true;
                                        break;
                                    }
                                }

                                if (purchased) {

                                    adManager.setPremium();
                                    SessionManager.refresh(launcher);
                                }
                            } else {
                                logResult("billingClient.queryPurchasesAsync.NULL", result);
                            }
                        } else {
                            logResult("billingClient.queryPurchasesAsync", result);
                            // Sets the same purchaseState as the details callback; whichever of
                            // the two callbacks finishes last decides the final state.
                            purchaseState = ConnectionState.ERROR;
                        }
                    }
                });
            }


        } catch (Exception ex) {
            purchaseState = ConnectionState.ERROR;
            showError(ex.getLocalizedMessage());
        }
    }

    public synchronized void logEvent(String event, String sku, String eventData) {

        // Sends "IAP" + sku + "_" + event, or "IAP" + event when sku is empty; the cast requires
        // the application object to be a QuarzoAppGlobal.
        QuarzoAppGlobal tracker = (QuarzoAppGlobal) launcher.getApplication();

        if (tracker != null) {

            String name = "IAP";

            if (!StringUtils.isEmpty(sku)) {
                name = name + sku + "_" + event;
            } else {
                name = name + event;
            }

            tracker.logEvent(name, eventData);
        }
    }

    /**
     * Starts a connection without a product query; true only once setup has finished successfully.
     */
    public synchronized boolean ensureConnected() {
        return startConnection(false,null);
    }

    public synchronized boolean startConnection(boolean query, ArrayList<String> skuData) {

        // INITIALIZING and READY just report the state here; ERROR persists until destroy() or a
        // disconnect resets it.
        if (connectionState == ConnectionState.UNINITIALIZED) {

            connectionState = ConnectionState.INITIALIZING;

            try {

                PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> list) {

                        // Purchases from the flow go to handlePurchase one by one; a user
                        // cancellation is not logged.
                        if (isResultOk(result)) {
                            if (list != null) {
                                for (Purchase purchase : list) {
                                    handlePurchase(purchase);
                                }
                            } else {
                                logResult("onPurchasesUpdated.NullList", result);
                            }
                        } else {

                            if (result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                                logResult("onPurchasesUpdated.Error", result);
                            }
                        }
                    }
                };

                // The billing library requires enablePendingPurchases before the client can be
                // built.
                billingClient = BillingClient.newBuilder(launcher)
                        .enablePendingPurchases()
                        .setListener(purchaseListener)
                        .build();


                BillingClientStateListener clientStateListener = new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult result) {

                        if (isResultOk(result)) {

                            // A successful setup result alone is not accepted; the client must
                            // also report ready.
                            if (billingClient.isReady()) {

                                connectionState = ConnectionState.READY;

                                // Continues the deferred product query that queryProducts started.
                                if (query && skuData != null) {
                                    queryProducts(skuData);
                                }


                            } else {
                                logResult("billingClient.startConnection.NOT_READY", result);
                                connectionState = ConnectionState.ERROR;
                            }
                        } else {
                            logResult("billingClient.startConnection", result);
                            connectionState = ConnectionState.ERROR;
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Lets the next startConnection call build a fresh client and reconnect.
                        connectionState = ConnectionState.UNINITIALIZED;
                    }

                };


                billingClient.startConnection(clientStateListener);


            } catch (Exception ex) {
                // Logged as "IAPsetupexc".
                logEvent("setupexc", "", ex.getMessage());
                connectionState = ConnectionState.ERROR;
                showError(ex.getLocalizedMessage());
            }
        }

        return connectionState == ConnectionState.READY;
    }
}
