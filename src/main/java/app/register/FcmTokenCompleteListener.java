package app.register;

import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beltanor.app2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once the FCM token task completes, sends the UUID to the return URL.
 */
public final class FcmTokenCompleteListener implements y2.d_2<String> {
	public final ActivityHolder host;

	public FcmTokenCompleteListener(ActivityHolder host) {
		this.host = host;
	}

	@Override
	public void c(@NonNull y2.i_2<String> task) {
		// A fresh provider has no cached UUID, so getOrCreateUuid reads the stored one or creates
		// it.
		UuidProvider uuidProvider = new UuidProvider(host.activity);
        //結果をjsonで独自サーバーに送信します。
		JSONObject jsonObject = new JSONObject();

		if (!task.m()) {
			// A failed token fetch is only logged. The upload below still goes ahead.
			Log.w("gcm.n.tag", "Fetching FCM registration token failed", task.h());
		}

		// Get new FCM registration token
		String token = task.i();

		try {
			//uuidプロパティーのセット
			String uuid = uuidProvider.getOrCreateUuid();
			jsonObject.put("uuid", uuid);
		} catch (JSONException exception) {
			androidx.appcompat.app.b_2.a_2 builder;
			builder = new androidx.appcompat.app.b_2.a_2(host.activity);
			builder.a.f = host.activity.getString(R.string.am_applicationerror);
			builder.e(host.activity.getString(R.string.btn_ok), new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//アプリを終了します。
						host.activity.finish();
					}
				}
			);
			builder.f();
		}

		// The shared client carries the Basic authenticator and three-attempt limit from
		// HttpClientProvider.
		c6.u httpClient = HttpClientProvider.getHttpClient();
		c6.t_2 JSON = c6.t_2.b();
		c6.y_2 body = c6.y_2.c(JSON, jsonObject.toString());

		c6.w.a_2 requestBuilder = new c6.w.a_2();
		// The request targets the url_return string resource and carries the JSON body.
		requestBuilder.f(host.activity.getString(R.string.url_return));
		requestBuilder.d(body);
		c6.w request = requestBuilder.a();

		try {
			//非同期 HTTPコールバックリスナー定義
			c6.e_2 callback = new RegisterUploadCallback(this);
			httpClient.a(request).e(callback);
		} catch (Exception e) {
			androidx.appcompat.app.b_2.a_2 builder;
			builder = new androidx.appcompat.app.b_2.a_2(host.activity);
			builder.a.f = host.activity.getString(R.string.am_applicationerror);
			builder.e(host.activity.getString(R.string.btn_end), new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//アプリを終了します。
						host.activity.finish();
					}
				}
			);
			builder.f();
		}
	}
}
