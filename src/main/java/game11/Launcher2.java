/*
 * Starts background work on new threads: either the shared network client's connect thread, or a
 * TaskRunner that fires a button's action.
 */
package game11;

public final class Launcher2 {

   private static int opaqueInt;

   public static void startWorker() {
      if(opaqueInt != opaqueInt) {
         ;
      }

      NetworkClient.instance.connectThread.start();
   }

   public static void startTask(String first, String second, Button callback, Button target) {
      if(opaqueInt != opaqueInt) {
         ;
      }

      (new Thread(new TaskRunner(second, first, second, callback, target))).start();
   }
}
