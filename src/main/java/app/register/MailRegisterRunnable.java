package app.register;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the uuid and mail address to url_glogreg while the progress dialog shows.
 * RegisterResultCallback handles the reply.
 */
public final class MailRegisterRunnable implements Runnable {
	public final RegistrationStep owner;
	public final String mailAddress;

	public MailRegisterRunnable(RegistrationStep owner, String mailAddress) {
		this.owner = owner;
		this.mailAddress = mailAddress;
	}

	@Override
	public final void run() {
		// A new controller wraps the same activity. The reply callback and the exit listener both
		// receive this controller.
		RegistrationController controller = new RegistrationController(this.owner.controller.activity);
		String address = this.mailAddress;
		MainActivity activity = controller.activity;
		// Shown before the request goes out. The shown RegisterResultCallback runnables dismiss it
		// again.
		activity.progressDialog.setMessage(activity.getText(R.string.ul_undersave));
		activity.progressDialog.show();
		UuidProvider uuidProvider = new UuidProvider(activity);
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("uuid", uuidProvider.getOrCreateUuid());
			jsonObject.put("mailadd", address);
		} catch (JSONException e) {
			b_2.a_2 builder = new b_2.a_2(activity);
			final String errMessage = activity.getString(R.string.am_applicationerror);
			builder.a.f = errMessage;
			builder.e(activity.getString(R.string.btn_ok), new RegistrationExitListener(controller));
			builder.f();
		}

		c6.u client = HttpClientProvider.getHttpClient();
		c6.t_2 mediaType = c6.t_2.b();
		c6.w.a_2 requestBuilder = new c6.w.a_2();
		requestBuilder.f(activity.getString(R.string.url_glogreg));
		c6.y_2 body = c6.y_2.c(mediaType, jsonObject.toString());
		requestBuilder.d(body);
		c6.w request = requestBuilder.a();
		client.a(request).e(new RegisterResultCallback(controller));
	}
}
