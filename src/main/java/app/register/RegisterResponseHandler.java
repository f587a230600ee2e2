/*
 * OkHttp callback for the registration request. It parses the JSON "status" field and posts one
 * outcome runnable to page.handler, besides the progress dismissal, so dialogs and page changes
 * run there rather than on the OkHttp thread.
 */
package app.register;

import android.util.Log;
import android.widget.EditText;

import com.beltanor.app2.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides what to do based on the {@code SUCCESS}, {@code DUPLICATEUSER}, ... status of
 * the response. Each possible branch here is a separate runnable.
 */
public final class RegisterResponseHandler implements okhttp3.Callback {
	public final RegistrationForm page;

	public RegisterResponseHandler(RegistrationForm page) {
		this.page = page;
	}

	@Override
	public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
		final RegistrationForm page = this.page;
		// Posted before the body is read, so DismissProgressRunnable runs for every response,
		// including ones that fail to parse.
		page.handler.post(new DismissProgressRunnable(this));
		String bodyString = response.body().string();
		String status = null;
		try {
			JSONObject jsonObject = new JSONObject(bodyString);
			status = jsonObject.getString("status");
		} catch (JSONException e) {
			page.handler.post(new ServerErrorRunnable(this));
		}
		// A body that is not JSON or lacks "status" has already posted ServerErrorRunnable and
		// stops here.
		if (status == null) {
			return;
		}
		if (status.equalsIgnoreCase("SUCCESS")) {
			Log.i("regist", "status:" + status);
			// On SUCCESS the address typed in reg_authmail travels with MailRegisterRunnable.
			EditText mailField = page.activity.findViewById(R.id.reg_authmail);
			String mailAddress = mailField.getText().toString();
			page.handler.post(new MailRegisterRunnable(this, mailAddress));
		} else {
			if (status.equalsIgnoreCase("DUPLICATEUSER")) {
				page.handler.post(new DuplicateUserRunnable(this));
			} else {
				page.handler.post(new NoMatchRunnable(this));
			}
		}
	}

	@Override
	public void onFailure(okhttp3.Call call, IOException e) {
		page.handler.post(new ConnectNoResponseRunnable(this));
	}
}
