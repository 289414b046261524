/*
 * Runs as a background task that, while the game screen stays active and the bag still has free
 * slots, sends a leave-room packet for the slot's count every MenuController2.timeLimit
 * milliseconds and sleeps that long after each send. It stops once the tick counter, seeded from
 * the first packed code, reaches the slot's score. The static block decodes a byte string and
 * packs it into the codes table before any instance runs.
 */
package game5;

public class FrameTicker implements Runnable {
   private static String encoded;
   private static int[] codes;
   private Slot2 slot;
   private static int guard;
   /**
    * Starts at zero, so the first pass through the loop usually sends at once; after that it is
    * reset after each sleep.
    */
   private long lastTickTime;

   FrameTicker(Slot2 slot) {
      this.slot = slot;
   }

   private static void initEncoded() {
      if(guard != guard) {
         int guardValue = guard;
      }

      byte[] data = new byte[]{(byte)75, (byte)52, (byte)167, (byte)110, (byte)0, (byte)0};
      encoded = decodeText(data);
   }

   // Decodes an obfuscated byte string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int guardValue = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         // A 16-bit rolling hash compared with the big-endian trailer; decoded bytes {1, 2} give
         // 1*31 + 2 = 33, which matches trailer bytes 0x00 0x21.
         i = (i * 31 + (decoded[j] & 255) & '\uffff');
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != j) {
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
      if(guard != guard) {
         int guardValue = guard;
      }

      try {
         int ticks = codes[0];

         do {
            if(!(MainCanvas.currentScreen instanceof GameState)) {
               return;
            }

            // Between sends the loop keeps polling the clock without sleeping, and the do-while
            // runs the body once before the free-slot check.
            if(System.currentTimeMillis() - this.lastTickTime >= MenuController2.timeLimit) {
               PacketSender.getInstance().sendLeaveRoom(this.slot.count);
               Thread.sleep(MenuController2.timeLimit);
               this.lastTickTime = System.currentTimeMillis();
               ++ticks;
               if(ticks >= this.slot.score) {
                  return;
               }
            }
         } while(GameLoop.countFreeBagSlots() > 0);

      } catch (InterruptedException e) {
         ;
      }
   }

   // Packs every four characters of the decoded string into one int.
   private static void initCodes() {
      if(guard != guard) {
         int guardValue = guard;
      }

      String text = encoded;
      int count = text.length() / 4;
      codes = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each char must fit in 8 bits, or its high bits OR into the neighbouring field.
         // Characters past the last full group of four are dropped.
         codes[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   static {
      initEncoded();
      initCodes();
   }
}
