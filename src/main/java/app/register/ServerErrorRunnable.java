package app.register;

import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.R;

/**
 * Server error for a registration step. It leaves the progress dialog as it is, and its OK
 * finishes the activity.
 */
public final class ServerErrorRunnable implements Runnable {
	public final RegistrationStep owner;

	public ServerErrorRunnable(RegistrationStep owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		b_2.a_2 builder = new b_2.a_2(this.owner.controller.activity);
		String message = this.owner.controller.activity.getString(R.string.am_servererr);
		builder.a.f = message;
		builder.e(this.owner.controller.activity.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				owner.controller.activity.finish();
			}
		});
		builder.f();
	}
}
