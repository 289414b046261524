/*
 * A menu screen drawn as a centered box with a framed title and option rows; confirming wipes
 * stored resources, saves the chosen index under a key and exits the process. show sizes and
 * centers the box, creates the soft-key items and picks the start selection. render, handleInput
 * and onShow then rely on the box fields that show set. Every layout constant is read from a
 * number table unpacked at class load from a decoded string, after the labels are decoded.
 */
package game18;

public final class MenuScreen3 extends GameScreen implements ResultHandler {
    /**
     * Row index highlighted and used by confirm; onCommand treats it as an index into a per-call
     * option array.
     */
    private int selectedIndex;

    /**
     * Box geometry, written in show and read by render and handleInput, so show must run first.
     */
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;

    /**
     * Static labels decoded once at class load and shared by all instances.
     */
    private static String firstLabel;
    private static String secondLabel;
    private static String titleText;
    private static String centerLabel;
    private static String rightLabel;
    private static String thirdLabel;
    private static String fallbackLabel;
    private static String resetKey;

    private static String numberData;
    private static int[] numbers;
    private static int opaque;
    static 
    {
        initStrings();
        initNumbers();
    }
    /**
     * Start selection from the table; show overwrites it on every display.
     */
    public MenuScreen3() {
        int i0 = numbers[0];
        selectedIndex = i0;
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Never true; kept from the original build.
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Color and clip come from the same table entry, and the clip spans the whole screen
        // before the backdrop is drawn.
        g.setColor(numbers[2]);
        g.setClip(numbers[2], numbers[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.renderBackdrop(g);

        Renderer2.drawSelectedBox(boxX, boxY, boxWidth, boxHeight, g);

        String title = titleText;
        int titleHeight = numbers[21];
        int titleY = numbers[19];

        g.setColor(Renderer2.colorShadow);
        // The title's left edge is the screen center minus the text width divided by numbers[1].
        // The frame starts numbers[18] further left and is numbers[20] wider than the text.
        int titleX = GameCanvas.centerX - BitmapFont.fontSetO.measureWidth(title) / numbers[1];
        int titleX1 = titleX - numbers[18];
        int titleY2 = boxY + titleY;
        int titleWidth1 = BitmapFont.fontSetO.measureWidth(title) + numbers[20];
        g.fillRoundRect(titleX1, titleY2, titleWidth1, titleHeight, numbers[4], numbers[4]);
        g.setColor(Renderer2.colorLight);
        // The geometry is recomputed with identical inputs, so the outline lands exactly on the
        // filled frame.
        titleX = GameCanvas.centerX - BitmapFont.fontSetO.measureWidth(title) / numbers[1];
        titleX1 = titleX - numbers[18];
        titleY2 = boxY + titleY;
        titleWidth1 = BitmapFont.fontSetO.measureWidth(title) + numbers[20];
        g.drawRoundRect(titleX1, titleY2, titleWidth1, titleHeight, numbers[4], numbers[4]);
        BitmapFont.fontSetO.drawText(g, title, GameCanvas.centerX, boxY + numbers[18], numbers[1]);

        // Label lookup table; any index outside it falls back to fallbackLabel below.
        String[] labels = new String[numbers[22]];
        labels[numbers[2]] = firstLabel;
        labels[numbers[6]] = secondLabel;
        labels[numbers[1]] = thirdLabel;
        int[] indices = new int[numbers[6]];
        indices[numbers[2]] = numbers[2];

        int y = boxY + numbers[23];

        int i1;
        for (i1 = numbers[2]; i1 < indices.length; ++i1) {
            String label;
            // Guards the lookup so an index outside labels cannot throw.
            if (indices[numbers[2]] >= 0 && indices[numbers[2]] < labels.length) {
                label = labels[indices[numbers[2]]];
            } else {
                label = fallbackLabel;
            }

            g.setColor(Renderer2.colorShadow);
            // Row rectangle: inset numbers[15] from the box's left edge and numbers[24] narrower
            // than the box, height numbers[25]; it is clipped and then filled with the base color.
            g.setClip(boxX + numbers[15], y, boxWidth - numbers[24], numbers[25]);
            g.setColor(numbers[26]);
            g.fillRect(boxX + numbers[15], y, boxWidth - numbers[24], numbers[25]);
            // The highlight fill is painted over the base fill only when the selection is row
            // zero.
            if (selectedIndex == 0) {
                g.setColor(Renderer2.colorLight);
                g.setClip(boxX + numbers[15], y, boxWidth - numbers[24], numbers[25]);
                g.setColor(numbers[27]);
                g.fillRect(boxX + numbers[15], y, boxWidth - numbers[24], numbers[25]);
            }
            // The label is centered on the box's horizontal middle, using anchor numbers[1].
            BitmapFont.fontSetF.drawText(g, label, boxX + boxWidth / numbers[1], y + numbers[28], numbers[1]);
        }

        // The base screen and item slots are drawn after the box, so they appear on top of it.
        super.render(g);
        Renderer2.drawItemSlots(g, centerItem, leftItem, rightItem);
    }

    /**
     * Same decoding and checksum scheme as CleanupTask.decodeString: the payload is unmasked byte
     * by byte, then checked against a 16-bit base-31 hash held in the last two bytes.
     */
    private static String decodeString130(byte[] encoded) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] xorKey = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
        }

        int checksum = 0;

        int index;
        for (index = 0; index < length; ++index) {
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
        }

