/*
 * Describes an area by position, size, top, left and depth ints. Both constructors set size from
 * the first entry of a static table; the no-argument one also sets x and y from that same entry,
 * while the other takes them as given. top, left and depth stay at zero. The table is built at
 * class load by decoding a checksummed byte string and packing each four chars into an int.
 */
package x;

public final class Region  {

   public int x;
   public int y;
   public int size;
   public int top;
   public int left;
   public int depth;
   private static String encodedSizes;
   private static int opaqueSeed;
   private static int[] sizeTable;

   public Region() {
      super();
      this.size = sizeTable[0];
      this.x = sizeTable[0];
      this.y = sizeTable[0];
   }

   public Region(int x, int y) {
      super();
      this.size = sizeTable[0];
      this.x = x;
      this.y = y;
   }


   // The last two bytes hold a checksum; an empty string is returned when it does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // The payload is everything but the last two bytes, which hold the expected sum, high byte
      // first.
      int len = encoded.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[0];
      for(int n = 0; n < len; ++n) {
         int b = encoded[n] & 0xFF;
         int k1 = key[(n * 7 + 3) & 15] & 0xFF;
         int k0 = key[n & 15] & 0xFF;
         b ^= n * 13 & 0xFF;
         out[n] = (byte)((b ^ k1) - k0 & 0xFF);
      }
      int fetchSum = 0;
      for(int n = 0; n < len; ++n) {
         fetchSum = 31 * fetchSum + (out[n] & 0xFF);
         fetchSum &= 65535;
      }
      // On a mismatch the empty string is returned, and loadSizeTable then computes a count of 0
      // and builds an empty table.
      if(fetchSum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(out, 0, len, "UTF-8");
      } catch(Exception fetchSum2) {
         return "";
      }
   }

   private static void initEncodedSizes() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      byte[] encoded = new byte[6];
      encoded[0] = 87;
      encoded[1] = -126;
      encoded[2] = 11;
      encoded[3] = 92;
      encodedSizes = decodeString(encoded);
   }

   static {
      initEncodedSizes();
      loadSizeTable();
   }

   // Unpacks four chars of the decoded string into each table entry.
   private static void loadSizeTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String s = encodedSizes;
      int count = s.length() / 4;
      sizeTable = new int[count];
      for(int n = 0; n < count; ++n) {
         // Chars are ORed without masking, so each is expected to fit in eight bits.
         sizeTable[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) |
                        (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
      }
   }
}
