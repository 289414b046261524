/*
 * Holds a position with a layer byte, plus alpha and priority defaults that every new instance
 * copies from lookupTable[0] and lookupTable[1]. The static block decodes encodedTable and then
 * unpacks it into lookupTable; both must finish before any constructor runs, since the field
 * initialisers read the table.
 */
package game7;

public final class Point {
   public int x;
   public int y;
   public byte layer;
   public byte alpha = (byte)lookupTable[0];
   public short priority = (short)lookupTable[1];
   private static String encodedTable;
   // constants unpacked from encodedTable, four chars per value
   private static int[] lookupTable;
   private static int opaqueSeed;

   static {
      initStrings();
      initLookupTable();
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int layer) {
      this.x = x;
      this.y = y;
      // Only the low eight bits of layer are kept, so 300 is stored as 44.
      this.layer = (byte)layer;
   }

   public Point() {
   }

   private static void initStrings() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      encodedTable = decodeString(new byte[0]);
   }

   /**
    * Uses the same scramble and 16-bit trailer check as SpriteEffect.decodeString, returning the
    * empty string when the check fails.
    */
   private static String decodeString(byte[] data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      // placeholder for the 16-byte string key
      byte[] key = new byte[16];

      int index;
      for(index = 0; index < length; ++index) {
         plain[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      // index now accumulates the checksum
      index = 0;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         index = index * 31 + (plain[pos] & 255) & '\uffff';
      }

      if(index != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         String result;
         try {
            result = new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }

         return result;
      }
   }

   /**
    * Packs chars four at a time with the first char in the top byte; chars beyond the last full
    * group of four are ignored, so a 10-char string yields two ints.
    */
   private static void initLookupTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String encoded = encodedTable;
      int count = encoded.length() / 4;
      lookupTable = new int[count];

      for(int i = 0; i < count; ++i) {
         lookupTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
}
