/*
 * Lets threads pause on one shared monitor, either for a fixed time or for a time the caller
 * gives, and lets other threads cut those pauses short. Each named wait sets its own pending flag
 * before it blocks. The matching signal method calls notifyAll only while that flag is set, then
 * clears it. Because every wait uses the same lock, any signal wakes every thread blocked here,
 * whichever wait it entered. The boolean-returning waits compare elapsed wall-clock time with
 * their timeout to tell an early wake from an expiry.
 */
package game17;

public final class DelayUtil {
  /**
   * Single monitor for every wait and notifyAll here; wait and notify must be called on the object
   * whose lock is held, so these must stay the same object.
   */
  private static final Object lock;
  /**
   * Set once at class load from the pool; nothing in this class reads it again.
   */
  public static boolean ready;
  public static boolean shortWaitPending;
  private static boolean firstWaitPending;
  private static boolean secondWaitPending;
  private static boolean longWaitPending;
  private static String poolString;
  private static int opaqueValue;
  private static int[] opaquePoolInts;

  static {
    // Order matters: varPoolInts packs poolString, which initStrings fills, and every flag below
    // reads opaquePoolInts.
    initStrings();
    varPoolInts();
    ready = opaquePoolInts[1] != 0;
    shortWaitPending = opaquePoolInts[1] != 0;
    firstWaitPending = opaquePoolInts[1] != 0;
    secondWaitPending = opaquePoolInts[1] != 0;
    longWaitPending = opaquePoolInts[1] != 0;
    lock = new Object();
  }

