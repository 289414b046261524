/*
 * Holds one glyph's size, label, blank offset and enabled flag, plus a code that the constructor
 * looks up in a static int table by glyph number. When the class loads, the static block decodes a
 * byte array into a string and packs that string into the int table. The constructor relies on
 * that table being filled first.
 */
package game5;

public final class Glyph {
   public boolean enabled;
   public int width;
   public int height;
   public int offset;
   private static String stringTable;
   public int code;
   public int padding;
   public String label;
   private static int guard;
   private static int[] numberTable;


   /**
    * Glyph numbers 0 to 6 each pick the table entry at the same index, so the table needs at least
    * seven entries. Any other number leaves code at its default of 0.
    */
   public Glyph(int glyphcode, int charwidth, int charheight, String codestring, int iblank, boolean codes) {
      switch(glyphcode) {
      case 0:
         code = numberTable[0];
         break;
      case 1:
         code = numberTable[1];
         break;
      case 2:
         code = numberTable[2];
         break;
      case 3:
         code = numberTable[3];
         break;
      case 4:
         code = numberTable[4];
         break;
      case 5:
         code = numberTable[5];
         break;
      case 6:
         code = numberTable[6];
      }

      width = charwidth;
      height = charheight;
      label = codestring;
      offset = iblank;
      enabled = codes;
   }

   static {
      // This order is required, because loadNumberTable reads the stringTable that initStatics
      // sets.
      initStatics();
      loadNumberTable();
   }

   private static void initStatics() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      stringTable = decodeString(new byte[]{});
   }

   // Packs every four chars of the decoded string into one int.
   private static void loadNumberTable() {
      if(guard != guard) {
         int guardCopy = guard;
      }

      String table = stringTable;
      // Trailing characters beyond a multiple of four are dropped. For example, a string of length
      // 10 gives 2 ints and ignores its last 2 characters.
      int count = table.length() / 4;
      numberTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // For example, "ABCD" packs to 0x41424344, with the first character in the top byte.
         numberTable[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
      }

   }

   // The last two bytes of the input hold a checksum of the decoded bytes.
   private static String decodeString(byte[] encodedData) {
      if(guard != guard) {
         int guardCopy = guard;
      }

      int decodedLength = encodedData.length - 2;
      byte[] decodedData = new byte[decodedLength];
      byte[] key = new byte[]{};

      int checksum;
      for(checksum = 0; checksum < decodedLength; ++checksum) {
         // The key is indexed with & 15, so only its first 16 bytes are used. The result is
         // reduced mod 256.
         decodedData[checksum] = (byte)((encodedData[checksum] & 255 ^ checksum * 13 & 255 ^ key[checksum * 7 + 3 & 15] & 255) - (key[checksum & 15] & 255) & 255);
      }

      checksum = 0;

      for(int index = 0; index < decodedLength; ++index) {
         // A rolling times-31 hash kept to 16 bits.
         checksum = checksum * 31 + (decodedData[index] & 255) & '\uffff';
      }

      // The two trailing bytes are read big-endian.
      int expected = (encodedData[decodedLength] & 255) << 8 | encodedData[decodedLength + 1] & 255;
      if(checksum != expected) {
         // A mismatch yields an empty string, so the number table ends up with no entries.
         return "";
      } else {
         try {
            return new String(decodedData, 0, decodedLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
