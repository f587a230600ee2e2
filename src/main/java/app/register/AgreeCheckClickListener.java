/*
 * Handles clicks for the agreement step of registration. It reads the reg_agree checkbox at the
 * moment of the click. If the box is unchecked, it shows an error dialog whose OK listener has an
 * empty body; otherwise it calls OverridesLoader.showPage with p_reg3.
 */
package app.register;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

public final class AgreeCheckClickListener implements View.OnClickListener {
	public final RegistrationForm host;

	public AgreeCheckClickListener(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		boolean agree = ((CheckBox) this.host.activity.findViewById(R.id.reg_agree)).isChecked();
		MainActivity act = this.host.activity;

		if (!agree) {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setMessage(R.string.regerr_agree);
			builder.setPositiveButton(R.string.btn_ok, new AgreeErrorOkListener());
			// The dialog cannot be cancelled, so back or outside taps do not close it; only OK
			// does.
			builder.setCancelable(false);
			builder.show();
		} else {
			new OverridesLoader(0, act).showPage(R.id.p_reg3);
		}
	}
}
