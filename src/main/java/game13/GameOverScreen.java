/*
 * Game-over menu screen. activate picks the screen id, rolls a new phase from the clock, and sizes
 * and centres a box, using a smaller size on some screens. It also creates the two image items.
 * handleKeys changes the selection from key flags or pointer drags and raises an event. render
 * draws the background layers, a titled banner and the option rows with a highlight. When dispatch
 * receives event 1000, it deletes RMS resources, saves the chosen value under a record store name
 * and exits the process. onResume scrolls the world offset with wrap-around. The static data is
 * decoded before any instance exists, because the field initializer reads numbers[0].
 */
package game13;

public final class GameOverScreen extends GameScreen2 implements EventListener {
    /**
     * Taken from the table when the screen is constructed, and set again in activate.
     */
    private int selectedIndex = GameOverScreen.numbers[0];
    private int itemWidth;
    private int itemHeight;
    private int originX;
    private int originY;

    private static String bgImagePath;
    private static String frameImagePath;
    private static String titleText;
    private static String option0;
    private static String option1;
    private static String option2;
    private static String defaultText;
    private static String recordStoreName;

    private static int opaqueGuard;

    @Override
    public final void activate() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        World.viewHeight = GameScreen.screenHeight;
        // The old GameState.phase serves as the screen id here, and it is replaced by a new value
        // just below.
        if (GameScreen.screenId == numbers[1]) {
            GameScreen.setScreen(numbers[2]);
        } else {
            GameScreen.setScreen(GameState.phase);
        }
        super.activate();
        if (World.pendingBackdrop != null) {
            World.pendingBackdrop = null;
        }
        // pseudo-random phase; two values are replaced by a fixed one
        GameState.phase = (byte) (System.currentTimeMillis() % 9L);
        // The clock reading is non-negative, so phase lies in 0..8 before this check; for example,
        // 1000 ms gives 1000 % 9 = 1.
        if (GameState.phase == numbers[3] || GameState.phase == numbers[4]) {
            GameState.phase = (byte) numbers[5];
        }
        World.setAnimated(numbers[6] != 0);
        World.scrollOffset = numbers[7];
        this.itemWidth = numbers[8];
        this.itemHeight = numbers[9];
        // The alternate box size applies when the width equals one table value or the height is at
        // most another.
        if (GameScreen.screenWidth == numbers[10] || GameScreen.screenHeight <= numbers[11]) {
            this.itemWidth = numbers[12];
            this.itemHeight = numbers[13];
        }
        // Screen size and item size are each divided by numbers[1] separately, rounding down. With
        // a divisor of 2, a 240-wide screen and a 200-wide box give 120 - 100 = 20.
        this.originX = GameScreen.screenWidth / numbers[1] - this.itemWidth / numbers[1];
        this.originY = GameScreen.screenHeight / numbers[1] - this.itemHeight / numbers[1];
        if (GameScreen.screenHeight <= numbers[14]) {
            this.originY -= numbers[15];
        }
        // These become primaryUnit and targetUnit, which render passes to MenuPainter.drawSlots
        // together with secondaryUnit.
        this.primaryUnit = new UiItem(bgImagePath, GameScreen.instance, numbers[16], null);
        this.targetUnit = new UiItem(frameImagePath, GameScreen.instance, numbers[17], null);
        this.selectedIndex = numbers[0];
        // Without touch input, the selection starts at numbers[2] instead of numbers[0].
        if (!GameScreen.touchEnabled) {
            this.selectedIndex = numbers[2];
        }
    }

    @Override
    public final void handleKeys() {
        if (opaqueGuard != opaqueGuard) {
        }
        int[] choices = new int[numbers[6]];
        choices[numbers[2]] = numbers[2];
        int optionCount = choices.length;
        // Any of the four checked key flags resets the selection to numbers[2].
        if (GameScreen.keyPressedFlags[numbers[1]] || GameScreen.keyPressedFlags[numbers[5]] || GameScreen.keyPressedFlags[numbers[4]] || GameScreen.keyPressedFlags[numbers[28]]) {
            int prev = this.selectedIndex;
            this.selectedIndex = numbers[2];
        }
        if (GameScreen.pointerHeld && GameScreen.pointerMoved) {
            // relY is measured from the top of the option rows at originY + numbers[29]. Since
            // relY must be below numbers[30], the integer division always yields 0.
            int relY = GameScreen.pointerY - (this.originY + numbers[29]);
            if (relY >= 0 && relY < numbers[30]) {
                this.selectedIndex = relY / numbers[30];
                this.dispatch(numbers[31], null);
            }
        }
        // The superclass handles keys after this screen has updated selectedIndex.
        super.handleKeys();
    }


    // ------------------------------------------------------------------
    private static int[] numbers;

    static {
        // initIntArray reads numberSource, which is set last in initStringArray, so this order is
        // required.
        initStringArray();
        initIntArray();
    }

    // each int is packed as four chars of the number source
    private static void initIntArray() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        String encoded = numberSource;
        int intCount = encoded.length() / 4;
        numbers = new int[intCount];
        for (int idx = 0; idx < intCount; ++idx) {
            // Packed as in the other tables: four unmasked chars are shifted by 24, 16, 8 and 0
            // and then ORed together.
            numbers[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt(idx * 4 + 1) << 16) | (encoded.charAt(idx * 4 + 2) << 8) | encoded.charAt(idx * 4 + 3);
        }
    }

    private static String numberSource;

    private static void initStringArray() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        bgImagePath = decode(new byte[] {});
        frameImagePath = decode(new byte[] {});
        titleText = decode(new byte[] { -127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68 });
        option0 = decode(new byte[] {});
        option1 = decode(new byte[] {});
        option2 = decode(new byte[] {});
        defaultText = decode(new byte[] {});
        recordStoreName = decode(new byte[] {});
        numberSource = decode(new byte[] {});
    }

    private static String decode(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; ++idx) {
            // The byte is XORed with the low byte of idx*13 and the key byte at (idx*7+3)&15, then
            // the key byte at idx&15 is subtracted, mod 256.
            plain[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; ++idx) {
            // The hash is (checksum*31 + byte) mod 65536, compared below with the big-endian value
            // in the final two bytes.
            checksum = checksum * 31 + (plain[idx] & 0xff) & 0xffff;
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        graphics.setColor(numbers[2]);
        // The clip covers the whole screen, so the layers and the box are drawn unclipped.
        graphics.setClip(numbers[2], numbers[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintLayers(graphics);
        MenuPainter.drawBox(this.originX, this.originY, this.itemWidth, this.itemHeight, graphics);
        String title = titleText;
        graphics.setColor(MenuPainter.borderColor);
        // The banner is the title width plus numbers[20], placed left of centerX by half the title
        // width plus numbers[18]. The same rectangle is filled in the border colour and then
        // outlined in the shadow colour.
        graphics.fillRoundRect(GameScreen.centerX - BitmapFont.symbolFont.getStringWidth(title) / numbers[1] - numbers[18], this.originY + numbers[19],
                BitmapFont.symbolFont.getStringWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
        graphics.setColor(MenuPainter.shadowColor);
        graphics.drawRoundRect(GameScreen.centerX - BitmapFont.symbolFont.getStringWidth(title) / numbers[1] - numbers[18], this.originY + numbers[19],
                BitmapFont.symbolFont.getStringWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
        BitmapFont.symbolFont.drawString(graphics, title, GameScreen.centerX, this.originY + numbers[18], numbers[1]);
        // Room for numbers[22] labels, with the three options placed at indices numbers[2],
        // numbers[6] and numbers[1].
        String[] labels = new String[numbers[22]]; labels[numbers[2]] = option0; labels[numbers[6]] = option1; labels[numbers[1]] = option2;
        String[] labels1 = labels;
        int[] choices = new int[numbers[6]];
        choices[numbers[2]] = numbers[2];
        int ny = this.originY + numbers[23];
        for (int index = numbers[2]; index < choices.length; ++index) {
            // An index from choices that falls outside labels1 shows defaultText instead of
            // throwing.
            String label = choices[numbers[2]] >= 0 && choices[numbers[2]] < labels1.length ? labels1[choices[numbers[2]]] : defaultText;
            graphics.setColor(MenuPainter.borderColor);
            // Each row is clipped to the box interior, inset by numbers[15] and narrowed by
            // numbers[24], then filled with numbers[26].
            graphics.setClip(this.originX + numbers[15], ny, this.itemWidth - numbers[24], numbers[25]);
            graphics.setColor(numbers[26]);
            graphics.fillRect(this.originX + numbers[15], ny, this.itemWidth - numbers[24], numbers[25]);
            // Only when selectedIndex is 0 is the row overpainted with numbers[27] as the
            // highlight.
            if (this.selectedIndex == 0) {
                graphics.setColor(MenuPainter.shadowColor);
                graphics.setClip(this.originX + numbers[15], ny, this.itemWidth - numbers[24], numbers[25]);
                graphics.setColor(numbers[27]);
                graphics.fillRect(this.originX + numbers[15], ny, this.itemWidth - numbers[24], numbers[25]);
            }
            BitmapFont.digitFont.drawString(graphics, label, this.originX + this.itemWidth / numbers[1], ny + numbers[28], numbers[1]);
        }
        super.render(graphics);
        // The slots are drawn after super.render, so they appear above everything else.
        MenuPainter.drawSlots(graphics, this.primaryUnit, this.secondaryUnit, this.targetUnit);
    }

    @Override
    public final void dispatch(int eventCode, Object param) {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        switch (eventCode) {
            case 1000: {
                int[] choices = new int[numbers[6]];
                choices[numbers[2]] = numbers[2];
                // The selection must index into choices, and otherwise the event does nothing.
                if (this.selectedIndex >= 0 && this.selectedIndex < choices.length) {
                    int choice = choices[this.selectedIndex];
                    GameScreen.activeDialog = null;
                    // Resources are deleted before the choice is saved, and System.exit follows at
                    // once, so nothing after the save runs.
                    RMS.deleteAllResInNso();
                    RMS.save(recordStoreName, choice);
                    System.exit(numbers[0]);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        if (opaqueGuard != opaqueGuard) {
        }
        // The offset advances by numbers[6] on each resume and returns to numbers[7] once it
        // passes screenWidth*numbers[22] + numbers[7].
        World.scrollOffset += numbers[6];
        if (World.scrollOffset > GameScreen.screenWidth * numbers[22] + numbers[7]) {
            World.scrollOffset = numbers[7];
        }
        super.onResume();
    }
}
