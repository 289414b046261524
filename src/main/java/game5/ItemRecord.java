/*
 * Records one item with its placement, amount, label, stats and grade, stamped with the wall-clock
 * time it was built. The static initializer decodes a byte array into a string and packs it into
 * codeTable. codeTable's first entry gives provisional values for count, quality and rank, which
 * the constructor arguments then overwrite.
 */
package game5;

public final class ItemRecord
{
    public String origin = "";

    public int rank;

    public long createdAt;

    private static int opaqueSeed;

    private static String encodedText;
    private static int[] codeTable;

    static {
        // initCodeTable reads encodedText, so that text has to be decoded first.
        initEncodedText();
        initCodeTable();
    }

    public int count;

    public String label;

    public SyncVector stats;

    public int quality;

    public short column;

    public short row;

    public byte kind;

    public ItemRecord(String origin, byte kind, short column, short row,
            int count, String label, SyncVector stats, int quality, int rank)
    {
        // Defaults are set first and then replaced by the arguments, so the final state depends
        // only on the arguments and the clock.
        this.count = codeTable[0];
        this.label = "";
        this.stats = new SyncVector();
        this.quality = codeTable[0];
        this.rank = codeTable[0];
        this.origin = origin;
        this.column = column;
        this.row = row;
        this.count = count;
        this.label = label;
        this.stats = stats;
        this.quality = quality;
        this.rank = rank;
        // Milliseconds since the Unix epoch, taken from the system clock.
        this.createdAt = System.currentTimeMillis();
        this.kind = kind;
    }

    private static void initEncodedText() {
        int salt = opaqueSeed;
        String decoded = decodeString(new byte[]{
        });
        encodedText = decoded;
    }

    // Each group of four chars of the decoded string forms one int of the table.
    private static void initCodeTable() {
        int salt = opaqueSeed;

        String s = encodedText;
        int count = s.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int p = i * 4;
            codeTable[i] = s.charAt(p) << 24 | s.charAt(p + 1) << 16 | s.charAt(p + 2) << 8 | s.charAt(p + 3);
        }
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] raw)
    {
        int salt = opaqueSeed;
        // The last two bytes are the big-endian checksum; n covers only the payload.
        int n = raw.length - 2;
        byte[] out = new byte[n + 2 - 2];
        byte[] table = {};

        for (int i = 0; i < n; i++) {
            int c = raw[i] & 0xFF;
            // XOR with a position term and a key byte, then a second key byte is subtracted modulo
            // 256.
            c ^= (i * 13) & 0xFF;
            c ^= table[(i * 7 + 3) & 0xF] & 0xFF;
            int s = table[i & 0xF] & 0xFF;
            out[i] = (byte) ((c - s) & 0xFF);
        }

        int check = 0;
        for (int j = 0; j < n; j++) {
            // 16-bit rolling hash with multiplier 31. Bytes 1 and 2 give 33.
            check = (check * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        int wantCheck = ((raw[n] & 0xFF) << 8) | (raw[n + 1] & 0xFF);
        if (check != wantCheck) {
            return "";
        }

        try {
            String decoded = new String(out, 0, n, "UTF-8");
            return decoded;
        } catch (Exception e) {
            return "";
        }
    }
}
