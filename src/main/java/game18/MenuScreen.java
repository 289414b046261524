/*
 * Runs a menu screen. show lays out a framed panel, builds the two soft keys, picks a random
 * background style and resets the horizontal scroll, and onShow advances that scroll on each call.
 * render draws the panel, a title pill and one row per menu string with the selected row
 * highlighted, while handleInput moves the selection by keys or touch and dispatches to
 * handleMessage. Its one handled id clears the dialog, reloads stored data, rebuilds screens and
 * opens a level. Numeric settings come from a static int table unpacked at class load, so the
 * static block must finish before any instance exists.
 */
package game18;

public final class MenuScreen extends GameScreen implements ResultHandler {
    /**
     * Index of the highlighted row; render compares it with each row index and handleInput sets it
     * from keys or touch.
     */
    private int selectedIndex = constants[0];
    /**
     * Panel position and size are recomputed on every show from the current screen size.
     */
    private int offsetY;
    private int itemWidth;
    private int offsetX;
    private int itemHeight;

    // Only ever compared with itself, so the guarded blocks never run
    private static int opaqueGuard;

    @Override
    public final void show() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        Game.viewHeight = GameCanvas.screenHeight;
        if (GameCanvas.screenId == constants[1]) {
            GameCanvas.setScreen(constants[2]);
        } else {
            // The style index passed here is the one left by the previous show or its initial
            // value, since a new one is drawn only further down.
            GameCanvas.setScreen(TileMap.styleIndex);
        }
        super.show();
        if (Game.cachedState != null) {
            Game.cachedState = null;
        }

        // The clock value is positive, so the remainder lies in 0 to 8; for example 1234567 ms
        // gives 1234567 % 9 = 1.
        TileMap.styleIndex = (byte) (System.currentTimeMillis() % 9);
        // Results equal to either of two table values are replaced by a third table value.
        if (TileMap.styleIndex == constants[3] || TileMap.styleIndex == constants[4]) {
            TileMap.styleIndex = (byte) constants[5];
        }
      
        if (constants[6] != 0) {
            Game.setEnabled(true);
        } else {
            Game.setEnabled(false);
        }
       
