/*
 * Tracks a timed cooldown window that starts at startTime and lasts durationMs, measured against
 * System.currentTimeMillis. isCoolingDown reports whether the window is still open. draw paints
 * the owner's sprite frame and, while the window is open, adds a filled overlay that can alternate
 * colour when flashing is set; once the window has passed, draw clears flashing. The static block
 * decodes a string and unpacks it into the int constants that every method reads. resolveCount and
 * resolveLimit return GameController values while its flags are set, and the instance defaults
 * otherwise.
 */
package game4;

public final class Cooldown {
    public int offsetX, offsetY;
    public int widthPx, heightPx;
    public int defaultY;
    public int defaultCount;
    public short typeId;
    /**
     * Wall-clock start of the window in milliseconds; elapsed time is always computed against it.
     */
    public long startTime;
    public int durationMs;
    /**
     * Instance initializers run after the static block, so constants is already filled when this
     * reads it.
     */
    public boolean flashing = constants[0] != 0;
    public Group owner;
    public ValueLabel[] items;  private static int guardValue;
    private static String encodedTable;
    private static int[] constants;

    static {
        initStrings();
        // Must follow initStrings, because the int table is unpacked from the string it decodes.
        initIntTable();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // The last two bytes are the checksum, so only the bytes before them are payload.
        int dataLen = data.length - 2;
        byte[] result = new byte[dataLen];
        byte[] keys = {};

        for (int i = 0; i < dataLen; i++) {
            // Each payload byte is XORed with a position term (i*13) and a key byte, and then a
            // second key byte is subtracted, so equal input bytes at different positions decode
            // differently.
            result[i] = (byte) (((data[i] & 0xFF)
                  ^ ((i * 13) & 0xFF)
                  ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF))
                 - (keys[i & 0x0F] & 0xFF));
        }

        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling 16-bit hash of the decoded bytes, for example bytes 65 then 66 give 65 and
            // then 65*31+66 = 2081.
            hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        try {
            return new String(result, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        encodedTable = decodeString(new byte[]{ });
    }

    public final boolean isCoolingDown() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // Subtracts in long arithmetic, so a start time far in the past cannot overflow.
        if (System.currentTimeMillis() - startTime < durationMs) {
            return constants[7] != 0;
        }
        return constants[0] != 0;
    }

    public final int resolveCount() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // While GameController.loading is set, its cellCount overrides this instance's
        // defaultCount.
        if (GameController.loading) {
            return GameController.cellCount;
        }
        return defaultCount;
    }

    public final int resolveLimit() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        if (GameController.hasSaved) {
            return GameController.levelCount;
        }
        return defaultY;
    }

    public final void draw(int cx, int cy, ScaledGraphics g) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // The frame index comes from the owning Group, so owner must be set before draw is called.
        SpriteSheet.drawFrame(g, owner.index, cx, cy, constants[0], Tables.limitA);

        long elapsed;
        if ((elapsed = System.currentTimeMillis() - startTime) < durationMs) {
            g.setColor(constants[1]);
            // Switches to the alternate colour on frames whose counter remainder is above a
            // threshold, which gives a blink while flashing is set.
            if (flashing && GameScreen.frameCounter % constants[2] > constants[3]) {
                g.setColor(constants[4]);
            }
            // Overlay shrinks as the cooldown elapses
            int h = (int) (elapsed * 18 / durationMs);
            // For example, elapsed 500 of durationMs 1000 gives h = 500*18/1000 = 9, so the top
            // edge moves down 9 pixels and the height loses 9. The product is a long, so it cannot
            // overflow.
            g.fillRect(cx - constants[5], cy - constants[5] + h, constants[6], constants[6] - h);
        } else {
            // Flashing only lasts for one window: the first draw after expiry turns it off.
            flashing = constants[0] != 0;
        }
    }

    // Unpacks four chars per int from the encoded table into the constant table
    private static void initIntTable() {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        // Any trailing chars that do not fill a group of four are ignored.
        int numInts = encodedTable.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            // Chars are packed high to low, so the chars 0,0,1,2 give 1*256+2 = 258.
            constants[i] = (encodedTable.charAt(i * 4) << 24) | (encodedTable.charAt(i * 4 + 1) << 16) | (encodedTable.charAt(i * 4 + 2) << 8) | encodedTable.charAt(i * 4 + 3);
        }
    }
}
