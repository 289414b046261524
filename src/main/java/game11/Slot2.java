/*
 * Holds one slot's settings, with a code taken from a static int table that is built once when the
 * class loads. The static block first decodes a checksummed byte payload into a string, then packs
 * that string into the table. The constructor copies its arguments into the public fields.
 */
package game11;

public final class Slot2 {
   public int order;
   public int offset;
   private static int guard;
   public int code;
   private static int[] codeTable;
   public String label;
   public boolean enabled;
   public int size;
   private static String encodedData;
   public int level;

   static {
      // The table is built from encodedData, so this call has to run before initCodeTable.
      initEncodedData();
      initCodeTable();
   }

   public Slot2(int id, int size, int level, String label, int order, boolean enabled) {
      // Ids 0 to 6 pick the matching table entry. Any other id leaves code at its default of 0.
      switch(id) {
      case 0:
         this.code = codeTable[0];
         break;
      case 1:
         this.code = codeTable[1];
         break;
      case 2:
         this.code = codeTable[2];
         break;
      case 3:
         this.code = codeTable[3];
         break;
      case 4:
         this.code = codeTable[4];
         break;
      case 5:
         this.code = codeTable[5];
         break;
      case 6:
         this.code = codeTable[6];
      }

      this.size = size;
      this.level = level;
      this.label = label;
      this.order = order;
      this.enabled = enabled;
   }

   private static void initEncodedData() {
      if(guard != guard) {
         int value = guard;
      }

      byte[] data = new byte[]{};
      encodedData = decode(data);
   }

   // Packs every four characters of the decoded string into one int.
   private static void initCodeTable() {
      if(guard != guard) {
         int value = guard;
      }

      String data = encodedData;
      // Integer division drops any trailing characters short of a full group, so 10 characters
      // give 2 entries.
      int count = data.length() / 4;
      codeTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // For example, characters 65, 66, 67 and 68 pack to 0x41424344.
         codeTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   // Decodes the payload; the last two bytes hold a checksum, a mismatch yields an empty string.
   private static String decode(byte[] input) {
      if(guard != guard) {
         int value = guard;
      }

      int length = input.length - 2;
      byte[] output = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and a key byte chosen by (index*7+3)&15, minus the key
         // byte at index&15, wrapped to 0..255.
         output[index] = (byte)((input[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // The rolling hash keeps 16 bits, so output bytes 1 and 2 give 1*31+2=33.
         checksum = checksum * 31 + (output[index] & 255) & '\uffff';
      }

      // The stored checksum is big-endian, with the high byte first.
      if(checksum != ((input[length] & 255) << 8 | input[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(output, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
