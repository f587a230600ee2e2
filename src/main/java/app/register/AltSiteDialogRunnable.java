/*
 * Shows a Yes/No dialog with a message chosen by the server. The callback's task supplies the
 * activity used for the dialog, the strings and the intent. Yes opens the given URL with an
 * ACTION_VIEW intent and then finishes the activity. No finishes the activity straight away, so
 * both buttons end it.
 */
package app.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.R;

public final class AltSiteDialogRunnable implements Runnable {
	public final LoginCheckCallback callback;
	public final String message;
	public final String url;

	public AltSiteDialogRunnable(LoginCheckCallback callback, String message, String url) {
		this.callback = callback;
		this.message = message;
		this.url = url;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.task.context.activity);
		String message = this.message;
		builder.setMessage(message);
		builder.setPositiveButton(this.callback.task.context.activity.getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				callback.task.context.activity.startActivity(intent);
				// Finishing right after startActivity leaves the opened viewer in front, with this
				// activity gone.
				callback.task.context.activity.finish();
			}
		});
		String noText = this.callback.task.context.activity.getString(R.string.btn_no);
		DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				callback.task.context.activity.finish();
			}
		};
		// negative button text and listener
		builder.setNegativeButton(noText, noListener);
		// Cancelable is left at its default, so a back press closes the dialog without running
		// either listener, and the activity stays open.
		builder.show();
	}
}
