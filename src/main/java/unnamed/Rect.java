/*
 * Rect keeps a point x,y, a minimum corner, a hit counter and a rangeLimit. The rangeLimit and the
 * no-argument defaults come from the first entry of a table that the static block builds once,
 * first decoding text and then packing it into ints.
 */
package unnamed;

public final class Rect
{
   private static String initTextRect;

   private static int[] constantTableRect;

   /**
    * Both constructors set this, because field initializers run before constructor bodies and the
    * static block has already filled the table.
    */
   public int rangeLimit = constantTableRect[0];

   private static int opaqueSeedRect;

   public int x;

   public int y;

   public int minX;

   public int minY;

   public int hits;

   static
   {
      initRectText();
      initConstantTableRect();
   }

   /**
    * Sets x and y to the same table entry used for rangeLimit; minX, minY and hits stay 0.
    */
   public Rect()
   { x = y = constantTableRect[0]; }

   /**
    * Only x and y come from the arguments; rangeLimit still gets the table value.
    */
   public Rect(int x, int y) { this.x = x; this.y = y; }

   // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeRectText(byte[] data)
   {
      int a = opaqueSeedRect;
      int b = a;
      int len = data.length-2;
      byte[] out = new byte[len];
      byte[] key = new byte[] {};
      for (int i = 0; i < len; i++)
         out[i] = (byte)((((data[i]&0xFF)^((i*13)&0xFF)^(key[((i*7)+3)&15]&0xFF))-(key[i&15]&0xFF))&0xFF);
      int sum = 0;
      for (int i = 0; i < len; i++)
         sum = ((sum*31)+(((int)out[i])&0xFF))&0xFFFF;
      // Reads the last two bytes as one big-endian 16-bit value to compare with the rolling sum.
      int expected = (((int)data[len])&0xFF)<<8|(((int)data[len+1])&0xFF);
      if (sum != expected)
         return "";
      try { return new String(out, 0, len, "UTF-8"); }
      catch (Exception e) { return ""; }
   }

   private static void initRectText()
   {
      int a = opaqueSeedRect;
      int b = a;
      // Six bytes give four payload bytes plus a two-byte checksum, which is at most one packed
      // table entry.
      byte[] data = new byte[6];
      data[0] = (byte)87; data[1] = (byte)130; data[2] = (byte)11; data[3] = (byte)92;
      initTextRect = decodeRectText(data);
   }

   // Packs every four chars of the decoded text into one int.
   private static void initConstantTableRect()
   {
      int a = opaqueSeedRect;
      int b = a;
      String s = initTextRect;
      int count = s.length()/4;
      constantTableRect = new int[count];
      for (int i = 0; i < count; i++)
         constantTableRect[i] = (((int)s.charAt(i*4))<<24)|(((int)s.charAt(i*4+1))<<16)|(((int)s.charAt(i*4+2))<<8)|((int)s.charAt(i*4+3));
   }
}
