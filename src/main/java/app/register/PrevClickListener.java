package app.register;

import android.view.View;

import com.beltanor.app2.R;

/**
 * Goes back from registration page one to page p_reg0.
 */
public final class PrevClickListener implements View.OnClickListener {
	public final RegistrationForm host;

	public PrevClickListener(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		new OverridesLoader(0, host.activity).showPage(R.id.p_reg0);
	}
}
