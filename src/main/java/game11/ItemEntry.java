/*
 * Holds one item's data in public fields that a single constructor fills, stamping the creation
 * time. The static initializer decodes a packed string into tokenIndices before any constructor
 * runs, and the constructor reads its first entry as a default for numeric fields before
 * overwriting them with the arguments.
 */
package game11;

public final class ItemEntry {
    public String description = "";
    public short sizeY;
    public byte flag;
    public short sizeX;
    public int weight;
    public String title;
    public SyncVector tags;
    public int score;
    public int rarity;
    public long createdAt;
    private static String encodedTable;
    private static int opaqueSeed;
    private static int[] tokenIndices;

    /**
     * Stores each argument in its matching field; x goes to sizeX and y to sizeY, and createdAt
     * takes System.currentTimeMillis() at construction.
     */
    public ItemEntry(String description, byte flag, short x, short y, int weight, String title, SyncVector tags, int score, int rarity) {
        this.weight = tokenIndices[0];
        this.title = "";
        this.tags = new SyncVector();
        this.score = tokenIndices[0];
        this.rarity = tokenIndices[0];
        this.description = description;
        sizeX = x;
        sizeY = y;
        this.weight = weight;
        this.title = title;
        this.tags = tags;
        this.score = score;
        this.rarity = rarity;
        createdAt = System.currentTimeMillis();
        this.flag = flag;
    }

    static {
        // initEncodedTable must run first because loadTokens reads the encodedTable it sets.
        initEncodedTable();
        loadTokens();
    }

    /**
     * Each of the first length bytes is XORed with (i*13)&0xFF and the key byte at ((i*7)+3)&0xF,
     * then has key byte i&0xF subtracted modulo 256; the last two input bytes are a big-endian
     * checksum, and a mismatch gives "".
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedTable = ItemEntry.decodeString(new byte[] {});
    }

    /**
     * Packs every four chars into one int, high char first, so chars 0,0,1,2 give 258; a trailing
     * group of fewer than four chars is dropped.
     */
    private static void loadTokens() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        tokenIndices = new int[count];
        for (int i = 0; i < count; i++) {
            tokenIndices[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
