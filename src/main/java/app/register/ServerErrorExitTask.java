/*
 * Runnable that shows the server-error message on the activity reached through
 * holder.listener.host. Its OK button finishes that activity.
 */
package app.register;

import android.content.DialogInterface;

import com.beltanor.app2.R;

public final class ServerErrorExitTask implements Runnable
  {
  public final RegisterUploadCallback holder;
  
  public ServerErrorExitTask(RegisterUploadCallback holder)
    {
    this.holder=holder;
    }

  @Override
  public void run()
    {
    androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(holder.listener.host.activity);
    builder.setMessage(holder.listener.host.activity.getString(  R.string.am_servererr));
    builder.setPositiveButton(  holder.listener.host.activity.getString(  R.string.btn_ok),new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog,int which)
        {
        // Finishing the activity closes the screen rather than returning to an earlier step.
        holder.listener.host.activity.finish();
        }
    });
    builder.show();
    }
  }
