/*
 * Draws and drives a closing menu scene: a centered panel with a title box and option rows, plus
 * item buttons. enter() must run first, because it sets the level, the panel geometry in
 * left/top/panelWidth/panelHeight, the menu items and the starting selection that render() and
 * checkTurnEnd() read. Held keys or a pointer press inside the row band change the selection, and
 * a pointer hit raises onEvent. Event 1000 clears stored records, saves the selected option id
 * under recordKey and ends the process. Every size, index and coordinate comes from the shared
 * numbers table.
 */
package game15;

public final class GameOverScreen extends GameScene implements Listener {
    private static final String centerButtonLabel;
    private static final String leftButtonLabel;
    private static final String titleText;
    private static final String firstOptionLabel;
    private static final String secondOptionLabel;
    private static final String thirdOptionLabel;
    private static final String fallbackLabel;
    private static final String recordKey;
    private static final String numberData;
    /**
     * Holds the ints unpacked from numberData; array sizes, indexes, colors and pixel offsets in
     * this class are all read from it.
     */
    private static final int[] numbers;
    static {
        centerButtonLabel = decodeString(new byte[]{});
        leftButtonLabel = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        firstOptionLabel = decodeString(new byte[]{});
        secondOptionLabel = decodeString(new byte[]{});
        thirdOptionLabel = decodeString(new byte[]{});
        fallbackLabel = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
        // This must follow the numberData assignment, since static initializers run top to bottom
        // and numberData would still be null otherwise.
        numbers = unpackNumbers(numberData);
    }
    /**
     * These four fields hold the panel rectangle, which enter() fills in; until then they keep
     * Java's default 0.
     */
    private int left;
    private int panelWidth;
    private int top;
    private int panelHeight;
    @Override
    public final void render(ScaledGraphics g) {
        g.setColor(numbers[2]);
        g.setClip(numbers[2], numbers[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.paintBackground(g);
        HudRenderer.drawSelectedBox(left, top, panelWidth, panelHeight, g);
        String title = titleText;
        g.setColor(HudRenderer.padding);
        // The box is centered on the title: its x is halfWidth minus the scaled text width minus
        // numbers[18], and its width is the text width plus numbers[20]. The outline below repeats
        // the same geometry so it exactly frames the fill.
        g.fillRoundRect(GameCanvas.halfWidth - BitmapFont.titleFont.measureWidth(title) / numbers[1] - numbers[18], top + numbers[19], BitmapFont.titleFont.measureWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
        g.setColor(HudRenderer.shadowColor);
        g.drawRoundRect(GameCanvas.halfWidth - BitmapFont.titleFont.measureWidth(title) / numbers[1] - numbers[18], top + numbers[19], BitmapFont.titleFont.measureWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
        BitmapFont.titleFont.drawText(g, title, GameCanvas.halfWidth, top + numbers[18], numbers[1]);

        // Label slots are filled at indexes numbers[2], numbers[6] and numbers[1]; any other slot
        // stays null.
        String[] labels = new String[numbers[22]];
        labels[numbers[2]] = firstOptionLabel;
        labels[numbers[6]] = secondOptionLabel;
        labels[numbers[1]] = thirdOptionLabel;
        // Only the entry at numbers[2] is set explicitly, and any other entries keep Java's
        // default 0.
        int[] optionIds = new int[numbers[6]];
        optionIds[numbers[2]] = numbers[2];
        int rowY = top + numbers[23];

        for (int row = numbers[2]; row < optionIds.length; ++row) {
            String label;
            // The id is bounds-checked against labels, so an id outside the array shows
            // fallbackLabel instead of throwing.
            if (optionIds[numbers[2]] >= 0 && optionIds[numbers[2]] < labels.length) {
                label = labels[optionIds[numbers[2]]];
            } else {
                label = fallbackLabel;
            }

            g.setColor(HudRenderer.padding);
            // Clipping to the row rectangle keeps the fill below from painting outside the row.
            g.setClip(left + numbers[15], rowY, panelWidth - numbers[24], numbers[25]);
            g.setColor(numbers[26]);
            g.fillRect(left + numbers[15], rowY, panelWidth - numbers[24], numbers[25]);
            // The highlight is painted over the base fill, so the selected row shows the
            // numbers[27] color instead of numbers[26].
            if (selection == 0) {
                g.setColor(HudRenderer.shadowColor);
                g.setClip(left + numbers[15], rowY, panelWidth - numbers[24], numbers[25]);
                g.setColor(numbers[27]);
                g.fillRect(left + numbers[15], rowY, panelWidth - numbers[24], numbers[25]);
            }

            BitmapFont.labelFont.drawText(g, label, left + panelWidth / numbers[1], rowY + numbers[28], numbers[1]);
        }

        // The base scene draws after the panel and so lands on top of it; the item slots come
        // last.
        super.render(g);
        HudRenderer.drawItemSlots(g, centerUnit, rightUnit, leftUnit);
    }
    // Returns an empty string when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] data) {
        // The two trailing bytes are a checksum, not text. Each byte is XORed with (i*13) and one
        // key byte, then another key byte is subtracted, all modulo 256. The checksum runs a
        // 31-multiplier hash over the decoded bytes modulo 65536; decoded bytes 65, 66 give
        // 65*31+66 = 2081. Input shorter than two bytes makes the array size negative and throws.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    // Each int is packed as four chars, high byte first.
    private static int[] unpackNumbers(String packed) {
        // Leftover chars beyond a multiple of four are ignored; chars 0, 0, 1, 2 unpack to
        // (1<<8)|2 = 258.
        int count = packed.length() / 4;
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
        return values;
    }
    @Override
    public final void enter() {
        World.viewHeight = GameCanvas.screenHeight;
        // When the current level id equals numbers[1], level numbers[2] is loaded; otherwise the
        // stored Level2.variant is used.
        if (GameCanvas.levelId == numbers[1]) {
            GameCanvas.setLevel(numbers[2]);
        } else {
            GameCanvas.setLevel(Level2.variant);
        }
        super.enter();
        if(World.pendingScreen != null) {
            World.pendingScreen = null;
        }
        // The millisecond clock modulo 9 gives a variant from 0 to 8; the two values numbers[3]
        // and numbers[4] are replaced by numbers[5].
        Level2.variant = (byte) (System.currentTimeMillis() % 9L);
        if (Level2.variant == numbers[3] || Level2.variant == numbers[4]) {
            Level2.variant = (byte) numbers[5];
        }
        World.setFlag(numbers[6] != 0);
        World.animTime = numbers[7];
        panelWidth = numbers[8];
        panelHeight = numbers[9];
        // The alternate panel size is used when the width equals numbers[10] or the height is at
        // most numbers[11].
        if (GameCanvas.screenWidth == numbers[10] || GameCanvas.screenHeight <= numbers[11]) {
            panelWidth = numbers[12];
            panelHeight = numbers[13];
        }

        // Each term is divided on its own, so integer rounding can shift the centered panel by a
        // pixel.
        left = GameCanvas.screenWidth / numbers[1] - panelWidth / numbers[1];
        top = GameCanvas.screenHeight / numbers[1] - panelHeight / numbers[1];
        if (GameCanvas.screenHeight <= numbers[14]) {
            top -= numbers[15];
        }

        centerUnit = new MenuItem(centerButtonLabel, GameCanvas.instance, numbers[16], null);
        leftUnit = new MenuItem(leftButtonLabel, GameCanvas.instance, numbers[17], null);
        // Devices without a pointer start at selection numbers[2] instead of numbers[0].
        selection = numbers[0];
        if (!GameCanvas.hasPointer) {
            selection = numbers[2];
        }
    }

    /**
     * This initializer runs at construction; enter() resets the value each time the scene is
     * entered.
     */
    private int selection = numbers[0];

    @Override
    public final void checkTurnEnd() {
        int[] optionIds = new int[numbers[6]];
        optionIds[numbers[2]] = numbers[2];
        int optionCount = optionIds.length;
        // Holding any one of these four keys resets the selection to numbers[2].
        if (GameCanvas.keyHeld[numbers[1]] || GameCanvas.keyHeld[numbers[5]] || GameCanvas.keyHeld[numbers[4]] || GameCanvas.keyHeld[numbers[28]]) {
            int previousSelection = selection;
            selection = numbers[2];
        }

        int offset;
        // The offset is measured from top+numbers[29] and must fall in [0, numbers[30]); dividing
        // it by numbers[30] then picks the row, and the hit fires event numbers[31].
        if (GameCanvas.isPressed && GameCanvas.gameOver && (offset = GameCanvas.pointerIndex - (top + numbers[29])) >= 0 && offset < numbers[30]) {
            selection = offset / numbers[30];
            onEvent(numbers[31], null);
        }

        // Base turn handling runs after this scene has updated its selection.
        super.checkTurnEnd();
    }

    @Override
    public final void onShow() {
        // The animation counter advances by numbers[6] per call and returns to numbers[7] once it
        // passes screenWidth*numbers[22]+numbers[7].
        World.animTime += numbers[6];
        if (World.animTime > GameCanvas.screenWidth * numbers[22] + numbers[7]) {
            World.animTime = numbers[7];
        }
        super.onShow();
    }

    @Override
    public final void onEvent(int eventType, Object source) {
        switch(eventType) {
        // The selection is bounds-checked before indexing. Records are deleted before the write so
        // only the chosen id stays stored, and System.exit ends the process, so nothing after it
        // runs.
        case 1000: {
            int[] optionIds = new int[numbers[6]];
            optionIds[numbers[2]] = numbers[2];
            if (selection >= 0 && selection < optionIds.length) {
                int optionId = optionIds[selection];
                GameCanvas.currentDialog = null;
                RMS.deleteAllResInNso();
                RMS.writeRecord(recordKey, optionId);
                System.exit(numbers[0]);
            }
            break;
        }
        default:
            break;
        }
    }
}
