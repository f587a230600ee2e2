/*
 * Shows the am_servererr text followed directly by message, with a btn_end button that finishes
 * the activity reached through wrapper.task.context.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Shows the server error message followed by the given text; the end button
 * finishes the activity.
 */
public final class ServerErrorDialogTask implements Runnable {
	public final LoginCheckCallback wrapper;
	public final String message;

	public ServerErrorDialogTask(LoginCheckCallback wrapper, String message) {
		this.wrapper = wrapper;
		this.message = message;
	}

	@Override
	public void run() {
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(wrapper.task.context.activity);
		// No separator is added: a message "E01" is joined straight onto the end of the text, and
		// a null message appends "null".
		builder.setMessage(wrapper.task.context.activity.getString(R.string.am_servererr) + message);
		builder.setPositiveButton(wrapper.task.context.activity.getString(R.string.btn_end), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//アプリを終了します。
					wrapper.task.context.activity.finish();
				}
			}
		);
		builder.show();
	}
}
