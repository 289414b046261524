/*
 * Shows a menu screen over the current level and, on confirmation, stores the chosen value and
 * exits the program. At class load, static setup decodes the button labels, footer, row labels,
 * save key and a number table. The entries of that number table supply most sizes, offsets,
 * indices and colours used below. activate loads a level, picks the next random level, sizes and
 * places the panel, and builds the two menu items. processInput and render then use the panel
 * origin and selectedIndex that activate set. onEvent for type 1000 clears stored resources, saves
 * the selection under savePath and ends the JVM.
 */
package game7;

public final class GameScreen3 extends GameScreen4 implements EventHandler {

    private static int opaque;

    private static String firstButtonLabel;
    private static String secondButtonLabel;
    private static String footerText;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String emptyText;
    private static String savePath;
    private static String numbersEncoded;
    /**
     * Parsed from numbersEncoded; any change to that string shifts the layout, colours and event
     * ids throughout the class.
     */
    private static int[] numbers;

    /**
     * Starts at numbers[0]; activate resets it, and processInput changes it through redraw flags
     * or pointer hits.
     */
    private int selectedIndex;
    private int width;
    private int height;
    private int originX;
    /**
     * Panel top-left corner, computed in activate and read by render and processInput.
     */
    private int originY;

    static {
        // Order matters, because initNumbers reads numbersEncoded, which initStrings sets.
        initStrings();
        initNumbers();
    }

    public GameScreen3() {
        // Relies on the static block having filled numbers before any instance exists.
        selectedIndex = numbers[0];
    }

    private static void initStrings() {
        if (opaque != opaque) {
            // dead code trap
        }
        firstButtonLabel = decodeString62(new byte[]{});
        secondButtonLabel = decodeString62(new byte[]{});
        byte[] footerBytes = new byte[21];
        footerBytes[0] = (byte) 129;
        footerBytes[1] = (byte) 226;
        footerBytes[2] = 108;
        footerBytes[3] = (byte) 214;
        footerBytes[4] = (byte) 242;
        footerBytes[5] = (byte) 203;
        footerBytes[6] = (byte) 199;
        footerBytes[7] = 82;
        footerBytes[8] = (byte) 194;
        footerBytes[9] = 1;
        footerBytes[10] = 98;
        footerBytes[11] = (byte) 147;
        footerBytes[12] = 11;
        footerBytes[13] = 112;
        footerBytes[15] = 103;
        footerBytes[16] = (byte) 216;
        footerBytes[17] = (byte) 239;
        footerBytes[18] = 47;
        footerBytes[19] = 85;
        footerBytes[20] = (byte) 188;
        footerText = decodeString62(footerBytes);
        firstLabel = decodeString62(new byte[]{});
        secondLabel = decodeString62(new byte[]{});
        thirdLabel = decodeString62(new byte[]{});
        emptyText = decodeString62(new byte[]{});
        savePath = decodeString62(new byte[]{});
        numbersEncoded = decodeString62(new byte[]{});
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            // dead code trap
        }
        String encoded = numbersEncoded;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    @Override
    public void activate() {
        if (opaque != opaque) {
            // dead code trap
        }
        World.viewHeight = GameCanvasScreen.screenHeight;
        // If the current level equals numbers[1], numbers[2] is loaded; otherwise the random level
        // chosen by the previous activate call is loaded.
        if (GameCanvasScreen.currentLevel == numbers[1]) {
            GameCanvasScreen.loadLevel(numbers[2]);
        }
        else {
            GameCanvasScreen.loadLevel(Session.randomLevel);
        }
        super.activate();
        if (World.cachedObject != null) {
            World.cachedObject = null;
        }
        // Millisecond time modulo 9 gives 0..8; for example, 1234567 ms gives 1. Values equal to
        // numbers[3] or numbers[4] are then replaced by numbers[5].
        Session.randomLevel = (byte) (System.currentTimeMillis() % 9L);
        if (Session.randomLevel == numbers[3] || Session.randomLevel == numbers[4]) {
            Session.randomLevel = (byte) numbers[5];
        }
        World.setEnabled(numbers[6] != 0);
        World.scrollX = numbers[7];
        width = numbers[8];
        height = numbers[9];
        // A narrower screen (width equal to numbers[10]) or a short one (height at most
        // numbers[11]) switches to the second panel size.
        if (GameCanvasScreen.screenWidth == numbers[10] || GameCanvasScreen.screenHeight <= numbers[11]) {
            width = numbers[12];
            height = numbers[13];
        }
        // Screen size and panel size are each divided by numbers[1] before the subtraction, so
        // each term loses its remainder on its own.
        originX = GameCanvasScreen.screenWidth / numbers[1] - width / numbers[1];
        originY = GameCanvasScreen.screenHeight / numbers[1] - height / numbers[1];
        if (GameCanvasScreen.screenHeight <= numbers[14]) {
            originY -= numbers[15];
        }
        // Both items are rebuilt on every activation, with command ids numbers[16] and
        // numbers[17].
        firstUnit = new MenuItem(firstButtonLabel, GameCanvasScreen.instance, numbers[16], null);
        secondUnit = new MenuItem(secondButtonLabel, GameCanvasScreen.instance, numbers[17], null);
        selectedIndex = numbers[0];
        // Without a pointer, the selection starts at numbers[2] instead of numbers[0].
        if (!GameCanvasScreen.hasPointer) {
            selectedIndex = numbers[2];
        }
    }

