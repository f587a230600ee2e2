/*
 * Posted by LoginCheckCallback when the reply body does not parse or lacks one of the expected
 * keys. It shows the generic server-error message, and OK finishes the activity. A back press only
 * closes the dialog, because the builder stays cancelable.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class LoginServerErrorRunnable implements Runnable {
	public final LoginCheckCallback callback;

	public LoginServerErrorRunnable(LoginCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.task.context.activity);
		String message = this.callback.task.context.activity.getString(R.string.am_servererr);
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
