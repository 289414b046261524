/*
 * A two-field text entry dialog built on ActionPad. setTexts lays out both TextEditors beside
 * their labels, and setup clears them, sets their input modes, wraps the prompt and installs the
 * panel as GameScreen.activeDialog with the caller's widgets as slots. Because setup wraps with a
 * width taken from offsetX, setTexts must run first. Each update picks the selected field from
 * keys or a released touch, moves focus and fireSlot to it, ticks it and places the three slot
 * widgets along the bottom. handleKey and render follow the same selection before passing on to
 * ActionPad.
 */
package game3;

public final class DualInputPanel extends ActionPad implements Listener {
  public TextEditor leftField;
  public TextEditor rightField;
  private String[] lines;
  private int labelWidth;
  private int offsetX;
  private int selected;
  private int lineCount;
  /**
   * Filled once by the static block below. Every layout value and flag in this class is read from
   * it by index.
   */
  private static int[] intTable;
  private static String stringTable;

  public final void setup(String str1, Widget s1, Widget s2, int w1, int w2) {
    this.leftField.setText("");
    this.leftField.setInputMode(w1);
    this.rightField.setText("");
    this.rightField.setInputMode(w2);
    // The wrap width is the screen width less offsetX times intTable[10]. lines keeps the wrapped
    // rows and lineCount their count; render sizes the text box from lineCount.
    this.lines = BitmapFont.symbols.wrapLines(str1, GameScreen.screenWidth - this.offsetX * intTable[10]);
    this.lineCount = BitmapFont.symbols.wrapText(str1, GameScreen.screenWidth - this.offsetX * intTable[10]).size();
    // The parameters cross over: s1 becomes the right slot and s2 the left.
    this.rightSlot = s1;
    this.leftSlot = s2;
    // This is done last, so the dialog becomes active only once its fields and text are ready.
    GameScreen.activeDialog = this;
  }

  public final void setTexts(String s1, String s2) {
    // labelWidth is the wider of the two labels. Both fields then share one left edge, and both
    // labels start at the same x in render.
    this.labelWidth = (BitmapFont.symbols.measureWidth(s1) > BitmapFont.symbols.measureWidth(s2))
        ? BitmapFont.symbols.measureWidth(s1) : BitmapFont.symbols.measureWidth(s2);
    this.offsetX = intTable[1];
    this.selected = intTable[2];
    // Screens no wider than intTable[3] use the narrower margin intTable[4].
    if (GameScreen.screenWidth <= intTable[3]) {
      this.offsetX = intTable[4];
    }
    // The field starts after the margin, the label and a gap. clipWidth subtracts the same label
    // width, so the field's right edge depends only on screen width and offsetX.
    this.leftField.left = this.offsetX + this.labelWidth + intTable[4];
    this.leftField.top = GameScreen.screenHeight - intTable[5] * PlayScreen.baseX - intTable[6];
    this.leftField.clipWidth = GameScreen.screenWidth - intTable[5] * this.offsetX - this.labelWidth - intTable[7];
    this.leftField.clipHeight = PlayScreen.baseX + intTable[5];
    this.leftField.focused = intTable[8] != 0;
    this.leftField.label = s1;
    this.rightField.left = this.offsetX + this.labelWidth + intTable[4];
    this.rightField.top = GameScreen.screenHeight - PlayScreen.baseX - intTable[9];
    this.rightField.clipWidth = GameScreen.screenWidth - intTable[5] * this.offsetX - this.labelWidth - intTable[7];
    this.rightField.clipHeight = PlayScreen.baseX + intTable[5];
    this.rightField.label = s2;
    // fireSlot follows the field that setTexts just focused.
    super.fireSlot = this.leftField.peer;
  }

