package app.register;

import android.view.View;

import com.beltanor.app2.R;

/**
 * Goes back to page p_reg3, so another mail address can be entered.
 */
public final class FromMailClickListener implements View.OnClickListener {
	public final RegistrationForm host;

	public FromMailClickListener(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		new OverridesLoader(0, host.activity).showPage(R.id.p_reg3);
	}
}
