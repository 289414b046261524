/*
 * Holds one item's definition in public fields set by the constructor, plus two range tests on its
 * tier. Class initialisation first decodes an embedded byte array into a string, then packs that
 * string into an int table. Both range tests read their bounds and their true/false results from
 * that table, so the table must exist before any instance method runs. The order of calls in the
 * static block ensures this.
 */
package game19;

public final class ItemDef
{
    public short itemId;
    public byte tier;
    public byte category;
    public String label;
    public String description;
    public byte slot;
    public short power;
    public short cost;
    public boolean visible;
    private static int[] constTable;
    private static String constString;
    private static int opaqueState;
    
    public ItemDef(final short id, final byte tier, final byte cat, final String name, final String desc, final byte slot, final short power, final short cost, final boolean visible) {
        super();
        this.itemId = id;
        this.tier = tier;
        this.category = cat;
        // The id is appended in parentheses, so an item named Sword with id 12 gets the label
        // "Sword (12)"; the bare name is not kept.
        this.label = name + " (" + this.itemId + ")";
        this.description = desc;
        this.slot = slot;
        this.power = power;
        this.cost = cost;
        this.visible = visible;
    }
    static {
        // Order matters: initConstTable reads constString, which only initEncodedTable sets.
        initEncodedTable();
        initConstTable();
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initConstTable() {
        if (ItemDef.opaqueState != ItemDef.opaqueState) {
            final int n = ItemDef.opaqueState;
        }
        final String str = ItemDef.constString;
        // Integer division drops trailing chars that don't fill a group of four, so a 10-char
        // string yields 2 ints.
        final int n2 = str.length() / 4;
        ItemDef.constTable = new int[n2];
        for (int i = 0; i < n2; ++i) {
            ItemDef.constTable[i] = (str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3));
        }
    }
    
    // Unmasks the data bytes; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte[] encoded) {
        if (ItemDef.opaqueState != ItemDef.opaqueState) {
            final int n = ItemDef.opaqueState;
        }
        // The last two bytes are the checksum, so only encoded.length - 2 bytes are data.
        final int dataLen = encoded.length - 2;
        final byte[] decoded = new byte[dataLen];
        final byte[] key = new byte[0];
        for (int i = 0; i < dataLen; ++i) {
            // Each byte is XORed with i*13 and a key byte, then a second key byte is subtracted,
            // all modulo 256. Key indices are masked to 0-15. At i = 2 the position mask is 26.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int computed_cs = 0;
        for (int j = 0; j < dataLen; ++j) {
            // Rolling 16-bit hash cs = cs*31 + byte, so data bytes 1, 2 give 1*31 + 2 = 33.
            computed_cs = (computed_cs * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // The first trailing byte is the high byte of the stored checksum.
        final int expected_cs = (encoded[dataLen] & 0xFF) << 8 | (encoded[dataLen + 1] & 0xFF);
        if (computed_cs != expected_cs) {
            // A mismatch gives an empty string rather than an exception.
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        }
        catch (Exception ex) {
            // A failed UTF-8 conversion also gives an empty string.
            return "";
        }
    }
    
    private static void initEncodedTable() {
        if (ItemDef.opaqueState != ItemDef.opaqueState) {
            final int n = ItemDef.opaqueState;
        }
        final byte[] encoded = { -87, 19, 50, -120, 76, -8, -99, 97, 124, 55, -10, -82, 0, 78, 59, 57, 121, -61, -62, 82, 37, 64 };
        ItemDef.constString = decodeString(encoded);
    }
    
    public final boolean isInLowRange() {
        if (ItemDef.opaqueState != ItemDef.opaqueState) {
            final int n = ItemDef.opaqueState;
        }
        // A tier from 0 up to entry 0 inclusive returns entry 1 as a boolean, any other tier
        // returns entry 2. A negative tier is never in range.
        return (this.tier >= 0 && this.tier <= ItemDef.constTable[0]) ? (ItemDef.constTable[1] != 0) : (ItemDef.constTable[2] != 0);
    }
    
    public final boolean isInHighRange() {
        if (ItemDef.opaqueState != ItemDef.opaqueState) {
            final int n = ItemDef.opaqueState;
        }
        // Same shape as isInLowRange, with the bounds taken from entries 3 and 4 and the same two
        // result entries.
        return (this.tier >= ItemDef.constTable[3] && this.tier <= ItemDef.constTable[4]) ? (ItemDef.constTable[1] != 0) : (ItemDef.constTable[2] != 0);
    }
}