    @Override
    public void onShow() {
        if (opaque != opaque) {
            // dead code trap
        }
        // Each call advances scrollX by numbers[6] and wraps it back to numbers[7] once it passes
        // screenWidth*numbers[22]+numbers[7].
        World.scrollX += numbers[6];
        if (World.scrollX > GameCanvasScreen.screenWidth * numbers[22] + numbers[7]) {
            World.scrollX = numbers[7];
        }
        super.onShow();
    }

    @Override
    public void processInput() {
        if (opaque != opaque) {
            // dead code trap
        }
        int[] indices = new int[numbers[6]];
        indices[numbers[2]] = numbers[2];
        int count = indices.length;
        // Any of these four redraw flags resets the selection to numbers[2].
        if (GameCanvasScreen.tileRedraw[numbers[1]] || GameCanvasScreen.tileRedraw[numbers[5]]
                || GameCanvasScreen.tileRedraw[numbers[4]] || GameCanvasScreen.tileRedraw[numbers[28]]) {
            int previousSelectedIndex = selectedIndex;
            selectedIndex = numbers[2];
        }
        if (GameCanvasScreen.pointerHeld && GameCanvasScreen.pointerMoved) {
            // The pointer offset is measured from numbers[29] below the panel top. Because a hit
            // needs i below numbers[30], the division yields 0 for every hit, and the event then
            // fires at once.
            int i = GameCanvasScreen.pointerY - (originY + numbers[29]);
            if (i >= 0 && i < numbers[30]) {
                selectedIndex = i / numbers[30];
                onEvent(numbers[31], null);
            }
        }
        // The parent's input handling runs after the selection has been updated here.
        super.processInput();
    }

