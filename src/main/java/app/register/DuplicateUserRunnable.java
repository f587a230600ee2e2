package app.register;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.R;

/**
 * Duplicate-user message for a registration step. Its btn_check listener has no action, so the
 * user stays on the page.
 */
public final class DuplicateUserRunnable implements Runnable {
	public final RegistrationStep owner;

	public DuplicateUserRunnable(RegistrationStep owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.controller.activity.progressDialog.dismiss();
		b_2.a_2 builder = new b_2.a_2(this.owner.controller.activity);
		String message = this.owner.controller.activity.getString(R.string.regerr_duplicateuser);
		builder.a.f = message;
		builder.e(this.owner.controller.activity.getString(R.string.btn_check),
				new DuplicateUserCheckListener());
		builder.f();
	}
}
