/*
 * Holds a region's position, start coordinates, extent and size. Class loading decodes a
 * checksummed byte array into a string and packs it four chars per int into a static table. The
 * first entry of that table seeds size on every instance and both x and y in the no-argument
 * constructor.
 */
package game7;

public final class Region {
    public int extent;
    /**
     * Runs for both constructors after static initialization, so size always starts from the first
     * table entry.
     */
    public int size = lookupTable[0];
    public int startX;
    public int startY;
    public int x;
    public int y;
    private static String encodedTable;
    private static int[] lookupTable;
    private static int guardFlag = 0;
    // The last two bytes of data carry a checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            
            // XOR with the low byte of idx*13 and a key byte, then subtract another key byte,
            // keeping eight bits; key positions wrap at 16.
            out[idx] = (byte)((((data[idx] & 255)
                     ^
                    ((idx * 13) & 255)
                ) ^
                    ((key[( (idx * 7) + 3) & 15] & 255)
                )
            ) -
                
                ((key[idx & 15] & 255)
            ) & 255) ;
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            // Same 31-multiplier hash truncated to 16 bits that is compared against the trailing
            // two bytes.
            sum = (sum * 31 + (out[k] & 255)) & 65535;
        }
        // The high byte comes from data[len] and the low byte from data[len + 1]; any mismatch
        // yields an empty string.
        if (sum != (((data[len] & 255) << 8) | (data[len + 1]) & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initEncodedTable() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        byte[] data = new byte[] { 87, (byte) 130, 11, 92, 0, 0 };
        encodedTable = decodeString(data);
    }
    static {
        initEncodedTable();
        loadLookupTable();
    }
    private static void loadLookupTable() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        lookupTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Each int takes four consecutive chars with the first char as the most significant
            // byte.
            lookupTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }
    public Region() {
        // The default position reuses the same first table entry that seeds size.
        this.x = lookupTable[0];
        this.y = lookupTable[0];
    }
    /**
     * Only x and y are set here; startX, startY and extent stay zero.
     */
    public Region(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
