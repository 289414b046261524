/*
 * A small mutable record of offset, limit, current, step and an enabled flag. The constructor
 * starts current at the limit, while step and enabled come from an int table that the static block
 * fills by decoding a string and packing four chars per int.
 */
package game4;

public final class Tile {
    public int offset;
    public boolean enabled;
    public int limit;
    public int step = constants[0];
    public int current;
    private static int guardFlag;
    private static int[] constants;
    private static String packedData;

    /**
     * The step initializer runs before this body; both it and enabled read the table filled during
     * class initialization.
     */
    public Tile(int o, int l) {
        offset = o;
        limit = l;
        current = l;
        enabled = constants[1] != 0;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // Same scheme as the menu scene: XOR with i*13 and a key byte, then a 31-multiplier 16-bit
        // hash checked against the last two bytes.
        if (guardFlag != guardFlag) return "";
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initPackedData must run before initConstants, which reads packedData.
        initPackedData();
        initConstants();
    }

    private static void initPackedData() {
        if (guardFlag != guardFlag) return;
        packedData = decodeString(new byte[] {});
    }

    // Packs every four chars of the decoded data into one int constant.
    private static void initConstants() {
        if (guardFlag != guardFlag) return;
        String str = packedData;
        int count = str.length() / 4;
        constants = new int[count];
        // Chars 0, 0, 0, 1 give 1; chars beyond the last full group of four are ignored.
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4) << 24) |
                           (str.charAt(i * 4 + 1) << 16) |
                           (str.charAt(i * 4 + 2) << 8) |
                           str.charAt(i * 4 + 3);
        }
    }
}
