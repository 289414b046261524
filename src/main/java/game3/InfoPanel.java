/*
 * A single-field text entry dialog built on ActionPad. The constructor lays out one TextEditor
 * near the bottom and points fireSlot at its peer. show clears the field, sets its input mode,
 * wraps the prompt, makes a confirm widget the right slot, takes the caller's widget as the left
 * slot, places the slots and makes the panel the active dialog. update, handleKey and render deal
 * with the field first, then defer to ActionPad.
 */
package game3;

public final class InfoPanel extends ActionPad {
  public TextEditor labelField;
  private String[] lines;
  /**
   * This initializer reads intTable, which the static block has filled before any instance exists.
   */
  private int offsetX = intTable[0];
  private static int[] intTable;
  private static String stringTable;

  public final void show(String str, Widget s1, int w) {
    // If any step throws, the rest is skipped, including registration as activeDialog, and the
    // exception is swallowed.
    try {
      this.labelField.setText("");
      this.labelField.setInputMode(w);
      this.lines = BitmapFont.symbols.wrapLines(str, GameScreen.screenWidth - (this.offsetX << intTable[5]));
      // A new confirm widget is built on every call.
      this.rightSlot = new Widget(StringTable.confirmText, GameScreen.getInstance(), intTable[6], null);
      this.leftSlot = s1;
      if (this.rightSlot != null) {
        this.rightSlot.x = GameScreen.screenWidth / intTable[4] - intTable[7];
        this.rightSlot.y = GameScreen.screenHeight - intTable[8];
      }
      if (this.leftSlot != null) {
        this.leftSlot.x = GameScreen.screenWidth / intTable[4] - intTable[9];
        this.leftSlot.y = GameScreen.screenHeight - intTable[8];
      }
      // fireSlot was set to the field's peer in the constructor.
      if (super.fireSlot != null) {
        super.fireSlot.x = GameScreen.screenWidth / intTable[4] + intTable[10];
        super.fireSlot.y = GameScreen.screenHeight - intTable[8];
      }
      GameScreen.activeDialog = this;
    } catch (Exception e) {
    }
  }

  @Override
  public final void update() {
    this.labelField.tick();
    super.update();
  }

  @Override
  public final void render(ScaledGraphics g) {
    // Unlike the two-field panel, the box height is the fixed intTable[12], whatever the number of
    // wrapped lines.
    GameScreen.hud.drawTextBlock(g, this.offsetX,
    		GameScreen.screenHeight - intTable[11] - PlayScreen.boxHeight,
    		GameScreen.screenWidth - (this.offsetX << intTable[5]),
    		intTable[12], this.lines, null);
    this.labelField.paintActive(g);
    super.render(g);
  }

  @Override
  public final void handleKey(int keyCode) {
    this.labelField.handleKey(keyCode);
    super.handleKey(keyCode);
  }

  public InfoPanel() {
    // Narrow screens use the margin intTable[2].
    if (GameScreen.screenWidth <= intTable[1]) {
      this.offsetX = intTable[2];
    }
    this.labelField = new TextEditor();
    this.labelField.left = this.offsetX + intTable[2];
    this.labelField.top = GameScreen.screenHeight - PlayScreen.baseX - intTable[3];
    // The width takes intTable[4] copies of the left inset (offsetX + intTable[2]) off the screen
    // width.
    this.labelField.clipWidth = GameScreen.screenWidth - intTable[4] * (this.offsetX + intTable[2]);
    this.labelField.clipHeight = PlayScreen.baseX + intTable[4];
    this.labelField.focused = intTable[5] != 0;
    super.fireSlot = this.labelField.peer;
  }

  // Each int is packed from four consecutive chars of the string table.
  private static void initIntTable() {
    String s = stringTable;
    int n = s.length() / 4;
    intTable = new int[n];
    for (int i = 0; i < n; i++) {
      intTable[i] = (s.charAt(i * 4) << 24)
          | (s.charAt(i * 4 + 1) << 16)
          | (s.charAt(i * 4 + 2) << 8)
          | s.charAt(i * 4 + 3);
    }
  }

  private static void initStringTable() {
    stringTable = decodeString(new byte[]{});
  }

  // Decodes the packed bytes; the last two bytes hold a checksum of the result.
  private static String decodeString(byte[] encoded) {
    int len = encoded.length - 2;
    byte[] src = new byte[len];
    byte[] key = new byte[0];
    for (int i = 0; i < len; i++) {
      int v = (encoded[i] & 0xFF) ^ (i * 13 & 0xFF);
      src[i] = (byte) ((v ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      checksum = checksum * 31 + (src[i] & 0xFF) & 0xFFFF;
    }
    if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
      return "";
    }
    try {
      return new String(src, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  static {
    // The string must be decoded first, since initIntTable reads it.
    initStringTable();
    initIntTable();
  }
}
