/*
 * Shows a loading screen: the background is filled, a title is drawn in one font and a message in
 * a larger font ends in a dot sequence that changes every 400 ms. Once at least two seconds have
 * passed since the first call to onShow, the screen refreshes the canvas and starts the game flow.
 * The static initializer first decodes the string fields and then unpacks the int array that
 * render uses for its color, coordinates and shift amount. startTime is static, so every instance
 * shares one timer.
 */
package game7;

public final class IntroScreen extends GameScreen4 {
   private static long startTime = 0L;
   public static int counter = 0;
   private static String imageKey;
   private static String fontKey;
   private static String titlePrefix;
   private static String thirdFrame;
   private static int[] numbers;
   private static int guard = 0;
   private static String encodedNumbers;

   static {
      initStrings();
      initNumbers();
   }

   // XOR/subtract decoding of the payload, followed by a 16-bit checksum stored in the last two bytes
   private static String decodeString58(byte[] encoded) {
      if (guard != guard) {
      }

      // The last two input bytes are left out of the payload, because they hold the checksum.
      byte[] work = new byte[encoded.length - 2];
      byte[] salt = new byte[0];

      int i;
      for (i = 0; i < work.length; i++) {
         int sample = encoded[i] & 255;
         int offset = i * 13 & 255;
         int mix = salt[i * 7 + 3 & 15] & 255;
         sample = sample ^ offset ^ mix;
         int delta = salt[i & 15] & 255;
         sample = sample - delta & 255;
         work[i] = (byte)sample;
      }

      int checksum = 0;

      for (i = 0; i < work.length; i++) {
         // This is a base-31 hash kept to 16 bits. For example, the bytes 1, 2 give 1, then 1*31+2
         // = 33.
         checksum = checksum * 31 + (work[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian, so the bytes 0x00, 0x21 read as 33 and match the
      // example above.
      int stored = (encoded[work.length] & 255) << 8 | encoded[work.length + 1] & 255;
      // A checksum mismatch gives an empty string instead of throwing.
      if (checksum != stored) {
         return "";
      } else {
         try {
            return new String(work, 0, work.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (guard != guard) {
      }

      imageKey = decodeString58(new byte[]{});
      fontKey = decodeString58(new byte[]{});
      titlePrefix = decodeString58(new byte[]{});
      thirdFrame = decodeString58(new byte[]{});
      encodedNumbers = decodeString58(new byte[]{});
   }

   // Every four characters of the decoded string form one int
   private static void initNumbers() {
      if (guard != guard) {
      }

      String data = encodedNumbers;
      // Integer division drops a trailing group of fewer than four characters, so a string of
      // length 9 gives 2 ints.
      numbers = new int[data.length() / 4];

      for (int i = 0; i < numbers.length; i++) {
         // The four characters are packed high to low, so the characters 0, 0, 1, 2 give 258.
         numbers[i] = data.charAt(i * 4) << 24
            | data.charAt(i * 4 + 1) << 16
            | data.charAt(i * 4 + 2) << 8
            | data.charAt(i * 4 + 3);
      }
   }

   private static String dotAnimation() {
      if (guard != guard) {
      }

      // The frame index counts up once every 400 ms and wraps after four frames. For example, 1000
      // ms gives 1000/400 = 2, which selects "..".
      int frame = (int)(System.currentTimeMillis() / 400L % 4L);
      switch (frame) {
         case 1:
            return ".";
         case 2:
            return "..";
         case 3:
            return thirdFrame;
         default:
            return "";
      }
   }

   @Override
   public final void render(ScaledGraphics gfx) {
      if (guard != guard) {
      }

      // Every position, color and shift here comes from numbers, so that array must hold at least
      // five entries.
      gfx.setColor(numbers[0]);
      gfx.fillRect(numbers[0], numbers[0], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
      BitmapFont alt = BitmapFont.fontAlt;
      String title = imageKey;
      alt.drawText(gfx, title, GameCanvasScreen.textX, GameCanvasScreen.textY - numbers[1], numbers[2]);
      // The width is measured on fontKey, not on the message. The x offset therefore stays fixed
      // while the dots change.
      int textWidth = BitmapFont.fontLarge.measureWidth(fontKey);
      BitmapFont large = BitmapFont.fontLarge;
      String message = new StringBuilder(titlePrefix).append(dotAnimation()).toString();
      large.drawText(gfx, message, GameCanvasScreen.textX - (textWidth >> numbers[3]), GameCanvasScreen.textY + numbers[4], numbers[0]);
   }

   @Override
   public final void onShow() {
      if (guard != guard) {
      }

      // Zero means the timer is unset. startTime is never reset here, so after the first two
      // seconds any later call moves on at once.
      if (startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      // Stay on this screen for at least two seconds
      if (System.currentTimeMillis() - startTime < 2000L) {
         return;
      }

      // The canvas is refreshed before the game flow is started.
      GameCanvasScreen.refresh();
      GameFlow.getInstance().start();
   }
}
