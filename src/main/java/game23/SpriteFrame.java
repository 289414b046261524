/*
 * Describes one animation frame with a reference into the shared frameSets array, an index, flags
 * and a duration. The duration is the given time divided by the first int table entry. The static
 * initializer decodes a byte array into a string and packs it into that table. So frameSets must
 * be filled before any constructor runs.
 */
package game23;

public final class SpriteFrame {

   private static String stringTable;
   public short flags;
   public int index;
   public Cell frameSet;
   public int duration;
   public static Cell[] frameSets;
   private static int[] intTable;
   private static int guard;

   public SpriteFrame(byte frameSetIndex, int index, int time, short flags) {
      // frameSetIndex must index frameSets; a null array or an out-of-range index throws.
      this.frameSet = frameSets[frameSetIndex];
      this.index = index;
      // Integer division truncates; e.g. time 250 over a divisor of 100 gives 2, not 2.5.
      this.duration = time / intTable[0];
      this.flags = flags;
   }

   private static String decode(byte[] data) {
      if (guard != guard) {
         ;
      }

      // The trailing two bytes are a big-endian checksum over the decoded payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      // i is the loop index first, then reused as the checksum
      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255);
         decoded[i] -= key[i & 15] & 255;
      }

      i = 0;

      int j;
      // Rolling 16-bit hash; e.g. bytes 1 and 2 give 33.
      for(j = 0; j < length; ++j) {
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch or a charset failure returns an empty string instead of throwing.
      if (i != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initIntTable() {
      if (guard != guard) {
         ;
      }

      String source = stringTable;
      // Every four characters form one int, and any remainder is dropped.
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   private static void initStringTable() {
      if (guard != guard) {
         ;
      }

      stringTable = decode(new byte[0]);
   }

   static {
      // initIntTable reads stringTable, so this order is required.
      initStringTable();
      initIntTable();
   }
}
