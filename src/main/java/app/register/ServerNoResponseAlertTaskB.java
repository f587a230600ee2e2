/*
 * Posted by RegisterUploadCallback.onFailure when the UUID upload gets no response; shows
 * am_servernoresponse and finishes the activity on OK. It reaches the activity through the
 * callback's FcmTokenCompleteListener and that listener's ActivityHolder. Unlike
 * ServerNoResponseAlertTask, it dismisses no progress dialog.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Shows the server-no-response message for the UUID upload; OK finishes
 * the activity.
 */
public final class ServerNoResponseAlertTaskB implements Runnable {
	public final RegisterUploadCallback wrapper;

	public ServerNoResponseAlertTaskB(RegisterUploadCallback wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(this.wrapper.listener.host.activity);
		FcmTokenCompleteListener owner = this.wrapper.listener;
		builder.setMessage(owner.host.activity.getString(R.string.am_servernoresponse));
		builder.setPositiveButton(owner.host.activity.getString(R.string.btn_ok), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//画面を閉じます。
					wrapper.listener.host.activity.finish();
				}
			}
		);
		builder.show();
	}
}
