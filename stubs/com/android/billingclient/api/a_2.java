// Stand-in for the Play Billing client: no billing service behind it. By itself it owns nothing,
// knows no products and every purchase flow ends as cancelled (unpaid). Only a test's own calls
// to the static hooks below give it products or purchases. Every listener runs on the main
// looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.BillingSetupListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final Object STATE = new Object();
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> flow = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    public a_2(Context context, PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public a_2(Context context) {
        this(context, null);
    }

    /** For tests only: the products that a details query can find. */
    public static void setProducts(List<SkuDetails> list) {
        synchronized (STATE) {
            products.clear();
            products.addAll(list);
        }
    }

    /** For tests only: the purchases that a purchases query finds. */
    public static void setOwnedPurchases(List<Purchase> list) {
        synchronized (STATE) {
            owned.clear();
            owned.addAll(list);
        }
    }

    /** For tests only: the purchases that the next purchase flow delivers. */
    public static void setFlowPurchases(List<Purchase> list) {
        synchronized (STATE) {
            flow.clear();
            flow.addAll(list);
        }
    }

    /** For tests only: forgets all products and purchases. */
    public static void reset() {
        synchronized (STATE) {
            products.clear();
            owned.clear();
            flow.clear();
        }
    }

    /** Connects: the client becomes ready and the listener gets code 0. */
    public void u(BillingSetupListener listener) {
        ready = true;
        main.post(() -> listener.onSetupFinished(new c(0)));
    }

    /** Whether the client is connected. */
    public boolean q() {
        return ready;
    }

    /** Ends the connection. */
    public void p() {
        ready = false;
    }

    /** Queries the owned purchases. */
    public void s(d1.d_2 listener) {
        List<Purchase> result;
        synchronized (STATE) {
            result = new ArrayList<>(owned);
        }
        main.post(() -> listener.a(new c(0), result));
    }

    /** Queries the details of the products named in params.b. */
    public void t(d_2 params, SkuDetailsResponseListener listener) {
        ArrayList<SkuDetails> result = new ArrayList<>();
        synchronized (STATE) {
            for (SkuDetails details : products) {
                if (params.b.contains(details.b.optString("productId"))) {
                    result.add(details);
                }
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(new c(0), result));
    }

    /** Consumes an owned purchase: code 0 if one has the token, else 8 (item not owned). */
    public void o(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        int code = 8;
        synchronized (STATE) {
            for (int n = 0; n < owned.size(); n++) {
                if (owned.get(n).c.optString("purchaseToken").equals(token)) {
                    owned.remove(n);
                    code = 0;
                    break;
                }
            }
        }
        int result = code;
        main.post(() -> listener.onConsumeResponse(new c(result), token));
    }

    /**
     * Launches a purchase flow. The queued flow purchases, if any, are delivered with code 0 and
     * become owned; otherwise the flow ends as cancelled (code 1, null list).
     */
    public c r(Activity activity, b_2 params) {
        List<Purchase> delivered = null;
        synchronized (STATE) {
            if (!flow.isEmpty()) {
                delivered = new ArrayList<>(flow);
                owned.addAll(flow);
                flow.clear();
            }
        }
        c result = delivered == null ? new c(1) : new c(0);
        List<Purchase> purchases = delivered;
        if (purchasesListener != null) {
            main.post(() -> purchasesListener.onPurchasesUpdated(result, purchases));
        }
        return new c(0);
    }
}
