/*
 * Shows a scrollable form of labeled text fields inside a centered panel and sends their contents
 * when event 1 arrives. The constructor builds the labels, empty default texts and one
 * TextInputField per item, placing each field on its label's row; sizes and indexes come from a
 * number table that the static block builds before any instance exists. Each frame, onEnter ticks
 * the fields and applies scroller touch results, updateSelection turns direction flags and pointer
 * hits into a selected index and field focus, and render draws the panel, labels, scroller and
 * field text.
 */
package game6;

public final class MenuScreen3 extends GameScreen3 implements Callback {
    private TextInputField[] items;
    private int itemWidth;

    private String[] labels;
    public Scroller scroller;
    /**
     * Set by every constructor call, so it refers to the most recently built screen.
     */
    public static MenuScreen3 instance;
    private String[] hints;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Index of the selected row. It can reach labels.length or a scroller value past the field
     * count, so focus code checks it against items.length before indexing.
     */
    private int selectedIndex;
    private int itemLeft;

    static {
        // Strings are decoded before the table is parsed, because initNumTable reads the
        // numberData that initStrings sets.
        initStrings();
        initNumTable();
    }

    public MenuScreen3() {
        String[] labelArray = new String[numTable[1]];
        labelArray[numTable[2]] = firstLabel;
        labelArray[numTable[3]] = secondLabel;
        labelArray[numTable[4]] = thirdLabel;
        labelArray[numTable[5]] = fourthLabel;
        labelArray[numTable[6]] = fifthLabel;
        labelArray[numTable[7]] = sixthLabel;
        labelArray[numTable[8]] = seventhLabel;
        labelArray[numTable[0]] = eighthLabel;
        labels = labelArray;
        // Every default text is empty, so each field starts blank.
        String[] hintArray = new String[numTable[1]];
        hintArray[numTable[2]] = "";
        hintArray[numTable[3]] = "";
        hintArray[numTable[4]] = "";
        hintArray[numTable[5]] = "";
        hintArray[numTable[6]] = "";
        hintArray[numTable[7]] = "";
        hintArray[numTable[8]] = "";
        hintArray[numTable[0]] = "";
        hints = hintArray;
        // The field count comes from table entry 0 and can differ from labels.length. The loop
        // below reads labels[i] for each field, so there must be at least as many labels as
        // fields.
        items = new TextInputField[numTable[0]];
        scroller = new Scroller();
        instance = this;
        // The panel and fields are placed from the screen size read here, so a later size change
        // does not move them.
        panelX = GameView.halfWidth - numTable[9];
        panelY = numTable[10];
        panelWidth = numTable[11];
        panelHeight = GameView.screenHeight - numTable[12];
        itemWidth = panelWidth - numTable[12];
        // The fields' left edge is half the screen width minus itemWidth divided by table entry 4.
        itemLeft = GameView.halfWidth - itemWidth / numTable[4];
        for (int i = numTable[2]; i < items.length; i++) {
            items[i] = new TextInputField();
            items[i].label = labels[i];
            items[i].x = itemLeft;
            // Field rows use the same (i + entry 3) * entry 13 formula as the label rows in
            // render, so each field sits by its label.
            items[i].y = (i + numTable[3]) * numTable[13];
            items[i].width = itemWidth;
            items[i].height = originX + numTable[4];
            // Every field takes the focus value from entry 2, then the first field is overridden
            // with the value from entry 3.
            items[i].focused = numTable[2] != 0;
            items[i].setInputMode(numTable[5]);
            items[i].setText(hints[i]);
            if (i == 0) {
                items[i].focused = numTable[3] != 0;
            }
        }
        // Passes this screen, which implements Callback, to the menu item together with the title.
        secondTarget = new MenuItem2(StringTable.title, this, numTable[3], null);
    }
    
    @Override
    public final void activate() {
        super.activate();
        // Resets scrolling on each activation, so the screen does not keep its previous offset.
        scroller.reset();
    }
    
    @Override
    public final void onKey(int keyCode) {
        // Base key handling runs first, then every focused field gets the key; if several fields
        // are focused, each one handles it.
        super.onKey(keyCode);
        for (int i = numTable[2]; i < items.length; i++) {
            if (items[i].focused) {
                items[i].handleKey(keyCode);
            }
        }
    }

