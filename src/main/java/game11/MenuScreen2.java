/*
 * Shows a menu with a title box and a list of labelled rows, laid out from the screen size and an
 * integer table built from decoded text when the class loads. enter() picks the level, reseeds
 * Collision.randomValue, sets scrolling, sizes the box, positions it and creates two buttons.
 * reset() advances and wraps the shared World.scrollX, render() draws the rows with the selected
 * one highlighted, and checkKeys() changes the selection. Event 1000 wipes stored records,
 * rebuilds the screens and saves.
 */
package game11;

public final class MenuScreen2
extends GameScreen
implements EventListener {
    /**
     * Row index that render() highlights; checkKeys() sets it from keys or the pointer.
     */
    private int selectedIndex;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private static String encodedTable;
    private static int[] numbers;
    /**
     * Record-store key used by saveSetting, decoded in initStrings.
     */
    private static String storeKey;
    private static int sentinel;

    public MenuScreen2() {
        this.selectedIndex = numbers[0];
    }

    static {
        // initStrings must run before initNumbers10 because the table is built from encodedTable,
        // and both finish before any constructor reads numbers[0].
        MenuScreen2.initStrings();
        MenuScreen2.initNumbers10();
    }

    @Override
    public final void enter() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        World.viewHeight = GameCanvas.screenHeight;
        // The level choice reads the old Collision.randomValue, which is replaced a few lines
        // later, so this order uses the previous value.
        if (GameCanvas.levelId == numbers[1]) {
            GameCanvas.setLevel(numbers[2]);
        } else {
            GameCanvas.setLevel(Collision.randomValue);
        }
        super.enter();
        if (World.pendingScreen != null) {
            World.pendingScreen = null;
        }
        // currentTimeMillis % 9 yields 0 to 8, and a result equal to numbers[3] or numbers[4] is
        // replaced by numbers[5].
        if ((Collision.randomValue = (byte)((int)(System.currentTimeMillis() % 9L))) == numbers[3] || Collision.randomValue == numbers[4]) {
            Collision.randomValue = (byte)numbers[5];
        }
        World.setScrollEnabled(numbers[6] != 0);
        World.scrollX = numbers[7];
        this.width = numbers[8];
        this.height = numbers[9];
        // A different box size is used when the screen width matches one entry or the height is at
        // or below another.
        if (GameCanvas.screenWidth == numbers[10] || GameCanvas.screenHeight <= numbers[11]) {
            this.width = numbers[12];
            this.height = numbers[13];
        }
        // Screen and box sizes are each divided by numbers[1] and truncated separately before
        // subtracting, with the same rule on both axes.
        this.offsetX = GameCanvas.screenWidth / numbers[1] - this.width / numbers[1];
        this.offsetY = GameCanvas.screenHeight / numbers[1] - this.height / numbers[1];
        if (GameCanvas.screenHeight <= numbers[14]) {
            this.offsetY -= numbers[15];
        }
        // On touch screens the right button has no label. Its presses reach this screen's onEvent
        // with code numbers[16], while the left button reports to GameCanvas.instance.
        String string = GameCanvas.touchEnabled ? "" : StringTable.rightKeyLabel;
        this.rightItem = new Button(string, this, numbers[16], null);
        this.leftItem = new Button(StringTable.leftKeyLabel, GameCanvas.instance, numbers[17], null);
        // Selection starts at numbers[0], or at numbers[2] when there is no touch input.
        this.selectedIndex = numbers[0];
        if (!GameCanvas.touchEnabled) {
            this.selectedIndex = numbers[2];
        }
        // Only wide touch screens move both buttons onto one row near the bottom, one on each side
        // of the centre.
        if (GameCanvas.touchEnabled && GameCanvas.screenWidth >= numbers[18]) {
            this.rightItem.x = GameCanvas.screenWidth / numbers[1] - numbers[19];
            this.leftItem.x = GameCanvas.screenWidth / numbers[1] + numbers[20];
            this.leftItem.y = GameCanvas.screenHeight - numbers[21];
            this.rightItem.y = GameCanvas.screenHeight - numbers[21];
        }
    }

    public static void saveSetting(int value) {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        RMS.saveInt(storeKey, value);
    }

    @Override
    public final void onEvent(int event, Object data) {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        // Only event code 1000 is acted on, and any other code does nothing here.
        switch (event) {
            case 1000: {
                GameCanvas.activeDialog = null;
                // Records are cleared before the screens are rebuilt, and the save runs last, so
                // it writes state created after the wipe.
                RMS.clearAll();
                GameCanvas.initScreens();
                ChapterMenu.chooseLevel(numbers[2]);
                GameCanvas.saveManager.save();
            }
        }
    }

    @Override
    public final void reset() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        // Each call adds numbers[6] to the shared scroll position. Once it passes
        // screenWidth*numbers[32]+numbers[7] it snaps back to numbers[7], so the scroll repeats in
        // a loop.
        World.scrollX += numbers[6];
        if (World.scrollX > GameCanvas.screenWidth * numbers[32] + numbers[7]) {
            World.scrollX = numbers[7];
        }
        super.reset();
    }

    /**
     * Uses the same scheme as Cursor.decodeString: the last two bytes are a big-endian checksum of
     * the unmixed bytes, and a mismatch or bad UTF-8 gives an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            data[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF));
        }
        int cs = 0;
        int j = 0;
        while (j < len) {
            cs = cs * 31 + (data[j] & 0xFF) & 0xFFFF;
            ++j;
        }
        int stored = (encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF;
        if (cs != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        g.setColor(numbers[2]);
        g.fillRect(numbers[2], numbers[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.paintBackground(g);
        MenuRenderer.drawSelectedBox(this.offsetX, this.offsetY, this.width, this.height, g);
        g.setColor(MenuRenderer.borderWidth);
        // The title frame is centred on halfWidth using the title's width in the outline font,
        // widened by numbers[24] and shifted left by numbers[22]. The outline and the fill share
        // the same rectangle and corner radius.
        g.drawRoundRect(GameCanvas.halfWidth - BitmapFont.fontOutline.stringWidth(StringTable.menuTitle) / numbers[1] - numbers[22], this.offsetY + numbers[23], BitmapFont.fontOutline.stringWidth(StringTable.menuTitle) + numbers[24], numbers[25], numbers[4], numbers[4]);
        g.setColor(MenuRenderer.textColor);
        g.fillRoundRect(GameCanvas.halfWidth - BitmapFont.fontOutline.stringWidth(StringTable.menuTitle) / numbers[1] - numbers[22], this.offsetY + numbers[23], BitmapFont.fontOutline.stringWidth(StringTable.menuTitle) + numbers[24], numbers[25], numbers[4], numbers[4]);
        BitmapFont.fontOutline.drawString(g, StringTable.menuTitle, GameCanvas.halfWidth, this.offsetY + numbers[22], numbers[1]);
        String[] items = StringTable.menuItems;
        // Rows start at offsetY+numbers[26] and are spaced numbers[19] apart, the same pitch
        // checkKeys divides by to map the pointer to a row.
        int startY = this.offsetY + numbers[26];
        int i = numbers[2];
        while (i < items.length) {
            g.setColor(MenuRenderer.borderWidth);
            g.fillRect(this.offsetX + numbers[15], startY + i * numbers[19], this.width - numbers[27], numbers[28]);
            g.setColor(numbers[29]);
            g.drawRect(this.offsetX + numbers[15], startY + i * numbers[19], this.width - numbers[27], numbers[28]);
            // The selected row is painted again over its plain version, in the text colour with a
            // different border.
            if (i == this.selectedIndex) {
                g.setColor(MenuRenderer.textColor);
                g.fillRect(this.offsetX + numbers[15], startY + i * numbers[19], this.width - numbers[27], numbers[28]);
                g.setColor(numbers[30]);
                g.drawRect(this.offsetX + numbers[15], startY + i * numbers[19], this.width - numbers[27], numbers[28]);
            }
            BitmapFont.fontFooter.drawString(g, items[i], this.offsetX + this.width / numbers[1], startY + i * numbers[19] + numbers[31], numbers[1]);
            ++i;
        }
        super.render(g);
        MenuRenderer.drawMenuItems(g, this.centerItem, this.rightItem, this.leftItem);
    }

    @Override
    public final void checkKeys() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        // Any of four key indexes changes the selection: from 0 it becomes numbers[6], and from
        // any other value it becomes numbers[2].
        if (GameCanvas.keyDown[numbers[1]] || GameCanvas.keyDown[numbers[5]] || GameCanvas.keyDown[numbers[4]] || GameCanvas.keyDown[numbers[31]]) {
            this.selectedIndex = this.selectedIndex == 0 ? numbers[6] : numbers[2];
        }
        if (GameCanvas.pointerHeld && GameCanvas.isPointerInRect(this.offsetX + numbers[15], this.offsetY + numbers[33], this.width - numbers[15], numbers[34])) {
            if (GameCanvas.moved) {
                // The row is the pointer's distance below the hit area's top divided by the row
                // pitch, so a distance of 45 with a pitch of 20 gives row 2 through integer
                // division.
                this.selectedIndex = (GameCanvas.pointerY - (this.offsetY + numbers[33])) / numbers[19];
            }
            // A press inside the list sends the same event code as the right button.
            this.onEvent(numbers[16], null);
        }
        super.checkKeys();
        // Key states are cleared after handling so each press is acted on once.
        GameCanvas.clearKeyStates();
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        storeKey = MenuScreen2.decodeString(new byte[]{});
        encodedTable = MenuScreen2.decodeString(new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
    }

    private static void initNumbers10() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each group of four chars forms one int, high char first, and a length not divisible
            // by four drops the remainder.
            MenuScreen2.numbers[i] = s.charAt(i * 4) << '\u0018' | s.charAt(i * 4 + 1) << '\u0010' | s.charAt(i * 4 + 2) << '\b' | s.charAt(i * 4 + 3);
        }
    }
}
