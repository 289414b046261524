/*
 * Menu screen that shows a titled box with one row for each entry of StringTable.menuItems,
 * highlights the selected row, and builds two button elements on entry. enter() must run before
 * rendering because it sets the box geometry, creates primaryUnit and secondaryUnit and picks the
 * first selection. render() and processInput() then read the same boxX, topY, boxWidth and
 * boxHeight. Key presses toggle the selection, and a touch inside the list sends the primary
 * element's event id through handleEvent. Id 1000 wipes stored records and moves to the save
 * screen.
 */
package game19;

public final class GameScreen extends GameScreen2 implements EventListener {

    private int selectedIndex = constants[0];
    private int boxX;
    private int topY;
    private int boxWidth;
    private int boxHeight;

    @Override
    public final void enter() {
        World.viewHeight = GameCanvas.screenHeight;
        // The level depends on the current levelIndex: one specific value forces constants[2], and
        // any other value loads the level stored in Flags.startLevel by the previous entry.
        if (GameCanvas.levelIndex == constants[1]) {
            GameCanvas.setLevel(constants[2]);
        } else {
            GameCanvas.setLevel(Flags.startLevel);
        }
        super.enter();
        if (World.pendingObject != null) {
            World.pendingObject = null;
        }
        // Picks the next entry's level from the clock. The remainder modulo 9 lies in 0..8, and
        // two of those results are replaced by constants[5].
        Flags.startLevel = (byte) (System.currentTimeMillis() % 9);
        if (Flags.startLevel == constants[3] || Flags.startLevel == constants[4]) {
            Flags.startLevel = (byte) constants[5];
        }
        World.setFlag(constants[6] != 0);
        World.elapsed = constants[7];
        boxWidth = constants[8];
        boxHeight = constants[9];
        // A smaller box is used when the width equals one value or the height is at or below a
        // limit.
        if (GameCanvas.screenWidth == constants[10] || GameCanvas.screenHeight <= constants[11]) {
            boxWidth = constants[12];
            boxHeight = constants[13];
        }
        // Both terms are divided separately, so integer division rounds each one; with a divisor
        // of 2, width 240 and box 200 give 120 - 100 = 20.
        boxX = (GameCanvas.screenWidth / constants[1]) - (boxWidth / constants[1]);
        topY = (GameCanvas.screenHeight / constants[1]) - (boxHeight / constants[1]);
        // Short screens lift the box further by constants[15].
        if (GameCanvas.screenHeight <= constants[14]) {
            topY -= constants[15];
        }
        // On touch screens the primary element gets an empty label. Its id, constants[16], is the
        // one processInput later sends.
        primaryUnit = new UiElement(GameCanvas.hasTouch ? "" : StringTable.newGameLabel, this, constants[16], null);
        secondaryUnit = new UiElement(StringTable.continueLabel, GameCanvas.instance, constants[17], null);
        selectedIndex = constants[0];
        // Without touch the selection starts at constants[2] instead of constants[0].
        if (!GameCanvas.hasTouch) selectedIndex = constants[2];
        // Wide touch screens place the two buttons on either side of the centre, at a shared
        // distance from the bottom edge.
        if (GameCanvas.hasTouch && GameCanvas.screenWidth >= constants[18]) {
            primaryUnit.posX = (GameCanvas.screenWidth / constants[1]) - constants[19];
            secondaryUnit.posX = (GameCanvas.screenWidth / constants[1]) + constants[20];
            primaryUnit.posY = secondaryUnit.posY = GameCanvas.screenHeight - constants[21];
        }
    }

    /**
     * Writes the level always under the same key, recordStoreName.
     */
    public static void saveRecord(int level) {
        RMS.writeValue(recordStoreName, level);
    }

    @Override
    public final void handleEvent(int id, Object object) {
        // Only id 1000 is handled, and any other id does nothing. The dialog is dropped and stored
        // data cleared before the screens are rebuilt, so the save screen is entered after the
        // rebuild.
        switch (id) {
            case 1000:
                GameCanvas.activeDialog = null;
                RMS.clearAll();
                GameCanvas.initScreens();
                LevelMenu.setLevel(constants[2]);
                GameCanvas.saveScreen.enter();
                break;
        }
    }

    @Override
    public final void onShow() {
        // World.elapsed advances by constants[6] on each show and wraps back to constants[7] once
        // it passes a bound that grows with screen width.
        if ((World.elapsed += constants[6]) > (GameCanvas.screenWidth * constants[32]) + constants[7]) {
            World.elapsed = constants[7];
        }
        super.onShow();
    }

