/*
 * A clickable on-screen button that holds a position, a size, an icon or caption text, an action
 * id with an optional payload and callback, and a selected flag. trigger asks isPointerOver
 * whether the pointer hit the box. On a hit, fireAction sends actionId either to the button's own
 * listener or to the World dispatcher. paint draws the icon alone, or else a frame image picked by
 * selected plus the caption. The static block builds numberTable from a decoded string before any
 * instance field initializer or method indexes into it.
 */
package game23;

import javax.microedition.lcdui.Image;

public final class ActionButton {

    private static int     opaqueGuard;

    private static String  encodedTable;
    /**
     * Built once by initNumberTable and read by every field default, constructor and method, so it
     * must exist before the first instance is created.
     */
    private static int[]   numberTable;

    /**
     * The default position comes from table entry 0, and the default size comes from PlayScreen's
     * box dimensions.
     */
    public int      left   = numberTable[0];
    public int      top    = numberTable[0];
    public int      width  = PlayScreen.boxWidth;
    public int      height = PlayScreen.boxHeight;
    public Image    icon;
    private Image   altIcon;
    public String   text;
    public int      actionId;
    public Object   payload;
    public Callback listener;
    public boolean  selected;
    private Image   iconCache;
    public String[] options;

    static {
        // initStrings must come first because initNumberTable reads the encodedTable it fills.
        initStrings();
        initNumberTable();
    }

    public ActionButton(String label, int action) {
        // Entry 0 serves as the cleared value of selected here and throughout, and entry 5 serves
        // as the set value.
        selected   = numberTable[0] != 0;
        text     = label;
        actionId = action;
    }

    public ActionButton(String label, Callback handler, int action, Object data) {
        selected   = numberTable[0] != 0;
        text     = label;
        actionId = action;
        listener   = handler;
        payload    = data;
    }

    public ActionButton(String label, int action, Object data) {
        selected   = numberTable[0] != 0;
        text     = label;
        actionId = action;
        payload    = data;
    }

    /**
     * Only this constructor sets position, callback and payload together.
     */
    public ActionButton(String label, Callback handler, int action, Object data,
                        int x, int y) {
        selected   = numberTable[0] != 0;
        text     = label;
        actionId = action;
        listener   = handler;
        payload    = data;
        left       = x;
        top        = y;
        width      = PlayScreen.boxWidth;
        height     = PlayScreen.boxHeight;
        iconCache  = null;
        altIcon    = null;
    }

    public ActionButton(String label, int action, int x, int y) {
        selected   = numberTable[0] != 0;
        text     = label;
        actionId = action;
        left     = x;
        top      = y;
    }

    public final void trigger() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // Only buttons with positive left and top react. After firing, both the shared pointerDown
        // flag and this button's selected flag are set back to the entry-0 value.
        if (left > 0 && top > 0 && isPointerOver()) {
            fireAction();
            GameScreen.pointerDown = numberTable[0] != 0;
            selected = numberTable[0] != 0;
        }
    }

    public final void fireAction() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // An actionId of zero or below does nothing, and a listener takes precedence over the
        // global dispatcher.
        if (actionId > 0) {
            if (listener != null) {
                listener.onEvent(actionId, payload);
            } else {
                World.getDispatcher().dispatch(actionId, payload);
            }
        }
    }

    public final boolean isPointerOver() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // Clearing selected first means it ends up set only while the pointer is down inside the
        // box.
        selected = numberTable[0] != 0;
        // The hit box is shifted back by entry 2 on each axis and grown by entry 4 in width and
        // height.
        if (GameScreen.isPointInBox(
                left - numberTable[2],
                top  - numberTable[2],
                width  + numberTable[4],
                height + numberTable[4])) {
            if (GameScreen.pointerDown) {
                selected = numberTable[5] != 0;
            }
            // A hit is reported only when the pointer is held and has moved while inside the box;
            // merely pressing only updates selected.
            if (GameScreen.pointerHeld && GameScreen.pointerMoved) {
                return numberTable[5] != 0;
            }
        }
        return numberTable[0] != 0;
    }

    public final void paint(ScaledGraphics gfx) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        if (icon != null) {
            gfx.drawImage(icon,
                    left + ScaledGraphics.imageWidth(icon)  / numberTable[1],
                    top  + ScaledGraphics.imageHeight(icon) / numberTable[1],
                    numberTable[2]);
            // Icon buttons return here, so they never draw a frame or a caption.
            return;
        }
        if (text != "") {
            // The frame image follows the selected flag that isPointerOver last set; the caption
            // below is drawn either way.
            if (!selected) {
                gfx.drawImage(World.normalFrame,   left, top, numberTable[0]);
            } else {
                gfx.drawImage(World.selectedFrame, left, top, numberTable[0]);
            }
        }
        BitmapFont.captionFont.drawString(gfx, text,
                left + numberTable[3],
                top  + numberTable[4],
                numberTable[1]);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumberTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        String src = encodedTable;
        // Integer division drops any trailing one to three chars, so a 10-char table yields 2
        // ints.
        int cnt = src.length() / 4;
        numberTable = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // Example: chars 0, 0, 1, 2 combine to 0x00000102, which is 258.
            numberTable[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] raw) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // raw needs at least two bytes, because the last two hold a big-endian 16-bit checksum of
        // the decoded bytes.
        int dataLen = raw.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            int a = raw[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int k1 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int k2 = key[i & 0xF] & 0xFF;
            // Each byte is XORed with the low byte of i*13 and one key byte, then another key byte
            // is subtracted, all modulo 256.
            buf[i] = (byte) (((a ^ b ^ k1) - k2) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // Example: decoded bytes 1 and 2 give a hash of 1 and then 1*31+2 = 33.
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        if (hash != stored) return "";
        try {
            // A checksum mismatch and a UTF-8 decoding failure both yield the empty string.
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;

        byte[] b0 = new byte[] {  };
        encodedTable = decodeString(b0);
    }
}
