/*
 * Closes the activity's progress dialog, reached through the RegisterResponseHandler's page. It
 * then shows the server-no-response message with an OK button that finishes the activity.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class ConnectNoResponseRunnable implements Runnable {
	public final RegisterResponseHandler parent;

	public ConnectNoResponseRunnable(RegisterResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// The progress dialog is dismissed before the alert is built, so both are never on screen
		// together.
		this.parent.page.activity.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.page.activity);
		String message = this.parent.page.activity.getString(R.string.am_servernoresponse);
		builder.setMessage(message);
		builder.setPositiveButton(this.parent.page.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				parent.page.activity.finish();
			}
		});
		// A back press only closes the alert, because cancelable stays at its default.
		builder.show();
	}
}
