/*
 * Holds one item's kind, weight, tags and data, with its name and description already wrapped into
 * lines at construction. The wrap width comes from constTable, which the static initializer builds
 * by decoding encodedConstants and unpacking four chars per int. That must finish before any
 * instance is created.
 */
package game12;

public final class ItemInfo {
   public int kind;
   public String[] descriptions;
   public String[] tags;
   private static String encodedConstants;
   public short[] data;
   private static int[] constTable;
   public short weight;
   public String[] names;

   public ItemInfo(short id, byte kind, String name, String description, String[] tags, short[] data, short weight) {
      this.kind = kind;
      // Name and description are wrapped with different fonts but the same width, constTable[0].
      // Only the wrapped arrays are stored, not the raw strings.
      this.names = BitmapFont.titleFont.wrapLines(name, constTable[0]);
      this.descriptions = BitmapFont.wideFont.wrapLines(description, constTable[0]);
      this.tags = tags;
      this.data = data;
      this.weight = weight;
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initConstTable() {
      String source = encodedConstants;
      // Trailing chars beyond a multiple of four are dropped.
      int count = source.length() / 4;
      constTable = new int[count];

      for(int i = 0; i < count; ++i) {
         constTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeBytes(byte[] encoded) {
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int checksum = 0;

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if (checksum != expected) {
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
      // Decoding must come first, because initConstTable reads encodedConstants.
      encodedConstants = decodeBytes(new byte[]{});
      initConstTable();
   }
}
