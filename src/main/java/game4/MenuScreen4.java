/*
 * Menu scene drawn over the running level. enter loads a level and picks the next random level id,
 * then sizes and centres a bordered box and creates two slot widgets. render paints the level, the
 * box, a titled pill and an option row, which is highlighted while selectedIndex is 0. handleInput
 * turns key presses and pointer taps into a selection and can fire an event. handleEvent, for
 * event 1000, clears the overlay, deletes stored resources, saves the chosen value under storeKey
 * and exits the process. onEnter advances the shared World.scrollOffset and wraps it. All sizes,
 * offsets and indices come from intTable, which is built from decoded text when the class loads.
 */
package game4;

public final class MenuScreen4 extends GameScene implements CommandListener2
{
    /**
     * This field initializer reads intTable, which the static initializer has already filled
     * before any instance exists.
     */
    private int selectedIndex = MenuScreen4.intTable[0];
    private static String tertiarySlotText;
    private static String secondarySlotText;
    private static String labelText;
    private static String optionZero;
    private static String optionFirst;
    private static String optionSecond;
    private static String fallbackText;
    private static String storeKey;
    private int width;
    private int height;
    private int originX3;
    private int originY;
    private static int[] intTable;
    private static String intTableStr;
    
    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(MenuScreen4.intTable[2]);
        // The clip is reset to the full screen before the level is painted, so an earlier row clip
        // cannot cut off the background.
        scaledGraphics.setClip(MenuScreen4.intTable[2], MenuScreen4.intTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintLevel(scaledGraphics);
        MenuRenderer.drawBorderedBox(this.originX3, this.originY, this.width, this.height, scaledGraphics);
        final String labelText2 = MenuScreen4.labelText;
        scaledGraphics.setColor(MenuRenderer.lightColor);
        // The pill's left edge is halfWidth minus the title width divided by intTable[1], minus
        // intTable[18]. Its width is the title width plus intTable[20], and it sits intTable[19]
        // below the box top.
        scaledGraphics.fillRoundRect(GameScreen.halfWidth - BitmapFont.titleFont.measureWidth(labelText2) / MenuScreen4.intTable[1] - MenuScreen4.intTable[18], this.originY + MenuScreen4.intTable[19], BitmapFont.titleFont.measureWidth(labelText2) + MenuScreen4.intTable[20], MenuScreen4.intTable[21], MenuScreen4.intTable[4], MenuScreen4.intTable[4]);
        scaledGraphics.setColor(MenuRenderer.shadowColor);
        // The outline uses exactly the same rectangle as the fill above, so border and background
        // line up.
        scaledGraphics.drawRoundRect(GameScreen.halfWidth - BitmapFont.titleFont.measureWidth(labelText2) / MenuScreen4.intTable[1] - MenuScreen4.intTable[18], this.originY + MenuScreen4.intTable[19], BitmapFont.titleFont.measureWidth(labelText2) + MenuScreen4.intTable[20], MenuScreen4.intTable[21], MenuScreen4.intTable[4], MenuScreen4.intTable[4]);
        BitmapFont.titleFont.drawText(scaledGraphics, labelText2, GameScreen.halfWidth, this.originY + MenuScreen4.intTable[18], MenuScreen4.intTable[1]);
        // Option labels are placed by table-driven indices, and the array length comes from
        // intTable[22].
        final String[] array = new String[MenuScreen4.intTable[22]];
        array[MenuScreen4.intTable[2]] = MenuScreen4.optionZero;
        array[MenuScreen4.intTable[6]] = MenuScreen4.optionFirst;
        array[MenuScreen4.intTable[1]] = MenuScreen4.optionSecond;
        final String[] array2 = array;
        final int[] array3 = new int[MenuScreen4.intTable[6]];
        array3[MenuScreen4.intTable[2]] = MenuScreen4.intTable[2];
        final int[] array4 = array3;
        // n3 is the fixed top of the option row, measured from the box origin.
        final int n3 = this.originY + MenuScreen4.intTable[23];
        for (int i = MenuScreen4.intTable[2]; i < array4.length; ++i) {
            // The chosen option index is bounds-checked against the label array; out of range,
            // fallbackText is drawn instead.
            final String s = (array4[MenuScreen4.intTable[2]] >= 0 && array4[MenuScreen4.intTable[2]] < array2.length) ? array2[array4[MenuScreen4.intTable[2]]] : MenuScreen4.fallbackText;
            scaledGraphics.setColor(MenuRenderer.lightColor);
            scaledGraphics.setClip(this.originX3 + MenuScreen4.intTable[15], n3, this.width - MenuScreen4.intTable[24], MenuScreen4.intTable[25]);
            scaledGraphics.setColor(MenuScreen4.intTable[26]);
            scaledGraphics.fillRect(this.originX3 + MenuScreen4.intTable[15], n3, this.width - MenuScreen4.intTable[24], MenuScreen4.intTable[25]);
            // The highlight fill is painted over the base fill only while selectedIndex is 0.
            if (this.selectedIndex == 0) {
                scaledGraphics.setColor(MenuRenderer.shadowColor);
                scaledGraphics.setClip(this.originX3 + MenuScreen4.intTable[15], n3, this.width - MenuScreen4.intTable[24], MenuScreen4.intTable[25]);
                scaledGraphics.setColor(MenuScreen4.intTable[27]);
                scaledGraphics.fillRect(this.originX3 + MenuScreen4.intTable[15], n3, this.width - MenuScreen4.intTable[24], MenuScreen4.intTable[25]);
            }
            BitmapFont.itemFont.drawText(scaledGraphics, s, this.originX3 + this.width / MenuScreen4.intTable[1], n3 + MenuScreen4.intTable[28], MenuScreen4.intTable[1]);
        }
        // super.render runs after the menu so base-scene content draws on top, and the three slots
        // are drawn last.
        super.render(scaledGraphics);
        MenuRenderer.drawSlots(scaledGraphics, this.tertiarySlot, this.primarySlot, this.secondarySlot);
    }
    
