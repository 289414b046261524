/*
 * Coord holds three short coordinates plus a mode and a rank byte. Rank's starting value comes
 * from a table built once in the static block. That block decodes a text and then packs it into
 * ints, so the text must be set first.
 */
package unnamed;

public final class Coord
{
   private static int opaqueSeedCoord;

   public short x;

   private static String initTextCoord;

   public byte mode;

   /**
    * Instance initializers run after the static block, so the table is already filled when this
    * reads entry 0; the int is cut to its low byte.
    */
   public byte rank = (byte)constantTableCoord[0];

   public short y;

   private static int[] constantTableCoord;

   public short z;

   static
   {
      initCoordText();
      initConstantTableCoord();
   }

   /**
    * Each int is narrowed to short, so values outside -32768..32767 wrap; for example, 40000
    * becomes -25536. Mode is left at 0.
    */
   public Coord(int x, int y, int z)
   {
      this.z = (short)z;
      this.x = (short)x;
      this.y = (short)y;
   }

   // Packs every four chars of the decoded text into one int.
   private static void initConstantTableCoord()
   {
      int a = opaqueSeedCoord;
      int b = a;
      String s = initTextCoord;
      int count = s.length()/4;
      constantTableCoord = new int[count];
      for (int i = 0; i < count; i++)
         constantTableCoord[i] = (((int)s.charAt(i*4))<<24)|(((int)s.charAt(i*4+1))<<16)|(((int)s.charAt(i*4+2))<<8)|((int)s.charAt(i*4+3));
   }

   private static void initCoordText()
   {
      int a = opaqueSeedCoord;
      int b = a;
      // Six bytes give four payload bytes and a two-byte checksum. As UTF-8 they yield at most
      // four chars, and so at most one table entry.
      byte[] data = new byte[6];
      data[0] = (byte)89; data[1] = (byte)162; data[2] = (byte)97; data[3] = (byte)129;
      initTextCoord = decodeCoordText(data);
   }

   // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeCoordText(byte[] data)
   {
      int a = opaqueSeedCoord;
      int b = a;
      int len = data.length-2;
      byte[] out = new byte[len];
      byte[] key = new byte[] {};
      for (int i = 0; i < len; i++)
         out[i] = (byte)((((data[i]&0xFF)^((i*13)&0xFF)^(key[((i*7)+3)&15]&0xFF))-(key[i&15]&0xFF))&0xFF);
      int sum = 0;
      for (int i = 0; i < len; i++)
         sum = ((sum*31)+(((int)out[i])&0xFF))&0xFFFF;
      int expected = (((int)data[len])&0xFF)<<8|(((int)data[len+1])&0xFF);
      if (sum != expected)
         return "";
      try { return new String(out, 0, len, "UTF-8"); }
      catch (Exception e) { return ""; }
   }
}
