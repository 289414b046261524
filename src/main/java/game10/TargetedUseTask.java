/*
 * Uses inventory items of one chosen type on each tick until checkDone passes. tick first scrolls
 * toward unit intTable[1] when it is beyond intTable[2] on either axis, sets the event screen
 * mode, and then, if free slots exist, sends an action for each matching slot item. After a 1000
 * ms pause it clears GameLoop.currentScreen. The static initializer decodes the label and the int
 * table in that order.
 */
package game10;

public class TargetedUseTask extends BaseTask {

   /**
    * Compared against item.stats.type; the value intTable[4] instead matches every non-null slot.
    */
   private int targetItemType;
   private static String taskLabel;
   private static String emptyString;
   private static int[] intTable;
   private static int opaqueFlag;


   static {
      initStrings();
      initIntTable();
   }

   /**
    * Resets the base task before storing the type, so each new instance starts from a reset state.
    */
   public TargetedUseTask(int itemType) {
      this.reset();
      this.targetItemType = itemType;
   }

   // The last two bytes hold a checksum of the decoded text; "" is returned when it does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int value;
      for(value = 0; value < length; ++value) {
         // Reverses the byte encoding with the index times 13 and two key bytes, modulo 256.
         decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[value * 7 + 3 & 15] & 255) - (key[value & 15] & 255) & 255);
      }

      value = 0;

      for(int position = 0; position < length; ++position) {
         // Checksum example: the bytes 1, 1 and 1 give 1, then 32, then 993, all kept to 16 bits.
         value = value * 31 + (decoded[position] & 255) & '\uffff';
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if(value != expected) {
         return "";
      } else {
         String result;
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }

         return result;
      }
   }

   // Packs every four chars of the decoded data into one int.
   private static void initIntTable() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String data = emptyString;
      int count = data.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // Big-endian packing of four chars; chars 0, 0, 1, 0 give 256.
         intTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   @Override
   public String toString() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return taskLabel;
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] encoded = new byte[]{(byte)172, (byte)172, (byte)100, (byte)23, (byte)20, (byte)227, (byte)4, (byte)250, (byte)53, (byte)222, (byte)55, (byte)0, (byte)247};
      // taskLabel is what toString returns.
      taskLabel = decodeString(encoded);
      emptyString = decodeString(new byte[]{});
   }

   @Override
   protected void tick() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // Finishes as soon as checkDone passes for the player, and no items are used on that tick.
      if(super.checkDone(Unit.getInstance())) {
         super.setFinished(intTable[0] != 0);
      } else {
         // Distance example: with a threshold of 5, an offset of 7 in x and 2 in y triggers the
         // scroll, because 7 > 5 on one axis is enough.
         if(World.findUnit(intTable[1]) != null && (Math.abs(World.findUnit(intTable[1]).posX - Unit.getInstance().posX) > intTable[2] || Math.abs(World.findUnit(intTable[1]).posY - Unit.getInstance().posY) > intTable[2])) {
            Unit.scrollTo(World.findUnit(intTable[1]).posX, World.findUnit(intTable[1]).posY);
         }

         // The mode is set on every tick, even when no item is then used.
         World.eventScreen().setMode(intTable[3]);
         // Items are sent only when GameLoop reports at least one free slot.
         if(GameLoop.countFreeSlots2() > 0) {
            for(int slot = intTable[0]; slot < Unit.getInstance().slots.length; ++slot) {
               Unit2 item = Unit.getInstance().slots[slot];
               // The intTable[4] type acts as match-all, so every occupied slot is sent.
               if(this.targetItemType == intTable[4]) {
                  if(item != null) {
                     PacketSender.getInstance().sendByteAction9(item.speed);
                     // Sends are spaced 10 ms apart.
                     SessionManager.pause(10L);
                  }
               } else if(item != null && item.stats.type == this.targetItemType) {
                  PacketSender.getInstance().sendByteAction9(item.speed);
                  SessionManager.pause(10L);
               }
            }
         }

         // The final pause and the currentScreen reset run on every tick that does not finish,
         // even when nothing was sent.
         SessionManager.pause(1000L);
         GameLoop.currentScreen = null;
      }
   }
}
