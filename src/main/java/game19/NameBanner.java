/*
 * Shows a centered banner in a drawn box in one of three layouts: a digit-font line beside
 * GameCanvas.drawTextAt output, a line over a hint-font subtitle, or a single line. display stores
 * the text, subtitle and duration and marks the banner active. showText and showDefault call
 * display and then set showing, and clear resets every field. draw reads this shared static state
 * each frame, and Flags.bannerOverride, when set, replaces the stored text only at draw time.
 */
package game19;

public final class NameBanner {

    /**
     * Picks the side-by-side layout in draw, which also hides the banner while remaining is above
     * constantTable[2].
     */
    public static boolean showing = false;
    private static String subtitle;
    static boolean active;
    private static String text;
    /**
     * Public duration value that draw compares against constantTable[2].
     */
    public static int remaining;
    private static int opaqueFlag;
    private static String encodedString;

    static {
        initEncodedString();
        buildConstantTable();
    }
    private static int[] constantTable;

    private static void initEncodedString() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        byte[] data = new byte[0];
        encodedString = decodeString(data);
    }

    public static void showText(String desc) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // display comes first and showing is set after it, so showing changes even when desc is
        // null and display leaves the rest unchanged.
        NameBanner.display(desc, (String) null, constantTable[1]);
        showing = constantTable[0] != 0;
    }

    public static void clear() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        text = "";
        subtitle = null;
        // Each flag and the counter get their values from table entries, not from literals.
        showing = constantTable[9] != 0;
        remaining = constantTable[9];
        active = constantTable[9] != 0;
    }

    public static void draw(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        String displayText = text;
        if (Flags.bannerOverride != null) {
            displayText = Flags.bannerOverride;
        }

        // Nothing is drawn while the banner is inactive, while World.hideBanner is set, or, in the
        // showing layout, while remaining is still above constantTable[2].
        if (!active || showing && remaining > constantTable[2] || World.hideBanner) {
            return;
        }

        final int boxWidth = constantTable[3];
        MenuPainter.drawBox(GameCanvas.halfWidth - boxWidth, constantTable[4], constantTable[5], constantTable[6], g);

        if (showing) {
            boolean inverted = constantTable[9] != 0;
            final int textWidth = BitmapFont.FONT_DIGITS.stringWidth(displayText);

            final int centerX = GameCanvas.halfWidth;
            // The text width is divided by constantTable[7] and subtracted from the screen center
            // to place the drawTextAt output to the left of the digit-font line.
            final int textOffsetX = textWidth / constantTable[7];
            final int adjustedX = centerX - textOffsetX;

            GameCanvas.drawTextAt(adjustedX - constantTable[4], constantTable[8], g, inverted);

            int arrowY = constantTable[11];
            BitmapFont.FONT_DIGITS.drawString(g, displayText, GameCanvas.halfWidth + constantTable[10], arrowY, constantTable[7]);

        } else if (subtitle != null) {
            BitmapFont.FONT_DIGITS.drawString(g, displayText, GameCanvas.halfWidth, constantTable[12], constantTable[7]);

            BitmapFont.FONT_HINT.drawString(g, subtitle, GameCanvas.halfWidth, constantTable[13], constantTable[7]);
        } else {
            BitmapFont.FONT_DIGITS.drawString(g, displayText, GameCanvas.halfWidth, constantTable[11], constantTable[7]);
        }
    }

    public static void showDefault() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        NameBanner.display(StringTable.defaultBanner, (String) null, constantTable[1]);
        showing = constantTable[0] != 0;
    }

    public static void display(String desc, String subtitle, int duration) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // A null desc leaves text, subtitle, remaining and active exactly as they were.
        if (desc != null) {

            active = constantTable[0] != 0;

            text = desc;
            NameBanner.subtitle = subtitle;
            remaining = duration;
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        final int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[16];
        k[0] = (byte) 36;
        k[2] = (byte) -79;
        k[3] = (byte) 42;
        k[4] = (byte) -122;
        k[5] = (byte) -54;
        k[6] = (byte) 33;
        k[7] = (byte) -106;
        k[8] = (byte) -93;
        k[9] = (byte) -108;
        k[10] = (byte) -110;
        k[11] = (byte) -61;
        k[12] = (byte) 34;
        k[13] = (byte) 34;
        k[14] = (byte) 111;
        k[15] = (byte) -127;

        for (int i = 0; i < len; ++i) {
            // Same byte formula as Message's decoder, using this class's 16-byte key: XOR with
            // key[(7i+3) & 15] and 13i, then subtract key[i & 15], all modulo 256.
            dec[i] = (byte) ((k[(i * 7 + 3) & 15] & 255 ^ (i * 13 & 255) ^ data[i] & 255) - (k[i & 15] & 255) & 255);
        }

        int check = 0;
        for (int i = 0; i < len; ++i) {
            check = check * 31 + (dec[i] & 255) & '\uffff';
        }

        // The last two input bytes hold a big-endian 16-bit hash of the decoded bytes; any
        // mismatch yields an empty string and so an empty table.
        if (check != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void buildConstantTable() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // Each constant is packed into four consecutive chars of the decoded string.
        String str = encodedString;
        // The four chars are ORed after shifts of 24, 16, 8 and 0, and any chars past the last
        // full group of four are ignored.
        int n = str.length() / 4;
        int[] arr = new int[n];
        for (int i = 0; i < n; ++i) {
            arr[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
        }
        constantTable = arr;
    }
}
