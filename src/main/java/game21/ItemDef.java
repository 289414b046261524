/*
 * Holds one item's stats and builds a display name that ends with the item id. A static
 * initializer decodes a byte payload, checked by a checksum, into a string, then unpacks that
 * string into an int table. The two tier checks compare the tier against entries of that table.
 * initStrings must run before initNumbers, because initNumbers reads the encodedStrings value that
 * initStrings sets.
 */
package game21;

public final class ItemDef {

    public short id;
    public byte tier;
    public byte rarity;
    public String displayName;
    public String info;
    public byte category;
    public short power;
    public short cost;
    public boolean flagged;

    private static String encodedStrings;
    private static int[] numbers;
    private static int opaqueFlag;

    static { initStrings(); initNumbers(); }

    public ItemDef(short id, byte tier, byte rarity, String name,
                   String info, byte category, short power, short cost, boolean flagged) {
        this.id = id;
        this.tier = tier;
        this.rarity = rarity;
        // The id goes in parentheses after the given name, so name "Sword" with id 5 becomes
        // "Sword (5)".
        displayName = name + " (" + this.id + ")";
        this.info = info;
        this.category = category;
        this.power = power;
        this.cost = cost;
        this.flagged = flagged;
    }

    // Unpacks four chars per int into the constant table.
    private static void initNumbers() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String s = encodedStrings;
        // Each int takes four chars, and any chars left over after the last full group are
        // dropped; if decoding returned "", the table is empty.
        int count = s.length() / 4;
        numbers = new int[count];
        for(int i = 0; i < count; i++) {
            // Each char is shifted and ORed in, so chars 0, 0, 1, 2 give 0x0102, which is 258;
            // chars above 0xFF would overlap the next byte's bits.
            numbers[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                       | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    // Decodes the payload; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] src) {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // The last two bytes are the checksum and are left out of the decoded length; a source
        // shorter than two bytes makes the array size negative, which throws
        // NegativeArraySizeException.
        int len = src.length - 2;
        byte[] out = new byte[len];
        byte[] keyA = new byte[]{
        };
        for(int i = 0; i < len; i++) {
            // Two key positions are taken each step: here (i*7+3) mod 16, so i=1 reads entry 10,
            // and below i mod 16.
            int keyIdx1 = (i * 7 + 3) & 0x0F;
            // XORs together a position term (i*13 mod 256), the source byte and the first key
            // byte.
            int v = ((i * 13) & 0xFF) ^ (src[i] & 0xFF) ^ (keyA[keyIdx1] & 0xFF);
            // Subtracting the second key byte can go negative; the mask on the next line wraps it
            // back into one byte.
            v -= (keyA[i & 0x0F] & 0xFF);
            out[i] = (byte)(v & 0xFF);
        }
        int check = 0;
        // Rolling hash over the decoded bytes: multiply by 31, add the byte, and keep 16 bits.
        for(int i = 0; i < len; i++) check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian from the two trailing bytes.
        int expected = ((src[len] & 0xFF) << 8) | (src[len+1] & 0xFF);
        if(check != expected) return "";
        // Any exception while building the UTF-8 string also falls back to "".
        try { return new String(out, 0, len, "UTF-8"); }
        catch(Exception e) { return ""; }
    }

    private static void initStrings() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        byte[] buf = new byte[]{
            (byte)0xA9, (byte)0x13, (byte)0x32, (byte)0x88,
            (byte)0x4C, (byte)0xF8, (byte)0x9D, (byte)0x61,
            (byte)0x7C, (byte)0x37, (byte)0xF6, (byte)0xAE,
            (byte)0x00, (byte)0x4E, (byte)0x3B, (byte)0x39,
            (byte)0x79, (byte)0xC3, (byte)0xC2, (byte)0x52,
            (byte)0x25, (byte)0x40
        };
        // This runs first in the static block, so encodedStrings is set before initNumbers reads
        // it.
        encodedStrings = decodeString(buf);
    }

    /**
     * True or false comes from the table: numbers[1] != 0 when tier is within 0..numbers[0]
     * inclusive, otherwise numbers[2] != 0.
     */
    public final boolean isLowTier() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        boolean result;
        if(tier >= 0 && tier <= numbers[0]) {
            result = numbers[1] != 0;
        } else {
            result = numbers[2] != 0;
        }
        return result;
    }

    /**
     * Same pattern as isLowTier, but the inclusive range is numbers[3]..numbers[4].
     */
    public final boolean isMidTier() {
        if(opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        boolean result;
        if(tier >= numbers[3] && tier <= numbers[4]) {
            result = numbers[1] != 0;
        } else {
            result = numbers[2] != 0;
        }
        return result;
    }

}
