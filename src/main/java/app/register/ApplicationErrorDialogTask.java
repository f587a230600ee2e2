/*
 * Shows the am_applicationerror message with a single btn_end button, which finishes the activity
 * reached through wrapper.task.context. The dialog keeps the builder's default cancelable setting,
 * so dismissing it without the button leaves the activity open.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

/**
 * Shows the application error message; the end button finishes the activity.
 */
public final class ApplicationErrorDialogTask implements Runnable {
	public final LoginCheckCallback wrapper;

	public ApplicationErrorDialogTask(LoginCheckCallback wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(wrapper.task.context.activity);
		builder.setMessage(wrapper.task.context.activity.getString(R.string.am_applicationerror));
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
