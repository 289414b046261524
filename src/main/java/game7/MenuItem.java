/*
 * A positioned, tappable menu entry carrying a label, an action id and a payload, which it hands
 * either to its own listener or to the world dispatcher. The field defaults read intTable, so the
 * static block must build it before any instance exists. handleTap calls isHovered, which also
 * sets the pressed state that paint uses, and fires through fireAction when the pointer was held
 * and moved inside the item. Drawing uses the icon if set, otherwise a background chosen by the
 * selected state plus the label in the alternate bitmap font.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    private static int opaqueGuard;
    private static String encodedStrings;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    public String label;
    /**
     * Size defaults come from the tile size read at construction; only the six-argument
     * constructor overwrites position and size together.
     */
    public int x = intTable[0];
    public int width = GameScreen4.tileWidth;
    public int y = intTable[0];
    public int height = GameScreen4.tileHeight;
    public String[] options;
    public int actionId;
    public Object payload;
    public boolean selected;
    public Image icon;
    private Image normalImage;
    private Image hoverImage;
    public EventHandler listener;

    public MenuItem(String label, int id, int x, int y) {
        this.selected = intTable[0] != 0;
        this.label = label;
        this.actionId = id;
        this.x = x;
        this.y = y;
    }

    public MenuItem(String label, EventHandler listener, int id, Object payload, int x, int y) {
        this.selected = intTable[0] != 0;
        this.label = label;
        this.actionId = id;
        this.listener = listener;
        this.payload = payload;
        this.x = x;
        this.y = y;
        this.width = GameScreen4.tileWidth;
        this.height = GameScreen4.tileHeight;
        this.normalImage = null;
        this.hoverImage = null;
    }

    public MenuItem(String label, EventHandler listener, int id, Object payload) {
        this.selected = intTable[0] != 0;
        this.label = label;
        this.actionId = id;
        this.listener = listener;
        this.payload = payload;
    }

    public MenuItem(String label, int id, Object payload) {
        this.selected = intTable[0] != 0;
        this.label = label;
        this.actionId = id;
        this.payload = payload;
    }

    public MenuItem(String label, int id) {
        this.selected = intTable[0] != 0;
        this.label = label;
        this.actionId = id;
    }

    public final void handleTap() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Items at x or y of zero or less never fire, whatever the pointer does.
        if (this.x > 0 && this.y > 0 && isHovered()) {
            fireAction();
            // After firing, both the global pointerDown flag and selected are set to the same
            // value the constructors start selected with.
            GameCanvasScreen.pointerDown = intTable[0] != 0;
            this.selected = intTable[0] != 0;
        }
    }

    public final void fireAction() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Ids of zero or below do nothing; a listener, when set, takes priority over the
        // dispatcher.
        if (this.actionId > 0) {
            if (this.listener != null) {
                this.listener.onEvent(this.actionId, this.payload);
            } else {
                World.getDispatcher().dispatch(this.actionId, this.payload);
            }
        }
    }

    public final boolean isHovered() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Calling this also resets selected and sets it again while the pointer is down inside the
        // area, so the result of the last call decides how paint draws the item.
        this.selected = intTable[0] != 0;
        // The hit area is the item rectangle shifted by one table value and enlarged by another,
        // so taps slightly outside the drawn bounds can still count.
        if (GameCanvasScreen.isInsideRect(this.x - intTable[2], this.y - intTable[2], this.width + intTable[4], this.height + intTable[4])) {
            if (GameCanvasScreen.pointerDown) {
                this.selected = intTable[5] != 0;
            }
            if (GameCanvasScreen.pointerHeld && GameCanvasScreen.pointerMoved) {
                // Only a held, moved pointer inside the area yields this result; all other paths
                // return the first table value's truth value.
                return intTable[5] != 0;
            }
            return intTable[0] != 0;
        }
        return intTable[0] != 0;
    }

    public final void paint(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        if (this.icon != null) {
            // The icon position is offset by its scaled size divided by intTable[1], drawn with
            // anchor intTable[2].
            g.drawScaledImage(this.icon, this.x + ScaledGraphics.getImageWidth(icon) / intTable[1], this.y + ScaledGraphics.getImageHeight(icon) / intTable[1], intTable[2]);
        } else {
            if (this.label != "") {
                if (!this.selected) {
                    g.drawScaledImage(World.normalImage, this.x, this.y, intTable[0]);
                } else {
                    g.drawScaledImage(World.selectedImage, this.x, this.y, intTable[0]);
                }
            }
            // The label is drawn in every non-icon case, offset from the item origin by two table
            // values.
            BitmapFont.fontAlt.drawText(g, this.label, this.x + intTable[3], this.y + intTable[4], intTable[1]);
        }
    }

    // Every four chars of the packed string form one big-endian int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Trailing chars short of a full group of four are dropped.
        int count = encodedStrings.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                ((encodedStrings.charAt(i * 4) & 0xFFFF) << 24) |
                ((encodedStrings.charAt(i * 4 + 1) & 0xFFFF) << 16) |
                ((encodedStrings.charAt(i * 4 + 2) & 0xFFFF) << 8) |
                 (encodedStrings.charAt(i * 4 + 3) & 0xFFFF);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int t = (data[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF));
            out[i] = (byte) ((t - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // The single decoded string is the only source for all of intTable.
        encodedStrings = decodeString(new byte[]{});
    }
}