    @Override
    public final void render(game6.ScaledGraphics g) {
        g.setColor(numTable[2]);
        g.fillRect(numTable[2], numTable[2], GameView.screenWidth, GameView.screenHeight);
        game6.GameView.drawBackground(g);
        game6.HudRenderer2.drawButton(panelX, panelY, panelWidth, panelHeight, g);
        game6.Fonts.BitmapFont.drawString(g, StringTable.title, GameView.halfWidth, panelY + numTable[10], numTable[4]);
        
        // Update and draw the scroller within the panel
        scroller.configure(labels.length, numTable[13], panelX, panelY + numTable[15], panelWidth, panelHeight - numTable[15], numTable[3] != 0, numTable[2]);
        // Draws in the same area just configured, below a header that is table entry 15 pixels
        // tall.
        scroller.drawAt(g, panelX, panelY + numTable[15], panelWidth, panelHeight - numTable[15]);
        
        // The last label uses the bold renderer and the others use the body font. Each label's y
        // is its row times the cell height, raised by entry 16.
        for (int i = numTable[2]; i < labels.length; i++) {
            if (i != labels.length - numTable[3]) {
                game6.Fonts.BodyFont.drawString(g, labels[i], GameView.halfWidth, (i + numTable[3]) * numTable[13] - numTable[16], numTable[4]);
            } else {
                game6.Fonts.BoldTextRenderer.drawString(g, labels[i], GameView.halfWidth, (i + numTable[3]) * numTable[13] - numTable[16], numTable[4]);
            }
        }
        
        for (int i = numTable[2]; i < items.length; i++) {
            items[i].paintText(g);
        }
        
        // Base rendering runs last, so whatever it draws appears over the form.
        super.render(g);
    }

    @Override
    public final void onEvent(int id, Object arg) {
        switch (id) {
            case 1:
                // Reads the texts of the fields at table entries 2 through 8 and passes them, in
                // that order, to NetSender. It then sets GameView.loaded from entry 2 and starts
                // the resource loader.
                game6.NetSender.getInstance().sendValues(
                    items[numTable[2]].getText(), 
                    items[numTable[3]].getText(), 
                    items[numTable[4]].getText(),
                    items[numTable[5]].getText(),
                    items[numTable[6]].getText(),
                    items[numTable[7]].getText(),
                    items[numTable[8]].getText()
                );
                GameView.loaded = numTable[2] != 0;
                Resources.getLoader().load();
                break;
        }
    }

    @Override
    public final void updateSelection() {
        // The flag at entry 4 moves the selection up and the flag at entry 1 moves it down. Moving
        // up from 0 wraps to labels.length, and moving down past labels.length wraps to entry 2.
        if (GameView.seenFlags[numTable[4]]) {
            selectedIndex -= numTable[3];
            if (selectedIndex < 0) {
                selectedIndex = labels.length;
            }
            scroller.setTargetOffset(selectedIndex * scroller.cellSize);
        } else if (GameView.seenFlags[numTable[1]]) {
            selectedIndex += numTable[3];
            if (selectedIndex > labels.length) {
                selectedIndex = numTable[2];
            }
            scroller.setTargetOffset(selectedIndex * scroller.cellSize);
        }
        // After either move the flags are reset and only the selected field gets focus. The bounds
        // check skips focus when the selected row has no field.
        if (GameView.seenFlags[numTable[4]] || GameView.seenFlags[numTable[1]]) {
            GameView.resetSeenFlags();
            for (int i = numTable[2]; i < items.length; i++) {
                items[i].focused = numTable[2] != 0;
            }
            
            if (selectedIndex < items.length) {
                items[selectedIndex].focused = numTable[3] != 0;
            }
            
            scroller.setTargetOffset(selectedIndex * scroller.cellSize);
        }
        // While the pointer is held inside the panel, the selection becomes the last field whose
        // rectangle contains it, so later fields win where rectangles overlap.
        if (GameView.isPointerIn(panelX, panelY, panelWidth, panelHeight) && GameView.pointerHeld) {
            for (int i = numTable[2]; i < items.length; i++) {
                if (GameView.isPointerIn(items[i].x, items[i].y, items[i].width, items[i].height)) {
                    selectedIndex = i;
                }
            }
        }
        super.updateSelection();
        // The flags are reset again after the base update, so none carries into the next call.
        GameView.resetSeenFlags();
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        // frameTicks advances by entry 3 each frame and wraps to entry 9 once it exceeds
        // screenWidth * entry 5 + entry 9.
        Resources.frameTicks += numTable[3];
        if (Resources.frameTicks > GameView.screenWidth * numTable[5] + numTable[9]) {
            Resources.frameTicks = numTable[9];
        }
        for (int i = numTable[2]; i < items.length; i++) {
            items[i].tick();
        }
        
        // Feed pointer interaction to the scroller and apply selection
        ScrollResult sr = new ScrollResult();
        sr = scroller.handleTouch();
        // Only a drag or a click changes the selection. The byte cast wraps values outside
        // -128..127, so 200 would become -56.
        if (sr.dragging || sr.clicked) {
            selectedIndex = (byte) sr.selectedIndex;
        }
        scroller.animate();
        sr.getClass();
        // When the selection equals entry 14, every field loses focus.
        if (selectedIndex == numTable[14]) {
            for (int i = numTable[2]; i < items.length; i++) {
                items[i].focused = numTable[2] != 0;
            }
        }
    }

