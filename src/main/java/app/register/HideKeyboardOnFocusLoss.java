/*
 * Focus listener that hides the soft keyboard when the watched view loses focus, using the input
 * method service of the host form's activity.
 */
package app.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Dismisses the soft keyboard whenever a text field loses focus.
 */
public final class HideKeyboardOnFocusLoss implements View.OnFocusChangeListener {
	public final RegistrationForm host;

	public HideKeyboardOnFocusLoss(RegistrationForm host) {
		this.host = host;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager inputMethodManager = (InputMethodManager) host
					.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
