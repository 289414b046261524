/*
 * Keeps a list of sprites that are advanced and drawn once per call. updateChildren and
 * refreshChildren run the same steps: tick each non-null child, drop any that report dead, then
 * empty the whole list when quality and screen id match either of two constant pairs. drawAll and
 * paintAll walk the list the same way, calling draw or paint with a vertical offset that elevated
 * sprites get raised by scroll3d plus a constant. The static initializer must run initStrings
 * before decodeIntConstants, because the latter reads the string the former fills.
 */
package game12;

/* Group of sprites — update and render */
public class ActorGroup {

    private static String constantsData;
    private static int[] intConstants;

    public ObjectList children = new ObjectList();
    private static int guardValue = 0;

    static {
        initStrings();
        decodeIntConstants();
    }

    /** Tick all children and remove dead ones. */
    public final void updateChildren(byte quality, int screenId) {
        if (guardValue != guardValue) { int value = guardValue; }
        // The first index visited is intConstants[0]; children stored before that index are
        // neither ticked nor removed here.
        for (int i = intConstants[0]; i < children.size(); i++) {
            Sprite s = (Sprite) children.elementAt(i);
            if (s != null) {
                s.tick();
                if (s.dead) {
                    children.removeElement(s);
                }
            }
        }
        // Clearing happens after the tick pass, so every child is still ticked once on the call
        // that empties the list; one check pairs quality 0 with a screen constant, the other pairs
        // screen 0 with a quality constant.
        if (quality == 0 && screenId == intConstants[2]) {
            children.removeAllElements();
        }
        if (quality == intConstants[3] && screenId == 0) {
            children.removeAllElements();
        }
    }

    /** Same as updateChildren — refresh active list. */
    public final void refreshChildren(byte quality, int screenId) {
        if (guardValue != guardValue) { int value = guardValue; }
        for (int i = intConstants[0]; i < children.size(); i++) {
            Sprite s = (Sprite) children.elementAt(i);
            if (s != null) {
                s.tick();
                if (s.dead) {
                    children.removeElement(s);
                }
            }
        }
        if (quality == 0 && screenId == intConstants[2]) {
            children.removeAllElements();
        }
        if (quality == intConstants[3] && screenId == 0) {
            children.removeAllElements();
        }
    }

    /** Draw all children; elevated ones get an extra y offset. */
    public final void drawAll(Graphics2 g, int screenId, int offset, int scroll3d) {
        if (guardValue != guardValue) { int value = guardValue; }
        for (int i = intConstants[0]; i < children.size(); i++) {
            Sprite s = (Sprite) children.elementAt(i);
            if (s != null) {
                int yOff = offset;
                if (s.elevated) {
                    // Example: with offset 10 and scroll3d 5, an elevated sprite is drawn at 15
                    // plus intConstants[1], while a plain one gets 10.
                    yOff = offset + scroll3d + intConstants[1];
                }
                s.draw(g, screenId, yOff);
            }
        }
    }

    private static void decodeIntConstants() {
        if (guardValue != guardValue) { int value = guardValue; }
        String s = constantsData;
        // Packs each group of four chars into one int, first char in the highest byte; chars left
        // over past a multiple of four are dropped. Example: chars 0, 0, 1, 2 give (1 << 8) | 2 =
        // 258.
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) { int value = guardValue; }
        constantsData = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) { int value = guardValue; }
        int dataLen = data.length - 2;
        byte[] dstBuf = new byte[dataLen];
        byte[] keyTable = {
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
        };
        for (int si = 0; si < dataLen; si++) {
            // The last two bytes hold a big-endian 16-bit checksum, so only the bytes before them
            // are decoded: each is XORed with (si * 13) & 0xFF and with the key byte at ((si * 7)
            // + 3) & 0x0F, then has the key byte at si & 0x0F subtracted modulo 256.
            int cipher = (data[si] & 0xFF) ^ ((si * 13) & 0xFF);
            int decrypted = (cipher ^ (keyTable[((si * 7) + 3) & 0x0F] & 0xFF));
            dstBuf[si] = (byte)((decrypted - (keyTable[si & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int ci = 0; ci < dataLen; ci++) {
            // Rolling hash kept to 16 bits; decoded bytes 65 and 66 give 65, then 65 * 31 + 66 =
            // 2081. A mismatch or failed UTF-8 conversion returns an empty string instead of
            // throwing.
            checksum = (checksum * 31 + (dstBuf[ci] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (checksum != stored) return "";
        try {
            return new String(dstBuf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Paint all children; elevated ones get an extra y offset. */
    public final void paintAll(Graphics2 g, int screenId, int offset, int scroll3d) {
        if (guardValue != guardValue) { int value = guardValue; }
        for (int i = intConstants[0]; i < children.size(); i++) {
            Sprite s = (Sprite) children.elementAt(i);
            if (s != null) {
                int yOff = offset;
                if (s.elevated) {
                    yOff = offset + scroll3d + intConstants[1];
                }
                s.paint(g, screenId, yOff);
            }
        }
    }
}
