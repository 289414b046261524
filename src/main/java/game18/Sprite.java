/*
 * Binds one entry of the shared sheets array to a horizontal offset, a tick count and flags. The
 * tick divisor comes from a key table built from a decoded string table when the class loads.
 */
package game18;

// Sprite reference
public final class Sprite { static private int guard;
    
    
    /**
     * Must be filled before any Sprite is built; the constructor indexes it with a signed byte, so
     * a negative index throws.
     */
    public static CellData[] sheets;

    
    public CellData image;

    
    public int ticks;

    
    public int offsetX;

    
    public short flags;

    
public Sprite(byte sheetIndex, int offsetX, int ticks, short flags)
    {
        this.image = sheets[(sheetIndex)];
        this.offsetX = offsetX;
        // Integer division truncates toward zero, for example 10 over 4 stores 2, and a zero
        // divisor throws.
        this.ticks = ticks / keyTable[0];
        this.flags = flags;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) { if(guard!=guard) { int i = guard; }
        // Inputs shorter than two bytes fail at the array allocation with a negative size.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] table = {};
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
        int numInts = (s.length() / 4);
        keyTable = new int[(numInts)];
        for (int k = 0; k < numInts; k++) {
            keyTable[(k)] = ((s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3));
        }
    }

    private static void initStatics() { if(guard!=guard) { int i = guard; }
        stringTable = decodeString(new byte[]{
    });
    }

    static {
        // initKeyTable reads the stringTable that initStatics sets, so this order is required.
        initStatics();
        initKeyTable();
    }
}
