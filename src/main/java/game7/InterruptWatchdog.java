/*
 * Runnable that sleeps twenty seconds and then interrupts the current Audio's thread if that Audio
 * is closing and has a thread; an early wakeup or any failure is ignored.
 */
package game7;

final class InterruptWatchdog implements Runnable {
  
  private static int opaqueFlag;
  
  @Override
  public final void run() { 
	  if (opaqueFlag != opaqueFlag) { int flag = opaqueFlag; }
	  try {
		  Thread.sleep(20000L); }
	  catch (InterruptedException e) {}
	  if (Audio.current.closing) {
		  try
		  {
			  if (Audio.current.thread != null) {
				  Audio.current.thread.interrupt();
			  }
		  }
		  catch (Exception e) {}
	  }
  }
  
  
}
