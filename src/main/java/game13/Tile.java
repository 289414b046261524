/*
 * Pairs a shared Cell type, chosen by index from the static tileTypes array, with an index, a
 * scaled step and flags. The divisor used to scale step comes from a static int table. The static
 * block builds that table at class load by decoding a byte string and packing each four characters
 * into one int.
 */
package game13;

public final class Tile
{
	public Cell tileType;
	
	public int index;
	public int step;
	public short flags;
	
	public Tile(final byte typeIndex, final int index, final int stepValue, final short flags) {
        super();
        // tileTypes must be assigned before any Tile is built, and typeIndex must lie within it; a
        // negative byte index throws.
        this.tileType = Tile.tileTypes[typeIndex];
        this.index = index;
        // Integer division truncates toward zero, so with a divisor of 4, 10 becomes 2 and -10
        // becomes -2.
        this.step = stepValue / Tile.table[0];
        this.flags = flags;
    }
	
	public static Cell[] tileTypes;
	private static String encodedText;
    private static int[] table;
    private static int guard;
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (Tile.guard != Tile.guard) {
            final int value = Tile.guard;
        }
        // The final two bytes are not part of the text; they hold the expected 16-bit checksum,
        // high byte first.
        final int length = data.length - 2;
        final byte[] array = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            array[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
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
    
    // Packs every four characters of the decoded text into one int.
    private static void initTable() {
        if (Tile.guard != Tile.guard) {
            final int value = Tile.guard;
        }
        final String s = Tile.encodedText;
        // Integer division drops trailing characters, so 10 characters give 2 ints.
        Tile.table = new int[s.length() / 4];
        for (int i = 0; i < Tile.table.length; ++i) {
            Tile.table[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    private static void initStrings() {
        if (Tile.guard != Tile.guard) {
            final int value = Tile.guard;
        }
        Tile.encodedText = decodeString(new byte[0]);
    }
	
	static {
        // initTable reads encodedText, so initStrings must run first, and both finish before any
        // constructor reads table[0].
        initStrings();
        initTable();
    }
}
