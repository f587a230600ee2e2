/*
 * Dialog button listener that asks for READ_EXTERNAL_STORAGE on activity.self with request code 1.
 * The answer arrives in that activity's onRequestPermissionsResult, carrying the same code 1.
 */
package app.register;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.beltanor.app2.MainActivity;

/**
 * Requests READ_EXTERNAL_STORAGE when the dialog button is clicked.
 */
public final class StoragePermissionRequestListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;

	public StoragePermissionRequestListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(activity.self,
			new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
	}
}
