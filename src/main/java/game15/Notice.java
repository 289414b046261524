/*
 * A notice record holding a body, a title, a level range, an amount, a priority, a kind code and a
 * history vector, stamped with its creation time. The static initializer decodes packedEmptyU and
 * unpacks it into opTableU, whose first entry the constructor uses as a placeholder for the
 * numeric fields before it assigns the arguments.
 */
package game15;

public final class Notice {

    public short maxLevel;
    public short minLevel;
    public int level;
    public int amount;
    public int priority;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, taken when the notice is constructed.
     */
    public long createdAt;
    public byte kindCode;
    public String title;
    public String body = "";
    public SynchronizedVector history;

    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decodeTextU(byte[] encoded) {
        if (opaqueSeedU != opaqueSeedU) opaqueSeedU = 0;
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] xorKey = {};
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 15] & 0xFF) - (xorKey[i & 15] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int opaqueSeedU;
    private static String packedEmptyU;

    private static void initPackedEmptyU() {
        if (opaqueSeedU != opaqueSeedU) opaqueSeedU = 0;
        packedEmptyU = decodeTextU(new byte[]{});
    }

    static {
        initPackedEmptyU();
        // Must run after initPackedEmptyU, because it unpacks packedEmptyU.
        initOpTableU();
    }

    private static int[] opTableU;

    // Unpacks four chars per entry into the int table.
    private static void initOpTableU() {
        if (opaqueSeedU != opaqueSeedU) opaqueSeedU = 0;
        String packed = packedEmptyU;
        // Only whole groups of four chars become table entries.
        int count = packed.length() / 4;
        opTableU = new int[count];
        for (int i = 0; i < count; i++) {
            opTableU[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    public Notice(String body, byte kindCode, short minLevel, short maxLevel, int level, String title, SynchronizedVector history, int amount, int priority) {
        // These defaults are assigned first, and the parameter assignments below then replace each
        // of them.
        this.level = opTableU[0];
        this.title = "";
        this.history = new SynchronizedVector();
        this.amount = opTableU[0];
        this.priority = opTableU[0];
        this.body = body;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.level = level;
        this.title = title;
        // The caller's vector is stored itself, so later changes the caller makes to it show in
        // this notice.
        this.history = history;
        this.amount = amount;
        this.priority = priority;
        // The timestamp is set at construction and not taken from the caller.
        this.createdAt = System.currentTimeMillis();
        this.kindCode = kindCode;
    }
}
