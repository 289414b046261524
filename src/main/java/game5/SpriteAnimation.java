/*
 * One animation instance at a fixed position, whose state chooses both how advanceFrame moves
 * frame and which GameState sheet draw crops. State 0 advances one frame per call. The other
 * listed states add to tick and advance frame only when tick is a multiple of numericTable[2]. A
 * state matching none of the branches neither advances nor draws. The static block loads
 * numericSource and builds numericTable, and it completes before any constructor runs, which the
 * field initialisers of frame and tick rely on.
 */
package game5;

public final class SpriteAnimation {

    private int x;

    private int y;

    /**
     * frame and tick are seeded from the table on every construction, and frame is never wrapped
     * in this class.
     */
    public int frame = SpriteAnimation.numericTable[0];

    private int tick = SpriteAnimation.numericTable[0];

    private int state;
    private static int opaqueGuard;

    private static String numericSource;

    private static int[] numericTable;

    static {
        initKeys();
        initNumericTable();
    }

    /**
     * animType becomes state, and (cx, cy) is the anchor that draw uses, offset for some states.
     */
    public SpriteAnimation(int cx, int cy, int animType) {
        x = cx;
        y = cy;
        state = animType;
    }

    public final void advanceFrame() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        if (state == numericTable[1]) {

            tick += numericTable[1];
            // frame advances only on calls where the running tick is a multiple of
            // numericTable[2], which slows the animation relative to the call rate.
            if (tick % numericTable[2] == 0) {
                frame += numericTable[1];
            }
        } else if (state == 0) {
            frame += numericTable[1];
        } else if (state == numericTable[2] || state == numericTable[3] || state == numericTable[4] || state == numericTable[5]) {

            tick += numericTable[1];
            if (tick % numericTable[2] == 0) {
                frame += numericTable[1];
            }
        }
    }

    // Decodes an embedded string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] blob) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        int textLen = blob.length - 2;
        byte[] scrambled = new byte[textLen];
        byte[] ks = {};
        for (int i = 0; i < textLen; i++) {
            scrambled[i] = (byte) ((blob[i] & 0xff ^ i * 13 & 0xff ^ ks[i * 7 + 3 & 0xf] & 0xff) - (ks[i & 0xf] & 0xff)
                    & 0xff);
        }
        int ck = 0;
        for (int i = 0; i < textLen; i++) {
            ck = ck * 31 + (scrambled[i] & 0xff) & 0xffff;
        }
        int expected = (blob[textLen] & 0xff) << 8 | blob[textLen + 1] & 0xff;
        if (ck != expected) return "";
        try {
            return new String(scrambled, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        String enc = numericSource;
        int count = enc.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            numericTable[i] = (b0 << 24) | (b1 << 16)
                    | (b2 << 8) | b3;
        }
    }

    private static void initKeys() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        numericSource = decodeText(new byte[]{});
    }

    public final void draw(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        if (state == 0) {

            // The region offset is frame times numericTable[3], so each frame steps one stride
            // further into the sheet.
            g.drawRegion(GameState.sheet0, numericTable[0], frame * numericTable[3], numericTable[3], numericTable[3], numericTable[0], x, y, numericTable[0]);
        } else if (state == numericTable[1]) {

            g.drawRegion(GameState.sheet1, numericTable[0], frame * numericTable[6], numericTable[6], numericTable[6], numericTable[0], x, y, numericTable[7]);
        } else if (state == numericTable[2]) {

            // From this state on, the destination is shifted by numericTable[6] horizontally and
            // numericTable[4] vertically.
            g.drawRegion(GameState.sheet2, numericTable[0], frame * numericTable[8], numericTable[9], numericTable[8], numericTable[0], x + numericTable[6], y + numericTable[4], numericTable[6]);
        } else if (state == numericTable[3]) {

            // The left shift equals multiplying frame by 2 raised to numericTable[3].
            g.drawRegion(GameState.sheet3, numericTable[0], frame << numericTable[3], numericTable[10], numericTable[10], numericTable[0], x + numericTable[6], y + numericTable[4], numericTable[6]);
        } else if (state == numericTable[4]) {

            g.drawRegion(GameState.sheet4, numericTable[0], frame << numericTable[3], numericTable[10], numericTable[10], numericTable[0], x + numericTable[6], y + numericTable[4], numericTable[6]);
        } else if (state == numericTable[5]) {

            g.drawRegion(GameState.sheet5, numericTable[0], frame * numericTable[9], numericTable[9], numericTable[9], numericTable[0], x + numericTable[6], y + numericTable[4], numericTable[6]);
        }
    }
}
