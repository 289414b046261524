/*
 * Plays a sprite-sheet effect at a fixed position. The constructor stores the position and kind
 * and resets frame and tick. advance steps frame either on every call or only when tick reaches a
 * multiple of numbers[2], depending on kind. draw picks one of six World effect sheets by kind and
 * draws the region for the current frame. The numbers table holds the kind codes, frame sizes and
 * anchors, so initStrings must run before initNumbers. A kind that matches none of the tested
 * values neither advances nor draws.
 */
package game11;

public final class Animator {
  private int x;
  private int y;
  private int kind;
  /**
   * draw scales this by a frame size to find the source offset of the current frame; nothing in
   * this class wraps it.
   */
  public int frame;
  /**
   * Call counter, used only by the kinds that advance slowly.
   */
  private int tick;
  private static String numberData;
  private static int[] numbers;

  static {
    initStrings();
    initNumbers();
  }

  private static void initStrings() {
    byte[] data = new byte[0];
    numberData = decodeBytes(data);
  }

  // Packs every four chars of the decoded string into one int.
  private static void initNumbers() {
    String data = numberData;
    // Leftover characters past a multiple of four are ignored.
    int count = data.length() / 4;
    numbers = new int[count];
    int i = 0;
    while (i < count) {
      numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
          | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      i++;
    }
  }

  // Decodes an embedded string; the last two bytes hold a 16-bit checksum.
  private static String decodeBytes(byte[] data) {
    // Uses the same scheme as the other classes: per-byte xor and subtract with a 16-entry mask,
    // then a 16-bit base-31 checksum over the result.
    int length = data.length - 2;
    byte[] result = new byte[length];
    byte[] mask = new byte[0];
    int i = 0;
    while (i < length) {
      int value = data[i] & 0xff;
      value ^= (i * 13) & 0xff;
      value ^= mask[(i * 7 + 3) & 15] & 0xff;
      value -= mask[i & 15] & 0xff;
      result[i] = (byte) (value & 0xff);
      i++;
    }
    int checksum = 0;
    i = 0;
    while (i < length) {
      checksum = checksum * 31 + (result[i] & 0xff);
      checksum &= 65535;
      i++;
    }
    // The checksum is read big-endian from the last two bytes; on a mismatch an empty string is
    // returned instead of an exception.
    int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public Animator(final int x, final int y, final int kind) {
    frame = numbers[0];
    tick = numbers[0];
    this.x = x;
    this.y = y;
    this.kind = kind;
  }

  public final void advance() {
    if (kind == numbers[1]) {
      tick += numbers[1];
      // frame moves only when tick lands on a multiple of numbers[2], so these kinds animate more
      // slowly than the per-call kind.
      if (tick % numbers[2] == 0) {
        frame += numbers[1];
      }
    } else if (kind == 0) {
      // Kind 0 steps one frame per call and does not use tick.
      frame += numbers[1];
    } else if (kind == numbers[2] || kind == numbers[3]
        || kind == numbers[4] || kind == numbers[5]) {
      tick += numbers[1];
      if (tick % numbers[2] == 0) {
        frame += numbers[1];
      }
    }
  }

  public final void draw(final ScaledGraphics g) {
    if (kind == 0) {
      g.drawRegion(World.effectSheet0, numbers[0], frame * numbers[3], numbers[3],
          numbers[3], numbers[0], x, y, numbers[0]);
      return;
    }
    if (kind == numbers[1]) {
      g.drawRegion(World.effectSheet1, numbers[0], frame * numbers[6], numbers[6],
          numbers[6], numbers[0], x, y, numbers[7]);
      return;
    }
    if (kind == numbers[2]) {
      // From this kind on, the effect is drawn offset from x and y by numbers[6] and numbers[4].
      g.drawRegion(World.effectSheet2, numbers[0], frame * numbers[8], numbers[9],
          numbers[8], numbers[0], x + numbers[6], y + numbers[4], numbers[6]);
      return;
    }
    if (kind == numbers[3]) {
      // The shift gives a source offset of frame times 2 to the power numbers[3], in place of a
      // multiply.
      g.drawRegion(World.effectSheet3, numbers[0], frame << numbers[3], numbers[10],
          numbers[10], numbers[0], x + numbers[6], y + numbers[4], numbers[6]);
      return;
    }
    if (kind == numbers[4]) {
      g.drawRegion(World.effectSheet4, numbers[0], frame << numbers[3], numbers[10],
          numbers[10], numbers[0], x + numbers[6], y + numbers[4], numbers[6]);
      return;
    }
    if (kind == numbers[5]) {
      g.drawRegion(World.effectSheet5, numbers[0], frame * numbers[9], numbers[9],
          numbers[9], numbers[0], x + numbers[6], y + numbers[4], numbers[6]);
      return;
    }
  }
}
