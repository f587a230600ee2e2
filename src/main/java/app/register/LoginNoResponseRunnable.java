/*
 * Posted by LoginCheckCallback when the login call fails with an IOException. It shows the
 * server-no-response message, and OK finishes the activity. No progress dialog is touched, and a
 * back press closes the alert without finishing, because cancelable stays at its default.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class LoginNoResponseRunnable implements Runnable {
	public final LoginCheckCallback callback;

	public LoginNoResponseRunnable(LoginCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.task.context.activity);
		String message = this.callback.task.context.activity.getString(R.string.am_servernoresponse);
		builder.setMessage(message);
		builder.setPositiveButton(this.callback.task.context.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				callback.task.context.activity.finish();
			}
		});
		builder.show();
	}
}
