/*
 * OkHttp callback for the registration result. It reads "status" from the JSON body and posts the
 * matching runnable to page.handler. Statuses are compared without regard to case, so "success"
 * counts as SUCCESS. DUPLICATEUSER has its own runnable, and any other value opens page p_reg4a.
 */
package app.register;

import com.appsflyer.AppsFlyerLib;
import com.beltanor.app2.MainActivity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the response to the registration request.
 */
public final class RegisterResultCallback implements okhttp3.Callback {
	public final RegistrationForm page;

	public RegisterResultCallback(RegistrationForm page) {
		this.page = page;
	}

	@Override
	public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
		final RegistrationForm page = this.page;
		page.handler.post(new EmptyRunnable());

		String bodyString = response.body().string();

		String status = null;
		try {
			JSONObject jsonObject = new JSONObject(bodyString);
			status = jsonObject.getString("status");
		} catch (JSONException e) {
			page.handler.post(new RegisterServerErrorRunnable(this));
		}
		if (status == null) {
			// The error dialog has already been posted.
			return;
		}
		if (status.equalsIgnoreCase("SUCCESS")) {
			MainActivity a = page.activity;
			// SUCCESS marks the activity's user as type "1" and logs af_complete_registration to
			// AppsFlyer with method "regist" before the WebView load.
			a.userType = "1";
			HashMap<String, Object> logData = new HashMap<String, Object>();
			logData.put("af_registration_method", "regist");
			AppsFlyerLib.getInstance().logEvent(a, "af_complete_registration", logData);
			// Runs WebViewLoadRunnable 500 ms later rather than at once.
			page.handler.postDelayed(new WebViewLoadRunnable(this), 500L);
		} else {
			if (status.equalsIgnoreCase("DUPLICATEUSER")) {
				page.handler.post(new RegisterDuplicateUserRunnable(this));
			} else {
				page.handler.post(new DismissAndOpenRegStep4Task(this));
			}
		}
	}

	@Override
	public void onFailure(okhttp3.Call call, IOException e) {
		// A network failure with no response goes to RegisterNoResponseRunnable.
		page.handler.post(new RegisterNoResponseRunnable(this));
	}
}
