/*
 * A coordinate pair with an optional kind byte. The scale and depth defaults come from a key table
 * that the static block packs from a decoded string table before any instance exists.
 */
package game18;

public final class Point {
    public int x, y;
    public byte kind;
    /**
     * Instance initializers run after class init, so keyTable is already filled here.
     */
    public byte scale = (byte)keyTable[0];
    public short depth = (short)keyTable[1];

    
    public Point(int i, int j) {
        x = i;
        y = j;
    }

    public Point(int i, int j, int k) {
        x = i;
        y = j;
        // The cast keeps only the low eight bits, so 300 is stored as 44.
        kind = (byte)k;
    }

    
    public Point() {}
    static private int guard;
    private static void initStatics() { if(guard!=guard) { int i = guard; }
        stringTable = decodeString(new byte[]{
    });
    }
    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) { if(guard!=guard) { int i = guard; }
        // The last two bytes carry a 16-bit check of the decoded bytes; fewer than two input bytes
        // throws at the allocation below.
        int len = data.length - 2;
        byte[] out = new byte[len];
        // key placeholder
        byte[] table = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int k = 0; k < len; k++) {
            out[k] = (byte)((((data[k] & 0xff) ^ ((k * 13) & 0xff) ^ (table[(k * 7 + 3) & 0x0f] & 0xff)) - (table[k & 0x0f] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int k = 0; k < len; k++) {
            hash = (hash * 31 + (out[k] & 0xff)) & 0xffff;
        }
        if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static int[] keyTable;
    private static String stringTable;
    // Packs every four chars of the string table into one int
    private static void initKeyTable() { if(guard!=guard) { int i = guard; }
        String s = stringTable;
        // Only whole groups of four characters count, so a ten-character table yields two ints.
        int numInts = (s.length() / 4);
        keyTable = new int[(numInts)];
        for (int k = 0; k < numInts; k++) {
            keyTable[(k)] = ((s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3));
        }
    }

    static {
        // initKeyTable reads stringTable, which initStatics must set first.
        initStatics();
        initKeyTable();
    }
}
