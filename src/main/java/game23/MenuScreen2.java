/*
 * Shows a form screen: a box with a title, a scrolled column of labels and one text editor per
 * row, where one selection index decides which editor has focus. The static block fills the label
 * strings and the packed constants, and the constructor, layout and indexes all depend on them, so
 * it must finish before any instance is built. Up/down keys wrap the selection, a held pointer
 * picks the editor under it, and the scroller's step in onPause can also set it. Event 1 sends the
 * text of seven editors through PacketSender and then flushes the World dispatcher.
 */
package game23;

public final class MenuScreen2 extends BaseScreen implements Callback {
    /**
     * Set by the constructor to the most recently built screen.
     */
    public static MenuScreen2 instance;
    private String[] labels;
    private String[] itemHints;
    /**
     * Field initializers run after the static block, so constants is already filled when this size
     * is read.
     */
    private TextEditor[] items = new TextEditor[constants[0]];
    /**
     * Can range from 0 to labels.length inclusive because of the wrap rules, so a value of
     * items.length or more selects no editor.
     */
    private int selectedIndex;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int contentWidth;
    private int contentY;
    public ScrollController scroller;
    private static int[] constants;
    private static String packedConstants;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String sixthLabel;
    private static String seventhLabel;
    private static String eighthLabel;
    static {
        initStrings();
        unpackConstants();
    }

    public MenuScreen2() {
        String[] t1 = new String[constants[1]];
        // Slots are placed by constant indexes, and any slot not named here stays null.
        t1[constants[2]] = firstLabel; t1[constants[3]] = secondLabel; t1[constants[4]] = thirdLabel; t1[constants[5]] = fourthLabel; t1[constants[6]] = fifthLabel; t1[constants[7]] = sixthLabel; t1[constants[8]] = seventhLabel;
        t1[constants[0]] = eighthLabel;
        labels = t1;
        String[] t2 = new String[constants[1]];
        t2[constants[2]] = ""; t2[constants[3]] = ""; t2[constants[4]] = "";
        t2[constants[5]] = "";
        t2[constants[6]] = "";
        t2[constants[7]] = ""; t2[constants[8]] = "";
        t2[constants[0]] = "";
        itemHints = t2;
        scroller = new ScrollController();
        instance = this;
        // The box is placed relative to the screen's horizontal centre, and its height and the
        // content width both subtract the same margin constant.
        boxX = GameScreen.halfWidth - constants[9];
        boxY = constants[10];
        boxWidth = constants[11];
        boxHeight = GameScreen.screenHeight - constants[12];
        contentWidth = boxWidth - constants[12];
        // Despite its name this is an x coordinate, used as every editor's left edge.
        contentY = GameScreen.halfWidth - (contentWidth / constants[4]);
        int i = constants[2];
        while (i < items.length) {
            items[i] = new TextEditor();
            items[i].title = labels[i];
            items[i].left = contentY;
            // Uses the same row pitch, constants[13], that render passes to the scroller and uses
            // for label rows, so editors line up with their labels.
            items[i].top = (i + constants[3]) * constants[13];
            items[i].width = contentWidth;
            items[i].height = BaseScreen.baseX + constants[4];
            items[i].focused = constants[2] != 0;
            items[i].setInputMode(constants[5]);
            items[i].setText(itemHints[i]);
            if (i == 0) {
                // The first editor's focus comes from a different constant than the others, so it
                // can start focused alone.
                items[i].focused = constants[3] != 0;
            }
            i++;
        }
        tertiaryTarget = new ActionButton(Strings.title, this, constants[3], null);
    }

    @Override
    public final void enter() {
        super.enter();
        // Clears the scroll position each time the screen is entered.
        scroller.resetOffsets();
    }

