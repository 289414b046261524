/*
 * Runs a menu screen that shows a title box and a column of text rows from StringTable.menuItems,
 * with one row highlighted as the selection. activate sets the level, the background scrolling and
 * the menu rectangle, and builds the left and right soft-key entries. onEnter moves the background
 * scroll on each call, paint draws the scene, panel, rows and soft keys, and handleInput moves the
 * selection from keys or the pointer. Event 1000 from a menu entry clears stored records, rebuilds
 * the screens and saves. Layout numbers come from constantPool, which the static block fills
 * before any instance exists.
 */
package game9;

public final class TextMenuScreen extends GameScreen4
  implements Callback
{ private int menuTop;
  // Compared with itself, so the guarded blocks below never run
  private static int opaqueGuard ; private int selectedIndex = constantPool[0];
  /**
   * Filled once by initConstants from the decoded string table; the sizes, colours and indexes in
   * this class are read from it.
   */
  private static int[] constantPool;

  @Override
  public final void activate() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    Background.height = Game.screenHeight;
    // Game.setLevel receives Map.variant as it stood before this call, because a new variant is
    // picked only later, after super.activate.
    if (Game.levelId ==  constantPool[1])
      Game.setLevel(constantPool[2]);
    else
      Game.setLevel(Map.variant);
    super.activate();
    if (Background.buffer != null)
      Background.buffer = null;
    // Milliseconds modulo 9 give a variant from 0 to 8; if it equals either of two listed values
    // it is replaced by constantPool[5].
    Map.variant = (byte)(System.currentTimeMillis() % 9L);
    if (Map.variant == constantPool[3] ||
        Map.variant == constantPool[4] )
      Map.variant = (byte) constantPool[  5];
    Background.setScrolling( constantPool[6] != 0 );
    Background.scrollX = constantPool[7];
    menuWidth = constantPool[8];
    menuHeight = constantPool[9];
    // A screen whose width equals constantPool[10], or whose height is at most constantPool[11],
    // gets the alternative menu size.
    if (Game.screenWidth == constantPool[10] ||
        Game.screenHeight <= constantPool[11] )
    {
      menuWidth = constantPool[12];
      menuHeight = constantPool[13];
    }
    // Screen and menu sizes are both divided by constantPool[1] before subtracting, so the menu
    // offset follows the screen size; on short screens menuTop is then lowered in value by
    // constantPool[15], moving it up.
    menuLeft = Game.screenWidth /  constantPool[1] -
      menuWidth /  constantPool[1];
    menuTop = Game.screenHeight /  constantPool[1] -
      menuHeight /  constantPool[1];
    if (Game.screenHeight <= constantPool[14] )
      menuTop -= constantPool[15];

    // With touch the left entry gets an empty label; it reports event constantPool[16] to this
    // screen, while the right entry sends constantPool[17] to Game.instance.
    leftActor = new MenuEntry(Game.hasTouch ? "" : StringTable.selectLabel, this,  constantPool[16], null);
    rightActor = new MenuEntry(StringTable.backLabel, Game.instance,  constantPool[17], null);
    selectedIndex = constantPool[0];
    // Without touch the selection starts at constantPool[2] instead of constantPool[0].
    if (!Game.hasTouch)
      selectedIndex = constantPool[2];
    // Only touch screens at least constantPool[18] wide move both entries to fixed offsets around
    // the divided screen width and onto one shared row near the bottom.
    if (Game.hasTouch &&  Game.screenWidth  >= constantPool[18]) {
      leftActor.posX =  Game.screenWidth  / constantPool[1] - constantPool[19];
      rightActor.posX =  Game.screenWidth  / constantPool[1] +  constantPool[20] ;
      leftActor.posY = rightActor.posY =  Game.screenHeight  - constantPool[21] ;
    }
    
  }

  /**
   * Writes value to the record store under storedSettingKey.
   */
  public static void  storeSetting(int value) {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    RMS.putInt(storedSettingKey, value);
  }

  @Override
  public final void  onEvent(int eventId, Object payload) {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    switch (eventId) {
      case 1000:
        // The active menu is dropped before the record store is wiped, then screens are rebuilt, a
        // selection is reapplied through MainMenuScreen and the result is saved, so the save runs
        // against freshly initialised state.
        Game.activeMenu = null;
        RMS.clear();
        Game.initScreens();
        MainMenuScreen.selectAndSave( constantPool[2]);
        Game.saveManager.save();
        break;
      default:
        break;
    }
  }

  @Override
  public final void  onEnter() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    
    // Scroll advances by constantPool[6] per call and wraps to its start value constantPool[7]
    // once it passes screenWidth times constantPool[32] plus that start.
    Background.scrollX +=  constantPool[6] ;
    if (Background.scrollX > Game.screenWidth * constantPool[32] + constantPool[7] )
      Background.scrollX = constantPool[7]  ;
    super.onEnter();
  }

  // XOR-decodes the payload; the last two bytes hold a 16-bit checksum of the result
  private static String decodeString(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    // All but the last two bytes are payload, so input must hold at least two bytes.
    int payloadLength = (data.length - 2);
    byte[] out = new byte[payloadLength];
    byte[] key = new byte[] { };
    for (int idx = 0; idx < payloadLength; idx++) {
      // Each byte is XORed with (idx*13)&255, XORed with the key byte at (idx*7+3)&15, lowered by
      // the key byte at idx&15 and masked to 8 bits; for idx 2 the mask is 26 and the key indexes
      // are 1 and 2.
      int step1 = (data[idx] & 255) ^ ((idx * 13) & 255);
      int keyIndex = (idx * 7 + 3) & 15;
      step1 = step1 ^ (key[keyIndex] & 255);
      int step2 = step1 - (key[idx & 15] & 255);
      out[idx] = (byte) (step2 & 255);
    }
    int sum = 0;
    for (int n = 0; n < payloadLength; n++)
      sum = (sum * 31 + (out[n] & 255)) & 65535;
    int expected = ((data[payloadLength] & 255) << 8) |
        (data[payloadLength + 1] & 255);
    // A checksum mismatch or a failed UTF-8 conversion both return an empty string, which then
    // leaves the packed int array empty.
    if (sum != expected) return "";
    try {
      return new String(out, 0, payloadLength, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public final void  paint(ScaledGraphics g) {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    // Fills the whole screen with colour constantPool[2] first, so nothing from the previous frame
    // shows through gaps in the scene.
    g.setColor(constantPool[2]);
    g.fillRect(constantPool[2],
         constantPool[2],
          Game.screenWidth,
         Game.screenHeight);
    
    Game.drawScene(g);
    PanelRenderer.drawButton(menuLeft, menuTop, menuWidth, menuHeight, g);
    g.setColor(PanelRenderer.colorLight);
    // The title box is as wide as the title text plus constantPool[24] and starts constantPool[22]
    // left of the text start; fill and outline share the same geometry, so the frame sits exactly
    // on the box.
    g.fillRoundRect( Game.halfScreenWidth - BitmapFont.fontO.stringWidth(StringTable.title) /  constantPool[1]  - constantPool[22] ,
         menuTop + constantPool[23],
        BitmapFont.fontO.stringWidth(StringTable.title) + constantPool[24],
         constantPool[25] ,  constantPool[4],  constantPool[4]);
    g.setColor(PanelRenderer.frameColor );
    g.drawRoundRect( Game.halfScreenWidth - BitmapFont.fontO.stringWidth(StringTable.title) /  constantPool[1] - constantPool[22],
         menuTop + constantPool[23],
        BitmapFont.fontO.stringWidth(StringTable.title) + constantPool[24],
         constantPool[25] ,  constantPool[4],  constantPool[4] );
    BitmapFont.fontO.drawString(g, StringTable.title, Game.halfScreenWidth,
             menuTop + constantPool[22], constantPool[1]);
    String items[] = StringTable.menuItems;
    int y = menuTop + constantPool[26];
    
    // Rows sit constantPool[19] apart from menuTop + constantPool[26]; each gets a light fill and
    // an outline, and the selected row is then repainted in the frame colour.
    for (int index =  constantPool[2]; index <items.length; index++) {
      g.setColor(PanelRenderer.colorLight);
      g.fillRect(menuLeft + constantPool[15],
          y + index *  constantPool[19] ,
          menuWidth - constantPool[27],
         constantPool[28] );
      g.setColor( constantPool[29] );
      g.drawRect(menuLeft + constantPool[15] ,
          y + index *  constantPool[19] ,
          menuWidth - constantPool[27] ,
     constantPool[28] );
      if (index == selectedIndex ) {
        g.setColor(PanelRenderer.frameColor);
        g.fillRect(menuLeft + constantPool[15] ,
              y + index *  constantPool[19]  , menuWidth - constantPool[27] , constantPool[28]  );
        g.setColor( constantPool[30] );
        g.drawRect(menuLeft + constantPool[15] ,
            y + index *  constantPool[19] , menuWidth - constantPool[27] ,  constantPool[28] );
      }
      // Text is anchored at menuLeft plus the menu width divided by constantPool[1], which is also
      // passed as the anchor argument.
      BitmapFont.fontF.drawString(g, items[index], 
           menuLeft + (menuWidth  / constantPool[1] ),
          y + index * constantPool[19] + constantPool[31] ,
         constantPool[1]);
       }
    // The base paint and the item slots run after the rows, so the soft-key entries are drawn on
    // top of the menu.
    super.paint(g);
    PanelRenderer.drawItemSlots(g, centerActor, leftActor, rightActor);
  }

  @Override
  public final void handleInput() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    // Any of four key flags toggles the selection: from 0 it goes to constantPool[6], from any
    // other value to constantPool[2].
    if (Game.keyPressedFlags[constantPool[1]] || Game.keyPressedFlags[constantPool[5]] ||
        Game.keyPressedFlags[constantPool[4]] || Game.keyPressedFlags[constantPool[31]  ]) {
      selectedIndex = selectedIndex == 0 ? constantPool[6]  : constantPool[2];
    }
    // The pointer box starts constantPool[33] below menuTop; after a move, the pointer's offset
    // from there divided by the row pitch constantPool[19] picks the row, so an offset of 2.5
    // pitches selects row 2.
    if (Game.pointerHeld && 
        Game.isPointerInRect(menuLeft + constantPool[15], menuTop + constantPool[33],
          menuWidth -  constantPool[15] ,  constantPool[34])) {
      if (Game.pointerMoved)
        selectedIndex = (Game.pointerY -
                (menuTop + constantPool[33])) / constantPool[19];
      // Sends the same id the left entry reports, so a press inside the rows acts like pressing
      // that entry.
      onEvent( constantPool[16], null);
    }
    super.handleInput();
    Game.clearMarks();
  }

  /**
   * Key used by storeSetting, decoded in initEncodedStrings.
   */
  private static String storedSettingKey;
  private static String encodedStringTable;
  private int menuHeight;
  private int menuLeft;

  private int menuWidth;

  static {
     // Strings must be decoded before initConstants, which builds constantPool from
     // encodedStringTable.
     initEncodedStrings();  initConstants(); }


  private static void initEncodedStrings() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    storedSettingKey = decodeString(new byte[] { });
    // The 157 bytes are 155 payload bytes plus a two-byte checksum trailer; slots not assigned
    // stay 0.
    byte[] encoded = new byte[157];
    encoded[0] = (byte) -63; encoded[1] = (byte) 116; encoded[2] = (byte) -26; encoded[3] = (byte) -39; encoded[4] = (byte) 115; encoded[5] = (byte) -106; encoded[6] = (byte) -89; encoded[7] = (byte) -65; encoded[8] = (byte) 84; encoded[9] = (byte) -105; encoded[10] = (byte) -21; encoded[11] = (byte) 14; encoded[12] = (byte) 124; encoded[13] = (byte) -21; encoded[14] = (byte) 54; encoded[15] = (byte) -114; encoded[16] = (byte) 46; encoded[17] = (byte) 101; encoded[18] = (byte) -39; encoded[19] = (byte) -77; encoded[20] = (byte) 14; encoded[21] = (byte) 7; encoded[22] = (byte) -54; encoded[23] = (byte) -122; encoded[24] = (byte) 4; encoded[25] = (byte) -89; encoded[26] = (byte) 59; encoded[27] = (byte) -96; encoded[28] = (byte) -116; encoded[29] = (byte) 59; encoded[30] = (byte) 6; encoded[31] = (byte) -31; encoded[32] = (byte) 94; encoded[33] = (byte) 21; encoded[34] = (byte) -119; encoded[35] = (byte) 98; encoded[36] = (byte) -34; encoded[37] = (byte) -9; encoded[38] = (byte) 58; encoded[39] = (byte) 26; encoded[40] = (byte) -98; encoded[41] = (byte) -9; encoded[42] = (byte) 75; encoded[43] = (byte) -84; encoded[44] = (byte) 26; encoded[45] = (byte) 122; encoded[46] = (byte) -42; encoded[47] = (byte) 46; encoded[48] = (byte) -114; encoded[49] = (byte) 7; encoded[50] = (byte) 57; encoded[51] = (byte) -42; encoded[52] = (byte) -82; encoded[53] = (byte) -89; encoded[54] = (byte) 87; encoded[55] = (byte) 28; encoded[56] = (byte) -28; encoded[57] = (byte) 7; encoded[58] = (byte) -101; encoded[59] = (byte) -6; encoded[60] = (byte) -20; encoded[61] = (byte) 91; encoded[62] = (byte) -90; encoded[64] = (byte) 94; encoded[65] = (byte) -11; encoded[66] = (byte) 105; encoded[67] = (byte) 38; encoded[68] = (byte) 51; encoded[69] = (byte) 93; encoded[70] = (byte) 90; encoded[71] = (byte) 60; encoded[72] = (byte) -108; encoded[73] = (byte) 93; encoded[74] = (byte) -85; encoded[75] = (byte) 76; encoded[76] = (byte) 59; encoded[77] = (byte) -18; encoded[78] = (byte) -114; encoded[79] = (byte) 78; encoded[80] = (byte) -18; encoded[81] = (byte) -57; encoded[82] = (byte) -41; encoded[83] = (byte) -61; encoded[84] = (byte) 78; encoded[85] = (byte) 71; encoded[86] = (byte) -11; encoded[87] = (byte) 12; encoded[88] = (byte) 68; encoded[89] = (byte) 103; encoded[90] = (byte) -5; encoded[91] = (byte) 65; encoded[92] = (byte) 76; encoded[93] = (byte) -5; encoded[94] = (byte) 70; encoded[95] = (byte) 118; encoded[96] = (byte) 30; encoded[97] = (byte) 85; encoded[98] = (byte) -55; encoded[99] = (byte) 92; encoded[100] = (byte) 30; encoded[101] = (byte) 55; encoded[102] = (byte) -6; encoded[103] = (byte) -112; encoded[104] = (byte) 116; encoded[105] = (byte) -73; encoded[106] = (byte) 11; encoded[107] = (byte) -107; encoded[108] = (byte) -100; encoded[109] = (byte) -53; encoded[110] = (byte) 22; encoded[111] = (byte) -60; encoded[112] = (byte) 78; encoded[113] = (byte) 5; encoded[114] = (byte) -7; encoded[115] = (byte) -114; encoded[116] = (byte) -18; encoded[117] = (byte) -25; encoded[118] = (byte) 42; encoded[119] = (byte) 122; encoded[120] = (byte) 36; encoded[121] = (byte) -57; encoded[122] = (byte) 91; encoded[123] = (byte) -48; encoded[124] = (byte) -84; encoded[125] = (byte) 27; encoded[126] = (byte) -26; encoded[127] = (byte) 26; encoded[128] = (byte) 126; encoded[129] = (byte) 108; encoded[130] = (byte) -32; encoded[131] = (byte) 47; encoded[132] = (byte) -66; encoded[133] = (byte) 21; encoded[134] = (byte) -62; encoded[135] = (byte) 58; encoded[136] = (byte) 124; encoded[137] = (byte) 85; encoded[138] = (byte) -77; encoded[139] = (byte) -116; encoded[140] = (byte) -4; encoded[141] = (byte) 107; encoded[142] = (byte) -82; encoded[143] = (byte) 14; encoded[144] = (byte) -82; encoded[145] = (byte) -27; encoded[146] = (byte) 86; encoded[147] = (byte) 54; encoded[148] = (byte) -114; encoded[149] = (byte) -121; encoded[150] = (byte) 25; encoded[151] = (byte) 12; encoded[152] = (byte) -124; encoded[153] = (byte) 39; encoded[154] = (byte) -59; encoded[155] = (byte) 72; encoded[156] = (byte) -70;
    encodedStringTable = decodeString(encoded);
  }


  // Packs each group of four chars of the decoded string into one int
  private static void initConstants() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    String s = encodedStringTable;
    // Integer division drops a trailing group of fewer than four chars.
    int totalChars = s.length() / 4;
    constantPool = new int[totalChars];
    for (int index = 0; index < totalChars; index++) {
      // Each char lands in one byte position, the first char highest, so chars 0, 0, 1, 2 give
      // 258; a char above 255 would spill into the neighbouring byte.
      constantPool[index] =
          (s.charAt(index * 4) << 24) |
          (s.charAt(index * 4 + 1) << 16) |
          (s.charAt(index * 4 + 2) << 8) |
          s.charAt(index * 4 + 3);
    }
  }






}
