/*
 * Shows a scrollable form: a header, one text label per row and a text input field under most
 * rows, inside a boxed list. The constructor lays rows out on a fixed vertical pitch; processInput
 * moves a selection index with two keys or a touch, and only highlighted fields receive keys in
 * onKeyPressed. onShow advances per-frame state and follows the scroller's drag page, and render
 * draws the background, box, labels and fields. When event code 1 arrives, the texts of the first
 * seven fields are sent in one packet and the scene controller takes over. The static block must
 * fill the labels and N before any instance is built.
 */
package game19;

// Form screen: a scrollable list of text input rows whose values are sent together on confirm.
public final class MainMenu extends GameScreen2 implements EventListener {

    // Never assigned; only read by the always-false guard checks.
    private static int guard;
    // Numeric constants, unpacked from numberData (four chars per value).
    private static int[] N;
    private static String numberData;
    private static String rowLabel0;
    private static String rowLabel1;
    private static String rowLabel2;
    private static String rowLabel3;
    private static String rowLabel4;
    private static String rowLabel5;
    private static String rowLabel6;
    private static String footerLabel;

    static {
        // initStrings comes first because dec() reads the numberData it sets.
        initStrings();
        MainMenu.dec();
    }

    private int selectedIndex;
    private String[] labels;
    private String[] subtitles;
    /**
     * Field initializers run after the static block, so N is already filled here.
     */
    private TextInputField[] items = new TextInputField[N[0]];
    public PagedScroller selector;
    /**
     * Points at the most recently constructed menu.
     */
    public static MainMenu instance;

    private int menuX; // menu draw origin
    private int originX; // x to start drawing at
    private int originY; // y to draw at
    private int menuHeight; // height of menu
    /**
     * Passed as the box and scroller width; menuWidth, derived from it, is the field width.
     */
    private int menuBottom; // menu width
    private int menuWidth;

    public MainMenu() {
        labels = new String[N[1]];
        labels[N[2]] = rowLabel0;
        labels[N[3]] = rowLabel1;
        labels[N[4]] = rowLabel2;
        labels[N[5]] = rowLabel3;
        labels[N[6]] = rowLabel4;
        labels[N[7]] = rowLabel5;
        labels[N[8]] = rowLabel6;
        labels[N[0]] = footerLabel;
        subtitles = new String[N[1]];
        subtitles[N[2]] = "";
        subtitles[N[3]] = "";
        subtitles[N[4]] = "";
        subtitles[N[5]] = "";
        subtitles[N[6]] = "";
        subtitles[N[7]] = "";
        subtitles[N[8]] = "";
        subtitles[N[0]] = "";
        selector = new PagedScroller();
        instance = this;
        menuX = GameCanvas.halfWidth - N[9];
        originY = N[10];
        menuBottom = N[11];
        menuHeight = GameCanvas.screenHeight - N[12];
        menuWidth = menuBottom - N[12];
        // All fields share this left edge and menuWidth, so their columns line up.
        originX = GameCanvas.halfWidth - menuWidth / N[4];
        for (int index = N[2]; index < items.length; index++) {
            items[index] = new TextInputField();
            items[index].title = labels[index];
            items[index].x = originX;
            // Same row pitch N[13] that render uses for labels, so each label sits N[16] above its
            // field's top.
            items[index].y = (index + N[3]) * N[13];
            items[index].width = menuWidth;
            items[index].height = GameScreen2.rowHeight + N[4];
            items[index].highlighted = N[2] != 0;
            items[index].setInputMode(N[5]);
            items[index].setText(subtitles[index]);
            // Only field 0 takes its flag from N[3] rather than N[2], the same pair processInput
            // uses for the selected and unselected rows.
            if (index == 0) {
                items[index].highlighted = N[3] != 0;
            }
        }
        // This screen is passed to the element as its EventListener.
        tertiaryUnit = new UiElement(StringTable.title, this, N[3], null);
    }

