/*
 * Holds a tile's item type and sprite, its origin and current coordinates, offsets from the origin
 * scaled down by a right shift, a mode byte and a timestamp. numericTable is decoded once at class
 * initialization, where initDecodedText must run before initNumbers. The four-argument constructor
 * places the entity at one point with zero deltas. The six-argument constructor starts it at
 * originX and derives deltaX from fromX. moveTo updates the current position and recomputes both
 * deltas against the fixed origin.
 */
package unnamed;

public final class TileEntity {
    private static int[] numericTable;
    private static String decodedText;
    private static int opaqueSeed;
    public int currentX;
    public int currentY;
    public int deltaX;
    public int deltaY;
    public ItemType tile;
    public ImageCacheEntry sprite;
    public byte mode;
    public long timestamp;
    public int originX;
    public int originY;
    public int kind;
    public boolean enabled;

    public TileEntity(short kind, short id, int currentX, int currentY) {
        enabled = numericTable[0] != 0;
        timestamp = 0L;
        this.kind = kind;
        tile = ItemRegistry.lookup(id);
        // The chained assignment gives origin and current the same value, so deltaX and deltaY
        // stay at their default of zero.
        originX = this.currentX = currentX;
        originY = this.currentY = currentY;
        mode = (byte) numericTable[3];
    }

    /**
     * Unlike the other constructor, this one leaves mode at its default of zero.
     */
    public TileEntity(
            short kind, short id, int fromX, int originY, int originX, int currentY) {
        enabled = numericTable[0] != 0;
        timestamp = 0L;
        this.kind = kind;
        tile = ItemRegistry.lookup(id);
        this.originX = originX;
        this.originY = originY;
        currentX = originX;
        this.currentY = currentY;
        // An arithmetic shift rounds negative differences down; for example, -21 >> 2 is -6, not
        // -5.
        deltaX = (originX - fromX) >> numericTable[1];
        // deltaY is a fixed table entry here rather than a value computed from the coordinates.
        deltaY = numericTable[2];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        int n = bytes.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};

        for (int j = 0; j < n; j++) {
            out[j] =
                    (byte)
                            ((((bytes[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 15] & 0xFF))
                                            - (key[j & 15] & 0xFF))
                                    & 0xFF);
        }

        int hash = 0;

        for (int k = 0; k < n; k++) {
            hash = (hash * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }

        if (hash != (((bytes[n] & 0xFF) << 8) | (bytes[n + 1] & 0xFF))) {
            return "";
        } else {
            try {
                return new String(out, 0, n, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initDecodedText() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        decodedText = decodeString(new byte[] {});
    }

    // Unpacks the decoded text into ints, four chars per value.
    private static void initNumbers() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        String s = decodedText;
        // Integer division ignores any tail of one to three chars.
        int count = s.length() / 4;
        numericTable = new int[count];

        for (int index = 0; index < count; index++) {
            numericTable[index] =
                    (s.charAt(index * 4) << 24)
                            | (s.charAt(index * 4 + 1) << 16)
                            | (s.charAt(index * 4 + 2) << 8)
                            | s.charAt(index * 4 + 3);
        }
    }

    static {
        // initNumbers reads decodedText, so this call must come first.
        initDecodedText();
        initNumbers();
    }

    public final void moveTo(int newX, int newY) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        currentX = newX;
        currentY = newY;
        // The deltas always measure from the origin fixed at construction, not from the previous
        // position.
        deltaX = (newX - originX) >> numericTable[1];
        deltaY = (newY - originY) >> numericTable[1];
        mode = (byte) numericTable[1];
    }
}
