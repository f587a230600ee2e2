// Stand-in for Play Billing's BillingResult: just the response code.
package com.android.billingclient.api;

public final class c {
    /** Response code: 0 OK, 1 user cancelled, 3 billing unavailable, 8 item not owned. */
    public final int a;

    public c(int responseCode) {
        this.a = responseCode;
    }
}
