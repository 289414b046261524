/*
 * Allocates a tile array whose length depends on a kind code, with the lengths and the codes to
 * match read from a static int table that the static initializer fills from a decoded string. Kind
 * 0 is compared directly; the other kinds are compared against table entries.
 */
package game12;

public final class TileGrid {
    public Tile[] tiles;

    /**
     * The four checks are independent ifs, not else-ifs, so when several table codes equal kind
     * the last match sets the array; when none match, tiles stays null.
     */
    public TileGrid(int kind)
    {
        // Only the array is sized here; its slots start as null Tile references.
        if(kind == 0) tiles = new Tile[numericTable[0]];
        if(kind == numericTable[1]) tiles = new Tile[numericTable[2]];
        if(kind == numericTable[3]) tiles = new Tile[numericTable[4]];
        if(kind == numericTable[5]) tiles = new Tile[numericTable[3]];
    }

    private static int opaqueSeed;
    private static int[] numericTable;
    private static String decodedStrings;

    static {
        initDecodedStrings();
        initNumericTable();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericTable() {
    if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        String str = decodedStrings;
        int i = str.length() / 4;
        numericTable = new int[i];
        // Char 0 is shifted left by 24, char 1 by 16, char 2 by 8 and char 3 not at all, then all
        // four are ORed together.
        for (int j = 0; j < i; ++j) {
    numericTable[j] = ((str.charAt(j * 4) << 24) | (str.charAt(j * 4 + 1) << 16) | (str.charAt(j * 4 + 2) << 8) | (str
                    .charAt(j * 4 + 3)));
        }
    }

    // The last two bytes hold a checksum of the decoded bytes.
private static String decodeString(byte[] bytes) {
    if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        int len = bytes.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; ++i) {
    result[i] = (byte) (((((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; ++i) {
        hash = hash * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        if (hash != (((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF))) {
    return "";
        }
        try {
        return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
    return "";
        }
    }
    private static void initDecodedStrings() {
        if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        decodedStrings = decodeString(new byte[] {});
    }
}
