/*
 * Records a grid position as three shorts plus flag and weight bytes. The constructor narrows each
 * int coordinate to a short and sets flags from the first entry of a static table. That table is
 * built at class load: a checksummed byte string is decoded, then every four chars are packed into
 * one int.
 */
package x;

public final class GridPoint  {

   public short y;
   public short z;
   public short x;
   public byte flags;
   public byte weight;
   private static int opaqueSeed;
   private static int[] valueTable;


   /**
    * Arguments arrive as z, y, x rather than x, y, z, so callers must pass them in that order.
    */
   public GridPoint(int z, int y, int x) {
      super();
      // The table entry is narrowed to a byte, keeping only its low eight bits.
      this.flags = (byte)valueTable[0];
      // The short cast keeps only the low 16 bits, so 70000 becomes 4464.
      this.z = (short)z;
      this.y = (short)y;
      this.x = (short)x;
   }


   static {
      // Order matters, because loadValueTable reads the string that this call decodes.
      initEncodedValues();
      loadValueTable();
   }

   // Unpacks four chars of the decoded string into each table entry.
   private static void loadValueTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String s = encodedValues;
      int count = s.length() / 4;
      valueTable = new int[count];
      for(int n = 0; n < count; ++n) {
         valueTable[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) |
                        (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
      }
   }

   private static String encodedValues;

   private static void initEncodedValues() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      byte[] encoded = new byte[6];
      encoded[0] = 89;
      encoded[1] = -94;
      encoded[2] = 97;
      encoded[3] = -127;
      encodedValues = decodeString(encoded);
   }


   // The last two bytes hold a checksum; an empty string is returned when it does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int len = encoded.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[0];
      for(int n = 0; n < len; ++n) {
         int b = encoded[n] & 0xFF;
         int k1 = key[(n * 7 + 3) & 15] & 0xFF;
         int k0 = key[n & 15] & 0xFF;
         // Each byte is XORed with the low byte of thirteen times its position, then XORed with
         // one key byte and reduced by another, all modulo 256.
         b ^= n * 13 & 0xFF;
         out[n] = (byte)((b ^ k1) - k0 & 0xFF);
      }
      int fetchSum = 0;
      for(int n = 0; n < len; ++n) {
         fetchSum = 31 * fetchSum + (out[n] & 0xFF);
         fetchSum &= 65535;
      }
      if(fetchSum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(out, 0, len, "UTF-8");
      } catch(Exception fetchSum2) {
         return "";
      }
   }
}
