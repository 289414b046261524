/*
 * Picks three frame indices for an entity from lookup tables in World, indexed by the entity's
 * position. The constructor tests the entity's type and picks a first/last table pair, or falls
 * back to constants[0] for both. The fixed index is read from World.fixedIndices whatever the
 * type. Every table read goes through pickIndex, which keeps the position in range. The static
 * initializer must decode initString before initConstants packs it.
 */
package game19;

public final class FrameIndexer {
    
    int firstIndex;
    int lastIndex;
    int fixedIndex;
    
    /**
     * Ints packed four characters at a time from initString, one entry per full group of four;
     * pickIndex reads entries 0 and 1.
     */
    private static int[] constants;
    private static String initString;
    private static int guardValue;
    
    static {
    	
        initStrings();
        initConstants();
    }
    
    public FrameIndexer(Entity2 e) {
        int pos = e.position;
        
        // The type tests run in this order, so an entity matching several types gets the first
        // matching table pair.
        if (e.isOtherType()) {
            firstIndex = pickIndex(World.otherFirstIndices, pos);
            lastIndex = pickIndex(World.otherLastIndices, pos);
        } else if (e.isSpecialType()) {
            firstIndex = pickIndex(World.specialFirstIndices, pos);
            lastIndex = pickIndex(World.specialLastIndices, pos);
        } else if (e.isTypeOne()) {
            firstIndex = pickIndex(World.typeOneFirstIndices, pos);
            lastIndex = pickIndex(World.typeOneLastIndices, pos);
        } else {
            firstIndex = constants[0];
            lastIndex = constants[0];
        }
        
        fixedIndex = pickIndex(World.fixedIndices, pos);
    }
    
    /**
     * A null or empty table returns constants[0]. A negative idx is replaced by constants[0], and
     * an idx at or past the end becomes lut.length - constants[1]. For example, a five-entry table
     * with idx 9 reads index 5 - constants[1].
     */
    private static int pickIndex(int[] lut, int idx) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        if (lut == null || lut.length == 0) {
            return constants[0];
        }
        if (idx < 0) {
            idx = constants[0];
        }
        if (idx >= lut.length) {
            idx = lut.length - constants[1];
        }
        return lut[idx];
    }

    // Decodes an encoded string; returns empty text when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {  };
        for (int i = 0; i < len; i++) {
            int value = data[i] & 0xFF;
            int salt = (i * 13) & 0xFF;
            int keyMix = k[(i * 7 + 3) & 15] & 0xFF;
            out[i] = (byte) (((value ^ salt ^ keyMix) - (k[i & 15] & 0xFF)) & 0xFF);
        }
        int res = 0;
        for (int i = 0; i < len; i++) {
            res = (res * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (res != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        initString = decodeString(new byte[] { -55, -89, 119, -19, 100, -60, -128, 15, 0, 1 });
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
    	if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // Characters past the last full group of four are dropped.
        int strLength = initString.length() / 4;
        constants = new int[strLength];
        for (int i = 0; i < strLength; i++) {
            constants[i] =
                    (initString.charAt(i * 4) << 24)
                    | (initString.charAt(i * 4 + 1) << 16)
                    | (initString.charAt(i * 4 + 2) << 8)
                    | initString.charAt(i * 4 + 3);
        }
    }
}
