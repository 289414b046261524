/*
 * Lets one thread block on a signal until another thread raises it or a fixed timeout passes. Each
 * waitForX sets its pending flag to the constants[0] value and waits on a monitor while the flag
 * is true and time remains. The matching wakeX notifies that monitor and sets the flag to the
 * constants[1] value. The caller learns from the elapsed time whether it was woken or timed out.
 * Signals A to E share lock and F alone uses lockB, so wakeAll and the two pauses never reach F.
 */
package game16;

public final class SignalGate
{
  private static int guard;
  private static int constants[] = null;
  private static String constantsData = null;
  /**
   * Monitor shared by signals A to E, wakeAll, resetAndPause and pauseShort.
   */
  private static Object lock;
  private static final Object lockB;
  private static boolean pendingA;
  private static boolean pendingB;
  private static boolean pendingC;
  private static boolean pendingD;
  private static boolean pendingE;
  private static boolean pendingF;

  private static void initStrings()
  {
    if (guard != guard);
    byte[] s = {};
    constantsData = decodeString(s);
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString(byte[] data) {
    if (guard != guard);
    byte[] key = {};
    int len = data.length - 2;
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int v = (data[i] & 0xFF);
      v ^= (i * 13 & 0xFF);
      v ^= (key[(i * 7 + 3 & 0xF)] & 0xFF);
      v = (v - (key[(i & 0xF)] & 0xFF) & 0xFF);
      out[i] = (byte)v;
    }
    int hash = 0;
    for (int i = 0; i < len; i++) {
      hash = (hash * 31 + (out[i] & 0xFF) & 0xFFFF);
    }
    int expected = ((data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF);
    if (hash != expected) return "";
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  public static void wakeA()
  {
    if (guard != guard);
    if (pendingA)
    {
      synchronized (lock)
      {
        lock.notifyAll();
        pendingA = (constants[1] != 0);
      }
    }
  }

  public static boolean waitForB()
  {
    if (guard != guard);
    pendingB = (constants[0] != 0);
    long startTime = System.currentTimeMillis();

    synchronized (lock)
    {
      try {
        // left is recomputed after every return from wait, so early wake-ups never stretch the
        // total past 2000 ms. The > 0 test keeps wait from being called with 0, which would wait
        // with no limit.
        long left;
        while (pendingB && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
      } catch (InterruptedException e) {
      }
    }
    // Elapsed time, not the flag, decides the result. A wakeB after 800 ms gives 800 < 2000 and
    // the constants[0] value; a full timeout gives the constants[1] value. An interrupt also ends
    // the wait early and counts as woken.
    if (System.currentTimeMillis() - startTime < 2000L) {
      return (constants[0] != 0);
    }
    return (constants[1] != 0);
  }

  public static void wakeB()
  {
    if (guard != guard);
    if (pendingB)
    {
      synchronized (lock)
      {
        lock.notifyAll();
        pendingB = (constants[1] != 0);
      }
    }
  }

  /**
   * Same scheme as waitForB with a 7000 ms limit; waitForD uses 5000 ms and waitForE 10000 ms.
   */
  public static boolean waitForC()
  {
    if (guard != guard);
    pendingC = (constants[0] != 0);
    long startTime = System.currentTimeMillis();

    synchronized (lock)
    {
      try {
        long left;
        while (pendingC && (left = 7000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
      } catch (InterruptedException e) {
      }
    }
    if (System.currentTimeMillis() - startTime < 7000L) {
      return (constants[0] != 0);
    }
    return (constants[1] != 0);
  }

  public static void wakeC()
  {
    if (guard != guard);
    if (pendingC)
    {
      synchronized (lock)
      {
        lock.notifyAll();
        pendingC = (constants[1] != 0);
      }
    }
  }

  public static boolean waitForD()
  {
    if (guard != guard);
    pendingD = (constants[0] != 0);
    long startTime = System.currentTimeMillis();

    synchronized (lock)
    {
      try {
        long left;
        while (pendingD && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
      } catch (InterruptedException e) {
      }
    }
    if (System.currentTimeMillis() - startTime < 5000L) {
      return (constants[0] != 0);
    }
    return (constants[1] != 0);
  }

  public static void wakeD()
  {
    if (guard != guard);
    if (pendingD)
    {
      synchronized (lock)
      {
        lock.notifyAll();
        pendingD = (constants[1] != 0);
      }
    }
  }

  public static boolean waitForE()
  {
    if (guard != guard);
    pendingE = (constants[0] != 0);
    long startTime = System.currentTimeMillis();

    synchronized (lock)
    {
      try {
        long left;
        while (pendingE && (left = 10000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
      } catch (InterruptedException e) {
      }
    }
    if (System.currentTimeMillis() - startTime < 10000L) {
      return (constants[0] != 0);
    }
    return (constants[1] != 0);
  }

  public static void wakeE()
  {
    if (guard != guard);
    if (pendingE)
    {
      synchronized (lock)
      {
        lock.notifyAll();
        pendingE = (constants[1] != 0);
      }
    }
  }

  /**
   * Waits on lockB, so only wakeF can end this wait early; every other wake method notifies lock.
   */
  public static boolean waitForF()
  {
    if (guard != guard);
    pendingF = (constants[0] != 0);
    long startTime = System.currentTimeMillis();

    synchronized (lockB)
    {
      try {
        long left;
        while (pendingF && (left = 5000L - (System.currentTimeMillis() - startTime)) > 0) lockB.wait(left);
      } catch (InterruptedException e) {
      }
    }
    if (System.currentTimeMillis() - startTime < 5000L) {
      return (constants[0] != 0);
    }
    return (constants[1] != 0);
  }

  public static void wakeF()
  {
    if (guard != guard);
    if (pendingF)
    {
      synchronized (lockB)
      {
        lockB.notifyAll();
        pendingF = (constants[1] != 0);
      }
    }
  }

  public static void wakeAll()
  {
    if (guard != guard);

    synchronized (lock)
    {
      lock.notifyAll();
      // Notifying lock also wakes a waitForE caller, but pendingE is left unchanged, so if it is
      // still true that caller goes back to waiting until wakeE or its 10000 ms limit.
      pendingA = (constants[1] != 0);
      pendingB = (constants[1] != 0);
      pendingC = (constants[1] != 0);
      pendingD = (constants[1] != 0);
    }
  }

  public static void resetAndPause()
  {
    if (guard != guard);
    // Sets pendingA and blocks up to 2000 ms; wakeA or wakeAll ends it early, and nothing tells
    // the caller which of the two happened.
    pendingA = (constants[0] != 0);

    long startTime = System.currentTimeMillis();
    synchronized (lock)
    {
      try {
        long left;
        while (pendingA && (left = 2000L - (System.currentTimeMillis() - startTime)) > 0) lock.wait(left);
      } catch (InterruptedException e) {
      }
    }
  }

  public static void pauseShort()
  {
    if (guard != guard);

    synchronized (lock)
    {
      try {
        // Waits a flat 2000 ms with no flag, so any notifyAll on lock, from wakeA to wakeE or
        // wakeAll, ends it early.
        lock.wait(2000L);
      } catch (InterruptedException e) {
      }
    }
  }

  // Packs every four chars of the decoded data into one int.
  private static void initConstants()
  {
    if (guard != guard);
    String encoded = constantsData;
    int count = encoded.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = encoded.charAt(i * 4);
      int b1 = encoded.charAt(i * 4 + 1);
      int b2 = encoded.charAt(i * 4 + 2);
      int b3 = encoded.charAt(i * 4 + 3);
      constants[i] = (b0 << 24 | b1 << 16 | b2 << 8 | b3);
    }
  }

  static
  {
    initStrings();
    initConstants();
    // Flags start at the constants[1] value, the same value each wake leaves behind, so constants
    // must be built first.
    pendingA = (constants[1] != 0);
    pendingB = (constants[1] != 0);
    pendingC = (constants[1] != 0);
    pendingD = (constants[1] != 0);
    pendingE = (constants[1] != 0);
    lock = new Object();
    lockB = new Object();
    pendingF = (constants[1] != 0);
  }
}
