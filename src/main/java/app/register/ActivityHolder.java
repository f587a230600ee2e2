/*
 * Bundles a MainActivity with a Handler created alongside it, plus a self field that points back
 * to the holder.
 */
package app.register;

import android.os.Handler;

import com.beltanor.app2.MainActivity;

public final class ActivityHolder
  {
  public final Handler handler=new Handler();
  public MainActivity activity=null;
  public ActivityHolder self=null;

  public ActivityHolder(MainActivity activity)
    {
    this.activity=activity;
    this.self=this;
    }
  }
