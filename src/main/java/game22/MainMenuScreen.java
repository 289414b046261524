/*
 * Runs a menu screen, kept as a single lazily created instance, with a text editor panel, a part
 * row, a cell column and a preview built from three sprites. The static initializer decodes a byte
 * table into a string, packs it into the int constants array, and builds the lookup tables that
 * map the selected row and column to tile map indices. handleInput moves the shared cursorIndex,
 * selectedRow and selectedColumn. paint draws the current selection from those same statics.
 * notify reacts to codes 8000 to 8003 by sending the selection over Connection, saving or showing
 * MenuScreen2, or stepping the row or column.
 */
package game22;

/**
 * MainMenuScreen — menu screen with a text editor panel and two selectable rows.
 * Key methods: show, handleInput, paint
 */
public final class MainMenuScreen extends GameScreen3 implements Listener {
 /**
  * Tile map index for the second preview sprite, indexed by selectedRow.
  */
 private static int[] partTwoIndex;
 /**
  * Reading constants here works because the static initializer runs before any instance exists.
  */
 private int inputMode = constants[0]; // last row chosen through notify
 private static String decodedData; // decoded string table
 /**
  * Every layout value, key index and lookup entry in this class comes from this array, so a short
  * decodedData leaves later indices out of range.
  */
 private static int[] constants; // integer constants parsed from decodedData
 /**
  * Tile map index per row and column, read as partOneIndex[selectedRow][selectedColumn] by paint
  * and by notify code 8000.
  */
 private static int[][] partOneIndex;
 /**
  * Wraps against StringTable.partLabels.length, so partOneIndex, partTwoIndex and partThreeIndex
  * each need an entry for every label index.
  */
 private static int selectedRow; // index into StringTable.partLabels
 private static int guard;
 /**
  * Created on the first getInstance call and reused after that.
  */
 private static MainMenuScreen instance;
 private Widget lowerBanner; // shows the selected part label
 /**
  * Wraps against cellLabels[0].length, but paint reads cellLabels[selectedRow], so every row must
  * hold at least that many labels.
  */
 private static int selectedColumn; // sub-column index within the active row
 private static int[] partThreeIndex;
 /**
  * 0 focuses the text editor, and the values constants[7] and constants[3] focus the part row and
  * the cell column.
  */
 private static int cursorIndex; // cursor position inside the choices list
 private Widget upperBanner; // shows the selected cell label

 // Text editor panel shown above the choices
 private static TextEditor menuPanel;

 static {
  // Must run first, because decodeConstants reads decodedData and every line below reads
  // constants.
  initDecodedData();
  decodeConstants();
  // Builds rows constants[0] and constants[7], each holding constants[19] column entries.
  int[][] partOneRows = new int[constants[3]][];
  int rowIndex = constants[0];
  int[] rowZero = new int[constants[19]];
  rowZero[constants[0]] = constants[40];
  rowZero[constants[7]] = constants[12];
  rowZero[constants[3]] = constants[41];
  rowZero[constants[20]] = constants[42];
  partOneRows[rowIndex] = rowZero;
  int rowOneIndex = constants[7];
  int[] rowOne = new int[constants[19]];
  rowOne[constants[0]] = constants[3];
  rowOne[constants[7]] = constants[43];
  rowOne[constants[3]] = constants[44];
  rowOne[constants[20]] = constants[45];
  partOneRows[rowOneIndex] = rowOne;
  partOneIndex = partOneRows;
  // The second and third tables hold one value per row, matching the two rows of partOneIndex.
  int[] partTwoValues = new int[constants[3]];
  partTwoValues[constants[0]] = constants[46];
  partTwoValues[constants[7]] = constants[0];
  partTwoIndex = partTwoValues;
  int[] partThreeValues = new int[constants[3]];
  partThreeValues[constants[0]] = constants[34];
  partThreeValues[constants[7]] = constants[7];
  partThreeIndex = partThreeValues;
 }

