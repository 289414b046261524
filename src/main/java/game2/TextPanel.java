/*
 * Shows a message in a box anchored to the bottom of the screen. setup wraps the text to the
 * screen width minus a margin, places up to three buttons along the bottom edge and sizes the box.
 * render draws the box, an optional header and the lines, and update counts hideTimer down until
 * it dismisses the dialog. setup must run before render, since lines is filled only there. The
 * static block unpacks the constants table, which the constructor already reads.
 */
package game2;

public final class TextPanel extends GameScreen {
    private int columns;
    private String[] lines;
    private int textHeight;
    public boolean showHeader;
    public int hideTimer;
    private static int opaqueGuard4;
    private static int[] constants;
    private static String encodedConstants;

    public TextPanel() {
        columns = constants[0];
        // Screens no wider than constants[1] use a different horizontal margin.
        if (GameCanvas.screenWidth <= constants[1]) {
            columns = constants[2];
        }
    }

    public final void setup(String message, Button leftButton, Button middleButton, Button rightButton) {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        // The wrap width subtracts the margin, shifted left by constants[3], plus constants[4], so
        // the text fits inside the box that render draws.
        lines = Fonts.fontO.splitLines(message, GameCanvas.screenWidth - ((columns << constants[3]) + constants[4]));
        secondary = leftButton;
        primary = middleButton;
        tertiary = rightButton;
        // With a middle button, the left and right buttons are offset from the centre by
        // constants[8] and constants[9]. Without one, they use the closer offsets constants[10]
        // and constants[2]. All buttons share the row at screenHeight - constants[7].
        if (primary != null) {
            primary.x = GameCanvas.screenWidth / constants[5] - constants[6];
            primary.y = GameCanvas.screenHeight - constants[7];
            if (leftButton != null) {
                secondary.x = GameCanvas.screenWidth / constants[5] - constants[8];
                secondary.y = GameCanvas.screenHeight - constants[7];
            }
            if (rightButton != null) {
                tertiary.x = GameCanvas.screenWidth / constants[5] + constants[9];
                tertiary.y = GameCanvas.screenHeight - constants[7];
            }
        } else {
            if (leftButton != null) {
                secondary.x = GameCanvas.screenWidth / constants[5] - constants[10];
                secondary.y = GameCanvas.screenHeight - constants[7];
            }
            if (rightButton != null) {
                tertiary.x = GameCanvas.screenWidth / constants[5] + constants[2];
                tertiary.y = GameCanvas.screenHeight - constants[7];
            }
        }
        showHeader = constants[11] != 0;
        textHeight = constants[10];
        // The box keeps the fixed height constants[10] unless the line count reaches
        // constants[12]; from then on it grows by one line height per line.
        if (lines.length >= constants[12]) {
            textHeight = lines.length * Fonts.fontO.getLineHeight() + constants[13];
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        // The box sits constants[14] above the bottom edge, and its width matches the wrap width
        // less constants[4].
        int top = GameCanvas.screenHeight - textHeight - constants[14];
        int width = GameCanvas.screenWidth - (columns << constants[3]);
        ScreenRenderer.drawBox(columns, top, width, textHeight, g);

        // The starting y centres the block of lines inside the box.
        int y = top + (textHeight - lines.length * Fonts.fontO.getLineHeight()) / constants[5] - constants[5];
        if (showHeader) {
            // The header pushes the text down 8 pixels and is drawn above the first line.
            y += 8;
            GameCanvas.drawHeader(GameCanvas.centerX, y - constants[15], g, constants[11] != 0);
        }
        for (int j = constants[11]; j < lines.length; ++j) {
            Fonts.fontO.drawText(g, lines[j], GameCanvas.centerX, y, constants[5]);
            y += Fonts.fontO.getLineHeight();
        }
        // The base class renders after the text, so its elements are drawn over the box.
        super.render(g);
    }

    public final void show() {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        // The title is shown with no buttons, and the panel then becomes the active screen.
        setup(StringTable.title, null, null, null);
        GameCanvas.activeGameScreen = this;
    }

    @Override
    public final void update() {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        if (hideTimer > 0) {
            // Each update lowers the timer by constants[3]. Dismissal happens only when the
            // decremented value lands exactly on constants[3]; the timer is then set to
            // constants[11].
            hideTimer -= constants[3];
            if (hideTimer == constants[3]) {
                GameCanvas.dismissDialog();
                hideTimer = constants[11];
            }
        }
        super.update();
    }

    private static void initEncodedStrings() {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        encodedConstants = decodeString12(new byte[] {});
    }

    private static String decodeString12(byte[] encoded) {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        // The layout is the same as in TargetSelector: a payload followed by a two-byte big-endian
        // checksum; a mismatch or a decoding failure yields "".
        int dataLength = encoded.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = {};
        for (int i = 0; i < dataLength; i++) {
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[dataLength] & 0xFF) << 8) | (encoded[dataLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (opaqueGuard4 != opaqueGuard4) {
            int guardValue = opaqueGuard4;
        }
        String comma = encodedConstants;
        // Every four characters pack big-endian into one int, and any leftover characters are
        // ignored.
        int count = comma.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (comma.charAt(i * 4) << 24) | (comma.charAt(i * 4 + 1) << 16) | (comma.charAt(i * 4 + 2) << 8) | comma.charAt(i * 4 + 3);
        }
    }

    static {
        // The decoded string must exist before initConstants unpacks it, and both must run before
        // the constructor reads constants.
        initEncodedStrings();
        initConstants();
    }
}
