/*
 * Base for menu screens that carry up to three items bound to the left, right and centre keys.
 * onKey records a key in Clock's shared held and pressed arrays, and update consumes those flags
 * to fire the matching item and then advances Clock. render draws the separator and the item icons
 * in untranslated screen coordinates. Slots in the Clock arrays are picked by entries of a static
 * int table, built in the static initializer before any method runs.
 */
package game8;

public abstract class BaseMenu {
    MenuItem leftItem;
    MenuItem rightItem;
    MenuItem centerItem;

    private static int[] indexTable;
    private static String seedText;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2; byte[] decoded = new byte[len]; byte[] key = {};
        for (int i = 0; i < len; i++) decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        int sum = 0; for (int j = 0; j < len; j++) sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static String createDecode() {
        return decodeString(new byte[] {});

    }

    // Packs every four chars of the seed text into one int.
    private static int[] createDecodeInt() {
        String s = seedText;
        int[] arr = new int[s.length() / 4];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
        return arr;
    }

    static {
        seedText = createDecode();
        indexTable = createDecodeInt();

    }

    /**
     * Each case maps two key codes to the same logical slot and sets both its held flag and its
     * pressed flag to the same boolean taken from the table. Key codes not listed are ignored.
     * Nothing here clears a flag; update clears pressed after it fires an item.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case -39: case -2:
                Clock.held[indexTable[1]] = indexTable[2] != 0;
                Clock.pressed[indexTable[1]] = indexTable[2] != 0;
                break;
            case -38: case -1:
                Clock.held[indexTable[3]] = indexTable[2] != 0;
                Clock.pressed[indexTable[3]] = indexTable[2] != 0;
                break;
            case -22: case -7:
                Clock.held[indexTable[4]] = indexTable[2] != 0;
                Clock.pressed[indexTable[4]] = indexTable[2] != 0;
                break;
            case -21: case -6:
                Clock.held[indexTable[5]] = indexTable[2] != 0;
                Clock.pressed[indexTable[5]] = indexTable[2] != 0;
                break;
            case -5: case 10:
                Clock.held[indexTable[6]] = indexTable[2] != 0;
                Clock.pressed[indexTable[6]] = indexTable[2] != 0;
                break;
        }
    }

    /**
     * Items are checked in the order left, right, centre, and each fires when its key's pressed
     * flag is set or GameScreen.canSelect accepts it, so one call can fire several items. The
     * pressed flag and the Clock dirty and redraw flags are set before fire runs, so a single
     * press is consumed once.
     */
    public void update() {
        if (leftItem != null && (Clock.pressed[indexTable[6]] || GameScreen.canSelect(leftItem))) {
            Clock.pressed[indexTable[6]] = indexTable[0] != 0;
            Clock.dirty = indexTable[0] != 0;
            GameScreen.selectedSlot = indexTable[7];
            Clock.redraw = indexTable[0] != 0;
            if (leftItem != null) leftItem.fire();
            // Setting selectedSlot again after fire overrides any value the item's handler left
            // behind.
            GameScreen.selectedSlot = indexTable[7];
        }
        if (rightItem != null && (Clock.pressed[indexTable[5]] || GameScreen.canSelect(rightItem))) {
            Clock.pressed[indexTable[5]] = indexTable[0] != 0;
            Clock.dirty = indexTable[0] != 0;
            GameScreen.selectedSlot = indexTable[7];
            Clock.redraw = indexTable[0] != 0;
            if (rightItem != null) rightItem.fire();
            GameScreen.selectedSlot = indexTable[7];
        }
        if (centerItem != null && (Clock.pressed[indexTable[4]] || GameScreen.canSelect(centerItem))) {
            Clock.pressed[indexTable[4]] = indexTable[0] != 0;
            Clock.dirty = indexTable[0] != 0;
            Clock.redraw = indexTable[0] != 0;
            GameScreen.selectedSlot = indexTable[7];
            if (centerItem != null) centerItem.fire();
            GameScreen.selectedSlot = indexTable[7];
        }
        // Clock advances on every update, whether or not an item fired.
        Clock.tick();
        Clock.refresh();
    }

    public void render(ScaledCanvas g) {
        // Undoing the current translation makes the clip and the drawing below start at the canvas
        // origin rather than at any scrolled offset.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(indexTable[0], indexTable[0], Clock.viewX, Clock.viewY);
        PanelDrawer.drawSeparator(g);
        // The items are passed in the order right, left, centre.
        PanelDrawer.drawStatusIcons(g, rightItem, leftItem, centerItem);
    }

}
