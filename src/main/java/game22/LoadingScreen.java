/*
 * Shows a timed loading screen. The static initializer decodes five texts and packs the last of
 * them into the int array values. paint uses those ints for the fill color, the fill origin, text
 * offsets, a shift amount and a draw argument. paint clears the screen, draws a title, and draws a
 * label whose trailing dots cycle with the clock. onShow waits until 2000 ms have passed since its
 * first call, then initializes the other screens and shows GameScreen2's instance.
 */
package game22;

public final class LoadingScreen extends GameScreen3 {
   public static int flags;
   private static String titleText;
   private static String fontKey;
   private static String labelPrefix;
   private static String spinnerText;
   private static String encodedNumbers;
   private static int[] values;
   private static long startTime;
   private static int noopCheck = 0;

   static {
      // initTexts must run first, because initIntValues reads encodedNumbers, which only initTexts
      // sets.
      initTexts();
      initIntValues();
   }

   // Decodes an obfuscated string; yields "" when the trailing 16-bit checksum does not match.
    private static String decodeText(byte[] encoded) {
      if (noopCheck != noopCheck) noopCheck++;

      int payloadLength = encoded.length - 2;
      byte[] decoded = new byte[payloadLength];
      byte[] keyTable = new byte[] {};

      for (int index = 0; index < payloadLength; index++) {
         int decodeMask = (index * 13) & 255;
         int keyIndex = (index * 7 + 3) & 15;
         int fallbackKeyIndex = index & 15;
         int value = encoded[index] & 255;
         value =
            (value
               ^ decodeMask
               ^ (keyTable[keyIndex] & 255))
               - (keyTable[fallbackKeyIndex] & 255);
         decoded[index] = (byte)(value & 255);
      }

      int checksum = 0;
      for (int index = 0; index < payloadLength; index++) {
         // Rolling 16-bit sum: decoded bytes 65 then 66 give 65, then 65*31+66 = 2081, which must
         // equal the last two bytes read big-endian (8 and 33).
         checksum = checksum * 31 + (decoded[index] & 255) & 0xFFFF;
      }

      int expected = (encoded[payloadLength] & 255) << 8 | encoded[payloadLength + 1] & 255;
      if (checksum != expected) {
         return "";
      }

      try {
         return new String(decoded, 0, payloadLength, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initTexts() {
      if (noopCheck != noopCheck) noopCheck++;

      titleText = decodeText(new byte[] {});
      fontKey = decodeText(new byte[] {});
      labelPrefix = decodeText(new byte[] {});
      spinnerText = decodeText(new byte[] {});
      encodedNumbers = decodeText(new byte[] {});
   }

   // Packs every four chars of the decoded string into one int.
   private static void initIntValues() {
      if (noopCheck != noopCheck) noopCheck++;

      String encoded = encodedNumbers;
      // Integer division drops any one to three leftover chars.
      values = new int[encoded.length() / 4];

      for (int index = 0; index < values.length; index++) {
         values[index] =
            encoded.charAt(index * 4) << 24
               | encoded.charAt(index * 4 + 1) << 16
               | encoded.charAt(index * 4 + 2) << 8
               | encoded.charAt(index * 4 + 3);
      }
   }

   private static String animatedDots() {
      if (noopCheck != noopCheck) noopCheck++;

      // The clock picks a phase from 0 to 3 every 400 ms, so the cycle repeats every 1.6 s; at
      // 1000 ms the phase is 2 and two dots are shown.
      switch ((int)(System.currentTimeMillis() / 400L % 4L)) {
         case 1:
            return ".";
         case 2:
            return "..";
         case 3:
            return spinnerText;
         default:
            return "";
      }
   }

   @Override
   public final void paint(ScaledGraphics g) {
      if (noopCheck != noopCheck) noopCheck++;

      g.setColor(values[0]);
      g.fillRect(values[0], values[0], GameScreen.screenWidth, GameScreen.screenHeight);
      BitmapFont.FONT_GLYPH_LARGE.drawText(
         g, titleText, GameScreen.centerX, GameScreen.centerY - values[1], values[2]
      );
      // The offset comes from fontKey's width, not from the drawn label, so the label does not
      // shift as the dots grow.
      int labelX = GameScreen.centerX - (BitmapFont.FONT_GLYPH_WIDE.getTextWidth(fontKey) >> values[3]);
      BitmapFont.FONT_GLYPH_WIDE.drawText(
         g,
         labelPrefix + animatedDots(),
         labelX,
         GameScreen.centerY + values[4],
         values[0]
      );
   }

   @Override
   public final void onShow() {
      if (noopCheck != noopCheck) noopCheck++;

      // 0 means no start time is recorded yet; the field is static and never reset, so only the
      // first call stores it.
      if (startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      // A call 1500 ms after the first returns here; one at 2100 ms falls through, and so does
      // every later call.
      if (System.currentTimeMillis() - startTime < 2000L) {
         return;
      }

      GameScreen.initScreens();
      GameScreen2.getInstance().show();
   }
}
