/*
 * The constructor builds the client with this object as its purchases listener and starts
 * connecting at once. A successful setup notifies the listener and then asks for owned
 * subscriptions, which reach the same listener.onPurchasesUpdated as live purchase results from
 * the store. billingClientResponseCode is written from the connection callbacks and gates
 * initiatePurchaseFlow, which looks up product details before opening the store's purchase screen.
 * acknowledgePurchase only logs its outcome, and destroy closes a ready connection, so it belongs
 * at the end of the owner's life.
 */
package com.ralrovio.android.model.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects to the store's billing client and reports its purchases to a listener. Until the
 * connection is set up, billingClientResponseCode is -1 and nothing is queried; where the store
 * is not there, the connection fails and no purchase is ever reported (unpaid).
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;
    /**
     * Holds the last setup result, or -1 after a disconnect; any value other than OK, including a
     * failed setup's own code, makes initiatePurchaseFlow refuse.
     */
    private int billingClientResponseCode = -1;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Passing this as listener routes every purchase result from the store into
        // onPurchasesUpdated; the billing library requires pending purchases to be enabled for
        // build to succeed.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // Connecting is asynchronous, so a caller reading the response code right after
        // construction still sees -1.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The code is stored before the branch, so a failed setup keeps its real error
                // code rather than -1.
                billingClientResponseCode = billingResult.getResponseCode();
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.listener.onBillingClientSetupFinished();
                    // Runs on each successful setup, so subscriptions the user already holds are
                    // reported without a new purchase.
                    queryPurchases();
                } else {
                    Log.w(TAG, "onBillingSetupFinished: " + billingClientResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the constructor starts a connection, so after a disconnect the code stays
                // -1 and purchase flows are refused.
                billingClientResponseCode = -1;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a list is forwarded; a user-cancelled or failed purchase has a
        // non-OK code and is just logged, so the listener never hears of it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            Log.w(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        }
    }

    /**
     * Looks the product up first, then opens the store's purchase screen for it.
     */
    public void initiatePurchaseFlow(final String skuId, String skuType) {
        if (billingClientResponseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "initiatePurchaseFlow: billing client not ready");
            return;
        }
        // Queries details for the single requested id, because launchBillingFlow needs SkuDetails
        // rather than a bare id.
        querySkuDetailsAsync(skuType, Collections.singletonList(skuId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                // A failed or empty answer ends here silently, and no purchase screen opens.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    return;
                }
                for (SkuDetails skuDetails : list) {
                    // The first detail whose id matches wins; if none matches, the loop ends and
                    // nothing is launched.
                    if (skuId.equals(skuDetails.getSku())) {
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        // The launch result is not read here; the purchase outcome arrives later
                        // through onPurchasesUpdated.
                        billingClient.launchBillingFlow(activity, params);
                        return;
                    }
                }
            }
        });
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener responseListener) {
        // skuList is copied into a new ArrayList for the params; unlike initiatePurchaseFlow, this
        // method does not check readiness first.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(new ArrayList<>(skuList)).setType(itemType).build();
        billingClient.querySkuDetailsAsync(params, responseListener);
    }

    public void queryPurchases() {
        // Asks only for subscriptions, so one-time products are never reported by this query.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An OK answer is forwarded even when the list is empty, which tells the
                    // listener no subscription is held; a non-OK answer is dropped.
                    listener.onPurchasesUpdated(list);
                }
            }
        });
    }

    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The caller gets no callback; the response code is only logged.
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                Log.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
            }
        });
    }

    public void destroy() {
        // Ends the connection only when ready; billingClientResponseCode is left as it was.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Implemented by the owner to learn when billing is ready and which purchases exist.
     */
    public interface BillingUpdatesListener {

        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
