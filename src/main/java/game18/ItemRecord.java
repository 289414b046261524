/*
 * Holds one item's data in public fields filled by a single constructor, which also stamps the
 * creation time. The constructor indexes keyTable, so the static block must first decode
 * encodedText and then split it into ints.
 */
package game18;

public final class ItemRecord {
    private static int[] keyTable;
    private static String encodedText = "";

    private static int opaqueSeed;

    static {
        initEncoded();
        initKeyTable();
    }

    private static void initEncoded() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedText = decodeString(new byte[]{});
    }

    private static void initKeyTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String key = encodedText;
        // Every four chars form one int
        int c = key.length() / 4;
        keyTable = new int[c];
        for (int i = 0; i < c; i++) {
            keyTable[i] = (key.charAt(i * 4) << 24)
                | (key.charAt(i * 4 + 1) << 16)
                | (key.charAt(i * 4 + 2) << 8)
                | (key.charAt(i * 4 + 3));
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Reverses a per-byte mix: XOR with (i*13)&255 and a key byte, then subtraction of another
        // key byte, all modulo 256.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int t = (data[i] & 255)
                ^ ((i * 13) & 255)
                ^ (key[(i * 7 + 3) & 15] & 255);
            t = (t - (key[i & 15] & 255)) & 255;
            out[i] = (byte) t;
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        // A checksum mismatch or a UTF-8 failure returns an empty string.
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public String label = "";
    public short kind;
    public short flags;
    public int level;
    public String title;
    public SynchronizedVector inventory;
    public long createdAt;
    public int count;
    public int slot;
    public byte tier;

    public ItemRecord(String label, byte tier, short kind, short flags,
                      int optionItemId, String title, SynchronizedVector inventory, int id, int slot) {
        // level, count and slot first take keyTable[0], and title and inventory fresh defaults,
        // but each is overwritten below, so only the argument values survive.
        this.level = keyTable[0];
        this.title = "";
        this.inventory = new SynchronizedVector();
        this.count = keyTable[0];
        this.slot = keyTable[0];
        this.label = label;
        this.kind = kind;
        this.flags = flags;
        // level receives optionItemId and count receives id, so callers must pass arguments in
        // that order.
        this.level = optionItemId;
        this.title = title;
        this.inventory = inventory;
        this.count = id;
        this.slot = slot;
        // Wall-clock time in milliseconds at which the record was built.
        this.createdAt = System.currentTimeMillis();
        this.tier = tier;
    }
}
