/*
 * Shows a form screen of labelled text fields inside a scrolling panel, with the labels and layout
 * figures taken from decoded strings and a constants table. Static setup decodes the labels and
 * the table; the constructor then builds parallel label and hint arrays and one input field per
 * item slot. Key and pointer input in updateSelection move a selected index and make only that
 * field active. onHide advances scrolling and syncs the selection with the list's drag offset.
 * Event 1 sends the text of seven fields through PacketSender and switches to the World scene.
 */
package game21;

public final class MainMenu extends GameScene implements Listener {
  /**
   * The size comes from the constants table, so the static block must finish before any instance
   * is built, which class loading guarantees.
   */
  private TextInputField[] items = new TextInputField[constants[0]];
  private int rowHeight;
  /**
   * Indexed in parallel with items and hints; paint draws one row per label.
   */
  private String[] labels;
  private static String label7;
  private int panelWidth;
  private static String label8;
  private String[] hints;
  private static String label4;
  public ScrollController list;
  private static int[] constants;
  private static String label3;
  /**
   * May equal labels.length after wrapping, so every use checks it against items.length.
   */
  private int selected;
  private int itemX;
  private int panelY;
  private int panelHeight;
  private static String constantData;
   public static MainMenu instance;
  private int panelX;
  private static String label5;
  private static String label6;
  private static String label2;
  private static int guard;
  private static String label0;

  static {
    // initLabels decodes constantData last, and initConstants reads it, so this order is required.
    initLabels();
    initConstants();
  }

  public MainMenu()
  {
     String[] labelArr = new String[constants[1]];
    labelArr[constants[2]] = label2;
    labelArr[constants[3]] = label3;
    labelArr[constants[4]] = label4;
    labelArr[constants[5]] = label5;
    labelArr[constants[6]] = label6;
    labelArr[constants[7]] = label7;
    labelArr[constants[8]] = label8;
    labelArr[constants[0]] = label0;
    labels = labelArr;

     String[] hintArr = new String[constants[1]];
    hintArr[constants[2]] = "";
    hintArr[constants[3]] = "";
    hintArr[constants[4]] = "";
    hintArr[constants[5]] = "";
    hintArr[constants[6]] = "";
    hintArr[constants[7]] = "";
    hintArr[constants[8]] = "";
    hintArr[constants[0]] = "";
    hints = hintArr;

    list = new ScrollController();

   instance =  this;
    panelX = Screen.centerX - constants[9];
    panelY = constants[10];
    panelWidth = constants[11];
    panelHeight = Screen.height - constants[12];
    // The field width is the panel width less a fixed margin, and itemX below centres a field of
    // that width on the screen.
    rowHeight = panelWidth - constants[12];
    itemX = Screen.centerX - rowHeight / constants[4];

    for (int i = constants[2]; i < items.length; i++) {
      items[i] = new TextInputField();
      items[i].initialText = labels[i];
      items[i].x = itemX;
      // Fields stack at a fixed row pitch, with the same pitch passed to list.configure as the
      // cell size, so row i sits i pitches below the first.
      items[i].y = (i + constants[3]) * constants[13];
      items[i].width = rowHeight;
      items[i].height = game21.GameScene.baseX + constants[4];
      items[i].active = constants[2] != 0;
      items[i].setInputMode(constants[5]);
      items[i].setText(hints[i]);
      // The first field takes its active state from a different table entry than the rest, so it
      // can start selected.
      if (i == 0) {
        items[i].active = constants[3] != 0;
      }
    }

    tertiaryTarget = new SoftKey(Strings.formTitle, this, constants[3], null);
  }

  @Override
  public final void show()
  {
    if (guard != guard)
      return;
    super.show();
    // Resets the scroll positions each time the screen is shown.
    list.resetPositions();
  }

  @Override
  public final void onInput(int key)
  {
    if (guard != guard)
      ;
    // The base class sees every key before any active field does.
    super.onInput(key);
    for (int i = constants[2]; i < items.length; i++) {
      if (items[i].active) {
        items[i].handleKey(key);
      }
    }
  }

  private static void initConstants()
  {
               if (guard != guard)
      ;
       String s = constantData;
     int i =s.length() / 4;
     constants = new int[i];
    for (int i1 = 0; i1 < i; i1++)
      constants[i1] = (s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8 | s.charAt(i1 * 4 + 3));
  }