  @Override
  public final void update() {
    // When both keys are down in one frame, the second test wins and selects the right field.
    if (GameScreen.keyPressed[intTable[5]]) {
      this.selected = intTable[2];
    }
    if (GameScreen.keyPressed[intTable[15]]) {
      this.selected = intTable[8];
    }
    // Zero selects the left field. Any other value selects the right field.
    if (this.selected == 0) {
      this.leftField.focused = intTable[8] != 0;
      this.rightField.focused = intTable[2] != 0;
      super.fireSlot = this.leftField.peer;
      this.leftField.tick();
    } else {
      this.leftField.focused = intTable[2] != 0;
      this.rightField.focused = intTable[8] != 0;
      super.fireSlot = this.rightField.peer;
      this.rightField.tick();
    }
    // A tap counts only on release. The new selection takes effect at the next update, because
    // focus for this frame was already set above.
    if (GameScreen.touchEnabled && GameScreen.pointerActive && GameScreen.pointerReleased) {
      if (GameScreen.isTouchInside(this.leftField.left, this.leftField.top, this.leftField.clipWidth, this.leftField.clipHeight)) {
        this.selected = intTable[2];
      }
      if (GameScreen.isTouchInside(this.rightField.left, this.rightField.top, this.rightField.clipWidth, this.rightField.clipHeight)) {
        this.selected = intTable[8];
      }
    }
    // Slots are placed again every frame from the screen centre, so they follow size changes.
    if (this.rightSlot != null) {
      this.rightSlot.x = GameScreen.screenWidth / intTable[5] - intTable[16];
      this.rightSlot.y = GameScreen.screenHeight - intTable[17];
    }
    if (this.leftSlot != null) {
      this.leftSlot.x = GameScreen.screenWidth / intTable[5] - intTable[18];
      this.leftSlot.y = GameScreen.screenHeight - intTable[17];
    }
    if (super.fireSlot != null) {
      super.fireSlot.x = GameScreen.screenWidth / intTable[5] + intTable[19];
      super.fireSlot.y = GameScreen.screenHeight - intTable[17];
    }
    super.update();
  }

  @Override
  public final void render(ScaledGraphics g) {
    // Each wrapped line adds intTable[12] to the height and lifts the top by the same amount, so
    // the bottom stays fixed. With 3 lines the top is H - t11 - boxHeight - 3*t12 and the height
    // is t13 + 3*t12, giving a bottom of H - t11 - boxHeight + t13.
    GameScreen.hud.drawTextBlock(g, this.offsetX,
    		GameScreen.screenHeight - intTable[11] - PlayScreen.boxHeight - this.lineCount * intTable[12],
    		GameScreen.screenWidth - (this.offsetX << intTable[8]),
    		intTable[13] + this.lineCount * intTable[12], this.lines, null);
    BitmapFont.symbols.drawText(g, this.leftField.label + ": ", this.leftField.left - this.labelWidth - intTable[14], this.leftField.top + intTable[14], intTable[2]);
    this.leftField.paintActive(g);
    // The clip is widened to the full screen before the second label is drawn.
    g.setClip(intTable[2], intTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
    BitmapFont.symbols.drawText(g, this.rightField.label + ": ", this.rightField.left - this.labelWidth - intTable[14], this.rightField.top + intTable[14], intTable[2]);
    this.rightField.paintActive(g);
    super.render(g);
  }

  @Override
  public final void handleKey(int keyCode) {
    // Keys reach only the selected field, then ActionPad.
    if (this.selected == 0) {
      this.leftField.handleKey(keyCode);
    } else {
      this.rightField.handleKey(keyCode);
    }
    super.handleKey(keyCode);
  }

  @Override
  public final void onEvent(int eventType, Object data) {
  }

  public DualInputPanel() {
    new Widget("", intTable[0], null);
    // Only the fields are created here. Their geometry stays unset until setTexts runs.
    this.leftField = new TextEditor();
    this.rightField = new TextEditor();
  }

  // Each int is packed from four consecutive chars of the string table.
  private static void initIntTable() {
    String s = stringTable;
    int n = s.length() / 4;
    intTable = new int[n];
    for (int i = 0; i < n; i++) {
      // The four chars are combined high to low; chars 0, 0, 1, 2 give 0x0102, or 258.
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
    // The final two bytes are the checksum, not payload.
    int len = encoded.length - 2;
    byte[] src = new byte[len];
    byte[] key = new byte[0];
    for (int i = 0; i < len; i++) {
      // Each byte is first unmasked with a mask that depends on its position, i*13 kept to 8 bits.
      int v = (encoded[i] & 0xFF) ^ (i * 13 & 0xFF);
      src[i] = (byte) ((v ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      // The rolling hash is h*31 + byte, kept to 16 bits.
      checksum = checksum * 31 + (src[i] & 0xFF) & 0xFFFF;
    }
    // On a mismatch the result is an empty string, so the int table then has no entries.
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
    // The order matters, because the int table is read from the decoded string.
    initStringTable();
    initIntTable();
  }
}
