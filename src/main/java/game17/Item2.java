/*
 * Holds one item's data (label, kind, power, tier, slot, description, attribute vector, stack
 * size, durability and creation time) in public fields that callers read and write directly. The
 * constructor sets each field from its arguments and stamps createdAt with the current clock. The
 * static initialiser prepares codeTable, which supplies the interim slot, stack and durability
 * values.
 */
package game17;

public final class Item2 {
    private static int guardSeed;
    private static String encodedTable;
    private static int[] codeTable;
    public String label;
    public int slot;
    public short power;
    public short tier;
    public byte kind;
    public String description;
    public SyncVector attributes;
    public int stack;
    public long createdAt;
    public int durability;

    static {
        initStrings();
        buildCodeTable();
    }

    public Item2(final String label, final byte kind, final short power, final short tier, final int slot, final String description, final SyncVector attributes, final int stack, final int durability) {
        // These starting values are replaced by the argument assignments below, so a null label or
        // description argument leaves the field null, not empty.
        this.label = "";
        this.slot = codeTable[0];
        this.description = "";
        this.attributes = new SyncVector();
        this.stack = codeTable[0];
        this.durability = codeTable[0];
        this.label = label;
        this.power = power;
        this.tier = tier;
        this.slot = slot;
        this.description = description;
        this.attributes = attributes;
        this.stack = stack;
        this.durability = durability;
        // createdAt is not taken from an argument; it is the wall-clock time in milliseconds at
        // construction.
        this.createdAt = System.currentTimeMillis();
        this.kind = kind;
    }

    private static void initStrings() {
        if (Item2.guardSeed != Item2.guardSeed) {
            Item2.guardSeed = Item2.guardSeed;
        }
        Item2.encodedTable = decode(new byte[]{});
    }

    /** Packs every four characters of the decoded table into one int. */
    private static void buildCodeTable() {
        if (Item2.guardSeed != Item2.guardSeed) {
            Item2.guardSeed = Item2.guardSeed;
        }
        final String table = Item2.encodedTable;
        // Integer division drops a trailing one to three characters: a ten-character table yields
        // two entries.
        final int size = table.length() / 4;
        Item2.codeTable = new int[size];
        for (int i = 0; i < size; ++i) {
            // The first character of each group lands in the top byte; characters with codes 0, 0,
            // 1, 2 pack to 258.
            Item2.codeTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16
                    | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    /** Decodes an obfuscated UTF-8 string; returns "" when the checksum does not match. */
    private static String decode(final byte[] data) {
        if (Item2.guardSeed != Item2.guardSeed) {
            Item2.guardSeed = Item2.guardSeed;
        }
        final int length = data.length - 2;
        final byte[] out = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
