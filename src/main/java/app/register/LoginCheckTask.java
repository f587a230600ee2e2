/*
 * Runs when the token Task completes. It builds a JSON body from the token, a stored UUID, the two
 * ids given at construction, the AppsFlyer uid, the model and OS release, the version and the
 * language. It POSTs that body to url_checklogin and hands the reply to LoginCheckCallback, which
 * keeps this object to reach the activity and handler. A JSON failure or a failed enqueue shows an
 * application-error dialog whose button finishes the activity.
 */
package app.register;

import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCheckTask implements OnCompleteListener<String> {
	/**
	 * Supplies both the activity used for dialogs, strings and the AppsFlyer uid, and the handler
	 * that LoginCheckCallback posts to.
	 */
	public final ActivityHolder context;
	public final String androidId;
	public final String advertisingId;
	public final String version;

	public LoginCheckTask(ActivityHolder context, String androidId, String advertisingId, String version) {
		this.context = context;
		this.androidId = androidId;
		this.advertisingId = advertisingId;
		this.version = version;
	}

	@Override
	public final void onComplete(@NonNull Task<String> task) {
		Locale locale = Locale.getDefault();
		UuidProvider uuidProvider = new UuidProvider(this.context.activity);
		JSONObject jsonObject = new JSONObject();
		// A failed fetch is only logged; the request is still built and sent.
		if (!task.isSuccessful()) {
			Log.w("gcm.n.tag", "Fetching FCM registration token failed", task.getException());
		}
		String token = task.getResult();
		try {
			// A null token is replaced with a fixed placeholder, so devid is never null in the
			// body.
			if (token == null) {
				token = "0000";
			}
			jsonObject.put("devid", token);
			jsonObject.put("uuid", uuidProvider.getOrCreateUuid());
			jsonObject.put("adid", this.androidId);
			jsonObject.put("adv", this.advertisingId);
			jsonObject.put("afid", context.activity.appsFlyerUid);
			jsonObject.put("model", Build.MODEL + "/" + Build.VERSION.RELEASE);
			jsonObject.put("version", version);
			jsonObject.put("language", locale.getLanguage());
			jsonObject.put("v", 2);
		} catch (JSONException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context.activity);
			final String errMessage = context.activity.getString(R.string.am_applicationerror);
			builder.setMessage(errMessage);
			builder.setPositiveButton(context.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					context.activity.finish();
				}
			});
			builder.show();
		}
		okhttp3.OkHttpClient client = HttpClientProvider.getHttpClient();
		okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
		okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
		requestBuilder.url(context.activity.getString(R.string.url_checklogin));
		okhttp3.RequestBody body = okhttp3.RequestBody.create(mediaType, jsonObject.toString());
		requestBuilder.post(body);
		okhttp3.Request request = requestBuilder.build();

		try {
			// enqueue returns at once, and the callback runs later off the main thread. That is
			// why LoginCheckCallback posts its UI work to the handler.
			client.newCall(request).enqueue(new LoginCheckCallback(this));
		} catch (Exception e) {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(context.activity);
			String errMessage = context.activity.getString(R.string.am_applicationerror);
			builder2.setMessage(errMessage);
			builder2.setPositiveButton(context.activity.getString(R.string.btn_end), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					context.activity.finish();
				}
			});
			builder2.show();
		}
	}
}
