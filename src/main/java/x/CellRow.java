/*
 * Holds a row of Cell slots whose length is picked by a constructor variant. A static block
 * decodes a checksummed byte string and unpacks it into an int size table before any constructor
 * runs. The constructor compares the variant against table entries and sizes the array from
 * another entry, leaving every slot null.
 */
package x;

public final class CellRow  {

   public Cell[] cells;
   private static int opaqueSeed;


   public CellRow(int variant) {
      super();
      // The tests are separate ifs, so when several match, the last one sets the array; when none
      // matches, cells stays null.
      if(variant == 0)
         this.cells = new Cell[sizeTable[0]];
      if(variant == sizeTable[1])
         this.cells = new Cell[sizeTable[2]];
      if(variant == sizeTable[3])
         this.cells = new Cell[sizeTable[4]];
      if(variant == sizeTable[5])
         this.cells = new Cell[sizeTable[3]];
   }

   private static int[] sizeTable;
   private static String encodedSizes;


   static {
      // Decoding must run first, since loadSizeTable reads encodedSizes.
      initEncodedSizes();
      loadSizeTable();
   }

   // Unpacks four chars of the decoded string into each table entry.
   private static void loadSizeTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String s = encodedSizes;
      // Each entry takes four chars, so a leftover of one to three chars is dropped; a 9-char
      // string gives 2 entries.
      int count = s.length() / 4;
      sizeTable = new int[count];
      for(int n = 0; n < count; ++n) {
         sizeTable[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) |
                        (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
      }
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
         b ^= n * 13 & 0xFF;
         out[n] = (byte)((b ^ k1) - k0 & 0xFF);
      }
      int fetchSum = 0;
      for(int n = 0; n < len; ++n) {
         // Rolling 16-bit hash over the output: bytes 1 then 2 give 31*1+2 = 33.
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

   private static void initEncodedSizes() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      byte[] encoded = new byte[0];
      encodedSizes = decodeString(encoded);
   }
}
