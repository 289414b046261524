/*
 * A form screen that lays out a column of TextEditor fields under labels and lets the user move
 * focus with two keys, the pointer or the list scroller. On action 1 it sends seven fields' text
 * as a profile and resumes the World. Labels, layout sizes, key indices and flag values come from
 * the strings and numericConstants decoded in the static initializer. Instance fields that read
 * the table, including items, therefore depend on that block having run first. The constructor
 * stores itself in instance and passes itself to its left Button; after that, paint, handleInput
 * and onShow work against the shared Clock state each frame.
 */
package unnamed;

public final class MenuScreen extends PaintableScreen implements Handler2 {
    private String[] labels;
    private static String labelText3;
    private static String labelText7;
    private static String labelText4;
    private String[] hints;
    private static String labelText8;
    private static String labelText5;
    private static String labelText6;
    private static String labelText2;
    private static String labelText0;
    private static String constantsSource;
    /**
     * Width of each editor row, derived from menuWidth minus a table margin.
     */
    private int rowWidth;
    private int menuWidth;
    /**
     * handleInput wraps this below 0 to labels.length; values at or beyond items.length leave no
     * editor focused.
     */
    private int selectedIndex;
    /**
     * Used as the left x of every editor, which centers each row on Clock.centerX.
     */
    private int rowY;
    private int menuHeight;
    private int menuX;
    private int menuY;
    /**
     * The length is read from table slot 0 at instance creation, after the static initializer has
     * filled the table.
     */
    private TextEditor[] items = new TextEditor[numericConstants[0]];
    public ListScroller menuList;
    public static MenuScreen instance;
    private static int opaqueZero;
    private static int[] numericConstants;

    private static void initStrings() {
        int bypassVar = opaqueZero;
        
        byte[] data0 = {};
        labelText2 = decodeString(data0);

        byte[] data2 = new byte[24];
        data2[0] = 125;
        data2[1] = 46;
        data2[2] = 85;
        data2[3] = -65;
        data2[4] = -86;
        data2[5] = -6;
        data2[6] = 111;
        data2[8] = -99;
        data2[9] = -125;
        data2[10] = 75;
        data2[11] = 121;
        data2[12] = 17;
        data2[13] = 94;
        data2[14] = 50;
        data2[15] = 54;
        data2[16] = -52;
        data2[17] = 71;
        data2[18] = -11;
        data2[19] = 38;
        data2[20] = -105;
        data2[21] = -107;
        data2[22] = -110;
        data2[23] = -104;
        labelText3 = decodeString(data2);

        byte[] data4 = {};
        labelText4 = decodeString(data4);

        byte[] data5 = {};
        labelText5 = decodeString(data5);

        byte[] data6 = {};
        labelText6 = decodeString(data6);

        byte[] data7 = {};
        labelText7 = decodeString(data7);

        byte[] data8 = new byte[67];
        data8[0] = 6;
        data8[1] = -88;
        data8[2] = 77;
        data8[3] = -114;
        data8[4] = 117;
        data8[5] = 97;
        data8[6] = 8;
        data8[7] = 1;
        data8[8] = -125;
        data8[9] = 109;
        data8[10] = 116;
        data8[11] = 64;
        data8[12] = 28;
        data8[13] = -92;
        data8[14] = -106;
        data8[15] = -62;
        data8[16] = 88;
        data8[17] = -95;
        data8[18] = -37;
        data8[19] = 38;
        data8[20] = 73;
        data8[21] = 93;
        data8[22] = 111;
        data8[23] = -87;
        data8[24] = -45;
        data8[25] = 93;
        data8[26] = -72;
        data8[27] = -89;
        data8[28] = -20;
        data8[29] = -101;
        data8[30] = -90;
        data8[32] = 78;
        data8[33] = -96;
        data8[34] = 8;
        data8[35] = 3;
        data8[36] = 93;
        data8[37] = -61;
        data8[38] = -117;
        data8[39] = -24;
        data8[40] = -2;
        data8[41] = -13;
        data8[42] = -10;
        data8[43] = 87;
        data8[44] = 7;
        data8[45] = 87;
        data8[46] = 120;
        data8[47] = 49;
        data8[48] = 87;
        data8[49] = -40;
        data8[50] = -35;
        data8[51] = 26;
        data8[52] = -27;
        data8[53] = -11;
        data8[54] = -107;
        data8[55] = 25;
        data8[56] = 84;
        data8[57] = -15;
        data8[58] = 50;
        data8[59] = -58;
        data8[60] = -49;
        data8[61] = 91;
        data8[62] = -77;
        data8[63] = 104;
        data8[64] = 29;
        data8[65] = 13;
        data8[66] = 49;
        labelText8 = decodeString(data8);

        byte[] data9 = {};
        labelText0 = decodeString(data9);

        byte[] data10 = {};
        constantsSource = decodeString(data10);
    }

