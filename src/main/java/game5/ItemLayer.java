/*
 * Holds the AnimData items of a layer in a SyncVector, ticks them, drops each one that reports
 * finished, and draws them at a base position. tickItems and advanceItems have the same body: both
 * tick every item and clear the whole list for two state and turn pairs. drawItems and renderItems
 * both move visible items down by depth plus codes[1]; the first calls draw and the second
 * drawOverlay. The codes table is decoded once in the static initializer and gives the loop start,
 * the y offset and the clearing conditions.
 */
package game5;

public class ItemLayer {
    public SyncVector items;
    private static String encodedCodes;
    private static int[] codes;

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            int k1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            k1 = k1 ^ (key[((i * 7) + 3) & 0x0F] & 0xFF);
            k1 = k1 - (key[i & 0x0F] & 0xFF);
            result[i] = (byte) (k1 & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    
    // Unpacks four chars per int from the decoded source string.
    private static void decodeCodes() {
        String raw = encodedCodes;
        int count = raw.length() / 4;
        codes = new int[count];
        for (int j = 0; j < count; j++) {
            codes[j] = (raw.charAt((j * 4)) << 24) | (raw.charAt((j * 4) + 1) << 16) | (raw.charAt((j * 4) + 2) << 8) | raw.charAt((j * 4) + 3);
        }
    }

    private static void initStrings() {
        encodedCodes = decodeString(new byte[]{});
    }

    static {
        initStrings();
        decodeCodes();
    }

    public ItemLayer() {
        items = new SyncVector();
    }

    public final void tickItems(byte state, int turn) {
        // Removing an item inside this forward loop shifts the next item into slot i, so that item
        // is skipped until the next call.
        for (int i = codes[0]; i < items.size(); i++) {
            AnimData item = (AnimData) items.elementAt(i);
            if (item != null) {
                item.tick();
                if (item.finished) {
                    items.removeElement(item);
                }
            }
        }
        // The list is cleared when state is 0 and turn equals codes[2], or when state equals
        // codes[3] and turn is 0.
        if (state == 0 && turn == codes[2]) {
            items.removeAllElements();
        }
        if (state == codes[3] && turn == 0) {
            items.removeAllElements();
        }
    }
    
    /**
     * Same logic as tickItems, including the removal and clearing rules.
     */
    public final void advanceItems(byte state, int turn) {
        for (int i = codes[0]; i < items.size(); i++) {
            AnimData item = (AnimData) items.elementAt(i);
            if (item != null) {
                item.tick();
                if (item.finished) {
                    items.removeElement(item);
                }
            }
        }
        if (state == 0 && turn == codes[2]) {
            items.removeAllElements();
        }
        if (state == codes[3] && turn == 0) {
            items.removeAllElements();
        }
    }
    
    public final void drawItems(ScaledGraphics g, int baseX, int baseY, int depth) {
        int i = codes[0];
        while (i < items.size()) {
            AnimData item = (AnimData) items.elementAt(i);
            if (item != null) {
                int y = baseY;
                if (item.visible) {
                    // Only visible items are moved, to baseY+depth+codes[1]; the others are drawn
                    // at baseY.
                    y = baseY + depth + codes[1];
                }
                item.draw(g, baseX, y);
            }
            i++;
        }
    }
    
    public final void renderItems(ScaledGraphics g, int baseX, int baseY, int depth) {
        for (int i = codes[0]; i < items.size(); i++) {
            AnimData item = (AnimData) items.elementAt(i);
            if (item != null) {
                int y = baseY;
                if (item.visible) {
                    y = baseY + depth + codes[1];
                }
                // Uses the same y rule as drawItems but calls drawOverlay.
                item.drawOverlay(g, baseX, y);
            }
        }
    }
}