 public MainMenuScreen() {
  // An exact width match uses the first layout pinned to the top. Any other width centres the
  // second layout on both axes.
  if (GameScreen.screenWidth == constants[1]) {
   Game.setLayout(constants[1], constants[2]);
   // Horizontal margin is the leftover screen width divided by constants[3].
   Game.panelX = (GameScreen.screenWidth - constants[1]) / constants[3];
   Game.panelY = constants[0];
  } else {
   Game.setLayout(constants[4], constants[5]);
   Game.panelX = (GameScreen.screenWidth - constants[4]) / constants[3];
   Game.panelY = (GameScreen.screenHeight - constants[6]) / constants[3];
  }
  selectedRow = constants[7];
  menuPanel = new TextEditor();
  menuPanel.initialText  = StringTable.defaultText;
  menuPanel.width = constants[8];
  menuPanel.posX = Game.panelX + constants[9];
  // Centres the editor in the panel. paint applies the same formula each frame.
  menuPanel.posX = Game.panelX + Game.panelWidth / constants[3] - menuPanel.width / constants[3];
  menuPanel.posY = Game.panelY + constants[10];
  // posX above used the earlier width. paint recomputes it each frame with this one.
  if (GameScreen.screenWidth == constants[1]) {
   menuPanel.width = constants[11];
  }
  menuPanel.height = constants[12];
  menuPanel.needsRedraw = constants[7] != 0;
  menuPanel.setInputMode(constants[0]);
  selectedRow = constants[7];
  selectedColumn = constants[0];
  // leftSlot, centerSlot and rightSlot come from GameScreen3. This screen is passed as their
  // listener.
  leftSlot = new Widget(StringTable.startLabel,
    this, constants[13], null);
  centerSlot = new Widget(StringTable.optionsLabel,
    this, constants[14], null);
  // Both banners are centred on the panel. They differ only in vertical offset: constants[17]
  // against a second constants[16].
  lowerBanner = new Widget("", this, constants[15], null, Game.panelX + Game.panelWidth / constants[3] - GameScreen3.itemWidth / constants[3], Game.panelY + constants[16] + constants[17]);
  upperBanner = new Widget("", this, constants[18], null, Game.panelX + Game.panelWidth / constants[3] - GameScreen3.itemWidth / constants[3], Game.panelY + constants[16] + constants[16]);
  // handleInput sets this back whenever the editor row has focus and clears it on the part row.
  rightSlot = menuPanel.menu;
 }

