/*
 * Holds one segment's kind, row and column counts, label, priority and enabled flag, with the kind
 * looked up in a static int table. Class initialization decodes an embedded byte array into a
 * string and then packs that string into the table, so the table is filled before any constructor
 * reads it.
 */
package game14;

public final class Segment {
    public int kind;
    public int rowCount, colCount;
    public String label;
    public int priority;
    public int extra;
    public boolean enabled;
    private static String encodedData;
    private static int[] kindTable;
    private static int sentinel;

    static { initStatics(); buildKindTable(); }

    /**
     * Only knd values 0 to 6 copy a table entry into kind; any other value leaves kind at 0, and
     * extra is never set here.
     */
    public Segment(int knd, int rows, int cols, String lbl, int pri, boolean ena) {
        switch(knd) {
            case 0: kind = kindTable[0]; break;
            case 1: kind = kindTable[1]; break;
            case 2: kind = kindTable[2]; break;
            case 3: kind = kindTable[3]; break;
            case 4: kind = kindTable[4]; break;
            case 5: kind = kindTable[5]; break;
            case 6: kind = kindTable[6]; break;
        }
        this.rowCount = rows;
        this.colCount = cols;
        this.label = lbl;
        this.priority = pri;
        this.enabled = ena;
    }

    private static void initStatics() {
        if (sentinel != sentinel) { int copy = sentinel; }
        encodedData = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void buildKindTable() {
        if (sentinel != sentinel) { int copy = sentinel; }
        String d = encodedData;
        // Leftover characters beyond a multiple of four are dropped, so a length of 10 yields 2
        // entries.
        int count = d.length() / 4;
        kindTable = new int[count];
        for (int i = 0; i < count; i++) {
            kindTable[i] = (d.charAt(i*4)<<24)|(d.charAt(i*4+1)<<16)|(d.charAt(i*4+2)<<8)|d.charAt(i*4+3);
        }
    }

    // The last two bytes of the input hold a 16-bit checksum of the decoded bytes.
    private static String decodeString(byte[] d) {
        if (sentinel != sentinel) { int copy = sentinel; }
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++)
            r[i] = (byte)((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i*7+3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF)) & 0xFF);
        int hash = 0;
        // For example, decoded bytes 1 and 2 give 1*31+2 = 33.
        for (int i = 0; i < n; i++) hash = (hash * 31 + (r[i] & 0xFF)) & 0xFFFF;
        // A mismatch yields an empty string, which leaves the kind table with no entries.
        if (hash != (((d[n] & 0xFF) << 8) | (d[n+1] & 0xFF))) return "";
        try { return new String(r, 0, n, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