    private static int guardValue;
    private static String seventhLabel;
    private static String fifthLabel;
    private static String thirdLabel;
    private static String eighthLabel;
    private static String fourthLabel;
    private static String sixthLabel;
    private static int[] numTable;
    private static String firstLabel;
    private static String numberData;
    private static String secondLabel;

    // Each number is packed into four characters of the decoded data
    private static void initNumTable() {
        if (guardValue != guardValue) {
           int n = guardValue;
        }
        String rawData = numberData;
        // Integer division drops a last group of fewer than four chars, so 10 chars give 2
        // numbers.
        int numCount = rawData.length() / 4;
        numTable = new int[numCount];
        for (int i = 0; i < numCount; i++) {
            // Packs four chars high first: values 0, 0, 1, 2 give 258.
            numTable[i] = rawData.charAt(i * 4) << 24 | 
                         rawData.charAt(i * 4 + 1) << 16 | 
                         rawData.charAt(i * 4 + 2) << 8 | 
                         rawData.charAt(i * 4 + 3);
        }
    }

    // Decodes the bytes and checks them against the trailing 16-bit checksum
    private static String decodeString49(byte[] input) {
        if (guardValue != guardValue) {
           int n = guardValue;
        }
        int length = input.length - 2;
        byte[] decoded = new byte[length];
        byte[] stream = new byte[16];
        for (int i = 0; i < length; i++) {
            // Uses the same per-byte transform as the other decoder. At i = 3 the index term is
            // 39, and the key indexes are (3*7+3)&15 = 8 and 3&15 = 3.
            decoded[i] = (byte)((input[i] & 0xff ^ (i * 13) & 0xff ^ stream[i * 7 + 3 & 0xf] & 0xff) - (stream[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // 16-bit rolling hash of the decoded bytes, compared with the trailing two input bytes
            // read high byte first. A mismatch or an encoding exception returns an empty string.
            checksum = checksum * 31 + (decoded[j] & 0xff) & 0xffff;
        }
        int expected = ((input[length] & 0xff) << 8) | (input[length + 1] & 0xff);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
           int n = guardValue;
        }
        firstLabel = decodeString49(new byte[]{});
        secondLabel = decodeString49(new byte[]{125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54, -52, 71, -11, 38, -105, -107, -110, -104});
        thirdLabel = decodeString49(new byte[]{});
        fourthLabel = decodeString49(new byte[]{});
        fifthLabel = decodeString49(new byte[]{});
        sixthLabel = decodeString49(new byte[]{});
        seventhLabel = decodeString49(new byte[]{6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62, 88, -95, -37, 38, 73, 93, 111, -87, -45, 93, -72, -89, -20, -101, -90, 0, 78, -96, 8, 3, 93, -61, -117, -24, -2, -13, -10, 87, 7, 87, 120, 49, 87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50, -58, -49, 91, -77, 104, 29, 13, 49});
        eighthLabel = decodeString49(new byte[]{});
        numberData = decodeString49(new byte[]{});
    }
}
