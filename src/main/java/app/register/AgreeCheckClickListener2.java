/*
 * Click handler for the registration agree step: reads the reg_agree checkbox from the host form's
 * activity and either stops the user with an error dialog or moves on to page p_reg1 through
 * OverridesLoader.
 */
package app.register;

import android.view.View;
import android.widget.CheckBox;

import com.beltanor.app2.R;

/**
 * Shows page p_reg1 only once the agree checkbox is checked.
 */
public final class AgreeCheckClickListener2 implements View.OnClickListener {
	public final RegistrationForm host;

	public AgreeCheckClickListener2(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		//利用規約チェックボックスのチェック状態を確認します。
		CheckBox agreeCheckBox = host.activity.findViewById(R.id.reg_agree);
		if (!(agreeCheckBox.isChecked())) {
			//利用規約に同意していない場合
			androidx.appcompat.app.AlertDialog.Builder builder;
			builder = new androidx.appcompat.app.AlertDialog.Builder(host.activity);
			builder.setMessage(R.string.regerr_agree);
			builder.setPositiveButton(R.string.btn_ok, new AgreeErrorOkListener());
			// Not cancelable, so the dialog can only be closed with the OK button handled by
			// AgreeErrorOkListener.
			builder.setCancelable(false);
			builder.show();
		} else {
			new OverridesLoader(0, host.activity).showPage(R.id.p_reg1);
		}
	}
}
