// Stand-in for Play Billing's SkuDetails: the product JSON and its parsed form.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /** Original JSON. */
    public final String a;
    /** Parsed JSON. */
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }
}
