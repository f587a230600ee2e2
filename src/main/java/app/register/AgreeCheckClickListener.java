package app.register;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.b_2;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

/**
 * Moves to the third registration page only when the agreement checkbox is ticked.
 */
public final class AgreeCheckClickListener implements View.OnClickListener {
	public final RegistrationController host;

	public AgreeCheckClickListener(RegistrationController host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		boolean agree = ((CheckBox) this.host.activity.findViewById(R.id.reg_agree)).isChecked();
		MainActivity act = this.host.activity;

		// An unticked box keeps the user on this page and uses the regerr_agree message.
		if (!agree) {
			b_2.a_2 builder = new b_2.a_2(act);
			builder.b(R.string.regerr_agree);
			builder.d(R.string.btn_ok, new AgreeErrorOkListener());
			builder.a.k = false;
			builder.f();
		} else {
			new FragmentSwitcher(0, act).showPage(R.id.p_reg3);
		}
	}
}
