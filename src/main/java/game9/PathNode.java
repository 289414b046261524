package game9;

/**
 * A node holding start and target coordinates, their deltas,
 * a linked item definition and related metadata.
 */
public final class PathNode {
    private static int guard;
    private static String intTableData;
    private static int[] array;

    static {
        initTextConst();

        initIntTable();
    }

    /** Positional fields. */
    public int startX;
    public int originX;
    public int targetX;
    public int targetY;

    /** Linked item definition. */
    public ItemDef tile;

    public boolean active = array[0] != 0;

    /** Delta values between start and target. */
    public int deltaX;
    public int deltaY;

    public long cost = 0L;

    public CacheEntry owner;

    /** Numeric identifier of this node. */
    public int kind;

    public byte dir;

    /**
     * Constructs a new path node with position and linked item.
     *
     * @param kind    identifier of this node
     * @param tileId  item ID looked up for the node
     * @param refX    reference X coordinate used for the X delta
     * @param originX start value paired with the Y coordinate
     * @param startX  starting X, also used as the initial target X
     * @param targetY target Y
     */
    public PathNode(short kind, short tileId, int refX, int originX, int startX, int targetY) {

        this.kind = kind;

        this.tile = ItemRegistry.find(tileId);

        this.startX = startX;
        this.originX = originX;

        this.targetX = startX;
        this.targetY = targetY;

        this.deltaX = startX - refX >> array[1];
        this.deltaY = array[2];

    }

    /**
     * Constructs a path node whose start and target coincide.
     *
     * @param kind    identifier of this node
     * @param tileId  item ID looked up for the node
     * @param targetX X used as both start and target
     * @param targetY Y used as both start and target
     */
    public PathNode(short kind, short tileId, int targetX, int targetY) {

        this.kind = kind;
        this.tile = ItemRegistry.find(tileId);

        this.startX = targetX;
        this.targetX = targetX;

        this.targetY = targetY;
        this.originX = targetY;

        this.dir = (byte) array[3];
    }



    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }

        int length = data.length - 2; // Last two bytes hold the checksum
        byte[] buffer = new byte[length];
        byte[] salt = {};

        // Decode the data
        for (int i = 0; i < length; i++) {
            int saltValue = salt[((i * 7) + 3) & 0x0F] & 0xFF;
            int indexValue = (i * 13) & 0xFF;
            int encodedValue = data[i] & 0xFF;
            int decodedValue = ((encodedValue ^ indexValue) ^ saltValue);
            buffer[i] = (byte) ((decodedValue - (salt[i & 0x0F] & 0xFF)) & 0xFF);
        }

        // Calculate checksum
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (buffer[i] & 0xFF);
            checksum &= 0xFFFF;
        }

        // Verify checksum
        int expectedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }

        // Convert decoded bytes to string
        try {
            String result = new String(buffer, 0, length, "UTF-8");
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    private static void initTextConst() {
        if (guard != guard) {
            int x = guard;
        }

        intTableData = decodeString(new byte[]{});
    }
    private static void initIntTable() {
        if (guard != guard) {
            int x = guard;
        }
        String s = intTableData;
        int len = s.length() / 4;
        array = new int[len];
        for (int i = 0; i < len; i++) {
            array[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Updates the target coordinates for this path node.
     *
     * @param targetX the new target X value
     * @param targetY the new target Y value
     */
    public final void setTarget(int targetX, int targetY) {

        if (guard != guard) {
            int x = guard;
        }

        this.targetX = targetX;
        this.targetY = targetY;

        this.deltaX = targetX - this.startX >> array[1];
        this.deltaY = targetY - this.originX >> array[1];
        this.dir = (byte) array[1];
    }
}
