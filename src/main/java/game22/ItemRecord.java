/*
 * Plain data record for one item: caption, kind code, two short ids, index, title, an extras
 * vector, rank, score and creation time. The constructor sets every field from its arguments,
 * except createdAt, which it stamps with the current time. A static table of ints, built at class
 * load from decodeString output by initIndexTable, supplies the defaults that the constructor
 * assigns first.
 */
package game22;

public final class ItemRecord {
    public String caption = "";
    public short primaryId;
    public short groupId;
    public int index;
    public String title;
    public SyncVector extras;
    public int rank;
    public int score;
    public byte kindCode;
    public long createdAt;
    private static String indexEncoding;
    private static int[] indexTable;
    private static int opaqueSeed;

    public ItemRecord(String caption, byte kindCode, short primaryId, short groupId, int index, String title, SyncVector extras, int rank, int score) {
        // The index, rank and score defaults come from indexTable[0], so the table must hold at
        // least one entry before any record is built.
        this.index = indexTable[0];
        this.title = "";
        this.extras = new SyncVector();
        this.rank = indexTable[0];
        this.score = indexTable[0];
        this.caption = caption;
        this.primaryId = primaryId;
        this.groupId = groupId;
        this.index = index;
        this.title = title;
        // The caller's vector is stored as given, so the record and the caller share it.
        this.extras = extras;
        this.rank = rank;
        this.score = score;
        // Milliseconds since the epoch, taken when the record is built.
        this.createdAt = System.currentTimeMillis();
        this.kindCode = kindCode;
    }

    private static void initPackedTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        indexEncoding = decodeString(new byte[]{});
    }

    static {
        // Order matters: indexEncoding must be set before initIndexTable reads it.
        initPackedTable();
        initIndexTable();
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        String packed = indexEncoding;
        int size = packed.length() / 4;
        indexTable = new int[size];

        for (int i = 0; i < size; ++i) {
            // Four chars per int, highest first; a remainder of fewer than four chars is ignored.
            indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        // The last two bytes hold the checksum and are not part of the text.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            plain[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Multiply-by-31 hash masked to 16 bits; for plain bytes 1 and 2 the result is 33.
            checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
        }

        // A mismatch against the big-endian trailing pair returns "" instead of throwing.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
