/*
 * Allocates a cell array whose length is picked by a mode number, with the lengths and the
 * matching mode numbers read from a static int table. At class load, a checksummed byte array is
 * decoded into a string and then packed into that table, which the constructor needs.
 */
package game8;

public final class CellGrid
{
   static
   {
      // initIntTable reads decodedString, so decoding has to run first.
      initDecodedString();
      initIntTable();
   }

   public Cell2[] cells;
   private static int   opaqueGuard;
   private static String decodedString;
   private static int[] intTable;

   public CellGrid(int mode)
   {
      // Each test stands alone, so if several mode values coincide the last matching branch sets
      // the length; a mode that matches none leaves cells null.
      if (mode == 0)
         this.cells = new Cell2[intTable[0]];
      if (mode == intTable[1])
         this.cells = new Cell2[intTable[2]];
      if (mode == intTable[3])
         this.cells = new Cell2[intTable[4]];
      if (mode == intTable[5])
         this.cells = new Cell2[intTable[3]];
   }

   // Packs every four chars of the decoded string into one int.
   private static void initIntTable()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      String str = decodedString;
      // Integer division drops trailing chars: a 10-char string gives 2 ints.
      int count = str.length() / 4;
      intTable = new int[count];
      for (int i = 0; i < count; i++)
      {
         intTable[i] = (str.charAt(i * 4) << 24)
               | (str.charAt(i * 4 + 1) << 16)
               | (str.charAt(i * 4 + 2) << 8)
               |  str.charAt(i * 4 + 3);
      }
   }

   // The last two bytes of the input hold a checksum; a mismatch yields "".
   private static String decodeString(byte[] encoded)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      int dataLen = encoded.length - 2;
      byte[] dat = new byte[dataLen];
      byte[] key = new byte[] {};
      for (int i = 0; i < dataLen; i++)
      {
         dat[i] = (byte)(((encoded[i] & 0xFF)
                 ^ ((i * 13) & 0xFF)
                 ^ (key[(i * 7 + 3) & 15] & 0xFF))
                 - (key[i & 15] & 0xFF)
                 & 0xFF);
      }
      int csA = 0;
      for (int i = 0; i < dataLen; i++)
      {
         // Rolling hash kept to 16 bits: data bytes 1, 2 take it from 0 to 1, then to 31 + 2 = 33.
         csA = ((csA * 31) + (dat[i] & 0xFF)) & 0xFFFF;
      }
      int csB = ((encoded[dataLen] & 0xFF) << 8)
              | (encoded[dataLen + 1] & 0xFF);
      if (csA != csB)
      {
         return "";
      }
      try
      {
         return new String(dat, 0, dataLen, "UTF-8");
      }
      catch (Exception ex)
      {
         return "";
      }
   }

   private static void initDecodedString()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      decodedString = decodeString(new byte[] {});
   }
}
