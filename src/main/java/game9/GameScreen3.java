/*
 * A menu panel over the game scene. activate picks the level, draws a new random Map.variant,
 * resets game flags, and sizes and places the panel. handleInput moves hoverIndex from keys or a
 * pointer drag, and a pointer hit calls onEvent with a code taken from the table. paint draws the
 * scene, the panel, a title box and one entry row. On event 1000, onEvent deletes the NSO
 * resources through RMS, saves the hovered action under recordKey and exits the process. Every
 * layout number comes from numericTable, which the static block fills after initStrings decodes
 * its source.
 */
package game9;

// Screen with one selectable entry; choosing it clears the resources in the
// NSO, stores the chosen value under a record key and exits the application.
public final class GameScreen3 extends GameScreen4 implements Callback {

    private static String centerEntryLabel;
    private static String rightEntryLabel;
    private static String labelText;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fallbackLabel;
    private static String recordKey;
    private static String numericSource;
    private static int[] numericTable;

    static {
        initStrings();
        initNumericTable();
    }

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * The field initializer reads numericTable, which works because the static initializer has
     * finished before any instance is built; activate sets the same value again.
     */
    private int hoverIndex = numericTable[0];

    @Override
    public void activate() {
        Game.screenHeight = MainCanvas.screenHeight;

        // The level is set from the Map.variant left by the previous activation, because the new
        // random variant is only drawn further down.
        if (MainCanvas.levelId == numericTable[1]) {
            MainCanvas.setLevel(numericTable[2]);
        } else {
            MainCanvas.setLevel(Map.variant);
        }

        super.activate();
        if (Game.cachedTask != null) {
            Game.cachedTask = null;
        }

        // currentTimeMillis is positive, so the remainder falls in 0..8; for example 1000 ms gives
        // 1000 % 9 = 1. Two values named by table entries 3 and 4 are then replaced by entry 5.
        final int rand3 = (int)(System.currentTimeMillis() % 9L);
        Map.variant = (byte)rand3;
        if (Map.variant == numericTable[3] || Map.variant == numericTable[4]) {
            Map.variant = (byte)numericTable[5];
        }

        Game.setFlag(numericTable[6] != 0);
        Game.bonusCounter = numericTable[7];

        // Table entries 8 and 9 give the default panel size; entries 12 and 13 replace it when the
        // screen width matches entry 10 or the height is at most entry 11.
        width = numericTable[8];
        height = numericTable[9];
        if (MainCanvas.screenWidth == numericTable[10]
                || MainCanvas.screenHeight <= numericTable[11]) {
            width = numericTable[12];
            height = numericTable[13];
        }
        // Screen and panel sizes are divided by the same table entry and then subtracted. Each
        // term is floored on its own, so the result can differ by one from dividing the
        // difference.
        x = MainCanvas.screenWidth / numericTable[1] - width / numericTable[1];
        y = MainCanvas.screenHeight / numericTable[1] - height / numericTable[1];
        // Screens at most table entry 14 tall shift the panel up by entry 15.
        if (MainCanvas.screenHeight <= numericTable[14]) {
            y -= numericTable[15];
        }

        centerActor = new MenuEntry(centerEntryLabel, MainCanvas.instance, numericTable[16], null);
        rightActor  = new MenuEntry(rightEntryLabel, MainCanvas.instance, numericTable[17], null);

        hoverIndex = numericTable[0];
        // Without touch input, a row is highlighted at once so the keys have a starting point.
        if (!MainCanvas.hasTouch) {
            hoverIndex = numericTable[2];
        }
    }

