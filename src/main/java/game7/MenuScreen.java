/*
 * Runs a menu drawn over the current level. activate loads a level, sizes and places a box, builds
 * the two MenuItem buttons and picks the starting row. render paints the background, the level,
 * the box, a boxed back label and one row per entry in StringTable.menuLabels, with the selected
 * row highlighted. processInput changes the selection by key or pointer and sends the primary
 * event to onEvent, where event 1000 wipes stored data and selects a level. onShow advances
 * World.progress once per call.
 */
package game7;

public final class MenuScreen extends GameScreen4 implements EventHandler {

    private static int[] constants;
    private static String storeKey;

    /**
     * Index into StringTable.menuLabels; render highlights the row whose index equals it.
     */
    private int selected = constants[0];
    /**
     * Box size and top-left corner set in activate and read by both render and processInput, so
     * activate must run before either of them.
     */
    private int menuWidth, menuHeight;
    private int menuLeft, menuTop;
    private static String encodedInit;

    @Override
    public final void activate() {
        World.viewHeight = GameCanvasScreen.screenHeight;

        if (GameCanvasScreen.currentLevel == constants[1]) {
            GameCanvasScreen.loadLevel(constants[2]);
        } else {
            GameCanvasScreen.loadLevel(Session.seed);
        }
        super.activate();

        if (World.pendingDialog != null) {
            World.pendingDialog = null;
        }

        // currentTimeMillis is positive, so the seed is 0 to 8; two of those values are swapped
        // for constants[5] before the next activation reads it.
        Session.seed = (byte) (System.currentTimeMillis() % 9);
        if (Session.seed == constants[3] || Session.seed == constants[4]) {
            Session.seed = (byte) constants[5];
        }

        World.setPaused(constants[6] != 0);
        World.progress = constants[7];
        menuWidth = constants[8];
        menuHeight = constants[9];
        // Screens of exactly width constants[10], or no taller than constants[11], get the
        // alternate box size.
        if (GameCanvasScreen.screenWidth == constants[10] || GameCanvasScreen.screenHeight <= constants[11]) {
            menuWidth = constants[12];
            menuHeight = constants[13];
        }
        // Screen and box sizes are divided separately, so truncation happens twice; with a divisor
        // of 2, a width of 240 and a box of 200 give 120 - 100 = 20.
        menuLeft = GameCanvasScreen.screenWidth / constants[1] - menuWidth / constants[1];
        menuTop = GameCanvasScreen.screenHeight / constants[1] - menuHeight / constants[1];
        if (GameCanvasScreen.screenHeight <= constants[14]) {
            menuTop -= constants[15];
        }

        // Pointer devices get an empty primary label.
        String buttonText = GameCanvasScreen.hasPointer ? "" : StringTable.playLabel;
        // The primary button sends event constants[16] to this screen, the same id processInput
        // fires, while the quit button reports to the canvas.
        primaryButton = new MenuItem(buttonText, this, constants[16], null);
        secondaryButton = new MenuItem(StringTable.quitLabel, GameCanvasScreen.instance, constants[17], null);

        selected = constants[0];
        if (!GameCanvasScreen.hasPointer) {
            selected = constants[2];
        }
        // On wide pointer screens the two buttons sit on one row near the bottom, at either side
        // of the horizontal centre.
        if (GameCanvasScreen.hasPointer && GameCanvasScreen.screenWidth >= constants[18]) {
            primaryButton.x = GameCanvasScreen.screenWidth / constants[1] - constants[19];
            secondaryButton.x = GameCanvasScreen.screenWidth / constants[1] + constants[20];
            primaryButton.y = secondaryButton.y = GameCanvasScreen.screenHeight - constants[21];
        }
    }

    /**
     * Stores the level index under storeKey.
     */
    public static void saveLevel(int levelIndex) {
        RecordStore2.writeInt(storeKey, levelIndex);
    }

    @Override
    public final void onEvent(int eventId, Object eventData) {
        switch (eventId) {
            // Steps run in order: drop the dialog, clear the store, rebuild views, select and save
            // the level, and flush last so that flushing follows every earlier change.
            case 1000:
                GameCanvasScreen.currentDialog = null;
                RecordStore2.clear();
                GameCanvasScreen.reinitViews();
                int levelIndex = constants[2];
                LevelMenuScreen.selectLevelAndSave(levelIndex);
                GameCanvasScreen.saveManager.flush();
                break;
        }
    }

    @Override
    public final void onShow() {
        // Progress grows by constants[6] on each show and returns to constants[7], its value from
        // activate, once it passes screenWidth*constants[32]+constants[7].
        World.progress += constants[6];
        if (World.progress > GameCanvasScreen.screenWidth * constants[32] + constants[7]) {
            World.progress = constants[7];
        }
        super.onShow();
    }

