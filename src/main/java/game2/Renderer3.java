/*
 * Static wait and wake helpers built on one shared lock. Each awaitSignal method sets its flag
 * from v[0] and then waits for a fixed time. The matching wakeSignal method notifies only when
 * that flag is true, then resets the flag from v[1]. The timed variants measure elapsed wall-clock
 * time and return v[0] != 0 when woken before the timeout, otherwise v[1] != 0. Because every wake
 * calls notifyAll on the same lock, one wake ends every wait in progress, not only the matching
 * one. The static block builds v before setting the flags.
 */
package game2;

public final class Renderer3 {

  // =========================================================
  // TIMINGS
  // =========================================================


  public static void pause(long timeout) {

    synchronized (lock) {

      try {

        lock.wait(timeout);

      } catch (InterruptedException ignored) {

      }

    }

  }

  public static void pause() {

    synchronized (lock) {

      try {

        lock.wait(2000);

      } catch (InterruptedException ignored) {

      }

    }

  }


  /**
   * If the thread is woken after 120 ms, elapsed is 120, which is below 350, so the v[0] result is
   * returned. An interrupt, a spurious wakeup or a wake meant for another signal also counts as
   * early.
   */
  public static boolean awaitSignalB() {

    flagB = v[0] != 0;

    long start = System.currentTimeMillis();

    synchronized (lock) {

      try {
        lock.wait(350);
      } catch (InterruptedException ignored) {
      }

    }

    long elapsed = System.currentTimeMillis() - start;

    if (elapsed < 350) {

      return v[0] != 0;

    } else {

      return v[1] != 0;

    }

  }

  /**
   * Same arming as the others, but with a 3000 ms wait and no result.
   */
  public static void awaitSignalC() {

    flagC = v[0] != 0;

    synchronized (lock) {

      try {
        lock.wait(3000);
      } catch (InterruptedException ignored) {
      }

    }

  }


  public static void awaitSignalA() {

    flagA = v[0] != 0;

    synchronized (lock) {

      try {
        lock.wait(2000);
      } catch (InterruptedException ignored) {
      }

    }

  }

  public static void awaitSignalD() {

    flagD = v[0] != 0;

    synchronized (lock) {

      try {
        lock.wait(2000);
      } catch (InterruptedException ignored) {
      }

    }

  }

  /**
   * Unlike the signal waits, this arms no flag, so a wake call only ends it if some other await
   * has armed that call's flag.
   */
  public static boolean awaitLong() {

    long start = System.currentTimeMillis();

    synchronized (lock) {

      try {
        lock.wait(7000);
      } catch (InterruptedException ignored) {
      }

    }

    long elapsed = System.currentTimeMillis() - start;

    if (elapsed < 7000) {

      return v[0] != 0;

    } else {

      return v[1] != 0;

    }

  }

  /**
   * Waits 2000 ms and reports whether it was woken early, arming no flag.
   */
  public static boolean awaitTimedA() {

    long start = System.currentTimeMillis();

    synchronized (lock) {

      try {
        lock.wait(2000);
      } catch (InterruptedException ignored) {
      }

    }

    long elapsed = System.currentTimeMillis() - start;

    if (elapsed < 2000) {

      return v[0] != 0;

    } else {

      return v[1] != 0;

    }

  }

  // =========================================================
  // WAKE CALLS
  // =========================================================


  public static void wakeSignalB() {

    // Returns without notifying unless flagB is true, which follows an awaitSignalB when v[0] is
    // nonzero.
    if (!flagB) return;

    synchronized (lock) {
      lock.notifyAll();
    }

    // The reset happens after the lock is released, so flagB can be briefly out of step with a new
    // await on another thread.
    flagB = v[1] != 0;

  }

  public static void wakeSignalC() {

    if (!flagC) return;

    synchronized (lock) {
      lock.notifyAll();
    }

    flagC = v[1] != 0;

  }


  public static void wakeSignalA() {

    if (!flagA) return;

    synchronized (lock) {
      lock.notifyAll();
    }

    flagA = v[1] != 0;

  }

  public static void wakeSignalD() {

    if (!flagD) return;

    synchronized (lock) {
      lock.notifyAll();
    }

    flagD = v[1] != 0;

  }

  private static boolean flagA;

  public static boolean flagB;

  private static boolean flagC;

  private static boolean flagD;

  public static boolean signaled;

  /**
   * All waits and wakes share this one monitor.
   */
  private static final Object lock = new Object();

  // =========================================================
  // STRINGS
  // =========================================================

  private static int[] v;
  private static String packedNumbers;
  private static int opaqueGuard = 0;

  private static String decodeString(byte[] encoded) {

    if (opaqueGuard != 0) return "";

    byte[] key = {};

    int dataLen = encoded.length - 2;

    byte[] decoded = new byte[dataLen];

    for(int i = 0; i < dataLen; i++) {

      int xored = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);

      decoded[i] = (byte) ((xored - (key[i & 15] & 0xFF)) & 0xFF);

    }

    int computedHash = 0;

    for(int i = 0; i < dataLen; i++) {
      computedHash = ((computedHash * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
    }

    int storedHash = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);

    if(computedHash != storedHash) {
      return ""; // Hash mismatch → string was modified
    }

    try {

      return new String(decoded, 0, dataLen, "UTF-8");

    } catch(Exception e) {

      return ""; // fallback

    }

  }

  private static void initStrings() {

    if (opaqueGuard != 0) return;
    
    packedNumbers = decodeString(new byte[]{});

  }


  private static void initNumbers() {

    if (opaqueGuard != 0) return;

    String s = packedNumbers;

    int count = s.length() / 4;

    v = new int[count];

    for(int i = 0; i < count; i++) {

      v[i] = (s.charAt(i * 4    ) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));

    }

  }

  static {

    // initStrings must precede initNumbers, and the flags read v, so they are set last.
    initStrings();
    initNumbers();

    signaled  = (v[1] != 0);
    flagB     = (v[1] != 0);
    flagA     = (v[1] != 0);
    flagD     = (v[1] != 0);
    flagC     = (v[1] != 0);

  }

}
