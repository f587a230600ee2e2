/*
 * Runnable that starts a new thread running DeviceInfoTask with the ActivityHolder found at
 * holder.listener.host.self.
 */
package app.register;

public final class ThreadLaunchTask implements Runnable
  {
  public final RegisterUploadCallback holder;

  public ThreadLaunchTask(RegisterUploadCallback holder)
    {
    this.holder=holder;
    }

  @Override
  public void run()
    {
    ActivityHolder self=holder.listener.host.self;
    new Thread(new DeviceInfoTask(self)).start();
    }
  }
