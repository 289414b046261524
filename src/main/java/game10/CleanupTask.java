/*
 * Runs one per-frame cleanup pass for a task id. It logs a message when Physics rejects the id
 * while ready, requests garbage collection, and refreshes the event screen while the network
 * client reports a connection. It then closes the frame and sets GameState.loaded from the first
 * flag. The static block decodes the message and a packed number string, then unpacks that string
 * into the flag table that run reads.
 */
package game10;

public class CleanupTask implements Runnable
{

   CleanupTask(int taskId) {
      this.taskId = taskId;
   }

   @Override
   public final void run() {
      do { if(guard != 0) guard = guard; } while(false);

      // Any exception from the check or the logging is dropped, so the rest of the pass still
      // runs.
      try {
         if(!Physics.check(this.taskId) && Physics.isReady()) {
            GameLoop.log(logMessage);
         }
      } catch (Exception e) {
      }

      System.gc();
      if(NetworkClient.update().connected) {
         World.eventScreen().update();
      }

      // The frame is finished only after the network refresh, and loaded becomes true when
      // flags[0] is non-zero.
      GameState.finishFrame();
      GameState.loaded = flags[0] != 0;
   }

   private static void initStrings() {
      do { if(guard != 0) guard = guard; } while(false);
      logMessage = decodeString(new byte[]{});
      byte[] data = new byte[6];
      data[0] = 32;
      data[1] = -98;
      data[2] = -25;
      data[3] = -73;
      encodedNumbers = decodeString(data);
   }

   // Unpacks the flag table: every four chars form one big-endian int.
   private static void initFlags() {
      do { if(guard != 0) guard = guard; } while(false);
      String encoded = encodedNumbers;
      // Integer division drops trailing chars that do not fill a group of four; for example, chars
      // 0, 0, 1, 2 give 258.
      flags = new int[encoded.length() / 4];

      for(int i = 0; i < flags.length; ++i) {
         flags[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes carry a 16-bit checksum of the result.
   private static String decodeString(byte[] data) {
      do { if(guard != 0) guard = guard; } while(false);
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         // Checksum example: decoded bytes 1 then 2 give 1, then 1*31+2 = 33, so the trailing pair
         // must be 0x00, 0x21.
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static String logMessage;
   private static String encodedNumbers;
   private final int taskId;
   private static int[] flags;
   private static int guard;

   static {
      // initStrings must run first, because initFlags reads encodedNumbers and calls length() on
      // it.
      initStrings();
      initFlags();
   }
}