    @Override
    public void handleInput() {
        final int[] entries = new int[numericTable[6]];
        entries[numericTable[2]] = numericTable[2];
        final int count = entries.length;

        // Any of the four key flags, indexed through table entries, puts hoverIndex back on the
        // row given by entry 2.
        if (MainCanvas.keyPressedFlags[numericTable[1]]
            || MainCanvas.keyPressedFlags[numericTable[5]]
            || MainCanvas.keyPressedFlags[numericTable[4]]
            || MainCanvas.keyPressedFlags[numericTable[28]]) {
            final int old = hoverIndex;
            hoverIndex = numericTable[2];
        }

        if (MainCanvas.pointerHeld && MainCanvas.pointerMoved) {
            // relY is measured from the panel top plus an offset. A hit is accepted only within
            // one row height, so 0 <= relY < rowHeight and the division below gives row 0.
            final int relY = MainCanvas.pointerY - (y + numericTable[29]);
            if (relY >= 0 && relY < numericTable[30]) {
                final int tentative = relY / numericTable[30];
                hoverIndex = tentative;
                onEvent(numericTable[31], null);
            }
        }

        super.handleInput();
    }

    @Override
    public void onEnter() {
        // Each entry adds table entry 6 to bonusCounter. Past screenWidth times entry 22 plus
        // entry 7, the counter wraps back to entry 7.
        Game.bonusCounter += numericTable[6];
        if (Game.bonusCounter > MainCanvas.screenWidth * numericTable[22]
                + numericTable[7]) {
            Game.bonusCounter = numericTable[7];
        }
        super.onEnter();
    }

    @Override
    public void paint(final ScaledGraphics g) {
        // The clip is reset to the full screen because the row drawing below narrows it.
        g.setColor(numericTable[2]);
        g.setClip(numericTable[2], numericTable[2], MainCanvas.screenWidth, MainCanvas.screenHeight);

        MainCanvas.drawScene(g);
        PanelRenderer.drawButton(x, y, width, height, g);

        final String label = labelText;
        g.setColor(PanelRenderer.colorLight);
        // The title box is centred on halfScreenWidth using the measured label width and padded by
        // table entries 18 and 20. It is filled first, then outlined with the same rectangle so
        // the frame sits on top.
        g.fillRoundRect(
            MainCanvas.halfScreenWidth - Fonts.FontMetrics.stringWidth(label)
                / numericTable[1] - numericTable[18],
            y + numericTable[19],
            Fonts.FontMetrics.stringWidth(label) + numericTable[20],
            numericTable[21],
            numericTable[4], numericTable[4]);
        g.setColor(PanelRenderer.frameColor);
        g.drawRoundRect(
            MainCanvas.halfScreenWidth - Fonts.FontMetrics.stringWidth(label)
                / numericTable[1] - numericTable[18],
            y + numericTable[19],
            Fonts.FontMetrics.stringWidth(label) + numericTable[20],
            numericTable[21],
            numericTable[4], numericTable[4]);
        Fonts.FontMetrics.drawText(g, label, MainCanvas.halfScreenWidth,
            y + numericTable[18], numericTable[1]);

        // The array length comes from table entry 22, and the three labels go into the slots given
        // by entries 2, 6 and 1.
        final String[] labels = new String[numericTable[22]];
        labels[numericTable[2]] = firstLabel;
        labels[numericTable[6]] = secondLabel;
        labels[numericTable[1]] = thirdLabel;

        final String[] labelArray = labels;
        final int[] indices = new int[numericTable[6]];
        indices[numericTable[2]] = numericTable[2];
        int currentY = y + numericTable[23];

        for (int i = numericTable[2]; i < indices.length; i++) {
            final String displayText;

            // The index is checked against labelArray, so a value outside it shows fallbackLabel.
            if (indices[numericTable[2]] >= 0 && indices[numericTable[2]] < labelArray.length) {
                displayText = labelArray[indices[numericTable[2]]];
            } else {
                displayText = fallbackLabel;
            }

            g.setColor(PanelRenderer.colorLight);
            // Each row is clipped to the panel inset before its background fill, so the fill
            // cannot spill past the row.
            g.setClip(x + numericTable[15], currentY,
                width - numericTable[24], numericTable[25]);
            g.setColor(numericTable[26]);
            g.fillRect(x + numericTable[15], currentY, width - numericTable[24], numericTable[25]);

            // The hover highlight is drawn over the plain background in a second colour, and only
            // when hoverIndex is 0.
            if (hoverIndex == 0) {
                g.setColor(PanelRenderer.frameColor);
                g.setClip(x + numericTable[15], currentY,
                    width - numericTable[24], numericTable[25]);
                g.setColor(numericTable[27]);
                g.fillRect(x + numericTable[15], currentY,
                    width - numericTable[24], numericTable[25]);
            }

            // The text is centred on the panel's horizontal middle, offset down from the row top
            // by table entry 28.
            Fonts.itemFont.drawText(g, displayText, x + width / numericTable[1], 
                currentY + numericTable[28], numericTable[1]);
        }

        // The base class paints before the item slots, so the slots stay on top.
        super.paint(g);
        PanelRenderer.drawItemSlots(g, centerActor, leftActor, rightActor);
    }