    @Override
    public final void enter() {
        // The viewport height is set before a level loads so the load sees the full screen height.
        World.viewportHeight = GameScreen.screenHeight;
        if (GameScreen.levelIndex == MenuScreen4.intTable[1]) {
            GameScreen.loadLevel(MenuScreen4.intTable[2]);
        }
        else {
            GameScreen.loadLevel(Config.randomLevelId);
        }
        super.enter();
        // The cached world is dropped after super.enter has run.
        if (World.cached != null) {
            World.cached = null;
        }
        // The current time in milliseconds modulo 9 gives 0 to 8; for example, a time of 1000 ms
        // gives 1. The two values listed in intTable[3] and intTable[4] are replaced by
        // intTable[5].
        Config.randomLevelId = (byte)(System.currentTimeMillis() % 9L);
        if (Config.randomLevelId == MenuScreen4.intTable[3] || Config.randomLevelId == MenuScreen4.intTable[4]) {
            Config.randomLevelId = (byte)MenuScreen4.intTable[5];
        }
        World.setEnabled(MenuScreen4.intTable[6] != 0);
        World.scrollOffset = MenuScreen4.intTable[7];
        this.width = MenuScreen4.intTable[8];
        this.height = MenuScreen4.intTable[9];
        // A smaller box is used when the screen width matches intTable[10] or the height is at
        // most intTable[11].
        if (GameScreen.screenWidth == MenuScreen4.intTable[10] || GameScreen.screenHeight <= MenuScreen4.intTable[11]) {
            this.width = MenuScreen4.intTable[12];
            this.height = MenuScreen4.intTable[13];
        }
        // The box is centred by subtracting the scaled box size from the scaled screen size, both
        // divided by intTable[1].
        this.originX3 = GameScreen.screenWidth / MenuScreen4.intTable[1] - this.width / MenuScreen4.intTable[1];
        this.originY = GameScreen.screenHeight / MenuScreen4.intTable[1] - this.height / MenuScreen4.intTable[1];
        // On screens no taller than intTable[14], the box moves up by intTable[15].
        if (GameScreen.screenHeight <= MenuScreen4.intTable[14]) {
            this.originY -= MenuScreen4.intTable[15];
        }
        this.tertiarySlot = new Widget(MenuScreen4.tertiarySlotText, GameScreen.instance, MenuScreen4.intTable[16], null);
        this.secondarySlot = new Widget(MenuScreen4.secondarySlotText, GameScreen.instance, MenuScreen4.intTable[17], null);
        // The selection resets on every entry; without a pointer it starts at intTable[2] so keys
        // have a focused row.
        this.selectedIndex = MenuScreen4.intTable[0];
        if (!GameScreen.hasPointer) {
            this.selectedIndex = MenuScreen4.intTable[2];
        }
    }
    
