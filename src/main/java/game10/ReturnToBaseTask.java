/*
 * Moves the unit to a saved target position and then brings the player to a home point held in
 * SettingsForm8 statics. saveHomePosition resets the task and loads the target and start
 * coordinates from SettingsForm8. On each tick call, tick either finishes, calls tryStart toward
 * the target, or, once the zone matches, scrolls to the home point, stores the player's position
 * as the home point, or syncs. The static initializer decodes the label and then the int table.
 */
package game10;

public class ReturnToBaseTask extends BaseTask {

   private static String taskLabel;
   private static String emptyString;
   private static int[] intTable;
   private static int opaqueFlag;


   public ReturnToBaseTask() {}

   @Override
   protected void tick() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // Finishes as soon as checkDone passes for the player, before any movement.
      if(super.checkDone(Unit.getInstance())) {
         super.setFinished(intTable[0] != 0);
      } else if(Physics.zoneX == super.targetX && Physics.zoneY == super.targetY) {
         // At the home point, it only syncs through GameLoop and does nothing else this tick.
         if(Unit.getInstance().posX == SettingsForm8.valueFour && Unit.getInstance().posY == SettingsForm8.valueFive) {
            GameLoop.syncIfDue();
         } else {
            // If either home coordinate equals intTable[1], the else branch overwrites both with
            // the player's current position, so the player's spot becomes the new home point.
            if(SettingsForm8.valueFour != intTable[1] && SettingsForm8.valueFive != intTable[1]) {
               Unit.scrollTo(SettingsForm8.valueFour, SettingsForm8.valueFive);
            } else {
               SettingsForm8.valueFour = Unit.getInstance().posX;
               SettingsForm8.valueFive = Unit.getInstance().posY;
            }

            // Pauses 500 ms after scrolling or storing, but not after the sync.
            SessionManager.pause(500L);
         }
      } else {
         // Not in the target zone yet, so the base task starts toward it with intTable[1] for both
         // remaining arguments.
         super.tryStart(super.targetX, super.targetY, intTable[1], intTable[1]);
      }
   }

   /**
    * Calls reset first, then loads the target from valueThree and valueOne and the start from
    * valueFour and valueFive.
    */
   public void saveHomePosition() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      super.reset();
      super.targetX = SettingsForm8.valueThree;
      super.targetY = SettingsForm8.valueOne;
      super.startX = SettingsForm8.valueFour;
      super.startY = SettingsForm8.valueFive;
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
         // Each byte is unmixed with its index and two key bytes, modulo 256.
         decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[value * 7 + 3 & 15] & 255) - (key[value & 15] & 255) & 255);
      }

      value = 0;

      for(int position = 0; position < length; ++position) {
         // 16-bit rolling hash: the bytes 2 and 1 give 2*31+1 = 63.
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
         // Four chars are packed into one big-endian int; with 7 chars the count is 1 and 3 chars
         // are ignored.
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

   static {
      // initIntTable reads emptyString, so initStrings must come first.
      initStrings();
      initIntTable();
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      taskLabel = decodeString(new byte[]{});
      emptyString = decodeString(new byte[]{});
   }
}
