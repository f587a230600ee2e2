/*
 * Dismisses the progress dialog of the RegisterResultCallback's activity, then shows the generic
 * server-error message with an OK button that finishes the activity. Since the builder stays
 * cancelable, a back press closes the alert and leaves the activity running.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class RegisterServerErrorRunnable implements Runnable {
	public final RegisterResultCallback owner;

	public RegisterServerErrorRunnable(RegisterResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.page.activity.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.page.activity);
		String message = this.owner.page.activity.getString(R.string.am_servererr);
		builder.setMessage(message);
		builder.setPositiveButton(this.owner.page.activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				owner.page.activity.finish();
			}
		});
		builder.show();
	}
}
