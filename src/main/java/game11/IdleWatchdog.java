/*
 * Runs a background thread that watches for inactivity: start records the current time and
 * launches one polling thread, stop clears the running flag and the timestamp, and run polls every
 * five seconds until it is stopped, interrupted, or the canvas reaches the world's current screen.
 * Once thirty seconds pass since the recorded time, it writes one packed constant into four World
 * status bytes, stops itself and may start the DebugLog worker. The flags are static and volatile
 * so the polling thread sees what start and stop write, and start and stop share the class lock.
 */
package game11;

public final class IdleWatchdog implements Runnable {
   /**
    * Millisecond timestamp that the idle interval is measured from; start sets it to the current
    * time and stop zeroes it.
    */
   private static volatile long lastActivity;
   private static int guard;
   private static String encodedText;
   private static volatile boolean running;
   private static int[] constants;
   private static Thread watchdogThread;

   public static synchronized void start() {
      if (guard != guard) {
         int guardValue = guard;
      }

      lastActivity = System.currentTimeMillis();
      running = constants[0] != 0;
      // Only one polling thread is kept: a thread that is still alive, even one sleeping after
      // stop, is reused, and it keeps looping if running is set again before it wakes.
      if (watchdogThread == null || !watchdogThread.isAlive()) {
         watchdogThread = new Thread(new IdleWatchdog());
         watchdogThread.start();
      }

   }

   public static synchronized void stop() {
      if (guard != guard) {
         int guardValue = guard;
      }

      // The thread is not interrupted; the loop notices the cleared flag after its current
      // five-second sleep.
      running = constants[1] != 0;
      lastActivity = 0L;
   }

   @Override
   public void run() {
      if (guard != guard) {
         int guardValue = guard;
      }

      while(running) {
         try {
            Thread.sleep(5000L);
         } catch (InterruptedException e) {
            break;
         }

         // Checked again after sleeping so a stop during the sleep ends the loop before it acts on
         // a stale timestamp.
         if (!running) {
            break;
         }

         if (GameCanvas.currentScreen == World.currentScreenId) {
            stop();
            break;
         }

         // Polling in 5 s steps means the idle action fires 30 to 35 s after the timestamp; e.g.
         // with the timestamp at 1000 ms and checks at 6000, 11000 and so on, the check at 31000
         // ms sees 30000 and fires.
         if (System.currentTimeMillis() - lastActivity >= 30000L) {
            try {
               // Any failure writing the status bytes is swallowed so that stop still runs.
               World.statusA = (byte)constants[2];
               World.statusB = (byte)constants[2];
               World.statusC = (byte)constants[2];
               World.statusD = (byte)constants[2];
            } catch (Throwable e) {
            }

            stop();

            try {
               // The constant that is tested depends on whether GameLoop has a screen; the worker
               // starts only when that constant is nonzero, the player is enabled and no DebugLog
               // session is active, and the loop ends whether or not this throws.
               if ((GameLoop.currentScreen != null ? constants[0] : constants[1]) != 0 && Player.enabled && !DebugLog.sessionActive) {
                  DebugLog.startWorker();
               }
               break;
            } catch (Throwable e) {
            }
            break;
         }
      }

   }

   private static void initEncodedText() {
      if (guard != guard) {
         int guardValue = guard;
      }

      byte[] encodedBytes = new byte[18];
      encodedBytes[0] = 33;
      encodedBytes[1] = -127;
      encodedBytes[2] = 89;
      encodedBytes[3] = 86;
      encodedBytes[4] = 50;
      encodedBytes[5] = -100;
      encodedBytes[6] = -42;
      encodedBytes[8] = 13;
      encodedBytes[9] = 98;
      encodedBytes[10] = 92;
      encodedBytes[11] = -77;
      encodedBytes[12] = 96;
      encodedBytes[13] = -115;
      encodedBytes[14] = 45;
      encodedBytes[15] = -26;
      encodedBytes[16] = 125;
      encodedBytes[17] = -15;
      encodedText = decodeString(encodedBytes);
   }

   // Each group of four chars is packed into one int.
   private static void loadConstants() {
      if (guard != guard) {
         int guardValue = guard;
      }

      String text = encodedText;
      // Characters after the last full group of four are ignored; e.g. chars 0, 0, 1, 44 pack to
      // (1 << 8) | 44 = 300.
      int count = text.length() / 4;
      constants = new int[count];

      for(int j = 0; j < count; ++j) {
         constants[j] = text.charAt(j * 4) << 24 | text.charAt(j * 4 + 1) << 16 | text.charAt(j * 4 + 2) << 8 | text.charAt(j * 4 + 3);
      }

   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] bytes) {
      if (guard != guard) {
         int guardValue = guard;
      }

      int len = bytes.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for(int j = 0; j < len; ++j) {
         // Each byte is XORed with its index times 13 and with one key byte, and then a second key
         // byte is subtracted, all modulo 256.
         decoded[j] = (byte)(((bytes[j] & 255) ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
      }

      // The hash multiplies by 31 and keeps 16 bits; e.g. decoded bytes 65, 66 give 65 * 31 + 66 =
      // 2081, which matches trailing bytes 8 and 33.
      int hash = 0;

      for(int k = 0; k < len; ++k) {
         hash = hash * 31 + (decoded[k] & 255) & '\uffff';
      }

      if (hash != ((bytes[len] & 255) << 8 | bytes[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // Order matters: loadConstants reads encodedText, and the running flag as well as start and
      // stop all index the constants array.
      initEncodedText();
      loadConstants();
      running = constants[1] != 0;
      lastActivity = 0L;
   }
}
