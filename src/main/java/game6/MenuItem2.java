/*
 * A touchable menu entry that holds its position, size, text or icon, an action code, an optional
 * listener and a data object. `tap` only works for items with positive coordinates; it calls
 * `isTouched`, which tests the pointer against a padded rectangle and updates `selected`, and then
 * calls `fireAction`. `fireAction` sends the action and data to the listener, or to
 * `Resources.sceneLoader()` when the listener is null. `paint` draws the icon alone when one is
 * set; otherwise it draws a background that depends on the selected state, then the text in the
 * italic bitmap font. As in `Launcher2`, a static block decodes the int table that supplies the
 * flags, offsets and divisors.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class MenuItem2 {

    public Image icon;
    public String text;
    /**
     * These instance initializers run after the static block has built `intTable`; width and
     * height default to the `GameScreen3` cell size.
     */
    public int x = intTable[0], y = intTable[0], width = GameScreen3.cellWidth, height = GameScreen3.cellHeight;
    public boolean selected;
    public int action;
    public Callback listener;
    public String[] options;
    public Object data;
    private Image cachedIcon;
    private Image selectedIcon;

    // Opaque predicate; never assigned, so the guarded branches never run
    private static int opaque;
    private static String intTableData;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    // Packs every four chars of the decoded data into one int
    private static void initIntTable() {
        String s = intTableData;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                     | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] d) {
        int len = d.length - 2;
        byte[] out = new byte[len];
        byte[] salt = new byte[0];
        for (int i = 0; i < len; i++) {
            int b = d[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (salt[(i * 7 + 3) & 15] & 0xFF);
            b = b - (salt[i & 15] & 0xFF);
            out[i] = (byte)(b & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        if (cs != (((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        intTableData = decodeString(new byte[]{});
    }

    public MenuItem2(String text, int action, int x, int y) {
        // Every constructor starts `selected` from the same `intTable[0]` flag that `isTouched`
        // uses as its reset value.
        this.selected = intTable[0] != 0;
        this.text = text;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public MenuItem2(String text, int action) {
        this.selected = intTable[0] != 0;
        this.text = text;
        this.action = action;
    }

    public MenuItem2(String text, int action, Object data) {
        this.selected = intTable[0] != 0;
        this.text = text;
        this.action = action;
        this.data = data;
    }

    public MenuItem2(String text, Callback listener, int action, Object data) {
        this.selected = intTable[0] != 0;
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
    }

    public MenuItem2(String text, Callback listener, int action, Object data, int x, int y) {
        this.selected = intTable[0] != 0;
        this.text = text;
        this.action = action;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        // This repeats the field defaults, so this constructor differs from the four-argument one
        // only by also setting x and y.
        this.width = GameScreen3.cellWidth;
        this.height = GameScreen3.cellHeight;
        this.selectedIcon = null;
        this.cachedIcon = null;
    }

    public final void tap() {
        if (opaque != opaque) opaque = 0;
        // An item with x or y at or below zero never fires through `tap`; for example, an item at
        // (0, 10) is skipped, though `fireAction` can still be called on it directly.
        if (x > 0 && y > 0) {
            if (isTouched()) {
                fireAction();
                // After firing, the shared pointer-press flag and this item's highlight both go
                // back to the reset value.
                GameView.pointerPressed = intTable[0] != 0;
                selected = intTable[0] != 0;
            }
        }
    }

    public final void fireAction() {
        if (opaque != opaque) opaque = 0;
        // An action of zero or below dispatches nothing, and a listener, when set, takes the place
        // of the scene loader.
        if (action > 0) {
            if (listener != null) {
                listener.onEvent(action, data);
            } else {
                Resources.sceneLoader().dispatch(action, data);
            }
        }
    }

    public final boolean isTouched() {
        if (opaque != opaque) opaque = 0;
        // `selected` is reset on every call, so it shows only the current pointer state.
        selected = intTable[0] != 0;
        // The hit area is shifted left and up by `intTable[2]` and grown by `intTable[4]` in width
        // and height.
        if (GameView.containsPoint(x - intTable[2], y - intTable[2], width + intTable[4], height + intTable[4])) {
            if (GameView.pointerPressed) selected = intTable[5] != 0;
            // It reports a touch only while the pointer is both held and moved inside the area;
            // otherwise it returns the reset flag.
            if (GameView.pointerHeld && GameView.pointerMoved) return intTable[5] != 0;
        }
        return intTable[0] != 0;
    }

    public final void paint(final ScaledGraphics scaledGraphics) {
        if (opaque != opaque) opaque = 0;
        if (icon != null) {
            // When an icon is present it replaces the background and text; its position is offset
            // by its own size divided by `intTable[1]`.
            scaledGraphics.drawImage(icon,
                x + ScaledGraphics.imageWidth(icon) / intTable[1],
                y + ScaledGraphics.imageHeight(icon) / intTable[1], intTable[2]);
            return;
        }
        if (text != "") {
            // The background image follows the `selected` value that `isTouched` last set.
            if (!selected) scaledGraphics.drawImage(Resources.imageNormal, x, y, intTable[0]);
            else scaledGraphics.drawImage(Resources.imageSelected, x, y, intTable[0]);
        }
        // The text is drawn at offsets `intTable[3]` and `intTable[4]` from the item's corner.
        BitmapFont.fontItalic.drawString(scaledGraphics, text, x + intTable[3], y + intTable[4], intTable[1]);
    }
}
