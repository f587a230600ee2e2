// Stand-in for Play Billing's Purchase: the purchase JSON, its signature and the fields read
// from it.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    /** Original JSON. */
    public final String a;
    /** Signature. */
    public final String b;
    /** Parsed JSON. */
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /** The order id. */
    public String a() {
        return c.optString("orderId");
    }

    /** The purchase state, as in the JSON "purchaseState". */
    public int b() {
        return c.optInt("purchaseState");
    }

    /** The product ids: the "productIds" array, or "productId" alone. */
    public ArrayList<String> c() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int n = 0; n < array.length(); n++) {
                ids.add(array.optString(n));
            }
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }
}
