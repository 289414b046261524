/*
 * Describes a tile by a shared Cell category chosen from the static categories array, a level, an
 * angle and an index derived by dividing the raw index by divisors[0]. Class initialization
 * decodes stringTable and then packs it into divisors, and that order must hold. categories has to
 * be filled before any constructor call, or the category lookup throws.
 */
package game10;

public final class Tile {
    private static String stringTable;
    private static int[] divisors;
    public Cell category;
    public int level;
    public int index;
    public short angle;
    public static Cell[] categories;
    private static int guardValue;

    static {
        initStringTable();
        initDivisors();
    }

    /**
     * categoryIndex is a signed byte, so values above 127 arrive negative and fail the array
     * lookup. index uses integer division that truncates toward zero; with a divisor of 16, a
     * rawIndex of 70 would give 4 and -70 would give -4.
     */
    public Tile(byte categoryIndex, int level, int rawIndex, short angle) {
        this.category = categories[categoryIndex];
        this.level = level;
        this.index = rawIndex / divisors[0];
        this.angle = angle;
    }

    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (Tile.guardValue != Tile.guardValue) {
            int guard = Tile.guardValue;
        }
        // The last two bytes of data are a big-endian checksum, so len is the payload length.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((data[idx] & 255 ^ (idx * 13) & 255 ^ key[((idx * 7) + 3) & 15] & 255) - (key[idx & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int pos = 0; pos < len; pos++) {
            checksum = ((checksum * 31) + (out[pos] & 255)) & 65535;
        }
        // A mismatch yields an empty string, which leaves divisors empty.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initDivisors() {
        if (Tile.guardValue != Tile.guardValue) {
            int guard = Tile.guardValue;
        }
        // Reads stringTable, so initStringTable must run first, as the static block orders.
        String text = stringTable;
        int count = text.length() / 4;
        divisors = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Each group of four characters becomes one big-endian int; characters must be below
            // 256 to stay in their own byte.
            divisors[idx] = (text.charAt(idx * 4) << 24) | (text.charAt((idx * 4) + 1) << 16) | (text.charAt((idx * 4) + 2) << 8) | text.charAt((idx * 4) + 3);
        }
    }

    private static void initStringTable() {
        if (Tile.guardValue != Tile.guardValue) {
            int guard = Tile.guardValue;
        }
        stringTable = decodeString(new byte[]{

        });
    }
}