    @Override
    public void onEvent(final int event, final Object params) {
        switch (event) {
        case 1000:
            final int[] entryList = new int[numericTable[6]];
            entryList[numericTable[2]] = numericTable[2];
            final int[] actions = entryList;
            // A negative or too-large hoverIndex skips the whole exit path. The record is saved
            // before System.exit because that call does not return.
            if (hoverIndex >= 0
                    && hoverIndex < actions.length) {
                final int action = actions[hoverIndex];
                MainCanvas.activeMenu = null;
                RMS.deleteAllResInNso();
                RMS.saveRecord(recordKey, action);
                System.exit(numericTable[0]);
            }
            break;
        default:
            break;
        }
    }

    private static void initStrings() {
        centerEntryLabel = decodeString(new byte[] {  });
        rightEntryLabel  = decodeString(new byte[] {  });
        byte[] _b = new byte[21];
        _b[0] = (byte)129; _b[1] = (byte)226; _b[2] = (byte)108; _b[3] = (byte)214; _b[4] = (byte)242; _b[5] = (byte)203; _b[6] = (byte)199; _b[7] = (byte)82; _b[8] = (byte)194; _b[9] = (byte)1; _b[10] = (byte)98; _b[11] = (byte)147; _b[12] = (byte)11; _b[13] = (byte)112; _b[15] = (byte)103; _b[16] = (byte)216; _b[17] = (byte)239; _b[18] = (byte)47; _b[19] = (byte)85; _b[20] = (byte)188; 
        labelText = decodeString(_b);
        firstLabel = decodeString(new byte[] {  });
        secondLabel = decodeString(new byte[] {  });
        thirdLabel  = decodeString(new byte[] {  });
        fallbackLabel  = decodeString(new byte[] {  });
        recordKey  = decodeString(new byte[] {  });
        numericSource   = decodeString(new byte[] {  });
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        final String src = numericSource;
        final int N = src.length() / 4;
        numericTable = new int[N];
        for (int i = 0; i < N; i++) {
            // Each character fills one byte of the int, with the first at the top: 'A','B','C','D'
            // (65, 66, 67, 68) give 0x41424344.
            numericTable[i] = (src.charAt(i*4) << 24) | (src.charAt(i*4+1) << 16) | (src.charAt(i*4+2) << 8) | src.charAt(i*4+3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(final byte[] encoded) {
        // Two trailing bytes hold the checksum, so len counts only the payload.
        final int len = encoded.length - 2;
        final byte[] result = new byte[len];
        final byte[] key = new byte[] {  };
        for (int i = 0; i < len; i++) {
            final int b1 = ((int)encoded[i]) & 0xFF;
            final int k1 = ((i * 13) & 0xFF);
            final int k2 = ((int)key[(i * 7 + 3) & 0xF]) & 0xFF;
            final int k3 = ((int)key[i & 0xF]) & 0xFF;
            // The decoded byte is (b1 XOR i*13 XOR key byte) minus another key byte, masked to
            // 0..255; for i = 1 the key positions are 10 and 1.
            result[i] = (byte)(((b1 ^ k1 ^ k2) - k3) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (((int)result[i]) & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first, and compared with the 16-bit
        // base-31 hash of the decoded bytes.
        final int expected = (((int)encoded[len]) & 0xFF) << 8 | (((int)encoded[len + 1]) & 0xFF);
        if (chk != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
