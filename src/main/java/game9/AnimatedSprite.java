/*
 * Holds one positioned effect sprite whose kind sets both how fast its frame counter moves and
 * which sheet and cell size draw uses. Callers call advanceFrame once per update, which steps
 * frame either on every call or once every constants[2] ticks. draw then blits the cell chosen by
 * frame from that kind's sheet through ScaledGraphics. All sizes, offsets and kind values come
 * from the shared constants table, which the static block fills by decoding a byte string and
 * unpacking it four characters per int, so initStrings must run before initConstants.
 */
package game9;

public final class AnimatedSprite
{
    /**
     * Starts at constants[0] and is only ever increased in this class; draw turns it into an
     * offset into the sheet, so it must stay within the sheet's cell count.
     */
    public int frame = AnimatedSprite.constants[0];
    private int kind;
    /**
     * Counts advanceFrame calls for the tick-gated kinds; frame steps only when this reaches a
     * multiple of constants[2].
     */
    private int tick = AnimatedSprite.constants[0];
    private int x;
    private int y;
    private static int[] constants;
    private static int opaqueGuard;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
    }

    public AnimatedSprite(final int x, final int y, final int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    public final void advanceFrame() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // Kind constants[1] advances tick before testing it, so the first frame step comes on the
        // constants[2]-th tick, not the first.
        if (this.kind == AnimatedSprite.constants[1]) {
            this.tick += AnimatedSprite.constants[1];
            if (this.tick % AnimatedSprite.constants[2] == 0) {
                this.frame += AnimatedSprite.constants[1];
            }
        }
        else if (this.kind == 0) {
            this.frame += AnimatedSprite.constants[1];
        }
        else if (this.kind == AnimatedSprite.constants[2] || this.kind == AnimatedSprite.constants[3] || this.kind == AnimatedSprite.constants[4] || this.kind == AnimatedSprite.constants[5]) {
            this.tick += AnimatedSprite.constants[1];
            if (this.tick % AnimatedSprite.constants[2] == 0) {
                this.frame += AnimatedSprite.constants[1];
            }
        }
    }

    /**
     * Each kind picks its own sheet and cell size, and the sheet offset is frame times that size,
     * so one frame value means a different position on each sheet; a kind that matches no branch
     * draws nothing.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (this.kind == 0) {
            scaledGraphics.drawScaledRegion(Game.effectSheet, AnimatedSprite.constants[0], this.frame * AnimatedSprite.constants[3], AnimatedSprite.constants[3], AnimatedSprite.constants[3], AnimatedSprite.constants[0], this.x, this.y, AnimatedSprite.constants[0]);
        }
        else if (this.kind == AnimatedSprite.constants[1]) {
            scaledGraphics.drawScaledRegion(Game.slowEffectSheet, AnimatedSprite.constants[0], this.frame * AnimatedSprite.constants[6], AnimatedSprite.constants[6], AnimatedSprite.constants[6], AnimatedSprite.constants[0], this.x, this.y, AnimatedSprite.constants[7]);
        }
        else if (this.kind == AnimatedSprite.constants[2]) {
            // Kinds from constants[2] on draw displaced by constants[6] and constants[4] from the
            // stored position, while kinds 0 and constants[1] draw at it directly.
            scaledGraphics.drawScaledRegion(Game.stripEffectSheet, AnimatedSprite.constants[0], this.frame * AnimatedSprite.constants[8], AnimatedSprite.constants[9], AnimatedSprite.constants[8], AnimatedSprite.constants[0], this.x + AnimatedSprite.constants[6], this.y + AnimatedSprite.constants[4], AnimatedSprite.constants[6]);
        }
        else if (this.kind == AnimatedSprite.constants[3]) {
            // Shifting left by constants[3] equals multiplying frame by two to that power, giving
            // the same offset pattern as the multiplied branches.
            scaledGraphics.drawScaledRegion(Game.shiftedEffectSheet, AnimatedSprite.constants[0], this.frame << AnimatedSprite.constants[3], AnimatedSprite.constants[10], AnimatedSprite.constants[10], AnimatedSprite.constants[0], this.x + AnimatedSprite.constants[6], this.y + AnimatedSprite.constants[4], AnimatedSprite.constants[6]);
        }
        else if (this.kind == AnimatedSprite.constants[4]) {
            scaledGraphics.drawScaledRegion(Game.alternateEffectSheet, AnimatedSprite.constants[0], this.frame << AnimatedSprite.constants[3], AnimatedSprite.constants[10], AnimatedSprite.constants[10], AnimatedSprite.constants[0], this.x + AnimatedSprite.constants[6], this.y + AnimatedSprite.constants[4], AnimatedSprite.constants[6]);
        }
        else if (this.kind == AnimatedSprite.constants[5]) {
            scaledGraphics.drawScaledRegion(Game.squareEffectSheet, AnimatedSprite.constants[0], this.frame * AnimatedSprite.constants[9], AnimatedSprite.constants[9], AnimatedSprite.constants[9], AnimatedSprite.constants[0], this.x + AnimatedSprite.constants[6], this.y + AnimatedSprite.constants[4], AnimatedSprite.constants[6]);
        }
    }

    /**
     * Reverses a per-byte transform mixing each byte with its position times 13 and key bytes at
     * indices wrapped to 0..15 by & 0xf, then checks a rolling hash against the trailing checksum;
     * a mismatch or any exception while building the String yields an empty string.
     */
    private static String decodeString(final byte[] array) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // The input needs at least two bytes; n is the payload length before the two checksum
        // bytes.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) ((array[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // The hash multiplies by 31 and adds each byte, masked to 16 bits at every step so it
            // fits the two stored bytes.
            n2 = n2 * 31 + (array2[j] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian: high byte at array[n], low byte at array[n + 1].
        if (n2 != ((array[n] & 0xff) << 8 | array[n + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads constantsData, so it depends on initStrings having run first; trailing characters
     * beyond a multiple of four are dropped.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final String s = constantsData;
        final int count = s.length() / 4;
        constants = new int[count];
        // each constant is packed into four characters
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its byte lane; a char above 0xff would spill its extra
            // bits into the next-higher lane.
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // The only decoded string in this class, consumed by initConstants.
        AnimatedSprite.constantsData = decodeString(new byte[]{});
    }
}
