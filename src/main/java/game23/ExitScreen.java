/*
 * Shows an exit prompt over the game scene and, once its option is confirmed, stores a value under
 * a record name and ends the process. Text and every layout number come from static tables filled
 * once when the class loads. Strings are set first because the number table is unpacked from one
 * of them. enter() must run before render() or input handling, since it sizes and places the box,
 * creates the two action buttons and resets the selection. After that render(), checkTouchInput()
 * and onEvent() share selectedIndex: input chooses the row, render highlights it and event 1000
 * acts on it.
 */
package game23;

public final class ExitScreen extends PlayScreen implements Callback {
    private static String tertiaryButtonText;
    private static String secondaryButtonText;
    /**
     * Top-left corner of the dialog box, computed in enter() from the screen size and
     * itemWidth/itemHeight.
     */
    private int originX;
    private int originY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Row under the cursor. render() highlights only when this is 0, and onEvent() uses it as an
     * index into its placement array, doing nothing when it is out of range.
     */
    private int selectedIndex;
    private static String recordName;
    private static String titleText;
    private static String firstOption;
    private static String secondOption;
    private static String thirdOption;
    private static String fallbackOption;
    private static String encodedNumbers;
    private static int[] numberTable5;

    private static int guardFlag;

    static {
        // Order matters: initNumberTable() reads encodedNumbers, which initStrings() sets.
        initStrings();
        initNumberTable();
    }

