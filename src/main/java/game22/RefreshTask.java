/*
 * While a Game is the current screen, repeatedly sends a refresh through the Connection singleton,
 * sleeping MenuController.timeoutMs after each send. It stops when the screen is no longer a Game,
 * when the send counter reaches globalSettings.cost, or when GameController.countFreeSlots()
 * reports no free slot after a pass. An interrupt during the sleep ends the loop without error.
 * The counter's start comes from numericTable[0], unpacked at class load from a decoded string.
 */
package game22;

public class RefreshTask implements Runnable {
   /**
    * Supplies the defense value sent with each refresh and the cost limit on sends.
    */
   private Unit2 globalSettings;
   /**
    * Starts at 0, so the first timeout check passes immediately.
    */
   private long lastTickMillis;
   private static int opaqueValue;
   private static int[] numericTable;
   private static String decodedStrings;

   static {
      initDecodedStrings();
      initNumericTable();
   }

   RefreshTask(Unit2 settings) {
      this.globalSettings = settings;
   }

   private static void initDecodedStrings() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      byte[] encoded = new byte[6];
      encoded[0] = 75;
      encoded[1] = 52;
      encoded[2] = -89;
      encoded[3] = 110;
      decodedStrings = decodeString(encoded);
   }

   // Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
   private static String decodeString(byte[] encoded) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((encoded[index] & 255 ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 15] & 0xFF) - (key[index & 15] & 0xFF) & 0xFF);
      }

      int checksum = 0;

      for(int pos = 0; pos < length; ++pos) {
         checksum = checksum * 31 + (decoded[pos] & 0xFF) & '\uffff';
      }

      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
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
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      try {
         int counter = numericTable[0];

         // Between sends the loop keeps polling, without sleeping, until timeoutMs has passed
         // since lastTickMillis.
         do {
            if (!(GameScreen.currentScreen instanceof Game)) {
               return;
            }

            if (System.currentTimeMillis() - this.lastTickMillis >= MenuController.timeoutMs) {
               Connection connection = Connection.getInstance();
               connection.sendByteRefresh(this.globalSettings.defense);
               Thread.sleep(MenuController.timeoutMs);
               // The timestamp is taken after the sleep, so consecutive sends are about twice
               // timeoutMs apart.
               this.lastTickMillis = System.currentTimeMillis();
               ++counter;
               // With a starting counter of 0 and a cost of 3, the task returns right after the
               // third send.
               if (counter >= this.globalSettings.cost) {
                  return;
               }
            }
         } while(GameController.countFreeSlots() > 0);
      } catch (InterruptedException e) {
      }

   }

   // Packs every four characters of the decoded string into one int.
   private static void initNumericTable() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      String source = decodedStrings;
      int count = source.length() / 4;
      numericTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // Each int combines four characters, the first in the top byte.
         numericTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
