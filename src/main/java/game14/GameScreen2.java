/*
 * Shows a boxed menu screen with a title pill and one option row, and acts on a chosen row.
 * activate sizes and centres the box from the screen size, picks the level, rerolls GameState.seed
 * and builds the left and up items. checkActions turns key presses and pointer drags into a
 * selection, and a drag inside the row band calls performAction. For code 1000, performAction
 * clears stored data, writes the chosen value under saveKey and ends the process. Every layout
 * number comes from intTable, which the static block fills from a decoded string, so initStrings
 * has to run before initIntTable.
 */
package game14;

public final class GameScreen2 extends GameScreen3 implements EventHandler {
    private int originY;
    private int height;
    private int width;
    private int originX;
    /**
     * This initializer can read intTable because the static block fills it before any instance is
     * built.
     */
    private int selectedIndex = intTable[0];
    private static String buttonLabel;
    private static String unknownOption;
    private static String option2;
    private static String option1;
    private static String option0;
    private static String upIcon;
    private static String leftIcon;
    private static int guard;
    private static String encodedInts;
    private static int[] intTable;
    private static String saveKey;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    public final void paint(Painter paramr) {
        if (guard != guard) {
            int copy = guard;
        }
        paramr.setColor(intTable[2]);
        // The clip first covers the whole screen so the background can be painted everywhere
        // before the box is drawn.
        paramr.setClip(intTable[2], intTable[2], GameView.screenWidth, GameView.screenHeight);
        GameView.paintBackground(paramr);
        UiPainter.drawBox(this.originX, this.originY, this.width, this.height, paramr);
        String str1 = buttonLabel;
        paramr.setColor(UiPainter.iconLeft);
        // The pill starts left of the centre by the text width divided by intTable[1] plus a
        // margin, and it is wider than the text by intTable[20]; drawRoundRect below repeats these
        // numbers so the outline matches the fill.
        paramr.fillRoundRect(GameView.halfWidth - BitmapFont.monoFont
                .stringWidth(str1) / intTable[1] - intTable[18], this.originY + intTable[19], BitmapFont.monoFont
                .stringWidth(str1) + intTable[20], intTable[21], intTable[4], intTable[4]);
        paramr.setColor(UiPainter.colorHighlight);
        paramr.drawRoundRect(GameView.halfWidth - BitmapFont.monoFont
                .stringWidth(str1) / intTable[1] - intTable[18], this.originY + intTable[19], BitmapFont.monoFont
                .stringWidth(str1) + intTable[20], intTable[21], intTable[4], intTable[4]);
        BitmapFont.monoFont.drawString(paramr, str1, GameView.halfWidth, this.originY + intTable[18], intTable[1]);
        // Option labels sit at positions intTable[2], intTable[6] and intTable[1] of an array
        // sized intTable[22].
        String[] arrayOfString = new String[intTable[22]];
        arrayOfString[intTable[2]] = option0;
        arrayOfString[intTable[6]] = option1;
        arrayOfString[intTable[1]] = option2;
        String[] arrayOfString1 = arrayOfString;
        // Maps each row to an index into the label array; its length, intTable[6], sets how many
        // times the loop runs.
        int[] arrayOfInt = new int[intTable[6]];
        arrayOfInt[intTable[2]] = intTable[2];
        int[] arrayOfInt1 = arrayOfInt;
        int i1 = this.originY + intTable[23];
        String str4 = unknownOption;
        int k = intTable[2];
        while (k < arrayOfInt1.length) {
            // An index outside the label array shows unknownOption instead of throwing.
            String str2 = (arrayOfInt1[intTable[2]] >= 0) && (arrayOfInt1[intTable[2]] < arrayOfString1.length) ?
                    arrayOfString1[arrayOfInt1[intTable[2]]] : str4;
            paramr.setColor(UiPainter.iconLeft);
            // Each row is clipped to the box width minus intTable[24], inset by intTable[15], so
            // its fill cannot spill over the frame.
            paramr.setClip(this.originX + intTable[15], i1, this.width - intTable[24], intTable[25]);
            paramr.setColor(intTable[26]);
            paramr.fillRect(this.originX + intTable[15], i1, this.width - intTable[24], intTable[25]);
            // The highlight fill is drawn over the plain row fill only when selectedIndex is 0.
            if (this.selectedIndex == 0) {
                paramr.setColor(UiPainter.colorHighlight);
                paramr.setClip(this.originX + intTable[15], i1, this.width - intTable[24], intTable[25]);
                paramr.setColor(intTable[27]);
                paramr.fillRect(this.originX + intTable[15], i1, this.width - intTable[24], intTable[25]);
            }
            String str3 = str2;
            BitmapFont.largeFont.drawString(paramr, str3, this.originX + this.width / intTable[1], i1 + intTable[28], intTable[1]);
            k++;
        }
        // The base class paints after the box so its drawing lies on top, and the slot items are
        // drawn last of all.
        super.paint(paramr);
        UiPainter.drawSlots(paramr, leftItem, rightItem, upItem);
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] paramArrayOfByte) {
        if (guard != guard) {
            int copy = guard;
        }
        int i2 = paramArrayOfByte.length - 2;
        byte[] localObject1 = new byte[i2];
        byte[] localObject2 = new byte[]{};
        for (int i3 = 0; i3 < i2; i3++) {
            localObject1[i3] = ((byte) (((paramArrayOfByte[i3] & 0xFF ^ i3 * 13 & 0xFF ^ localObject2[(i3 * 7 + 3 & 0xF)] & 0xFF) - (localObject2[(i3 & 0xF)] & 0xFF)) & 0xFF));
        }
        int localchar = 0;
        for (int i4 = 0; i4 < i2; i4++) {
            localchar = localchar * 31 + (localObject1[i4] & 0xFF) & 0xFFFF;
        }
        int checksumStored = ((paramArrayOfByte[i2] & 0xFF) << 8 | paramArrayOfByte[(i2 + 1)] & 0xFF) & 0xFFFF;
        if (localchar != checksumStored) {
            return "";
        }
        try {
            return new String(localObject1, 0, i2, "UTF-8");
        } catch (Exception localException) {
        }
        return "";
    }

    // Unpacks four chars of the encoded string into each int of the table.
    private static void initIntTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String localObject = encodedInts;
        int i = localObject.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            int i1 = (localObject.charAt(j * 4) << 24) | (localObject.charAt(j * 4 + 1) << 16) | (localObject.charAt(j * 4 + 2) << 8)
                    | localObject.charAt(j * 4 + 3);
            intTable[j] = i1;
        }
    }

    @Override
    public final void activate() {
        if (guard != guard) {
            int copy = guard;
        }
        World.viewHeight = GameView.screenHeight;
        // The else branch reads GameState.seed before it is rerolled below, so the level comes
        // from the previous seed.
        if (GameView.levelId == intTable[1]) {
            GameView.setLevel(intTable[2]);
        } else {
            GameView.setLevel(GameState.seed);
        }
        super.activate();
        if (World.pendingCanvas != null) {
            World.pendingCanvas = null;
        }
        // The current time in milliseconds mod 9 gives a seed from 0 to 8, for example 100 % 9 =
        // 1; values equal to intTable[3] or intTable[4] are replaced with intTable[5].
        if ((GameState.seed = (byte) (int) (System.currentTimeMillis() % 9L)) == intTable[3]) {
            GameState.seed = (byte) intTable[5];
        } else if (GameState.seed == intTable[4]) {
            GameState.seed = (byte) intTable[5];
        }
        World.setActive(intTable[6] != 0);
        World.budget = intTable[7];
        this.width = intTable[8];
        this.height = intTable[9];
        // The alternate size intTable[12] by intTable[13] is used when the width equals
        // intTable[10], or when it differs and the height is at most intTable[11]; otherwise the
        // size stays intTable[8] by intTable[9].
        if (GameView.screenWidth != intTable[10]) {
            if (GameView.screenHeight <= intTable[11]) {
                this.width = intTable[12];
                this.height = intTable[13];
            }
        } else {
            this.width = intTable[12];
            this.height = intTable[13];
        }
        // The box is centred as half the screen minus half the box, each halved on its own, so odd
        // sizes are rounded twice.
        this.originX = (GameView.screenWidth / intTable[1] - this.width / intTable[1]);
        this.originY = (GameView.screenHeight / intTable[1] - this.height / intTable[1]);
        // On screens no taller than intTable[14], the box is moved up by intTable[15].
        if (GameView.screenHeight <= intTable[14]) {
            this.originY -= intTable[15];
        }
        leftItem = new UiElement(leftIcon, GameView.instance, intTable[16], null);
        upItem = new UiElement(upIcon, GameView.instance, intTable[17], null);
        // The selection is reset on each activation, and devices without touch start at
        // intTable[2].
        this.selectedIndex = intTable[0];
        if (!GameView.hasTouch) {
            this.selectedIndex = intTable[2];
        }
    }

    @Override
    public final void performAction(int paraml, Object paramObject) {
        if (guard != guard) {
            int copy = guard;
        }
        switch (paraml) {
            case 1000:
                // Builds the same row-to-value map as paint, and the bounds check keeps
                // selectedIndex from indexing outside it.
                int[] iArr = new int[intTable[6]];
                iArr[intTable[2]] = intTable[2];
                if ((this.selectedIndex >= 0) && (this.selectedIndex < iArr.length)) {
                    int i1 = iArr[this.selectedIndex];
                    // The order matters: the dialog is cleared, stored data is removed and the new
                    // value is written, all before System.exit, because nothing runs after exit.
                    GameView.pendingDialog = null;
                    RMS.deleteAllResInNso();
                    RMS.writeRecord(saveKey, i1);
                    System.exit(intTable[0]);
                }
                break;
            default:
                break;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        leftIcon = decodeString(new byte[]{});
        upIcon = decodeString(new byte[]{});
        byte[] localbyte1 = new byte[21];
        localbyte1[0] = -127;
        localbyte1[1] = -30;
        localbyte1[2] = 108;
        localbyte1[3] = -42;
        localbyte1[4] = -14;
        localbyte1[5] = -53;
        localbyte1[6] = -57;
        localbyte1[7] = 82;
        localbyte1[8] = -62;
        localbyte1[9] = 1;
        localbyte1[10] = 98;
        localbyte1[11] = -109;
        localbyte1[12] = 11;
        localbyte1[13] = 112;
        localbyte1[15] = 103;
        localbyte1[16] = -40;
        localbyte1[17] = -17;
        localbyte1[18] = 47;
        localbyte1[19] = 85;
        localbyte1[20] = -68;
        buttonLabel = decodeString(localbyte1);
        option0 = decodeString(new byte[]{});
        option1 = decodeString(new byte[]{});
        option2 = decodeString(new byte[]{});
        unknownOption = decodeString(new byte[]{});
        saveKey = decodeString(new byte[]{});
        encodedInts = decodeString(new byte[]{});
    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int copy = guard;
        }
        World.budget += intTable[6];
        // The budget grows by intTable[6] on each show and drops back to intTable[7] once it
        // passes intTable[7] plus intTable[22] times the screen width.
        if (World.budget > intTable[7] + intTable[22] * GameView.screenWidth) {
            World.budget = intTable[7];
        }
        super.onShow();
    }

    @Override
    public final void checkActions() {
        if (guard != guard) {
            int copy = guard;
        }
        int[] arrayOfInt = new int[intTable[6]];
        arrayOfInt[intTable[2]] = intTable[2];
        int[] arrayOfInt1 = arrayOfInt;
        int i2 = arrayOfInt1.length;
        // Any of the four listed keys moves the selection to intTable[2].
        if ((GameView.keyPressed[intTable[1]]) || (GameView.keyPressed[intTable[5]]) || (GameView.keyPressed[intTable[4]]) || (GameView.keyPressed[intTable[28]])) {
            int k = this.selectedIndex;
            this.selectedIndex = intTable[2];
        }
        if ((GameView.pointerDragged) && (GameView.touchActive)) {
            // The offset is measured from intTable[29] below the box top. A value passes only if
            // it lies in [0, intTable[30]), so dividing by intTable[30] always gives 0; for
            // example, 10 in a band of 30 gives 0.
            int offsetY = GameView.pointerY - (this.originY + intTable[29]);
            if (offsetY >= 0 && offsetY < intTable[30]) {
                this.selectedIndex = (offsetY / intTable[30]);
                int l = intTable[31];
                // Only code 1000 has an effect in performAction, so this call matters only when
                // intTable[31] holds 1000.
                performAction(l, null);
            }
        }
        super.checkActions();
    }
}
