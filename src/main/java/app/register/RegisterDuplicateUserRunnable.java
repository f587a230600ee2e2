/*
 * Dismisses the progress dialog of the RegisterResultCallback's activity, then shows the
 * duplicate-user error. Its check button listener does nothing, so the activity stays open.
 */
package app.register;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class RegisterDuplicateUserRunnable implements Runnable {
	public final RegisterResultCallback owner;

	public RegisterDuplicateUserRunnable(RegisterResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.page.activity.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.page.activity);
		String message = this.owner.page.activity.getString(R.string.regerr_duplicateuser);
		builder.setMessage(message);
		builder.setPositiveButton(this.owner.page.activity.getString(R.string.btn_check),
				new RegisterDuplicateUserOkListener());
		builder.show();
	}
}
