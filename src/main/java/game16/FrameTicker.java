/*
 * Runs as a watchdog for one Task while a Game screen is active and GameLoop still reports free
 * slots. Each time CommandRouter.maxTimeLimit has passed since the last tick, it sends a cancel
 * byte for the task's sequence, sleeps for that limit, resets the timestamp and counts an attempt.
 * It returns once the count reaches the task's depth. The starting count comes from stringCodes,
 * which the static block builds by decoding a byte array and packing its characters into ints.
 */
package game16;

public class FrameTicker implements Runnable {
   private static String encodedStrings;
   private static int[] stringCodes;
   private Task task;
   private static int guardValue;
   private long lastTickTime;

   static {
      // initCodes reads the text that initStrings leaves in encodedStrings, so initStrings has to
      // run first.
      initStrings();
      initCodes();
   }

   FrameTicker(Task task) {
      this.task = task;
   }

   private static void initStrings() {
      byte length = 6;
      byte[] encoded = new byte[length];
      encoded[0] = 75;
      encoded[1] = 52;
      encoded[2] = -89;
      encoded[3] = 110;
      encodedStrings = decodeString(encoded);
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] data) {
      int guard = guardValue;
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index * 13 and one key byte, then a second key byte is
         // subtracted, all modulo 256; both key indexes wrap at 16.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // A 16-bit rolling hash: decoded bytes 1 then 2 give 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      int storedChecksum = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != storedChecksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void run() {
      int guard = guardValue;

      try {
         // The attempt count starts from the first packed code rather than from zero.
         int attempts = stringCodes[0];

         do {
            if (!(MainCanvas.activeScreen instanceof Game)) {
               return;
            }

            // lastTickTime starts at zero, so on the first pass the elapsed time is the whole
            // clock value and almost always meets the limit.
            if (System.currentTimeMillis() - this.lastTickTime >= CommandRouter.maxTimeLimit) {
               PacketSender.getInstance().sendCancelByte(this.task.sequence);
               Thread.sleep(CommandRouter.maxTimeLimit);
               this.lastTickTime = System.currentTimeMillis();
               ++attempts;
               if (attempts >= this.task.depth) {
                  return;
               }
            }
         } while(GameLoop.countFreeSlots() > 0);
      } catch (InterruptedException e) {
      }

   }

   // Packs every four characters of the decoded string into one int.
   private static void initCodes() {
      int guard = guardValue;
      String source = encodedStrings;
      int count = source.length() / 4;
      stringCodes = new int[count];

      for(int i = 0; i < count; ++i) {
         stringCodes[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }
}
