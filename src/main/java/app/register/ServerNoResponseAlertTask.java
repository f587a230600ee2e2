/*
 * For a MailRegisterCallback whose request got no response: closes the activity's progress dialog,
 * then shows am_servernoresponse with an OK button that finishes the activity.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Dismisses the progress dialog and shows the server-no-response message;
 * OK finishes the activity.
 */
public final class ServerNoResponseAlertTask implements Runnable {
	public final MailRegisterCallback host;

	public ServerNoResponseAlertTask(MailRegisterCallback host) {
		this.host = host;
	}

	@Override
	public void run() {
		// Dismissed first so the spinner is not left behind the alert; progressDialog must be
		// non-null by the time this runs.
		host.form.activity.progressDialog.dismiss();
		//サーバーに接続できなかった場合
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(host.form.activity);
		builder.setMessage(host.form.activity.getString(R.string.am_servernoresponse));
		builder.setPositiveButton(host.form.activity.getString(R.string.btn_ok), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//画面を閉じます。
					host.form.activity.finish();
				}
			}
		);
		builder.show();
	}
}