    @Override
    public final void render(ScaledGraphics g) {
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.paintBackground(g);
        MenuPainter.drawBox(boxX, topY, boxWidth, boxHeight, g);
        g.setColor(MenuPainter.leftInset);
        // The title sits on a rounded pill sized from the title's pixel width plus padding. The
        // fill and the outline use identical geometry, so the outline traces the fill.
        g.fillRoundRect((GameCanvas.halfWidth - BitmapFont.FontMetrics.stringWidth(StringTable.recordsTitle) / constants[1]) - constants[22], topY + constants[23], BitmapFont.FontMetrics.stringWidth(StringTable.recordsTitle) + constants[24], constants[25], constants[4], constants[4]);
        g.setColor(MenuPainter.baseColor);
        g.drawRoundRect((GameCanvas.halfWidth - BitmapFont.FontMetrics.stringWidth(StringTable.recordsTitle) / constants[1]) - constants[22], topY + constants[23], BitmapFont.FontMetrics.stringWidth(StringTable.recordsTitle) + constants[24], constants[25], constants[4], constants[4]);
        BitmapFont.FontMetrics.drawString(g, StringTable.recordsTitle, GameCanvas.halfWidth, topY + constants[22], constants[1]);
        String[] items = StringTable.menuItems;
        int y = topY + constants[26];
        // Rows are constants[19] pixels apart. The selected row is overdrawn in baseColor with a
        // different outline, then each label is drawn centred in the box.
        for (int i = constants[2]; i < items.length; i++) {
            g.setColor(MenuPainter.leftInset);
            g.fillRect(boxX + constants[15], y + (i * constants[19]), boxWidth - constants[27], constants[28]);
            g.setColor(constants[29]);
            g.drawRect(boxX + constants[15], y + (i * constants[19]), boxWidth - constants[27], constants[28]);
            if (i == selectedIndex) {
                g.setColor(MenuPainter.baseColor);
                g.fillRect(boxX + constants[15], y + (i * constants[19]), boxWidth - constants[27], constants[28]);
                g.setColor(constants[30]);
                g.drawRect(boxX + constants[15], y + (i * constants[19]), boxWidth - constants[27], constants[28]);
            }
            BitmapFont.itemFont.drawString(g, items[i], boxX + (boxWidth / constants[1]), y + (i * constants[19]) + constants[31], constants[1]);
        }
        // super.render and the item slots are painted after the list, so they appear on top of it.
        super.render(g);
        MenuPainter.drawItemSlots(g, tertiaryUnit, primaryUnit, secondaryUnit);
    }

    @Override
    public final void processInput() {
        // Any of four keys toggles between two rows: 0 moves to constants[6], and anything else
        // moves to constants[2].
        if (GameCanvas.keyPressed[constants[1]] || GameCanvas.keyPressed[constants[5]] || GameCanvas.keyPressed[constants[4]] || GameCanvas.keyPressed[constants[31]]) {
            selectedIndex = selectedIndex == 0 ? constants[6] : constants[2];
        }
        // A held touch inside the list area can set the selection from the row under the pointer:
        // with a stride of 20, a pointer 45 pixels below the list top gives 45 / 20 = 2.
        if (GameCanvas.pointerHeld && GameCanvas.isTouchedIn(boxX + constants[15], topY + constants[33], boxWidth - constants[15], constants[34])) {
            if (GameCanvas.saveOnTouch) {
                selectedIndex = (GameCanvas.pointerY - (topY + constants[33])) / constants[19];
            }
            // The touch then fires the same id given to primaryUnit, whether or not the selection
            // changed.
            handleEvent(constants[16], null);
        }
        super.processInput();
        // Keys are cleared after super.processInput, so the superclass still sees this frame's
        // presses.
        GameCanvas.clearPressedKeys();
    }

    private static int[] constants;
    private static String encodedStrings;
    /**
     * recordStoreName is the key that saveRecord writes to.
     */
    private static String recordStoreName;

    static {
        // Strings are decoded before constants are packed, since initConstants reads
        // encodedStrings.
        initStrings();
        initConstants();
    }

    // Decodes an obfuscated byte string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeText(byte[] encoded) {
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] xorKey = {};
        for (int i = 0; i < dataLen; i++) {
            byte b = (byte) (encoded[i] & 0xFF);
            b ^= (byte) ((i * 13) & 0xFF);
            b ^= (byte) (xorKey[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (byte) ((b & 0xFF) - (xorKey[i & 0x0F] & 0xFF) & 0xFF);
            decoded[i] = b;
        }
        int sum = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling 16-bit hash: bytes 1 and 2 give 1, then 1*31 + 2 = 33.
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The two trailing bytes form the expected sum, high byte first, so 0x00 followed by 0x21
        // gives 33.
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        recordStoreName = decodeText(new byte[]{});
        encodedStrings = decodeText(new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46,
                101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84,
                26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90,
                60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30,
                85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91,
                -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54,
                -114, -121, 25, 12, -124, 39, -59, 72, -70});
    }

    // Packs every four chars of the decoded string into one int constant.
    private static void initConstants() {
        String s = encodedStrings;
        int numInts = s.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            // Each char is shifted into one byte lane, so chars 0, 0, 1, 2 give 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

}
