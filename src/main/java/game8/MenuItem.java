/*
 * A touchable menu entry holding text, an action id, an optional payload and listener, and a
 * screen rectangle. activate checks the rectangle, padded by int table values, against GameState
 * touch state through isHit; on a hit it calls fire. fire passes the action id and payload to the
 * listener or, without one, to World.state().dispatch. paint draws either the icon, offset by a
 * fraction of its size, or a frame image chosen by focus plus the text. Static setup decodes the
 * int table before any instance initializer reads it.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    private static int[] intTable;
    private static String intTableData;
    // Only read by self-comparisons that are never true.
    private static int opaqueValue;

    static {
        // intTableData must be set before initIntTable reads it.
        initStrings();
        initIntTable();
    }

    public String text;
    public int actionId;
    public Object data;
    public ActionListener listener;
    /**
     * Defaults read intTable, which class initialization has filled before any instance exists.
     */
    public int x = intTable[0];
    public int y = intTable[0];
    /**
     * Default size follows BaseScreen's cell size and vertical offset.
     */
    public int width = BaseScreen.cellSize;
    public int height = BaseScreen.offsetY;
    public boolean focused;
    public String[] options;
    public Image icon;
    private Image focusIcon;
    private Image cachedIcon;

    /**
     * index and total become the x and y position.
     */
    public MenuItem(String text, int command, int index, int total) {
        this.focused = intTable[0] != 0;
        this.text = text;
        this.actionId = command;
        this.x = index;
        this.y = total;
    }

    /**
     * No position is given, so x and y keep the intTable[0] default, and activate fires only when
     * both exceed zero.
     */
    public MenuItem(String text, int command) {
        this.focused = intTable[0] != 0;
        this.text = text;
        this.actionId = command;
    }

    public MenuItem(String text, int command, Object data) {
        this.focused = intTable[0] != 0;
        this.text = text;
        this.actionId = command;
        this.data = data;
    }

    /**
     * Only constructor taking both a listener and a position; it reassigns width and height to the
     * same BaseScreen values the initializers give.
     */
    public MenuItem(String text, ActionListener listener, int command, Object data, int x, int y) {
        this.focused = intTable[0] != 0;
        this.text = text;
        this.actionId = command;
        this.listener = listener;
        this.data = data;
        this.x = x;
        this.y = y;
        this.width = BaseScreen.cellSize;
        this.height = BaseScreen.offsetY;
        this.focusIcon = null;
        this.cachedIcon = null;
    }

    public MenuItem(String text, ActionListener listener, int command, Object data) {
        this.focused = intTable[0] != 0;
        this.text = text;
        this.actionId = command;
        this.listener = listener;
        this.data = data;
    }

    public final void activate() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        // Items with non-positive x or y never respond; isHit runs last, so focus is left
        // untouched for them.
        if (this.x > 0 && this.y > 0 && this.isHit()) {
            this.fire();
            // After firing, the global pressed flag and this item's focus are set to intTable[0]
            // != 0.
            GameState.pressed = intTable[0] != 0;
            this.focused = intTable[0] != 0;
        }
    }

    public final boolean isHit() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        // Focus is reset on each call and set again only when the padded rectangle contains the
        // touch while pressed.
        this.focused = intTable[0] != 0;
        // The rectangle is shifted by intTable[2] and grown by intTable[4] on each axis.
        if (GameState.contains(this.x - intTable[2], this.y - intTable[2], this.width + intTable[4], this.height + intTable[4])) {
            if (GameState.pressed) {
                this.focused = intTable[5] != 0;
            }

            // A hit needs the touch both active and held; otherwise the result is intTable[0] !=
            // 0.
            if (GameState.touchActive && GameState.touchHeld) {
                return intTable[5] != 0;
            }
        }

        return intTable[0] != 0;
    }

    public final void fire() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        // Action ids of zero or less are ignored.
        if (this.actionId > 0) {
            if (this.listener != null) {
                this.listener.accept(this.actionId, this.data);
            } else {
                World.state().dispatch(this.actionId, this.data);
            }
        }

    }

    public final void paint(Graphics2 g) {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        if (this.icon != null) {
            // The icon position adds its width and height divided by intTable[1].
            g.drawImage(this.icon, this.x + Graphics2.getImageWidth(this.icon) / intTable[1], this.y + Graphics2.getImageHeight(this.icon) / intTable[1], intTable[2]);
        } else {
            // Compared by reference, so the frame is skipped only for the same empty-string
            // instance.
            if (this.text != "") {
                if (!this.focused) {
                    g.drawImage(World.frameImage, this.x, this.y, intTable[0]);
                } else {
                    g.drawImage(World.frameImageFocused, this.x, this.y, intTable[0]);
                }
            }

            // Text is drawn even when no frame is drawn, offset by intTable[3] and intTable[4].
            Fonts.TextFont.drawString(g, this.text, this.x + intTable[3], this.y + intTable[4], intTable[1]);
        }

    }

    // Each int is packed big-endian from four chars.
    private static void initIntTable() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        String data = intTableData;
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            // Four chars form one int, highest first.
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        // Two trailing bytes are kept out of the payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Multiply by 31, add the byte, keep the low 16 bits.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // Any mismatch returns the empty string.
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            // A decoding failure also returns the empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        intTableData = decodeString(new byte[]{});
    }
}
