/*
 * Holds one named entry with two short ids and an active flag, set through the constructor or the
 * public fields. The flag's starting value is read from numericTable, which the static initializer
 * fills from a decoded string before any instance can be built.
 */
package game11;

final public class ItemSlot {
   private static int[] numericTable;
   private static String encodedString;
   public short primaryId;
   public String name;
   /**
    * Class initialization finishes before the first constructor runs, so numericTable is already
    * filled here.
    */
   public boolean active = numericTable[0] != 0;
   public short secondaryId;

   public ItemSlot(String name, short primaryId, short secondaryId) {
      this.primaryId = primaryId;
      this.secondaryId = secondaryId;
      this.name = name;
   }

   /**
    * Returns an empty string unless the 16-bit hash of the decoded bytes matches the last two
    * input bytes.
    */
   private static String decodeString(byte[] data) {
      int hash = 0;
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] keyBytes = new byte[]{};
      byte[] key = keyBytes;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         plain[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
      }

      byte[] decoded = plain;

      for(pos = 0; pos < length; ++pos) {
         hash = hash * 31 + (decoded[pos] & 255) & '\uffff';
      }

      // the last two bytes hold a 16-bit checksum of the decoded text
      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      // Four data bytes are followed by two checksum bytes, so the unpacked table holds at most
      // one int.
      encodedString = decodeString(new byte[]{55, -73, 25, -53, 0, 0});
   }

   private static void initIntTable() {
      String packed = encodedString;
      int[] table = new int[packed.length() / 4];

      // every four chars pack one int, high byte first
      for(int index = 0; index < table.length; ++index) {
         table[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

      numericTable = table;
   }

   static {
      initStrings();
      initIntTable();
   }
}
