/*
 * Allocates an unfilled Tile2 array whose length depends on a map type code, with most type keys
 * and all sizes read from a static int table. The table is built at class load: initStrings
 * obtains a string from decode, and initConstants packs its chars into ints. The constructor only
 * sizes the array, so callers must create and store each Tile2 themselves.
 */
package game13;

public final class TileMap {
    private static String encodedConstants;
    private static int[] constants;
    private static int opaque;

    /**
     * Entries start as null, and nothing in this class fills them.
     */
    public Tile2[] tiles;

    static {
        // initStrings must come before initConstants, since the latter reads encodedConstants.
        initStrings();
        initConstants();
    }

    public TileMap(int mapType) {
        // Type 0 is compared to a literal, while the other keys come from the table. These are
        // separate ifs rather than else-if, so when a type matches several keys the last match
        // sizes the array, and a type matching none leaves tiles null.
        if (mapType == 0)
            tiles = new Tile2[constants[0]];
        if (mapType == constants[1]) 
            tiles = new Tile2[constants[2]];
        if (mapType == constants[3]) 
            tiles = new Tile2[constants[4]];
        // Entry 3 serves both as the key for the previous branch and as the size in this one.
        if (mapType == constants[5]) 
            tiles = new Tile2[constants[3]];
    }

    private static void initConstants() {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        int length = encodedConstants.length();
        // Length is the char count divided by four, with any remainder dropped.
        constants = new int[length / 4];
        for (int index = 0; index < length / 4; index++) {
            // Each group of four chars forms one int, first char highest, so chars 0,0,2,1 give
            // 513.
            constants[index] = encodedConstants.charAt(index * 4) << 24
                    | encodedConstants.charAt(index * 4 + 1) << 16
                    | encodedConstants.charAt(index * 4 + 2) << 8
                    | encodedConstants.charAt(index * 4 + 3);
        }
    }

    private static String decode(byte[] class_bytes) {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        // Reserves the last two bytes as a big-endian checksum.
        int length = class_bytes.length - 2;
        byte[] byteString = new byte[length];
        byte[] byteKey = {};

        for (int index = 0; index < length; index++) {
            int subtractKey = byteKey[index & 0xF] & 0xFF;
            int xorKey = byteKey[((index * 7) + 3) & 0xF] & 0xFF;
            int indexMix = (index * 13) & 0xFF;
            // Each output byte is ((input ^ (index*13)&0xFF ^ key[(index*7+3)&0xF]) -
            // key[index&0xF]) & 0xFF. At index 3 the mix is 39 and the key entries are 8 and 3.
            byteString[index] = (byte) (((class_bytes[index] & 0xFF) ^ indexMix ^ xorKey) - subtractKey & 0xFF);
        }

        int checksum = 0;
        // The hash is multiplied by 31 and masked to 16 bits, so bytes 4,0 give 4 and then 124.
        for (int index = 0; index < length; index++)
            checksum = (checksum * 31 + (byteString[index] & 0xFF)) & 0xFFFF;

        int checkExpected = ((class_bytes[length] & 0xFF) << 8) | (class_bytes[length + 1] & 0xFF);
        // A checksum mismatch yields an empty string and therefore an empty table.
        if (checksum != checkExpected)
            return "";

        String resultString = "";
        try {
            // Decoding is UTF-8, so one char may stand for up to four bytes.
            resultString = new String(byteString, 0, length, "UTF-8");
        } catch (Exception ex) {
            resultString = "";
        }
        return resultString;
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        encodedConstants = decode(new byte[]{});
    }
}
