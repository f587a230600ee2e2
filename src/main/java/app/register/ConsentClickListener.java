/*
 * Handles a consent dialog button. Whichever button is pressed, it records userrecognition as true
 * in the default shared preferences and then finishes MainActivity.
 */
package app.register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beltanor.app2.MainActivity;

public final class ConsentClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConsentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;

        Context baseContext = activity.getBaseContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor = editor.putBoolean("userrecognition", true);
        // apply writes to disk asynchronously, but the in-memory value is already set before
        // finish runs.
        editor.apply();

        activity.finish();
    }
}
