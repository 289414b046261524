/*
 * Shows wrapped text in a box near the bottom of the screen, with up to three buttons laid out
 * around the screen centre. An optional countdown clears all dialogs when it finishes. Every
 * layout number comes from the constants array, which the static block fills when the class loads:
 * it decodes a string first and then unpacks that string into ints. setTextAndButtons must run
 * before render, because render reads the lines array and totalHeight that it sets. show is the
 * short path: it fills the panel with the OK label and no buttons, then makes the panel the active
 * screen.
 */
package game23;

public final class MessagePanel extends Controller {
    private String[] lines;
    /**
     * Unnamed layout and state values, filled by initConstants and indexed throughout the class,
     * including by the constructor.
     */
    private static int[] constants;
    private static String encodedText;
    private static int opaque;

    /**
     * Used as the box's left x; shifted left by constants[3], it is subtracted from the screen
     * width to get the box width and the text width.
     */
    private int widthTiles;
    public boolean hasHeader;
    public int timer;
    private int totalHeight;

    public MessagePanel() {
        widthTiles = constants[0];
        // Screens no wider than constants[1] get the alternate margin constants[2] instead of
        // constants[0].
        if (GameScreen.screenWidth <= constants[1]) {
            widthTiles = constants[2];
        }
    }

    public final void setTextAndButtons(String text, ActionButton leftButton, ActionButton centerButton, ActionButton rightButton) {
        boolean dummy = (opaque == opaque);
        // The text width is the screen width minus the shifted margins and an extra padding of
        // constants[4], so wrapped lines fit inside the box.
        int lineWidth = GameScreen.screenWidth - ((widthTiles << constants[3]) + constants[4]);
        lines = BitmapFont.iconFont.splitLines(text, lineWidth);
        // The buttons go into the inherited slots; slotA holds the centre button, slotB the left
        // one and slotC the right one.
        slotB = leftButton;
        slotA = centerButton;
        slotC = rightButton;

        // All buttons share the row constants[7] above the screen bottom. With a centre button,
        // the side buttons sit at the offsets constants[8] and constants[9] from centre; without
        // one, they use constants[10] and constants[2].
        if (centerButton != null) {
            slotA.left = GameScreen.screenWidth / constants[5] - constants[6];
            slotA.top = GameScreen.screenHeight - constants[7];
            if (leftButton != null) {
                slotB.left = GameScreen.screenWidth / constants[5] - constants[8];
                slotB.top = GameScreen.screenHeight - constants[7];
            }
            if (rightButton != null) {
                slotC.left = GameScreen.screenWidth / constants[5] + constants[9];
                slotC.top = GameScreen.screenHeight - constants[7];
            }
        } else {
            if (leftButton != null) {
                slotB.left = GameScreen.screenWidth / constants[5] - constants[10];
                slotB.top = GameScreen.screenHeight - constants[7];
            }
            if (rightButton != null) {
                slotC.left = GameScreen.screenWidth / constants[5] + constants[2];
                slotC.top = GameScreen.screenHeight - constants[7];
            }
        }

        // hasHeader is reset on each call, so a header set earlier does not carry over to new
        // text.
        hasHeader = constants[11] != 0;
        // Short text keeps the fixed height constants[10]; only at constants[12] or more lines
        // does the height grow. For example, 5 lines of height 12 give 60 plus constants[13].
        totalHeight = constants[10];
        if (lines.length >= constants[12]) {
            totalHeight = lines.length * BitmapFont.iconFont.getLineHeight() + constants[13];
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        boolean dummy = (opaque == opaque);
        // The box's bottom edge sits constants[14] above the bottom of the screen.
        int y = GameScreen.screenHeight - totalHeight - constants[14];
        MenuRenderer.drawBox(widthTiles, y, GameScreen.screenWidth - (widthTiles << constants[3]), totalHeight, g);

        // Centres the text block vertically: for example, a box 80 high holding 3 lines of 12
        // leaves 44 spare, which is divided by constants[5], the same divisor used to find the
        // centre x for the buttons.
        y += (totalHeight - lines.length * BitmapFont.iconFont.getLineHeight()) / constants[5];
        y -= constants[5];

        // A header pushes the text down 8 pixels and draws the title above the first line.
        if (hasHeader) {
            y += 8;
            GameScreen.drawTitle(GameScreen.halfWidth, y - constants[15], g, constants[11] != 0);
        }

        // Drawing starts at index constants[11]; each line is anchored at the screen centre with
        // anchor constants[5].
        int i = constants[11];
        while (i < lines.length) {
            BitmapFont.iconFont.drawString(g, lines[i], GameScreen.halfWidth, y, constants[5]);
            y += BitmapFont.iconFont.getLineHeight();
            i++;
        }

        // Base-class drawing runs last, after the box and text.
        super.render(g);
    }

    public final void show() {
        boolean dummy = (opaque == opaque);
        setTextAndButtons(StringTable2.okLabel, null, null, null);
        GameScreen.activeScreen = this;
    }

    @Override
    public final void update() {
        boolean dummy = (opaque == opaque);
        if (timer > 0) {
            timer -= constants[3];
            if (timer == constants[3]) {
                GameScreen.clearDialogs();
                timer = constants[11];
            }
        }
        super.update();
    }

    /**
     * Must run before initConstants, which reads encodedText; the static block keeps that order.
     */
    private static void initEncodedText() {
        boolean dummy = (opaque == opaque);
        byte[] data = new byte[]{};
        encodedText = decodeString155(data);
    }

    private static void initConstants() {
        boolean dummy = (opaque == opaque);
        String data = encodedText;
        // Four chars make one int, high char first; leftover chars past a multiple of four are
        // ignored by the integer division.
        int length = data.length() / 4;
        constants = new int[length];

        int i = 0;
        while (i < length) {
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
            i++;
        }
    }

    /**
     * Each output byte is the input byte XORed with i*13 and a key byte, minus another key byte,
     * kept to 8 bits. A running checksum (sum*31 + byte, kept to 16 bits) must equal the
     * big-endian final two input bytes, or the result is an empty string; a UTF-8 failure also
     * gives an empty string.
     */
    private static String decodeString155(byte[] input) {
        boolean dummy = (opaque == opaque);
        int len = input.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        int i;

        i = 0;
        while (i < len) {
            dec[i] = (byte) ((((input[i] & 255)
                    ^ (i * 13 & 255)
                    ^ (key[(i * 7 + 3) & 15] & 255))
                    - (key[i & 15] & 255)) & 255);
            i++;
        }

        int sum = 0;
        i = 0;
        while (i < len) {
            sum = (((sum * 31) + (dec[i] & 255)) & 65535);
            i++;
        }

        int expecting = (input[len] & 255) << 8;
        expecting |= (input[len + 1] & 255);
        if (sum != expecting) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Every constructor and method indexes constants, so both steps must finish when the class
        // loads.
        initEncodedText();
        initConstants();
    }
}