        // Scrolling restarts from the same value that onShow wraps back to.
        Game.scrollX = constants[7];
        itemWidth = constants[8];
        itemHeight = constants[9];
        // Screens matching a width or at most a given height get an alternative panel size.
        if (GameCanvas.screenWidth == constants[10] || GameCanvas.screenHeight <= constants[11]) {
            itemWidth = constants[12];
            itemHeight = constants[13];
        }
        // Screen and panel sizes are divided by the same table value to position the panel, and
        // short screens shift it vertically by another table value.
        offsetX = GameCanvas.screenWidth / constants[1] - itemWidth / constants[1];
        offsetY = GameCanvas.screenHeight / constants[1] - itemHeight / constants[1];
        if (GameCanvas.screenHeight <= constants[14]) {
            offsetY -= constants[15];
        }
        // With a pointer the left soft key has an empty label, but it still carries this screen as
        // handler and the same id that a touch on the list dispatches in handleInput.
        leftItem = new MenuItem(GameCanvas.pointerEnabled ? "" : StringTable.labelSelect, this, constants[16], null);
        rightItem = new MenuItem(StringTable.labelBack, GameCanvas.instance, constants[17], null);
        selectedIndex = constants[0];
        if (!GameCanvas.pointerEnabled) {
            selectedIndex = constants[2];
        }
        // On wide pointer screens both soft keys share one vertical position near the bottom edge
        // and sit on either side of the same horizontal point.
        if (GameCanvas.pointerEnabled && GameCanvas.screenWidth >= constants[18]) {
            leftItem.posX = GameCanvas.screenWidth / constants[1] - constants[19];
            rightItem.posX = GameCanvas.screenWidth / constants[1] + constants[20];
            leftItem.posY = rightItem.posY = GameCanvas.screenHeight - constants[21];
        }

    }

    /**
     * Writes the value under the record store name decoded at class load, so no instance is
     * needed.
     */
    public static void saveSetting(int value) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        RMS.writeInt(recordStoreName, value);
    }

    @Override
    public final void handleMessage(int id, Object data) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        // Only id 1000 has an effect, and its case runs into the empty default. It reloads stored
        // data before screens are rebuilt, then opens a level and refreshes the data store.
        switch(id) {
        case 1000:
            GameCanvas.activeDialog = null;
            RMS.load();
            GameCanvas.initScreens();
            LevelSelectScreen.openLevel(constants[2]);
            GameCanvas.dataStore.refresh();
        default:
        }
    }

    @Override
    public final void onShow() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        // Each call moves the scroll by one table step. Once it passes screen width times a table
        // factor plus the start value, it snaps back to the start value set in show.
        Game.scrollX += constants[6];
        if (Game.scrollX > GameCanvas.screenWidth * constants[32] + constants[7]) {
            Game.scrollX = constants[7];
        }

        super.onShow();
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        // The last two bytes hold a big-endian 16-bit checksum, and everything before them is the
        // payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for(int i = 0; i < length; ++i) {
            // Each byte is XORed with its position times 13 and with one key byte, then another
            // key byte is subtracted, all modulo 256.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        int j;
        for(j = 0; j < length; ++j) {
            // This is a rolling hash kept to 16 bits: payload bytes 1 then 2 give 1, then 1*31+2 =
            // 33, so the trailer must be 0x00 0x21.
            checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
        }

        j = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != j) {
            return "";
        } else {
            try {
                // A failed conversion also returns the empty string instead of throwing.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.renderBackdrop(g);
        Renderer2.drawSelectedBox(offsetX, offsetY, itemWidth, itemHeight, g);
        g.setColor(Renderer2.colorShadow);
        // The pill's width is the title's measured width plus padding, centred on centerX. The
        // fill and the outline use identical geometry, so the outline traces the fill.
        g.fillRoundRect(GameCanvas.centerX - BitmapFont.titleFont.measureWidth(StringTable.menuTitle) / constants[1] - constants[22], offsetY + constants[23], BitmapFont.titleFont.measureWidth(StringTable.menuTitle) + constants[24], constants[25], constants[4], constants[4]);
        g.setColor(Renderer2.colorLight);
        g.drawRoundRect(GameCanvas.centerX - BitmapFont.titleFont.measureWidth(StringTable.menuTitle) / constants[1] - constants[22], offsetY + constants[23], BitmapFont.titleFont.measureWidth(StringTable.menuTitle) + constants[24], constants[25], constants[4], constants[4]);
        BitmapFont.titleFont.drawText(g, StringTable.menuTitle, GameCanvas.centerX, offsetY + constants[22], constants[1]);
        String[] menuItems = StringTable.menuItems;
        // Rows start below the title and are spaced by the same pitch that handleInput divides by
        // to map a touch to a row, so changing one means changing the other.
        int top = offsetY + constants[26];

        for(int index = constants[2]; index < menuItems.length; ++index) {
            g.setColor(Renderer2.colorShadow);
            g.fillRect(offsetX + constants[15], top + index * constants[19], itemWidth - constants[27], constants[28]);
            g.setColor(constants[29]);
            g.drawRect(offsetX + constants[15], top + index * constants[19], itemWidth - constants[27], constants[28]);
            // The selected row is drawn a second time, filled in the light colour over the shadow
            // fill.
            if (index == selectedIndex) {
                g.setColor(Renderer2.colorLight);
                g.fillRect(offsetX + constants[15], top + index * constants[19], itemWidth - constants[27], constants[28]);
                g.setColor(constants[30]);
                g.drawRect(offsetX + constants[15], top + index * constants[19], itemWidth - constants[27], constants[28]);
            }

            BitmapFont.itemFont.drawText(g, menuItems[index], offsetX + itemWidth / constants[1], top + index * constants[19] + constants[31], constants[1]);
        }

        // Base rendering and the soft-key slots come last, so they draw on top of the menu.
        super.render(g);
        Renderer2.drawItemSlots(g, centerItem, leftItem, rightItem);
    }

    @Override
    public final void handleInput() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

       // Any of four key flags toggles the selection: index 0 becomes one table value, and any
       // other index becomes another.
       if (GameCanvas.consumedFlags[constants[1]] || GameCanvas.consumedFlags[constants[5]] || GameCanvas.consumedFlags[constants[4]] || GameCanvas.consumedFlags[constants[31]]) {
            selectedIndex = selectedIndex == 0 ? constants[6] : constants[2];
        }

        // The hit box starts at the same vertical offset the row mapping below subtracts, so a
        // touch at its top edge maps to row 0.
        if (GameCanvas.touchHeld && GameCanvas.isTouchIn(offsetX + constants[15], offsetY + constants[33], itemWidth - constants[15], constants[34])) {
            if (GameCanvas.touchMoved) {
                // Only a moved touch re-picks the row; for example, with a pitch of 30, a touch 65
                // pixels below the box top gives 65 / 30 = 2.
                selectedIndex = (GameCanvas.pointerY - (offsetY + constants[33])) / constants[19];
            }

            // Any touch inside the box, moved or not, dispatches the same id as the left soft key.
            handleMessage(constants[16], (Object)null);
        }

        super.handleInput();
        // Touch cells are reset only after the base input handling has seen them.
        GameCanvas.resetCells();
    }

    private static String recordStoreName;
    private static String constantData;
    static {
        // Decoding must come first, because initConstants reads constantData.
        initStaticData();
        initConstants();
    }
    private static void initStaticData() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        recordStoreName = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
    }
    // Packs every four characters of the decoded data into one int
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        String data = constantData;
        // Characters beyond the last full group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];

        for(int i = 0; i < count; ++i) {
            // Each character fills one byte position, highest first: characters 0, 0, 1, 2 give
            // 1<<8 | 2 = 258.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }
    /**
     * This field has no initializer; because the declaration follows the static block, an
     * initializer added here would run after it and replace the table.
     */
    private static int[] constants;
}
