/*
 * Timed map unit: it records a start time and a duration, reports whether that interval is still
 * running, and draws a bar that shrinks while it runs. Its target position comes from baseX and
 * baseY unless GameLoop's override flags supply shared replacement values. The static block fills
 * an int table from decoded text before any instance exists, which the field initialiser and
 * drawing code rely on.
 */
package game5;

// 单位节点
public final class Unit2 {
  private static String numericTableSource;
  private static int[] numericTable;
  public long startTime;
  public int durationMs;
  /**
   * This initialiser reads the table at construction, which works because class loading has
   * already filled numericTable.
   */
  public boolean blinkOn = numericTable[0] != 0;
  public int hitWidth;
  public int hitHeight;
  public int scaleX;
  public int scaleY;
  public int baseX;
  public int baseY;
  public short id;
  public Map map;
  private static int opaqueFlag;
  public ItemRef[] parts;

    static {
      initStrings();
      initNumbers();
  }
   // 解码字符串，末尾两个字节为校验和，校验失败返回空串
   private static String decodeText(byte[] encoded) {
    int len = encoded.length - 2;
    byte[] data = new byte[len];
    byte[] key = new byte[]{};
    for (int i = 0; i < len; i++) {
        data[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13) & 0xFF ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
        checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
    if (checksum != stored) {
        return "";
    }
    try {
        return new String(data, 0, len, "UTF-8");
    } catch (Exception e) {
        return "";
    }
}
  private static void initStrings() {
    numericTableSource = decodeText(new byte[]{});
  }

  public final boolean isActive() {
    // The unit counts as running while less than durationMs has passed since startTime; the two
    // results come from table entries 7 and 0.
    return System.currentTimeMillis() - startTime < durationMs ? numericTable[7] != 0 : numericTable[0] != 0;
  }

  public final int getTargetX() {
    // When GameLoop.overrideX is set, every unit reports the same overrideXValue instead of its
    // own baseX; getTargetY does the same for Y.
    return GameLoop.overrideX ? GameLoop.overrideXValue : baseX;
  }

  public final int getTargetY() {
    return GameLoop.overrideY ? GameLoop.overrideYValue : baseY;
  }
  /**
   * Draws the map's layer sprite first, then a bar over it while the interval lasts; once elapsed
   * reaches durationMs, blinkOn is reset and no bar is drawn.
   */
  public final void drawProgress(int offsetX, int offsetY, ScaledGraphics g) {
    SpriteSheet2.draw(g, map.layerCount, offsetX, offsetY, numericTable[0], TransitionTable.maxSymbol);
    long elapsed = System.currentTimeMillis() - startTime;
    if (elapsed >= durationMs) {
        blinkOn = numericTable[0] != 0;
        return;
    }
    g.setColor(numericTable[1]);
    // While blinking, frames whose counter remainder by entry 2 exceeds entry 3 switch to the
    // second colour, giving a periodic flash.
    if (blinkOn && MainCanvas.frameCounter % numericTable[2] > numericTable[3]) {
        g.setColor(numericTable[4]);
    }
    // Scales elapsed time to the range 0 to 17, computed in long to avoid overflow; for example
    // 500 ms of a 2000 ms duration gives 4, so the rectangle starts 4 pixels lower and is 4 pixels
    // shorter.
    int progressWidth = (int)(elapsed * 18L / durationMs);
    g.fillRect(offsetX - numericTable[5], offsetY - numericTable[5] + progressWidth, numericTable[6], numericTable[6] - progressWidth);
}

  // 由编码字符串解出数值表，每 4 个字符组成一个 int
  private static void initNumbers() {
    String encoded = numericTableSource;
    numericTable = new int[encoded.length() / 4];
    for (int i = 0; i < numericTable.length; i++) {
        numericTable[i] = (encoded.charAt(i * 4) << 24) |
                (encoded.charAt(i * 4 + 1) << 16) |
                (encoded.charAt(i * 4 + 2) << 8) |
                encoded.charAt(i * 4 + 3);
    }
}



}
