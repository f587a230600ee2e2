package app.register;

import android.content.Context;

import com.beltanor.app2.FCMMessage;
import com.beltanor.app2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends uuid, devid, adv and nossid as a JSON body to the url_checklogin address; the reply goes
 * to h4.CheckLoginCallback.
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
        // The FCMMessage is itself a Context and supplies both the string resource and the
        // application context.
        Context activity = message;

        String adv = "";
        boolean isLAT = false;
        // Any failure here is swallowed and leaves adv empty and isLAT false, so the request is
        // still sent.
        try {
            v1.a_2.a_3 adInfo =
                    v1.a_2.a(activity.getApplicationContext());
            adv = adInfo.a;
            isLAT = adInfo.b;
        } catch (Exception e) {}

        String devid = this.deviceId;
        // When isLAT is true the adv key is still sent, holding an empty string.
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
            // If building the JSON fails, no request is sent.
            return;
        }

        c6.u client = new c6.u();

        c6.t_2 type = c6.t_2.b();

        c6.w.a_2 requestBuilder = new c6.w.a_2();
        requestBuilder.f(activity.getString(R.string.url_checklogin));

        String bodyJSONString = json.toString();
        requestBuilder.d(c6.y_2.a_2.a(bodyJSONString, type));

        client.a(requestBuilder.a()).e(new h4.CheckLoginCallback());
    }
}