    @Override
    public final void handleInput() {
        final int[] array = new int[MenuScreen4.intTable[6]];
        array[MenuScreen4.intTable[2]] = MenuScreen4.intTable[2];
        final int length = array.length;
        // Any of the four listed keys moves the selection to intTable[2].
        if (GameScreen.keyPressed[MenuScreen4.intTable[1]] || GameScreen.keyPressed[MenuScreen4.intTable[5]] || GameScreen.keyPressed[MenuScreen4.intTable[4]] || GameScreen.keyPressed[MenuScreen4.intTable[28]]) {
            this.selectedIndex = MenuScreen4.intTable[2];
        }
        if (GameScreen.pointerHeld && GameScreen.releasedFlag) {
            final int n2;
            // n2 is the pointer offset below the row top at originY plus intTable[29], and n is
            // that offset divided by the row height intTable[30]. Because n2 is accepted only in
            // the range [0, intTable[30]), n is 0 whenever the tap is accepted and the row height
            // is positive.
            final int n = (n2 = GameScreen.pointerY - (this.originY + MenuScreen4.intTable[29])) / MenuScreen4.intTable[30];
            if (n2 >= 0 && n2 < MenuScreen4.intTable[30]) {
                this.selectedIndex = n;
                // A tap on the row fires event intTable[31] immediately; handleEvent acts only on
                // event 1000.
                this.handleEvent(MenuScreen4.intTable[31], null);
            }
        }
        super.handleInput();
    }
    
    @Override
    public final void onEnter() {
        // The scroll offset grows by intTable[6] each call. Once it passes screenWidth times
        // intTable[22] plus intTable[7], it wraps back to intTable[7].
        if ((World.scrollOffset += MenuScreen4.intTable[6]) > GameScreen.screenWidth * MenuScreen4.intTable[22] + MenuScreen4.intTable[7]) {
            World.scrollOffset = MenuScreen4.intTable[7];
        }
        super.onEnter();
    }
    
    @Override
    public final void handleEvent(final int n, final Object o) {
        switch (n) {
            case 1000: {
                final int[] array = new int[MenuScreen4.intTable[6]];
                array[MenuScreen4.intTable[2]] = MenuScreen4.intTable[2];
                final int[] array2 = array;
                // The bounds check keeps a table-derived or tapped selection from indexing outside
                // the value array.
                if (this.selectedIndex >= 0 && this.selectedIndex < array2.length) {
                    final int value = array2[this.selectedIndex];
                    GameScreen.overlay = null;
                    // Stored resources are deleted before the value is saved, so the deletion does
                    // not remove the new value; exiting comes last.
                    RMS.deleteAllResInNso();
                    RMS.saveInt(MenuScreen4.storeKey, value);
                    System.exit(MenuScreen4.intTable[0]);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * This uses the same checksum-guarded decoding as above: a mismatch or UTF-8 failure returns
     * an empty string.
     */
    private static String decodeString(final byte[] array) {
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF));
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initIntConstants() {
        final String intTableStr2 = MenuScreen4.intTableStr;
        // The int count is the string length divided by four, so any trailing partial group is
        // dropped.
        MenuScreen4.intTable = new int[intTableStr2.length() / 4];
        for (int i = 0; i < MenuScreen4.intTable.length; ++i) {
            MenuScreen4.intTable[i] = (intTableStr2.charAt(i * 4) << 24 | intTableStr2.charAt(i * 4 + 1) << 16 | intTableStr2.charAt(i * 4 + 2) << 8 | intTableStr2.charAt(i * 4 + 3));
        }
    }
    
    static {
        // initIntConstants reads intTableStr, so initStrings must run first.
        initStrings();
        initIntConstants();
    }
    
    private static void initStrings() {
        MenuScreen4.tertiarySlotText = decodeString(new byte[0]);
        MenuScreen4.secondarySlotText = decodeString(new byte[0]);
        MenuScreen4.labelText = decodeString(new byte[] { -127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68 });
        MenuScreen4.optionZero = decodeString(new byte[0]);
        MenuScreen4.optionFirst = decodeString(new byte[0]);
        MenuScreen4.optionSecond = decodeString(new byte[0]);
        MenuScreen4.fallbackText = decodeString(new byte[0]);
        MenuScreen4.storeKey = decodeString(new byte[0]);
        MenuScreen4.intTableStr = decodeString(new byte[0]);
    }
}
