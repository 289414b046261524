/*
 * Holds a rectangle's edges and size as public mutable ints, with some defaults read from a static
 * int table. The static initializer first builds a text from a fixed byte array, then packs that
 * text four chars per int into the table. The table is filled before any instance field reads
 * encodedInts[0].
 */
package game2;

public final class Bounds {
    private static int opaqueSalt;
    private static String decodedText;
    private static int[] encodedInts;

    static {
        initDecodedText();
        initIntTable();
    }

    public int left;
    public int top;
    /**
     * right starts at the first table entry; the no-arg constructor gives left and top that same
     * value, while the two-arg constructor uses it only for right.
     */
    public int right = encodedInts[0];
    public int bottom;
    public int width;
    public int height;

    public Bounds()
    {
        this.left = encodedInts[0];
        this.top = encodedInts[0];
    }

    /**
     * bottom, width and height stay at zero here.
     */
    public Bounds(int left, int top) {
        this.left = left;
        this.top = top;
    }

    // Decodes an obfuscated byte string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeBytes(byte[] encoded) {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        // The two trailing bytes are the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling base-31 hash over unsigned bytes, cut to 16 bits below so it can be compared
            // with the two-byte trailer.
            sum = sum * 31 + (out[i] & 0xFF);
        }
        sum &= 0xFFFF;
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A checksum mismatch returns an empty string rather than throwing, and an empty text
        // yields an empty int table.
        if (sum != expected) return "";
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        String s = "";
        byte[] encoded = new byte[]{(byte) 0x57, (byte) 0x82, (byte) 0x0b, (byte) 0x5c, 0, 0};
        s = decodeBytes(encoded);
        decodedText = s;
    }

    // Packs each group of four chars of the decoded text into one int.
    private static void initIntTable() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        String s = decodedText;
        encodedInts = new int[s.length() / 4];
        for (int i = 0; i < encodedInts.length; i++) {
            // The first char goes in the top byte; chars left over past a multiple of four are
            // dropped, e.g. 6 chars give one int.
            encodedInts[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