    @Override
    public final void enter() {
        if (guard != guard) {
            int unused = guard;
        }
        super.enter();
        // Resetting on each entry keeps an old scroll offset from carrying over.
        selector.reset();
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        if (guard != guard) {
            int unused = guard;
        }
        super.onKeyPressed(keyCode);
        // Keys reach only highlighted fields, after the base screen has seen them.
        for (int index = N[2]; index < items.length; index++) {
            if (items[index].highlighted) {
                items[index].handleKey(keyCode);
            }
        }
    }

    private static void dec() {
        if (guard != guard) {
            int unused = guard;
        }
        String _enc = numberData;
        int _n = _enc.length() / 4;
        N = new int[_n];
        for (int i = 0; i < _n; i++) {
            // Four chars make one big-endian int; leftover chars are dropped.
            N[i] = (_enc.charAt(i*4) << 24) | (_enc.charAt(i*4+1) << 16) | (_enc.charAt(i*4+2) << 8) | _enc.charAt(i*4+3);
        }
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum of the result.
    private static String dec(byte[] _b) {
        if (guard != guard) {
            int unused = guard;
        }
        // The final two bytes hold a 16-bit checksum of the decoded text.
        int _n = _b.length - 2;
        byte[] _x = new byte[_n];
        byte[] _k = {};
        for (int i = 0; i < _n; i++) {
            int t = (_b[i] & 0xFF) ^ (i * 13 & 0xFF);
            int k2 = _k[(i * 7 + 3) & 0xF] & 0xFF;
            int k1 = _k[i & 0xF] & 0xFF;
            _x[i] = (byte) ((t ^ k2) - k1 & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < _n; i++) {
            h = h * 31 + (_x[i] & 0xFF) & 0xFFFF;
        }
        int _hc = ((_b[_n] & 0xFF) << 8) | (_b[_n + 1] & 0xFF);
        // On a checksum mismatch or a bad UTF-8 decode, the result is the empty string.
        if ((h) != _hc) {
            return "";
        }
        try {
            return new String(_x, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        rowLabel0 = dec(new byte[]{});
        rowLabel1 = dec(new byte[]{125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54,
                -52, 71, -11, 38, -105, -107, -110, -104});
        rowLabel2 = dec(new byte[]{});
        rowLabel3 = dec(new byte[]{});
        rowLabel4 = dec(new byte[]{});
        rowLabel5 = dec(new byte[]{});
        rowLabel6 = dec(new byte[]{6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62,
                88, -95, -37, 38, 73, 93, 111, -87, -45, 93, -72, -89, -20, -101, -90, 0,
                78, -96, 8, 3, 93, -61, -117, -24, -2, -13, -10, 87, 7, 87, 120, 49,
                87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50, -58, -49, 91, -77, 104,
                29, 13, 49});
        footerLabel = dec(new byte[]{});
        // Set last; dec() unpacks it right after this method returns.
        numberData = dec(new byte[]{});
    }

    @Override
    public final void render(GraphicsContext g) {
        if (guard != guard) {
            int unused = guard;
        }
        // Clears the whole screen before the background is painted over it.
        g.setColor(N[2]);
        g.fillRect(N[2], N[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.paintBackground(g);
        MenuPainter.drawBox(menuX, originY, menuBottom, menuHeight, g);
        BitmapFont.FONT_HEADER.drawString(g, StringTable.title, GameCanvas.halfWidth, originY + N[10], N[4]);
        // Reconfigured every frame with the label count and row pitch, using the box area below an
        // N[15] header band.
        selector.configure(labels.length, N[13], menuX, originY + N[15], menuBottom, menuHeight - N[15], N[3] != 0, N[2]);
        selector.drawAt(g, menuX, originY + N[15], menuBottom, menuHeight - N[15]);
        for (int i = N[2]; i < labels.length; i++) {
            // The final label uses FONT_TEXT; the others use FONT_NOTE.
            if (i != labels.length - N[3]) {
                BitmapFont.FONT_NOTE.drawString(g, labels[i], GameCanvas.halfWidth,
                        (i + N[3]) * N[13] - N[16],
                        N[4]);
            } else {
                BitmapFont.FONT_TEXT.drawString(g, labels[i], GameCanvas.halfWidth,
                        (i + N[3]) * N[13] - N[16],
                        N[4]);
            }
        }
        for (int index = N[2]; index < items.length; index++) {
            items[index].paint(g);
        }
        // Base screen elements are drawn last, on top of the form.
        super.render(g);
    }

    @Override
    public final void handleEvent(int code, Object param) {
        if (guard != guard) {
            int unused = guard;
        }
        switch (code) {
            case 1:
                // Fields N[2] to N[8] are sent in this order; fields beyond those seven are not
                // included.
                PacketSender.getInstance().sendSevenStrings(items[N[2]].getText(), items[N[3]].getText(), items[N[4]].getText(), items[N[5]].getText(), items[N[6]].getText(), items[N[7]].getText(), items[N[8]].getText()
                );
                GameCanvas.confirmed = N[2] != 0;
                // Sending is followed at once by a switch to the scene controller's screen.
                World.getSceneController().enter();
                break;
            default:
                break;
        }
    }

    @Override
    public final void processInput() {
        if (guard != guard) {
            int unused = guard;
        }
        // Index N[4] moves up and N[1] moves down; selectedIndex ranges 0..labels.length
        // inclusive, so stepping up from 0 lands on labels.length and stepping past labels.length
        // resets to N[2].
        if (GameCanvas.keyPressed[N[4]]) {
            selectedIndex -= N[3];
            if (selectedIndex < 0) {
                selectedIndex = labels.length;
            }
            selector.dragTo(selectedIndex * selector.itemHeight);
        } else if (GameCanvas.keyPressed[N[1]]) {
            selectedIndex += N[3];
            if (selectedIndex > labels.length) {
                selectedIndex = N[2];
            }
            selector.dragTo(selectedIndex * selector.itemHeight);
        }
        // Keys are cleared so one press moves once; all fields lose highlight and only a selected
        // index below items.length regains it, so non-field rows leave none highlighted.
        if (GameCanvas.keyPressed[N[4]] || GameCanvas.keyPressed[N[1]]) {
            GameCanvas.clearPressedKeys();
            for (int i = N[2]; i < items.length; i++) {
                items[i].highlighted = N[2] != 0;
            }
            if (selectedIndex < items.length) {
                items[selectedIndex].highlighted = N[3] != 0;
            }
            selector.dragTo(selectedIndex * selector.itemHeight);
        }
        // While the pointer is held in the box, the last field whose rectangle contains the touch
        // becomes selected; highlight is not changed on this path.
        if (GameCanvas.isTouchedIn(menuX, originY, menuBottom, menuHeight) && GameCanvas.pointerHeld) {
            for (int i = N[2]; i < items.length; i++) {
                if (GameCanvas.isTouchedIn(items[i].x, items[i].y, items[i].width, items[i].height)) {
                    selectedIndex = i;
                }
            }
        }
        super.processInput();
        // Cleared again after the base screen so no key is handled twice in one frame.
        GameCanvas.clearPressedKeys();
    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int unused = guard;
        }
        super.onShow();
        World.frameCounter += N[3];
        // The counter wraps to N[9] once it exceeds screenWidth*N[5]+N[9].
        if (World.frameCounter > GameCanvas.screenWidth * N[5] + N[9]) {
            World.frameCounter = N[9];
        }
        for (int index = N[2]; index < items.length; index++) {
            items[index].update();
        }
        new ScrollResult();
        ScrollResult touchResult;
        // While the scroller is dragged or animating, the selection follows its page, cast to byte
        // so it is kept within -128..127.
        if ((touchResult = selector.handleTouch()).dragging || touchResult.animating) {
            selectedIndex = (byte) touchResult.page;
        }
        selector.animate();
        // When the selection equals N[14], no field is highlighted, so none takes keys.
        if (selectedIndex == N[14]) {
            for (int index = N[2]; index < items.length; index++) {
                items[index].highlighted = N[2] != 0;
            }
        }
    }
}
