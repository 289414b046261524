/*
 * A loading screen that fills the display, draws a centred title and below it a status line whose
 * trailing dots animate in 400 ms steps. The static block decodes the texts and a packed string,
 * then unpacks that string into the int array that paint uses for colour, offsets, anchors and a
 * shift. Each onEnter call compares the current time against the time of the first call, and once
 * 2000 ms have passed it builds the screens and activates the main screen.
 */
package game9;

public final class LoadingOverlay extends GameScreen4 {
   private static String titleText;
   private static String measureText;
   private static String statusText;
   /**
    * Used as the fourth frame of the dots cycle, after the empty, one-dot and two-dot frames.
    */
   private static String lastDotsFrame;
   private static String packedNumbers;
   /**
    * Filled by initNumbers. Paint reads indices 0 to 4 of it.
    */
   private static int[] numbers;
   /**
    * Stays 0 until the first onEnter call, which stores the time that the 2000 ms delay is
    * measured from.
    */
   private static long startTime;
   public static int state;
   private static int guard;

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The last two bytes carry a big-endian 16-bit checksum, so only the bytes before them are
      // decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and with one key byte, and then a second key byte is
         // subtracted modulo 256. Both key positions wrap with & 15.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash h = h*31 + b, kept to 16 bits. For example, the bytes 1 and 2 give 1*31+2
         // = 33.
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      titleText = decode(new byte[]{});
      measureText = decode(new byte[]{});
      statusText = decode(new byte[]{});
      lastDotsFrame = decode(new byte[]{});
      packedNumbers = decode(new byte[]{});
   }

   // Unpacks four chars of the packed string into each int.
   private static void initNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String packed = packedNumbers;
      // Integer division drops any trailing chars, so a packed string of length 9 yields two ints.
      int count = packed.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // The four chars are placed big-endian, one per byte position. For example, the chars 0,
         // 0, 1 and 44 give 256+44 = 300.
         int number = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
         numbers[index] = number;
      }

   }

   private static String dotsSuffix() {
      if(guard != guard) {
         int value = guard;
      }

      long now = System.currentTimeMillis();
      // The time is split into 400 ms buckets and taken modulo 4, so the suffix changes every 400
      // ms and repeats every 1600 ms. For example, now=1000 gives 2, which shows two dots.
      switch((int)(now / 400L % 4L)) {
      case 1:
         return ".";
      case 2:
         return "..";
      case 3:
         return lastDotsFrame;
      default:
         return "";
      }
   }

   @Override
   public final void onEnter() {
      if(guard != guard) {
         int value = guard;
      }

      if(startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      // Screens are built and the main screen is activated only on an onEnter call that comes at
      // least 2000 ms after the first one.
      if(System.currentTimeMillis() - startTime >= 2000L) {
         MainCanvas.initScreens();
         MainScreen.getInstance().activate();
      }
   }

   @Override
   public final void paint(ScaledGraphics g) {
      if(guard != guard) {
         int value = guard;
      }

      g.setColor(numbers[0]);
      // numbers[0] serves as both the fill colour and the rectangle origin.
      g.fillRect(numbers[0], numbers[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
      int x = MainCanvas.halfScreenWidth;
      int y = MainCanvas.halfScreenHeight - numbers[1];
      int anchor = numbers[2];
      Fonts.title.drawString(g, titleText, x, y, anchor);
      // The x position comes from the width of measureText, not of the drawn text, so adding dots
      // never moves the start of the line.
      x = MainCanvas.halfScreenWidth - (Fonts.body.stringWidth(measureText) >> numbers[3]);
      y = MainCanvas.halfScreenHeight + numbers[4];
      anchor = numbers[0];
      String text = (new StringBuilder(statusText)).append(dotsSuffix()).toString();
      Fonts.body.drawString(g, text, x, y, anchor);
   }

   static {
      // initNumbers reads packedNumbers, so it must run after initStrings.
      initStrings();
      initNumbers();
   }
}