    public ExitScreen() {
        // enter() assigns the selection again, so this value only matters before the screen is
        // entered.
        this.selectedIndex = numberTable5[0];
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        graphics.setColor(numberTable5[2]);
        // The clip is reset to the whole screen before the scene layers are painted, because the
        // row loop below narrows it to each row.
        graphics.setClip(numberTable5[2], numberTable5[2], GameState.screenWidth, GameState.screenHeight);
        GameState.paintLayers(graphics);
        MenuRenderer.drawBox(this.originX, this.originY, this.itemWidth, this.itemHeight, graphics);

        String label;
        label = titleText;
        graphics.setColor(MenuRenderer.shadowColor);
        // The title plate's left edge is halfWidth less the title width over table entry 1, less a
        // margin, and its width adds a padding. The same rectangle is filled in the shadow colour,
        // then outlined in the normal colour.
        graphics.fillRoundRect(GameState.halfWidth - BitmapFont.iconFont.stringWidth(label) / numberTable5[1] - numberTable5[18], this.originY + numberTable5[19], BitmapFont.iconFont.stringWidth(label) + numberTable5[20],
                numberTable5[21], numberTable5[4], numberTable5[4]);
        graphics.setColor(MenuRenderer.normalColor);
        graphics.drawRoundRect(GameState.halfWidth - BitmapFont.iconFont.stringWidth(label) / numberTable5[1] - numberTable5[18], this.originY + numberTable5[19], BitmapFont.iconFont.stringWidth(label) + numberTable5[20],
                numberTable5[21], numberTable5[4], numberTable5[4]);
        BitmapFont.iconFont.drawString(graphics, label, GameState.halfWidth, this.originY + numberTable5[18], numberTable5[1]);

        final String[] options = new String[numberTable5[22]];
        options[numberTable5[2]] = firstOption;
        options[numberTable5[6]] = secondOption;
        options[numberTable5[1]] = thirdOption;
        String[] optionList = options;
        final int[] indexes = new int[numberTable5[6]];
        indexes[numberTable5[2]] = numberTable5[2];
        int[] indexList = indexes;

        int y = this.originY + numberTable5[23];
        for (int i = numberTable5[2]; i < indexList.length; i++) {
            // The label comes from the first slot of indexList looked up in optionList. An index
            // that is negative or past the array shows fallbackOption instead of throwing.
            String text = (indexList[numberTable5[2]] >= 0 && indexList[numberTable5[2]] < optionList.length)
                    ? optionList[indexList[numberTable5[2]]]
                    : fallbackOption;

            graphics.setColor(MenuRenderer.shadowColor);
            // The row is clipped to the box width less an inset, starting at the inset used on the
            // left, then filled. A selected row is filled again on top in a second colour.
            graphics.setClip(this.originX + numberTable5[15], y, this.itemWidth - numberTable5[24], numberTable5[25]);

            graphics.setColor(numberTable5[26]);
            graphics.fillRect(this.originX + numberTable5[15], y, this.itemWidth - numberTable5[24], numberTable5[25]);

            if (this.selectedIndex == 0) {
                graphics.setColor(MenuRenderer.normalColor);
                graphics.setClip(this.originX + numberTable5[15], y, this.itemWidth - numberTable5[24], numberTable5[25]);
                graphics.setColor(numberTable5[27]);
                graphics.fillRect(this.originX + numberTable5[15], y, this.itemWidth - numberTable5[24], numberTable5[25]);
            }

            // The label's x is the box's left edge plus half its width over table entry 1, using
            // the same anchor value as the title.
            BitmapFont.buttonFont.drawString(graphics, text, this.originX + this.itemWidth / numberTable5[1], y + numberTable5[28], numberTable5[1]);
        }
        // The parent render and the item icons run after the dialog, so whatever they paint
        // appears over it.
        super.render(graphics);
        MenuRenderer.drawItemIcons(graphics, tertiaryTarget, primaryTarget, secondaryTarget);
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(final byte[] data) {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // The last two bytes of data hold a big-endian 16-bit check value, so only the first
        // length minus two bytes are payload. Fewer than two bytes gives a negative length and
        // throws NegativeArraySizeException.
        final int dataLen = data.length;
        final int len = dataLen - 2;
        final int mask = 0xFF;
        final byte[] decoded = new byte[len];
        byte[] keyData = new byte[]{};

        // Each payload byte is XORed with the low byte of i*13, then with key byte ((i*7)+3)&0xF,
        // then has key byte i&0xF subtracted, wrapping to 0..255. For i = 1 the key indexes are 10
        // and 1.
        for (int i = 0; i < len; i++) {
            int step1 = data[i] & 0xFF;

            int k1 = (i * 13);
            int k1Bits = k1 & mask;
            step1 = step1 ^ k1Bits;

            int k2Index = ((i * 7) + 3) & 0xF;
            int k2Bits = keyData[k2Index] & mask;
            step1 = step1 ^ k2Bits;

            int k3Index = i & 0xF;
            int k3Bits = keyData[k3Index] & mask;
            int result = step1 - k3Bits;

            result = result & 0xFF;
            decoded[i] = (byte) result;
        }

        // The check value is built as hash*31 plus each byte, kept to 16 bits at every step. Bytes
        // {1, 2} give 1 then 33, which matches trailing bytes 0x00 0x21.
        int hash = 0;

        for (int i = 0; i < len; i++) {
            int b = decoded[i] & 0xFF;
            hash = (hash * 31) + b;
            hash = hash & 0xFFFF;
        }

        int storedHashHigh = (data[len] & 0xFF);
        int storedHash = storedHashHigh;
        storedHash = storedHash << 8;

        int storedHashLow = (data[len + 1] & 0xFF);

        storedHash = storedHash | storedHashLow;

        // A mismatched check value or a failed UTF-8 conversion both yield an empty string rather
        // than an exception.
        if (hash != storedHash) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumberTable() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // Integer division by 4 drops any trailing chars that do not fill a group.
        final String s = encodedNumbers;
        final int len = s.length() / 4;
        numberTable5 = new int[len];

        int i = 0;

        while (i < len) {
            int idx1 = (i * 4);

            // Four chars combine big-endian into one int; chars 0, 0, 1, 2 give 0x00000102 = 258.
            int val1 = s.charAt(idx1) << 24;
            int val2 = s.charAt(idx1 + 1) << 16;
            int val3 = s.charAt(idx1 + 2) << 8;
            int val4 = s.charAt(idx1 + 3);

            val1 = val1 | val2;
            val1 = val1 | val3;
            val1 = val1 | val4;
            numberTable5[i] = val1;

            i = i + 1;
        }
    }

    @Override
    public final void enter() {

        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        World.viewHeight = GameState.screenHeight;

        // When the current scene id equals table entry 1 the scene switches to entry 2. Otherwise
        // the seed left by the previous entry picks the scene, before the parent enter() runs.
        if (GameState.sceneId == numberTable5[1]) {
            GameState.setScene(numberTable5[2]);
        } else {
            byte seed = Map.randomSeed;
            GameState.setScene(seed);
        }

        super.enter();

        if (World.pending != null) {
            World.pending = null;
        }

        // The new seed is the clock's milliseconds modulo 9, so 0..8. Two table values are
        // replaced by a third, so those seeds never stay in Map.randomSeed.
        long millis = System.currentTimeMillis();
        int tempRand = (int)(millis % 9L);

        Map.randomSeed = (byte) tempRand;

        if (Map.randomSeed == numberTable5[3] || Map.randomSeed == numberTable5[4]) {
            int swap = numberTable5[5];
            Map.randomSeed = (byte) swap;
        }

        boolean useFlag = (numberTable5[6] != 0);
        World.setFlag(useFlag);

        int ticks = numberTable5[7];
        World.tickCounter = ticks;

        // This is the default box size. It is replaced by the compact size when the width equals
        // one table value or the height is at or below another.
        int iWidth = numberTable5[8];
        this.itemWidth = iWidth;

        int iHeight = numberTable5[9];
        this.itemHeight = iHeight;

        if (GameState.screenWidth == numberTable5[10] || GameState.screenHeight <= numberTable5[11]) {
            int wSmall = numberTable5[12];
            this.itemWidth = wSmall;

            int hSmall = numberTable5[13];
            this.itemHeight = hSmall;
        }

        // The origin is screen size over table entry 1 minus box size over the same entry. Each
        // term uses integer division, so odd sizes round down separately.
        int xCalc = GameState.screenWidth / numberTable5[1] - this.itemWidth / numberTable5[1];
        this.originX = xCalc;

        int yCalc = GameState.screenHeight / numberTable5[1] - this.itemHeight / numberTable5[1];
        this.originY = yCalc;

        // Short screens move the box up by the value render() also uses as the row inset.
        if (GameState.screenHeight <= numberTable5[14]) {
            yCalc = yCalc - numberTable5[15];
            this.originY = yCalc;
        }
        // Both buttons are rebuilt on every entry, replacing earlier instances. render() passes
        // them to drawItemIcons together with primaryTarget.
        this.tertiaryTarget = new ActionButton(tertiaryButtonText, GameState.instance, numberTable5[16], null);
        this.secondaryTarget = new ActionButton(secondaryButtonText, GameState.instance, numberTable5[17], null);

        // Without touch mode the selection is replaced by table entry 2, the same value render()
        // and onEvent() use as the row index.
        this.selectedIndex = numberTable5[0];
        if (!GameState.touchMode) {
            this.selectedIndex = numberTable5[2];
        }
    }

    @Override
    public final void onEvent(final int event, final Object source) {

        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // Only event 1000 is handled; it confirms the current selection.
        switch (event) {
            case 1000: {
                final int[] satValues = new int[numberTable5[6]];
                satValues[numberTable5[2]] = numberTable5[2];

                int[] placements = satValues;

                // The selection must index the placement array, otherwise the event is ignored and
                // the screen stays open.
                if (this.selectedIndex >= 0 && this.selectedIndex < placements.length) {
                    int selected = placements[this.selectedIndex];

                    // The cache is dropped and stored resources are deleted before the chosen
                    // value is saved under recordName. System.exit then ends the process, so
                    // nothing after it runs.
                    GameState.cache = null;
                    RMS.deleteAllResInNso();
                    RMS.saveInt(recordName, selected);
                    System.exit(numberTable5[0]);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // Every string is decoded once here, and encodedNumbers must be set before
        // initNumberTable() reads it.
        ExitScreen.tertiaryButtonText = decodeString(new byte[]{});
        ExitScreen.secondaryButtonText = decodeString(new byte[]{});
        ExitScreen.titleText = decodeString(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        ExitScreen.firstOption = decodeString(new byte[]{});
        ExitScreen.secondOption = decodeString(new byte[]{});
        ExitScreen.thirdOption = decodeString(new byte[]{});
        ExitScreen.fallbackOption = decodeString(new byte[]{});
        ExitScreen.recordName = decodeString(new byte[]{});
        ExitScreen.encodedNumbers = decodeString(new byte[]{});
    }

    @Override
    public final void onPause() {

        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // Advances the tick counter and wraps it back to the base value once it passes the base
        // plus screenWidth times table entry 22. This happens before the parent pause runs.
        int frameDelta = numberTable5[6];
        World.tickCounter += frameDelta;

        int maxTime = numberTable5[7];
        int limit = GameState.screenWidth * numberTable5[22];
        int threshold = maxTime + limit;

        if (World.tickCounter > threshold) {
            int baseTicks = numberTable5[7];
            World.tickCounter = baseTicks;
        }

        super.onPause();
    }

    @Override
    public final void checkTouchInput() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        final int[] indexSource = new int[numberTable5[6]];
        indexSource[numberTable5[2]] = numberTable5[2];
        int totalCount = indexSource.length;

        // Any of four fired keys resets the selection to the row value in table entry 2.
        boolean keyActivated = GameState.keyFired[numberTable5[1]]
                || GameState.keyFired[numberTable5[5]]
                || GameState.keyFired[numberTable5[4]]
                || GameState.keyFired[numberTable5[28]];

        if (keyActivated) {
            int previousIndex = this.selectedIndex;
            this.selectedIndex = numberTable5[2];
        }

        // A held, moving pointer is mapped to a row by its distance below the list top divided by
        // the block height. Only a y inside the first block counts, so the result is always 0, and
        // the table's event code is fired at once.
        if (GameState.pointerHeld && GameState.pointerMoved) {
            int relativeY = GameState.pointerY - (this.originY + numberTable5[29]);

            if (relativeY >= 0) {
                int blockHeight = numberTable5[30];
                if (relativeY < blockHeight) {
                    this.selectedIndex = relativeY / numberTable5[30];
                    this.onEvent(numberTable5[31], null);
                }
            }
        }

        super.checkTouchInput();
    }
}
