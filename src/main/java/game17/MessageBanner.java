/*
 * Holds one static banner message, with an optional subtitle, and draws it centred on screen.
 * setMessage stores the text, subtitle and display time and marks the banner active. show and
 * showDefault go through setMessage and then set the visible flag, reset clears the state, and
 * draw reads it each frame. Every threshold, offset and flag value comes from packedTable, which
 * the static initializer fills from packedSource, so that initializer must run before any other
 * method.
 */
package game17;

/**
 * Banner that shows a status message, optionally with a subtitle.
 */
public final class MessageBanner {
   /**
    * Drawn as a second line under the main text, but only when visible is false; null means a
    * single line.
    */
   private static String subtitle;
   public static boolean visible;
   /**
    * Integer constants unpacked from packedSource; each use reads a fixed index.
    */
   private static int[] packedTable;
   private static String text;
   static boolean active;
   /**
    * When visible is set, draw shows the banner only while this value is at or below
    * packedTable[2].
    */
   public static int displayTime;
   private static String packedSource;

   private static void initSource() {
      packedSource = decodeString(new byte[0]);
   }

   public static void show(String message) {
      // A null message leaves the old text untouched, yet visible is still updated on the next
      // line.
      setMessage(message, null, packedTable[1]);
      visible = packedTable[0] != 0;
   }

   public static void reset() {
      text = "";
      subtitle = null;
      visible = packedTable[9] != 0;
      // visible, active and displayTime are all derived from the single entry packedTable[9].
      displayTime = packedTable[9];
      active = packedTable[9] != 0;
   }

   public static void draw(ScaledGraphics g) {
      // A non-null Config7.bannerText replaces the message for drawing only; the text field is not
      // changed.
      String shownText = text;
      if (Config7.bannerText != null) {
         shownText = Config7.bannerText;
      }

      if (active && (!visible || displayTime <= packedTable[2]) && !Session.bannerHidden) {
         ScreenPainter.drawBox(GameState.screenCenterX - packedTable[3], packedTable[4], packedTable[5], packedTable[6], g);
         if (visible) {
            // The indicator sits left of the text: its x is the centre minus the text width
            // divided by packedTable[7], minus packedTable[4].
            GameState.drawIndicator(GameState.screenCenterX - BitmapFont.fontMetrics.measureWidth(shownText) / packedTable[7] - packedTable[4], packedTable[8], g, packedTable[9] != 0);
            BitmapFont.fontMetrics.drawText(g, shownText, GameState.screenCenterX + packedTable[10], packedTable[11], packedTable[7]);
         } else if (subtitle != null) {
            // With a subtitle, the main text and the caption-font subtitle go at two heights,
            // packedTable[12] and packedTable[13].
            BitmapFont.fontMetrics.drawText(g, shownText, GameState.screenCenterX, packedTable[12], packedTable[7]);
            BitmapFont.fontCaption.drawText(g, subtitle, GameState.screenCenterX, packedTable[13], packedTable[7]);
         } else {
            BitmapFont.fontMetrics.drawText(g, shownText, GameState.screenCenterX, packedTable[11], packedTable[7]);
         }

      }
   }

   public static void showDefault() {
      setMessage(StringTable2.defaultMessage, null, packedTable[1]);
      visible = packedTable[0] != 0;
   }

   public static void setMessage(String message, String subtitleText, int time) {
      // A null message is ignored entirely, so subtitle and time keep their old values too;
      // otherwise all three fields are replaced together.
      if (message != null) {
         active = packedTable[0] != 0;
         text = message;
         subtitle = subtitleText;
         displayTime = time;
      }

   }

   // Decodes the data with the key and checks the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      // The last two bytes of data hold a big-endian 16-bit checksum, so data needs at least two
      // bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // placeholder key bytes
      byte[] keyBytes = new byte[16];
      byte[] key = keyBytes;

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
         // all modulo 256; masking the key index with 15 cycles a 16-byte key.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash: multiply by 31, add the byte and keep the low 16 bits.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A checksum mismatch returns an empty string instead of throwing, and so does a failed
      // UTF-8 conversion.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks four chars per int from the decoded source string.
   private static void decodeIntTable() {
      String source = packedSource;
      // Each int takes four chars; a trailing remainder is dropped, so a nine-char string gives
      // two ints and ignores the ninth char.
      int count = source.length() / 4;
      packedTable = new int[count];

      for(int index = 0; index < count; ++index) {
         packedTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   static {
      // initSource must run first, because decodeIntTable reads packedSource.
      initSource();
      decodeIntTable();
   }
}
