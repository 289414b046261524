/*
 * Holds one item's data in public mutable fields, all set by the single constructor, which also
 * stamps createdAt with the current time. A static initializer decodes a packed string and unpacks
 * it into an int table before any instance exists. The field defaults for itemId, weight and rank
 * read the table's first entry, but the constructor then overwrites all three.
 */
package game14;

public final class ItemRecord {
    private static String numberSource;
    private static int opaqueKey;
    private static int[] numbers;

    public String label = "";
    public int itemId = numbers[0];
    public long createdAt;
    public String title = "";
    public SyncVector extra = new SyncVector();
    public byte flags;
    public int weight = numbers[0];
    public short minLevel;
    public short speed;
    public int rank = numbers[0];

    static {
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        numberSource = decodeString(new byte[]{});
    }

    // Moi 4 ky tu cua chuoi da giai ma tao thanh mot so int
    private static void initNumbers() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        String source = numberSource;
        // Four chars make one int and leftover chars are dropped, so a 10-char source gives 10 / 4
        // = 2 entries.
        int length = source.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            // Chars are packed big-endian by shift and OR: chars 0, 0, 1, 2 give 1 << 8 | 2 = 258,
            // and a char above 0xFF would spill into the next byte slot.
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
                    | source.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        // The last two input bytes are a checksum trailer, so only the bytes before them are
        // decoded.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // This is a rolling hash with multiplier 31 kept to 16 bits; it must equal the trailer
            // read big-endian, or the method returns an empty string.
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception er) {
            return "";
        }
    }

    /**
     * buffList is stored as extra by reference, so later changes to that vector show through this
     * record.
     */
    public ItemRecord(String label, byte flags, short level, short speed, int itemId, String title, SyncVector buffList, int weight, int rank) {
        this.label = label;
        this.minLevel = level;
        this.speed = speed;
        this.itemId = itemId;
        this.title = title;
        this.extra = buffList;
        this.weight = weight;
        this.rank = rank;
        this.createdAt = System.currentTimeMillis();
        this.flags = flags;
    }
}
