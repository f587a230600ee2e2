/*
 * Dialog handler that stores the userrecognition flag as true in the default shared preferences
 * and then finishes the activity. apply writes asynchronously, so finish does not wait for the
 * disk write.
 */
package app.register;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.beltanor.app2.MainActivity;

public final class RecognitionAcceptListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;

	public RecognitionAcceptListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		PreferenceManager.getDefaultSharedPreferences(this.activity.getBaseContext()).edit()
				.putBoolean("userrecognition", true).apply();
		this.activity.finish();
	}
}