        // The last two bytes hold the checksum of the decoded text.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        String encoded = numberData;
        // Four characters form one number, and any leftover characters are dropped.
        int count = encoded.length() / 4;
        numbers = new int[count];

        // Each number is packed into four chars, high byte first.
        for (int i = 0; i < count; ++i) {
            int value = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
            numbers[i] = value;
        }
    }

    @Override
    public final void show() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        Game.viewHeight = GameCanvas.screenHeight;
        // The screen switch reads GameLoop.phase before it is replaced further down.
        if (GameCanvas.screenId == numbers[1]) {
            GameCanvas.setScreen(numbers[2]);
        } else {
            GameCanvas.setScreen(GameLoop.phase);
        }

        super.show();
        if (Game.cachedView != null) {
            Game.cachedView = null;
        }

        // The new phase is the clock in milliseconds mod 9, so 0 to 8; for example, 1000 ms gives
        // 1.
        GameLoop.phase = (byte) (int) (System.currentTimeMillis() % 9L);
        // Two phase values are barred and replaced by numbers[5].
        if (GameLoop.phase == numbers[3] || GameLoop.phase == numbers[4]) {
            GameLoop.phase = (byte) numbers[5];
        }

        Game.setFlag(numbers[6] != 0);
        Game.animTime = numbers[7];
        this.boxWidth = numbers[8];
        this.boxHeight = numbers[9];
        // Narrow or short screens switch to the alternate box size.
        if (GameCanvas.screenWidth == numbers[10] || GameCanvas.screenHeight <= numbers[11]) {
            this.boxWidth = numbers[12];
            this.boxHeight = numbers[13];
        }

        // Centers the box as half the screen minus half the box, with numbers[1] as the divisor.
        this.boxX = GameCanvas.screenWidth / numbers[1] - this.boxWidth / numbers[1];
        this.boxY = GameCanvas.screenHeight / numbers[1] - this.boxHeight / numbers[1];
        // Very short screens lift the box by numbers[15].
        if (GameCanvas.screenHeight <= numbers[14]) {
            this.boxY -= numbers[15];
        }

        centerItem = new MenuItem(centerLabel, GameCanvas.instance, numbers[16], null);
        rightItem = new MenuItem(rightLabel, GameCanvas.instance, numbers[17], null);
        int i1 = numbers[0];
        this.selectedIndex = i1;
        // Without pointer support, the selection falls back to numbers[2].
        if (!GameCanvas.pointerEnabled) {
            i1 = numbers[2];
            this.selectedIndex = i1;
        }
    }

    @Override
    public final void onCommand(int actionId, Object data) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Only command 1000 acts; every other id is ignored.
        switch(actionId) {
        case 1000:
            int[] sourceValues = new int[numbers[6]];
            sourceValues[numbers[2]] = numbers[2];
            int[] sourceIndexes = sourceValues;
            // An out-of-range selection makes confirm do nothing.
            if (selectedIndex >= 0 && selectedIndex < sourceIndexes.length) {
                int selectedSourceIndex = sourceIndexes[selectedIndex];
                GameCanvas.activeDialog = null;
                // The wipe runs before the save, so the saved index is written after the deletion.
                // System.exit then ends the process, so nothing after it runs.
                RMS.deleteAllResInNso();
                RMS.save(resetKey, selectedSourceIndex);
                System.exit(numbers[0]);
            }
        }

    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        centerLabel = decodeString130(new byte[]{});
        rightLabel = decodeString130(new byte[]{});
        titleText = decodeString130(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        firstLabel = decodeString130(new byte[]{});
        secondLabel = decodeString130(new byte[]{});
        thirdLabel = decodeString130(new byte[]{});
        fallbackLabel = decodeString130(new byte[]{});
        resetKey = decodeString130(new byte[]{});
        numberData = decodeString130(new byte[]{});
    }

    @Override
    public final void onShow() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // The animation timer advances by numbers[6] per call. Once it passes numbers[7] +
        // numbers[22] * screenWidth, it wraps back to numbers[7].
        Game.animTime += numbers[6];
        int animationDelay = numbers[7] + numbers[22] * GameCanvas.screenWidth;
        if (Game.animTime > animationDelay) {
            Game.animTime = numbers[7];
        }

        super.onShow();
    }

    @Override
    public final void handleInput() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        int[] options = new int[numbers[6]];
        options[numbers[2]] = numbers[2];
        int optionCount = options.length;
        // Any of these four consumed input flags resets the selection.
        if (GameCanvas.consumedFlags[numbers[1]] || GameCanvas.consumedFlags[numbers[5]] || GameCanvas.consumedFlags[numbers[4]] || GameCanvas.consumedFlags[numbers[28]]) {
            int i1 = numbers[2];
            this.selectedIndex = i1;
        }

        if (GameCanvas.touchHeld && GameCanvas.touchMoved) {
            // Pointer offset below the row area's top, at boxY + numbers[29].
            int touchOption = GameCanvas.pointerY - (boxY + numbers[29]);
            if (touchOption >= 0 && touchOption < numbers[30]) {
                // The offset is in [0, numbers[30]), so integer division by numbers[30] always
                // yields row 0.
                this.selectedIndex = touchOption / numbers[30];
                // Fires the confirm path; onCommand acts only when numbers[31] is 1000.
                this.onCommand(numbers[31], null);
            }
        }

        // The base screen handles input after the menu's own checks.
        super.handleInput();
    }
}
