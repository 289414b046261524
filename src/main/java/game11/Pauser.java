/*
 * Timed pauses on one shared lock, some of which another thread can cut short. Each wait method
 * blocks on the lock for a fixed or given time. The primary, secondary, short and long waits first
 * set their own pending flag; the matching release method notifies only while that flag is set,
 * then clears it. waitTwoSecondsFlag, waitShortFlag and waitSevenSeconds compare elapsed time with
 * the timeout to tell an early wake-up from a full wait.
 */
package game11;

public final class Pauser
{
  /**
   * Every wait and release uses this one object, so any release wakes every thread then waiting in
   * this class, not only the matching wait.
   */
  private static Object lock;
  public static boolean flag;
  public static boolean shortWaitPending;
  private static boolean primaryWaitPending;
  private static boolean secondaryWaitPending;
  private static boolean longWaitPending;
  private static int[] intTablePauser;
  
  static
  {
    Pauser.initTextPauser();
    Pauser.initIntTablePauser();
    // All flags start from the same table value that the release methods later reset them to.
    boolean defaultFlag = Pauser.intTablePauser[1] != 0;
    Pauser.flag = defaultFlag;
    Pauser.shortWaitPending = defaultFlag;
    Pauser.primaryWaitPending = defaultFlag;
    Pauser.secondaryWaitPending = defaultFlag;
    Pauser.longWaitPending = defaultFlag;
    Pauser.lock = new Object();
  }

  public static void waitTwoSeconds()
  {
    synchronized (Pauser.lock)
    {
      try
      {
        // An interrupt ends the pause early and is swallowed, so the caller cannot tell it from a
        // full wait.
        Pauser.lock.wait(2000L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
  }

  public static void waitMillis(long millis)
  {
    synchronized (Pauser.lock)
    {
      try
      {
        // Zero waits until notified with no timeout; a negative value makes Object.wait throw
        // IllegalArgumentException, which the catch below does not handle.
        Pauser.lock.wait(millis);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
  }

  // Returns true when the wait was ended early by a notify
  public static boolean waitTwoSecondsFlag()
  {
    long start = System.currentTimeMillis();
    synchronized (Pauser.lock)
    {
      try
      {
        Pauser.lock.wait(2000L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
    // Any return before the timeout counts as early, including an interrupt or a release meant for
    // another wait; a notify after 500 ms gives 500 < 2000 and the first table value.
    if (System.currentTimeMillis() - start < 2000L)
      return Pauser.intTablePauser[0] != 0;
    return Pauser.intTablePauser[1] != 0;
  }

  public static boolean waitShortFlag()
  {
    // Set before taking the lock, so releaseShortWait can act once this wait has started.
    Pauser.shortWaitPending = Pauser.intTablePauser[0] != 0;
    long start = System.currentTimeMillis();
    synchronized (Pauser.lock)
    {
      try
      {
        Pauser.lock.wait(350L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
    if (System.currentTimeMillis() - start < 350L)
    {
      return Pauser.intTablePauser[0] != 0;
    }
    return Pauser.intTablePauser[1] != 0;
  }

  public static void waitTwoSecondsPrimary()
  {
    Pauser.primaryWaitPending = Pauser.intTablePauser[0] != 0;
    synchronized (Pauser.lock)
    {
      try
      {
        Pauser.lock.wait(2000L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
  }

  public static void waitTwoSecondsSecondary()
  {
    Pauser.secondaryWaitPending = Pauser.intTablePauser[0] != 0;
    synchronized (Pauser.lock)
    {
      try
      {
        Pauser.lock.wait(2000L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
  }

  public static void waitThreeSeconds()
  {
    Pauser.longWaitPending = Pauser.intTablePauser[0] != 0;
    synchronized (Pauser.lock)
    {
      try
      {
        Pauser.lock.wait(3000L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
  }

  public static boolean waitSevenSeconds()
  {
    long start = System.currentTimeMillis();
    synchronized (Pauser.lock)
    {
      try
      {
        Pauser.lock.wait(7000L);
      }
      catch (InterruptedException ie)
      {
        
      }
    }
    if (System.currentTimeMillis() - start < 7000L)
      return Pauser.intTablePauser[0] != 0;
    return Pauser.intTablePauser[1] != 0;
  }

  public static void releaseSecondaryWait()
  {
    // Does nothing unless waitTwoSecondsSecondary has set the flag since the last release.
    if (Pauser.secondaryWaitPending)
    {
      synchronized (Pauser.lock)
      {
        Pauser.lock.notifyAll();
      }
      // Cleared after notifying, so a repeated release is ignored until the next secondary wait.
      Pauser.secondaryWaitPending = Pauser.intTablePauser[1] != 0;
    }
  }

  public static void releasePrimaryWait()
  {
    if (Pauser.primaryWaitPending)
    {
      synchronized (Pauser.lock)
      {
        Pauser.lock.notifyAll();
      }
      Pauser.primaryWaitPending = Pauser.intTablePauser[1] != 0;
    }
  }

  public static void releaseShortWait()
  {
    if (Pauser.shortWaitPending)
    {
      synchronized (Pauser.lock)
      {
        Pauser.lock.notifyAll();
      }
      Pauser.shortWaitPending = Pauser.intTablePauser[1] != 0;
    }
  }

  public static void releaseLongWait()
  {
    if (Pauser.longWaitPending)
    {
      synchronized (Pauser.lock)
      {
        Pauser.lock.notifyAll();
      }
      Pauser.longWaitPending = Pauser.intTablePauser[1] != 0;
    }
  }

  private static String decodeTextPauser(byte[] encoded)
  {
    int ciphertextLength = encoded.length - 2;
    byte[] plaintext = new byte[ciphertextLength];
    byte[] keyXor1 = new byte[] {};

    for (int idx = 0; idx < plaintext.length; ++idx)
    {
      int value = encoded[idx] & 255;
      value ^= idx * 13 & 255;
      value ^= keyXor1[idx * 7 + 3 & 15] & 255;
      value -= keyXor1[idx & 15] & 255;
      plaintext[idx] = (byte) (value & 255);
    }

    int checksum = 0;
    for (int idx = 0; idx < plaintext.length; ++idx)
    {
      checksum = checksum * 31 + (plaintext[idx] & 255) & 65535;
    }

    int top = encoded[ciphertextLength] & 255;
    int bottom = encoded[ciphertextLength + 1] & 255;
    int tag = top << 8 | bottom;

    if (checksum != tag)
      return "";

    try
    {
      return new String(plaintext, 0, ciphertextLength, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  private static void initTextPauser()
  {
    encodedIntTextPauser = Pauser.decodeTextPauser(new byte[0]);
  }

  /**
   * No initialiser, so the value initTextPauser set in the static block stays.
   */
  private static String encodedIntTextPauser;

  /**
   * Four characters per int, extra characters dropped, as in the other classes.
   */
  private static void initIntTablePauser()
  {
    String source = Pauser.encodedIntTextPauser;
    int count = source.length() / 4;
    Pauser.intTablePauser = new int[count];

    for (int i = 0; i < count; ++i)
    {
      int base = i * 4;
      int b0 = source.charAt(base) << 24;
      int b1 = source.charAt(base + 1) << 16;
      int b2 = source.charAt(base + 2) << 8;
      int b3 = source.charAt(base + 3);
      Pauser.intTablePauser[i] = b0 | b1 | b2 | b3;
    }
  }
}
