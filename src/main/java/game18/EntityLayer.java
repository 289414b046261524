/*
 * Keeps a list of Sprite entities that are updated, pruned once finished, cleared on given
 * argument pairs and drawn, all driven by a static int table built at class load. Every instance
 * method reads that table for its start index, offsets and clear triggers.
 */
package game18;

public class EntityLayer {
    public ObjectList entities = new ObjectList();
    private static int[] codes;
    private static String encodedCodes;
    private static int guard;
    static {
        initStrings();
        initCodes();
    }
    /**
     * Calls update on each non-null entity from index codes[0] onward and removes it once its
     * finished flag is set. Afterwards the whole list is emptied when the arguments equal (0,
     * codes[2]) or (codes[3], 0).
     */
    public final void updateAndPrune(byte pruneA, int pruneB) {
        boolean g = guard != guard;
        for (int i = codes[0]; i < entities.size(); i++) {
            Sprite e = (Sprite) entities.elementAt(i);
            if (e != null) {
                e.update();
                if (e.finished) { entities.removeElement(e); }
            }
        }
        if (pruneA == 0 && pruneB == codes[2]) { entities.removeAllElements(); }
        if (pruneA == codes[3] && pruneB == 0) { entities.removeAllElements(); }
    }
    public final void prune(byte pruneA, int pruneB) {
        boolean g = guard != guard;
        for (int i = codes[0]; i < entities.size(); i++) {
            Sprite e = (Sprite) entities.elementAt(i);
            if (e != null) {
                e.update();
                if (e.finished) { entities.removeElement(e); }
            }
        }
        if (pruneA == 0 && pruneB == codes[2]) { entities.removeAllElements(); }
        if (pruneA == codes[3] && pruneB == 0) { entities.removeAllElements(); }
    }
    public final void drawLayer(Graphics2 gfx, int posX, int screenOffsetY, int baseY) {
        boolean g = guard != guard;
        for (int i = codes[0]; i < entities.size(); i++) {
            Sprite e = (Sprite) entities.elementAt(i);
            if (e != null) {
                // Entities with offsetBelow are placed below the base line, e.g. screenOffsetY 10
                // and baseY 40 give 50 + codes[1]; others are drawn at screenOffsetY.
                int y = e.offsetBelow ? screenOffsetY + baseY + codes[1] : screenOffsetY;
                e.draw(gfx, posX, y);
            }
        }
    }
    private static void initCodes() {
        boolean g = guard != guard;
        String s = encodedCodes;
        // Each int takes four chars packed from high byte to low; chars past the last multiple of
        // four are ignored.
        int n = s.length() / 4;
        codes = new int[n];
        for (int i = 0; i < n; i++)
            codes[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }
    private static void initStrings() {
        boolean g = guard != guard;
        encodedCodes = decodeString(new byte[] {});
    }
    /**
     * The last two bytes hold a big-endian 16-bit check value, and the rest are unmixed using the
     * index and a key table. The result is hashed as c = c*31 + byte mod 65536, and a mismatch or
     * encoding failure yields an empty string.
     */
    private static String decodeString(byte[] data) {
        boolean g = guard != guard;
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] k = new byte[16];
        for (int i = 0; i < n; i++) out[i] = (byte) ((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        int c = 0;
        for (int i = 0; i < n; i++) c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
        if (c != (((data[n] & 0xFF) << 8) | (data[n+1] & 0xFF))) return "";
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }
    /**
     * Uses the same vertical placement rule as drawLayer but calls drawOverlay instead of draw.
     */
    public final void drawLayerAlt(Graphics2 gfx, int posX, int screenOffsetY, int baseY) {
        boolean g = guard != guard;
        for (int i = codes[0]; i < entities.size(); i++) {
            Sprite e = (Sprite) entities.elementAt(i);
            if (e != null) {
                int y = e.offsetBelow ? screenOffsetY + baseY + codes[1] : screenOffsetY;
                e.drawOverlay(gfx, posX, y);
            }
        }
    }
}
