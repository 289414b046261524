/*
 * Starts threads: startWorker starts the current Audio's thread, and startTask runs an AsyncTask
 * built from menu data on a new thread.
 */
package game7;

public final class ThreadLauncher
{
  private static int opaqueFlag;
  
public static void startWorker() {
	    if (opaqueFlag != opaqueFlag) {
	      int flag = opaqueFlag;
	    }
	    Audio.current.thread.start();
	  }
  public static void startTask(String menuTitle, String menuItem, MenuItem stookB, MenuItem stookC) {
	    if (opaqueFlag != opaqueFlag) {
	      int flag = opaqueFlag;
	    }
	    // menuItem fills both the first and the third string slots of the task.
	    new Thread(new AsyncTask(menuItem, menuTitle, menuItem, stookB, stookC)).start();
	  }
}
