/*
 * Posted by RegisterUploadCallback when the upload response body is not JSON with a status field.
 * It shows the am_servererr message and finishes the activity when OK is pressed. The activity is
 * reached through the callback's listener and that listener's host, so all three must stay linked.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Shows the server error message when the upload response cannot be parsed;
 * OK finishes the activity.
 */
public final class ApplicationErrorAlertTask implements Runnable {
	public final RegisterUploadCallback wrapper;

	public ApplicationErrorAlertTask(RegisterUploadCallback wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(this.wrapper.listener.host.activity);
		FcmTokenCompleteListener owner = this.wrapper.listener;
		builder.setMessage(owner.host.activity.getString(R.string.am_servererr));
		builder.setPositiveButton(owner.host.activity.getString(R.string.btn_ok), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//アプリを終了します。
					wrapper.listener.host.activity.finish();
				}
			}
		);
		builder.show();
	}
}