  public static void signalFirstWait() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Notifies only when a waitFirst caller has raised the flag, so a signal with no pending first
    // wait does nothing.
    if(firstWaitPending) {
      synchronized(lock) {
        lock.notifyAll();
      }

      // Cleared outside the lock after notifying, so later signals are ignored until waitFirst
      // raises the flag again.
      firstWaitPending = opaquePoolInts[1] != 0;
    }
  }

  public static void signalShortWait() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Same pattern as signalFirstWait, keyed to the flag that waitShort raises.
    if(shortWaitPending) {
      synchronized(lock) {
        lock.notifyAll();
      }

      shortWaitPending = opaquePoolInts[1] != 0;
    }
  }

  public static void signalLongWait() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Same pattern, keyed to the flag that waitLong raises.
    if(longWaitPending) {
      synchronized(lock) {
        lock.notifyAll();
      }

      longWaitPending = opaquePoolInts[1] != 0;
    }
  }

  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // The last two input bytes hold the checksum and the rest is payload, so an input of n bytes
    // yields n - 2 decoded bytes.
    int plainLength = encoded.length - 2;
    byte[] plainBytes = new byte[plainLength];
    byte[] key = new byte[]{};
    int i;
    for(i = 0; i < plainLength; i++) {
      int t = encoded[i] & 0xFF;
      // Position-dependent mask: for i = 20, 20 * 13 = 260, which the mask turns into 4.
      int k1 = (i * 13) & 0xFF;
      int k2 = key[(i * 7 + 3) & (16 - 1)] & 0xFF;
      int decrypted = t ^ k1 ^ k2;
      int subKey = key[i & (16 - 1)] & 0xFF;
      // The subtraction is masked to 0..255, so it wraps instead of going negative: 3 - 10 gives
      // 249.
      plainBytes[i] = ((byte) ((decrypted - subKey) & 0xFF));
    }

    i = 0;

    int sum;
    for(sum = 0; i < plainLength; i++) {
      // Rolling hash kept to 16 bits: for decoded bytes 65 then 66 it goes 65, then 65 * 31 + 66 =
      // 2081.
      sum = (sum * 31 + (plainBytes[i] & 0xFF)) & 0xFFFF;
    }

    // Read high byte first: trailing bytes 0x08, 0x21 give 0x0821 = 2081, matching the example
    // above.
    int expected = (encoded[plainLength] & 0xFF) << 8 | (encoded[plainLength + 1] & 0xFF);
    if(sum != expected) {
      return "";
    } else {
      try {
        return new String(plainBytes, 0, plainLength, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  // Returns true when woken before the 350 ms timeout.
  public static boolean waitShort() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // The flag is raised before blocking so that signalShortWait will notify. The wait ends early
    // on notifyAll, on an interrupt (swallowed here) or on a spurious wake.
    shortWaitPending = opaquePoolInts[0] != 0;
    long startMillis = System.currentTimeMillis();
    synchronized(lock) {
      try {
        lock.wait(350L);
      } catch (InterruptedException e) {}

    }

    long elapsed = System.currentTimeMillis() - startMillis;
    // A wake after, say, 120 ms gives the first result; a full 350 ms or more gives the second. An
    // interrupt also counts as early.
    if(elapsed < 350L) {
      return opaquePoolInts[0] != 0;
    } else {
      return opaquePoolInts[1] != 0;
    }
  }

  public static void waitLong() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Lets signalLongWait notify; this wait returns nothing, so a caller cannot tell a wake from
    // the 3000 ms expiry.
    longWaitPending = opaquePoolInts[0] != 0;
    synchronized(lock) {
      try {
        lock.wait(3000L);
      } catch (InterruptedException e) {}

    }
  }

  private static void initStrings() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    poolString = decodeString(new byte[]{});
  }

  // Packs every four chars of the pool string into one int.
  private static void varPoolInts() {
    if(opaqueValue != opaqueValue) {
      return;
    }
    String pool = poolString;
    int count = pool.length() / 4;
    opaquePoolInts = new int[count];
    for(int i = 0; i < count; i++) {
      // Four chars become one int with the first char in the top byte: codes 0, 0, 1, 44 give 256
      // + 44 = 300. Leftover chars beyond a multiple of four are dropped.
      opaquePoolInts[i] = pool.charAt(i * 4) << 24 | pool.charAt(i * 4 + 1) << 16 | pool.charAt(i * 4 + 2) << 8 | pool.charAt(i * 4 + 3);
    }
  }

  public static void waitFor(long millis) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    synchronized(lock) {
      try {
        // Object.wait(0) blocks until notified with no timeout, and a negative value makes wait
        // throw IllegalArgumentException, which is not caught here.
        lock.wait(millis);
      } catch (InterruptedException e) {}

    }
  }

  public static void waitDefault() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Raises no flag, so it ends early only when a signal fires for some other wait's flag.
    synchronized(lock) {
      try {
        lock.wait(2000L);
      } catch (InterruptedException e) {}

    }
  }

  public static void waitFirst() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    firstWaitPending = opaquePoolInts[0] != 0;
    synchronized(lock) {
      try {
        lock.wait(2000L);
      } catch (InterruptedException e) {}

    }
  }

  public static void waitSecond() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    secondWaitPending = opaquePoolInts[0] != 0;
    synchronized(lock) {
      try {
        lock.wait(2000L);
      } catch (InterruptedException e) {}

    }
  }

  public static boolean waitSevenSeconds() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Raises no flag of its own; like waitDefault, it is woken early only by another wait's
    // signal.
    long startMillis = System.currentTimeMillis();
    synchronized(lock) {
      try {
        lock.wait(7000L);
      } catch (InterruptedException e) {}

    }

    long elapsed = System.currentTimeMillis() - startMillis;
    // The same early-versus-expired test as waitShort, with a 7000 ms limit.
    if(elapsed < 7000L) {
      return opaquePoolInts[0] != 0;
    } else {
      return opaquePoolInts[1] != 0;
    }
  }

  public static boolean waitTwoSeconds() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    long startMillis = System.currentTimeMillis();
    synchronized(lock) {
      try {
        lock.wait(2000L);
      } catch (InterruptedException e) {}

    }

    long elapsed = System.currentTimeMillis() - startMillis;
    // The same test again, with a 2000 ms limit.
    if(elapsed < 2000L) {
      return opaquePoolInts[0] != 0;
    } else {
      return opaquePoolInts[1] != 0;
    }
  }

  public static void signalSecondWait() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Same pattern as the other signals, keyed to the flag that waitSecond raises.
    if(secondWaitPending) {
      synchronized(lock) {
        lock.notifyAll();
      }

      secondWaitPending = opaquePoolInts[1] != 0;
    }
  }
}
