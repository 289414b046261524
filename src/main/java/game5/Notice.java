/*
 * Holds one on-screen notice in static state and draws it as a framed banner. show, and
 * showMessage and showDefault which call it, store the text, subtitle and timer and mark it
 * visible; hide clears all of it; draw picks one of three layouts. Every numeric value used comes
 * from lookupTable, which the static initializer fills from a decoded string before any method can
 * run. Nothing in this class counts the timer down; draw only reads it.
 */
package game5;

public final class Notice {

    /**
     * Main line of the banner; draw uses TileMap.overrideTitle instead whenever that is non-null.
     */
    private static String title;
    /**
     * A non-null subtitle selects the two-line layout in draw, unless showDetail is set.
     */
    private static String subtitle;
    public static boolean showDetail = false;
    static boolean visible = false;
    /**
     * Written by show and hide only; when showDetail is set, draw waits until it is at or below
     * lookupTable[2].
     */
    public static int timer;
    private static String encodedTable;
    private static int opaqueGuard;

   private static int[] lookupTable;

   static {
     // initLookupTable reads encodedTable, so the decoded string must be set first.
     initEncodedTable();
     initLookupTable();
    }

    private static void initEncodedTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      encodedTable = decodeString(new byte[]{});
   }

   public static void showMessage(String text) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      show(text, null, lookupTable[1]);
      // show never touches showDetail, so it is set here afterwards; otherwise the value from the
      // last notice would remain.
      showDetail = lookupTable[0] != 0;
    }

    public static void hide() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      title = "";
        subtitle = null;
        // hide takes its flag values and the timer from the same entry, lookupTable[9], that draw
        // passes to the spinner.
        showDetail = lookupTable[9] != 0;
        timer = lookupTable[9];
        visible = lookupTable[9] != 0;
    }

    public static void draw(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String text = title;
      if (TileMap.overrideTitle != null) {
         text = TileMap.overrideTitle;
      }

      // The frame and text appear only while visible and not suppressed by GameState.noticeHidden.
      if (visible && (!showDetail || timer <= lookupTable[2]) && !GameState.noticeHidden) {
         ScreenPainter.drawSelectedFrame(MainCanvas.halfScreenWidth - lookupTable[3], lookupTable[4], lookupTable[5],
                 lookupTable[6], g);
         // The detail layout puts a spinner left of a single line; otherwise there are two lines
         // with a subtitle or one line without.
         if (showDetail) {
            MainCanvas.drawLoadingSpinner(
               MainCanvas.halfScreenWidth
                      - BitmapFont.symbolFont.getStringWidth(text) / lookupTable[7]
                      - lookupTable[4],
               lookupTable[8],
               g,
               lookupTable[9] != 0
            );
            BitmapFont.symbolFont.drawString(g, text, MainCanvas.halfScreenWidth + lookupTable[10], lookupTable[11], lookupTable[7]);
         } else if (subtitle != null) {
            BitmapFont.symbolFont.drawString(g, text, MainCanvas.halfScreenWidth, lookupTable[12], lookupTable[7]);
            BitmapFont.tooltipFont.drawString(g, subtitle, MainCanvas.halfScreenWidth, lookupTable[13], lookupTable[7]);
         } else {
            BitmapFont.symbolFont.drawString(g, text, MainCanvas.halfScreenWidth, lookupTable[11], lookupTable[7]);
         }
      }
    }

    public static void showDefault() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      show(StringTable.defaultNotice, null, lookupTable[1]);
      showDetail = lookupTable[0] != 0;
    }

    public static void show(String text, String detail, int duration) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // A null text is ignored, so the previous notice, timer and visibility stay as they were.
      if (text != null) {
           visible = lookupTable[0] != 0;
            title = text;
            subtitle = detail;
            timer = duration;
        }
    }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The last two bytes are not decoded; they hold the expected checksum, high byte first.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[16];

      for (int i = 0; i < length; i++) {
         // Each byte is XORed with the low 8 bits of i * 13 and with one key byte, then another
         // key byte is subtracted.
         decoded[i] = (byte)(data[i] ^ i * 13 & 255 ^ key[i * 7 + 3 & 15]);
         decoded[i] = (byte)(decoded[i] - key[i & 15]);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         // Rolling hash kept to 16 bits: decoded bytes 65, 66 give 65, then 65 * 31 + 66 = 2081.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      String result;
      // Bytes 0x08, 0x21 at the end give expected 2081 and would match the example above; any
      // mismatch yields "".
      if (checksum != expected) {
         result = "";
      } else {
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }
      }

      return result;
   }

   // Packs every four chars of the decoded string into one int constant.
   private static void initLookupTable() {
     if (opaqueGuard != opaqueGuard) {
        int guard = opaqueGuard;
     }

     String encoded = encodedTable;
     // Integer division drops up to three trailing chars that do not fill a slot.
     lookupTable = new int[encoded.length() / 4];

     for (int i = 0; i < lookupTable.length; i++) {
        // Chars 0, 0, 1, 2 pack to 1 << 8 | 2 = 258.
        lookupTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
     }
    }
}