 /** Builds the encoded string table and decodes it */
 private static void initDecodedData() {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // The last two of the 200 bytes carry the checksum that decodeString compares. Entries never
  // assigned stay zero.
  byte[] bytes = new byte[200];
  bytes[0] = 14;
  bytes[1] = -105;
  bytes[2] = -44;
  bytes[3] = -102;
  bytes[4] = 79;
  bytes[5] = 96;
  bytes[6] = 16;
  bytes[7] = 31;
  bytes[8] = 119;
  bytes[9] = 1;
  bytes[10] = -94;
  bytes[11] = -93;
  bytes[12] = 3;
  bytes[13] = -11;
  bytes[14] = -107;
  bytes[15] = -87;
  bytes[16] = -36;
  bytes[17] = 71;
  bytes[18] = 36;
  bytes[19] = 74;
  bytes[20] = 57;
  bytes[21] = 70;
  bytes[22] = 64;
  bytes[23] = 45;
  bytes[24] = -89;
  bytes[25] = -13;
  bytes[26] = -68;
  bytes[27] = 115;
  bytes[28] = 123;
  bytes[29] = 37;
  bytes[30] = -26;
  bytes[31] = 5;
  bytes[32] = -82;
  bytes[33] = 55;
  bytes[34] = 116;
  bytes[35] = 5;
  bytes[36] = -81;
  bytes[37] = -64;
  bytes[38] = -80;
  bytes[39] = 1;
  bytes[40] = -105;
  bytes[41] = 97;
  bytes[42] = 2;
  bytes[43] = 84;
  bytes[44] = 43;
  bytes[45] = 21;
  bytes[46] = 117;
  bytes[47] = 87;
  bytes[48] = 126;
  bytes[49] = -25;
  bytes[50] = 68;
  bytes[51] = 110;
  bytes[52] = -33;
  bytes[53] = -112;
  bytes[54] = -32;
  bytes[55] = -25;
  bytes[56] = 71;
  bytes[57] = -111;
  bytes[58] = -13;
  bytes[59] = -109;
  bytes[60] = 27;
  bytes[61] = 69;
  bytes[62] = 34;
  bytes[63] = 26;
  bytes[64] = 78;
  bytes[65] = -41;
  bytes[66] = -75;
  bytes[67] = 100;
  bytes[68] = 15;
  bytes[69] = -96;
  bytes[70] = -48;
  bytes[71] = 67;
  bytes[72] = 55;
  bytes[73] = -63;
  bytes[74] = -30;
  bytes[75] = -59;
  bytes[76] = -53;
  bytes[77] = -75;
  bytes[78] = -14;
  bytes[79] = 44;
  bytes[80] = 30;
  bytes[81] = -121;
  bytes[82] = -28;
  bytes[83] = -10;
  bytes[84] = 63;
  bytes[85] = 112;
  bytes[87] = 110;
  bytes[88] = -25;
  bytes[89] = -15;
  bytes[90] = -79;
  bytes[91] = -13;
  bytes[92] = -69;
  bytes[93] = -27;
  bytes[94] = -27;
  bytes[95] = 123;
  bytes[96] = 14;
  bytes[97] = 119;
  bytes[98] = 52;
  bytes[99] = -70;
  bytes[100] = 72;
  bytes[102] = 112;
  bytes[103] = 61;
  bytes[104] = -113;
  bytes[105] = 33;
  bytes[106] = 66;
  bytes[107] = 67;
  bytes[108] = 83;
  bytes[109] = -43;
  bytes[110] = -75;
  bytes[111] = -55;
  bytes[112] = -72;
  bytes[113] = 39;
  bytes[114] = 4;
  bytes[115] = 106;
  bytes[116] = -102;
  bytes[117] = -48;
  bytes[118] = -96;
  bytes[119] = 13;
  bytes[120] = -58;
  bytes[121] = 81;
  bytes[122] = 18;
  bytes[123] = 19;
  bytes[124] = -125;
  bytes[125] = 5;
  bytes[126] = 69;
  bytes[127] = 25;
  bytes[128] = -6;
  bytes[129] = 23;
  bytes[130] = 84;
  bytes[131] = 26;
  bytes[132] = -7;
  bytes[133] = -67;
  bytes[134] = -45;
  bytes[135] = -98;
  bytes[136] = -76;
  bytes[137] = 68;
  bytes[138] = -29;
  bytes[139] = -34;
  bytes[140] = 70;
  bytes[141] = 117;
  bytes[142] = 21;
  bytes[143] = 44;
  bytes[144] = -101;
  bytes[145] = 100;
  bytes[146] = -92;
  bytes[147] = -54;
  bytes[148] = -1;
  bytes[149] = -90;
  bytes[150] = -64;
  bytes[151] = -83;
  bytes[152] = 39;
  bytes[153] = -88;
  bytes[154] = -14;
  bytes[155] = -13;
  bytes[156] = -5;
  bytes[157] = -23;
  bytes[158] = 37;
  bytes[159] = 121;
  bytes[160] = 46;
  bytes[161] = -122;
  bytes[162] = -12;
  bytes[163] = -6;
  bytes[164] = 47;
  bytes[165] = -21;
  bytes[166] = 48;
  bytes[167] = 125;
  bytes[168] = 23;
  bytes[169] = -93;
  bytes[170] = -126;
  bytes[171] = -125;
  bytes[172] = -85;
  bytes[173] = -98;
  bytes[174] = -11;
  bytes[175] = -119;
  bytes[176] = -2;
  bytes[177] = 90;
  bytes[178] = -60;
  bytes[179] = -86;
  bytes[180] = 95;
  bytes[181] = -12;
  bytes[182] = 96;
  bytes[183] = 77;
  bytes[184] = -57;
  bytes[185] = 120;
  bytes[186] = 82;
  bytes[187] = 83;
  bytes[188] = -101;
  bytes[189] = -3;
  bytes[190] = -123;
  bytes[191] = -39;
  bytes[192] = -50;
  bytes[193] = 104;
  bytes[194] = 20;
  bytes[195] = 90;
  bytes[196] = -113;
  bytes[197] = 55;
  bytes[198] = -10;
  bytes[199] = 19;
  decodedData = decodeString(bytes);
 }