    // Each constant is packed as four chars, high to low.
    private static void initNumericConstants() {
        int bypassVar = opaqueZero;
        String src = constantsSource;
        int numCount = src.length() / 4;
        numericConstants = new int[numCount];
        for (int i = 0; i < numCount; i++) {
            numericConstants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        int bypassVar = opaqueZero;
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keyBytes = {};
        
        for (int i = 0; i < len; i++) {
            int val1 = i * 13 & 255;
            int val2 = keyBytes[(i * 7 + 3) & 15] & 255;
            int val3 = val1 ^ val2;
            int val4 = keyBytes[i & 15] & 255;
            
            int decodedByte = ((data[i] & 255) ^ val3) - val4;
            result[i] = (byte)(decodedByte & 255);
        }
        
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (result[j] & 255)) & 65535;
        }
        
        int expectedChecksum = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expectedChecksum) {
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills labels and hints through table slots, then builds one editor per item. Each editor
     * gets its label, the shared x and width, and a y that steps by slot 13 per row.
     */
    public MenuScreen() {
        this.labels = new String[numericConstants[1]];
        this.labels[numericConstants[2]] = labelText2;
        this.labels[numericConstants[3]] = labelText3;
        this.labels[numericConstants[4]] = labelText4;
        this.labels[numericConstants[5]] = labelText5;
        this.labels[numericConstants[6]] = labelText6;
        this.labels[numericConstants[7]] = labelText7;
        this.labels[numericConstants[8]] = labelText8;
        this.labels[numericConstants[0]] = labelText0;
        this.hints = new String[numericConstants[1]];
        this.hints[numericConstants[2]] = "";
        this.hints[numericConstants[3]] = "";
        this.hints[numericConstants[4]] = "";
        this.hints[numericConstants[5]] = "";
        this.hints[numericConstants[6]] = "";
        this.hints[numericConstants[7]] = "";
        this.hints[numericConstants[8]] = "";
        this.hints[numericConstants[0]] = "";
        this.menuList = new ListScroller();
        instance = this;
        this.menuX = Clock.centerX - numericConstants[9];
        this.menuY = numericConstants[10];
        this.menuWidth = numericConstants[11];
        this.menuHeight = Clock.screenHeight - numericConstants[12];
        this.rowWidth = this.menuWidth - numericConstants[12];
        // With a divisor of 2, centerX 120 and rowWidth 200 give 20, so the row is centered.
        this.rowY = Clock.centerX - this.rowWidth / numericConstants[4];
        
        for (int i = numericConstants[2]; i < this.items.length; i++) {
            this.items[i] = new TextEditor();
            this.items[i].initialText = this.labels[i];
            this.items[i].x = this.rowY;
            // Row y grows linearly with i; with an offset of 1 and a step of 40, row 2 sits at
            // 120.
            this.items[i].y = (i + numericConstants[3]) * numericConstants[13];
            this.items[i].width = this.rowWidth;
            this.items[i].height = PaintableScreen.baseOffset + numericConstants[4];
            this.items[i].focused = numericConstants[2] != 0;
            this.items[i].setInputMode(numericConstants[5]);
            this.items[i].setText(this.hints[i]);
            // This checks the literal index 0, so only the first editor overrides the loop's focus
            // default with the slot 3 value.
            if (i == 0) {
                this.items[i].focused = numericConstants[3] != 0;
            }
        }
        
        this.leftTarget = new Button(StringConstants.title, this, numericConstants[3], null);
    }

    @Override
    public final void enter() {
        int bypassVar = opaqueZero;
        super.enter();
        // The scroller is reset on every entry, after the base class's entry logic.
        this.menuList.reset();
    }

    @Override
    public final void onEvent(int keyCode) {
        int bypassVar = opaqueZero;
        super.onEvent(keyCode);
        // Every focused editor receives the key, so if several are focused they all handle it.
        for (int i = numericConstants[2]; i < this.items.length; i++) {
            if (this.items[i].focused) {
                this.items[i].handleKey(keyCode);
            }
        }
    }

    @Override
    public final void paint(ScaledGraphics graphics) {
        int bypassVar = opaqueZero;
        graphics.setColor(numericConstants[2]);
        // The full screen is cleared first so that the background, box, list, labels and editors
        // are drawn over a blank frame, with the base class painted last, on top.
        graphics.fillRect(numericConstants[2], numericConstants[2], Clock.screenWidth, Clock.screenHeight);
        Clock.paintBackground(graphics);
        UiDrawer.drawBox(this.menuX, this.menuY, this.menuWidth, this.menuHeight, graphics);
        Fonts.BitmapFont.drawText(graphics, StringConstants.title, Clock.centerX, this.menuY + numericConstants[10], numericConstants[4]);
        // Setup runs every frame with the current sizes, so the list follows any change in menu
        // height or Clock dimensions.
        this.menuList.setup(this.labels.length, numericConstants[13], this.menuX,
                this.menuY + numericConstants[15], this.menuWidth, this.menuHeight - numericConstants[15],
                numericConstants[3] != 0, numericConstants[2]);
        this.menuList.drawAt(graphics, this.menuX, this.menuY + numericConstants[15], this.menuWidth,
                this.menuHeight - numericConstants[15]);
        
        for (int i = numericConstants[2]; i < this.labels.length; i++) {
            // The last label uses the bold renderer; all others use the body font.
            if (i != this.labels.length - numericConstants[3]) {
                // Label y repeats the editor row formula minus slot 16, offsetting each label from
                // its field by a fixed amount.
                Fonts.BodyFont.drawText(graphics, this.labels[i], Clock.centerX,
                        (i + numericConstants[3]) * numericConstants[13] - numericConstants[16], numericConstants[4]);
            } else {
                Fonts.BoldTextRenderer.drawText(graphics, this.labels[i], Clock.centerX,
                        (i + numericConstants[3]) * numericConstants[13] - numericConstants[16], numericConstants[4]);
            }
        }
        
        for (int i = numericConstants[2]; i < this.items.length; i++) {
            this.items[i].paintField(graphics);
        }
        super.paint(graphics);
    }

    @Override
    public final void handle(int actionType, Object data) {
        int bypassVar = opaqueZero;
        // Only action 1 is handled; any other action type does nothing.
        switch (actionType) {
            case 1:
                PacketSender.getInstance().sendProfile(
                    this.items[numericConstants[2]].getText(),
                    this.items[numericConstants[3]].getText(),
                    this.items[numericConstants[4]].getText(),
                    this.items[numericConstants[5]].getText(),
                    this.items[numericConstants[6]].getText(),
                    this.items[numericConstants[7]].getText(),
                    this.items[numericConstants[8]].getText()
                );
                // The flag is written from slot 2 before resuming, so the form's state is recorded
                // before the World continues.
                Clock.profileFormActive = numericConstants[2] != 0;
                World.getInstance().resume();
        }
    }

    @Override
    public final void handleInput() {
        int bypassVar = opaqueZero;
        // The slots 4 and 1 key indices step the selection back and forward, wrapping at both
        // ends.
        if (Clock.keys[numericConstants[4]]) {
            this.selectedIndex -= numericConstants[3];
            if (this.selectedIndex < 0) {
                // This wraps to labels.length, one past the last label index, so the item at that
                // selection has no editor to focus.
                this.selectedIndex = this.labels.length;
            }
            this.menuList.setOffset(this.selectedIndex * this.menuList.cellSize);
        } else if (Clock.keys[numericConstants[1]]) {
            this.selectedIndex += numericConstants[3];
            if (this.selectedIndex > this.labels.length) {
                this.selectedIndex = numericConstants[2];
            }
            this.menuList.setOffset(this.selectedIndex * this.menuList.cellSize);
        }
        
        // After a move, all editors are unfocused and then only the selected one is refocused, and
        // only if selectedIndex indexes an editor.
        if (Clock.keys[numericConstants[4]] || Clock.keys[numericConstants[1]]) {
            // Keys are cleared at once so that a held key moves the selection only once per read.
            Clock.clearKeys();
            for (int i = numericConstants[2]; i < this.items.length; i++) {
                this.items[i].focused = numericConstants[2] != 0;
            }
            if (this.selectedIndex < this.items.length) {
                this.items[this.selectedIndex].focused = numericConstants[3] != 0;
            }
            this.menuList.setOffset(this.selectedIndex * this.menuList.cellSize);
        }
        
        // A press inside the menu box selects the last editor whose bounds contain the pointer;
        // focus is left unchanged here and changes only on the next key move or scroller update.
        if (Clock.isPointerIn(this.menuX, this.menuY, this.menuWidth, this.menuHeight) && Clock.pointerPressed) {
            for (int i = numericConstants[2]; i < this.items.length; i++) {
                if (Clock.isPointerIn(this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height)) {
                    this.selectedIndex = i;
                }
            }
        }
        
        super.handleInput();
        // Keys are cleared again after the base handler so that no press carries into the next
        // frame.
        Clock.clearKeys();
    }

    @Override
    public final void onShow() {
        int bypassVar = opaqueZero;
        super.onShow();
        // The shared background offset advances one step per frame and wraps back to slot 9 once
        // it passes screenWidth times slot 5 plus slot 9.
        if ((World.backgroundOffset += numericConstants[3]) > Clock.screenWidth * numericConstants[5] + numericConstants[9]) {
            World.backgroundOffset = numericConstants[9];
        }
        for (int i = numericConstants[2]; i < this.items.length; i++) {
            this.items[i].tick();
        }
        
        new ScrollResult();
        // The scroller's update result drives the selection whenever it reports a press or a snap.
        ScrollResult result = this.menuList.update();
        if (result.pressed || result.snapped) {
            // The byte cast wraps indices above 127, e.g. 200 becomes -56.
            this.selectedIndex = (byte) result.selectedIndex;
        }
        this.menuList.updatePhysics();
        // When the selection equals slot 14, every editor loses focus.
        if (this.selectedIndex == numericConstants[14]) {
            for (int i = numericConstants[2]; i < this.items.length; i++) {
                this.items[i].focused = numericConstants[2] != 0;
            }
        }
    }

    static {
        // Strings are decoded first because initNumericConstants reads constantsSource, which
        // initStrings sets.
        initStrings();
        initNumericConstants();
    }
}
