/*
 * Runs a menu screen that lays out a framed, centered list of option labels, draws it with the
 * current row highlighted, and moves the selection from keys or pointer presses. Every layout
 * number, color and key index comes from constTable, which the static initializer fills once from
 * encodedKeys. activate must run before render or handleKeys, because it sets the box position and
 * size that both of them read. Pointer presses and the right-hand button reach notify, where
 * action 1000 clears the record store, rebuilds the screens and resets audio.
 */
package game16;

// Screen showing a framed list of option labels; action 1000 clears the
// stored records and reinitialises the screens.
public final class OptionsMenu extends GameScreen2 implements Callback {

    private static int opaqueFlag;
    private static String recordStoreName = decodeString(new byte[]{});
    private static String encodedKeys =
        decodeString(new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101,
            -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98,
            -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89,
            87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108,
            93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5,
            65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100,
            -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26,
            26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82,
            -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
    private static int[] constTable = null;

    static {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int[] t = null;
        String s = encodedKeys;
        // Four chars make one int, so any trailing chars past a multiple of four are dropped.
        int n = s.length() / 4;
        t = new int[n];
        int i = 0;
        while (i < n) {
            // The first char becomes the high byte, big-endian. For example, chars 0,0,1,44 pack
            // to 256+44 = 300. The result is exact only when each char is below 256, since the
            // shifts are only 8 bits apart.
            t[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                 |  s.charAt(i * 4 + 3);
            i++;
        }
        constTable = t;
    }

    /**
     * Row that render highlights. The constructor and activate set it, and handleKeys changes it.
     */
    private int selectedIndex;
    /**
     * Left edge of the framed box, computed in activate and shared by render and the pointer hit
     * test.
     */
    private int originX;
    /**
     * Top edge of the box. Footer, rows and pointer hit area are all placed relative to it.
     */
    private int offsetY;
    private int width;
    private int height;

    public OptionsMenu() {
        this.selectedIndex = constTable[0];
    }

    @Override
    public final void activate() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Game.worldHeight = MainCanvas.screenHeight;
        // The screen is chosen from the start screen stored by the previous activation, because
        // Config.startScreen is re-rolled only further down.
        if (MainCanvas.screenId == constTable[1]) {
            MainCanvas.setScreen(constTable[2]);
        } else {
            MainCanvas.setScreen(Config.startScreen);
        }
        super.activate();
        if (Game.overlay != null) {
            Game.overlay = null;
        }
        // The current time in milliseconds modulo 9 gives a value from 0 to 8. Two table values
        // are excluded by replacing them with constTable[5].
        Config.startScreen = (byte) (System.currentTimeMillis() % 9);
        if (Config.startScreen == constTable[3] || Config.startScreen == constTable[4]) {
            Config.startScreen = (byte) constTable[5];
        }
        Game.setFlag(constTable[6] != 0);
        Game.scrollOffset = constTable[7];
        this.width = constTable[8];
        this.height = constTable[9];
        // The second size pair is used when the screen width equals one table value or the height
        // is at most another.
        if (MainCanvas.screenWidth == constTable[10]
                || MainCanvas.screenHeight <= constTable[11]) {
            this.width = constTable[12];
            this.height = constTable[13];
        }
        // Each term is divided by the same table entry and truncated separately. With a divisor of
        // 2, a 240-wide screen and a 200-wide box would give 120 - 100 = 20.
        this.originX = MainCanvas.screenWidth / constTable[1] - this.width / constTable[1];
        this.offsetY = MainCanvas.screenHeight / constTable[1] - this.height / constTable[1];
        // On screens no taller than constTable[14], the box is moved up by constTable[15].
        if (MainCanvas.screenHeight > constTable[14]) {
            // keep center
        } else {
            this.offsetY -= constTable[15];
        }
        // On pointer devices this button gets an empty label. Its listener is this screen, so its
        // action id constTable[16] arrives in notify.
        itemRight = new Button(MainCanvas.pointerSupported ? "" : StringConstants.leftLabel,
                this, constTable[16], null);
        itemDown = new Button(StringConstants.rightLabel, MainCanvas.instance, constTable[17], null);
        this.selectedIndex = constTable[0];
        // Without a pointer, the starting row becomes constTable[2] instead of constTable[0].
        if (!MainCanvas.pointerSupported) {
            this.selectedIndex = constTable[2];
        }
        // On wide pointer screens, the two buttons sit on either side of the horizontal middle and
        // share one y near the bottom edge.
        if (MainCanvas.pointerSupported && MainCanvas.screenWidth >= constTable[18]) {
            itemRight.x = MainCanvas.screenWidth / constTable[1] - constTable[19];
            itemDown.x = MainCanvas.screenWidth / constTable[1] + constTable[20];
            itemDown.y = MainCanvas.screenHeight - constTable[21];
            itemRight.y = itemDown.y;
        }
    }

    /**
     * Writes v through RMS.save under the record store name decoded at class load.
     */
    public static void saveValue(int v) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        RMS.save(recordStoreName, v);
    }