 public static MainMenuScreen getInstance() {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // Creation happens on the first call. Later calls return the same screen.
  if (instance == null) {
   instance = new MainMenuScreen();
  }
  return instance;
 }

 private static void decodeConstants() {
  if (guard != guard) {
   int guardCopy = guard;
  }
  String text = decodedData;
  // Each constant packs four chars big-endian, and a remainder shorter than four chars is dropped.
  // For example, chars 0, 1, 0, 2 give (1 << 16) | 2 = 65538.
  int count = text.length() / 4;
  constants = new int[count];
  for (int index = 0; index < count; index++) {
   constants[index] = (text.charAt(index * 4) << 24)
     | (text.charAt(index * 4 + 1) << 16)
     | (text.charAt(index * 4 + 2) << 8)
     | (text.charAt(index * 4 + 3));
  }
 }

 @Override
 // Per-frame update: advances the tick counter and lays out the slot widgets
 public final void onShow() {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // The counter advances by constants[7] per call and resets to constants[8] once it passes
  // screenWidth * constants[20] + constants[8].
  if ((Game.tickCounter += constants[7]) > GameScreen.screenWidth * constants[20] + constants[8]) {
   Game.tickCounter = constants[8];
  }
  // Only pointer devices with a wide enough screen get the three slots repositioned along the
  // bottom edge, around the horizontal centre.
  if (GameScreen.hasPointerEvents && GameScreen.screenWidth >= constants[21]) {
   if (centerSlot != null) {
    centerSlot.x = GameScreen.screenWidth / constants[3] - constants[22];
    centerSlot.y = GameScreen.screenHeight - constants[12];
   }
   if (leftSlot != null) {
    leftSlot.x = GameScreen.screenWidth / constants[3] - constants[23];
    leftSlot.y = GameScreen.screenHeight - constants[12];
   }
   if (rightSlot != null) {
    rightSlot.x = GameScreen.screenWidth / constants[3] + constants[24];
    rightSlot.y = GameScreen.screenHeight - constants[12];
   }
  }
  // Both banners get handlePress on every call.
  if (upperBanner != null) {
   upperBanner.handlePress();
  }
  if (lowerBanner != null) {
   lowerBanner.handlePress();
  }
 }

