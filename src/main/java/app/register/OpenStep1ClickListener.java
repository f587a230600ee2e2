/*
 * Click listener that goes straight to registration page p_reg1, without the agree-checkbox check
 * that AgreeCheckClickListener2 makes.
 */
package app.register;

import android.view.View;

import com.beltanor.app2.R;

/**
 * Shows page p_reg1.
 */
public final class OpenStep1ClickListener implements View.OnClickListener {
	public final RegistrationForm host;

	public OpenStep1ClickListener(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		//会員登録画面1を指定します。
		new OverridesLoader(0, host.activity).showPage(R.id.p_reg1);
	}
}
