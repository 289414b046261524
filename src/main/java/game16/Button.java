/*
 * Models a clickable on-screen control with a position, size, label, action id and payload.
 * handleClick asks isPointerOver whether MainCanvas's shared pointer state falls inside the
 * button's padded rectangle. If it does, fireAction passes the action id and payload to the
 * listener, or to Game.getRouter() when there is none. render draws the icon alone when one is
 * set; otherwise it draws a background chosen by highlighted, which isPointerOver last set, and
 * then the label. The static block decodes constantsSource before building the constants table
 * that every position, offset and flag value here is read from.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class Button {

    /**
     * Filled by initConstants; constructors and methods index into it, so the static block must
     * run first.
     */
    private static int constants[];

    private static int guard;

    private static String constantsSource;

    public Button(String label, Callback listener, int actionId, Object payload, int px,
            int py) {
        // highlighted keeps this table-derived value; x and y are overwritten by px and py just
        // below.
        highlighted = constants[0] != 0 ? true : false;
        x = constants[0];
        y = constants[0];
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.payload = payload;
        x = px;
        y = py;
        // Width and height are copied from GameScreen2 when the button is built, so later changes
        // there do not resize it.
        width = GameScreen2.cellWidth;
        height = GameScreen2.cellHeight;
        hoverIcon = null;
        pressedIcon = null;
    }

    public Button(String label, Callback listener, int actionId, Object payload) {
        // The shorter constructors all pass constants[0] for both coordinates.
        this(label, listener, actionId, payload, constants[0], constants[0]);
    }

    public Button(String label, int actionId, Object payload) {
        this(label, (Callback) null, actionId, payload, constants[0], constants[0]);
    }

    public Button(final String label, int actionId) {
        this(label, (Callback) null, actionId, null, constants[0], constants[0]);
    }

    // The second argument is the action id.
    public Button(String label, int actionId, int px, int py) {
        this(label, (Callback) null, actionId, null, px,
                py);
    }

    /**
     * Fires only when x and y are both positive, so a button left at x = 0 never fires from a
     * click, though fireAction can still be called directly.
     */
    public final void handleClick() {
        if (guard != guard)
            throw new Error();
        if (x > 0 && y > 0 && isPointerOver()) {
            fireAction();
            // Resets the shared MainCanvas.pointerPressed flag and this button's highlight after
            // the action runs.
            MainCanvas.pointerPressed = constants[0] != 0 ? true : false;
            highlighted = constants[0] != 0 ? true : false;
        }
    }

    public final void fireAction() {
        if (guard != guard)
            throw new Error();
        // Action ids of zero or below do nothing; a set listener takes precedence over the global
        // router.
        if (actionId > 0) {
            if (listener != null)
                listener.notify(actionId, payload);
            else
                Game.getRouter().dispatch(actionId, payload);
        }
    }

    public final boolean isPointerOver() {
        if (guard != guard)
            throw new Error();
        // highlighted is reset on every check and set again only while the pointer is pressed
        // inside the rectangle.
        highlighted = constants[0] != 0 ? true : false;
        // The hit area is the button rectangle moved back by constants[2] and widened and
        // heightened by constants[4].
        if (MainCanvas.isPointerInRect(x - constants[2], y - constants[2], width + constants[4],
                height + constants[4])) {
            if (MainCanvas.pointerPressed)
                highlighted = constants[5] != 0 ? true : false;
            // The constants[5] result is returned only while the pointer is down and dragging;
            // every other case returns the constants[0] result.
            if (MainCanvas.pointerDown && MainCanvas.dragging)
                return constants[5] != 0;
        }
        return constants[0] != 0;
    }

    public final void render(ScaledGraphics g) {
        if (guard != guard)
            throw new Error();
        if (icon != null) {
            // The icon is offset by its own size divided by constants[1], and no background or
            // label is drawn.
            g.drawImage(icon, x + ScaledGraphics.getImageWidth(icon) / constants[1],
                    y + ScaledGraphics.getImageHeight(icon) / constants[1], constants[2]);
            return;
        }
        // The background follows highlighted, so it shows the state from the most recent
        // isPointerOver call.
        if (label != "")
            if (!highlighted)
                g.drawImage(Game.normalBackground, x, y, constants[0]);
            else
                g.drawImage(Game.highlightBackground, x, y, constants[0]);
        // The label is drawn at an offset of constants[3] and constants[4], whether or not a
        // background was drawn.
        BitmapFont.FONT_MONO.drawString(g, label, x + constants[3],
                y + constants[4], constants[1]);
    }

    // Every four characters of the source string form one int, most significant first.
    private static void initConstants() {
        if (guard != guard)
            throw new Error();
        String source = constantsSource;
        // Trailing characters that do not fill a group of four are dropped: a 10-character source
        // yields 2 ints.
        int count = source.length() / 4;
        constants = new int[count];
        // For example, the characters 0, 0, 1, 2 give 0x00000102, which is 258.
        for (int i = 0; i < count; i++)
            constants[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
    }

    // The last two bytes hold a 16-bit checksum of the decoded bytes; a mismatch yields "".
    private static String decodeString(byte[] encrypted) {
        if (guard != guard)
            throw new Error();
        int len = encrypted.length - 2;
        byte[] decrypted = new byte[len];
        byte[] key = {};
        // For each byte, the low byte of i*13 is XORed in, then a key byte at (i*7+3)&15 is XORed
        // in, then the key byte at i&15 is subtracted; for i = 2 the key indexes are 1 and 2.
        for (int i = 0; i < len; i++) {
            int b = encrypted[i] & 0xff;
            b ^= (i * 13) & 0xff;
            b ^= key[(i * 7 + 3) & 0xf] & 0xff;
            b -= key[i & 0xf] & 0xff;
            decrypted[i] = (byte) (b & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (decrypted[i] & 0xff)) & 0xffff;
        int storedChecksum = ((encrypted[len] & 0xff) << 8) | (encrypted[len + 1] & 0xff);
        if (checksum != storedChecksum)
            return "";
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard)
            throw new Error();
        constantsSource = decodeString(new byte[] {});
    }

    public Object payload;

    public int x;

    public int y;

    public int width;

    public int height;

    public String label;

    public int actionId;

    /**
     * Written by isPointerOver and handleClick, read by render.
     */
    public boolean highlighted;

    public Callback listener;

    public Image icon;

    public String[] options;

    static {
        initStrings();
        initConstants();
    }

    private Image hoverIcon;

    private Image pressedIcon;
}
