/*
 * Starts threads: the NetworkClient instance's existing connect thread, or a new thread running an
 * AsyncCallTask with the given values.
 */
package game17;

public final class ThreadLauncher {
   public static void startThread() {
      NetworkClient.instance.connectThread.start();
   }

   public static void startTask(String first, String second, MenuItem callback, MenuItem fallback) {
      (new Thread(new AsyncCallTask(second, first, second, callback, fallback))).start();
   }
}
