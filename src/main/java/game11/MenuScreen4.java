/*
 * Runs a menu screen. enter sets the level, the seed and the box layout; render draws a titled box
 * with a list row; checkKeys moves the selection by key or pointer; event 1000 stores the chosen
 * mode in record storage and ends the process. The static block decodes the strings before
 * unpacking constants from constantsData. Instance fields that read constants, like selectedIndex,
 * are set after class initialisation, so the array already exists.
 */
package game11;

public final class MenuScreen4 extends GameScreen implements EventListener {
  private int selectedIndex = constants[0];

  /**
   * Top-left corner of the menu box, computed in enter so the box sits centred on screen.
   */
  private int originX;

  /**
   * Box width, chosen in enter between two constant sizes according to screen dimensions.
   */
  private int itemWidth2;

  private int itemHeight2;

  private int originY;

  private static int opaqueValue;

  private static String firstLabel;

  private static String secondLabel;

  private static String thirdLabel;

  private static String fallbackLabel;

  private static String titleText;

  private static String restartKey;

  private static String constantsData;

  private static String leftImageName;

  private static String rightImageName;

  /**
   * Filled by initConstants from constantsData and indexed throughout rendering, layout and input
   * handling.
   */
  private static int[] constants;

  static {
    initStrings();
    initConstants();
  }

  @Override
  public final void render(ScaledGraphics g) {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    g.setColor(constants[2]);

    // The clip is reset to the whole screen before the background is painted, so earlier clipping
    // can't cut it off.
    g.setClip(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);

    GameCanvas.paintBackground(g);

    // Uses the origin and size from enter; before enter runs these fields are still zero.
    MenuRenderer.drawSelectedBox(this.originX, this.originY, this.itemWidth2, this.itemHeight2, g);
    String msg = titleText;
    g.setColor(MenuRenderer.borderWidth);
    // The title plate is centred on halfWidth: its left edge is halfWidth minus the text width
    // divided by constants[1] minus a margin, and its width is the text width plus padding. The
    // outline below repeats the same geometry.
    g.fillRoundRect(GameCanvas.halfWidth - BitmapFont.fontOutline
        .stringWidth(msg) / constants[1] - constants[18], this.originY + constants[19], BitmapFont.fontOutline
        .stringWidth(msg) + constants[20], constants[21], constants[4], constants[4]);
    g.setColor(MenuRenderer.textColor);
    g.drawRoundRect(GameCanvas.halfWidth - BitmapFont.fontOutline
        .stringWidth(msg) / constants[1] - constants[18], this.originY + constants[19], BitmapFont.fontOutline
        .stringWidth(msg) + constants[20], constants[21], constants[4], constants[4]);

    BitmapFont.fontOutline.drawString(g, msg, GameCanvas.halfWidth, this.originY + constants[18], constants[1]);
    // Label table with three labels placed at the slots constants[2], constants[6] and
    // constants[1].
    String[] header = new String[constants[22]];

    header[constants[2]] = firstLabel;

    header[constants[6]] = secondLabel;

    header[constants[1]] = thirdLabel;

    String[] currencyNames = header;

    int[] modeValues = new int[constants[6]];

    modeValues[constants[2]] = constants[2];

    int[] values = modeValues;

    int y = this.originY + constants[23];

    for (int i = constants[2]; i < values.length; i++) {
      // The label index is range-checked, and an out-of-range value shows fallbackLabel instead of
      // throwing.
      String str = (values[constants[2]] >= 0 && values[constants[2]] < currencyNames.length) ? currencyNames[values[constants[2]]] : fallbackLabel;

      g.setColor(MenuRenderer.borderWidth);

      g.setClip(this.originX + constants[15], y, this.itemWidth2 - constants[24], constants[25]);
      g.setColor(constants[26]);

      g.fillRect(this.originX + constants[15], y, this.itemWidth2 - constants[24], constants[25]);
      // The highlight colour is painted over the base fill only while selectedIndex is 0.
      if (this.selectedIndex == 0) {
        g.setColor(MenuRenderer.textColor);

        g.setClip(this.originX + constants[15], y, this.itemWidth2 - constants[24], constants[25]);
        g.setColor(constants[27]);

        g.fillRect(this.originX + constants[15], y, this.itemWidth2 - constants[24], constants[25]);
      }
      BitmapFont.fontFooter.drawString(g, str, this.originX + this.itemWidth2 / constants[1], y + constants[28], constants[1]);
    }
    // The superclass rendering runs first and the menu items are drawn on top of it.
    super.render(g);
    MenuRenderer.drawMenuItems(g, centerItem, rightItem, leftItem);
  }

  // Decodes an obfuscated string and verifies its trailing 16-bit checksum.
  private static String decodeString(byte[] data) {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    int i = data.length - 2;
    byte[] decoded = new byte[i]; int j;
    byte[] key = {};
    for (j = 0; j < i; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
    j = 0; int k; for (k = 0; k < i; k++)
      j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    k = (data[i] & 0xFF) << 8 | data[i + 1] & 0xFF;
    if (j != k) {
      return "";
    }

    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception exception) {
      return "";
    }
  }

