/*
 * Keeps one static centred message with an optional subtitle and draws it as a framed overlay. The
 * show methods set text, subtitle and timer and make the banner visible; reset clears them; draw
 * reads these shared fields each frame and picks one of three layouts. Every numeric constant,
 * including durations, positions and flag values, is read from lookupTable, which the static
 * initializer fills before any method here can run.
 */
package game3;

/** Displays a message banner centered on the screen. */
public final class MessageBanner {

  /** Whether the message is currently visible on screen. */
  static boolean visible;

  /** Message text to display */
  private static String text;
  private static String subtitle;

  /**
   * Set by show to the requested duration; draw compares it against a table threshold in spinner
   * mode, and nothing in this class counts it down.
   */
  public static int timer;

  /** Whether the message is drawn with the spinner beside it. */
  public static boolean scrolling;
  private static int[] lookupTable;
  private static String encodedStrings;private static int opaqueGuard;

  /** Displays the specified text message with default display duration. */
  public static void showText(String message) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      show(message, null, lookupTable[1]);
      // Set after show returns because show never touches scrolling, so the default message takes
      // the spinner layout according to the table flag.
      scrolling=lookupTable[0]!=0;
  }

  /** Clears the current message and resets display state. */
  public static void reset() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      text = "";
      subtitle = null;
      scrolling = lookupTable[9] != 0;
      timer = lookupTable[9];
      visible = lookupTable[9] != 0;
    }

    /** Draws the current message overlay on screen. */
    public static void draw(ScaledGraphics g) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      String drawText = text;
      // A non-null override replaces the message for this frame's drawing only; the stored text is
      // left as it was.
      if (Config7.overrideText != null) drawText = Config7.overrideText;
      if(!visible)return;
      // In spinner mode the banner stays hidden while timer is above a table threshold.
      if(scrolling&&timer>lookupTable[2])return;
      if(World.overlayHidden)
        return;
      UiRenderer.drawButtonFrame(GameScreen.screenCenterX - lookupTable[3], lookupTable[4], lookupTable[5], lookupTable[6], g);
      if(scrolling){
        // The spinner sits left of the centred text: centre minus the measured width divided by a
        // table divisor, minus a further table offset, so a longer message pushes it further left.
        GameScreen.drawSpinner(GameScreen.screenCenterX - BitmapFont.FontMetrics.measureWidth(drawText)/lookupTable[7] - lookupTable[4], lookupTable[8], g, lookupTable[9] != 0);
        BitmapFont.FontMetrics.drawText(g,drawText,GameScreen.screenCenterX+lookupTable[10],lookupTable[11],lookupTable[7]);
      } else
      if(subtitle!=null){
        // With a subtitle, the main text and the subtitle are drawn at two separate table heights,
        // the subtitle in the large digit font.
        BitmapFont.FontMetrics.drawText(g,drawText,GameScreen.screenCenterX,lookupTable[12],lookupTable[7]);
        BitmapFont.fontDigitsLarge.drawText(g,subtitle,GameScreen.screenCenterX,lookupTable[13],lookupTable[7]);
      } else {
        BitmapFont.FontMetrics.drawText(g,drawText,GameScreen.screenCenterX,lookupTable[11],lookupTable[7]);
      }
    }

  /** Displays the default message. */
  public static void showDefault() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    show(StringTable.defaultMessage, null, lookupTable[1]);
    scrolling=lookupTable[0]!=0;
  }

  /** Shows a message text with an optional subtitle for a duration. */
  public static void show(String message, String sub, int duration) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
    // A null message is ignored, so whatever banner is already showing stays unchanged.
    if(message==null)
      return;
    visible=lookupTable[0]!=0;
    text=message;
    subtitle = sub;
    timer = duration;
  }

  /**
   * Reverses a per-byte mix of a position salt and key bytes, then checks a 16-bit rolling
   * checksum kept big-endian in the last two bytes; a mismatch or an encoding error gives an empty
   * string.
   */
  private static String decodeString(byte data[]) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      int len = data.length - 2;
      byte decoded[] = new byte[len];
      // 16-byte decoding key (placeholder)
      byte key[] = new byte[16];
      for (int pos = 0; pos < len; pos++) {
        int value = data[pos] & 0xff;
        int salt = (pos * 13) & 0xff;
        int mixed = value ^ salt;
        int keyIndex = pos * 7 + 3 & 0xf;
        int keyByte = key[keyIndex] & 0xff;
        mixed = mixed ^ keyByte;
        int offsetIndex = pos & 0xf;
        int offset = key[offsetIndex] & 0xff;
        mixed = mixed - offset & 0xff;
        decoded[pos] = (byte)mixed;
      }
      int checksum = 0;
      for (int i = 0; i < len; i++) {
        checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
      }
      int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
      if (checksum != expected) return "";
      try { return new String(decoded, 0, len, "UTF-8"); }
      catch (Exception e) { return ""; }
  }

  static {
      // Order matters: decodeTable reads encodedStrings, so it must run after initEncodedStrings.
      initEncodedStrings();
      decodeTable();
  }

  private static void initEncodedStrings() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      byte[] _enc = new byte[]{};
      encodedStrings = decodeString(_enc);
  }

  private static void decodeTable() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      String s = encodedStrings;
      // Each entry packs four chars from high byte to low; a trailing group of fewer than four
      // chars is dropped.
      int count = s.length() / 4;
      lookupTable = new int[count];
      for (int i = 0; i < count; i++) {
        lookupTable[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3)));
      }
  }
}
