/*
 * Holds one text token's span, name, offset, bold flag and a kind code looked up in a shared
 * static table. On class load, a byte payload is decoded into a string, and that string is packed
 * four characters at a time into the int table. The order matters because the packing step reads
 * the decoded string. The constructor copies its arguments and picks the kind from the table by
 * index.
 */
package game13;

public final class TextToken {
   public String name;
   public int offset;
   public boolean bold;
   public int size;
   public int start;
   public int end;
   public int kind;
   private static String encodedText;
   private static int[] kindTable;
   private static int guard;

   static {
      // Must run before buildKindTable, which reads encodedText.
      initEncodedText();
      buildKindTable();
   }

   public TextToken(int kindIndex, int start, int end, String name, int offset, boolean bold) {
      // Only indexes 0 to 6 select a table entry; any other value leaves kind at 0.
      switch (kindIndex) {
         case 0:
            this.kind = kindTable[0];
            break;
         case 1:
            this.kind = kindTable[1];
            break;
         case 2:
            this.kind = kindTable[2];
            break;
         case 3:
            this.kind = kindTable[3];
            break;
         case 4:
            this.kind = kindTable[4];
            break;
         case 5:
            this.kind = kindTable[5];
            break;
         case 6:
            this.kind = kindTable[6];
      }

      this.start = start;
      this.end = end;
      this.name = name;
      this.offset = offset;
      this.bold = bold;
   }

   private static void initEncodedText() {
      if (guard != guard) {
         int ignored = guard;
      }

      byte[] encoded = new byte[]{};
      encodedText = decodeString(encoded);
   }

   // Packs every four characters of the decoded text into one int.
   private static void buildKindTable() {
      if (guard != guard) {
         int ignored = guard;
      }

      String text = encodedText;
      // Leftover characters past a multiple of four are dropped, so a 10-character text gives 2
      // entries.
      int count = text.length() / 4;
      kindTable = new int[count];

      for (int index = 0; index < count; index++) {
         // For example, "ABCD" (65, 66, 67, 68) packs to 0x41424344.
         kindTable[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }
   }

   // Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      // The last two bytes are kept out of the decoded bytes because they hold the stored
      // checksum.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      int index = 0;

      while (true) {
         if (index < length) {
            // Both key lookups are masked to 16 positions.
            decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
            index++;
            continue;
         }

         int checksum = 0;

         for (int position = 0; position < length; position++) {
            // The checksum is a rolling times-31 hash kept to 16 bits, so bytes 1 then 2 give 1
            // and then 33.
            checksum = checksum * 31 + (decoded[position] & 255) & 65535;
         }

         // The stored checksum is read big-endian from the two trailing bytes, and a mismatch
         // returns an empty string.
         if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
         }

         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