  private static String decodeString(byte[] data)
  {
               if (guard != guard)
      ;
    int len = data.length - 2;
     byte[] out = new byte[len];
     byte[] key = {};

    for (int k = 0; k < len; k++) {
      // Same decoding as IdleWatcher: per-position byte mixing, then a 16-bit checksum held in the
      // last two bytes.
      out[k] = ((byte)((data[k] & 0xFF ^ (k * 13 & 0xFF) ^ key[(k * 7 + 3 & 0xF)] & 0xFF) - (key[(k & 0xF)] & 0xFF) & 0xFF));
    }
              int hash = 0;
              for (int j = 0; j < len; j++) {
        hash = (hash * 31 + (out[j] & 0xFF) & 65535);
      }

    int expected = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
    if (hash != expected) return "";
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  private static void initLabels() {
        if (guard != guard)
      ;
     label2 = decodeString(new byte[0]);

     byte[] bytes = new byte[24];
             bytes[0] = 125;
     bytes[1] = 46;
     bytes[2] = 85;
     bytes[3] = -65;
     bytes[4] = -86;
     bytes[5] = -6;
     bytes[6] = 111;

     bytes[8] = -99;
     bytes[9] = -125;
     bytes[10] = 75;
     bytes[11] = 121;
     bytes[12] = 17;
     bytes[13] = 94;
     bytes[14] = 50;
     bytes[15] = 54;
     bytes[16] = -52;
     bytes[17] = 71;
     bytes[18] = -11;
     bytes[19] = 38;
     bytes[20] = -105;
     bytes[21] = -107;
     bytes[22] = -110;
     bytes[23] = -104;
    label3 = decodeString(bytes);

    label4 = decodeString(new byte[0]);
    label5 = decodeString(new byte[0]);
    label6 = decodeString(new byte[0]);
    label7 = decodeString(new byte[0]);

     byte[] bytes1 = new byte[67];
           bytes1[0] = 6;
     bytes1[1] = -88;
     bytes1[2] = 77;
     bytes1[3] = -114;
     bytes1[4] = 117;
     bytes1[5] = 97;
     bytes1[6] = 8;
     bytes1[7] = 1;
     bytes1[8] = -125;
     bytes1[9] = 109;
     bytes1[10] = 116;
     bytes1[11] = 64;
     bytes1[12] = 28;
     bytes1[13] = -92;
     bytes1[14] = -106;
     bytes1[15] = -62;
     bytes1[16] = 88;
     bytes1[17] = -95;
     bytes1[18] = -37;
     bytes1[19] = 38;
     bytes1[20] = 73;
     bytes1[21] = 93;
     bytes1[22] = 111;
     bytes1[23] = -87;
     bytes1[24] = -45;
     bytes1[25] = 93;
     bytes1[26] = -72;
     bytes1[27] = -89;
     bytes1[28] = -20;
     bytes1[29] = -101;
     bytes1[30] = -90;

     bytes1[32] = 78;
     bytes1[33] = -96;
     bytes1[34] = 8;
     bytes1[35] = 3;
     bytes1[36] = 93;
     bytes1[37] = -61;
     bytes1[38] = -117;
     bytes1[39] = -24;
     bytes1[40] = -2;
     bytes1[41] = -13;
     bytes1[42] = -10;
     bytes1[43] = 87;
     bytes1[44] = 7;
     bytes1[45] = 87;
     bytes1[46] = 120;
     bytes1[47] = 49;
     bytes1[48] = 87;
     bytes1[49] = -40;
     bytes1[50] = -35;
     bytes1[51] = 26;
     bytes1[52] = -27;
     bytes1[53] = -11;
     bytes1[54] = -107;
     bytes1[55] = 25;
     bytes1[56] = 84;
     bytes1[57] = -15;
     bytes1[58] = 50;
     bytes1[59] = -58;
     bytes1[60] = -49;
     bytes1[61] = 91;
     bytes1[62] = -77;
     bytes1[63] = 104;
     bytes1[64] = 29;
     bytes1[65] = 13;
     bytes1[66] = 49;
    label8 = decodeString(bytes1);

    label0 = decodeString(new byte[0]);

    constantData = decodeString(new byte[0]);
  }

  @Override
  public final void paint(ScaledGraphics g)
  {
        if (guard != guard)
      ;
    g.setColor(constants[2]);
    g.fillScaledRect(constants[2], constants[2], Screen.width, Screen.height);

    Screen.drawBackground(g);

    HudRenderer.drawHighlightBox(panelX, panelY, panelWidth, panelHeight, g);

    // The title sits a fixed offset below the panel top, and the list starts lower still, leaving
    // room for it.
    Font.largeFont.drawString(g, Strings.formTitle, Screen.centerX, panelY + constants[10], constants[4]);

    list.configure(labels.length, constants[13], panelX, panelY + constants[15], panelWidth, panelHeight - constants[15], constants[3] != 0, constants[2]);
    list.draw(g, panelX, panelY + constants[15], panelWidth, panelHeight - constants[15]);

    for (int i = constants[2]; i < labels.length; i++) {
      // The last label is drawn in labelFont, and the others in jumpFont.
      if (i != labels.length - constants[3]) {
        // Label y is the matching field's y less a fixed offset, so each label sits just above its
        // field.
        Font.jumpFont.drawString(g, labels[i], Screen.centerX, (i + constants[3]) * constants[13] - constants[16], constants[4]);
      }
      else {
        Font.labelFont.drawString(g, labels[i], Screen.centerX, (i + constants[3]) * constants[13] - constants[16], constants[4]);
      }
    }

    for (int i = constants[2]; i < items.length; i++) {
      items[i].draw(g);
    }

    // The base paint runs last so its overlays draw over the form.
    super.paint(g);
  }

  @Override
  public final void onEvent(int event, Object data)
  {
           if (guard != guard)
      ;
    switch (event) {
    case 1:
      // Reads seven fields by table index, so items must have at least that many slots; other
      // event codes are ignored.
      PacketSender.getInstance().sendSevenStrings(
        items[constants[2]].getText(), 
        items[constants[3]].getText(), 
        items[constants[4]].getText(), 
        items[constants[5]].getText(), 
        items[constants[6]].getText(), 
        items[constants[7]].getText(), 
        items[constants[8]].getText());

      Screen.formPending = constants[2] != 0;
      World.getInstance().show();
      return;
    }
  }

  @Override
  public final void updateSelection()
  {
            if (guard != guard)
      ;
    if (Screen.keyPressed[constants[4]]) {
      selected -= constants[3];
      // Moving up past zero wraps to labels.length, and moving down past labels.length wraps back
      // to the start.
      if (selected < 0) selected = labels.length;
      list.setTargetFromDrag(selected *list.cellSize);
    }
    else if (Screen.keyPressed[constants[1]]) {
      selected += constants[3];
      if (selected > labels.length) selected = constants[2];
      list.setTargetFromDrag(selected *list.cellSize);
    }

    // On either movement key, every field is deactivated and then only the selected one, if it is
    // a field, is reactivated, so at most one field takes keys.
    if ((Screen.keyPressed[constants[4]]) || (Screen.keyPressed[constants[1]])) {
      Screen.clearKeys();
    for (int i = constants[2]; i < items.length; i++) {
      items[i].active = (constants[2] != 0);
    }
      if (selected < items.length) {
        items[selected].active = (constants[3] != 0);
    }
      list.setTargetFromDrag(selected *list.cellSize);
    }

    // A press inside the panel selects the last field whose box holds the pointer; activation is
    // not changed here.
    if ((Screen.isPointerInside(panelX, panelY, panelWidth, panelHeight)) && (Screen.pointerPressed))
    for (int i = constants[2]; i < items.length; i++) {
      if (Screen.isPointerInside(items[i].x, items[i].y, items[i].width, items[i].height)) {
        selected = i;
      }
    }
    super.updateSelection();
    // Keys are cleared after the base update so a press is handled only once.
    Screen.clearKeys();
  }

  @Override
  public final void onHide() {
            if (guard != guard)
                 ;
          super.onHide();

    // The shared World scroll offset advances each call and wraps back to its start value once it
    // passes a bound based on screen width.
    if ((World.scrollOffset += constants[3]) > Screen.width * constants[5] + constants[9]) {
      World.scrollOffset = constants[9];
    }

    for (int i = constants[2]; i < items.length; i++)
      items[i].tick();
    new ScrollUpdate();  ScrollUpdate d = list.update();
    if ((d.dragging) || (d.animating)) {
      // The cast keeps only the low eight bits, so an offset of 200 becomes -56.
      selected = (byte)d.offset;
    }
    list.stepAnimation();
    d.getClass();
    // When the selection reaches this table value, every field is deactivated.
    if (selected==constants[14]) {
    for (int i = constants[2]; i < items.length; i++) {
      items[i].active = (constants[2] != 0);
    }
    }
  }
}
