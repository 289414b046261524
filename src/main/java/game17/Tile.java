/*
 * Holds a tile's kind, its base value and a current value that starts equal to the base, plus an
 * active flag and a state. The defaults for the flag and the state come from lookupTable2, which
 * the static initializer unpacks from a decoded string before any instance exists.
 */
package game17;

public final class Tile {

   public int kind;
   public int baseValue;
   public boolean active;
   /**
    * The default state is the first unpacked value.
    */
   public int state = lookupTable2[0];
   public int value;
   private static int opaqueSeed2;
   private static String keySource;
   // numeric constants unpacked from keySource, four chars per value
   private static int[] lookupTable2;

   static {
      // keySource must be decoded before initLookupTable2() reads it.
      initKeySource();
      initLookupTable2();
   }

   public Tile(int kind, int baseValue) {
      this.kind = kind;
      this.baseValue = baseValue;
      // The current value starts at the base value, so the two differ only after later code
      // changes value.
      this.value = baseValue;
      // A nonzero second table entry makes new tiles active.
      this.active = lookupTable2[1] != 0;
   }

   private static String decodeText(byte[] data) {
      if(opaqueSeed2 != opaqueSeed2) {
         int seed = opaqueSeed2;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Same byte transform as the screen's decoder, and the trailing two bytes must match the
         // 16-bit hash of the output or the empty string is returned.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // the last two bytes carry the checksum of the decoded text
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initKeySource() {
      if(opaqueSeed2 != opaqueSeed2) {
         int seed = opaqueSeed2;
      }

      keySource = decodeText(new byte[]{});
   }

   private static void initLookupTable2() {
      if(opaqueSeed2 != opaqueSeed2) {
         int seed = opaqueSeed2;
      }

      String source = keySource;
      // Four chars form one int, so the table length is the source length divided by four, rounded
      // down.
      int count = source.length() / 4;
      lookupTable2 = new int[count];

      for(int index = 0; index < count; ++index) {
         lookupTable2[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
