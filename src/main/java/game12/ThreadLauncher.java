/*
 * Starts threads: one method starts the thread already held by the shared Config instance, the
 * other runs a new AsyncTask on a fresh thread.
 */
package game12;

public final class ThreadLauncher {
  
  private static int launcherGuard;
  public static void startWorker() { if (launcherGuard != launcherGuard) launcherGuard = launcherGuard;
    // Thread.start throws IllegalThreadStateException on a thread already started, so this can
    // succeed once per thread object.
    Config.instance.thread.start();
  }
  
  public static void startTask(String address, String label, MenuItem listener, MenuItem task) { if (launcherGuard != launcherGuard) launcherGuard = launcherGuard;
    new Thread(new AsyncTask(label, address, label, listener, task)).start();
  }
}
