/*
 * Shows a splash screen that paints a filled background, a title and a caption with an animated
 * dot suffix. Once two seconds have passed, it prepares the game and moves to the intro screen.
 * The static block decodes the four texts and packedNumbers, then unpacks the ints that render
 * uses for colour, offsets and alignment. onEnter keeps the shared start time and decides when to
 * leave.
 */
package app.game;

public final class SplashScreen extends GameScreen3 {

   private static int opaqueGuard;
   /**
    * Zero means not yet set. The first onEnter call sets it, and this class never clears it.
    */
   private static long startTime;
   /**
    * Only measured to place the caption, never drawn.
    */
   private static String widthText;
   private static String captionText;
   private static String lastSuffix;
   private static String packedNumbers;
   private static String titleText;
   private static int[] numbers;
   public static int lastCount = 0;

   // Decodes an obfuscated UTF-8 string whose last two bytes hold a checksum; yields "" when it does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      int index;
      for(index = 0; index < length; ++index) {
         plain[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int position = 0; position < length; ++position) {
         checksum = checksum * 31 + (plain[position] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      titleText = decode(new byte[]{});
      widthText = decode(new byte[]{});
      captionText = decode(new byte[]{});
      lastSuffix = decode(new byte[]{});
      packedNumbers = decode(new byte[]{});
   }

   // Every group of four chars packs one int, high byte first.
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      String packed = packedNumbers;
      numbers = new int[packed.length() / 4];

      for(int index = 0; index < numbers.length; ++index) {
         numbers[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   // Suffix that cycles through four stages, one every 400 ms.
   private static String loadingSuffix() {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      // Wall-clock time, not startTime, drives the phase. At 1,300 ms, 1300/400 = 3 and 3 % 4 = 3,
      // which gives lastSuffix; a full cycle takes 1,600 ms.
      switch((int)(System.currentTimeMillis() / 400L % 4L)) {
      case 1:
         return ".";
      case 2:
         return "..";
      case 3:
         return lastSuffix;
      default:
         return "";
      }
   }

   @Override
   public final void onEnter() {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      if(startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      // Checked on every call, so leaving happens on the first call made at least 2,000 ms after
      // startTime was set. prepare runs before the intro screen is shown.
      if(System.currentTimeMillis() - startTime >= 2000L) {
         GameScreen.prepare();
         IntroScreen.getInstance().show();
      }
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         int copy = opaqueGuard;
      }

      graphics.setColor(numbers[0]);
      graphics.fillRect(numbers[0], numbers[0], GameScreen.screenWidth, GameScreen.screenHeight);
      BitmapFont.subtitleFont.drawText(graphics, titleText, GameScreen.halfWidth, GameScreen.halfHeight - numbers[1], numbers[2]);
      // The left edge comes from widthText's measured width shifted right by numbers[3], not from
      // the full caption, so the growing suffix never moves the start.
      int x = GameScreen.halfWidth - (BitmapFont.captionFont.getStringWidth(widthText) >> numbers[3]);
      // The caption string is rebuilt each frame so the suffix follows the clock.
      BitmapFont.captionFont.drawText(graphics, (new StringBuilder(captionText)).append(loadingSuffix()).toString(), x, GameScreen.halfHeight + numbers[4], numbers[0]);
   }

   static {
      // initStrings must run first because initNumbers reads packedNumbers.
      initStrings();
      initNumbers();
   }
}
