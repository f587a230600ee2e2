/*
 * Dialog button handler that asks the system for READ_EXTERNAL_STORAGE on the panel's activity.
 */
package app.register;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.beltanor.app2.CranePanel;

public final class StoragePermissionListener implements DialogInterface.OnClickListener
  {
  public final CranePanel panel;

  public StoragePermissionListener(CranePanel panel)
    {
    this.panel=panel;
    }

  @Override
  public void onClick(DialogInterface dialog,int which)
    {
    String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE};
    // Request code 1 comes back in the activity's onRequestPermissionsResult, which must check for
    // that value.
    ActivityCompat.requestPermissions(panel.activity,permissions,1);
    }
  }
