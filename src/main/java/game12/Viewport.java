/*
 * Holds a position plus left, right, top and bottom bounds. The no-argument constructor sets x, y
 * and bottom from the first entry of a static int table, and the two-argument form takes x and y
 * from the caller. The static block at the end decodes an embedded byte array into a string and
 * packs it into that table.
 */
package game12;

public final class Viewport {
    public int x;
    public int y;
    public int left;
    public int right;
    public int top;
    /**
     * This initializer reads the table each time an instance is made, so it relies on the static
     * block having already run; it also runs before either constructor body.
     */
    public int bottom = Viewport.numericTable[0];

    public Viewport()
    {
    x = numericTable[0];
    y = numericTable[0];
    }

    /**
     * Only x and y are set here; left, right and top stay 0 and bottom still gets the table value.
     */
    public Viewport(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    private static int[] numericTable;
    private static String decodedStrings;
    private static int opaqueSeed;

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
        // On a checksum mismatch the result is an empty string, which then gives initNumericTable
        // a zero-length table.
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
        byte size = 6;
    byte[] encoded = new byte[size];
        encoded[0] = (byte)0x57;
        encoded[1] = (byte)0x82;
        encoded[2] = (byte)0xb;
        encoded[3] = (byte)0x5c;
        decodedStrings = decodeString(encoded);
    }
    // Packs every four chars of the decoded string into one int.
    private static void initNumericTable() {
    if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        String str = decodedStrings;
        int i = str.length() / 4;
        numericTable = new int[i];
        for (int j = 0; j < i; ++j) {
    numericTable[j] = ((str.charAt(j * 4) << 24) | (str.charAt(j * 4 + 1) << 16) | (str.charAt(j * 4 + 2) << 8) | (str
                    .charAt(j * 4 + 3)));
        }
    }

    static {
        initDecodedStrings();
        initNumericTable();
    }
}
