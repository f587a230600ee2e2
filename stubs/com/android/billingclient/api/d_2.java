// Stand-in for Play Billing's SkuDetailsParams: the product type and the product ids to query.
package com.android.billingclient.api;

import java.util.ArrayList;

public class d_2 {
    /** Product type, e.g. "inapp". */
    public final String a;
    /** Product ids. */
    public final ArrayList<String> b;

    d_2(String type, ArrayList<String> skus) {
        this.a = type;
        this.b = skus;
    }

    /** Builder: callers assign its fields and call a(). */
    public static class a_2 {
        public String a;
        public ArrayList<String> b;

        public a_2() {
        }

        public d_2 a() {
            return new d_2(a, b == null ? new ArrayList<>() : new ArrayList<>(b));
        }
    }
}
