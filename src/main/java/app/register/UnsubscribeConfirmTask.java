/*
 * Shows the am_unsubscribed question with yes and no buttons. Yes obtains a Firebase Messaging
 * token task and attaches FcmTokenCompleteListener, which uploads the UUID. No finishes the
 * activity.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FetchTokenRunnable;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Shows the unsubscribed message. "Yes" fetches the FCM token and hands it to
 * {@link FcmTokenCompleteListener}; "No" finishes the activity.
 */
public final class UnsubscribeConfirmTask implements Runnable {
	public final LoginCheckCallback wrapper;

	public UnsubscribeConfirmTask(LoginCheckCallback wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		androidx.appcompat.app.AlertDialog.Builder builder;
		builder = new androidx.appcompat.app.AlertDialog.Builder(wrapper.task.context.activity);
		builder.setMessage(wrapper.task.context.activity.getString(R.string.am_unsubscribed));
		builder.setPositiveButton(wrapper.task.context.activity.getString(R.string.btn_yes), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					final ActivityHolder af = wrapper
							.task
							.context;
					FirebaseMessaging firebaseMessaging;
					synchronized (FirebaseMessaging.class) {
						firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
					}
					// Take the token task from the instance ID if there is one,
					// otherwise fetch the token on the messaging executor.
					FirebaseInstanceIdInternal instanceId = firebaseMessaging.instanceId;
					Task<String> tokenTask;
					// With an instance ID present, its token task is used directly. Otherwise a
					// TaskCompletionSource is completed by FetchTokenRunnable on the messaging
					// executor, and its task is used. Either way one Task<String> reaches the
					// listener.
					if (instanceId != null) {
						tokenTask = instanceId.getTokenTask();
					} else {
						TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();
						FetchTokenRunnable fetchTokenTask = new FetchTokenRunnable(firebaseMessaging, 3, taskSource);
						firebaseMessaging.executor.execute(fetchTokenTask);
						tokenTask = taskSource.getTask();
					}
					// The listener gets the ActivityHolder from wrapper.task.context and runs when
					// the token task finishes, whether it succeeded or not.
					tokenTask.addOnCompleteListener(new FcmTokenCompleteListener(af));
				}
			}
		);
		// The dialog keeps the default cancelable setting, so back closes it with neither action.
		builder.setNegativeButton(wrapper.task.context.activity.getString(R.string.btn_no), new
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//アプリを終了します。
					wrapper.task.context.activity.finish();
				}
			});
		builder.show();
	}
}
