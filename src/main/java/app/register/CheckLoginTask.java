/*
 * Builds a check-login request from the advertising ID, a UUID from UuidProvider and the device ID
 * given at construction, then posts it as JSON. The advertising lookup runs first. Because the
 * call is enqueued, run returns before any reply arrives, and CheckLoginCallback handles the
 * response later on OkHttp's thread.
 */
package app.register;

import android.content.Context;

import com.beltanor.app2.FCMMessage;
import com.beltanor.app2.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends uuid, devid, adv and nossid as a JSON body to the url_checklogin address; the reply goes
 * to CheckLoginCallback.
 */
public final class CheckLoginTask implements Runnable {
    public final String deviceId;
    public final FCMMessage message;

    public CheckLoginTask(FCMMessage message, String deviceId) {
        this.message = message;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        // FCMMessage is used directly as the Context for the ad ID lookup, the UUID store and the
        // string resources.
        Context activity = message;

        String adv = "";
        boolean isLAT = false;
        // Any exception from the lookup leaves adv empty and isLAT false, so an empty adv is sent.
        try {
            AdvertisingIdClient.Info adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
            adv = adInfo.getId();
            isLAT = adInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {}

        String devid = this.deviceId;
        // With limit ad tracking on, an empty string is sent in place of the ID.
        String advertisingId = isLAT ? "" : adv;

        UuidProvider uuidProvider = new UuidProvider(activity.getApplicationContext());

        JSONObject json = new JSONObject();
        try {
            String uuid = uuidProvider.getOrCreateUuid();
            json.put("uuid", uuid);
            json.put("devid", devid);
            json.put("adv", advertisingId);
            json.put("nossid", "1");
        } catch (JSONException e) {
            // If a put fails, run ends here and no request is made.
            return;
        }

        // A fresh client is built on every run.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

        okhttp3.MediaType type = okhttp3.MediaType.parse("application/json; charset=utf-8");

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(activity.getString(R.string.url_checklogin));

        String bodyJSONString = json.toString();
        requestBuilder.post(okhttp3.RequestBody.create(type, bodyJSONString));

        client.newCall(requestBuilder.build()).enqueue(new CheckLoginCallback());
    }
}
