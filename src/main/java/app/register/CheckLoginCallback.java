package app.register;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the check-login post that CheckLoginTask sends for a new push token. Only the status,
 * or the failure, is logged under "cklgin".
 */
public final class CheckLoginCallback implements okhttp3.Callback {
    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        String body = response.body().string();
        try {
            Log.i("cklgin", "status:" + new JSONObject(body).getString("status"));
        } catch (JSONException e) {
            Log.w("cklgin", "bad reply", e);
        }
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Log.w("cklgin", "no response", e);
    }
}
