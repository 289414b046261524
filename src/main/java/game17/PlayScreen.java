package game17;

/**
 * Screen that draws a centered box with a message banner and a row of label cells, and on result
 * code 1000 writes the selected value under a save key and exits. Geometry, colours and key codes
 * come from constTable, which the static initializer builds by decoding strings and then packing
 * constSource. The methods share the layout fields: show computes origin, cell size and selection,
 * paint draws with them, checkKeys turns keys and touches into selectedIndex9, and onResult acts
 * on it. onEnter advances the shared scroll offset each time it is called.
 */
public final class PlayScreen extends GameScreen3 implements ActionListener {
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String spriteNameA;
    private static String spriteNameB;
    private static String messageText;
    private static int[] constTable;
    /**
     * originX, originY and the cell size are set in show and read by paint and checkKeys.
     */
    private int originX;
    private int originY;
    private int cellWidth4;
    private int cellHeight4;
    /**
     * Safe to read here because the static initializer has filled constTable before any instance
     * exists.
     */
    private int selectedIndex9 = constTable[0];
    private static String emptyText;
    private static String saveKey;
    private static String constSource;
    private static int sentinel;

    // Decodes an encoded string; yields empty text when the trailing checksum does not match.
    private static String decodeText2(byte[] buf) {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        int len = buf.length - 2;
        byte[] b = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (((buf[i] & 255 ^ ((i * 13) & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int s = 0;
        for (int i2 = 0; i2 < len; i2++) {
            s = ((s * 31) + (b[i2] & 255)) & 65535;
        }
        if (s != (((buf[len] & 255) << 8) | (buf[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(b, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initConstants() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        String s = constSource;
        int length = s.length() / 4;
        constTable = new int[length];
        for (int i = 0; i < length; i++) {
            constTable[i] = ((((s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)) | (s.charAt((i * 4) + 2) << 8)) | s.charAt((i * 4) + 3));
        }
    }

    @Override
    public final void show() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        World.viewHeight = GameState.screenHeight;
        // The new state depends on the current one: constTable[2] when the state equals
        // constTable[1], otherwise the current Config7.seed.
        if (GameState.state == constTable[1]) {
            GameState.setState(constTable[2]);
        } else {
            GameState.setState(Config7.seed);
        }
        // The base show runs after the state change and before the overlay is cleared and the
        // layout is rebuilt.
        super.show();
        if (World.overlay != null) {
            World.overlay = null;
        }
        // Milliseconds modulo 9 give a seed from 0 to 8, for example a clock ending in 23 gives 5.
        Config7.seed = (byte) (System.currentTimeMillis() % 9L);
        // Two seed values are excluded and replaced by constTable[5].
        if (Config7.seed == constTable[3] || Config7.seed == constTable[4]) {
            Config7.seed = (byte) constTable[5];
        }
        World.setEnabled(constTable[6] != 0);
        World.scrollOffset = constTable[7];
        this.cellWidth4 = constTable[8];
        this.cellHeight4 = constTable[9];
        // Screens matching the width constTable[10], or no taller than constTable[11], get the
        // alternate cell size.
        if (GameState.screenWidth == constTable[10] || GameState.screenHeight <= constTable[11]) {
            this.cellWidth4 = constTable[12];
            this.cellHeight4 = constTable[13];
        }
        // Centers the box with divisor d = constTable[1]; for d = 2, width 240 and cell 200 this
        // gives 120 - 100 = 20.
        this.originX = (GameState.screenWidth / constTable[1]) - (this.cellWidth4 / constTable[1]);
        this.originY = (GameState.screenHeight / constTable[1]) - (this.cellHeight4 / constTable[1]);
        // On short screens the box is moved up by constTable[15].
        if (GameState.screenHeight <= constTable[14]) {
            this.originY -= constTable[15];
        }
        this.centerTarget = new MenuItem(spriteNameA, GameState.iconSet, constTable[16], null);
        this.rightTarget = new MenuItem(spriteNameB, GameState.iconSet, constTable[17], null);
        this.selectedIndex9 = constTable[0];
        // When the game is not ready, the selection starts at constTable[2] instead of
        // constTable[0].
        if (!GameState.ready) {
            this.selectedIndex9 = constTable[2];
        }
    }

    @Override
    public final void onEnter() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        World.scrollOffset += constTable[6];
        // The offset wraps back to its start once it passes screenWidth * constTable[22] +
        // constTable[7].
        if (World.scrollOffset > (GameState.screenWidth * constTable[22]) + constTable[7]) {
            World.scrollOffset = constTable[7];
        }
        // The base onEnter runs after the offset has been advanced.
        super.onEnter();
    }

    @Override
    public final void paint(ScaledGraphics g) {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        g.setColor(constTable[2]);
        // The clip is reset to the full screen before the background is drawn, because cell
        // drawing narrows it.
        g.setClip(constTable[2], constTable[2], GameState.screenWidth, GameState.screenHeight);
        GameState.drawBackground(g);
        Renderer2.drawBox(this.originX, this.originY, this.cellWidth4, this.cellHeight4, g);
        String label = messageText;
        g.setColor(Renderer2.lightColor);
        // The banner width comes from the measured label width, and the same rectangle is filled
        // here and outlined just below.
        g.fillRoundRect(((GameState.centerX - (Fonts.FontMetrics.measureWidth(label) / constTable[1])) - constTable[18]), this.originY + constTable[19], Fonts.FontMetrics.measureWidth(label) + constTable[20], constTable[21], constTable[4], constTable[4]);
        g.setColor(Renderer2.accentColor);
        g.drawRoundRect(((GameState.centerX - (Fonts.FontMetrics.measureWidth(label) / constTable[1])) - constTable[18]), this.originY + constTable[19], Fonts.FontMetrics.measureWidth(label) + constTable[20], constTable[21], constTable[4], constTable[4]);
        Fonts.FontMetrics.drawText(g, label, GameState.centerX, this.originY + constTable[18], constTable[1]);
        String[] labels = new String[constTable[22]];
        labels[constTable[2]] = firstLabel;
        labels[constTable[6]] = secondLabel;
        labels[constTable[1]] = thirdLabel;
        // Only the first entry of order is set; it indexes into labels.
        int[] order = new int[constTable[6]];
        order[constTable[2]] = constTable[2];
        int cellY = this.originY + constTable[23];
        for (int i = constTable[2]; i < order.length; i++) {
            // An index outside labels falls back to emptyText instead of throwing.
            String s = (order[constTable[2]] >= 0 && order[constTable[2]] < labels.length) ? labels[order[constTable[2]]] : emptyText;
            g.setColor(Renderer2.lightColor);
            g.setClip(this.originX + constTable[15], cellY, this.cellWidth4 - constTable[24], constTable[25]);
            g.setColor(constTable[26]);
            g.fillRect(this.originX + constTable[15], cellY, this.cellWidth4 - constTable[24], constTable[25]);
            // The highlight fill is drawn over the base fill only when the selection is 0.
            if (this.selectedIndex9 == 0) {
                g.setColor(Renderer2.accentColor);
                g.setClip(this.originX + constTable[15], cellY, this.cellWidth4 - constTable[24], constTable[25]);
                g.setColor(constTable[27]);
                g.fillRect(this.originX + constTable[15], cellY, this.cellWidth4 - constTable[24], constTable[25]);
            }
            Fonts.BitmapFont.drawText(g, s, this.originX + (this.cellWidth4 / constTable[1]), cellY + constTable[28], constTable[1]);
        }
        // The base paint runs after the box and cells, so its drawing lands on top of them.
        super.paint(g);
        Renderer2.drawStatusIcons(g, this.centerTarget, this.leftTarget, this.rightTarget);
    }

    @Override
    public final void checkKeys() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        int[] order = new int[constTable[6]];
        order[constTable[2]] = constTable[2];
        int count = order.length;
        // Any of the four key codes resets the selection to constTable[2].
        if (GameState.keys[constTable[1]] || GameState.keys[constTable[5]] || GameState.keys[constTable[4]] || GameState.keys[constTable[28]]) {
            int key = this.selectedIndex9;
            this.selectedIndex9 = constTable[2];
        }
        if (GameState.touchActive && GameState.touchDown) {
            // The touch Y is measured from the top of the cell row.
            int row = GameState.touchY - (this.originY + constTable[29]);
            if (row >= 0 && row < constTable[30]) {
                // Because 0 <= row < constTable[30], this integer division always yields 0.
                this.selectedIndex9 = row / constTable[30];
                // A touch inside the row confirms at once through onResult with code
                // constTable[31].
                onResult(constTable[31], null);
            }
        }
        super.checkKeys();
    }

    @Override
    public final void onResult(int result, Object arg) {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        switch (result) {
            // Only result 1000 has an effect, and every other code is ignored.
            case 1000: {
                int[] order = new int[constTable[6]];
                order[constTable[2]] = constTable[2];
                int mode = this.selectedIndex9;
                // Out-of-range selections skip the save and exit.
                if (mode >= 0 && mode < order.length) {
                    int value = order[this.selectedIndex9];
                    // Cached data and stored resources are cleared before the new record is
                    // written, and System.exit does not return.
                    GameState.cachedData = null;
                    RMS.deleteAllResInNso();
                    RMS.writeRecord(saveKey, value);
                    System.exit(constTable[0]);
                }
                break;
            }
            default:
                break;
        }
    }

    static {
        // initStrings must run first because initConstants packs constSource, which is decoded
        // there.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        spriteNameA = decodeText2(new byte[]{});
        spriteNameB = decodeText2(new byte[]{});
        messageText = decodeText2(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        firstLabel = decodeText2(new byte[]{});
        secondLabel = decodeText2(new byte[]{});
        thirdLabel = decodeText2(new byte[]{});
        emptyText = decodeText2(new byte[]{});
        saveKey = decodeText2(new byte[]{});
        // Decoded last; initConstants reads it right after this method returns.
        constSource = decodeText2(new byte[]{});
    }

    public PlayScreen() {
    }
}
