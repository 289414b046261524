/*
 * A singleton screen that lays out a row of slots and lets keys or the pointer pick one. Each slot
 * can show a label, a level, a description and a figure built from four tile grids. processInput
 * moves selectedIndex and, while the pointer is held inside the row, refills countdown. onShow
 * counts it down and calls activateSelected when it reaches zero with a non-negative selection.
 * Activation either sends the slot's label and marks the canvas busy, or enters Navigator2 for an
 * empty slot. The static block decodes the strings first and then the constants.
 */
package game19;

public final class LevelSelectScreen extends GameScreen2
  implements EventListener
{
  /**
   * Created on the first call to getInstance and returned by every later call.
   */
  private static LevelSelectScreen instance;
  public int selectedIndex;
  private int countdown;
  /**
   * The four sprite index arrays are read per slot i as indices into World.tileGrids; C feeds the
   * grid drawn first, and D feeds the third.
   */
  public int[] spriteIndexA;
  public int[] spriteIndexB;
  public int[] spriteIndexC;
  public int[] spriteIndexD;
  /**
   * A null entry marks an empty slot: render skips it and activateSelected sends nothing for it.
   */
  public String[] labels;
  public int[] levels;
  public String[] descriptions;
  /**
   * Per-slot argument to Player.getCell, used only when the slot's first tile grid is not ready to
   * draw.
   */
  public byte[] iconIndices;
  /**
   * Static, so it keeps the last activated label for as long as the class is loaded; enter logs
   * it.
   */
  public static String currentLabel = "";
  private MenuItem2 primaryButton;
  private int halfHeight;
  /**
   * These instance initializers read constants safely, because the static block has filled the
   * array before any constructor runs.
   */
  private int bottomMargin = GameCanvas.screenHeight / constants[1] - constants[1];
  private int itemWidth = constants[2];
  private int itemHeight;
  private int itemSpacing;
  private int originX;
  private int originY;
  public boolean hasItems;

  public LevelSelectScreen()
  {
    this.hasItems = (constants[0] != 0);
    this.halfHeight = (GameCanvas.screenHeight / constants[1] + constants[1]);
    this.itemHeight = constants[3];
    if (GameCanvas.screenWidth < constants[4]) {
      this.itemWidth = constants[5];
    }
    this.itemSpacing = constants[6];
    // Subtraction binds tighter than the shift, so the whole remaining width is shifted, not only
    // the product; the row is then offset left by constants[8].
    this.originX = ((GameCanvas.screenWidth - constants[7] * this.itemWidth >> constants[0]) - constants[8]);
    this.originY = (GameCanvas.halfScreenHeight - (this.itemHeight >> constants[0]) + constants[9]);
    // Touch screens wider than constants[10] replace the slot size, gap and origin; those narrower
    // than constants[15] get a further reduced gap and offset.
    if ((GameCanvas.hasTouch) && (GameCanvas.screenWidth > constants[10])) {
      this.itemWidth = constants[11];
      this.itemSpacing = constants[12];
      this.itemHeight = constants[13];
      this.originX = ((GameCanvas.screenWidth - constants[7] * this.itemWidth >> constants[0]) - constants[14]);
      this.originY = (GameCanvas.halfScreenHeight - (this.itemHeight >> constants[0]));
      if (GameCanvas.screenWidth < constants[15]) {
        this.itemSpacing = constants[16];
        this.originX = ((GameCanvas.screenWidth - constants[7] * this.itemWidth >> constants[0]) - constants[16]);
      }
    }
    this.tertiaryUnit = null;
    // Builds three buttons; tertiaryUnit ends up as primaryButton, and touch devices drop
    // primaryUnit and tertiaryUnit, leaving only secondaryUnit.
    this.primaryButton = new MenuItem2(Strings.primaryButtonLabel, this, constants[17], null);
    this.primaryUnit = new MenuItem2("", this, constants[17], null);
    this.secondaryUnit = new MenuItem2(Strings.secondaryButtonLabel, this, constants[18], null);
    this.tertiaryUnit = this.primaryButton;
    if (GameCanvas.hasTouch) {
      this.primaryUnit = null;
      this.tertiaryUnit = null;
    }
    // On wide touch screens secondaryUnit is placed relative to the screen centre and bottom edge
    // instead of keeping its default position.
    if ((GameCanvas.hasTouch) && (GameCanvas.screenWidth >= constants[15])) {
      this.secondaryUnit.posX = (GameCanvas.screenWidth / constants[1] + constants[19]);
      this.secondaryUnit.posY = (GameCanvas.screenHeight - constants[20]);
    }
  }

  private void activateSelected()
  {
    // This log line guards the index before reading labels, so it logs an empty text instead of
    // reading outside the array.
    DebugLog.log(new StringBuilder(titlePrefix).append(this.selectedIndex).append(separatorText).append((this.selectedIndex >= 0) && (this.labels != null) && (this.selectedIndex < this.labels.length) ? this.labels[this.selectedIndex] : emptyText).append(labelSuffix).append(DebugLog.started).append(classSeparator).append(GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName() : emptyText).toString());
    // A filled slot records its label, sends it through PacketSender, shows an info message, sets
    // screenBusy and starts IdleWatcher; an empty slot enters Navigator2 instead.
    if (this.labels[this.selectedIndex] != null) {
      DebugLog.halted = (constants[21] != 0);
      currentLabel = this.labels[this.selectedIndex];
      PacketSender.getInstance().sendText(this.labels[this.selectedIndex]);
      GameCanvas.showInfo(Strings.activationMessage);
      GameCanvas.screenBusy = (constants[0] != 0);
      IdleWatcher.startWatch();
    }
    else {
      Navigator2.getInstance().enter();
    }
  }

  @Override
  public final void processInput()
  {
    super.processInput();
    // While DebugLog.started is set, input is ignored, but key and pointer state are still
    // cleared, as on the normal exit path.
    if (DebugLog.started) {
      GameCanvas.resetKeyFlags();
      GameCanvas.clearPressedKeys();
      return;
    }
    // The two keys step the selection and wrap around at both ends of the row.
    if (GameCanvas.keyPressed[constants[16]]) {
      this.selectedIndex += constants[0];
      if (this.selectedIndex >= constants[7]) {
        this.selectedIndex = constants[21];
      }
    }
    if (GameCanvas.keyPressed[constants[22]]) {
      this.selectedIndex -= constants[0];
      if (this.selectedIndex < 0) {
        this.selectedIndex = constants[1];
      }
    }
    // A press inside the row's full width picks a slot by column. For example, with a slot plus
    // gap of 100 pixels and the pointer 250 pixels right of originX, the index is 2, which is then
    // clamped to constants[1].
    if ((GameCanvas.pointerDown) && (GameCanvas.isTouchedIn(this.originX, this.originY, constants[7] * (this.itemWidth + this.itemSpacing), this.itemHeight))) {
      int index = (GameCanvas.pointerX - this.originX) / (this.itemWidth + this.itemSpacing);
      if (index > constants[1]) {
        index = constants[1];
      }
      if (index < 0) {
        index = constants[21];
      }
      this.selectedIndex = index;
    }
    // Each call while the pointer is held inside the row resets countdown, so onShow can only run
    // it down once the hold ends; a hold outside the row sets the selection to constants[23].
    if (GameCanvas.pointerHeld) {
      if (GameCanvas.isTouchedIn(this.originX, this.originY, constants[7] * (this.itemWidth + this.itemSpacing), this.itemHeight))
        this.countdown = constants[8];
      else {
        this.selectedIndex = constants[23];
      }
    }
    GameCanvas.resetKeyFlags();
    GameCanvas.clearPressedKeys();
  }

  @Override
  public final void onShow()
  {
    World.worldTicks += constants[0];
    // worldTicks advances on every call and drops back to constants[24] once it passes screenWidth
    // times constants[7] plus that value.
    if (World.worldTicks > GameCanvas.screenWidth * constants[7] + constants[24]) {
      World.worldTicks = constants[24];
    }
    Input.autoSelectSlot();
    if (DebugLog.started) {
      this.countdown = constants[21];
      return;
    }
    // Activation fires only on the call that brings countdown exactly to zero, and only if the
    // selection is non-negative.
    if (this.countdown > 0) {
      this.countdown -= constants[0];
      if ((this.countdown == 0) && (this.selectedIndex >= 0))
        activateSelected();
    }
  }

  // Unpacks four characters of the encoded string into each int constant.
  private static void initConstants()
  {
    String encoded = constantsData;
    // Any characters beyond the last multiple of four are ignored. For example, the characters 0,
    // 0, 1, 2 yield (1 << 8) | 2 = 258.
    int count = encoded.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++)
      constants[i] = (encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3));
  }

  private static int[] constants;
  private static String titlePrefix;
  private static String separatorText;
  private static String labelSuffix;
  private static String emptyText;
  private static String classSeparator;
  private static String statusHeader;
  private static String valueLabel;
  private static String itemSuffix;
  private static String constantsData;

  private static void initStrings()
  {
    titlePrefix = decodeString(new byte[] {});
    separatorText = decodeString(new byte[] {});
    emptyText = decodeString(new byte[] {});
    labelSuffix = decodeString(new byte[] { -34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25 });
    classSeparator = decodeString(new byte[] {});
    statusHeader = decodeString(new byte[] {});
    valueLabel = decodeString(new byte[] {});
    itemSuffix = decodeString(new byte[] {});
    constantsData = decodeString(new byte[] {});
  }

  @Override
  public final void enter()
  {
    // Logs the debug state, the active dialog's class, the first label and currentLabel before
    // loading flags and entering the base screen.
    DebugLog.log(new StringBuilder(statusHeader).append(DebugLog.started).append(classSeparator).append(GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName() : emptyText).append(valueLabel).append((this.labels != null) && (this.labels.length > 0) ? this.labels[constants[21]] : emptyText).append(itemSuffix).append(currentLabel).append("\"").toString());
    Flags.loadFlags();
    System.gc();
    super.enter();
    // Stops at the first non-null label and sets hasItems from constants[21]; Navigator2 is
    // entered only when hasItems is true after the scan.
    for (int i = constants[21]; i < this.labels.length; i++) {
      if (this.labels[i] != null) {
        this.hasItems = (constants[21] != 0);
        break;
      }
    }
    if (this.hasItems)
      Navigator2.getInstance().enter();
  }

  public static LevelSelectScreen getInstance()
  {
    if (instance == null) {
      instance = new LevelSelectScreen();
    }
    return instance;
  }

  @Override
  public final void render(ScaledGraphics g)
  {
    GameCanvas.paintBackground(g);
    // First pass: each slot gets a highlighted or normal box, and then a frame over it.
    for (int i = constants[21]; i < constants[7]; i++) {
      if (this.selectedIndex == i) {
        MenuPainter.drawHighlightBox(this.originX + i * (this.itemWidth + this.itemSpacing), this.originY, this.itemWidth, this.itemHeight, g);
      }
      else {
        MenuPainter.drawNormalBox(this.originX + i * (this.itemWidth + this.itemSpacing), this.originY, this.itemWidth, this.itemHeight, g);
      }
      MenuPainter.drawFrame(this.originX + i * (this.itemWidth + this.itemSpacing), this.originY, this.itemWidth, this.itemHeight, g);
    }
    // Second pass: draws the contents of each slot that has a label.
    for (int i = constants[21]; i < constants[7]; i++) {
      if (this.labels[i] == null) {
        continue;
      }
      TileGrid section1 = World.tileGrids[this.spriteIndexA[i]];
      TileGrid section2 = World.tileGrids[this.spriteIndexB[i]];
      TileGrid section3 = World.tileGrids[this.spriteIndexD[i]];
      TileGrid section4 = World.tileGrids[this.spriteIndexC[i]];
      boolean reload = false;
      // Only the first grid is checked. It must have at least constants[25] tiles, each non-null
      // and reported ready by SpriteTable; otherwise the player's cell chosen by iconIndices[i] is
      // drawn instead.
      if ((section1.tiles != null) && (section1.tiles.length >= constants[25])) {
        for (int j = constants[21]; j < section1.tiles.length; j++)
          if ((section1.tiles[j] == null) || (!SpriteTable.isReady(section1.tiles[j].imageId))) {
            reload = true;
            break;
          }
      }
      else {
        reload = true;
      }
      // Fall back to the player's own cell when the section's tiles are not loaded yet.
      if (reload) {
        Player.getInstance();
        section1 = Player.getCell(this.iconIndices[i]);
      }

      // Horizontal centre of slot i, which is the anchor for its figure and, on touch screens, its
      // text.
      int cx = this.originX + i * (this.itemWidth + this.itemSpacing) + this.itemWidth / constants[1];
      // Without touch, the figure sits lower and only the selected slot's label, level and
      // description are drawn, centred on the screen above the row.
      if (!GameCanvas.hasTouch) {
        int cy = this.originY + this.itemHeight / constants[1] + constants[26];
        // Each layer picks its tile and x/y offsets from Player.offsetTable2 and adds the tile's
        // own offsets, with y offsets subtracted. The layers draw in the order C, B, D, A, so
        // later layers cover earlier ones.
        SpriteTable.draw(g, section4.tiles[Player.offsetTable2[constants[21]][constants[7]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[7]][constants[0]] + section4.tiles[Player.offsetTable2[constants[21]][constants[7]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[7]][constants[1]] + section4.tiles[Player.offsetTable2[constants[21]][constants[7]][constants[21]]].offsetY, constants[21], constants[21]);
        SpriteTable.draw(g, section2.tiles[Player.offsetTable2[constants[21]][constants[0]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[0]][constants[0]] + section2.tiles[Player.offsetTable2[constants[21]][constants[0]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[0]][constants[1]] + section2.tiles[Player.offsetTable2[constants[21]][constants[0]][constants[21]]].offsetY, constants[21], constants[21]);
        SpriteTable.draw(g, section3.tiles[Player.offsetTable2[constants[21]][constants[1]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[1]][constants[0]] + section3.tiles[Player.offsetTable2[constants[21]][constants[1]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[1]][constants[1]] + section3.tiles[Player.offsetTable2[constants[21]][constants[1]][constants[21]]].offsetY, constants[21], constants[21]);
        SpriteTable.draw(g, section1.tiles[Player.offsetTable2[constants[21]][constants[21]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[21]][constants[0]] + section1.tiles[Player.offsetTable2[constants[21]][constants[21]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[21]][constants[1]] + section1.tiles[Player.offsetTable2[constants[21]][constants[21]][constants[21]]].offsetY, constants[21], constants[21]);
        if (this.selectedIndex == i) {
          BitmapFont.titleFont.drawString(g, Strings.detailLabels[constants[21]] + ": " + this.labels[i], GameCanvas.halfWidth, this.originY - constants[27], constants[1]);
          BitmapFont.normalFont.drawString(g, Strings.detailLabels[constants[0]] + ": " + this.levels[i], GameCanvas.halfWidth, this.originY - constants[28], constants[1], BitmapFont.FONT_SMALL);
          BitmapFont.normalFont.drawString(g, this.descriptions[i], GameCanvas.halfWidth, this.originY - constants[26], constants[1], BitmapFont.FONT_SMALL);
        }
      }
      else {
        // With touch, every filled slot shows its figure, label and level under the slot's centre;
        // the description appears only on screens wider than constants[10].
        int cy = this.originY + this.itemHeight / constants[1] - constants[8];
        SpriteTable.draw(g, section4.tiles[Player.offsetTable2[constants[21]][constants[7]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[7]][constants[0]] + section4.tiles[Player.offsetTable2[constants[21]][constants[7]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[7]][constants[1]] + section4.tiles[Player.offsetTable2[constants[21]][constants[7]][constants[21]]].offsetY, constants[21], constants[21]);
        SpriteTable.draw(g, section2.tiles[Player.offsetTable2[constants[21]][constants[0]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[0]][constants[0]] + section2.tiles[Player.offsetTable2[constants[21]][constants[0]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[0]][constants[1]] + section2.tiles[Player.offsetTable2[constants[21]][constants[0]][constants[21]]].offsetY, constants[21], constants[21]);
        SpriteTable.draw(g, section3.tiles[Player.offsetTable2[constants[21]][constants[1]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[1]][constants[0]] + section3.tiles[Player.offsetTable2[constants[21]][constants[1]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[1]][constants[1]] + section3.tiles[Player.offsetTable2[constants[21]][constants[1]][constants[21]]].offsetY, constants[21], constants[21]);
        SpriteTable.draw(g, section1.tiles[Player.offsetTable2[constants[21]][constants[21]][constants[21]]].imageId, cx + Player.offsetTable2[constants[21]][constants[21]][constants[0]] + section1.tiles[Player.offsetTable2[constants[21]][constants[21]][constants[21]]].offsetX, cy - Player.offsetTable2[constants[21]][constants[21]][constants[1]] + section1.tiles[Player.offsetTable2[constants[21]][constants[21]][constants[21]]].offsetY, constants[21], constants[21]);
        BitmapFont.titleFont.drawString(g, this.labels[i], cx, this.originY + this.itemHeight / constants[1] + constants[8], constants[1]);
        BitmapFont.normalFont.drawString(g, Strings.detailLabels[constants[0]] + ": " + this.levels[i], cx, this.originY + this.itemHeight / constants[1] + constants[29], constants[1]);
        if (GameCanvas.screenWidth > constants[10])
          BitmapFont.normalFont.drawString(g, this.descriptions[i], cx, this.originY + this.itemHeight / constants[1] + constants[30], constants[1]);
      }
    }
    // Called last, so whatever the base class paints lies over the slots.
    super.render(g);
  }

  // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
  private static String decodeString(byte[] data)
  {
    // The last two bytes hold a big-endian 16-bit checksum, and the rest is payload.
    int length = data.length - 2;
    byte[] key = {};
    byte[] result = new byte[length];
    for (int i = 0; i < length; i++) {
      // Each byte is XORed with i*13 and a key byte chosen by (i*7+3) & 0xF, then has the key byte
      // at i & 0xF subtracted, wrapping within 8 bits.
      result[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF);
    }

    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // A rolling hash kept to 16 bits. For example, payload bytes 1 and 2 give 1, then 1*31+2 =
      // 33, which must equal the trailing pair read as (hi << 8) | lo.
      checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
    }
    int expected = (data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF;
    if (checksum != expected) {
      return "";
    }
    try
    {
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  @Override
  public final void handleEvent(int eventType, Object param)
  {
    // Event 1000 activates the current slot, and 1001 disconnects the network before marking a
    // save as pending; any other event is ignored.
    switch (eventType)
    {
    case 1000:
      activateSelected();
      break;
    case 1001:
      NetworkConnection.getInstance().disconnect();
      GameCanvas.instance.markPendingSave();
    }
  }

  static
  {
    // The order matters: initConstants reads constantsData, which initStrings sets.
    initStrings();
    initConstants();
  }
}
