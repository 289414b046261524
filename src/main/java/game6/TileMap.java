/*
 * Allocates a tile array whose length depends on a kind code, with both the sizes and the accepted
 * codes taken from a static int table decoded from embedded bytes when the class loads. The static
 * block fills encodedText before initLookup packs it, and both finish before any constructor runs,
 * even though the fields are declared after the constructor.
 */
package game6;

public final class TileMap
{
    public Tile2[] tiles;
    
    /**
     * Each check is independent, so if several match, the last one decides the length; if none
     * match, tiles stays null.
     */
    public TileMap(int kind) {
        if (kind == 0) {
            // The array slots are all null; no Tile2 objects are created here.
            tiles = new Tile2[lookup[0]];
        }
        if (kind == lookup[1]) {
            tiles = new Tile2[lookup[2]];
        }
        if (kind == lookup[3]) {
            tiles = new Tile2[lookup[4]];
        }
        if (kind == lookup[5]) {
            // This kind reuses the length from lookup[3], which is also the kind code tested just
            // above.
            tiles = new Tile2[lookup[3]];
        }
    }
    
    private static int[] lookup;
    private static int opaqueSeed;
    private static String encodedText;
    static {
        initEncodedText();
        initLookup();
    }
    private static void initLookup() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final String s = TileMap.encodedText;
        // Only whole groups of four chars become entries.
        final int count = s.length() / 4;
        TileMap.lookup = new int[count];
        // each value is packed from four consecutive chars
        for (int i = 0; i < count; ++i) {
            TileMap.lookup[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    private static String decodeText(final byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The final two bytes hold a big-endian checksum, not text.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < length; ++j) {
            // 16-bit rolling hash: bytes 1, 2 give 1, then 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initEncodedText() {
        if (opaqueSeed != opaqueSeed) {
            final int seed = TileMap.opaqueSeed;
        }
        TileMap.encodedText = decodeText(new byte[] {});
    }
}
