/*
 * Shows wrapped text in a box near the bottom of the screen with up to three buttons. show wraps
 * the text to the screen width minus an inset, places the buttons and sets the box height. render
 * draws the box, an optional status icon and the lines centred, then calls the base render.
 * activate shows the confirmation label and registers the panel as the current dialog, and
 * updateState runs a countdown that closes dialogs. Layout numbers come from a constants table
 * built by the static initializer.
 */
package game16;

public final class TextPanel
extends SpriteBase {
    /**
     * render reads lines.length, so show (or activate) must run before the first render.
     */
    private String[] lines;
    /**
     * Box height: constants[10] by default, and for constants[12] or more lines the line count
     * times the font's line height plus constants[13].
     */
    private int textHeight;
    private static int[] constants;
    private static int opaqueGuard;
    /**
     * Horizontal inset: it is the box's left x, and shifted left by constants[3] it is taken off
     * the screen width.
     */
    private int levelIndex;
    public int closeTimer;
    /**
     * When set, render draws the status icon and moves the text down by 8 pixels.
     */
    public boolean hasHeader;
    private static String encodedStrings;

    /**
     * The buttons are kept in nextLink, prevLink and spareLink as left, centre and right, and all
     * sit constants[7] above the bottom edge.
     */
    public final void show(String text, Button left, Button center, Button right) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        int totalW = MainCanvas.screenWidth - (this.levelIndex << constants[3]) - constants[4];
        this.lines = BitmapFont.FONT_NUMERIC.wrapLines(text, totalW);
        this.nextLink = left;
        this.prevLink = center;
        this.spareLink = right;
        // With a centre button present, the side buttons use offsets constants[8] and constants[9]
        // from mid-screen. Without one they use constants[10] and constants[2].
        if (this.prevLink != null) {
            this.prevLink.x = MainCanvas.screenWidth / constants[5] - constants[6];
            this.prevLink.y = MainCanvas.screenHeight - constants[7];
            if (this.nextLink != null) {
                this.nextLink.x = MainCanvas.screenWidth / constants[5] - constants[8];
                this.nextLink.y = MainCanvas.screenHeight - constants[7];
            }
            if (this.spareLink != null) {
                this.spareLink.x = MainCanvas.screenWidth / constants[5] + constants[9];
                this.spareLink.y = MainCanvas.screenHeight - constants[7];
            }
        } else {
            if (this.nextLink != null) {
                this.nextLink.x = MainCanvas.screenWidth / constants[5] - constants[10];
                this.nextLink.y = MainCanvas.screenHeight - constants[7];
            }
            if (this.spareLink != null) {
                this.spareLink.x = MainCanvas.screenWidth / constants[5] + constants[2];
                this.spareLink.y = MainCanvas.screenHeight - constants[7];
            }
        }
        // show resets hasHeader and textHeight on every call, so a caller that wants a header must
        // set it after show.
        this.hasHeader = constants[11] != 0;
        this.textHeight = constants[10];
        if (this.lines.length >= constants[12]) {
            // For example, four lines with a line height of 12 give 48 + constants[13].
            this.textHeight = this.lines.length * BitmapFont.FONT_NUMERIC.getLineHeight() + constants[13];
        }
    }

    // Packs every four chars of the decoded string into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        String s = encodedStrings;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            int hi = s.charAt(i * 4);
            int mid1 = s.charAt(i * 4 + 1);
            int mid2 = s.charAt(i * 4 + 2);
            int lo = s.charAt(i * 4 + 3);
            TextPanel.constants[i] = hi << 24 | mid1 << 16 | mid2 << 8 | lo;
        }
    }

    // XOR-decodes the payload and verifies the trailing 16-bit checksum
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        int payloadLen = bytes.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; ++i) {
            int seed = i * 13 & 0xFF;
            int keyByte = key[i * 7 + 3 & 0xF] & 0xFF;
            int k = key[i & 0xF] & 0xFF;
            decoded[i] = (byte)((bytes[i] & 0xFF ^ seed ^ keyByte) - k & 0xFF);
        }
        int cs = 0;
        for (int j = 0; j < payloadLen; ++j) {
            cs = cs * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        int stored = (bytes[payloadLen] & 0xFF) << 8 | bytes[payloadLen + 1] & 0xFF;
        if (cs != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        TextPanel.encodedStrings = TextPanel.decodeString(new byte[0]);
    }

    @Override
    public final void render(ScaledGraphics dm) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The box's top is chosen so that its bottom ends constants[14] above the screen bottom.
        int top = MainCanvas.screenHeight - this.textHeight - constants[14];
        int w = MainCanvas.screenWidth - (this.levelIndex << constants[3]);
        HudRenderer.drawSelectedBox(this.levelIndex, top, w, this.textHeight, dm);
        // Centres the text block vertically in the box by dividing the spare height by
        // constants[5], then lifts it by constants[5].
        int ty = top + (this.textHeight - this.lines.length * BitmapFont.FONT_NUMERIC.getLineHeight()) / constants[5] - constants[5];
        if (this.hasHeader) {
            ty += 8;
            MainCanvas.drawStatusIcon(MainCanvas.halfWidth, ty - constants[15], dm, constants[11] != 0);
        }
        // Drawing starts at index constants[11], and each line moves ty down by one line height;
        // drawString receives constants[5] as its last argument.
        for (int i = constants[11]; i < this.lines.length; ++i) {
            BitmapFont.FONT_NUMERIC.drawString(dm, this.lines[i], MainCanvas.halfWidth, ty, constants[5]);
            ty += BitmapFont.FONT_NUMERIC.getLineHeight();
        }
        // The base render runs after the box and text, so whatever it draws appears over them.
        super.render(dm);
    }

    public TextPanel() {
        this.levelIndex = constants[0];
        // Screens constants[1] pixels wide or narrower use the inset constants[2] instead of
        // constants[0].
        if (MainCanvas.screenWidth <= constants[1]) {
            this.levelIndex = constants[2];
        }
    }

    public final void activate() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        this.show(StringConstants.confirmLabel, null, null, null);
        MainCanvas.currentDialog = this;
    }

    @Override
    public final void updateState() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The timer drops by constants[3] on each update. It closes dialogs and resets to
        // constants[11] only when the new value equals constants[3] exactly.
        if (this.closeTimer > 0) {
            this.closeTimer -= constants[3];
            if (this.closeTimer == constants[3]) {
                MainCanvas.closeDialogs();
                this.closeTimer = constants[11];
            }
        }
        super.updateState();
    }

    static {
        TextPanel.initStrings();
        TextPanel.initIntTable();
    }
}