    @Override
    public void render(ScaledGraphics sg) {
        if (opaque != opaque) {
            // dead code trap
        }
        // Clears the whole screen, then paints the level, then the panel box on top.
        sg.setColor(numbers[2]);
        sg.fillArea(numbers[2], numbers[2], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
        GameCanvasScreen.paintLevel(sg);
        MenuRenderer.drawHighlightBox(originX, originY, width, height, sg);
        // The fill and the outline use the same geometry, so both calls must change together; box
        // width is the text width plus numbers[20].
        String footerTextCopy = footerText;
        sg.setColor(MenuRenderer.frameX);
        sg.fillRoundRect(GameCanvasScreen.screenCenterX
                - BitmapFont.fontSpecial.measureWidth(footerTextCopy) / numbers[1]
                - numbers[18], originY + numbers[19],
                BitmapFont.fontSpecial.measureWidth(footerTextCopy) + numbers[20],
                numbers[21], numbers[4], numbers[4]);
        sg.setColor(MenuRenderer.normalColor);
        sg.drawRoundRect(GameCanvasScreen.screenCenterX
                - BitmapFont.fontSpecial.measureWidth(footerTextCopy) / numbers[1]
                - numbers[18], originY + numbers[19],
                BitmapFont.fontSpecial.measureWidth(footerTextCopy) + numbers[20],
                numbers[21], numbers[4], numbers[4]);
        BitmapFont.fontSpecial.drawText(sg, footerTextCopy,
                GameCanvasScreen.screenCenterX, originY + numbers[18], numbers[1]);
        // A table of numbers[22] entries, three of which get labels; an index outside the table
        // falls back to emptyText.
        String[] labelsCopy = new String[numbers[22]];
        labelsCopy[numbers[2]] = firstLabel;
        labelsCopy[numbers[6]] = secondLabel;
        labelsCopy[numbers[1]] = thirdLabel;
        int[] indicesCopy = new int[numbers[6]];
        indicesCopy[numbers[2]] = numbers[2];
        int rowY = originY + numbers[23];
        // Each pass reads entry numbers[2] of indicesCopy, looks up that label, and draws the row
        // background before the label.
        for (int i = numbers[2]; i < indicesCopy.length; i++) {
            String labelText;
            if (indicesCopy[numbers[2]] >= 0 && indicesCopy[numbers[2]] < labelsCopy.length) {
                labelText = labelsCopy[indicesCopy[numbers[2]]];
            }
            else {
                labelText = emptyText;
            }
            sg.setColor(MenuRenderer.frameX);
            sg.fillArea(originX + numbers[15], rowY, width - numbers[24],
                    numbers[25]);
            sg.setColor(numbers[26]);
            sg.fillRect(originX + numbers[15], rowY, width - numbers[24],
                    numbers[25]);
            // The highlighted row overdraws the background in normalColor and then numbers[27].
            if (selectedIndex == 0) {
                sg.setColor(MenuRenderer.normalColor);
                sg.fillArea(originX + numbers[15], rowY,
                        width - numbers[24], numbers[25]);
                sg.setColor(numbers[27]);
                sg.fillRect(originX + numbers[15], rowY,
                        width - numbers[24], numbers[25]);
            }
            BitmapFont.fontLarge.drawText(sg, labelText, originX + width / numbers[1],
                    rowY + numbers[28], numbers[1]);
        }
        // The item row is drawn after the parent's render, so it appears on top.
        super.render(sg);
        MenuRenderer.drawItemRow(sg, firstUnit, selectedUnit, secondUnit);
    }

    @Override
    public void onEvent(int eventType, Object arg) {
        if (opaque != opaque) {
            // dead code trap
        }
        switch (eventType) {
            // Only type 1000 acts, and only for an index within indicesCopy. Nothing after
            // System.exit runs, so the break is reached only when the index is out of range.
            case 1000: {
                int[] indicesCopy = new int[numbers[6]];
                indicesCopy[numbers[2]] = numbers[2];
                if (selectedIndex >= 0 && selectedIndex < indicesCopy.length) {
                    int finalSelected = indicesCopy[selectedIndex];
                    GameCanvasScreen.currentDialog = null;
                    // Wiping first means the selection is written after the delete and not removed
                    // by it.
                    RMS.deleteAllResInNso();
                    RMS.saveInt(savePath, finalSelected);
                    System.exit(numbers[0]);
                }
                break;
            }
            default:
                break;
        }
    }

    private static String decodeString62(byte[] bytes) {
        if (opaque != opaque) {
            // dead code trap
        }
        // Same scheme as the other decoders: XOR and subtract with key bytes, then a 16-bit
        // checksum over the payload against the last two bytes.
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            byte xored = (byte) ((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            out[i] = (byte) ((xored - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