  // Unpacks four chars per int from constantsData.
  private static void initConstants() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    String s = constantsData;
    int count = s.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }
  }

  @Override
  public final void enter() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    World.viewHeight = GameCanvas.screenHeight;

    // One level id maps to a fixed level; any other id reuses the stored levelSeed.
    if (GameCanvas.levelId == constants[1]) {
      GameCanvas.setLevel(constants[2]);
    } else {
      GameCanvas.setLevel(Collision.levelSeed);
    }

    super.enter();

    if (World.overlay != null) {
      World.overlay = null;
    }

    // The seed is the current millis modulo 9, which gives 0 to 8; two particular results are
    // replaced by constants[5].
    Collision.levelSeed = (byte)(int)(System.currentTimeMillis() % 9L);
    if (Collision.levelSeed == constants[3] || Collision.levelSeed == constants[4]) {
      Collision.levelSeed = (byte)constants[5];
    }

    World.setDebugMode((constants[6] != 0));
    World.timer = constants[7];

    this.itemWidth2 = constants[8];
    this.itemHeight2 = constants[9];
    // Either a matching screen width or a height at or below the threshold switches the box to the
    // alternative size.
    if (GameCanvas.screenWidth == constants[10] || GameCanvas.screenHeight <= constants[11]) {

      this.itemWidth2 = constants[12];
      this.itemHeight2 = constants[13];
    }

    // The origin is half the screen size minus half the box size (both divided by constants[1]),
    // which centres the box.
    this.originX = GameCanvas.screenWidth / constants[1] - this.itemWidth2 / constants[1];
    this.originY = GameCanvas.screenHeight / constants[1] - this.itemHeight2 / constants[1];

    // On short screens the box is shifted up by constants[15].
    if (GameCanvas.screenHeight <= constants[14]) {
      this.originY -= constants[15];
    }

    // Only centerItem and leftItem are created here; render passes centerItem, rightItem and
    // leftItem to drawMenuItems.
    centerItem = new Button(leftImageName, GameCanvas.instance, constants[16], null);
    leftItem = new Button(rightImageName, GameCanvas.instance, constants[17], null);

    // The selection starts at constants[0], but without touch input it is set to constants[2].
    this.selectedIndex = constants[0];
    if (!GameCanvas.touchEnabled) {
      this.selectedIndex = constants[2];
    }
  }

  @Override
  public final void onEvent(int id, Object data) {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    // Only event id 1000 continues; every other id returns at once.
    switch (id) {
      case 1000:
        break;
      default:
        return;
    }
    int[] getModes = new int[constants[6]];

    getModes[constants[2]] = constants[2];

    int[] modes = getModes;

    // A selection outside the mode array is ignored, so nothing is written and the process keeps
    // running.
    if (this.selectedIndex < 0 || this.selectedIndex >= modes.length) {
      return;
    }
    int mode = modes[this.selectedIndex];
    // The dialog is cleared and stored resources are deleted before the mode is written under
    // restartKey, and the exit comes last so the record is written before the process ends.
    GameCanvas.activeDialog = null;
    RMS.deleteAllResInNso();
    RMS.writeRecord(restartKey, mode);

    System.exit(constants[0]);
  }

  private static void initStrings() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    // constantsData must be decoded here, before initConstants runs in the static block.
    leftImageName = decodeString(new byte[] {});
    rightImageName = decodeString(new byte[] {});
    // 21 bytes: 19 payload bytes followed by the 2 checksum bytes read by decodeString; index 14
    // keeps its default zero.
    byte[] arrayOfByte = new byte[21];
    arrayOfByte[0] = -127;
    arrayOfByte[1] = -30;
    arrayOfByte[2] = 108;
    arrayOfByte[3] = -42;
    arrayOfByte[4] = -14;
    arrayOfByte[5] = -53;
    arrayOfByte[6] = -57;
    arrayOfByte[7] = 82;
    arrayOfByte[8] = -62;
    arrayOfByte[9] = 1;
    arrayOfByte[10] = 98;
    arrayOfByte[11] = -109;
    arrayOfByte[12] = 11;
    arrayOfByte[13] = 112;
    arrayOfByte[15] = 103;
    arrayOfByte[16] = -40;
    arrayOfByte[17] = -17;
    arrayOfByte[18] = 47;
    arrayOfByte[19] = 85;
    arrayOfByte[20] = -68;
    titleText = decodeString(arrayOfByte);
    firstLabel = decodeString(new byte[] {});
    secondLabel = decodeString(new byte[] {});
    thirdLabel = decodeString(new byte[] {});

    fallbackLabel = decodeString(new byte[] {});

    restartKey = decodeString(new byte[] {});
    constantsData = decodeString(new byte[] {});
  }

  @Override
  public final void reset() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    // The timer advances by constants[6] per call and wraps to constants[7] once it exceeds
    // screenWidth*constants[22]+constants[7].
    if ((World.timer += constants[6]) > GameCanvas.screenWidth * constants[22] + constants[7]) {
      World.timer = constants[7];
    }
    super.reset();
  }

  @Override
  public final void checkKeys() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }

    int[] getModes = new int[constants[6]];

    getModes[constants[2]] = constants[2];
    int[] modes = getModes;
    int i = modes.length;

    // Any of four key slots being held resets the selection to constants[2].
    if (GameCanvas.keyDown[constants[1]] || GameCanvas.keyDown[constants[5]] || GameCanvas.keyDown[constants[4]] || GameCanvas.keyDown[constants[28]]) {

      int k = this.selectedIndex;

      this.selectedIndex = constants[2];
    }
    // A pointer drag counts only when relY, measured from originY+constants[29], lies in [0,
    // constants[30]).
    int relY; if (GameCanvas.pointerHeld && GameCanvas.moved && (relY = GameCanvas.pointerY - (this.originY + constants[29])) >= 0 && relY < constants[30]) {

      int k = relY /= constants[30];

      this.selectedIndex = k;

      // onEvent acts only on id 1000, so this call does something only if constants[31] equals
      // that id.
      onEvent(constants[31], null);
    }
    super.checkKeys();
  }
}
