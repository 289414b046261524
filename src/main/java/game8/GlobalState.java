/*
 * Static mutable fields any code can read or write directly.
 */
package game8;

public final class GlobalState {

  public static long timestamp;
  public static int sharedIndex;
  public static boolean paused;
}
