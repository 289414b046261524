/*
 * Stores a 3D position in shorts plus a byte size taken from a static int table. The static block
 * decodes a checksummed byte array into a string and then packs it into that table, which the
 * constructor reads.
 */
package game8;

public final class Coordinates
{
   static
   {
      initDecodedString();
      initIntTable();
   }

   public short posY;
   public short posX;
   public short posZ;
   public byte size;
   public byte weight;
   private static int opaqueGuard;
   private static String decodedString;
   private static int[] intTable;

   public Coordinates(int a, int b, int c)
   {
      // The byte cast keeps only the low 8 bits of the table entry; weight is not set here and
      // stays 0.
      this.size = (byte) intTable[0];
      // Arguments map as a to posX, b to posZ and c to posY; each short cast wraps, so 40000
      // becomes -25536.
      this.posY = (short) c;
      this.posX = (short) a;
      this.posZ = (short) b;
   }

   // Packs every four chars of the decoded string into one int.
   private static void initIntTable()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      String str = decodedString;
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

   private static void initDecodedString()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      // The final two entries are the checksum bytes that decodeString compares against.
      byte[] encoded = new byte[] { 89, -94, 97, -127, 0, 0 };
      decodedString = decodeString(encoded);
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
         // Each output byte is the input XOR the low byte of i*13 XOR one key byte, minus another
         // key byte, wrapped to 0..255.
         dat[i] = (byte)(((encoded[i] & 0xFF)
                 ^ ((i * 13) & 0xFF)
                 ^ (key[(i * 7 + 3) & 15] & 0xFF))
                 - (key[i & 15] & 0xFF)
                 & 0xFF);
      }
      int csA = 0;
      for (int i = 0; i < dataLen; i++)
      {
         csA = ((csA * 31) + (dat[i] & 0xFF)) & 0xFFFF;
      }
      // The stored checksum is big-endian, so bytes 0 and 33 stand for 33.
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
}
