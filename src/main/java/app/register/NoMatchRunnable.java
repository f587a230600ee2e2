/*
 * Shows the no-match registration error. Its check button is bound to an empty listener, so
 * pressing it only closes the dialog. The progress dialog is not touched.
 */
package app.register;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class NoMatchRunnable implements Runnable {
	public final RegisterResponseHandler owner;

	public NoMatchRunnable(RegisterResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.page.activity);
		String message = this.owner.page.activity.getString(R.string.regerr_nomatch);
		builder.setMessage(message);
		builder.setPositiveButton(this.owner.page.activity.getString(R.string.btn_check),
				new NoMatchOkListener());
		builder.show();
	}
}
