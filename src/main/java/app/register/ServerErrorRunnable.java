/*
 * Shows the generic server-error message for a RegisterResponseHandler, with an OK button that
 * finishes the activity. Cancelable stays at its default, so a back press closes the dialog
 * without finishing.
 */
package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class ServerErrorRunnable implements Runnable {
	public final RegisterResponseHandler owner;

	public ServerErrorRunnable(RegisterResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.page.activity);
		String message = this.owner.page.activity.getString(R.string.am_servererr);
		builder.setMessage(message);
		builder.setPositiveButton(this.owner.page.activity.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				owner.page.activity.finish();
			}
		});
		builder.show();
	}
}
