/*
 * Plain record of a timed entry: the constructor stores its arguments in public fields and stamps
 * createdAt with the construction time. The static block must decrypt stringTable before
 * initIntTable packs it into intTable, because the constructor reads intTable[0].
 */
package game16;

public final class TimedEntry {
    public String title;
    public SafeVector contents;
    public short width;
    public int rank;
    public short flags;
    private static int opSeed;
    public int number;
    public long createdAt;
    public int quantity;
    private static int[] intTable;
    private static String stringTable;
    public byte kind;
    public String owner = "";

    static {
        initStringTable();
        initIntTable();
    }

    public TimedEntry(String owner, byte type, short flags, short width, int number, String title, SafeVector options, int remainingSteps, int turnNumber) {
        // These defaults from intTable[0] are written first and then replaced by the arguments
        // below, so the finished object holds only the argument values, provided intTable has at
        // least one entry.
        this.number = intTable[0];
        this.title = "";
        this.contents = new SafeVector();
        this.quantity = intTable[0];
        this.rank = intTable[0];
        this.owner = owner;
        this.flags = flags;
        this.width = width;
        this.number = number;
        this.title = title;
        // Keeps the given SafeVector itself, so changes made through either reference are shared.
        this.contents = options;
        this.quantity = remainingSteps;
        this.rank = turnNumber;
        this.createdAt = System.currentTimeMillis();
        this.kind = type;
    }

    private static void initStringTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        byte[] data = new byte[]{};
        stringTable = decryptString(data);
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        String str = stringTable;
        int len = str.length();
        // Characters left over past a multiple of four are dropped; a 6-character string, for
        // example, yields one int.
        intTable = new int[len / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | (str.charAt(i * 4 + 3));
        }
    }

    // The last two bytes hold a checksum; a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        // The payload length is the input length minus the two trailing checksum bytes.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] salt;
        {
            byte[] initData = new byte[]{};
            salt = initData;
        }
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (salt[(i * 7 + 3) & 0xF] & 255)) - (salt[i & 0xF] & 255));
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (result[i] & 255)) & 65535;
        }
        // The stored checksum is big-endian: bytes 0x12 and 0x34 read as 0x1234.
        int storedHash = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
