/*
 * Allocates an array of Cell2 slots whose length depends on the constructor argument, reading both
 * the matched argument values and the lengths from a static int table built at class load. The
 * table comes from packing each four chars of a decoded string into one int, and the constructor
 * reads entries 0 through 5.
 */
package game11;

public final class TileTable {
    public Cell2[] cells;
    private static String keyString;
    private static int guard;
    private static int[] sizes;

    static {
        initKeyString();
        loadSizes();
    }

    /**
     * The tests are separate ifs, not else-if, so when n matches several entries the last matching
     * test sets cells; no match leaves cells null.
     */
    public TileTable(int n) {
        if (n == 0)
            this.cells = new Cell2[sizes[0]];
        if (n == sizes[1])
            this.cells = new Cell2[sizes[2]];
        if (n == sizes[3])
            this.cells = new Cell2[sizes[4]];
        // This case reuses sizes[3] as the length, the same entry the third test compares n
        // against.
        if (n == sizes[5])
            this.cells = new Cell2[sizes[3]];
    }

    private static void initKeyString() {
        if (guard != guard) {int copy = guard;}
        byte[] encoded = new byte[]{};
        keyString = TileTable.decodeBytes(encoded);
    }

    // Packs every four chars of the decoded string into one int of the constant table.
    private static void loadSizes() {
        if (guard != guard) {int copy = guard;}
        String packed = keyString;
        // The constructor reads up to sizes[5], so the decoded string needs at least 24 chars.
        int n = packed.length() / 4;
        sizes = new int[n];
        int i = 0;
        while (i < n) {
            TileTable.sizes[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
            ++i;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeBytes(byte[] encoded) {
        if (guard != guard) {int copy = guard;}
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < n) {
            // Both key indices are masked with & 15, so they cycle through 0 to 15 as i grows.
            decoded[i] = (byte)((encoded[i] & 255 ^ 255 & i * 13 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
            ++i;
        }
        int j = 0;
        int checksum = 0;
        while (j < n) {
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        // Any mismatch returns "", which packs to an empty table.
        if (checksum != ((encoded[n] & 255) << 8 | encoded[n + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        }
        catch (Exception e) {
            // An encoding failure also yields "", the same as a bad checksum.
            return "";
        }
    }
}
