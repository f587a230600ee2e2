/*
 * Callback for the UUID upload sent by FcmTokenCompleteListener; each outcome is posted to that
 * listener's host.handler.
 */
package app.register;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to the UUID upload.
 */
public final class RegisterUploadCallback implements okhttp3.Callback {
	public final FcmTokenCompleteListener listener;

	public RegisterUploadCallback(FcmTokenCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
		final FcmTokenCompleteListener owner = this.listener;
		String get = response.body().string();
		String status = null;
		Log.i("cklgin", get);
		// A body that is not JSON or lacks "status" makes org.json throw JSONException and ends in
		// ApplicationErrorAlertTask.
		try {
			JSONObject jsonObject = new JSONObject(get);
			status = jsonObject.getString("status");
		} catch (JSONException e) {
			owner.host.handler.post(new ApplicationErrorAlertTask(this));
			return;
		}
		// Only SUCCESS, in any letter case, starts ThreadLaunchTask; every other status goes to
		// ServerErrorExitTask.
		if(status != null && status.equalsIgnoreCase("SUCCESS")) {
			owner.host.handler.post(new ThreadLaunchTask(this));
		} else {
			owner.host.handler.post(new ServerErrorExitTask(this));
		}
	}

	@Override
	public void onFailure(okhttp3.Call call, IOException e) {
		// Connection failures show the no-response alert.
		listener.host.handler.post(new ServerNoResponseAlertTaskB(this));
	}
}
