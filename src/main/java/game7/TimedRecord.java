/*
 * Holds one record's caption, size, counts, name, buffer, rank and kind, stamped with its creation
 * time. The constructor first assigns defaults, taking numeric defaults from indexTable[0], and
 * then overwrites those fields with its arguments. indexTable must therefore already be built by
 * the static initializer before any instance is made.
 */
package game7;

public final class TimedRecord {
    public String caption;
    public short height;
    public short width;
    public int count;
    public String name;
    public SyncVector buffer;
    public int maxCount;
    public int rank;
    public long createdAt;
    public byte kind;
    private static int opaqueSeed;
    private static int[] indexTable;
    private static String encodedText;

    /**
     * The defaults are replaced by the arguments right after, and createdAt records the
     * construction time in epoch milliseconds.
     */
    public TimedRecord(final String caption, final byte kind, final short height, final short width, final int count, final String name, final SyncVector buffer, final int maxCount, final int rank) {
        this.caption = "";
        this.count = indexTable[0];
        this.name = "";
        this.buffer = new SyncVector();
        this.maxCount = indexTable[0];
        this.rank = indexTable[0];
        this.caption = caption;
        this.height = height;
        this.width = width;
        this.count = count;
        this.name = name;
        // The caller's vector is stored by reference, so the record and the caller share it.
        this.buffer = buffer;
        this.maxCount = maxCount;
        this.rank = rank;
        this.createdAt = System.currentTimeMillis();
        this.kind = kind;
    }

    /**
     * The last two bytes of b are a big-endian 16-bit checksum over the decoded payload. A
     * mismatch or a UTF-8 failure yields an empty string.
     */
    private static String decodeString(byte[] b) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final int length = b.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((((b[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((b[length] & 0xFF) << 8) | (b[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static {
        // initIndexTable reads encodedText, so the text must be set first.
        initEncodedText();
        initIndexTable();
    }

    private static void initEncodedText() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        encodedText = decodeString(new byte[0]);
    }

    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        String encodedText = TimedRecord.encodedText;
        // Four chars are packed big-endian into each int, and a trailing group shorter than four
        // is dropped.
        int[] indexTable = new int[encodedText.length() / 4];
        for (int i = 0; i < indexTable.length; ++i) {
            indexTable[i] = (encodedText.charAt(i * 4) << 24) | (encodedText.charAt(i * 4 + 1) << 16) | (encodedText.charAt(i * 4 + 2) << 8) | encodedText.charAt(i * 4 + 3);
        }
        TimedRecord.indexTable = indexTable;
    }
}
