package game19;

public final class SyncGate {
   private static Object lockE;
   private static final Object lockI;
   private static boolean flagE = false;
   private static boolean flagF = false;
   private static boolean flagG = false;
   private static boolean flagH = false;
   private static boolean flagI = false;
   private static boolean flagC = false;
   private static int[] constants;
   private static String encodedConstants;
   private static int opaqueZero = 0;

   static {
      initEncoded();
      initConstants();
      // Every flag starts at constants[1] != 0, the same value the signal methods store, so before
      // any await each flag already reads as signalled.
      flagE = constants[1] != 0;
      flagF = constants[1] != 0;
      flagG = constants[1] != 0;
      flagH = constants[1] != 0;
      flagC = constants[1] != 0;
      lockE = new Object();
      lockI = new Object();
      flagI = constants[1] != 0;
   }

   public static void signalF() {
      int guard = opaqueZero;
      if(flagF) {
         synchronized(lockE) {
            lockE.notifyAll();
            flagF = constants[1] != 0;
         }
      }

   }

   // decodes an obfuscated string; returns "" when the trailing checksum does not match
   private static String decodeString(byte[] data) {
      int guard = opaqueZero;
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // true when woken before the timeout ran out
   public static boolean awaitF() {
      int guard = opaqueZero;
      // The flag is set before the lock is taken, so a signalF that lands between these steps is
      // seen by the loop's first check.
      flagF = constants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockE) {
         // An interrupt leaves the loop at once, and the result then depends only on elapsed time.
         try {
            // Each wait uses only the time left out of 2000 ms, so wake-ups meant for other flags
            // do not extend the total; for example, woken at 1200 ms with flagF unchanged, it
            // waits at most 800 ms more.
            long left;
            while (flagF && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }

      // Elapsed time decides the result, not the flag: a wake at 1500 ms gives constants[0] != 0,
      // while running the full 2000 ms gives constants[1] != 0.
      return System.currentTimeMillis() - start < 2000L?constants[0] != 0:constants[1] != 0;
   }

   public static void signalI() {
      int guard = opaqueZero;
      if(flagI) {
         synchronized(lockI) {
            lockI.notifyAll();
            flagI = constants[1] != 0;
         }
      }

   }

   /**
    * Same pattern as awaitF with a 7000 ms limit; it is ended early by signalG or signalAll.
    */
   public static boolean awaitG() {
      int guard = opaqueZero;
      flagG = constants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockE) {
         try {
            long left;
            while (flagG && (left = 7000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }

      return System.currentTimeMillis() - start < 7000L?constants[0] != 0:constants[1] != 0;
   }

   /**
    * 10000 ms limit; signalAll leaves flagC unchanged, so its notifyAll wakes this waiter only for
    * it to resume waiting.
    */
   public static boolean awaitC() {
      int guard = opaqueZero;
      flagC = constants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockE) {
         try {
            long left;
            while (flagC && (left = 10000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }

      return System.currentTimeMillis() - start < 10000L?constants[0] != 0:constants[1] != 0;
   }

   public static void signalE() {
      int guard = opaqueZero;
      if(flagE) {
         synchronized(lockE) {
            lockE.notifyAll();
            flagE = constants[1] != 0;
         }
      }

   }

   /**
    * Waits on lockI, so only signalI can end it early; signalAll neither notifies lockI nor
    * changes flagI.
    */
   public static boolean awaitI() {
      int guard = opaqueZero;
      flagI = constants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockI) {
         try {
            long left;
            while (flagI && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockI.wait(left);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }

      return System.currentTimeMillis() - start < 5000L?constants[0] != 0:constants[1] != 0;
   }

   public static void signalC() {
      int guard = opaqueZero;
      if(flagC) {
         synchronized(lockE) {
            lockE.notifyAll();
            flagC = constants[1] != 0;
         }
      }

   }

   /**
    * 5000 ms limit on lockE; it is ended early by signalH or signalAll.
    */
   public static boolean awaitH() {
      int guard = opaqueZero;
      flagH = constants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockE) {
         try {
            long left;
            while (flagH && (left = 5000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }

      return System.currentTimeMillis() - start < 5000L?constants[0] != 0:constants[1] != 0;
   }

   // packs every four chars of the encoded string into one int
   private static void initConstants() {
      int guard = opaqueZero;
      String encoded = encodedConstants;
      // The static block reads constants[0] and constants[1], so at least eight chars must decode
      // for the class to initialise.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   public static void signalG() {
      int guard = opaqueZero;
      if(flagG) {
         synchronized(lockE) {
            lockE.notifyAll();
            flagG = constants[1] != 0;
         }
      }

   }

   /**
    * Unlike the single signals it needs no flag to be set; flagC keeps its value, so a waiter in
    * awaitC that this wakes goes back to waiting.
    */
   public static void signalAll() {
      int guard = opaqueZero;
      synchronized(lockE) {
         lockE.notifyAll();
         flagE = constants[1] != 0;
         flagF = constants[1] != 0;
         flagG = constants[1] != 0;
         flagH = constants[1] != 0;
      }
   }

   public static void signalH() {
      int guard = opaqueZero;
      if(flagH) {
         synchronized(lockE) {
            lockE.notifyAll();
            flagH = constants[1] != 0;
         }
      }

   }

   /**
    * Has no flag loop, so any notifyAll on lockE, from any signal method or signalAll, ends it
    * before 2000 ms, and an interrupt ends it at once.
    */
   public static void pauseBriefly() {
      int guard = opaqueZero;
      synchronized(lockE) {
         try {
            lockE.wait(2000L);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }
   }

   /**
    * Same wait as awaitF, here on flagE with a 2000 ms limit, but it returns nothing, so callers
    * cannot tell a signal from a timeout.
    */
   public static void resetAndAwaitE() {
      int guard = opaqueZero;
      flagE = constants[0] != 0;
      long start = System.currentTimeMillis();
      synchronized(lockE) {
         try {
            long left;
            while (flagE && (left = 2000L - (System.currentTimeMillis() - start)) > 0) lockE.wait(left);
         } catch (InterruptedException e) {
            ;
         }

         ;
      }
   }

   private static void initEncoded() {
      int guard = opaqueZero;
      byte[] data = new byte[0];
      encodedConstants = decodeString(data);
   }
}
