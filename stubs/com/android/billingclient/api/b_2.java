// Stand-in for Play Billing's BillingFlowParams: the products to buy.
package com.android.billingclient.api;

import java.util.ArrayList;

public class b_2 {
    public final ArrayList<SkuDetails> a;

    b_2(ArrayList<SkuDetails> skuDetails) {
        this.a = skuDetails;
    }

    /** Builder: callers assign a and call a(). */
    public static class a_2 {
        public ArrayList<SkuDetails> a;

        public a_2() {
        }

        public b_2 a() {
            return new b_2(a == null ? new ArrayList<>() : new ArrayList<>(a));
        }
    }
}
