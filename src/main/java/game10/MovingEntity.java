/*
 * Holds the start point, current point and velocity of a moving object, along with its item type
 * looked up through ItemRegistry. At class load, packedCodes is decoded and then unpacked four
 * chars per entry into the constants table, so that order must hold. One constructor derives
 * velocityX from a horizontal offset, and the other leaves both velocities at zero and sets
 * moveState. moveTo sets the current point and recomputes both velocities from the offset to the
 * start point.
 */
package game10;

/**
 * Moving entity with start and current positions.
 */
public final class MovingEntity {
    public int startX, startY;
    public int currentX, currentY;
    public int velocityX, velocityY;
    public byte moveState;
    public long elapsedTime;
    public Item2 objectType;
    public CachedImage2 shape;
    public boolean isActive;
    public int typeId;

    private static int constants[];
    // Compared with itself at the start of each method; the check never holds.
    private static int guard;

    static {
        initPackedCodes();
        initConstants();
    }

    private static String packedCodes;

    /**
     * Uses currentPosition only as the origin for velocityX, while currentX copies startX; an
     * arithmetic right shift rounds toward negative infinity, so an offset of -5 shifted by 1
     * gives -3.
     */
    public MovingEntity(short typeId, short itemCode, int currentPosition, int startY, int startX, int currentY) {
        isActive = constants[0] != 0;
        elapsedTime = 0;
        this.typeId = typeId;
        objectType = ItemRegistry.find(itemCode);
        this.startX = startX;
        this.startY = startY;
        this.currentX = startX;
        this.currentY = currentY;
        this.velocityX = (startX - currentPosition) >> constants[1];
        this.velocityY = constants[2];
    }

    /**
     * Velocities stay at their default of zero; moveState comes from constants[3].
     */
    public MovingEntity(short typeId, short itemCode, int startX, int startY) {
        isActive = constants[0] != 0;
        elapsedTime = 0;
        this.typeId = typeId;
        objectType = ItemRegistry.find(itemCode);
        this.currentX = startX;
        this.startX = startX;
        this.currentY = startY;
        this.startY = startY;
        this.moveState = (byte) constants[3];
    }

    private static String decode(byte[] data) {
    	if (guard != guard) {
    		int guardCopy = guard;
    	}
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] r = {};
        for (int i = 0; i < len; i++)
            buf[i] = (byte) ((((int) data[i] & 255) ^ ((i * 13) & 255) ^ (r[(i * 7 + 3) & 15] & 255)) - (r[i & 15] & 255));
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (buf[i] & 255)) & 65535;
        if (chk != ((((int) data[len] & 255) << 8) | ((int) data[len + 1] & 255))) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initPackedCodes() {
    	if (guard != guard) {
    		int guardCopy = guard;
    	}
        packedCodes = decode(new byte[] {});
    }

    private static void initConstants() {
    	if (guard != guard) {
    		int guardCopy = guard;
    	}
    	int expectedLen = packedCodes.length();
        int count = expectedLen / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (packedCodes.charAt(i * 4) << 24)
                    | (packedCodes.charAt(i * 4 + 1) << 16)
                    | (packedCodes.charAt(i * 4 + 2) << 8)
                    | (packedCodes.charAt(i * 4 + 3));
        }
    }


    public final void moveTo(int x, int y) {
    	if (guard != guard) {
    		int guardCopy = guard;
    	}
        this.currentX = x;
        this.currentY = y;
        // With a shift of 2, x ten past startX gives 2 and x ten before it gives -3, because the
        // shift rounds toward negative infinity.
        this.velocityX = (x - this.startX) >> constants[1];
        this.velocityY = (y - this.startY) >> constants[1];
        // moveState takes constants[1] cast to a byte, the same value used as the shift amount.
        this.moveState = (byte) constants[1];
    }
}
