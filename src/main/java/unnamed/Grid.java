/*
 * Grid allocates an array of Cell slots whose length is chosen by a kind code, which is matched
 * against a table of ints built at class load. The static block decodes the text first and then
 * packs it into that table, an order the table depends on.
 */
package unnamed;

public final class Grid
{
   private static int opaqueSeed;

   private static String initText;

   private static int[] constantTable;

   static
   {
      initStaticText();
      initConstantTable();
   }

   /**
    * The tests are separate ifs, not else-if, so a later matching test replaces an earlier array.
    * A kind that matches none leaves tiles null. The array's slots start empty, and no Cell
    * objects are created.
    */
   public Grid(int kind)
   {
      if (kind == 0)
         tiles = new Cell[constantTable[0]];
      if (kind == constantTable[1])
         tiles = new Cell[constantTable[2]];
      if (kind == constantTable[3])
         tiles = new Cell[constantTable[4]];
      if (kind == constantTable[5])
         tiles = new Cell[constantTable[3]];
   }

   public Cell[] tiles;

   // Packs every four chars of the decoded text into one int.
   private static void initConstantTable()
   {
      int a = opaqueSeed;
      int b = a;
      String s = initText;
      // Integer division drops leftover chars, so for example seven chars yield a single int.
      int count = s.length()/4;
      constantTable = new int[count];
      for (int i = 0; i < count; i++)
         constantTable[i] = (((int)s.charAt(i*4))<<24)|(((int)s.charAt(i*4+1))<<16)|(((int)s.charAt(i*4+2))<<8)|((int)s.charAt(i*4+3));
   }

   // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeText(byte[] data)
   {
      int a = opaqueSeed;
      int b = a;
      int len = data.length-2;
      byte[] out = new byte[len];
      byte[] key = new byte[] {};
      for (int i = 0; i < len; i++)
         out[i] = (byte)((((data[i]&0xFF)^((i*13)&0xFF)^(key[((i*7)+3)&15]&0xFF))-(key[i&15]&0xFF))&0xFF);
      int sum = 0;
      for (int i = 0; i < len; i++)
         sum = ((sum*31)+(((int)out[i])&0xFF))&0xFFFF;
      // The checksum is stored big-endian: the second-to-last byte is the high byte and the last
      // byte is the low one.
      int expected = (((int)data[len])&0xFF)<<8|(((int)data[len+1])&0xFF);
      if (sum != expected)
         return "";
      try { return new String(out, 0, len, "UTF-8"); }
      catch (Exception e) { return ""; }
   }

   private static void initStaticText()
   {
      int a = opaqueSeed;
      int b = a;
      initText = decodeText(new byte[] {});
   }
}
