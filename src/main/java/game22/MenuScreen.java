/*
 * Shows a centred menu box over the current level and lets the player pick a row with keys or a
 * pointer. show() picks the stage, resets scroll state, sizes and centres the box, and builds the
 * left and right soft-key widgets. onShow() advances a scroll offset on each call, paint() draws
 * the box, title plate and one row per menu item, and handleInput() changes the selection and
 * passes taps to notify(). Event 1000 resets storage and screens and restarts the save manager.
 * Every layout number comes from intTable, built by the static block before any instance exists.
 */
package game22;

public final class MenuScreen extends GameScreen3 implements Listener {
    /**
     * show() assigns this again, so the initial value lasts only until the screen is first shown.
     */
    private int selectedIndex = intTable[0];
    /**
     * Box width and height are set in show() and read by paint() and the pointer hit test.
     */
    private int menuWidth;
    private int menuHeight;
    /**
     * The top-left corner of the box, computed so that the box sits centred on the screen.
     */
    private int originX;
    private int originY;
    /**
     * The record name that storeValue writes under, decoded in the static block.
     */
    private static String recordStoreName;
    private static int opFlag;
    private static String encodedTable;
    private static int[] intTable;

    @Override
    public final void show() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        Game.viewHeight = GameScreen.screenHeight;
        // The stage is chosen before tileSeed is reassigned below, so the else branch uses the
        // seed left by the previous show().
        if (GameScreen.stage == intTable[1]) {
            GameScreen.setStage(intTable[2]);
        } else {
            GameScreen.setStage(TileMap2.tileSeed);
        }
        super.show();
        // Drops any overlay left over from another screen.
        if (Game.overlay != null) {
            Game.overlay = null;
        }
        // The wall-clock milliseconds mod 9 give a seed from 0 to 8, and the next show() uses it
        // as the stage number.
        TileMap2.tileSeed = (byte) (System.currentTimeMillis() % 9);
        // Two seed values are replaced by a third, so those two are never stored.
        if (TileMap2.tileSeed == intTable[3] || TileMap2.tileSeed == intTable[4]) {
            TileMap2.tileSeed = (byte) intTable[5];
        }
        Game.setFlag(intTable[6] != 0);
        Game.scrollOffset = intTable[7];
        menuWidth = intTable[8];
        menuHeight = intTable[9];
        // A narrow or short screen gets the alternate, smaller box size.
        if (GameScreen.screenWidth == intTable[10] || GameScreen.screenHeight <= intTable[11]) {
            menuWidth = intTable[12];
            menuHeight = intTable[13];
        }
        // Each term is divided separately, so half the screen minus half the box can round
        // differently for odd sizes.
        originX = GameScreen.screenWidth / intTable[1] - menuWidth / intTable[1];
        originY = GameScreen.screenHeight / intTable[1] - menuHeight / intTable[1];
        if (GameScreen.screenHeight <= intTable[14]) {
            // On short screens the box is moved further up by a fixed amount.
            originY -= intTable[15];
        }
        // With pointer input the left label is empty; this screen listens to the left widget,
        // while GameScreen.instance listens to the right one.
        leftSlot = new Widget(GameScreen.hasPointerEvents ? ""
                : StringTable.leftLabel, this, intTable[16], null);
        rightSlot = new Widget(StringTable.rightLabel, GameScreen.instance, intTable[17], null);
        selectedIndex = intTable[0];
        // Key-only devices start on a different selection from pointer devices.
        if (!GameScreen.hasPointerEvents) {
            selectedIndex = intTable[2];
        }
        // On wide pointer screens both widgets are placed either side of the horizontal centre and
        // share one y measured up from the bottom edge.
        if (GameScreen.hasPointerEvents && GameScreen.screenWidth >= intTable[18]) {
            leftSlot.x = (GameScreen.screenWidth / intTable[1]) - intTable[19];
            rightSlot.x = (GameScreen.screenWidth / intTable[1]) + intTable[20];
            leftSlot.y = rightSlot.y = GameScreen.screenHeight - intTable[21];
        }

    }

    public static void storeValue(int value){
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // The method is static, so it can persist a value without a menu instance.
        RMS.writeInt(recordStoreName, value);
    }

    @Override
    public final void notify(int eventId, Object payload) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        switch (eventId) {
            // The steps run in order: drop the popup, reset the record store, rebuild the screens,
            // select and save a default entry, then restart the save manager. All other event ids
            // are ignored.
            case 1000:
                GameScreen.activePopup = null;
                RMS.reset();
                GameScreen.initScreens();
                LoginScreen.selectAndSave(intTable[2]);
                GameScreen.saveManager.restart();
                break;
        default:
            break;
        }
    }

    @Override
    public final void onShow() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // The offset grows on each call and snaps back to the same start value that show() sets
        // once it passes a bound proportional to the screen width.
        Game.scrollOffset += intTable[6];
        if (Game.scrollOffset > GameScreen.screenWidth * intTable[32] + intTable[7]) {
            Game.scrollOffset = intTable[7];
        }
        super.onShow();
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum, "" is returned on mismatch
    private static String decodeString(byte[] encodedData) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        int length = encodedData.length - 2;
        byte[] decoded = new byte[length];
        byte[] seed = {};
        for (int i = 0; i < length; i++) {
            int b = (encodedData[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (seed[(i * 7 + 3) & 0xF] & 0xFF);
            decoded[i] = (byte) ((b - (seed[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encodedData[length] & 0xFF) << 8)
                | (encodedData[length + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // The whole screen is filled first, so the level and the menu draw over a solid
        // background.
        g.setColor(intTable[2]);
        g.fillRect(intTable[2], intTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.drawLevel(g);
        HudPainter.drawHighlightBox(originX, originY, menuWidth, menuHeight, g);
        g.setColor(HudPainter.iconOffsetX);
        // The title plate is centred on the text width plus padding; the same rectangle is filled
        // and then outlined in the base colour.
        g.fillRoundRect(GameScreen.centerX
                - (BitmapFont.FONT_SYMBOL.getTextWidth(StringTable.titleText) / intTable[1])
                - intTable[22], originY + intTable[23], BitmapFont.FONT_SYMBOL.getTextWidth(StringTable.titleText)
                + intTable[24], intTable[25], intTable[4], intTable[4]);
        g.setColor(HudPainter.baseColor);
        g.drawRoundRect(GameScreen.centerX
                - (BitmapFont.FONT_SYMBOL.getTextWidth(StringTable.titleText) / intTable[1])
                - intTable[22], originY + intTable[23], BitmapFont.FONT_SYMBOL.getTextWidth(StringTable.titleText)
                + intTable[24], intTable[25], intTable[4], intTable[4]);
        BitmapFont.FONT_SYMBOL.drawText(g, StringTable.titleText, GameScreen.centerX, originY + intTable[22], intTable[1]);
        String[] menuItems = StringTable.menuItems;
        // Row i is drawn at startY plus i times the row pitch, the same pitch that handleInput
        // uses to turn a tap into a row.
        int startY = originY + intTable[26];
        for (int i = intTable[2]; i < menuItems.length; i++) {
            g.setColor(HudPainter.iconOffsetX);
            g.fillRect(originX + intTable[15], startY + i * intTable[19], menuWidth - intTable[27], intTable[28]);
            g.setColor(intTable[29]);
            g.drawRect(originX + intTable[15], startY + i * intTable[19], menuWidth - intTable[27], intTable[28]);
            // The selected row is drawn over again in the base colour with its own outline,
            // covering the normal row style.
            if (i == selectedIndex) {
                g.setColor(HudPainter.baseColor);
                g.fillRect(originX + intTable[15], startY + i * intTable[19], menuWidth - intTable[27], intTable[28]);
                g.setColor(intTable[30]);
                g.drawRect(originX + intTable[15], startY + i * intTable[19], menuWidth - intTable[27], intTable[28]);
            }
            // The label is centred on the box's horizontal midpoint.
            BitmapFont.FONT_GLYPH_WIDE.drawText(g, menuItems[i],
                    originX + menuWidth / intTable[1],
                    startY + i * intTable[19] + intTable[31], intTable[1]);
        }
        // Superclass content and then the item slots are drawn last, so they sit on top of the
        // menu.
        super.paint(g);
        HudPainter.drawItemSlots(g, centerSlot, leftSlot, rightSlot);
    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        byte[] encodedData;

        encodedData = new byte[]{};
        // The record name must be decoded before storeValue can run.
        recordStoreName = decodeString(encodedData);

        encodedData = new byte[157];
        encodedData[0] = -63;
        encodedData[1] = 116;
        encodedData[2] = -26;
        encodedData[3] = -39;
        encodedData[4] = 115;
        encodedData[5] = -106;
        encodedData[6] = -89;
        encodedData[7] = -65;
        encodedData[8] = 84;
        encodedData[9] = -105;
        encodedData[10] = -21;
        encodedData[11] = 14;
        encodedData[12] = 124;
        encodedData[13] = -21;
        encodedData[14] = 54;
        encodedData[15] = -114;
        encodedData[16] = 46;
        encodedData[17] = 101;
        encodedData[18] = -39;
        encodedData[19] = -77;
        encodedData[20] = 14;
        encodedData[21] = 7;
        encodedData[22] = -54;
        encodedData[23] = -122;
        encodedData[24] = 4;
        encodedData[25] = -89;
        encodedData[26] = 59;
        encodedData[27] = -96;
        encodedData[28] = -116;
        encodedData[29] = 59;
        encodedData[30] = 6;
        encodedData[31] = -31;
        encodedData[32] = 94;
        encodedData[33] = 21;
        encodedData[34] = -119;
        encodedData[35] = 98;
        encodedData[36] = -34;
        encodedData[37] = -9;
        encodedData[38] = 58;
        encodedData[39] = 26;
        encodedData[40] = -98;
        encodedData[41] = -9;
        encodedData[42] = 75;
        encodedData[43] = -84;
        encodedData[44] = 26;
        encodedData[45] = 122;
        encodedData[46] = -42;
        encodedData[47] = 46;
        encodedData[48] = -114;
        encodedData[49] = 7;
        encodedData[50] = 57;
        encodedData[51] = -42;
        encodedData[52] = -82;
        encodedData[53] = -89;
        encodedData[54] = 87;
        encodedData[55] = 28;
        encodedData[56] = -28;
        encodedData[57] = 7;
        encodedData[58] = -101;
        encodedData[59] = -6;
        encodedData[60] = -20;
        encodedData[61] = 91;
        encodedData[62] = -90;
        encodedData[64] = 94;
        encodedData[65] = -11;
        encodedData[66] = 105;
        encodedData[67] = 38;
        encodedData[68] = 51;
        encodedData[69] = 93;
        encodedData[70] = 90;
        encodedData[71] = 60;
        encodedData[72] = -108;
        encodedData[73] = 93;
        encodedData[74] = -85;
        encodedData[75] = 76;
        encodedData[76] = 59;
        encodedData[77] = -18;
        encodedData[78] = -114;
        encodedData[79] = 78;
        encodedData[80] = -18;
        encodedData[81] = -57;
        encodedData[82] = -41;
        encodedData[83] = -61;
        encodedData[84] = 78;
        encodedData[85] = 71;
        encodedData[86] = -11;
        encodedData[87] = 12;
        encodedData[88] = 68;
        encodedData[89] = 103;
        encodedData[90] = -5;
        encodedData[91] = 65;
        encodedData[92] = 76;
        encodedData[93] = -5;
        encodedData[94] = 70;
        encodedData[95] = 118;
        encodedData[96] = 30;
        encodedData[97] = 85;
        encodedData[98] = -55;
        encodedData[99] = 92;
        encodedData[100] = 30;
        encodedData[101] = 55;
        encodedData[102] = -6;
        encodedData[103] = -112;
        encodedData[104] = 116;
        encodedData[105] = -73;
        encodedData[106] = 11;
        encodedData[107] = -107;
        encodedData[108] = -100;
        encodedData[109] = -53;
        encodedData[110] = 22;
        encodedData[111] = -60;
        encodedData[112] = 78;
        encodedData[113] = 5;
        encodedData[114] = -7;
        encodedData[115] = -114;
        encodedData[116] = -18;
        encodedData[117] = -25;
        encodedData[118] = 42;
        encodedData[119] = 122;
        encodedData[120] = 36;
        encodedData[121] = -57;
        encodedData[122] = 91;
        encodedData[123] = -48;
        encodedData[124] = -84;
        encodedData[125] = 27;
        encodedData[126] = -26;
        encodedData[127] = 26;
        encodedData[128] = 126;
        encodedData[129] = 108;
        encodedData[130] = -32;
        encodedData[131] = 47;
        encodedData[132] = -66;
        encodedData[133] = 21;
        encodedData[134] = -62;
        encodedData[135] = 58;
        encodedData[136] = 124;
        encodedData[137] = 85;
        encodedData[138] = -77;
        encodedData[139] = -116;
        encodedData[140] = -4;
        encodedData[141] = 107;
        encodedData[142] = -82;
        encodedData[143] = 14;
        encodedData[144] = -82;
        encodedData[145] = -27;
        encodedData[146] = 86;
        encodedData[147] = 54;
        encodedData[148] = -114;
        encodedData[149] = -121;
        encodedData[150] = 25;
        encodedData[151] = 12;
        encodedData[152] = -124;
        encodedData[153] = 39;
        encodedData[154] = -59;
        encodedData[155] = 72;
        encodedData[156] = -70;
        // This decoded text is the source of every layout constant in intTable.
        encodedTable = decodeString(encodedData);
    }

    // Packs every four characters of the decoded table into one int
    private static void initConstants() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        String table = encodedTable;
        // As in Cursor, each four characters become one int, and leftover characters are dropped.
        int count = table.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | (table.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void handleInput() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Any of four keys toggles the selection: a 0 becomes intTable[6], and any other value
        // becomes intTable[2].
        if (GameScreen.keyPressedArr[intTable[1]]
                || GameScreen.keyPressedArr[intTable[5]]
                || GameScreen.keyPressedArr[intTable[4]]
                || GameScreen.keyPressedArr[intTable[31]]) {
            selectedIndex = selectedIndex == 0 ? intTable[6] : intTable[2];
        }
        // Taps count only while the HUD is shown and the pointer lies inside the list's rectangle.
        if (GameScreen.showHud
                && GameScreen.isPointerIn(originX + intTable[15],
                originY + intTable[33],
                menuWidth - intTable[15],
                intTable[34])) {
            if (GameScreen.touchActive) {
                // Integer division maps every y within one row pitch to the same row index.
                selectedIndex = (GameScreen.pointerY - (originY + intTable[33])) / intTable[19];
            }
            // notify runs even without an active touch and then uses the selection that is already
            // set.
            notify(intTable[16], null);
        }
        super.handleInput();
        // Key state is cleared only after this screen and the superclass have both read it.
        GameScreen.clearKeys();
    }

    static {
        // initStrings must run first because initConstants reads encodedTable.
        initStrings();
        initConstants();
    }
}