 @Override
 // Draws the preview sprites, the choice rows and the text editor panel
 public final void paint(ScaledGraphics graphics) {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // Any exception ends the frame quietly, so the parts after the failing step are not drawn.
  try {
   GameScreen.drawLevel(graphics);
   HudPainter.drawHighlightBox(Game.panelX, Game.panelY, Game.panelWidth, Game.panelHeight, graphics);
   int rowHeight = constants[29];
   if (GameScreen.screenWidth == constants[1]) {
    rowHeight = constants[30];
   }
   // The three preview sprites are chosen from the lookup tables using the current row and column.
   int partOneSprite = partOneIndex[selectedRow][selectedColumn];
   int partTwoSprite = partTwoIndex[selectedRow];
   int partThreeSprite = partThreeIndex[selectedRow];
   TileMap partOneMap = Game.tileMaps[partOneSprite];
   TileMap partTwoMap = Game.tileMaps[partTwoSprite];
   TileMap partThreeMap = Game.tileMaps[partThreeSprite];
   int centerX = GameScreen.screenWidth / constants[3];
   int baseY = Game.panelY + constants[31];
   // For each sprite, slotTable[c0][slot][c0] picks the tile. Entry [c7] is added to centerX,
   // entry [c3] is subtracted from baseY, and the tile's own offsets are added on top. Part one is
   // drawn last, so it sits over the other two.
   SpriteSheet.drawFrame(graphics,
     partTwoMap.tiles[Unit.slotTable[constants[0]][constants[7]][constants[0]]].frameIndex,
     centerX + Unit.slotTable[constants[0]][constants[7]][constants[7]]
     + partTwoMap.tiles[Unit.slotTable[constants[0]][constants[7]][constants[0]]].offsetX,
     baseY - Unit.slotTable[constants[0]][constants[7]][constants[3]]
     + partTwoMap.tiles[Unit.slotTable[constants[0]][constants[7]][constants[0]]].offsetY,
     constants[0], constants[0]);
   SpriteSheet.drawFrame(graphics,
     partThreeMap.tiles[Unit.slotTable[constants[0]][constants[3]][constants[0]]].frameIndex,
     centerX + Unit.slotTable[constants[0]][constants[3]][constants[7]]
     + partThreeMap.tiles[Unit.slotTable[constants[0]][constants[3]][constants[0]]].offsetX,
     baseY - Unit.slotTable[constants[0]][constants[3]][constants[3]]
     + partThreeMap.tiles[Unit.slotTable[constants[0]][constants[3]][constants[0]]].offsetY,
     constants[0], constants[0]);
   SpriteSheet.drawFrame(graphics,
     partOneMap.tiles[Unit.slotTable[constants[0]][constants[0]][constants[0]]].frameIndex,
     centerX + Unit.slotTable[constants[0]][constants[0]][constants[7]]
     + partOneMap.tiles[Unit.slotTable[constants[0]][constants[0]][constants[0]]].offsetX,
     baseY - Unit.slotTable[constants[0]][constants[0]][constants[3]]
     + partOneMap.tiles[Unit.slotTable[constants[0]][constants[0]][constants[0]]].offsetY,
     constants[0], constants[0]);

   // With keyboard input only, two markers flank the focused row. Rows after the first are shifted
   // by constants[32].
   if (!GameScreen.hasPointerEvents) {
    for (int row = constants[0]; row < StringTable.menuRows.length; row++) {
     if (cursorIndex == row) {
      int rowOffset = (row > 0) ? constants[32] : constants[0];
      // The marker moves by constants[7] whenever frameCounter % constants[35] exceeds
      // constants[20], so it bobs between two positions.
      SpriteSheet.drawFrame(graphics, constants[33],
        Game.panelX + constants[34]
        + ((GameScreen.frameCounter % constants[35] > constants[20])
        ? constants[7] : constants[0]),
        Game.panelY + constants[36] + row * rowHeight + rowOffset,
        constants[3], ShapeTable.shift);
      SpriteSheet.drawFrame(graphics, constants[33],
        Game.panelX + Game.panelWidth - constants[37]
        - ((GameScreen.frameCounter % constants[35] > constants[20])
        ? constants[7] : constants[0]),
        Game.panelY + constants[36] + row * rowHeight + rowOffset,
        constants[0], ShapeTable.shift);
     }
    }
   }
   // In pointer mode the banners carry the labels and paint themselves. Otherwise boxes are drawn
   // and the text is placed separately.
   if (GameScreen.hasPointerEvents) {
    lowerBanner.text = StringTable.partLabels[selectedRow];
    lowerBanner.paint(graphics);
    upperBanner.text = StringTable.cellLabels[selectedRow][selectedColumn];
    upperBanner.paint(graphics);
   } else {
    HudPainter.drawBorderedButton(lowerBanner.x, lowerBanner.y, lowerBanner.width, lowerBanner.height, graphics);
    // The focused banner is filled with baseColor and then re-bordered, so its border stays on top
    // of the fill.
    if (cursorIndex == constants[7]) {
     graphics.setColor(HudPainter.baseColor);
     graphics.fillRect(lowerBanner.x, lowerBanner.y, lowerBanner.width, lowerBanner.height);
     HudPainter.drawBorderedButton(lowerBanner.x, lowerBanner.y, lowerBanner.width, lowerBanner.height, graphics);
    }
    HudPainter.drawBorderedButton(upperBanner.x, upperBanner.y, upperBanner.width, upperBanner.height, graphics);
    if (cursorIndex == constants[3]) {
     graphics.setColor(HudPainter.baseColor);
     graphics.fillRect(upperBanner.x, upperBanner.y, upperBanner.width, upperBanner.height);
     HudPainter.drawBorderedButton(upperBanner.x, upperBanner.y, upperBanner.width, upperBanner.height, graphics);
    }
    BitmapFont.FONT_GLYPH_WIDE.drawText(graphics, StringTable.partLabels[selectedRow],
      Game.panelX + constants[38],
      Game.panelY + constants[39] + rowHeight,
      constants[3]);
    // The second label sits at rowHeight << constants[7] below the base offset.
    BitmapFont.FONT_GLYPH_WIDE.drawText(graphics,
      StringTable.cellLabels[selectedRow][selectedColumn],
      Game.panelX + constants[38],
      Game.panelY + constants[39] + (rowHeight << constants[7]),
      constants[3]);
   }
   // Recomputed every frame so the editor follows any change to panelX, panelY or the width.
   menuPanel.posX = Game.panelX + Game.panelWidth / constants[3] - menuPanel.width / constants[3];
   menuPanel.posY = Game.panelY + constants[10];
   menuPanel.placeholder = StringTable.defaultText;
   menuPanel.drawWithBorder(graphics);
   super.paint(graphics);
   // Colour is reset after the parent paint so that later drawing does not inherit the last
   // colour.
   graphics.setColor(constants[0]);
   return;
  } catch (Exception e) {
   return;
  }
 }

