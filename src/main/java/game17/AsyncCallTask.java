/*
 * Runnable that stores a host, user, token and two menu items, and when run on its thread fires
 * only the fallback item's command.
 */
package game17;

final class AsyncCallTask implements Runnable {
   private final String host;
   private final String user;
   private final String token;
   private final MenuItem callback;
   private final MenuItem fallback;

   AsyncCallTask(String host, String user, String token, MenuItem callback, MenuItem fallback) {
      this.host = host;
      this.user = user;
      this.token = token;
      this.callback = callback;
      this.fallback = fallback;
   }

   @Override
   public final void run() {
      this.fallback.fireCommand();
   }
}
