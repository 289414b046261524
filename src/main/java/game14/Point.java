/*
 * Mutable point with x, y and a layer byte, plus mode and frame fields whose defaults come from a
 * static int table. The static block runs initStrings before initLookup: the first fills
 * encodedStrings and the second packs it into lookupTable. The field initializers then read
 * entries 0 and 1, so the table needs at least two entries before any Point is built.
 */
package game14;

public final class Point
{
    public byte layer;
    
    public int x;
    
    public int y;
    private static int opaqueFlag;
    public byte mode = (byte)lookupTable[0];
    private static String encodedStrings;
    private static int[] lookupTable;
    public short frame = (short)lookupTable[1];
    
    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public Point(final int x, final int y, final int layer) {
        this.x = x;
        this.y = y;
        this.layer = (byte)layer;
    }
    
    public Point() {
    }
    
    private static void initStrings() {
        if (Point.opaqueFlag != Point.opaqueFlag) {
            final int x = Point.opaqueFlag;
        }
        Point.encodedStrings = decodeString(new byte[0]);
    }
    
    /**
     * The input ends with a two-byte big-endian checksum. Each body byte is XORed with i*13 and a
     * key byte, then has another key byte subtracted. The result is kept only if its hash (h*31 +
     * byte, masked to 16 bits) matches. For decoded bytes 0x41, 0x42 the hash is 65, then 2081 =
     * 0x0821, so the trailer must be 0x08 0x21. Otherwise the result is an empty string.
     */
    private static String decodeString(final byte[] array) {
        if (Point.opaqueFlag != Point.opaqueFlag) {
            final int x = Point.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[16];
        final byte[] array4 = array3;
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array4[i * 7 + 3 & 0xF] & 0xFF)) - (array4[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initLookup() {
        if (Point.opaqueFlag != Point.opaqueFlag) {
            final int x = Point.opaqueFlag;
        }
        final String encodedStrings = Point.encodedStrings;
        // Each int takes four chars, first char in the top byte: chars 0, 0, 1, 0x2C give 300. A
        // trailing partial group is ignored.
        Point.lookupTable = new int[encodedStrings.length() / 4];
        for (int i = 0; i < Point.lookupTable.length; ++i) {
            Point.lookupTable[i] = (encodedStrings.charAt(i * 4) << 24 | encodedStrings.charAt(i * 4 + 1) << 16 | encodedStrings.charAt(i * 4 + 2) << 8 | encodedStrings.charAt(i * 4 + 3));
        }
    }
    
    static {
        initStrings();
        initLookup();
    }
}