 @Override
 // Moves the cursor between rows and changes the selection in the active row
 public final void handleInput() {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // The key at index constants[3] moves focus back and wraps to the last row. The key at
  // constants[25] moves forward and wraps to 0.
  if (GameScreen.keyPressedArr[constants[3]]) {
   if ((cursorIndex -= constants[7]) < 0) {
    cursorIndex = StringTable.menuRows.length - constants[7];
   }
  }
  if (GameScreen.keyPressedArr[constants[25]]) {
   if ((cursorIndex += constants[7]) >= StringTable.menuRows.length) {
    cursorIndex = constants[0];
   }
  }
  // On the editor row, the editor's menu is restored to rightSlot and the editor gets its tick.
  if (cursorIndex == 0) {
   rightSlot = menuPanel.menu;
   menuPanel.onTick();
  }
  // On the part row, keys constants[19] and constants[26] step selectedRow with wrap-around, and
  // the right slot is hidden.
  if (cursorIndex == constants[7]) {
   if (GameScreen.keyPressedArr[constants[19]]) {
    if ((selectedRow -= constants[7]) < 0) {
     selectedRow = StringTable.partLabels.length - constants[7];
    }
   }
   if (GameScreen.keyPressedArr[constants[26]]) {
    if ((selectedRow += constants[7]) > StringTable.partLabels.length - constants[7]) {
     selectedRow = constants[0];
    }
   }
   rightSlot = null;
  }
  // On the column row, the same keys step selectedColumn, bounded by the first row's label count.
  if (cursorIndex == constants[3]) {
   if (GameScreen.keyPressedArr[constants[19]]) {
    if ((selectedColumn -= constants[7]) < 0) {
     selectedColumn = StringTable.cellLabels[constants[0]].length - constants[7];
    }
   }
   if (GameScreen.keyPressedArr[constants[26]]) {
    if ((selectedColumn += constants[7]) > StringTable.cellLabels[constants[0]].length - constants[7]) {
     selectedColumn = constants[0];
    }
   }
  }
  // When the HUD is shown and the pointer is inside the panel's upper area, focus jumps to the
  // editor.
  if (GameScreen.showHud
    && GameScreen.isPointerIn(Game.panelX + constants[27], Game.panelY + constants[28],
    Game.panelWidth - constants[27], GameScreen3.menuX)) {
   cursorIndex = constants[0];
  }
  super.handleInput();
  // Flags and keys are cleared after the parent handles input, so a press counts for one frame
  // only.
  GameScreen.clearFlags();
  GameScreen.clearKeys();
 }

