/*
 * Holds one piece's tile, kind, position and direction, plus a step for each axis. The first
 * constructor and setPosition compute each step by arithmetically shifting a distance right by a
 * count taken from a constants table. The constants are unpacked at class initialization from text
 * decoded with the same checksummed scheme MoveRules uses.
 */
package game12;

public final class Piece {

    public Item3 tile;
    public int kind;
    public int startX;
    public int startY;
    public int stepX;
    public int stepY;
    public int currentX;
    public int currentY;
    public boolean active;
    public ImageCacheEntry owner;
    public byte direction;
    public long lastTick;

    /**
     * Subtraction binds tighter than >>, and the arithmetic shift rounds toward negative infinity,
     * so with a shift of 2 a distance of 10 gives 2 and -10 gives -3.
     */
    public Piece(short kind, short tileId, int startX, int startY, int targetX,
            int targetY) {
        this.active = constants[0] != 0;
        this.lastTick = 0L;
        this.kind = kind;
        this.tile = ItemRegistry.get(tileId);
        this.startX = targetX;
        this.startY = startY;
        this.currentX = targetX;
        this.currentY = targetY;
        this.stepX = targetX - startX >> constants[1];
        this.stepY = constants[2];
    }

    /**
     * Start and current positions coincide, and both steps stay 0 until setPosition runs.
     */
    public Piece(short kind, short tileId, int x, int y) {
        this.active = constants[0] != 0;
        this.lastTick = 0L;
        this.kind = kind;
        this.tile = ItemRegistry.get(tileId);
        this.currentX = x;
        this.startX = x;
        this.currentY = y;
        this.startY = y;
        this.direction = (byte) constants[3];
    }

    /**
     * Recomputes both steps from the start point with the same shift the first constructor uses;
     * direction takes that shift constant cast to a byte, keeping only its low eight bits.
     */
    public final void setPosition(int x, int y) {
        if (guard != guard) {
            int unused = guard;
        }
        this.currentX = x;
        this.currentY = y;
        this.stepX = x - this.startX >> constants[1];
        this.stepY = y - this.startY >> constants[1];
        this.direction = (byte) constants[1];
    }

    // Never differs from itself; the checks on it are always false.
    private static int guard;
    /**
     * Declared above the static block, so it is decoded before initConstants reads it; placing it
     * below the block would leave it null at that point.
     */
    private static final String textValue = decodeString(new byte[] {});
    private static int[] constants;

    static {
        initConstants();
    }

    // The last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int length = encoded.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = new byte[] {};
        int i = 0;
        while (i < length) {
            buffer[i] = (byte) ((encoded[i]
                    ^ (byte) ((i * 13) & 0xff)
                    ^ key[(i * 7 + 3) & 0xf]) - key[i & 0xf] & 0xff);
            i++;
        }
        int checksum = 0;
        i = 0;
        while (i < length) {
            checksum = checksum * 31 + (buffer[i] & 0xff);
            checksum &= 0xffff;
            i++;
        }
        int stored = ((encoded[length] & 0xff) << 8)
                | (encoded[length + 1] & 0xff);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String raw = textValue;
        int n = raw.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = raw.charAt(i * 4) << 24
                    | raw.charAt(i * 4 + 1) << 16
                    | raw.charAt(i * 4 + 2) << 8
                    | raw.charAt(i * 4 + 3);
        }
    }

}
