/*
 * Draws a loading view and, once enough time has passed, hands control to the rest of the game.
 * Class loading fills the text fields and the packed int table that render takes its colors,
 * offsets and alignment values from. render paints a background, a title and a line whose trailing
 * dots cycle with the clock. onEnter times a two-second wait from its first call, then builds the
 * screens and activates the engine.
 */
package game6;

public final class LoadingScreen extends BaseScreen {
  public static int frameCount;
  private static String numberData;
  private static String lastFrameText;
  /**
   * Zero means no wait has started yet; the first onEnter call records the clock here.
   */
  private static long startTime;
  private static int opaqueGuard = 0;
  private static String dotsPrefix;
  private static String fontKey;
  private static int[] numbers;
  private static String titleText;


  static {
    // initStrings must run first, because initNumbers reads numberData, which initStrings sets.
    initStrings();
    initNumbers();
  }

  // Decodes an encoded string; returns "" when the trailing checksum does not match.
  private static String decodeString48(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    // The last two bytes hold a big-endian 16-bit checksum, so only the bytes before them are
    // payload.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};

    for (int i = 0; i < length; i++) {
      // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3)&15, then the
      // key byte at i&15 is subtracted, modulo 256; for i = 20 that is 260&0xFF = 4 and key
      // positions 15 and 4.
      decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
    }

    int checksum = 0;
    for (int j = 0; j < length; j++) {
      // Rolling hash h = h*31 + byte, cut to 16 bits after every step so it is comparable with the
      // two stored bytes.
      checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
    }

    // The stored pair is read high byte first, so bytes 0x12, 0x34 give 0x1234.
    if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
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
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    titleText = decodeString48(new byte[] {});
    fontKey = decodeString48(new byte[] {});
    dotsPrefix = decodeString48(new byte[] {});
    lastFrameText = decodeString48(new byte[] {});
    numberData = decodeString48(new byte[] {});
  }

  // Packs every four characters of the decoded data into one int.
  private static void initNumbers() {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    String data = numberData;
    int count = data.length() / 4;
    numbers = new int[count];

    for (int index = 0; index < count; index++) {
      // Characters are packed big-endian, so chars 0, 0, 1, 44 give 300; one to three characters
      // left after the last full group are ignored.
      numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
    }
  }

  private static String loadingDots() {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    // The phase changes every 400 ms and repeats every 1600 ms: at 1000 ms, 1000/400 = 2 gives two
    // dots, and phase 0 gives no dots.
    switch ((int)(System.currentTimeMillis() / 400L % 4L)) {
      case 1:
        return ".";
      case 2:
        return "..";
      case 3:
        return lastFrameText;
      default:
        return "";
    }
  }

  @Override
  public final void render(Graphics2 graphics) {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    graphics.setColor(numbers[0]);
    graphics.fillRect(numbers[0], numbers[0], GameState.screenWidth, GameState.screenHeight);
    Fonts.textFont.drawString(graphics, titleText, GameState.halfWidth, GameState.footer - numbers[1], numbers[2]);
    // x comes from the width of fontKey, not of the drawn text, so the line keeps one left edge
    // while its dots grow and shrink.
    int x = GameState.halfWidth - (Fonts.bitmapFont.stringWidth(fontKey) >> numbers[3]);
    Fonts.bitmapFont.drawString(graphics, new StringBuilder(dotsPrefix).append(loadingDots()).toString(), x, GameState.footer + numbers[4], numbers[0]);
  }

  @Override
  public final void onEnter() {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    // startTime is never reset, so only the first call starts the wait, and any later entry after
    // two seconds switches at once.
    if (startTime == 0L) {
      startTime = System.currentTimeMillis();
    }

    // Screens are built and the engine activated only on a call made at least 2000 ms after the
    // first; earlier calls change nothing.
    if (System.currentTimeMillis() - startTime >= 2000L) {
      GameState.initScreens();
      Engine.getInstance().activate();
    }
  }
}
