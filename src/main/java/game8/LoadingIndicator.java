/*
 * A loading screen that fills the screen with one colour, draws a label and a line of dots that
 * changes every 400 ms, and hands control to the next screen once two seconds have passed since
 * its first update. Its text and drawing numbers come from the static initializer: byte arrays are
 * decoded into strings, then one decoded string is packed into an int array, so initStrings must
 * run before unpackConstants and both before render. onUpdate keeps its start time in a static
 * field, while render reads the clock itself, so the dots move at the same speed however often
 * updates arrive.
 */
package game8;

/**
 * Loading screen that shows animated dots and moves on after a short delay.
 */
public final class LoadingIndicator extends GameScreen {
   public static int status;
   private static String labelText;
   private static String fontKey;
   private static String prefixText;
   private static String suffixText;
   private static String packedInts;
   private static int[] constants;

   private static int opaqueSeed;

   private static long startTime = 0;

   static {
      // Strings must be decoded first because unpackConstants reads packedInts.
      initStrings();
      unpackConstants();
   }

   /**
    * Decodes an encoded string; the last two bytes hold a checksum, and an empty
    * string is returned when it does not match.
    */
   private static String decodeString(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      // The final two bytes are the checksum, so only the bytes before them are decoded; for
      // example, a 10-byte array yields 8 output bytes.
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] obfKey = new byte[] {};

      for(int j = 0; j < len; j++) {
         int encoded = data[j] & 255;
         // Each byte is XORed with a position mask (j*13)&0xFF, then with the key byte at
         // (j*7+3)&15, and then the key byte at j&15 is subtracted modulo 256; for j=2 the mask is
         // 26 and the key indexes are 1 and 2.
         int decoded = encoded ^ (j * 13 & 0xFF);
         decoded = decoded ^ (obfKey[j * 7 + 3 & 15] & 255);
         out[j] = (byte)((decoded - (obfKey[j & 15] & 255)) & 255);
      }

      int expected = 0;

      for(int j = 0; j < len; j++) {
         int unsigned = out[j] & 255;
         // A rolling hash h = h*31 + byte, cut to 16 bits after each step; for example, bytes 1
         // and 2 give 1 and then 33.
         expected = expected * 31 + unsigned;
         expected &= '\uffff';
      }

      // The stored checksum is read high byte first.
      int actual = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (expected != actual) {
         return "";
      } else {
         try {
            // The charset name form throws a checked exception, so any failure here also comes
            // back as an empty string.
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      labelText = decodeString(new byte[]{});
      fontKey = decodeString(new byte[]{});
      prefixText = decodeString(new byte[]{});
      suffixText = decodeString(new byte[]{});
      packedInts = decodeString(new byte[]{});
   }

   /** Packs every four chars of the decoded string into one int. */
   private static void unpackConstants() {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      String s = packedInts;
      // Four chars make one int, and chars left over past a multiple of four are dropped.
      int n = s.length() / 4;
      constants = new int[n];

      for(int i = 0; i < n; i++) {
         // Each char is shifted into its own 8-bit lane; for example, chars 0, 0, 1, 44 give 300.
         constants[i] = s.charAt(i * 4) << 24
            | s.charAt(i * 4 + 1) << 16
            | s.charAt(i * 4 + 2) << 8
            | s.charAt(i * 4 + 3);
      }
   }

   private static String animatedDots() {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      long elapsed = System.currentTimeMillis();

      // The phase changes every 400 ms and repeats every 1600 ms; at 1000 ms it is 1000/400 = 2,
      // which gives two dots.
      switch((int)(elapsed / 400L % 4L)) {
         case 1:
            return ".";
         case 2:
            return "..";
         case 3:
            return suffixText;
         default:
            return "";
      }
   }

   @Override
   public final void render(ScaledCanvas g) {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      g.setColor(constants[0]);
      g.fillRect(constants[0], constants[0], GameState.screenWidth, GameState.screenHeight);
      Fonts.TextFont.drawString(g, labelText, GameState.centerX, GameState.centerY - constants[1], constants[2]);
      // The left edge comes from half-shifted width of fontKey rather than of the drawn text, so
      // it stays put while the dots grow and shrink.
      int dotsX = GameState.centerX - (Fonts.BitmapFont.stringWidth(fontKey) >> constants[3]);
      Fonts.BitmapFont.drawString(g, new StringBuilder(prefixText).append(animatedDots()).toString(), dotsX, GameState.centerY + constants[4], constants[0]);
   }

   @Override
   public final void onUpdate() {
      if (opaqueSeed != opaqueSeed) {
         int guard = opaqueSeed;
      }
      // Zero marks the first update; the field is static, so its value is shared across instances.
      if (startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed >= 2000L) {
         // Loading state is finished before the engine switches screens.
         GameState.finishLoading();
         Engine.getInstance().showNextScreen();
      }
   }
}
