/*
 * startWorker starts the shared link's connect thread, which must already exist and not yet have
 * been started, since Thread.start throws if called twice. launch runs a ConnectTask2 on a new
 * thread, passing second as both its first and third strings and first as its second.
 */
package game4;

public final class WorkerLauncher {
   private static int opaqueGuard;

   public static void startWorker() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      ServerLink.instance.connectThread.start();
   }

   public static void launch(String first, String second, Widget target, Widget callback) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      (new Thread(new ConnectTask2(second, first, second, target, callback))).start();
   }
}
