/*
 * Draws a centred title box with an optional subtitle line or a timer next to the title. show
 * stores the title, subtitle and countdown and activates the box, while setTitle and showDefault
 * also set the visible flag, which selects the timer layout. draw reads that shared static state
 * each frame and skips painting while the world is suppressed.
 */
package game14;

public final class TitleBar
{
   private static String title;
   private static String subtitle;
   public static boolean visible;
   public static int timeLeft;
   static boolean active;
   private static int[] intTable;
   private static String encodedString;
   private static int opaqueGuard;

   static
   {
      initStrings();
      buildIntTable();
   }

   private static void initStrings()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      byte[] str = new byte[0];
      encodedString = decodeString(str);
   }

   public static void setTitle(String title)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      // show sets title and timer first; visible is assigned afterwards so the timer layout choice
      // is made here, not in show.
      show(title, (String)null, intTable[1]);
      visible = intTable[0] != 0;
   }

   public static void reset()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      title = "";
      subtitle = null;
      // Clears everything, so draw paints nothing until show activates the bar again.
      visible = intTable[9] != 0;
      timeLeft = intTable[9];
      active = intTable[9] != 0;
   }

   public static void draw(Painter g)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      String displayTitle = title;
      // A global override title replaces the stored title only for drawing; the stored value is
      // kept.
      if (GameState.overrideTitle != null)
      {
         displayTitle = GameState.overrideTitle;
      }

      // The box is painted only when active, not suppressed, and either not visible or timeLeft
      // has fallen to intTable[2] or below.
      if (active && (!visible || timeLeft <= intTable[2]) && !World.suppressed)
      {
         UiPainter.drawBox(GameView.halfWidth - intTable[3], intTable[4], intTable[5], intTable[6], g);
         if (visible)
         {
            // The timer sits left of the centred title: half the title width plus a gap measured
            // back from the centre.
            GameView.drawTimer(GameView.halfWidth - BitmapFont.monoFont.stringWidth(displayTitle) / intTable[7] - intTable[4], intTable[8], g, intTable[9] != 0);
            BitmapFont.monoFont.drawString(g, displayTitle, GameView.halfWidth + intTable[10], intTable[11], intTable[7]);
         }
         else if (subtitle != null)
         {
            BitmapFont.monoFont.drawString(g, displayTitle, GameView.halfWidth, intTable[12], intTable[7]);
            BitmapFont.infoFont.drawString(g, subtitle, GameView.halfWidth, intTable[13], intTable[7]);
         }
         else
         {
            BitmapFont.monoFont.drawString(g, displayTitle, GameView.halfWidth, intTable[11], intTable[7]);
         }
      }

   }

   public static void showDefault()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      show(StringConstants.defaultTitle, (String)null, intTable[1]);
      visible = intTable[0] != 0;
   }

   public static void show(String t, String st, int timeout)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      // A null title leaves all state untouched, so the box keeps showing whatever it showed
      // before.
      if (t != null)
      {
         active = intTable[0] != 0;
         title = t;
         subtitle = st;
         timeLeft = timeout;
      }
   }

   private static String decodeString(byte[] data)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{(byte)36, (byte)0, (byte)-79, (byte)42, (byte)-122, (byte)-54, (byte)33, (byte)-106, (byte)-93, (byte)-108, (byte)-110, (byte)-61, (byte)34, (byte)34, (byte)111, (byte)-127};

      for (int k = 0; k < len; ++k)
      {
         // Each output byte removes a position-dependent XOR and subtracts a key byte, both masked
         // to 0..255.
         out[k] = (byte)(((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255)) & 255);
      }

      int sum = 0;
      for (int j = 0; j < len; ++j)
      {
         sum = (sum * 31 + (out[j] & 255)) & '\uffff';
      }

      // The last two input bytes hold the expected hash, high byte first; a mismatch or a bad
      // UTF-8 decode yields an empty string.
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

   private static void buildIntTable()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int guard = opaqueGuard;
      }
      String encoded = encodedString;
      // Each group of four chars becomes one int; count floors the length, so extra chars are
      // dropped.
      int count = encoded.length() / 4;
      intTable = new int[count];

      for (int k = 0; k < count; ++k)
      {
         intTable[k] = encoded.charAt(k * 4) << 24 | encoded.charAt(k * 4 + 1) << 16 | encoded.charAt(k * 4 + 2) << 8 | encoded.charAt(k * 4 + 3);
      }

   }
}
