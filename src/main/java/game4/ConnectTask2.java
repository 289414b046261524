/*
 * Runs a task that calls dispatchAction on its callback widget. The three strings and the target
 * widget are stored, but run reads none of them. WorkerLauncher.launch builds one of these and
 * runs it on a new thread.
 */
package game4;

final class ConnectTask2 implements Runnable {
   private final String primary;
   private final String secondary;
   private final String tertiary;
   private final Widget target;
   private final Widget callback;
   private static int opaqueGuard;

   ConnectTask2(String primary, String secondary, String tertiary, Widget target, Widget callback) {
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
      this.target = target;
      this.callback = callback;
   }

   public final void run() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      this.callback.dispatchAction();
   }
}
