/*
 * Shows wrapped text in a box near the bottom of the screen with up to three menu items. setText
 * wraps the text with BitmapFont.fontSpecial, places the items and sizes the box; render draws the
 * box, an optional banner and centred lines, then calls the inherited render. update counts timer
 * down and clears the dialog at a set value, and show loads StringTable.dialogText and registers
 * the panel as GameCanvasScreen.currentDialog. All layout numbers come from constants13, which the
 * static block builds before any instance exists.
 */
package game7;

public final class TextPanel extends BaseActor {

    private static int[] constants13;

    private static String packedConstants;

    // Always equal to itself, so the blocks it guards never run.
    private static int opaqueKey;

    /**
     * Set by setText from constants13[11]; when true, render draws a banner and shifts the text
     * down by 8.
     */
    public boolean hasHeader;
    /**
     * Filled only by setText; render reads it, so setText must run before the first render.
     */
    private String[] lines;
    /**
     * Margin on each side; the box width is screen width minus indent shifted left by
     * constants13[3].
     */
    private int indent;

    private int height;

    /**
     * Public countdown set by callers; update lowers it while it is positive.
     */
    public int timer;

    public TextPanel() {
        this.indent = constants13[0];

        // Screens at most constants13[1] wide use margin constants13[2] instead of constants13[0].
        if (GameCanvasScreen.screenWidth <= constants13[1]) {
            this.indent = constants13[2];
        }
    }

    public final void setText(String text, MenuItem secondary, MenuItem primary, MenuItem tertiary) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // The wrap width leaves room for both margins plus constants13[4], so lines fit inside the
        // box drawn in render.
        this.lines = BitmapFont.fontSpecial.splitLines(text, GameCanvasScreen.screenWidth - ((this.indent << constants13[3]) + constants13[4]));

        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;

        // Items are placed at fixed offsets from the screen's horizontal middle, all at the same
        // height above the bottom. The offsets for secondary and tertiary depend on whether
        // primary is present.
        if (primary != null) {
            this.primary.x = (GameCanvasScreen.screenWidth / constants13[5]) - constants13[6];
            this.primary.y = GameCanvasScreen.screenHeight - constants13[7];

            if (secondary != null) {
                this.secondary.x = (GameCanvasScreen.screenWidth / constants13[5]) - constants13[8];
                this.secondary.y = GameCanvasScreen.screenHeight - constants13[7];
            }
            if (tertiary != null) {
                this.tertiary.x = (GameCanvasScreen.screenWidth / constants13[5]) + constants13[9];
                this.tertiary.y = GameCanvasScreen.screenHeight - constants13[7];
            }
        } else {
            if (secondary != null) {
                this.secondary.x = (GameCanvasScreen.screenWidth / constants13[5]) - constants13[10];
                this.secondary.y = GameCanvasScreen.screenHeight - constants13[7];
            }
            if (tertiary != null) {
                this.tertiary.x = (GameCanvasScreen.screenWidth / constants13[5]) + constants13[2];
                this.tertiary.y = GameCanvasScreen.screenHeight - constants13[7];
            }
        }

        this.hasHeader = constants13[11] != 0;
        this.height = constants13[10];
        // Below constants13[12] lines the box keeps the fixed height constants13[10]; from there
        // it grows with the text. For example, 4 lines at a font height of 12 give 48 plus
        // constants13[13].
        if (this.lines.length >= constants13[12]) {
            this.height = (this.lines.length * BitmapFont.fontSpecial.getHeight()) + constants13[13];
        }

    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // The box's bottom edge sits constants13[14] above the bottom of the screen.
        int y = (GameCanvasScreen.screenHeight - this.height) - constants13[14];

        MenuRenderer.drawHighlightBox(this.indent, y, GameCanvasScreen.screenWidth - (this.indent << constants13[3]), this.height, g);

        // Centres the text block vertically by dividing the spare height by constants13[5], the
        // same divisor setText uses to find the screen's middle.
        y += (this.height - (this.lines.length * BitmapFont.fontSpecial.getHeight())) / constants13[5];

        y -= constants13[5];

        if (this.hasHeader) {

            y += 8;

            GameCanvasScreen.drawBanner(GameCanvasScreen.screenCenterX, y - constants13[15], g, constants13[11] != 0);
        }

        // Drawing starts at index constants13[11], the same value hasHeader comes from.
        int i = constants13[11];
        while (i < this.lines.length) {
            BitmapFont.fontSpecial.drawText(g, this.lines[i], GameCanvasScreen.screenCenterX, y, constants13[5]);

            i++;
            y += BitmapFont.fontSpecial.getHeight();
        }

        // The inherited render runs after the text, so whatever it draws lands on top.
        super.render(g);

    }

    public final void show() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // Passes no menu items, so none are positioned and any held before are replaced with null.
        this.setText(StringTable.dialogText, null, null, null);
        GameCanvasScreen.currentDialog = this;
    }

    @Override
    public final void update() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // timer drops by constants13[3] each call while positive. The dialog closes only when it
        // lands exactly on constants13[3], so the start value and step decide whether and when
        // that happens. super.update runs on every call.
        if (this.timer > 0) {
            this.timer -= constants13[3];

            if (this.timer == constants13[3]) {
                GameCanvasScreen.clearDialog();

                this.timer = constants13[11];
            }

        }

        super.update();

    }

    // Each constant is built from four consecutive chars of the decoded data.
    private static void initConstants12() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        String str = packedConstants;
        // Characters past the last full group of four are ignored.
        int len = str.length() / 4;

        constants13 = new int[len];
        for (int i = 0; i < len; i++) {
            constants13[i] = str.charAt(i * 4) << 24 | str.charAt((i * 4) + 1) << 16 | str.charAt((i * 4) + 2) << 8 | str.charAt((i * 4) + 3);
        }

    }

    // Decodes a packed byte array whose last two bytes hold a 16-bit checksum of the result.
    private static String decodeString59(byte[] bytes) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        int len = bytes.length - 2;

        byte[] result = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((bytes[i] & 0xFF ^ ((i * 0xD) & 0xFF) ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = 0xFFFF & ((checksum * 0x1F) + (result[i] & 0xFF));
        }

        int rawExpected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        // The trailing two bytes are the big-endian checksum; a mismatch or an encoding failure
        // gives an empty string.
        if (checksum != rawExpected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }

    }

    /**
     * Stores the decoded string in packedConstants, which initConstants12 reads.
     */
    private static void initPacked() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        packedConstants = decodeString59(new byte[]{});
    }

    static {
        // The order matters: initConstants12 reads packedConstants, and the constructor reads
        // constants13.
        initPacked();
        initConstants12();
    }
}
