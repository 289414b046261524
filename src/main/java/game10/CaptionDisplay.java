/*
 * Holds one on-screen caption as static state and draws it in a framed box around
 * GameState.centerX. setCaption, and its wrappers show and showDefault, store the text, an
 * optional subtitle and a display time, and mark the caption active. clear blanks that state, and
 * draw reads it each frame. The static initializer must run initEncodedStrings before
 * initConstants, because every layout position, flag and threshold used here comes from the
 * constants array.
 */
package game10;

public final class CaptionDisplay {
  private static String text;
  private static String subtitle;
  public static boolean expanded;
  public static int displayTime;
  static boolean active;
  private static String encodedStrings;

  /**
   * Filled four characters per entry from encodedStrings; the code reads indices up to 13, so the
   * decoded string needs at least 56 characters.
   */
  private static int[] constants;
  private static int guard;

  static {
    initEncodedStrings();
    initConstants();
  }

  private static void initEncodedStrings() {
    if (guard != guard) {
      int value = guard;
    }
    byte[] e = new byte[]{};
    encodedStrings = decodeString(e);
  }

  public static void show(String message) {
    if (guard != guard) {
      int value = guard;
    }
    // No subtitle is passed, so draw takes the expanded or single-line branch, never the two-line
    // one.
    setCaption(message, null, constants[1]);

    expanded = constants[0] != 0;
  }

  public static void clear() {
    if (guard != guard) {
      int value = guard;
    }
    text = "";
    subtitle = null;
    // constants[9] serves both as a number for displayTime and, compared with zero, as the value
    // for both flags.
    expanded = constants[9] != 0;
    displayTime = constants[9];
    active = constants[9] != 0;
  }

  public static void draw(ScaledGraphics g) {
    if (guard != guard) {
      int value = guard;
    }
    // Physics.overrideText takes precedence only for this draw; the stored text is left unchanged.
    String finalMessage = text;
    if (Physics.overrideText != null) {
      finalMessage = Physics.overrideText;
    }

    // Nothing is drawn while inactive, while the world is hidden, or when an expanded caption's
    // displayTime exceeds constants[2]; this method never changes displayTime itself.
    if (!active || (expanded && displayTime > constants[2]) || World.hidden) {
      return;
    }

    MenuRenderer.drawFramedBox(GameState.centerX - constants[3], constants[4], constants[5],
        constants[6], g);

    if (expanded) {
      // The label sits left of centre by the message width divided by constants[7] plus
      // constants[4], and the message is drawn to its right at centerX + constants[10].
      GameState.drawLabel(GameState.centerX
          - BitmapFont.FONT_DIGITS.stringWidth(finalMessage) / constants[7] - constants[4],
          constants[8], g, constants[9] != 0);

      BitmapFont.FONT_DIGITS.drawString(g, finalMessage, GameState.centerX + constants[10],
          constants[11], constants[7]);
    } else {
      // With a subtitle, the message and subtitle are stacked at rows constants[12] and
      // constants[13] in two fonts; without one, the message sits at row constants[11].
      if (subtitle != null) {
        BitmapFont.FONT_DIGITS.drawString(g, finalMessage, GameState.centerX, constants[12],
            constants[7]);

        BitmapFont.FONT_LABEL_C.drawString(g, subtitle, GameState.centerX, constants[13],
            constants[7]);
      } else {
        BitmapFont.FONT_DIGITS.drawString(g, finalMessage, GameState.centerX, constants[11],
            constants[7]);
      }
    }
  }

  public static void showDefault() {
    if (guard != guard) {
      int value = guard;
    }
    setCaption(StringTable.defaultCaption, null, constants[1]);
    expanded = constants[0] != 0;
  }

  public static void setCaption(String t, String sub, int time) {
    if (guard != guard) {
      int value = guard;
    }
    // A null text is ignored, so the previous caption, subtitle, time and active flag stay in
    // place.
    if (t == null)
      return;

    active = constants[0] != 0;
    text = t;
    subtitle = sub;
    displayTime = time;
  }

  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded) {
    if (guard != guard) {
      int value = guard;
    }

    // The last two bytes hold a big-endian 16-bit checksum, so only the bytes before them are
    // decoded.
    int len = encoded.length - 2;
    byte[] result = new byte[len];
    byte[] k = new byte[16];
    k[0] = 36;
    k[2] = (byte) 177;
    k[3] = 42;
    k[4] = (byte) 134;
    k[5] = (byte) 202;
    k[6] = 33;
    k[7] = (byte) 150;
    k[8] = (byte) 163;
    k[9] = (byte) 148;
    k[10] = (byte) 146;
    k[11] = (byte) 195;
    k[12] = 34;
    k[13] = 34;
    k[14] = 111;
    k[15] = (byte) 129;
    for (int i = 0; i < len; i++) {
      int e = encoded[i] & 0xFF;
      e ^= (i * 13) & 0xFF;
      e ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
      e = (e - (k[i & 0x0F] & 0xFF)) & 0xFF;
      result[i] = (byte) e;
    }
    // Polynomial hash with multiplier 31 kept to 16 bits; for example, bytes 1 then 2 give 1*31+2
    // = 33.
    int h = 0;
    for (int i = 0; i < len; i++) {
      h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
    if (h != stored) return "";
    try {
      return new String(result, 0, len, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  // Packs every four chars of the decoded string into one int.
  private static void initConstants() {
    if (guard != guard) {
      int value = guard;
    }
    String val = encodedStrings;
    int len = val.length() / 4;
    constants = new int[len];
    for (int i = 0; i < len; ++i) {
      // Each char fills one byte slot, so the chars must fit in 8 bits; for example, chars 0,0,1,2
      // give 258. A trailing group of fewer than four chars is dropped by the division.
      constants[i] = (val.charAt(i * 4) << 24) | (val.charAt(i * 4 + 1) << 16)
          | (val.charAt(i * 4 + 2) << 8) | (val.charAt(i * 4 + 3));
    }
  }
}