    @Override
    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);
        int i = constants[2];
        while (i < items.length) {
            if (items[i].focused) {
                // Only focused editors receive the key, and they get it after the base screen has
                // handled it.
                items[i].handleKey(keyCode);
            }
            i++;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintLayers(g);
        MenuRenderer.drawBox(boxX, boxY, boxWidth, boxHeight, g);
        Fonts.BitmapFont.drawString(g, Strings.title, GameScreen.halfWidth, boxY + constants[10], constants[4]);
        // Reconfigured on every frame from labels.length rows, and transformAt then shifts the
        // drawing that follows into the scrolled region.
        scroller.configure(labels.length, constants[13], boxX, boxY + constants[15], boxWidth, boxHeight - constants[15], constants[3] != 0, constants[2]);
        scroller.transformAt(g, boxX, boxY + constants[15], boxWidth, boxHeight - constants[15]);
        int i = constants[2];
        while (i < labels.length) {
            // The last label is drawn with the bold renderer and all other labels with the body
            // font.
            if (i != labels.length - constants[3]) {
                Fonts.BodyFont.drawString(g, labels[i], GameScreen.halfWidth, (i + constants[3]) * constants[13] - constants[16], constants[4]);
            } else {
                Fonts.BoldTextRenderer.drawString(g, labels[i], GameScreen.halfWidth, (i + constants[3]) * constants[13] - constants[16], constants[4]);
            }
            i++;
        }
        int j = constants[2];
        while (j < items.length) {
            items[j].paintText(g);
            j++;
        }
        // The base screen draws last, so its elements appear on top of the editors.
        super.render(g);
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 1: {
                // Reads seven editors by constant indexes in a fixed order, then sets
                // GameScreen.flagT2 and flushes the dispatcher.
                PacketSender.getInstance().sendSevenStrings(items[constants[2]].getText(), items[constants[3]].getText(), items[constants[4]].getText(), items[constants[5]].getText(), items[constants[6]].getText(), items[constants[7]].getText(), items[constants[8]].getText());
                GameScreen.flagT2 = constants[2] != 0;
                World.getDispatcher().flush();
                break;
            }
        }
    }

    @Override
    public final void checkTouchInput() {
        if (GameScreen.keyFired[constants[4]]) {
            selectedIndex -= constants[3];
            if (selectedIndex < 0) {
                // Wraps to one past the last label; for example, with a step of one and eight
                // labels, moving up from 0 gives 8.
                selectedIndex = labels.length;
            }
            scroller.updateOffset(selectedIndex * scroller.cellSize);
        } else {
            if (GameScreen.keyFired[constants[1]]) {
                selectedIndex += constants[3];
                if (selectedIndex > labels.length) {
                    // Moving down from 8 in the same case gives 9, which exceeds 8 and wraps to
                    // the start.
                    selectedIndex = constants[2];
                }
                scroller.updateOffset(selectedIndex * scroller.cellSize);
            }
        }
        if (GameScreen.keyFired[constants[4]] || GameScreen.keyFired[constants[1]]) {
            GameScreen.resetFlags();
            int i = constants[2];
            while (i < items.length) {
                // Clears focus on every editor, then focuses only the selected one if it is an
                // editor row.
                items[i].focused = constants[2] != 0;
                i++;
            }
            if (selectedIndex < items.length) {
                items[selectedIndex].focused = constants[3] != 0;
            }
            scroller.updateOffset(selectedIndex * scroller.cellSize);
        }
        // A held pointer changes only the selection, not focus; when rectangles overlap, the last
        // editor containing the point wins.
        if (GameScreen.isPointInBox(boxX, boxY, boxWidth, boxHeight) && GameScreen.pointerHeld) {
            int k = constants[2];
            while (k < items.length) {
                if (GameScreen.isPointInBox(items[k].left, items[k].top, items[k].width, items[k].height)) {
                    selectedIndex = k;
                }
                k++;
            }
        }
        super.checkTouchInput();
        // Flags are cleared after the base screen has handled input so the same presses are not
        // handled again next frame.
        GameScreen.resetFlags();
    }

    @Override
    public final void onPause() {
        super.onPause();
        World.elapsedTicks += constants[3];
        if (World.elapsedTicks > GameScreen.screenWidth * constants[5] + constants[9]) {
            // The tick counter wraps back to constants[9] once it passes a bound derived from the
            // screen width.
            World.elapsedTicks = constants[9];
        }
        int i = constants[2];
        while (i < items.length) {
            items[i].tick();
            i++;
        }
        new ScrollState();
        ScrollState state;
        state = scroller.step();
        if (state.pressed || state.moved) {
            // The cell index is cast to byte, so values outside -128..127 wrap around.
            selectedIndex = (byte) state.cellIndex;
        }
        scroller.updateMotion();
        state.getClass();
        // Reaching this index removes focus from every editor.
        if (selectedIndex == constants[14]) {
            int j = constants[2];
            while (j < items.length) {
                items[j].focused = constants[2] != 0;
                j++;
            }
        }
    }

    // Each constant is packed into four consecutive chars, most significant first.
    private static void unpackConstants() {
        String packed = packedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decrypts an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        firstLabel = decode(new byte[]{});
        secondLabel = decode(new byte[]{125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54, -52, 71,
                -11, 38, -105, -107, -110, -104});
        thirdLabel = decode(new byte[]{});
        fourthLabel = decode(new byte[]{});
        fifthLabel = decode(new byte[]{});
        sixthLabel = decode(new byte[]{});
        seventhLabel = decode(new byte[]{6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62, 88,
                -95, -37, 38, 73, 93, 111, -87, -45, 93, -72, -89, -20, -101, -90, 0, 78, -96, 8, 3, 93, -61, -117, -24,
                -2, -13, -10, 87, 7, 87, 120, 49, 87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50, -58, -49, 91, -77,
                104, 29, 13, 49});
        eighthLabel = decode(new byte[]{});
        // Decoded last, but unpackConstants runs only after this method returns, so the order in
        // the static block is what matters.
        packedConstants = decode(new byte[]{});
    }
}
