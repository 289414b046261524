/*
 * Sends a creature's count to PacketSender on a timed loop, as a Runnable. The static initializer
 * builds packedString first and then lookupTable from it. run() takes its starting counter from
 * that table. Each send is followed by a sleep of GameMenu.saveInterval. The task ends when the
 * screen stops being a Game, when no free slots remain, when the counter reaches owner.cost, or
 * when the sleep is interrupted.
 */
package game18;

/**
 * Envia periodicamente owner.count ao PacketSender enquanto a tela atual for Game
 * e GameLoop.countFreeSlots() for positivo, até o contador atingir owner.cost.
 */
public class PollingTask implements Runnable {
    private static String packedString;
    private static int[] lookupTable;
    private Creature owner;
    private static int opaqueGuard;
    /**
     * Starts at 0, so the first elapsed-time check in run() passes unless saveInterval exceeds the
     * current time in milliseconds.
     */
    private long lastTickTime;

   static {
      // Order matters: initLookupTable reads packedString, so calling it first would throw a
      // NullPointerException on source.length().
      initPackedString();
      initLookupTable();
   }

   PollingTask(Creature owner) {
      this.owner = owner;
   }

   private static void initPackedString() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      byte[] data = new byte[]{(byte)75, (byte)52, (byte)167, (byte)110, (byte)0, (byte)0};
      packedString = decodeString(data);
   }

   private static String decodeString(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The last two bytes are a 16-bit checksum; only the bytes before them are payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int value;
      for(value = 0; value < length; ++value) {
         // Each payload byte is XORed with 13 times its index and with one key byte, then has
         // another key byte subtracted, all masked to 8 bits.
         decoded[value] = (byte)(((data[value] & 255) ^ (13 * value & 255) ^ (key[(7 * value + 3) & 15] & 255)) - (key[value & 15] & 255) & 255);
      }

      value = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash times 31, masked to 16 bits; for payload bytes 1 and 2 it goes 1, then 31
         // + 2 = 33.
         value = value * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The checksum is read big-endian from the two trailing bytes; on a mismatch the method
      // returns an empty string instead of the text.
      int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
      if(value != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void run() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         // The counter's start comes from the table, not from 0.
         int count = lookupTable[0];  // valor inicial do contador

         do {
            if (!(GameCanvas.currentScreen instanceof Game)) {
               return;
            }
            // lastTickTime is stamped after the sleep, so the next check fails until another full
            // interval passes, and the loop keeps re-testing the screen and free slots meanwhile.
            if (System.currentTimeMillis() - this.lastTickTime >= GameMenu.saveInterval) {
               PacketSender.getInstance().sendSlotByte(owner.count);
               Thread.sleep(GameMenu.saveInterval);
               this.lastTickTime = System.currentTimeMillis();
               ++count;
               // The test runs after the increment, so a start of 0 with cost 3 sends three times,
               // and a start already at or above cost still sends once.
               if (count >= owner.cost) {
                  return;
               }
            }
         } while (GameLoop.countFreeSlots() > 0);
         return;
      } catch (InterruptedException e) {
         return;
      }
   }

   private static void initLookupTable() {
      if(opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = packedString;
      // Four chars make one int and leftover chars are dropped; a 10-char string gives 2 entries.
      int count = source.length() / 4;
      lookupTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars are shifted by 24, 16, 8 and 0 and ORed, so a char above 255 would spill into its
         // neighbor's bits.
         lookupTable[i] = ((source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | (source.charAt(i * 4 + 3)));
      }

   }
}
