/*
 * Waits twenty seconds on its own thread. Then, if the shared ServerLink instance is marked
 * closing, it interrupts that link's connect thread and ignores any exception this raises.
 */
package game4;

final class ConnectionWatchdog implements Runnable {
   private static int opaqueGuard;

   public final void run() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         // An interrupt only ends the wait early. The closing check below still runs afterwards.
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         ;
      }

      if(ServerLink.instance.closing) {
         try {
            if(ServerLink.instance.connectThread != null) {
               ServerLink.instance.connectThread.interrupt();
            }
         } catch (Exception e) {
            ;
         }
      }

   }
}