    /**
     * Each byte is XORed with (i*13)&0xFF and with key[(i*7+3)&15], then key[i&15] is subtracted,
     * all mod 256; for i=1 those indices are 10 and 1. The last two bytes hold a big-endian 16-bit
     * hash (sum*31+b) of the result, and a mismatch or a failed UTF-8 conversion returns an empty
     * string.
     */
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {
        };
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (key[i & 0x0F] & 0xFF)
                    & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        // constants[2] serves here both as the colour and as the fill origin.
        graphics.setColor(constants[2]);
        graphics.fillRect(constants[2], constants[2], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);

        GameCanvasScreen.paintLevel(graphics);
        MenuRenderer.drawHighlightBox(menuLeft, menuTop, menuWidth, menuHeight, graphics);
        graphics.setColor(MenuRenderer.frameX);

        // The back label's box uses the same geometry for the fill and the outline, so the outline
        // frames the fill exactly, and the label text is anchored at rightEdge.
        graphics.fillRoundRect(
                GameCanvasScreen.rightEdge - BitmapFont.fontSpecial.measureWidth(StringTable.backLabel) / constants[1] - constants[22],
                menuTop + constants[23],
                BitmapFont.fontSpecial.measureWidth(StringTable.backLabel) + constants[24], constants[25],
                constants[4], constants[4]);
        graphics.setColor(MenuRenderer.normalColor);
        graphics.drawRoundRect(
                GameCanvasScreen.rightEdge - BitmapFont.fontSpecial.measureWidth(StringTable.backLabel) / constants[1] - constants[22],
                menuTop + constants[23],
                BitmapFont.fontSpecial.measureWidth(StringTable.backLabel) + constants[24], constants[25],
                constants[4], constants[4]);
        BitmapFont.fontSpecial.drawText(graphics, StringTable.backLabel, GameCanvasScreen.rightEdge,
                menuTop + constants[22], constants[1]);

        String[] labels = StringTable.menuLabels;
        int listTop = menuTop + constants[26];

        // Rows step down by constants[19] from listTop; the selected row is repainted after its
        // base fill so the highlight covers it.
        for (int i = constants[2]; i < labels.length; i++) {
            graphics.setColor(MenuRenderer.frameX);
            graphics.fillRect(menuLeft + constants[15], listTop + i * constants[19], menuWidth - constants[27], constants[28]);
            graphics.setColor(constants[29]);
            graphics.drawRect(menuLeft + constants[15], listTop + i * constants[19], menuWidth - constants[27], constants[28]);
            if (i == selected) {
                graphics.setColor(MenuRenderer.normalColor);
                graphics.fillRect(menuLeft + constants[15], listTop + i * constants[19], menuWidth - constants[27], constants[28]);
                graphics.setColor(constants[30]);
                graphics.drawRect(menuLeft + constants[15], listTop + i * constants[19], menuWidth - constants[27], constants[28]);
            }
            BitmapFont.fontLarge.drawText(graphics, labels[i],
                    menuLeft + menuWidth / constants[1], listTop + i * constants[19] + constants[31], constants[1]);
        }
        // super.render runs after the list, and drawItemRow runs last so the buttons draw on top.
        super.render(graphics);
        MenuRenderer.drawItemRow(graphics, firstUnit, primaryButton, secondaryButton);
    }

    @Override
    public final void processInput() {
        // Any of the four keys flips the selection: row 0 becomes constants[6] and any other row
        // becomes constants[2].
        if (GameCanvasScreen.keyPressed[constants[1]] || GameCanvasScreen.keyPressed[constants[5]]
                || GameCanvasScreen.keyPressed[constants[4]] || GameCanvasScreen.keyPressed[constants[31]]) {
            selected = (selected == 0) ? constants[6] : constants[2];
        }
        // A held pointer inside the list area picks a row only when it moved: the y offset divided
        // by the row pitch gives the row, so an offset of 45 with a pitch of 20 selects row 2. The
        // event fires on any hold inside the area.
        if (GameCanvasScreen.pointerHeld && GameCanvasScreen.isInsideRect(
                menuLeft + constants[15], menuTop + constants[33], menuWidth - constants[15], constants[34])) {
            if (GameCanvasScreen.pointerMoved) {
                selected = (GameCanvasScreen.pointerY - (menuTop + constants[33])) / constants[19];
            }
            onEvent(constants[16], null);
        }
        super.processInput();
        // Tile redraw is reset only after the base class has handled input.
        GameCanvasScreen.resetTileRedraw();
    }

    /**
     * Fills storeKey for saveLevel and encodedInit, which initConstants unpacks.
     */
    private static void initStrings() {
        storeKey = decodeString(new byte[]{
        });
        encodedInit = decodeString(new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14,
                124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21,
                -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28,
                -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59,
                -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85,
                -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42,
                122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116,
                -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
    }

    private static void initConstants() {
        String data = encodedInit;
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initConstants();
    }
}
