/*
 * Runs a menu screen that draws a framed box of labelled rows over a scrolling background and lets
 * keys or the pointer pick a row. activate() sets the screen id, picks a time-based Physics.seed,
 * sizes and places the box from the screen dimensions, and builds the two buttons. tick() advances
 * World.scrollX, render() paints the box, title badge and rows, and handleInput() changes
 * selectedIndex and forwards taps to handle(). Layout numbers come from constantTable, which the
 * static block fills before any instance exists, and the fields set in activate() are read by the
 * other methods.
 */
package game10;

public final class PlayScreen extends GameScreen3 implements Callback {

  /**
   * Top-left corner and size of the framed box, set in activate() and shared by render() and the
   * pointer hit test in handleInput().
   */
  private int originY;
  private int width;
  private int originX;
  private int height;
  private static int unusedGuard;
  /**
   * Row drawn with the highlight colours in render(); it is compared directly against menu row
   * indices.
   */
  private int selectedIndex;
  private static String storeName;

  private static int[] constantTable;
  /**
   * Text produced by initStrings(); initConstants() packs each four characters into one entry of
   * constantTable, so it must run second.
   */
  private static String encodedConstants;

  static {
    initStrings();
    initConstants();
  }

  public PlayScreen() {
    selectedIndex = constantTable[0];
  }

  @Override
  public final void activate() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    World.viewHeight = GameCanvas.screenHeight;

    if (GameCanvas.previousScreen == constantTable[1]) {
      GameCanvas.setScreen(constantTable[2]);
    } else {
      GameCanvas.setScreen(Physics.seed);
    }
    super.activate();

    if (World.overlay != null) {
      World.overlay = null;
    }
    // currentTimeMillis() is positive, so the remainder is 0 to 8; two of those results are then
    // swapped for a fixed value.
    Physics.seed = (byte) (System.currentTimeMillis() % 9);
    if (Physics.seed == constantTable[3] || Physics.seed == constantTable[4]) {
      Physics.seed = (byte) constantTable[5];
    }

    World.setShowBackground(constantTable[6] != 0);
    World.scrollX = constantTable[7];

    width = constantTable[8];
    height = constantTable[9];
    // Both the fallback size and the y nudge below depend on the screen size, so the box and its
    // offsets are chosen before it is placed.
    if (GameCanvas.screenWidth == constantTable[10]
        || GameCanvas.screenHeight <= constantTable[11]) {
      width = constantTable[12];
      height = constantTable[13];
    }

    // Screen and box sizes are divided by the same constant before subtracting, so the offset
    // tracks the gap between them on each axis.
    originX = GameCanvas.screenWidth / constantTable[1] - width / constantTable[1];
    originY = GameCanvas.screenHeight / constantTable[1] - height / constantTable[1];
    if (GameCanvas.screenHeight <= constantTable[14]) {
      originY -= constantTable[15];
    }

    // With a save present, this button gets an empty label; otherwise it shows the continue label
    // and reports to this screen's handle().
    bottomTarget = new Button((GameCanvas.hasSave) ? "" : StringTable.continueLabel, this,
        constantTable[16], null);
    rightTarget = new Button(StringTable.exitLabel, GameCanvas.callback, constantTable[17], null);

    selectedIndex = constantTable[0];
    if (!GameCanvas.hasSave) {
      selectedIndex = constantTable[2];
    }

