/*
 * A pointer-tappable UI element with a position, a size, a label, an optional icon, and an action
 * code with a payload. activate calls checkHit, which sets focused from GameScreen's pointer flags
 * and reports a hit, and on a hit calls fireAction, which sends the action to listener or to
 * World's dispatcher. paint draws either the icon alone, or a background chosen by focused
 * followed by the label. Static initialization decodes packedConstants and then unpacks it into
 * constants, which every constructor reads.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class UiItem {
    private static String packedConstants;
    // Never assigned; the self-comparisons on it are always false.
    private static int opaqueValue;
    public EventListener listener;
    public String label;
    public int x;
    public int y;
    /**
     * Field initializers run before each constructor body, so every item starts with the current
     * GameScreen2 cell size.
     */
    public int width = GameScreen2.cellWidth;
    public int height = GameScreen2.cellHeight;
    public Image icon;
    public String[] labels;
    private Image selectedIcon;
    private Image cachedIcon;
    public boolean focused;
    public int action;
    public Object data;
    private static int[] constants;

    static {
        initStrings();
        initIntConstants();
    }

    /**
     * x, y and focused first get defaults from constants[0], and then x and y are overwritten with
     * the arguments.
     */
    public UiItem(String label, EventListener listener, int action, Object data, int x, int y) {
        this.x = constants[0];
        this.y = constants[0];
        this.focused = constants[0] != 0;
        this.label = label;
        this.action = action;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        this.width = GameScreen2.cellWidth;
        this.height = GameScreen2.cellHeight;
        this.selectedIcon = null;
        this.cachedIcon = null;
    }

    /**
     * x and y stay at constants[0]. activate only hit-tests when both are positive, so code that
     * wants the item tappable has to set them.
     */
    public UiItem(String label, EventListener listener, int action, Object data) {
        this.x = constants[0];
        this.y = constants[0];
        this.focused = constants[0] != 0;
        this.label = label;
        this.action = action;
        this.listener = listener;
        this.data = data;
    }

    public UiItem(String label, int action, Object data) {
        this.x = constants[0];
        this.y = constants[0];
        this.focused = constants[0] != 0;
        this.label = label;
        this.action = action;
        this.data = data;
    }

    public UiItem(String label, int action) {
        this.x = constants[0];
        this.y = constants[0];
        this.focused = constants[0] != 0;
        this.label = label;
        this.action = action;
    }

    /**
     * The second argument becomes action, and the third and fourth become x and y.
     */
    public UiItem(String label, int x, int y, int z) {
        this.x = constants[0];
        this.y = constants[0];
        this.focused = constants[0] != 0;
        this.label = label;
        this.action = x;
        this.x = y;
        this.y = z;
    }

    public final void activate() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Only an item with positive coordinates is hit-tested. After a hit fires, pointerDown and
        // focused are reset to the constants[0] value.
        if (x > 0 && y > 0 && checkHit()) {
            fireAction();
            GameScreen.pointerDown = constants[0] != 0;
            focused = constants[0] != 0;
        }
    }

    public final void fireAction() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // An action of zero or less dispatches nothing. listener takes priority, and
        // World.getDispatcher() is used when it is null.
        if (action > 0) {
            if (listener != null) {
                listener.dispatch(action, data);
            } else {
                World.getDispatcher().dispatch(action, data);
            }
        }
    }

    public final boolean checkHit() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // focused is reset before testing, so an item outside the pointer area loses focus on
        // every check.
        focused = constants[0] != 0;
        int margin = constants[2];
        int expand = constants[4];

        // The test rectangle shifts by margin and grows by expand. For example, with margin 2 and
        // expand 4, an item at (10,10) of size 20x20 tests (8,8) with size 24x24.
        boolean inArea = GameScreen.inPointerArea(
            x - margin, y - margin, width + expand, height + expand);

        if (inArea) {
            // A pointer down inside the area only sets focus. A hit is reported only when
            // pointerHeld and pointerMoved are both set.
            if (GameScreen.pointerDown) {
                focused = constants[5] != 0;
            }
            if (GameScreen.pointerHeld && GameScreen.pointerMoved) {
                return constants[5] != 0;
            }
            return constants[0] != 0;
        }
        return constants[0] != 0;
    }

    public final void paint(ScaledGraphics g) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (icon != null) {
            // The icon is offset by its scaled size divided by constants[1] and drawn with anchor
            // constants[2]. The return means no label is drawn for an icon item.
            int drawX = x + (ScaledGraphics.getScaledWidth(icon) / constants[1]);
            int drawY = y + (ScaledGraphics.getScaledHeight(icon) / constants[1]);
            g.drawImage(icon, drawX, drawY, constants[2]);
            return;
        }

        if (label != "") {
            if (!focused) {
                g.drawImage(World.iconNormal, x, y, constants[0]);
            } else {
                g.drawImage(World.iconSelected, x, y, constants[0]);
            }
        }

        // Drawn at offset (constants[3], constants[4]) with anchor constants[1], whether or not a
        // background was drawn.
        BitmapFont.largeFont.drawString(g, label,
            x + constants[3], y + constants[4], constants[1]);
    }

    // Unpacks four chars of the packed string into each int.
    private static void initIntConstants() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String s = packedConstants;
        // Unpacks the same way as in AppLauncher: each group of four chars becomes one big-endian
        // int.
        int[] arr = new int[s.length() / 4];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                   | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        constants = arr;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and an empty string is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[((i * 7) + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // packedConstants is the only string decoded here, and it has to be set before
        // initIntConstants runs.
        packedConstants = decodeString(new byte[]{});
    }
}
