/*
 * Keeps one message for the history ticker: its text, the font it is drawn with and how long it is
 * held on screen. When the class loads, a table of ints is packed from a decoded string, and the
 * short constructor takes its default duration from that table.
 */
package game14;

public final class HistoryEntry
{
   public String text;
   BitmapFont font;
   /**
    * HistoryNavigator adds to its frame count each tick and ends the hold phase once the count
    * passes this value.
    */
   public int duration;
   private static int opaqueGuard;
   private static int[] intTable;
   private static String encodedString;

   static
   {
      initStrings();
      buildIntTable();
   }

   public HistoryEntry(String text)
   {
      // The short form uses the shared info font and the first packed table value as the hold
      // time.
      this.font = BitmapFont.infoFont;
      this.text = text;
      this.duration = intTable[0];
   }

   public HistoryEntry(String text, BitmapFont font, int duration)
   {
      this.font = font;
      this.text = text;
      this.duration = duration;
   }

   private static void buildIntTable()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }
      String encoded = encodedString;
      int count = encoded.length() / 4;
      intTable = new int[count];

      for (int k = 0; k < count; ++k)
      {
         intTable[k] = encoded.charAt(k * 4) << 24 | encoded.charAt(k * 4 + 1) << 16 | encoded.charAt(k * 4 + 2) << 8 | encoded.charAt(k * 4 + 3);
      }

   }

   private static void initStrings()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }
      byte[] str = new byte[] {(byte)27, (byte)141, (byte)140, (byte)95, (byte)0, (byte)20};
      encodedString = decodeString(str);
   }

   private static String decodeString(byte[] data)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      for (int k = 0; k < len; ++k)
      {
         out[k] = (byte)(((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255)) & 255);
      }

      int sum = 0;
      for (int j = 0; j < len; ++j)
      {
         // A 16-bit rolling hash; for output bytes {1, 2} it gives 1, then 1*31+2 = 33, so the
         // trailer must be 0x00, 0x21.
         sum = (sum * 31 + (out[j] & 255)) & '\uffff';
      }

      if (sum != (((data[len] & 255) << 8) | (data[len + 1] & 255)))
      {
         return "";
      }
      else
      {
         try
         {
            return new String(out, 0, len, "UTF-8");
         }
         catch (Exception e)
         {
            return "";
         }
      }
   }
}
