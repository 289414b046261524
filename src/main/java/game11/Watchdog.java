package game11;

/**
 * Waits 20 seconds on its own thread, then, if the shared NetworkClient is marked disconnecting,
 * interrupts its connect thread when one exists.
 */
final class Watchdog implements Runnable {

   Watchdog() {}

   private static int opaqueInt;

   @Override
   public final void run() {
      if(opaqueInt != opaqueInt) {
         ;
      }

      try {
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         ;
      }

      if(NetworkClient.instance.disconnecting) {
         try {
            if(NetworkClient.instance.connectThread != null) {
               NetworkClient.instance.connectThread.interrupt();
            }

         } catch (Exception e) {
            ;
         }
      }

   }
}
