/*
 * Runs a background loop that, while Clock.currentScreen is a World, calls sendDropItem with the
 * session's maxStack and then sleeps CommandMenu.gameSpeed milliseconds. The static block decodes
 * strings first because initNumbers packs that text into numbers, whose first entry seeds the send
 * counter. The loop ends when the screen changes, the counter reaches slotIndex, no free slots
 * remain, or the sleep is interrupted.
 */
package game8;

public class IdleTask implements Runnable {
   private ItemState session;
   private long lastSleep;
   private static String strings;
   private static int[] numbers;
   private static int guard;

   static {
      initStrings();
      initNumbers();
   }

   IdleTask(ItemState session) {
      this.session = session;
   }

   private static void initStrings() {
      if(guard != guard) {
         int current = guard;
      }

      byte[] data = new byte[]{(byte)75, (byte)52, (byte)167, (byte)110, (byte)0, (byte)0};
      strings = decodeString(data);
   }

   // Decodes the data bytes and checks them against the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int current = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // The hash is cut to 16 bits at each step. Decoded bytes {1, 2} give 1 and then 1*31+2 =
         // 33, so the two trailing bytes must be 0x00 and 0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void run() {
      if(guard != guard) {
         int current = guard;
      }

      try {
         // The counter starts at numbers[0]. With numbers[0] = 0 and slotIndex 3, three drops are
         // sent before the method returns.
         int count = numbers[0];

         do {
            if(!(Clock.currentScreen instanceof World)) {
               return;
            }

            // lastSleep starts at 0, so the first pass sends at once. Between sends the loop spins
            // without sleeping and rechecks the free slots each time.
            if(System.currentTimeMillis() - this.lastSleep >= CommandMenu.gameSpeed) {
               PacketSender.getInstance().sendDropItem(this.session.maxStack);
               Thread.sleep(CommandMenu.gameSpeed);
               this.lastSleep = System.currentTimeMillis();
               ++count;
               if(count >= this.session.slotIndex) {
                  return;
               }
            }
         } while(GameController.countFreeSlots() > 0);
      } catch (InterruptedException e) {
         ;
      }

   }

   // Packs each group of four characters into one int.
   private static void initNumbers() {
      if(guard != guard) {
         int current = guard;
      }

      String text = strings;
      int count = text.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Each char should fit in 8 bits so the four fields don't overlap. "ABCD" packs to
         // 0x41424344, and chars left over past a multiple of four are dropped.
         numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }
}
