/*
 * Receives the login-check HTTP reply on OkHttp's callback thread and parses the body as JSON. It
 * routes on the status field and posts each UI step to the ActivityHolder's handler rather than
 * touching views itself. A network failure or an unparseable body leads to a dialog that finishes
 * the activity. SUCCESS stores ssid on the activity, then opens either registration page 1 or the
 * start URL.
 */
package app.register;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCheckCallback implements okhttp3.Callback {
	public final LoginCheckTask task;

	public LoginCheckCallback(LoginCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onFailure(okhttp3.Call call, IOException e) {
		// The request never produced a response, so the no-response dialog is posted; its OK
		// finishes the activity.
		task.context.handler.post(new LoginNoResponseRunnable(this));
	}

	@Override
	public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
		LoginCheckTask loginTask = this.task;
		String body = response.body().string();
		if (body != null) {
			if(body.length() > 0) {
				Log.i("cklgin", "Body length is " + body.length() + ".");
			} else {
				Log.i("cklgin", "Body length is 0.");
			}
		} else {
			Log.i("cklgin", "Body is null.");
		}

		String status = null;
		String ssid = null;
		String userid = null;
		String usertype = null;
		String svrmsg = null;
		String altmsg = null;
		String alturl = null;

		// Fields are read in order; a missing one leaves it and all later ones null.
		try {
			// A getString call on a missing key throws into the catch below, so routing only runs
			// once all seven keys have been read.
			JSONObject obj = new JSONObject(body);
			status = obj.getString("status");
			ssid = obj.getString("ssid");
			userid = obj.getString("userid");
			usertype = obj.getString("usertype");
			svrmsg = obj.getString("svrmsg");
			altmsg = obj.getString("altmsg");
			alturl = obj.getString("alturl");
		} catch (JSONException e) {
			loginTask.context.handler.post(new LoginServerErrorRunnable(this));
			return;
		}

		if(status != null) {
			if(alturl != null) {
				loginTask.context.activity.userType = usertype;
			}

			// Status is compared ignoring case. ALTERSITE also needs a non-empty altmsg; without
			// one it falls through to the generic server-error dialog, which is given the raw
			// status.
			if(status.equalsIgnoreCase("ALTERSITE") && altmsg != null && altmsg.length() > 0) {
				loginTask.context.handler.post(new AltSiteDialogRunnable(this, altmsg, alturl));
			} else if(status.equalsIgnoreCase("SUCCESS")) {
				loginTask.context.activity.ssid = ssid;
				// The customer id is set only when the AppUserId property is null or empty, so an
				// existing value is kept.
				if(AppsFlyerProperties.getInstance().getString("AppUserId") == null || AppsFlyerProperties.getInstance().getString("AppUserId").length() <= 0) {
					AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userid, loginTask.context.activity);
				}

				// This is posted before the page step below, so the handler shows the message
				// dialog first.
				if(svrmsg.length() > 0) {
					loginTask.context.handler.post(new LoginMessageRunnable(this, svrmsg));
				}

				// A usertype of "0" goes to registration page 1; any other value opens the start
				// URL.
				if(usertype.equals("0")) {
					loginTask.context.handler.post(new RegisterStep1Runnable(this));
				} else {
					loginTask.context.handler.post(new OpenStartUrlTask(this));
				}
			} else if(status.equalsIgnoreCase("DISAPPROVAL")) {
				loginTask.context.handler.post(new UnsubscribeConfirmTask(this));
			} else if(status.equalsIgnoreCase("NOGCMORSIMSERIAL")) {
				loginTask.context.handler.post(new ApplicationErrorDialogTask(this));
			} else {
				loginTask.context.handler.post(new ServerErrorDialogTask(this, status));
			}
		}

	}
}
