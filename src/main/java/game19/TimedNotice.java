/*
 * Holds the data of one notice: an owner, a kind, two short values, a number, text, a SyncVector
 * payload, a quantity and a rank, stamped with its creation time. The constructor sets every field
 * from its arguments. The static int table supplies the default values the constructor writes
 * first.
 */
package game19;

public final class TimedNotice {
    private static int opaqueGuard = 0;

    private static int[] intTable;
    private static String encodedTable;

    public String owner;

    public byte kind;

    public short flag;

    public short shortValue;

    public int number;

    public String text;

    public SyncVector payload;

    public int quantity;

    public int rank;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis and set once in the
     * constructor.
     */
    public long createdAt;

    private static void initStrings() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        encodedTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        String table = encodedTable;
        int cnt = table.length() / 4;
        intTable = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            intTable[i] = ((int) table.charAt(i * 4) << 24) | ((int) table.charAt(i * 4 + 1) << 16)
                    | ((int) table.charAt(i * 4 + 2) << 8) | (int) table.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        int dl = enc.length - 2;
        byte[] dec = new byte[dl];
        int sum = 0;
        byte[] key = {};
        for (int i0 = 0; i0 < dl; i0++) {
            dec[i0] = (byte) ((((int) enc[i0] & 255) ^ ((i0 * 13) & 255) ^ (((int) key[i0 * 7 + 3 & 15]) & 255))
                    - (((int) key[i0 & 15]) & 255) & 255);
        }
        for (int i1 = 0; i1 < dl; i1++) {
            sum = sum * 31 + ((int) dec[i1] & 255) & 65535;
        }
        if (sum != ((((int) enc[dl] & 255) << 8) | ((int) enc[dl + 1]) & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, dl, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public TimedNotice(String owner, byte type, short flag, short shortValue, int number, String text, SyncVector payload, int quantity, int rank) {
        // Every field given a default here is assigned again from an argument below, so these
        // defaults do not last.
        this.owner = "";
        // intTable is ready here because the static block runs at class initialization, before any
        // constructor, even though it appears later in the source.
        this.number = intTable[0];
        this.text = "";
        this.payload = new SyncVector();
        this.quantity = intTable[0];
        this.rank = intTable[0];
        this.owner = owner;
        this.flag = flag;
        this.shortValue = shortValue;
        this.number = number;
        this.text = text;
        // The payload argument is stored as the same object, so the caller and this notice share
        // one SyncVector.
        this.payload = payload;
        this.quantity = quantity;
        this.rank = rank;
        this.createdAt = System.currentTimeMillis();
        // kind is set from the type parameter, after createdAt.
        this.kind = type;
    }

    static {
        initStrings();
        initIntTable();
    }
}
