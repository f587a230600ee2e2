/*
 * Completion listener for the FCM token task. It builds a JSON body holding the device UUID from
 * UuidProvider and POSTs it to url_return with the shared client from HttpClientProvider. The
 * response goes to RegisterUploadCallback, which posts the follow-up UI task to host.handler.
 * Setup errors show an application-error dialog whose button finishes the activity.
 */
package app.register;

import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beltanor.app2.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once the FCM token task completes, sends the UUID to the return URL.
 */
public final class FcmTokenCompleteListener implements OnCompleteListener<String> {
	public final ActivityHolder host;

	public FcmTokenCompleteListener(ActivityHolder host) {
		this.host = host;
	}

	@Override
	public void onComplete(@NonNull Task<String> task) {
		UuidProvider uuidProvider = new UuidProvider(host.activity);
        //結果をjsonで独自サーバーに送信します。
		JSONObject jsonObject = new JSONObject();

		// An unsuccessful token task is only logged with its exception; no dialog is shown for it.
		if (!task.isSuccessful()) {
			Log.w("gcm.n.tag", "Fetching FCM registration token failed", task.getException());
		}

		// Get new FCM registration token
		String token = task.getResult();

		// The body carries only the uuid key, so the request is sent as {"uuid":"<36-char id>"};
		// the token read above is not added to it.
		try {
			//uuidプロパティーのセット
			String uuid = uuidProvider.getOrCreateUuid();
			jsonObject.put("uuid", uuid);
		} catch (JSONException exception) {
			androidx.appcompat.app.AlertDialog.Builder builder;
			builder = new androidx.appcompat.app.AlertDialog.Builder(host.activity);
			builder.setMessage(host.activity.getString(R.string.am_applicationerror));
			builder.setPositiveButton(host.activity.getString(R.string.btn_ok), new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//アプリを終了します。
						host.activity.finish();
					}
				}
			);
			builder.show();
		}

		// One client is cached for the app, with 10-second connect, write and read timeouts.
		okhttp3.OkHttpClient httpClient = HttpClientProvider.getHttpClient();
		okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json; charset=utf-8");
		okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, jsonObject.toString());

		okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
		requestBuilder.url(host.activity.getString(R.string.url_return));
		requestBuilder.post(body);
		okhttp3.Request request = requestBuilder.build();

		try {
			//非同期 HTTPコールバックリスナー定義
			okhttp3.Callback callback = new RegisterUploadCallback(this);
			// enqueue returns at once, and the callback runs on an OkHttp worker thread, which is
			// why RegisterUploadCallback posts its UI work to the handler.
			httpClient.newCall(request).enqueue(callback);
		} catch (Exception e) {
			androidx.appcompat.app.AlertDialog.Builder builder;
			builder = new androidx.appcompat.app.AlertDialog.Builder(host.activity);
			builder.setMessage(host.activity.getString(R.string.am_applicationerror));
			builder.setPositiveButton(host.activity.getString(R.string.btn_end), new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//アプリを終了します。
						host.activity.finish();
					}
				}
			);
			builder.show();
		}
	}
}
