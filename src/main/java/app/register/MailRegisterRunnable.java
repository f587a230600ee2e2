/*
 * Sends a mail address for registration. It shows the progress dialog with the saving text, builds
 * a JSON body holding the device UUID and the address, and POSTs it to url_glogreg. The reply goes
 * to RegisterResultCallback, which is given a new RegistrationForm wrapping the same activity. The
 * progress dialog stays up until something else dismisses it; the runnables built with a
 * RegisterResultCallback each do so.
 */
package app.register;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class MailRegisterRunnable implements Runnable {
	public final RegisterResponseHandler owner;
	public final String mailAddress;

	public MailRegisterRunnable(RegisterResponseHandler owner, String mailAddress) {
		this.owner = owner;
		this.mailAddress = mailAddress;
	}

	@Override
	public final void run() {
		// A fresh form object is created per send; it shares only the activity with the handler
		// that posted this.
		RegistrationForm controller = new RegistrationForm(this.owner.page.activity);
		String address = this.mailAddress;
		MainActivity activity = controller.activity;
		activity.progressDialog.setMessage(activity.getText(R.string.ul_undersave));
		activity.progressDialog.show();
		UuidProvider uuidProvider = new UuidProvider(activity);
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("uuid", uuidProvider.getOrCreateUuid());
			jsonObject.put("mailadd", address);
		} catch (JSONException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final String errMessage = activity.getString(R.string.am_applicationerror);
			builder.setMessage(errMessage);
			builder.setPositiveButton(activity.getString(R.string.btn_ok), new RegistrationExitListener(controller));
			builder.show();
		}

		okhttp3.OkHttpClient client = HttpClientProvider.getHttpClient();
		okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
		okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
		requestBuilder.url(activity.getString(R.string.url_glogreg));
		okhttp3.RequestBody body = okhttp3.RequestBody.create(mediaType, jsonObject.toString());
		requestBuilder.post(body);
		okhttp3.Request request = requestBuilder.build();
		// enqueue returns at once. The result arrives later on OkHttp's thread, where
		// RegisterResultCallback takes over.
		client.newCall(request).enqueue(new RegisterResultCallback(controller));
	}
}
