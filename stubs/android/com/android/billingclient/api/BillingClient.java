// Stand-in for the billing library's client: a store with no money that the user never pays in.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    // Only tests set this; while it is false the user cancels every purchase instead of paying.
    public static boolean paid = false;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    // Owned, not yet consumed purchases by token; touched only on the main thread.
    private final Map<String, Purchase> owned = new LinkedHashMap<>();

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always reports a finished setup with code 0 on the next main-loop turn, while the library
     * binds to the Play service and can fail.
     */
    public void startConnection(BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = Catalogue.find(sku);
            if (details != null) {
                found.add(details);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(new BillingResult(0, ""), found));
    }

    /**
     * Shows no purchase screen and always returns code 0. The outcome comes later through the
     * listener, chosen only from the catalogue, what is owned and the paid flag read at the time
     * of this call.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails == null ? null : params.skuDetails.getSku();
        boolean pays = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            BillingResult result;
            List<Purchase> purchases = null;
            if (sku == null || Catalogue.find(sku) == null) {
                result = new BillingResult(4, "The product is not in the stand-in catalogue");
            } else if (ownsUnconsumed(sku)) {
                result = new BillingResult(7, "The product is owned and not yet consumed");
            } else if (!pays) {
                result = new BillingResult(1, "User did not pay");
            } else {
                Purchase purchase = new Purchase(sku, "stand-in-token-" + UUID.randomUUID(),
                        Purchase.PurchaseState.PURCHASED, false);
                owned.put(purchase.getPurchaseToken(), purchase);
                result = new BillingResult(0, "");
                purchases = new ArrayList<>();
                purchases.add(purchase);
            }
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.purchaseToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            Purchase purchase = token == null ? null : owned.get(token);
            if (purchase == null) {
                listener.onAcknowledgePurchaseResponse(new BillingResult(4, "Unknown purchase token"));
                return;
            }
            owned.put(token, new Purchase(purchase.getSkus().get(0), token, purchase.getPurchaseState(), true));
            listener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || owned.remove(token) == null) {
                listener.onConsumeResponse(new BillingResult(4, "Unknown purchase token"), token);
                return;
            }
            listener.onConsumeResponse(new BillingResult(0, ""), token);
        });
    }

    /**
     * The skuType argument is ignored: every owned purchase is returned, whatever its type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(new BillingResult(0, ""), new ArrayList<>(owned.values())));
    }

    private boolean ownsUnconsumed(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }
}
