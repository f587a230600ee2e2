/*
 * Shows the am_servererr message for a RegisterResponseCallback and finishes the activity when OK
 * is pressed. Unlike ServerNoResponseDialogRunnable, it does not dismiss the progress dialog. The
 * alert keeps the default cancelable setting, so back closes it without finishing.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Shows the server error message; OK finishes the activity.
 */
public final class ServerErrorAlertTask implements Runnable {
	public final RegisterResponseCallback host;

	public ServerErrorAlertTask(RegisterResponseCallback host) {
		this.host = host;
	}

	@Override
	public void run() {
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(host.form.activity);
		builder.setMessage(host.form.activity.getString(R.string.am_servererr));
		builder.setPositiveButton(host.form.activity.getString(R.string.btn_ok), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					host.form.activity.finish();
				}
			}
		);
		builder.show();
	}
}
