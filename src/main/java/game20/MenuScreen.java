/*
 * Runs a menu scene that, on entry, loads a screen, picks a level index from the clock, sizes and
 * centers a panel and builds two buttons. render draws the background layers, the panel, a title
 * badge and one row per menu item, painting the selected row in a different color.
 * handleSelections changes the selection from key flags or from the pointer row, and event 1000
 * clears stored records and restarts through level selection. Every layout number, color and key
 * index comes from a static int table, which the static block fills before any instance field
 * initializer reads it.
 */
package game20;

public final class MenuScreen extends GameScene implements Callback {
    private static String recordStoreName;
    private static String menuItemsData;
    /**
     * Ints unpacked four chars each from menuItemsData by initConstants; nearly every number below
     * is an index into this table.
     */
    private static int[] constants;
    private static int opaqueCheck;
    /**
     * Safe to read here because class initialization, including the static block, finishes before
     * any instance is built.
     */
    private int selectedIndex = constants[0];
    private int originX;
    private int originY;
    private int width;
    private int height;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final void enter() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        GameState.viewHeight = GameCanvas.screenHeight;
        // When the current screen id matches a table value a fixed screen loads; otherwise the
        // screen numbered by the previous level index loads, read before that index is drawn again
        // below.
        if (GameCanvas.screenId == constants[1]) {
            GameCanvas.loadScreen(constants[2]);
        } else {
            GameCanvas.loadScreen(Level2.levelIndex);
        }
        super.enter();
        if (GameState.pendingTask != null) {
            GameState.pendingTask = null;
        }
        // The clock modulo 9 gives an index from 0 to 8, e.g. 1000 ms gives 1000 % 9 = 1; two
        // table values are rejected and replaced by a third.
        if ((Level2.levelIndex = (byte) (int) (System.currentTimeMillis() % 9L)) == constants[3]
                || Level2.levelIndex == constants[4]) {
            Level2.levelIndex = (byte) constants[5];
        }
        GameState.setSoundOn(constants[6] != 0);
        GameState.scrollOffset = constants[7];
        // One size pair is the default; a second pair replaces it for one specific screen width or
        // for screens at or below a height limit.
        width = constants[8];
        height = constants[9];
        if (GameCanvas.screenWidth == constants[10] || GameCanvas.screenHeight <= constants[11]) {
            width = constants[12];
            height = constants[13];
        }
        // Each axis subtracts half the panel from half the screen, both halved with the same table
        // divisor, so integer division rounds each half on its own.
        originX = GameCanvas.screenWidth / constants[1] - width / constants[1];
        originY = GameCanvas.screenHeight / constants[1] - height / constants[1];
        if (GameCanvas.screenHeight <= constants[14]) {
            originY -= constants[15];
        }
        // A pointer device gets an empty label on the primary button and other devices get the
        // continue label; the primary button reports to this scene, the quit button to the canvas.
        primaryTarget = new MenuButton(GameCanvas.hasPointer ? "" : StringTable.continueLabel, this, constants[16],
                null);
        secondaryTarget = new MenuButton(StringTable.quitLabel, GameCanvas.instance, constants[17], null);
        // The selection resets on every entry; devices without a pointer start on the entry at
        // constants[2].
        selectedIndex = constants[0];
        if (!GameCanvas.hasPointer) {
            selectedIndex = constants[2];
        }
        // On wide pointer screens the two buttons sit on either side of the horizontal center, at
        // one shared height measured up from the bottom edge.
        if (GameCanvas.hasPointer && GameCanvas.screenWidth >= constants[18]) {
            primaryTarget.posX = GameCanvas.screenWidth / constants[1] - constants[19];
            secondaryTarget.posX = GameCanvas.screenWidth / constants[1] + constants[20];
            primaryTarget.posY = secondaryTarget.posY = GameCanvas.screenHeight - constants[21];
        }
    }

    public static void saveSetting(int value) {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        // Writes under the record store name decoded at class load.
        RMS.write(recordStoreName, value);
    }

    @Override
    public final void onEvent(int event, Object data) {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        switch (event) {
            // Closes any dialog, wipes stored records, rebuilds the screens, picks a level through
            // the save-slot menu and resets the HUD, in that order.
            case 1000: {
                GameCanvas.activeDialog = null;
                RMS.clear();
                GameCanvas.initScreens();
                SaveSlotMenu.chooseLevel(constants[2]);
                GameCanvas.hudRenderer.reset();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onHide() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        // Each hide advances the shared scroll offset by one step and wraps it back to its start
        // value once it passes a multiple of the screen width plus that start.
        if ((GameState.scrollOffset += constants[6]) > GameCanvas.screenWidth * constants[32] + constants[7]) {
            GameState.scrollOffset = constants[7];
        }
        super.onHide();
    }

    // Decodes the byte data and checks it against the trailing 16-bit hash; returns "" on mismatch
    private static String decodeString(byte[] encoded) {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        byte[] keyBytes = {};
        // The last two bytes carry the hash, so the payload is two bytes shorter.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        for (int k = 0; k < length; k++) {
            // Each byte is XORed with k*13 and with the key byte at (k*7+3) mod 16, then the key
            // byte at k mod 16 is subtracted, all kept to 8 bits; e.g. k = 2 uses key positions 1
            // and 2.
            decoded[k] = (byte) (((encoded[k] & 255) ^ (k * 13 & 255) ^ (keyBytes[k * 7 + 3 & 15] & 255)) - (keyBytes[k & 15] & 255) & 255);
        }
        int hash = 0;
        for (int j = 0; j < length; j++) {
            // Multiplies by 31, adds the unsigned byte and keeps 16 bits; bytes 1 then 2 give 1,
            // then 31 + 2 = 33.
            hash = hash * 31 + (decoded[j] & 255) & 65535;
        }
        // The stored hash is big-endian, e.g. trailing bytes 0x01, 0x02 compare as 258.
        if (hash != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            // An empty result here leaves initConstants with a zero-length table.
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        g.setColor(constants[2]);
        // Clears the whole screen before the layers are painted over it.
        g.fillRect(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.paintLayers(g);
        ScreenRenderer.drawHighlightBox(originX, originY, width, height, g);
        g.setColor(ScreenRenderer.borderColor);
        // The badge width is the title's measured width plus padding, and its left edge sits half
        // that width plus a margin left of center; the fill and the outline use the same
        // rectangle.
        g.fillRoundRect(GameCanvas.halfScreenWidth - BitmapFont.FONT_O.measureWidth(StringTable.titleText) / constants[1] - constants[22], originY + constants[23], BitmapFont.FONT_O.measureWidth(StringTable.titleText) + constants[24], constants[25], constants[4], constants[4]);
        g.setColor(ScreenRenderer.shadowColor);
        g.drawRoundRect(GameCanvas.halfScreenWidth - BitmapFont.FONT_O.measureWidth(StringTable.titleText) / constants[1] - constants[22], originY + constants[23], BitmapFont.FONT_O.measureWidth(StringTable.titleText) + constants[24], constants[25], constants[4], constants[4]);
        BitmapFont.FONT_O.drawText(g, StringTable.titleText, GameCanvas.halfScreenWidth, originY + constants[22], constants[1]);
        String[] items = StringTable.menuItems;
        // Row n is drawn at rowBase + n * constants[19].
        int rowBase = originY + constants[26];
        for (int row = constants[2]; row < items.length; row++) {
            g.setColor(ScreenRenderer.borderColor);
            g.fillRect(originX + constants[15], rowBase + row * constants[19], width - constants[27], constants[28]);
            g.setColor(constants[29]);
            g.drawRect(originX + constants[15], rowBase + row * constants[19], width - constants[27], constants[28]);
            // The selected row is painted again over its normal fill, in the shadow color with its
            // own outline color.
            if (row == selectedIndex) {
                g.setColor(ScreenRenderer.shadowColor);
                g.fillRect(originX + constants[15], rowBase + row * constants[19], width - constants[27], constants[28]);
                g.setColor(constants[30]);
                g.drawRect(originX + constants[15], rowBase + row * constants[19], width - constants[27], constants[28]);
            }
            BitmapFont.FONT_F.drawText(g, items[row], originX + width / constants[1], rowBase + row * constants[19] + constants[31], constants[1]);
        }
        // The base scene draws after the panel, so it lands on top, followed by the item slots for
        // the three targets.
        super.render(g);
        ScreenRenderer.drawItemSlots(g, tertiaryTarget, primaryTarget, secondaryTarget);
    }

    @Override
    public final void handleSelections() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        if (GameCanvas.keyFlags[constants[1]] || GameCanvas.keyFlags[constants[5]] || GameCanvas.keyFlags[constants[4]] || GameCanvas.keyFlags[constants[31]]) {
            // Any of four key flags flips the selection: from 0 to constants[6], from any other
            // index to constants[2].
            selectedIndex = (selectedIndex == 0) ? constants[6] : constants[2];
        }
        if (GameCanvas.pointerActive && GameCanvas.pointerInside(originX + constants[15], originY + constants[33], width - constants[15], constants[34])) {
            if (GameCanvas.pointerMoved) {
                // The row is the pointer's distance below the list top divided by the row step,
                // e.g. 70 pixels with a 30-pixel step gives row 2.
                selectedIndex = (GameCanvas.lastPointerY - (originY + constants[33])) / constants[19];
            }
            // A press inside the list fires the same event id that the primary button carries.
            onEvent(constants[16], null);
        }
        super.handleSelections();
        // Flags are cleared last, after the base handler has read them.
        GameCanvas.clearKeyFlags();
    }

    private static void initStrings() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        // Both strings are decoded before initConstants, which unpacks menuItemsData.
        recordStoreName = decodeString(new byte[]{});
        menuItemsData = decodeString(new byte[]{
            -63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14,
            124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122,
            4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98,
            -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46,
            -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6,
            -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60,
            -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61,
            78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118,
            30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107,
            -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122,
            36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47,
            -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14,
            -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70
        });
    }

    // Packs each group of four chars into one int
    private static void initConstants() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        String s = menuItemsData;
        // Chars beyond a multiple of four are dropped, e.g. 10 chars yield 2 ints.
        int count = s.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // The first char of each group becomes the high byte, e.g. chars 0, 0, 1, 2 give 258.
            constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }
}
