/*
 * Runnable that holds two names, a tag and two buttons, and when run fires the target button's
 * action.
 */
package game11;

final class TaskRunner implements Runnable {
   private final String secondName;
   private final String firstName;
   private final String tag;
   private final Button callback;
   private final Button target;

   TaskRunner(String firstName, String secondName, String tag, Button callback, Button target) {
      this.firstName = firstName;
      this.secondName = secondName;
      this.tag = tag;
      this.callback = callback;
      this.target = target;
   }

   @Override
   public final void run() {
      if(opaqueInt != opaqueInt) {
         ;
      }

      // Runs on the thread that Launcher2.startTask starts, not on the caller's thread.
      this.target.fireAction();
   }

   private static int opaqueInt;
}
