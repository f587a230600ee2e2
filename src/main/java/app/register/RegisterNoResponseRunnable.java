/*
 * Dismisses the progress dialog of the RegisterResultCallback's activity, then shows the
 * server-no-response message. Its OK button finishes the activity. A back press only closes the
 * alert, because cancelable stays at its default.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class RegisterNoResponseRunnable implements Runnable {
	public final RegisterResultCallback host;

	public RegisterNoResponseRunnable(RegisterResultCallback host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Dismissing first keeps the progress dialog from staying up behind the alert.
		this.host.page.activity.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.host.page.activity);
		String message = this.host.page.activity.getString(R.string.am_servernoresponse);
		builder.setMessage(message);
		builder.setPositiveButton(this.host.page.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				host.page.activity.finish();
			}
		});
		builder.show();
	}
}
