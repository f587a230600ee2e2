/*
 * Shows the am_servererr message for a MailRegisterCallback and finishes the activity when OK is
 * pressed. Unlike ServerNoResponseAlertTask, which serves the same callback type, it leaves the
 * progress dialog alone. Back closes the alert without finishing.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Shows the server error message; OK finishes the activity.
 */
public final class ServerErrorAlertTaskC implements Runnable {
	public final MailRegisterCallback host;

	public ServerErrorAlertTaskC(MailRegisterCallback host) {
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
