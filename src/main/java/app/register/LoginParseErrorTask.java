package app.register;

import com.beltanor.app2.R;

/**
 * Posted when the pass request reply is not valid JSON or has no status. Its OK finishes the
 * activity.
 */
public final class LoginParseErrorTask implements Runnable {
	public final LoginStatusCallback callback;

	public LoginParseErrorTask(LoginStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(callback.host.activity);
		builder.setMessage(callback.host.activity.getString(R.string.am_servererr));
		builder.setPositiveButton(callback.host.activity.getString(R.string.btn_ok), new FinishActivityListener(callback.host));
		builder.show();
	}
}
