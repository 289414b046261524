/*
 * Runs a menu screen. Activation picks a display variant, sizes and centers a panel, and builds
 * the OK and back soft keys. Each update scrolls World.scrollX in a loop, and rendering draws the
 * panel, a title pill and one box per option, highlighting the selected box. Input changes the
 * selection by key or pointer and forwards to accept, whose event 1000 wipes storage, resets state
 * and restarts the controller. Every layout number comes from numberTable, which the static block
 * fills from a decoded string.
 */
package game8;

public final class MenuScreen2
        extends GameScreen
        implements ResultCallback {
    private static String recordKey;
    /**
     * Field initializers run after the static block, so numberTable exists here; activate assigns
     * the index again on every activation.
     */
    private int selectedIndex = numberTable[0];
    private int cellWidth;
    private int cellHeight;
    private int originX;
    private int originY;
    private static int opaqueFlag;
    private static int[] numberTable;
    static {
        initStrings();
        initNumbers();
    }
    /**
     * Must stay without an initializer, or it would run after the static block in textual order
     * and overwrite the decoded value.
     */
    private static String encodedStrings;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) return null;
        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] stream = {};
        for (int i = 0; i < len; i++) {
            raw[i] = (byte) (
                (data[i] ^ (i * 13 & 0xFF) ^ stream[(i * 7 + 3) & 0xF]) & 0xFF);
            raw[i] = (byte) ((raw[i] & 0xFF) - (stream[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        // The checksum multiplies by 31 and adds each decoded byte, kept to 16 bits, and must
        // equal the last two input bytes read big-endian; for decoded bytes 1 and 2, h goes 1 then
        // 33, so the trailer must be 0 and 33.
        for (int j = 0; j < len; j++) h = (h * 31 + (raw[j] & 0xFF)) & 0xFFFF;
        if (h != ((data[len] & 0xFF) << 8 | (data[len+1] & 0xFF))) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        recordKey = decodeString(new byte[]{});
        encodedStrings = decodeString(new byte[]{(byte)-63, (byte)116, (byte)-26, (byte)-39, (byte)115, (byte)-106, (byte)-89, (byte)-65, (byte)84, (byte)-105, (byte)-21, (byte)14, (byte)124, (byte)-21, (byte)54, (byte)-114, (byte)46, (byte)101, (byte)-39, (byte)-77, (byte)14, (byte)7, (byte)-54, (byte)-122, (byte)4, (byte)-89, (byte)59, (byte)-96, (byte)-116, (byte)59, (byte)6, (byte)-31, (byte)94, (byte)21, (byte)-119, (byte)98, (byte)-34, (byte)-9, (byte)58, (byte)26, (byte)-98, (byte)-9, (byte)75, (byte)-84, (byte)26, (byte)122, (byte)-42, (byte)46, (byte)-114, (byte)7, (byte)57, (byte)-42, (byte)-82, (byte)-89, (byte)87, (byte)28, (byte)-28, (byte)7, (byte)-101, (byte)-6, (byte)-20, (byte)91, (byte)-90, 0, (byte)94, (byte)-11, (byte)105, (byte)38, (byte)51, (byte)93, (byte)90, (byte)60, (byte)-108, (byte)93, (byte)-85, (byte)76, (byte)59, (byte)-18, (byte)-114, (byte)78, (byte)-18, (byte)-57, (byte)-41, (byte)-61, (byte)78, (byte)71, (byte)-11, (byte)12, (byte)68, (byte)103, (byte)-5, (byte)65, (byte)76, (byte)-5, (byte)70, (byte)118, (byte)30, (byte)85, (byte)-55, (byte)92, (byte)30, (byte)55, (byte)-6, (byte)-112, (byte)116, (byte)-73, (byte)11, (byte)-107, (byte)-100, (byte)-53, (byte)22, (byte)-60, (byte)78, (byte)5, (byte)-7, (byte)-114, (byte)-18, (byte)-25, (byte)42, (byte)122, (byte)36, (byte)-57, (byte)91, (byte)-48, (byte)-84, (byte)27, (byte)-26, (byte)26, (byte)126, (byte)108, (byte)-32, (byte)47, (byte)-66, (byte)21, (byte)-62, (byte)58, (byte)124, (byte)85, (byte)-77, (byte)-116, (byte)-4, (byte)107, (byte)-82, (byte)14, (byte)-82, (byte)-27, (byte)86, (byte)54, (byte)-114, (byte)-121, (byte)25, (byte)12, (byte)-124, (byte)39, (byte)-59, (byte)72, (byte)-70});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) return;
        String s = encodedStrings;
        // Chars p,q,r,s pack as p<<24|q<<16|r<<8|s, so chars 0,0,1,2 give 258; chars above 0xFF
        // are ORed into the neighbouring field rather than masked.
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++)
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    @Override
    public final void activate() {
        if (opaqueFlag != opaqueFlag) return;
        World.viewHeight = Clock.screenHeight;
        // The variant is applied from World2.variant before that value is rerolled below, so a
        // freshly chosen random variant only takes effect on the next activation, unless startMode
        // matches numberTable[1].
        if (Clock.startMode == numberTable[1]) {
            Clock.setVariant(numberTable[2]);
        } else {
            Clock.setVariant(World2.variant);
        }
        super.activate();
        if (World.activeObject != null) World.activeObject = null;
        // currentTimeMillis is non-negative here, so the remainder is 0 to 8; the two values held
        // in numberTable[3] and numberTable[4] are then replaced by numberTable[5].
        World2.variant = (byte) (int) (System.currentTimeMillis() % 9L);
        if (World2.variant == numberTable[3] || World2.variant == numberTable[4]) World2.variant = (byte) numberTable[5];
        World.setEnabled(numberTable[6] != 0);
        World.scrollX = numberTable[7];
        cellWidth = numberTable[8];
        cellHeight = numberTable[9];
        // The empty branch keeps the default cell size; only when the width equals numberTable[10]
        // or the height is at most numberTable[11] is the alternate size used.
        if (Clock.screenWidth != numberTable[10] && Clock.screenHeight > numberTable[11]) {
        } else {
            cellWidth = numberTable[12];
            cellHeight = numberTable[13];
        }
        // Each origin is the screen dimension divided by numberTable[1] minus the cell dimension
        // divided by the same entry, the same divisor used to place soft keys and center text
        // below.
        originX = Clock.screenWidth / numberTable[1] - cellWidth / numberTable[1];
        originY = Clock.screenHeight / numberTable[1] - cellHeight / numberTable[1];
        if (Clock.screenHeight <= numberTable[14]) originY -= numberTable[15];
        // In touch mode the left key gets an empty label; it is given this screen, which
        // implements the callback and handles events in accept.
        leftSoftKey = new MenuItem(Clock.touchMode ? "" : Strings.okLabel, this, numberTable[16], null);
        rightSoftKey = new MenuItem(Strings.backLabel, Clock.backHandler, numberTable[17], null);
        // Reset on every activation; non-touch devices then start at numberTable[2] instead of
        // numberTable[0].
        selectedIndex = numberTable[0];
        if (!Clock.touchMode) selectedIndex = numberTable[2];
        // On wide touch screens the two soft keys are placed on either side of the horizontal
        // center and share one y offset from the bottom.
        if (Clock.touchMode && Clock.screenWidth >= numberTable[18]) {
            leftSoftKey.x = Clock.screenWidth / numberTable[1] - numberTable[19];
            rightSoftKey.x = Clock.screenWidth / numberTable[1] + numberTable[20];
            leftSoftKey.y = rightSoftKey.y = Clock.screenHeight - numberTable[21];
        }
    }

    public static void saveRecord(int value) {
        if (opaqueFlag != opaqueFlag) return;
        RMS.writeInt(recordKey, value);
    }

    @Override
    public final void accept(int event, Object param) {
        if (opaqueFlag != opaqueFlag) return;
        switch (event) {
        // Storage is cleared and state reset before LevelMenuScreen writes its record, so that
        // record survives the wipe, and start runs last on the reset state. Other events are
        // ignored.
        case 1000:
            Clock.pendingScreen = null;
            RMS.clear();
            Clock.resetState();
            LevelMenuScreen.saveRecord(numberTable[2]);
            Clock.controller.start();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onUpdate() {
        if (opaqueFlag != opaqueFlag) return;
        // Moves by numberTable[6] per update and jumps back to numberTable[7], the same start
        // value activate assigns, once past screenWidth*numberTable[32]+numberTable[7], so the
        // scroll loops.
        World.scrollX += numberTable[6];
        if (World.scrollX > Clock.screenWidth * numberTable[32] + numberTable[7]) World.scrollX = numberTable[7];
        super.onUpdate();
    }

    @Override
    public final void render(ScaledCanvas g) {
        if (opaqueFlag != opaqueFlag) return;
        g.setColor(numberTable[2]);
        // Clears the whole screen first so Clock.render and the panel draw over a fresh
        // background.
        g.fillRect(numberTable[2], numberTable[2], Clock.screenWidth, Clock.screenHeight);
        Clock.render(g);
        PanelDrawer.drawButton(originX, originY, cellWidth, cellHeight, g);
        g.setColor(PanelDrawer.colorText);
        // The title pill is centered on Clock.centerX using the title width from fontSymbol,
        // offset left by numberTable[22] and widened by numberTable[24]; the next call outlines
        // the same rectangle in the inner color.
        g.fillRoundRect(Clock.centerX - Fonts.fontSymbol.measureWidth(Strings.menuTitle) / numberTable[1] - numberTable[22], originY + numberTable[23], Fonts.fontSymbol.measureWidth(Strings.menuTitle) + numberTable[24], numberTable[25], numberTable[4], numberTable[4]);
        g.setColor(PanelDrawer.colorInner);
        g.drawRoundRect(Clock.centerX - Fonts.fontSymbol.measureWidth(Strings.menuTitle) / numberTable[1] - numberTable[22], originY + numberTable[23], Fonts.fontSymbol.measureWidth(Strings.menuTitle) + numberTable[24], numberTable[25], numberTable[4], numberTable[4]);
        Fonts.fontSymbol.drawString(g, Strings.menuTitle, Clock.centerX, originY + numberTable[22], numberTable[1]);
        String[] optionRows = Strings.menuOptions;
        int rowY = originY + numberTable[26];
        // Row i sits at rowY + i*numberTable[19]; each box is filled and outlined, the selected
        // one is painted again in highlight colors on top, and its label is centered in the cell.
        for (int i = numberTable[2]; i < optionRows.length; i++) {
            g.setColor(PanelDrawer.colorText);
            g.fillRect(originX + numberTable[15], rowY + i * numberTable[19], cellWidth - numberTable[27], numberTable[28]);
            g.setColor(numberTable[29]);
            g.drawRect(originX + numberTable[15], rowY + i * numberTable[19], cellWidth - numberTable[27], numberTable[28]);
            if (i == selectedIndex) {
                g.setColor(PanelDrawer.colorInner);
                g.fillRect(originX + numberTable[15], rowY + i * numberTable[19], cellWidth - numberTable[27], numberTable[28]);
                g.setColor(numberTable[30]);
                g.drawRect(originX + numberTable[15], rowY + i * numberTable[19], cellWidth - numberTable[27], numberTable[28]);
            }
            Fonts.fontCompact.drawString(g, optionRows[i], originX + cellWidth / numberTable[1], rowY + i * numberTable[19] + numberTable[31], numberTable[1]);
        }
        // super.render runs after the list so its output lands on top, and the status icons for
        // all three soft keys are drawn last.
        super.render(g);
        PanelDrawer.drawStatusIcons(g, centerSoftKey, leftSoftKey, rightSoftKey);
    }

    @Override
    public final void handleInput() {
        if (opaqueFlag != opaqueFlag) return;
        // Any of the four listed keys flips the selection: index 0 becomes numberTable[6], and any
        // other index becomes numberTable[2].
        if (Clock.keyStates[numberTable[1]] || Clock.keyStates[numberTable[5]] || Clock.keyStates[numberTable[4]] || Clock.keyStates[numberTable[31]])
            selectedIndex = selectedIndex == 0 ? numberTable[6] : numberTable[2];
        // The hit area starts numberTable[15] inside originX and numberTable[33] below originY,
        // and is numberTable[34] high.
        if (Clock.pointerEvent && Clock.pointerInside(originX + numberTable[15], originY + numberTable[33], cellWidth - numberTable[15], numberTable[34])) {
            // A press picks the row by integer division with the same pitch render uses: 45 pixels
            // below the area top with a 20-pixel pitch gives index 2. accept is called for any
            // pointer event inside the area, pressed or not.
            if (Clock.pointerPressed) selectedIndex =
                (Clock.pointerY - (originY + numberTable[33])) / numberTable[19];
            accept(numberTable[16], null);
        }
        // Keys are cleared only after super.handleInput, so the parent still sees this call's key
        // states.
        super.handleInput();
        Clock.clearKeys();
    }

}
