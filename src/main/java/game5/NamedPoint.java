/*
 * A named grid position with a column, a row and an enabled flag. The static block decodes a text
 * that initTable unpacks into codeTable. Because the enabled initializer reads codeTable[0],
 * constructing an instance depends on that static setup having run.
 */
package game5;

public final class NamedPoint {
   private static int[] codeTable;
   private static int guard;
   private static String encodedText;
   public String name;
   public short col;
   public short row;
   /**
    * Set before the constructor body runs; true only when codeTable[0] is nonzero.
    */
   public boolean enabled = codeTable[0] != 0;

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int pos = 0; pos < length; pos++) {
         int current = data[pos] & 255;
         current ^= pos * 13 & 255;
         current ^= key[pos * 7 + 3 & 15] & 255;
         decoded[pos] = (byte)((current - (key[pos & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int pos = 0; pos < length; pos++) {
         checksum = checksum * 31 + (decoded[pos] & 255) & 65535;
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // Order matters: initTable unpacks the encodedText that initStrings sets.
      initStrings();
      initTable();
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      encodedText = decodeString(new byte[]{55, -73, 25, -53, 0, 0});
   }

   /**
    * Stores the arguments as given; enabled keeps its initializer value.
    */
   public NamedPoint(String name, short col, short row) {
      this.col = col;
      this.row = row;
      this.name = name;
   }

   // Unpacks the table string: every four chars form one int.
   private static void initTable() {
      if (guard != guard) {
         int value = guard;
      }

      String table;
      // Four chars make one int; a trailing partial group is dropped.
      int[] values = new int[(table = encodedText).length() / 4];
      codeTable = values;

      for (int index = 0; index < values.length; index++) {
         values[index] = table.charAt(index * 4) << 24
            | table.charAt(index * 4 + 1) << 16
            | table.charAt(index * 4 + 2) << 8
            | table.charAt(index * 4 + 3);
      }
   }
}