    @Override
    public final void notify(int action, Object arg) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        switch (action) {
            case 1000:
                // The store is reset before initScreens so that the rebuilt screens read an empty
                // store. Any action other than 1000 is ignored.
                MainCanvas.currentDialog = null;
                RMS.reset();
                MainCanvas.initScreens();
                GameMenuScreen.selectAndSave(constTable[2]);
                MainCanvas.audioManager.reset();
                return;
        }
    }

    @Override
    public final void onShow() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Advances the shared scroll offset on each show. Once it passes the base plus screenWidth
        // times constTable[32], it wraps back to the base value.
        Game.scrollOffset += constTable[6];
        if (Game.scrollOffset > constTable[7] + MainCanvas.screenWidth * constTable[32]) {
            Game.scrollOffset = constTable[7];
        }
        super.onShow();
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // Drawing order matters: clear, background, box, footer pill, footer text, rows, then
        // super.render and the slot buttons on top.
        g.setColor(constTable[2]);
        g.fillRect(constTable[2], constTable[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.drawBackground(g);
        HudRenderer.drawSelectedBox(this.originX, this.offsetY, this.width, this.height, g);
        g.setColor(HudRenderer.dimColor);
        // The pill's width is the footer text width plus padding. Its left edge subtracts the text
        // width divided by the same entry that is passed as the text's alignment argument.
        g.fillRoundRect(MainCanvas.halfWidth
                        - BitmapFont.FONT_NUMERIC.stringWidth(StringConstants.footerText) / constTable[1]
                        - constTable[22],
                this.offsetY + constTable[23],
                BitmapFont.FONT_NUMERIC.stringWidth(StringConstants.footerText) + constTable[24],
                constTable[25], constTable[4], constTable[4]);
        g.setColor(HudRenderer.normalColor);
        g.drawRoundRect(MainCanvas.halfWidth
                        - BitmapFont.FONT_NUMERIC.stringWidth(StringConstants.footerText) / constTable[1]
                        - constTable[22],
                this.offsetY + constTable[23],
                BitmapFont.FONT_NUMERIC.stringWidth(StringConstants.footerText) + constTable[24],
                constTable[25], constTable[4], constTable[4]);
        BitmapFont.FONT_NUMERIC.drawString(g, StringConstants.footerText,
                MainCanvas.halfWidth, this.offsetY + constTable[22], constTable[1]);
        String[] items = StringConstants.optionLabels;
        int rowY = this.offsetY + constTable[26];
        int i = constTable[2];
        // Row i is drawn at rowY + i * constTable[19]. handleKeys divides by the same step to map
        // a pointer y back to a row, so the two must change together.
        while (i < items.length) {
            g.setColor(HudRenderer.dimColor);
            g.fillRect(this.originX + constTable[15], rowY + i * constTable[19],
                    this.width - constTable[27], constTable[28]);
            g.setColor(constTable[29]);
            g.drawRect(this.originX + constTable[15], rowY + i * constTable[19],
                    this.width - constTable[27], constTable[28]);
            // The selected row is first drawn like the others, then filled again in normalColor
            // with its own outline color.
            if (i == this.selectedIndex) {
                g.setColor(HudRenderer.normalColor);
                g.fillRect(this.originX + constTable[15], rowY + i * constTable[19],
                        this.width - constTable[27], constTable[28]);
                g.setColor(constTable[30]);
                g.drawRect(this.originX + constTable[15], rowY + i * constTable[19],
                        this.width - constTable[27], constTable[28]);
            }
            BitmapFont.FONT_LARGE.drawString(g, items[i],
                    this.originX + this.width / constTable[1],
                    rowY + i * constTable[19] + constTable[31], constTable[1]);
            i++;
        }
        super.render(g);
        HudRenderer.drawItemSlots(g, itemLeft, itemRight, itemDown);
    }

    @Override
    public final void handleKeys() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (MainCanvas.keyTapped[constTable[1]] || MainCanvas.keyTapped[constTable[5]]
                || MainCanvas.keyTapped[constTable[4]] || MainCanvas.keyTapped[constTable[31]]) {
            // Any of four tapped keys sets the row: from 0 it goes to constTable[6], from any
            // other row it goes to constTable[2].
            this.selectedIndex = (this.selectedIndex == 0) ? constTable[6] : constTable[2];
        }
        if (MainCanvas.pointerDown
                && MainCanvas.isPointerInRect(this.originX + constTable[15],
                        this.offsetY + constTable[33],
                        this.width - constTable[15], constTable[34])) {
            if (MainCanvas.dragging) {
                // Integer division of the pointer's offset below the area top by the row step
                // gives the row. With a step of 20, an offset of 45 gives row 2.
                this.selectedIndex = (MainCanvas.pointerY
                        - (this.offsetY + constTable[33])) / constTable[19];
            }
            // Each press inside the area fires the same action id as the right-hand button,
            // whether or not it was a drag.
            notify(constTable[16], null);
        }
        super.handleKeys();
        // Taps are cleared after the superclass has read them, so each tap counts for only one
        // call.
        MainCanvas.clearKeyTapped();
    }

    private static String decodeString(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // The last two bytes hold a 16-bit big-endian checksum, and the rest is payload.
        int payloadLength = bytes.length - 2;
        byte[] payload = new byte[payloadLength];
        byte[] key = {};
        for (int i = 0; i < payloadLength; i++) {
            int v = bytes[i] & 0xFF;
            // Each payload byte is XORed with a position-based value and with a key byte, then has
            // another key byte subtracted, and is kept to 8 bits.
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            v -= key[i & 0xF] & 0xFF;
            payload[i] = (byte) (v & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            // A rolling hash times 31, kept to 16 bits. For payload bytes 1 and 2, it gives 1 * 31
            // + 2 = 33.
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        int storedChecksum = ((bytes[payloadLength] & 0xFF) << 8)
                | (bytes[payloadLength + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of an exception.
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
