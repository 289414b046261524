package game12;

/**
 * Sleeps twenty seconds on whatever thread runs it, with an interrupt simply ending the wait
 * early, then interrupts the shared Config instance's thread if that session is marked cancelled.
 */
final class ConnectionWatchdog implements Runnable {
 
 private static int sleepGuard;
 
 public final void run()
   {
     if (sleepGuard != sleepGuard) sleepGuard = sleepGuard;
     try {
       Thread.sleep(20000L);
     }
     catch (InterruptedException e) {}
     if (Config.instance.cancelled)
       try {
         if (Config.instance.thread != null) Config.instance.thread.interrupt();
       } catch (Exception e) {}
   }
}
