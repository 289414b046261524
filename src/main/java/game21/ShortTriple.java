/*
 * Mutable record of three 16-bit coordinates plus a byte mode and byte flags, where the
 * constructor seeds mode from a static int table. The static initializer fills that table once, by
 * decoding a byte array into text and packing every four characters into one int.
 */
package game21;

public final class ShortTriple {
    public short layer;
    public short col;
    public short row;
    public byte mode;
    public byte flags;
    private static String decodedText;
    private static int[] constants;

    static {
        initDecodedText();
        initIntConstants();
    }

    /**
     * Arguments arrive as col, row, layer but are stored with layer first. Each cast keeps only
     * the low 16 bits, so 70000 becomes 4464, and flags stays 0.
     */
    public ShortTriple(int col, int row, int layer) {
        this.mode = (byte) constants[0];
        this.layer = (short) layer;
        this.col = (short) col;
        this.row = (short) row;
    }

    // Packs each group of four characters of the decoded text into one int.
    private static void initIntConstants() {
        String text = decodedText;
        constants = new int[text.length() / 4];
        for (int index = 0; index < text.length() / 4; ++index) {
            // Characters go from high byte to low, so 'A','B','C','D' packs to 0x41424344. One to
            // three trailing characters that don't fill a group are dropped.
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }

    private static void initDecodedText() {
        byte[] data = new byte[]{89, -94, 97, -127, 0, 0};
        decodedText = decodeString(data);
    }

    // Decodes the bytes; the last two bytes hold a checksum of the plain text.
    private static String decodeString(byte[] data) {
        byte[] plain = new byte[data.length - 2];
        byte[] key = {};

        for (int index = 0; index < plain.length; ++index) {
            plain[index] = (byte) ((((data[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255)) & 255);
        }

        int checksum = 0;
        int pos;
        for (pos = 0; pos < plain.length; ++pos) {
            checksum = (checksum * 31 + (plain[pos] & 255)) & 65535;
        }

        int expected = (((data[plain.length] & 255) << 8) | (data[plain.length + 1] & 255));
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(plain, 0, plain.length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
