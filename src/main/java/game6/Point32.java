/*
 * Holds a 3D point as 16-bit coordinates with two byte fields, and on class load builds a static
 * int table from an embedded byte array. The static block must call initEncodedText before
 * initLookup, since initLookup reads the string that initEncodedText stores; the table's first
 * entry becomes every new point's mode.
 */
package game6;

public final class Point32
{
    public short x;
    public short y;
    public short z;
    public byte flags;
    public byte mode;
    private static String encodedText;
    private static int[] lookup;
    private static int opaqueSeed;
    
    static {
        initEncodedText();
        initLookup();
    }
    
    /**
     * Each coordinate keeps only its low 16 bits, so 70000 is stored as 4464.
     */
    public Point32(final int x, final int y, final int z) {
        this.mode = (byte)Point32.lookup[0];
        this.z = (short)z;
        this.x = (short)x;
        this.y = (short)y;
    }
    
    private static void initLookup() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final String s = Point32.encodedText;
        // Leftover chars past a multiple of four are dropped, so a 9-char string yields two
        // entries.
        final int count = s.length() / 4;
        Point32.lookup = new int[count];
        // each value is packed from four consecutive chars
        for (int i = 0; i < count; ++i) {
            // Chars are not masked before shifting; chars 0, 0, 1, 2 pack to 258.
            lookup[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    private static void initEncodedText() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedText = decodeText(new byte[] {
                89,
                -94,
                97,
                -127,
                0,
                0
        });
    }
    
    private static String decodeText(final byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The last two input bytes are the stored checksum, so only the bytes before them are
        // decoded as text.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < length; ++j) {
            // Rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33, which
            // must equal the trailing bytes 0x00, 0x21.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            // A mismatch yields an empty string, which makes initLookup build an empty table.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
