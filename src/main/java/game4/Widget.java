/*
 * Represents an on-screen button with text or an icon, a position, a size, an action id and an
 * optional listener and payload. trigger asks isHit whether the shared GameScreen pointer state
 * shows a press and release inside the widget, and then dispatchAction sends the action on. paint
 * draws the icon, or a label background and the text. Layout constants come from a table unpacked
 * at class load.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Widget {
    public String text;
    public int x = numberTable[0];
    public int y = numberTable[0];
    public int width = GameScene.cellWidth;
    public int height = GameScene.cellHeight;
    public boolean selected;
    public int actionId;
    public CommandListener2 listener;
    public Image icon;
    public String[] choices;
    private Image normalImage;
    private Image altImage;
    public Object payload;
    /**
     * Widgets built without a listener route their action through World's router.
     */
    public Widget(String text, CommandListener2 cmdListener, int action, Object payload) {
        this.selected = numberTable[0] != 0;
        this.text = text;
        this.actionId = action;
        this.listener = cmdListener;
        this.payload = payload;
    }

    /**
     * Only this constructor and the one taking startX and startY place the widget; the others keep
     * the numberTable[0] defaults for x and y.
     */
    public Widget(String text, CommandListener2 cmdListener, int action, Object payload, int X, int Y) {
        this.selected = numberTable[0] != 0;
        this.text = text;
        this.actionId = action;
        this.listener = cmdListener;
        this.payload = payload;
        this.x = X;
        this.y = Y;
        this.width = GameScene.cellWidth;
        this.height = GameScene.cellHeight;
        this.normalImage = null;
        this.altImage = null;
    }

    public Widget(String text, int id, Object payload) {
        this.selected = numberTable[0] != 0;
        this.text = text;
        this.actionId = id;
        this.payload = payload;
    }

    public Widget(String text, int id) {
        this.selected = numberTable[0] != 0;
        this.text = text;
        this.actionId = id;
    }

    public Widget(String text, int actionId, int startX, int startY) {
        this.selected = numberTable[0] != 0;
        this.text = text;
        this.actionId = actionId;
        this.x = startX;
        this.y = startY;
    }

    private static int opaqueGuard;
    private static String packedTable;
    private static int[] numberTable;
    static {
        // Runs at class load, before any constructor reads numberTable in the field defaults;
        // packedTable must be decoded before it is unpacked.
        initStrings();
        initNumberTable();
    }

    public final void trigger() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        // Widgets at zero or negative coordinates never fire; after a dispatch, the shared
        // pointerDown flag and selected are both set to the numberTable[0] flag.
        if (x > 0 && y > 0 && isHit()) {
            dispatchAction();
            GameScreen.pointerDown = numberTable[0] != 0;
            selected = numberTable[0] != 0;
        }
    }

    public final void dispatchAction() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        // A non-positive action id does nothing, and a set listener takes precedence over the
        // router.
        if (actionId > 0) {
            if (listener != null) listener.onCommand(actionId, payload);
            else World.getActionRouter().dispatch(actionId, payload);
        }
    }

    public final boolean isHit() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        // selected is reset at the start of every call and changes again only when the pointer is
        // down inside the area.
        selected = numberTable[0] != 0;
        int pad = numberTable[2];
        // The hit box begins pad to the left of and above the widget, and grows by numberTable[4]
        // in each dimension.
        if (GameScreen.pointerInRect(x - pad, y - pad, width + numberTable[4], height + numberTable[4])) {
            if (GameScreen.pointerDown) selected = numberTable[5] != 0;
            // The numberTable[5] flag is returned only when the pointer is inside and both
            // pointerHeld and releasedFlag are set.
            if (GameScreen.pointerHeld && GameScreen.releasedFlag) return numberTable[5] != 0;
        }
        return numberTable[0] != 0;
    }


    public final void paint(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) { int gg = opaqueGuard; }
        if (icon != null) {
            // The icon is offset from x and y by its size divided by numberTable[1], with
            // numberTable[2] as the anchor.
            g.drawImage(icon,
                    x + ScaledGraphics.getImageWidth(icon) / numberTable[1],
                    y + ScaledGraphics.getImageHeight(icon) / numberTable[1],
                    numberTable[2]);
        } else {
            if (text != "") {
                // The background follows selected; the text is drawn afterwards either way.
                if (!selected)
                    g.drawImage(World.labelImage, x, y, numberTable[0]);
                else
                    g.drawImage(World.selectedLabelImage, x, y, numberTable[0]);
            }
            BitmapFont.largeFont.drawText(g, text, x + numberTable[3], y + numberTable[4], numberTable[1]);
        }
    }

    // Unpacks the table string, four chars per int.
    private static void initNumberTable() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        String s = packedTable;
        int n = s.length() / 4;
        numberTable = new int[n];
        // Each int is four chars in big-endian order; chars past a multiple of four are ignored.
        for (int i = 0; i < n; i++)
            numberTable[i] = ((int) s.charAt(i*4) << 24) | ((int) s.charAt(i*4+1) << 16) | ((int) s.charAt(i*4+2) << 8) | (int) s.charAt(i*4+3);
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        int n = enc.length - 2;
        byte[] buf = new byte[n];

        byte[] ks = {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with (i*13)&0xFF and key byte (i*7+3)&15, then key byte i&15 is
            // subtracted modulo 256; a 16-bit base-31 checksum is then compared with the two
            // trailing bytes.
            int a = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ks[(i * 7 + 3) & 15] & 0xFF);
            int b = ((a - (ks[i & 15] & 0xFF)) & 0xFF);
            buf[i] = (byte) b;
        }
        int ck = 0;
        for (int i = 0; i < n; i++) ck = ((ck * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        if (ck != (((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF))) return "";
        try { return new String(buf, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        packedTable = decodeString(new byte[]{});
    }
}
