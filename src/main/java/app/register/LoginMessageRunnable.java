/*
 * Shows the svrmsg text from a SUCCESS login reply in a dialog whose OK button only closes it.
 * LoginCheckCallback posts this only when that text is non-empty.
 */
package app.register;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class LoginMessageRunnable implements Runnable {
	public final LoginCheckCallback callback;
	public final String message;

	public LoginMessageRunnable(LoginCheckCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.task.context.activity);
		builder.setMessage(this.message);
		builder.setPositiveButton(this.callback.task.context.activity.getString(R.string.btn_ok),
				new LoginMessageOkListener());
		builder.show();
	}
}
