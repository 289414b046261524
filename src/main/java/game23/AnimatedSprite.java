/*
 * Holds one animation at a fixed position whose image, frame size and stepping depend on its kind.
 * A static block fills a shared int table from decoded text before any instance exists, and the
 * constructor, advance and draw all take their constants from that table. A caller calls advance
 * each tick to move frameIndex forward, either on every call or once per fixed number of calls. It
 * then calls draw, which uses frameIndex to pick one frame from a vertical strip in one of the
 * GameData images.
 */
package game23;

public final class AnimatedSprite {
    /**
     * Decoded text whose characters are packed four at a time into intTable.
     */
    private static String tableData;
    /**
     * Constants shared by every instance and read-only after the static block fills it.
     */
    private static int[] intTable;

    private int x;
    private int y;
    private int kind;
    /**
     * Counts advance calls for the kinds that change frame only periodically.
     */
    private int stepCount;
    /**
     * Index of the frame in the strip; draw turns it into the source y offset.
     */
    public int frameIndex;

    static {
        // initStrings must run first because initIntTable reads tableData.
        initStrings();
        initIntTable();
    }

    public AnimatedSprite(int x, int y, int kind) {
        this.frameIndex = intTable[0];
        this.stepCount = intTable[0];
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    public final void advance() {
        // For this kind and the four kinds tested below, frameIndex grows only when stepCount
        // reaches a multiple of intTable[2], so the frame changes once every intTable[2] calls.
        if (kind == intTable[1]) {
            stepCount += intTable[1];
            if (stepCount % intTable[2] == 0) {
                frameIndex += intTable[1];
            }
        } else if (kind == 0) {
            // Kind 0 moves to the next frame on every call.
            frameIndex += intTable[1];
        } else if (kind == intTable[2] || kind == intTable[3]
                || kind == intTable[4] || kind == intTable[5]) {
            stepCount += intTable[1];
            if (stepCount % intTable[2] == 0) {
                frameIndex += intTable[1];
            }
        }
    }

    /**
     * Each kind selects its own image and frame size, and the source y is frameIndex times the
     * frame height, so frames are stacked vertically; a kind matching no branch draws nothing.
     */
    public final void draw(ScaledGraphics g) {
        if (kind == 0) {
            g.drawRegion(GameData.tickEffectImage, intTable[0],
                    frameIndex * intTable[3], intTable[3], intTable[3],
                    intTable[0], x, y, intTable[0]);
        } else if (kind == intTable[1]) {
            g.drawRegion(GameData.slowEffectImage, intTable[0],
                    frameIndex * intTable[6], intTable[6], intTable[6],
                    intTable[0], x, y, intTable[7]);
        } else if (kind == intTable[2]) {
            // From this kind on, the destination is also shifted from x and y by fixed table
            // amounts.
            g.drawRegion(GameData.wideEffectImage, intTable[0],
                    frameIndex * intTable[8], intTable[9], intTable[8],
                    intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        } else if (kind == intTable[3]) {
            g.drawRegion(GameData.squareFramesImage, intTable[0],
                    frameIndex << intTable[3], intTable[10], intTable[10],
                    intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        } else if (kind == intTable[4]) {
            g.drawRegion(GameData.altSquareFramesImage, intTable[0],
                    frameIndex << intTable[3], intTable[10], intTable[10],
                    intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        } else if (kind == intTable[5]) {
            g.drawRegion(GameData.bigFramesImage, intTable[0],
                    frameIndex * intTable[9], intTable[9], intTable[9],
                    intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        }
    }

    // Returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] b) {
        int len = b.length - 2;
        byte[] d = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            d[i] = (byte) ((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF) & 0xFF);
            d[i] = (byte) ((d[i] - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits; for example, bytes 1 then 2 give 1, then 1*31+2 = 33.
            ck = ((ck * 31 + (d[i] & 0xFF)) & 0xFFFF);
        }
        int stored = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
        if (ck != stored) return "";
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each group of four chars packs one int.
    private static void initIntTable() {
        String s = tableData;
        intTable = new int[s.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // The int is built big-endian, so chars 0,0,1,2 give 258; leftover chars past the last
            // full group are dropped by the division above.
            intTable[i] = (s.charAt(i * 4) << 24) |
                          (s.charAt(i * 4 + 1) << 16) |
                          (s.charAt(i * 4 + 2) << 8) |
                          (s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        byte[] data = new byte[] {};
        tableData = AnimatedSprite.decodeString(data);
    }
}
