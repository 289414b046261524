/*
 * Places a tile sprite at a column and row with a depth. The sprite is taken from the shared tiles
 * array by a byte index. The row is derived by dividing a raw value by the first lookupTable
 * entry. The static block fills encodedStrings through initStrings and then packs it four chars
 * per int in initLookup. That order is needed because the constructor reads lookupTable.
 */
package game14;

public final class Tile
{
    public Sample sprite;
    public int column;
    public int row;
    public short depth;
    private static String encodedStrings;
    public static Sample[] tiles;
    private static int[] lookupTable;
    private static int opaqueFlag;
    
    /**
     * tiles must be filled before construction. A negative byte index throws
     * ArrayIndexOutOfBoundsException.
     */
    public Tile(final byte b, final int column, final int n, final short depth) {
        this.sprite = Tile.tiles[b];
        this.column = column;
        // Integer division truncates, so with a divisor of 10 an n of 37 gives row 3. A zero
        // divisor throws ArithmeticException.
        this.row = n / Tile.lookupTable[0];
        this.depth = depth;
    }
    
    /**
     * A body byte survives only if the 16-bit h*31 + byte hash of the result matches the
     * big-endian two-byte trailer.
     */
    private static String decodeString(final byte[] array) {
        if (Tile.opaqueFlag != Tile.opaqueFlag) {
            final int x = Tile.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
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
        if (Tile.opaqueFlag != Tile.opaqueFlag) {
            final int x = Tile.opaqueFlag;
        }
        final String encodedStrings = Tile.encodedStrings;
        // Packs four chars per int, high char first; leftover chars past a multiple of four are
        // dropped.
        Tile.lookupTable = new int[encodedStrings.length() / 4];
        for (int i = 0; i < Tile.lookupTable.length; ++i) {
            Tile.lookupTable[i] = (encodedStrings.charAt(i * 4) << 24 | encodedStrings.charAt(i * 4 + 1) << 16 | encodedStrings.charAt(i * 4 + 2) << 8 | encodedStrings.charAt(i * 4 + 3));
        }
    }
    
    private static void initStrings() {
        if (Tile.opaqueFlag != Tile.opaqueFlag) {
            final int x = Tile.opaqueFlag;
        }
        Tile.encodedStrings = decodeString(new byte[0]);
    }
    
    static {
        // initStrings must precede initLookup, which reads encodedStrings.
        initStrings();
        initLookup();
    }
}
