package app.register;

import android.view.View;

import com.beltanor.app2.R;

/**
 * Declines the terms and goes back to registration page one.
 */
public final class NgClickListener implements View.OnClickListener {
	public final RegistrationForm host;

	public NgClickListener(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		new OverridesLoader(0, host.activity).showPage(R.id.p_reg1);
	}
}
