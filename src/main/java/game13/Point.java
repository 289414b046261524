/*
 * Stores a coordinate pair with an optional layer byte. Every constructor first sets mode and tag
 * from a static int table. The static block builds that table at class load by decoding a byte
 * string and packing its characters into ints.
 */
package game13;

public final class Point {
     public int x;
     public int y;
     public byte layer;
     public byte mode;
     public short tag;
     
    public Point(final int x, final int y, final int layer) {
        // The casts narrow the packed ints: mode keeps the low 8 bits of its entry and tag keeps
        // the low 16 bits of its entry.
        this.mode = (byte)Point.table[0];
        this.tag = (short)Point.table[1];
        this.x = x;
        this.y = y;
        // Only the low 8 bits of layer survive, so 300 becomes 44.
        this.layer = (byte)layer;
    }
    
    /**
     * layer stays at its field default of 0.
     */
    public Point(final int x, final int y) {
        this.mode = (byte)Point.table[0];
        this.tag = (short)Point.table[1];
        this.x = x;
        this.y = y;
    }
    
    public Point() {
        this.mode = (byte)Point.table[0];
        this.tag = (short)Point.table[1];
    }
    
    private static String encodedText;
    private static int[] table;
    private static int guard;
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (Point.guard != Point.guard) {
            final int value = Point.guard;
        }
        // The final two bytes are not part of the text; they are read below as a 16-bit big-endian
        // checksum.
        final int length = data.length - 2;
        final byte[] array = new byte[length];
        // decoding key (placeholder)
        final byte[] key = new byte[16];
        final byte[] key2 = key;
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with a position term and one key byte, then has another key byte
            // subtracted, modulo 256; for i=2 these are 26, key[1] and key[2].
            array[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key2[i * 7 + 3 & 0xF] & 0xFF)) - (key2[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash: each step multiplies by 31, adds the byte and keeps 16 bits.
            checksum = (checksum * 31 + (array[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (Point.guard != Point.guard) {
            final int value = Point.guard;
        }
        Point.encodedText = decodeString(new byte[0]);
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initTable() {
        if (Point.guard != Point.guard) {
            final int value = Point.guard;
        }
        final String s = Point.encodedText;
        // Integer division drops any trailing characters, so 10 characters give 2 ints.
        Point.table = new int[s.length() / 4];
        for (int i = 0; i < Point.table.length; ++i) {
            // The first of each four characters lands in the top byte, so 'A','B','C','D' pack to
            // 0x41424344.
            Point.table[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    static {
        // initTable reads encodedText, so initStrings must run first, and both run before any
        // constructor reads table.
        initStrings();
        initTable();
    }
}
