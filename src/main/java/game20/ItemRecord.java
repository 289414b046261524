/*
 * Holds one item's name, kind, power, speed, count, label, slot, rank and stats list, and stamps
 * its creation time. The static initializer builds table from a decoded pool before any instance
 * exists. It has to, because the field initializers for slot, rank and count read table[0].
 */
package game20;

public final class ItemRecord {
    public String name = "";
    public short speed;
    public long createdAt;
    /**
     * These defaults come from table[0], but the constructor assigns all three, so they hold only
     * while the constructor runs.
     */
    public int slot = table[0], rank = table[0], count = table[0];
    public short power;
    public byte kind;
    public String label = "";
    /**
     * The constructor replaces this fresh list with the caller's list, sharing that object rather
     * than copying it.
     */
    public GuardedVector stats = new GuardedVector();
    private static int sentinel, table[];
    private static String strPool;

    static {
        initStrings();
        initTable();
    }

    public ItemRecord(String name, byte kind, short power, short speed, int count, String label, GuardedVector stats, int slot, int rank) {
        this.name = name;
        this.power = power;
        this.speed = speed;
        this.count = count;
        this.label = label;
        this.stats = stats;
        this.slot = slot;
        this.rank = rank;
        // createdAt takes the wall-clock milliseconds at construction, so each record carries the
        // moment it was built.
        createdAt = System.currentTimeMillis();
        this.kind = kind;
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int copy = sentinel; }
        strPool = decode(new byte[]{});
    }

    // Packs each group of four characters of the pool into one int.
    private static void initTable() {
        if (sentinel != sentinel) { int copy = sentinel; }
        String s = strPool;
        // Four characters make one entry; a remainder under four is ignored.
        int n = s.length() / 4;
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            t[i] = (int)s.charAt(i*4)<<24 | (int)s.charAt(i*4+1)<<16 | (int)s.charAt(i*4+2)<<8 | (int)s.charAt(i*4+3);
        }
        table = t;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] d) {
        if (sentinel != sentinel) { int copy = sentinel; }
        // n excludes the two trailing checksum bytes.
        int n = d.length - 2;
        byte[] raw = new byte[n];
        byte[] k = new byte[]{};
        for (int i = 0; i < n; i++) {
            raw[i] = (byte)(((d[i]&0xFF) ^ ((i*13)&0xFF) ^ ((k[(i*7+3)&0xF])&0xFF)) - (k[i&0xF]&0xFF));
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h*31 + (raw[i]&0xFF)) & 0xFFFF;
        }
        int e = ((d[n]&0xFF)<<8)|(d[n+1]&0xFF);
        if (h != e) return "";
        try { return new String(raw, 0, n, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }
}
