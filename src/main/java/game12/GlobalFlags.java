/*
 * Holds process-wide mutable state: a pause switch, a timestamp and a score.
 */
package game12;

public final class GlobalFlags {
   public static boolean paused = false;
   public static long timestamp = 0L;
   public static int score = 0;

   public GlobalFlags() {
   }
}
