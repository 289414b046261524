package game10;

public final class LoadingScreen extends BaseScreen {
  public static int state;
  private static long startTime;

  /* ========== ENCODED STRING DATA ========== */
  /** Always equal to itself, so the guarded branches below never run. */
  private static int opaqueGuard;

  private static String headerText;   // decoded at <clinit>
  private static String subtitleText; // decoded at <clinit>
  private static String titleText;    // decoded at <clinit>
  private static String spinnerFrame; // decoded at <clinit>

  /** Decode an encoded byte array into a String; returns "" when the trailing checksum does not match. */
  private static String decodeString(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    int index = 0;

    while (index < length) {
      decoded[index] =
          (byte)((((data[index] & 255) ^ index * 13 & 255) ^ key[(index * 7 + 3) & 15] & 255)
              - (key[index & 15] & 255) & 255);
      ++index;
    }

    int checksum = 0;
    int position = 0;

    while (position < length) {
      checksum = (checksum * 31 + (decoded[position] & 255)) & '\uffff';
      ++position;
    }

    int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
    if (checksum != expected) {
      return "";
    } else {
      try {
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  /** Initialize the encoded text fields (called from class initializer). */
  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    headerText   = decodeString(new byte[] {});
    subtitleText = decodeString(new byte[] {});
    titleText    = decodeString(new byte[] {});
    spinnerFrame = decodeString(new byte[] {});
  }

  /* ========== ENCODED LAYOUT NUMBERS ========== */
  private static String numberData;   // decoded at <clinit>
  private static int[] layoutNumbers; // populated at <clinit>

  /** Initialize the layout numbers array from the decoded string data, four chars per int. */
  private static void initLayoutNumbers() {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    String source = numberData;
    int count = source.length() / 4;
    int[] numbers = new int[count];

    int index;
    for (index = 0; index < count; ++index) {
      int highest = source.charAt(index * 4);
      int high = source.charAt(index * 4 + 1);
      int low = source.charAt(index * 4 + 2);
      int lowest = source.charAt(index * 4 + 3);
      numbers[index] = (highest << 24) | (high << 16) | (low << 8) | lowest;
    }

    layoutNumbers = numbers;
  }

  static {
    initStrings();
    numberData = decodeString(new byte[] {});
    initLayoutNumbers();
  }

  /** Returns "", ".", "..", or the spinner frame based on elapsed time. */
  private static String loadingDots() {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    int frame = (int)(System.currentTimeMillis() / 400L % 4L);

    switch (frame) {
      case 0:
        return "";
      case 1:
        return ".";
      case 2:
        return "..";
      case 3:
        return spinnerFrame;
      default:
        return "";
    }
  }

  @Override
  public final void render(Graphics2 graphics) {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    graphics.setColor(layoutNumbers[0]);
    graphics.fillRect(layoutNumbers[0], layoutNumbers[0], GameState.screenWidth, GameState.screenHeight);
    String header = headerText;
    int headerX = GameState.centerX;
    int headerY = GameState.centerY - layoutNumbers[1];
    int headerColor = layoutNumbers[2];
    Fonts.TextFont.drawString(graphics, header, headerX, headerY, headerColor);
    int titleX = GameState.centerX - (Fonts.BitmapFont.stringWidth(subtitleText) >> layoutNumbers[3]);
    String title = new StringBuilder(titleText).append(loadingDots()).toString();
    Fonts.BitmapFont.drawString(graphics, title, titleX, GameState.centerY + layoutNumbers[4], layoutNumbers[0]);
  }

  @Override
  public final void tick() {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    if (startTime == 0L) {
      startTime = System.currentTimeMillis();
    }

    if (System.currentTimeMillis() - startTime >= 2000L) {
      GameState.advance();
      Engine.getInstance().activate();
    }
  }
}
