/*
 * Runs a menu screen: a framed box with a title badge above rows taken from StringTable.menuItems,
 * one of them highlighted by selectedIndex. show() works out the box position, the button
 * placement and the initial selection, render() draws from those fields, and processInput() moves
 * the selection by key or pointer and sends a pointer press to handleCommand(). Command 1000
 * clears RMS storage, resets screen metrics and hands control to the save manager. Every layout
 * number is read from the constants table, which the static block fills before any instance
 * exists.
 */
package game5;

public final class GameScreen3 extends GameScreen4 implements ActionListener {
    /**
     * Reads constants, so it relies on the static block having run; show() sets the value again
     * anyway.
     */
    private int selectedIndex = constants[0];
    private int posX;
    private int posY;
    private int boxWidth;
    private int boxHeight;

    private static String encodedConstants;
    private static int[] constants;
    private static String recordKey;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final void show() {
        GameState.viewHeight = MainCanvas.screenHeight;
        // The screen type comes from the seed left by the previous call; a new seed is chosen only
        // below.
        if (MainCanvas.mapType == constants[1]) {
            MainCanvas.setScreenType(constants[2]);
        } else {
            MainCanvas.setScreenType(TileMap.seed);
        }
        super.show();
        if (GameState.pendingScreen != null) {
            GameState.pendingScreen = null;
        }
        // The remainder lies in 0..8 for a non-negative clock; the two excluded values are mapped
        // to constants[5].
        TileMap.seed = (byte) (System.currentTimeMillis() % 9);
        if (TileMap.seed == constants[3] || TileMap.seed == constants[4]) {
            TileMap.seed = (byte) constants[5];
        }
        GameState.setEnabled(constants[6] != 0);
        GameState.cameraX = constants[7];
        boxWidth = constants[8];
        boxHeight = constants[9];
        // Narrow or short screens get the alternative box size.
        if (MainCanvas.screenWidth == constants[10] || MainCanvas.screenHeight <= constants[11]) {
            boxWidth = constants[12];
            boxHeight = constants[13];
        }
        // Screen size and box size are both divided by constants[1] before subtracting, so integer
        // rounding applies to each term separately.
        posX = MainCanvas.screenWidth / constants[1] - boxWidth / constants[1];
        posY = MainCanvas.screenHeight / constants[1] - boxHeight / constants[1];
        if (MainCanvas.screenHeight <= constants[14]) {
            posY -= constants[15];
        }
        // On touch devices the left button has no label. Its listener is this screen, so its
        // command reaches handleCommand.
        leftButton = new Button(MainCanvas.touchEnabled ?
                "" : StringTable.okLabel, this, constants[16], null);
        rightButton = new Button(StringTable.backLabel, MainCanvas.instance, constants[17], null);
        // Key-driven devices start on row constants[2], so a highlighted row is visible without a
        // pointer.
        selectedIndex = constants[0];
        if (!MainCanvas.touchEnabled) {
            selectedIndex = constants[2];
        }
        // Wide touch screens place both buttons at fixed offsets either side of the centre, near
        // the bottom edge.
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= constants[18]) {
            leftButton.x = MainCanvas.screenWidth / constants[1] - constants[19];
            rightButton.x = MainCanvas.screenWidth / constants[1] + constants[20];
            leftButton.y = rightButton.y = MainCanvas.screenHeight - constants[21];
        }
    }

    /**
     * Stores the value through RMS.putInt under recordKey.
     */
    public static void saveValue(int value) {
        RMS.putInt(recordKey, value);
    }

    @Override
    public final void handleCommand(int command, Object data) {
        // Only command 1000 is acted on; any other id is ignored. The dialog is dropped and
        // storage cleared before metrics are rebuilt and the save manager is shown.
        switch (command) {
            case 1000:
                MainCanvas.currentDialog = null;
                RMS.clear();
                MainCanvas.initScreenMetrics();
                MainMenuScreen.selectLevel(constants[2]);
                MainCanvas.saveManager.show();
                break;
        }
    }

    @Override
    public final void onResume() {
        // Each resume advances cameraX by constants[6]. Once it passes the start value plus
        // screenWidth times constants[32], it jumps back to the start, so the scroll loops.
        if ((GameState.cameraX += constants[6]) > constants[7] + MainCanvas.screenWidth * constants[32]) {
            GameState.cameraX = constants[7];
        }
        super.onResume();
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Clears the whole screen before the layers and the frame are painted over it.
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintLayers(g);
        ScreenPainter.drawSelectedFrame(posX, posY, boxWidth, boxHeight, g);
        g.setColor(ScreenPainter.cornerSize);
        // The badge width is the title's pixel width plus padding. The same rectangle is filled
        // here and outlined below, so the two coordinate expressions must stay identical.
        g.fillRoundRect(MainCanvas.halfScreenWidth - BitmapFont.symbolFont.getStringWidth(StringTable.titleText) /
                constants[1] - constants[22], posY + constants[23],
                BitmapFont.symbolFont.getStringWidth(StringTable.titleText) + constants[24],
                constants[25], constants[4], constants[4]);
        g.setColor(ScreenPainter.normalColor);
        g.drawRoundRect(MainCanvas.halfScreenWidth - BitmapFont.symbolFont.getStringWidth(StringTable.titleText) /
                constants[1] - constants[22], posY + constants[23],
                BitmapFont.symbolFont.getStringWidth(StringTable.titleText) + constants[24],
                constants[25], constants[4], constants[4]);
        BitmapFont.symbolFont.drawString(g, StringTable.titleText,
                MainCanvas.halfScreenWidth, posY + constants[22], constants[1]);
        String[] labels = StringTable.menuItems;
        int rowY = posY + constants[26];
        // Rows are constants[19] pixels apart. Each row is drawn in normal colours first, and the
        // selected one is then painted over with highlight colours.
        for (int row = constants[2]; row < labels.length; row++) {
            g.setColor(ScreenPainter.cornerSize);
            g.fillRect(posX + constants[15], rowY + row * constants[19],
                    boxWidth - constants[27], constants[28]);
            g.setColor(constants[29]);
            g.drawRect(posX + constants[15], rowY + row * constants[19],
                    boxWidth - constants[27], constants[28]);
            if (row == selectedIndex) {
                g.setColor(ScreenPainter.normalColor);
                g.fillRect(posX + constants[15], rowY + row * constants[19],
                        boxWidth - constants[27], constants[28]);
                g.setColor(constants[30]);
                g.drawRect(posX + constants[15], rowY + row * constants[19],
                        boxWidth - constants[27], constants[28]);
            }
            // Labels are anchored at the box's horizontal middle, using constants[1] as the anchor
            // value.
            BitmapFont.largeFont.drawString(g, labels[row], posX + boxWidth / constants[1],
                    rowY + row * constants[19] + constants[31], constants[1]);
        }
        // The base class draws after the rows, so its output lies on top; the item slots are drawn
        // last of all.
        super.render(g);
        ScreenPainter.drawItemSlots(g, fireButton, leftButton, rightButton);
    }

    @Override
    public final void processInput() {
        // Any of four key codes flips the selection: from 0 to constants[6], and from any other
        // value to constants[2].
        if (MainCanvas.keyReleased[constants[1]] ||
                MainCanvas.keyReleased[constants[5]] ||
                MainCanvas.keyReleased[constants[4]] ||
                MainCanvas.keyReleased[constants[31]]) {
            selectedIndex = selectedIndex == 0 ?
                    constants[6] : constants[2];
        }
        // The hit area starts at posY + constants[33]. The row is the pointer's offset from that
        // top divided by the row stride, so an offset of 2.5 strides gives row 2.
        if (MainCanvas.pointerActive &&
                MainCanvas.isPointerInRect(posX + constants[15],
                        posY + constants[33],
                        boxWidth - constants[15], constants[34])) {
            if (MainCanvas.pointerMoved) {
                selectedIndex = (MainCanvas.pointerY -
                        (posY + constants[33])) / constants[19];
            }
            // A press inside the area sends the same command id the left button carries, whether
            // or not the pointer moved.
            handleCommand(constants[16], null);
        }
        super.processInput();
        // Input flags are cleared after the base class has handled them, so they last exactly one
        // frame.
        MainCanvas.resetInputFlags();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        // Each output byte is the input byte XORed with (i*13)&0xFF and a seed byte at
        // (i*7+3)&0xF, minus the seed byte at i&0xF. Both seed indexes therefore stay in 0..15.
        // The checksum multiplies by 31 and adds each byte, is kept to 16 bits, and is compared
        // with the last two bytes read big-endian.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] seed = {};
        for (int i = 0; i < len; i++) {
            int evKey = (i * 13) & 0xFF;
            int evIdx = (i * 7 + 3) & 0xF;
            result[i] = (byte) (((data[i] & 0xFF) ^ evKey ^ (seed[evIdx] & 0xFF)) - (seed[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also returns "".
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        recordKey = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        String s = encodedConstants;
        // Any one to three chars left over after the last full group of four are dropped; ten
        // chars give two ints.
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    (s.charAt(i * 4 + 3));
        }
    }
}
