/*
 * Dismisses the activity's progress dialog, then shows the duplicate-user registration error. Its
 * check button is bound to a listener with an empty body, so pressing it only closes the dialog
 * and the activity keeps running.
 */
package app.register;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class DuplicateUserRunnable implements Runnable {
	public final RegisterResponseHandler owner;

	public DuplicateUserRunnable(RegisterResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.page.activity.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.page.activity);
		String message = this.owner.page.activity.getString(R.string.regerr_duplicateuser);
		builder.setMessage(message);
		builder.setPositiveButton(this.owner.page.activity.getString(R.string.btn_check),
				new DuplicateUserCheckListener());
		builder.show();
	}
}