 @Override
 // Forwards a key event to the text editor panel
 public final void onInput(int key) {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // Every key goes to the editor, whichever row has focus.
  menuPanel.handleKey(key);
 }

 // Decodes the byte table and checks its trailing 16-bit checksum
 private static String decodeString(byte[] data) {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // The last two bytes are the big-endian checksum, so only the bytes before them are decoded.
  int length = data.length - 2;
  byte[] decoded = new byte[length];
  byte[] key = new byte[] { };
  for (int k = 0; k < length; k++) {
   // Each byte is XORed with k * 13 and with one key byte, then another key byte is subtracted
   // from it, all kept to 8 bits.
   decoded[k] = (byte) ((data[k] & 0xFF ^ (k * 13 & 0xFF) ^ key[(k * 7 + 3) & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
  }
  int checksum = 0;
  for (int m = 0; m < length; m++) {
   // Rolling hash kept to 16 bits. Bytes 1 then 2 give 1, then 1 * 31 + 2 = 33.
   checksum = checksum * 31 + (decoded[m] & 0xFF) & 0xFFFF;
  }
  int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
  // A mismatch yields an empty string instead of throwing.
  if (checksum != expected) {
   return "";
  }
  try {
   // A UTF-8 decoding failure also yields an empty string.
   return new String(decoded, 0, length, "UTF-8");
  } catch (Exception e) {
   return "";
  }
 }

 @Override
 // Picks the starting selection from the frame counter
 public final void show() {
  if (guard != guard) {
   int guardCopy = guard;
  }
  // The starting row and column follow frameCounter modulo constants[3] and constants[19], so the
  // opening selection varies between visits.
  selectedRow = GameScreen.frameCounter % constants[3];
  selectedColumn = GameScreen.frameCounter % constants[19];
  super.show();
 }

 @Override
 public final void notify(int code, Object arg) {
  if (guard != guard) {
   int guardCopy = guard;
  }
  switch (code) {
   case 8000:
    // Sends the editor text, the row, and that row and column's tile index from partOneIndex.
    Connection.getInstance().sendStringIntInt(
        menuPanel.getContent(),
        selectedRow,
        partOneIndex[selectedRow][selectedColumn]);
    break;
   case 8001:
    // If MenuScreen2 already has entries, the game saves. Otherwise that screen is shown.
    if (MenuScreen2.getInstance().hasEntries) {
     GameScreen.saveManager.save();
    } else {
     MenuScreen2.getInstance().show();
    }
    break;
   case 8002:
    // Focuses the part row and steps selectedRow back, wrapping to the last label.
    inputMode = constants[7];
    cursorIndex = constants[7];
    if (inputMode == cursorIndex) {
     if ((selectedRow -= constants[7]) < 0) {
      selectedRow = StringTable.partLabels.length - constants[7];
     }
    }
    break;
   case 8003:
    // Focuses the column row and steps selectedColumn forward, wrapping to the first entry.
    inputMode = constants[3];
    cursorIndex = constants[3];
    if (inputMode == cursorIndex) {
     if ((selectedColumn += constants[7]) > StringTable.cellLabels[constants[0]].length - constants[7]) {
      selectedColumn = constants[0];
     }
    }
    break;
  }
 }
}
