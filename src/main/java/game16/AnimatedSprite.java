/*
 * Holds one positioned effect animation: advanceFrame moves its frame counter forward and draw
 * paints that frame from one of several World image strips. The constructor's type decides both
 * the pace of advanceFrame and the strip, cell size and position offset used by draw. Every
 * numeric parameter comes from the static pool. The static block must fill keyTable through
 * initString before initInt unpacks it into pool.
 */
package game16;

public final class AnimatedSprite {
    /**
     * Frame index into the strip. Nothing here wraps or caps it, so draw keeps moving further
     * along the strip for as long as advanceFrame is called.
     */
    public int frame;
    private int y;
    private int x;

    /**
     * Call counter used only by the slower types, which step frame when this reaches a multiple of
     * pool[2].
     */
    private int tick;
    private int type;
    private static int guard;
    private static String keyTable;
    /**
     * Constants unpacked from keyTable, four chars per int. Every branch, size and offset in this
     * class reads them.
     */
    private static int[] pool;

    static {
        // Order matters: initInt reads keyTable, which only initString sets.
        initString();
        initInt();
    }

    public AnimatedSprite(int x, int y, int type) {
        this.frame = pool[0];
        this.tick = pool[0];
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public final void advanceFrame() {
        if (guard != guard) {
            int copy = guard;
        }
        // The tick is checked after it is incremented. If pool[1] does not divide pool[2] evenly,
        // fewer ticks land on a multiple, so frame steps less often than once per pool[2] calls.
        if (this.type == pool[1]) {
            this.tick += pool[1];
            if (this.tick % pool[2] == 0) {
                this.frame += pool[1];
            }
        } else if (this.type == 0) {
            this.frame += pool[1];
        } else if (this.type == pool[2] || this.type == pool[3]
                || this.type == pool[4] || this.type == pool[5]) {
            this.tick += pool[1];
            if (this.tick % pool[2] == 0) {
                this.frame += pool[1];
            }
        }
    }

    public final void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int copy = guard;
        }
        // Each type has its own strip. For types pool[3] and pool[4], the third argument is frame
        // shifted left by pool[3], which is frame times two to that power, rather than a product
        // with a cell size.
        if (this.type == 0) {
            graphics.drawRegion(World.effectFrames, pool[0], this.frame * pool[3], pool[3], pool[3],
                    pool[0], this.x, this.y, pool[0]);
        } else if (this.type == pool[1]) {
            graphics.drawRegion(World.slowEffectFrames, pool[0], this.frame * pool[6], pool[6], pool[6],
                    pool[0], this.x, this.y, pool[7]);
        } else if (this.type == pool[2]) {
            // The last four types draw offset from (x, y) by pool[6] and pool[4]. Types 0 and
            // pool[1] draw at (x, y) itself.
            graphics.drawRegion(World.wideEffectFrames, pool[0], this.frame * pool[8], pool[9], pool[8],
                    pool[0], this.x + pool[6], this.y + pool[4], pool[6]);
        } else if (this.type == pool[3]) {
            graphics.drawRegion(World.shiftedEffectFrames, pool[0], this.frame << pool[3], pool[10], pool[10],
                    pool[0], this.x + pool[6], this.y + pool[4], pool[6]);
        } else if (this.type == pool[4]) {
            graphics.drawRegion(World.altShiftedEffectFrames, pool[0], this.frame << pool[3], pool[10], pool[10],
                    pool[0], this.x + pool[6], this.y + pool[4], pool[6]);
        } else if (this.type == pool[5]) {
            graphics.drawRegion(World.largeEffectFrames, pool[0], this.frame * pool[9], pool[9], pool[9],
                    pool[0], this.x + pool[6], this.y + pool[4], pool[6]);
        }
    }

    /**
     * The last two bytes of data hold a big-endian 16-bit checksum. Each earlier byte is XORed
     * with (i*13)&0xFF and a key byte, then reduced by another key byte. The result is returned as
     * UTF-8 only when the checksum matches; a mismatch or a decoding exception yields "".
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] cipherKey = {};

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int keyX = (i * 13) & 0xFF;
            byte keyY = cipherKey[(i * 7 + 3) & 0x0F];
            int keyZ = (cipherKey[i & 0x0F] & 0xFF);
            out[i] = (byte) ((b & 0xFF) ^ keyX ^ (keyY & 0xFF));
            out[i] = (byte) (out[i] - keyZ);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits. For decoded bytes 0x41, 0x42: 65, then 65*31+66 = 2081
            // = 0x0821.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initInt() {
        if (guard != guard) {
            int copy = guard;
        }
        String keyString = keyTable;
        // Chars past the last full group of four are ignored. The four bytes stay separate only
        // when each char is below 256.
        int keyLen = keyString.length() / 4;
        pool = new int[keyLen];
        for (int i = 0; i < keyLen; i++) {
            pool[i] = (keyString.charAt(i * 4) << 24) |
                    (keyString.charAt(i * 4 + 1) << 16) |
                    (keyString.charAt(i * 4 + 2) << 8) |
                    (keyString.charAt(i * 4 + 3));
        }
    }

    private static void initString() {
        if (guard != guard) {
            int copy = guard;
        }
        keyTable = decodeString(new byte[] {});
    }
}
