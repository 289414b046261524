/*
 * Gives each instance an int array named values whose length is intTable[0]. The static
 * initializer decodes one byte string into encodedKey and then packs it four chars at a time into
 * intTable, so initStrings has to run before initIntTable.
 */
package game10;

public final class Constants {

   private static int[] intTable;
   /**
    * The length is fixed when the instance is built, and the static initializer has already set
    * intTable by then.
    */
   public int[] values = new int[Constants.intTable[0]];
   private static int opaqueFlag;
   private static String encodedKey;


   static {
      // The order is required, because initIntTable reads encodedKey, which is set here.
      initStrings();
      initIntTable();
   }

   // Packs every four chars of the decoded data into one int.
   private static void initIntTable() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String data = encodedKey;
      int count = data.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // Big-endian packing: chars 0, 0, 0, 5 give 5. Spare chars beyond a multiple of four are
         // dropped.
         intTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] encoded = new byte[]{(byte)207, (byte)154, (byte)123, (byte)28, (byte)0, (byte)3};
      encodedKey = decodeString(encoded);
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
         // The index-based XOR and the key bytes reverse the stored encoding one byte at a time,
         // modulo 256.
         decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[value * 7 + 3 & 15] & 255) - (key[value & 15] & 255) & 255);
      }

      value = 0;

      for(int position = 0; position < length; ++position) {
         // The checksum is value*31 plus the byte, kept to 16 bits: the bytes 3 and 4 give 3*31+4
         // = 97.
         value = value * 31 + (decoded[position] & 255) & '\uffff';
      }

      // The expected value is read big-endian from the two trailer bytes.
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
}