    // Only with a save and a wide enough screen are the two buttons moved to sit either side of
    // the centre on one shared row near the bottom.
    if (GameCanvas.hasSave && GameCanvas.screenWidth >= constantTable[18]) {
      bottomTarget.x = GameCanvas.screenWidth / constantTable[1] - constantTable[19];
      rightTarget.x = GameCanvas.screenWidth / constantTable[1] + constantTable[20];
      bottomTarget.y = rightTarget.y = GameCanvas.screenHeight - constantTable[21];
    }
  }

  /**
   * Stores the value in RMS under the record name decoded into storeName.
   */
  public static void saveSetting(int value) {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    RMS.write(storeName, value);
  }

  @Override
  public final void handle(int id, Object data) {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    switch (id) {
      case 1000:
        GameCanvas.cachedData = null;
        RMS.clear();
        GameCanvas.reset();
        SlotMenu.chooseSlot(constantTable[2]);
        GameCanvas.currentScreen.activate();
        break;
    }
  }

  @Override
  public final void tick() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    World.scrollX += constantTable[6];
    // Once the scroll passes a multiple of the screen width plus the start offset, it returns to
    // the same start value that activate() sets, so the background loops.
    if (World.scrollX > GameCanvas.screenWidth * constantTable[32] + constantTable[7]) {
      World.scrollX = constantTable[7];
    }
    super.tick();
  }

  /**
   * Reverses the byte scrambling: each byte is XORed with (i*13)&0xFF and a key byte, then has a
   * second key byte subtracted modulo 256. The last two input bytes hold a big-endian 16-bit
   * checksum, cksum = (cksum*31 + byte) & 0xFFFF over the output; bytes 65, 66 give 65 then 2081.
   * A mismatch or a failed UTF-8 conversion returns "".
   */
  private static String decodeString(byte[] data) {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    int len = data.length - 2;
    byte[] out = new byte[len];
    byte[] k = new byte[]{};
    for (int i = 0; i < len; i++) {
      int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
      v = (v - (k[i & 0xF] & 0xFF)) & 0xFF;
      out[i] = (byte) v;
    }
    int cksum = 0;
    for (int i = 0; i < len; i++) {
      cksum = (cksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if (cksum != expected) {
      return "";
    }
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public final void render(ScaledGraphics g) {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    g.setColor(constantTable[2]);
    g.fillRect(constantTable[2], constantTable[2], GameCanvas.screenWidth,
        GameCanvas.screenHeight);

    GameCanvas.draw(g);

    MenuRenderer.drawFramedBox(originX, originY, width, height, g);

    g.setColor(MenuRenderer.cornerSize);
    // The badge is filled and then outlined with identical geometry; its width is the title's text
    // width plus padding, so it grows with the label.
    g.fillRoundRect(
        GameCanvas.rightEdge - (BitmapFont.FONT_DIGITS.stringWidth(StringTable.titleLabel)
            / constantTable[1]) - constantTable[22],
        originY + constantTable[23],
        BitmapFont.FONT_DIGITS.stringWidth(StringTable.titleLabel) + constantTable[24],
        constantTable[25], constantTable[4], constantTable[4]);
    g.setColor(MenuRenderer.colorHighlight);
    g.drawRoundRect(
        GameCanvas.rightEdge - (BitmapFont.FONT_DIGITS.stringWidth(StringTable.titleLabel)
            / constantTable[1]) - constantTable[22],
        originY + constantTable[23],
        BitmapFont.FONT_DIGITS.stringWidth(StringTable.titleLabel) + constantTable[24],
        constantTable[25], constantTable[4], constantTable[4]);
    BitmapFont.FONT_DIGITS.drawString(g, StringTable.titleLabel, GameCanvas.rightEdge,
        originY + constantTable[22], constantTable[1]);

    final String[] menuLabels = StringTable.menuLabels;
    int menuY = originY + constantTable[26];
    // Each row gets a base fill and outline; the selected row is painted over again in highlight
    // colours before its label is drawn centred on the box.
    for (int i = constantTable[2]; i < menuLabels.length; i++) {
      g.setColor(MenuRenderer.cornerSize);
      g.fillRect(originX + constantTable[15], menuY + i * constantTable[19],
          width - constantTable[27], constantTable[28]);
      g.setColor(constantTable[29]);
      g.drawRect(originX + constantTable[15], menuY + i * constantTable[19],
          width - constantTable[27], constantTable[28]);
      if (i == selectedIndex) {
        g.setColor(MenuRenderer.colorHighlight);
        g.fillRect(originX + constantTable[15], menuY + i * constantTable[19],
            width - constantTable[27], constantTable[28]);
        g.setColor(constantTable[30]);
        g.drawRect(originX + constantTable[15], menuY + i * constantTable[19],
            width - constantTable[27], constantTable[28]);
      }
      BitmapFont.FONT_HEADER.drawString(g, menuLabels[i], originX + width / constantTable[1],
          menuY + i * constantTable[19] + constantTable[31], constantTable[1]);
    }

    // The parent's drawing and the button slots come after the menu, so they appear on top of it.
    super.render(g);
    MenuRenderer.drawSlots(g, leftTarget, bottomTarget, rightTarget);
  }

  @Override
  public final void handleInput() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    // Any of four key indices flips the selection between two fixed values.
    if (GameCanvas.keys[constantTable[1]] || GameCanvas.keys[constantTable[5]]
        || GameCanvas.keys[constantTable[4]] || GameCanvas.keys[constantTable[31]]) {
      selectedIndex =
          (selectedIndex == 0) ? constantTable[6] : constantTable[2];
    }

    if (GameCanvas.pointerPressed
        && GameCanvas.inArea(originX + constantTable[15], originY + constantTable[33],
        width - constantTable[15], constantTable[34])) {
      if (GameCanvas.pointerDragged) {
        // The row comes from the pointer's offset below the hit area, divided by the row pitch
        // that render() also uses; a 45-pixel offset with a 20-pixel pitch would give row 2.
        selectedIndex = (GameCanvas.pointerY - (originY + constantTable[33])) / constantTable[19];
      }
      // Every press inside the hit area triggers handle(), dragged or not.
      handle(constantTable[16], null);
    }

    super.handleInput();
    // Input is cleared only after the parent class has had its turn with it.
    GameCanvas.clearInput();
  }

  private static void initStrings() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    storeName =
        decodeString(new byte[]{});
    encodedConstants =
        decodeString(new byte[]{ -63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
  }

  /**
   * Packs each group of four characters big-endian into an int, so characters 0, 0, 1, 44 give
   * 300; leftover characters beyond a multiple of four are dropped.
   */
  private static void initConstants() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    String s = encodedConstants;
    int count = s.length() / 4;
    constantTable = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = s.charAt(i * 4);
      int b1 = s.charAt(i * 4 + 1);
      int b2 = s.charAt(i * 4 + 2);
      int b3 = s.charAt(i * 4 + 3);
      constantTable[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
  }
}
