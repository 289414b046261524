/*
 * Lets threads wait, with a time limit, for a signal on one of six flags. Each wait method sets
 * its flag from intConstants[0] and waits on a monitor while that flag is true and time remains.
 * The matching release method, if the flag is true, sets it from intConstants[1] and calls
 * notifyAll. Flag E uses lockB and the others share lockA, so a notifyAll on lockA wakes every
 * lockA waiter; each one rechecks its own flag and waits again for the time left. releaseAll
 * resets flags A to D but does not touch E or F.
 */
package game13;

public final class ThreadGate {

   private static boolean notifyFlagA;
   private static boolean notifyFlagB;
   private static boolean notifyFlagC;

   private static int guard;
   private static boolean notifyFlagD;
   private static boolean notifyFlagE;
   private static boolean notifyFlagF;
   private static int[] intConstants;
   private static String constantsData;

   static {
      // initStrings must run before decodeConstants, and every flag is set from intConstants, so
      // this order is needed.
      initStrings();

      decodeConstants();
      notifyFlagD = intConstants[1] != 0;
      notifyFlagA = intConstants[1] != 0;
      notifyFlagB = intConstants[1] != 0;
      notifyFlagC = intConstants[1] != 0;
      notifyFlagF = intConstants[1] != 0;
      lockA = new Object();
      lockB = new Object();
      notifyFlagE = intConstants[1] != 0;
   }

   private static Object lockA;
   private static final Object lockB;

   /**
    * Flag A is checked before the lock is taken; the notify and the reset happen while holding
    * lockA.
    */
   public static void releaseFlagA() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(notifyFlagA) {
         synchronized(lockA) {
            lockA.notifyAll();
            notifyFlagA = intConstants[1] != 0;
         }
      }

   }

   /**
    * The last two bytes are a big-endian checksum over the unmixed bytes; on a mismatch or a
    * failed UTF-8 conversion, an empty string is returned.
    */
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255));
      }

      // i is reused as the checksum of the decoded bytes
      i = 0;

      for(int j = 0; j < length; ++j) {
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Waits up to 2000 ms in total; after each wakeup the time left is recomputed from start, e.g.
    * woken at 1500 ms it waits at most 500 more. An interrupt ends the wait. The result depends
    * only on elapsed time: intConstants[0] != 0 if under 2000 ms, otherwise intConstants[1] != 0.
    */
   public static boolean waitFlagA() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      notifyFlagA = intConstants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockA) {
         try {
            long left;
            while (notifyFlagA && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
         } catch (InterruptedException e) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 2000L?intConstants[0] != 0:intConstants[1] != 0;
   }

   /**
    * Uses lockB, the monitor waitFlagE waits on, so it wakes no lockA waiter.
    */
   public static void releaseFlagE() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(notifyFlagE) {
         synchronized(lockB) {
            lockB.notifyAll();
            notifyFlagE = intConstants[1] != 0;
         }
      }

   }

   /**
    * Same pattern with a 7000 ms limit on lockA, so releases of other lockA flags wake it before
    * it rechecks flag B.
    */
   public static boolean waitFlagB() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      notifyFlagB = intConstants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockA) {
         try {
            long left;
            while (notifyFlagB && (left = 7000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
         } catch (InterruptedException e) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 7000L?intConstants[0] != 0:intConstants[1] != 0;
   }

   /**
    * Same pattern with a 10000 ms limit on lockA.
    */
   public static boolean waitFlagF() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      notifyFlagF = intConstants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockA) {
         try {
            long left;
            while (notifyFlagF && (left = 10000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
         } catch (InterruptedException e) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 10000L?intConstants[0] != 0:intConstants[1] != 0;
   }

   public static void releaseFlagD() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(notifyFlagD) {
         synchronized(lockA) {
            lockA.notifyAll();
            notifyFlagD = intConstants[1] != 0;
         }
      }

   }

   /**
    * The only waiter on lockB, with a 5000 ms limit; releaseAll does not reset flag E.
    */
   public static boolean waitFlagE() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      notifyFlagE = intConstants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockB) {
         try {
            long left;
            while (notifyFlagE && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockB.wait(left);
         } catch (InterruptedException e) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 5000L?intConstants[0] != 0:intConstants[1] != 0;
   }

   public static void releaseFlagF() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(notifyFlagF) {
         synchronized(lockA) {
            lockA.notifyAll();
            notifyFlagF = intConstants[1] != 0;
         }
      }

   }

   /**
    * Same pattern with a 5000 ms limit on lockA.
    */
   public static boolean waitFlagC() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      notifyFlagC = intConstants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockA) {
         try {
            long left;
            while (notifyFlagC && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
         } catch (InterruptedException e) {
            ;
         }
      }

      return System.currentTimeMillis() - start < 5000L?intConstants[0] != 0:intConstants[1] != 0;
   }

   /**
    * Packs four chars into one int, first char highest, dropping any leftover chars.
    */
   private static void decodeConstants() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      String data = constantsData;
      int count = data.length() / 4;
      intConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         intConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   public static void releaseFlagB() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(notifyFlagB) {
         synchronized(lockA) {
            lockA.notifyAll();
            notifyFlagB = intConstants[1] != 0;
         }
      }

   }

   /**
    * Wakes every lockA waiter without checking any flag and resets flags A to D. A waiter on flag
    * F wakes, rechecks F, and waits again while F is still true.
    */
   public static void releaseAll() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      synchronized(lockA) {
         lockA.notifyAll();
         notifyFlagD = intConstants[1] != 0;
         notifyFlagA = intConstants[1] != 0;
         notifyFlagB = intConstants[1] != 0;
         notifyFlagC = intConstants[1] != 0;
      }
   }

   public static void releaseFlagC() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      if(notifyFlagC) {
         synchronized(lockA) {
            lockA.notifyAll();
            notifyFlagC = intConstants[1] != 0;
         }
      }

   }

   /**
    * A timed wait of up to 2000 ms on lockA with no flag, so any notifyAll on lockA or an
    * interrupt ends it early.
    */
   public static void awaitA() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      synchronized(lockA) {
         try {
            lockA.wait(2000L);
         } catch (InterruptedException e) {
            ;
         }
      }
   }

   /**
    * Like waitFlagA but for flag D, and returns nothing, so a caller cannot tell a release from a
    * timeout.
    */
   public static void armAndAwaitD() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      notifyFlagD = intConstants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockA) {
         try {
            long left;
            while (notifyFlagD && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockA.wait(left);
         } catch (InterruptedException e) {
            ;
         }
      }
   }

   /**
    * Sets constantsData, which decodeConstants reads next.
    */
   private static void initStrings() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      constantsData = decodeString(new byte[]{});
   }
}
