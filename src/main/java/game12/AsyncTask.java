package game12;

/**
 * Stores a label, address, token and two MenuItem references given to the constructor; when a
 * thread runs it, it calls dispatchAction on the task item passed last.
 */
final class AsyncTask implements Runnable {
 private final String label;
 private final String address;
 private final String token;
 private final MenuItem listener;
 private final MenuItem task;
 
 AsyncTask(String label, String address, String token, MenuItem listener, MenuItem task) { this.label = label;
   this.address = address;
   this.token = token;
   this.listener = listener;
   this.task = task;
 }
 
 private static int taskGuard;
 
 public final void run() { if (taskGuard != taskGuard) taskGuard = taskGuard;
   task.dispatchAction();
 }
}
