/*
 * Describes one on-screen button: a label or icon, a position and size, and an action id with an
 * optional payload. handleTap checks the touch state through isInside and then fireAction sends
 * the id and payload to the item's own ResultHandler, or to the game-wide handler if it has none.
 * paint draws either the icon, or the normal or selected background with the label on top. The
 * field defaults use a shared integer table that a static block unpacks from a string before any
 * item is built.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    public Object data;
    public ResultHandler listener;
    public int posX = constants[0];
    public int posY = constants[0];
    /**
     * Width and height start from GameScreen's current item size, read each time an item is
     * created.
     */
    public int width = GameScreen.itemWidth;
    public int height = GameScreen.itemHeight;
    public boolean selected = constants[0] != 0;
    public int actionId;
    public String label;
    public Image icon;
    public String[] lines;
    private Image cachedImage;
    private Image placeholderImage;
    private static String constantsData;
    static {
        initStrings();
        initConstants();
    }
    /**
     * No initializer here, since one would run after the static block and replace the unpacked
     * table.
     */
    private static int[] constants;

    public MenuItem(String text, ResultHandler handler, int action, Object payload, int x, int y) {
        this.label = text;
        this.actionId = action;
        this.listener = handler;
        this.data = payload;
        this.posX = x;
        this.posY = y;
        // Only this constructor sets the size again; the shorter ones keep the values from the
        // field initializers.
        this.width = GameScreen.itemWidth;
        this.height = GameScreen.itemHeight;
        this.cachedImage = null;
        this.placeholderImage = null;
    }

    public MenuItem(String text, ResultHandler handler, int action, Object payload) {
        this.label = text;
        this.actionId = action;
        this.listener = handler;
        this.data = payload;
    }

    public MenuItem(String text, int action, Object payload) {
        this.label = text;
        this.actionId = action;
        this.data = payload;
    }

    public MenuItem(String text, int action) {
        this.label = text;
        this.actionId = action;
    }

    public MenuItem(String text, int action, int x, int y) {
        this.label = text;
        this.actionId = action;
        this.posX = x;
        this.posY = y;
    }

    public final void handleTap() {
        // Items with no position set, or placed at x or y 0 or below, never react to taps.
        if (this.posX > 0 && this.posY > 0) {
            if (this.isInside()) {
                this.fireAction();
                // After firing, the global touch flag and the item's highlight are reset so one
                // press does not fire twice.
                GameCanvas.touching = constants[0] != 0;
                this.selected = constants[0] != 0;
            }
        }
    }

    public final void fireAction() {
        // Action ids of 0 or less mean the item does nothing when tapped.
        if (actionId > 0) {
            if (listener != null) {
                listener.handleResult(actionId, data);
            } else {
                Game.getHandler().handleAction(actionId, data);
            }
        }
    }

    public final boolean isInside() {
        // The highlight is cleared on every call and set again only while a touch is down inside
        // the hit box.
        selected = constants[0] != 0;
        // The hit box is the item's bounds shifted and grown by table values, which gives a touch
        // margin around the drawn area.
        if (GameCanvas.isTouchIn(posX - constants[2], posY - constants[2], width + constants[4], height + constants[4])) {
            if (GameCanvas.touching) {
                selected = constants[5] != 0;
            }
            // A hit counts only while the touch is held and has moved; a touch that is merely
            // inside just highlights the item.
            if (GameCanvas.touchHeld && GameCanvas.touchMoved) {
                return constants[5] != 0;
            }
        }
        return constants[0] != 0;
    }

    public final void paint(ScaledGraphics gfx) {
        if (this.icon != null) {
            // The icon is placed relative to posX and posY, offset by a fraction of its own size.
            gfx.drawImage(this.icon, posX + ScaledGraphics.imageWidth(this.icon) / constants[1], posY + ScaledGraphics.imageHeight(this.icon) / constants[1], constants[2]);
        } else {
            if (this.label != "") {
                // The background image follows the highlight state set by isInside.
                if (!selected) {
                    gfx.drawImage(Game.imageNormal, posX, posY, constants[0]);
                } else {
                    gfx.drawImage(Game.imageSelected, posX, posY, constants[0]);
                }
            }
            Fonts.TextFont.drawText(gfx, this.label, posX + constants[3], posY + constants[4], constants[1]);
        }
    }

    // Unpacks four chars into each int
    private static void initConstants() {
        // Each group of four chars becomes one int, high char first.
        String packed = constantsData;
        int n = packed.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] key = {};
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            v -= key[i & 0xF] & 0xFF;
            out[i] = (byte) (v & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Same 16-bit hash the checksum trailer is compared with.
            hash = ((hash * 31 + (out[i] & 0xFF)) & 0xFFFF);
        }
        int checksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != checksum) { return ""; }
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        constantsData = decodeString(new byte[]{});
    }
}
