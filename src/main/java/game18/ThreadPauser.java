package game18;

public final class ThreadPauser {
   private static int opaqueGuard;
   private static String encodedText;
   public static boolean enabled;
   private static boolean pendingFlaggedWait;
   private static boolean pendingThreeSecondWait;
   public static boolean pendingSave;
   private static int[] data;
   private static Object lock = new Object();
   private static boolean pendingLoad;

   public static void wakeFlagged() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (pendingFlaggedWait) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pendingFlaggedWait = data[1] != 0;
      }
   }

   public static void wakeSave() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (pendingSave) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pendingSave = data[1] != 0;
      }
   }

   public static void wakeThreeSecondWait() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (pendingThreeSecondWait) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pendingThreeSecondWait = data[1] != 0;
      }
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = {};

      for(int i = 0; i < len; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int calc = 0;

      for(int j = 0; j < len; ++j) {
         calc = calc * 31 + (decoded[j] & 255) & '\uffff';
      }

      int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (calc != checksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Returns whether the wait was ended by a notify before the timeout.
   public static boolean waitShortSignal() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      pendingSave = data[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lock) {
         try {
            lock.wait(350L);
         } catch (InterruptedException e) {
            ;
         }
      }

      long elapsed = System.currentTimeMillis() - start;
      boolean signaled;
      if (elapsed < 350L) {
         signaled = data[0] != 0;
      } else {
         signaled = data[1] != 0;
      }

      return signaled;
   }

   public static void waitThreeSeconds() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      pendingThreeSecondWait = data[0] != 0;
      synchronized(lock) {
         try {
            lock.wait(3000L);
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      encodedText = decodeString(new byte[]{});
   }

   // Returns whether the wait was ended by a notify before the timeout.
   public static boolean waitSevenSeconds() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      long start = System.currentTimeMillis();
      synchronized(lock) {
         try {
            lock.wait(7000L);
         } catch (InterruptedException e) {
            ;
         }
      }

      long elapsed = System.currentTimeMillis() - start;
      boolean signaled;
      if (elapsed < 7000L) {
         signaled = data[0] != 0;
      } else {
         signaled = data[1] != 0;
      }

      return signaled;
   }

   // Unpacks the constant table: every four chars of the encoded text form one int.
   private static void initNumbers() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      int numberCount = encodedText.length() / 4;
      data = new int[numberCount];

      for(int i = 0; i < numberCount; ++i) {
         data[i] = encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3);
      }

   }

   public static void waitFor(long ms) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      synchronized(lock) {
         try {
            lock.wait(ms);
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   public static void waitTwoSeconds() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   public static void waitFlagged() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      pendingFlaggedWait = data[0] != 0;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   public static void waitLoad() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      pendingLoad = data[0] != 0;
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   // Returns whether the wait was ended by a notify before the timeout.
   public static boolean waitCheckElapsed() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      long start = System.currentTimeMillis();
      synchronized(lock) {
         try {
            lock.wait(2000L);
         } catch (InterruptedException e) {
            ;
         }
      }

      long elapsed = System.currentTimeMillis() - start;
      boolean signaled;
      if (elapsed < 2000L) {
         signaled = data[0] != 0;
      } else {
         signaled = data[1] != 0;
      }

      return signaled;
   }

   public static void wakeLoad() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (pendingLoad) {
         synchronized(lock) {
            lock.notifyAll();
         }

         pendingLoad = data[1] != 0;
      }
   }

   static {
      initStrings();
      initNumbers();
      enabled = data[1] != 0;
      pendingSave = data[1] != 0;
      pendingFlaggedWait = data[1] != 0;
      pendingLoad = data[1] != 0;
      pendingThreeSecondWait = data[1] != 0;
   }
}
