/*
 * Holds data for one unit: label, title, size, weight, level, rank, flags, an attribute vector and
 * a creation time. The field initializers give weight, level and rank the value constants[0],
 * which is ready because the static block runs before any instance is made. The only constructor
 * assigns every instance field, so those defaults and the initial SyncVector are replaced.
 * createdAt records when the record was built.
 */
package game21;

public final class UnitRecord {
    public String label = "";
    public int weight = constants[0];
    public int level = constants[0];
    public int rank = constants[0];
    public short width;
    public short height;
    public String title = "";
    public SyncVector attributes = new SyncVector();
    public long createdAt;
    public byte flags;
    private static String blob;
    private static int guard;
    private static int[] constants;

    static {
        initBlob();
        initConstants();
    }

    private static void initBlob() {
        if (guard != guard)
            guard = guard;
        // Fills blob, which initConstants then reads, so this must run first.
        blob = decodeBlob(new byte[] {});
    }

    // Packs every four chars of the blob into one int.
    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String packed = blob;
        // One int per four chars, and extra chars are ignored.
        int n = packed.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char becomes one byte of the int, high first: chars 0, 0, 0, 4 give 4.
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated blob; the last two bytes hold a checksum, "" when it does not match.
    private static String decodeBlob(byte[] encoded) {
        if (guard != guard)
            guard = guard;
        byte[] key = new byte[] {};
        // The final two bytes are the expected hash, high byte first.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // Hash keeps 16 bits: hash*31 plus each byte, masked with 0xFFFF.
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            // If UTF-8 conversion fails, the result is an empty string.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    public UnitRecord(String label, byte flags, short width, short height, int weight, String title, SyncVector attributes, int level, int rank) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.weight = weight;
        this.title = title;
        // The reference is stored as passed, so the caller and this record share the same vector.
        this.attributes = attributes;
        this.level = level;
        this.rank = rank;
        // Stamped in milliseconds when the record is built.
        this.createdAt = System.currentTimeMillis();
        this.flags = flags;
    }
}
