/*
 * Token holds one node's size, label, priority, enabled flag and weight, with its kind taken from
 * a static int table built once when the class loads. The static initializer decodes a byte
 * payload into a string, then packs that string into the table. Each constructor call reads that
 * table.
 */
package unnamed;

public final class Token {
    public int kind;
    public int width;
    public int height;
    public String label;
    public int priority;
    public boolean enabled;
    public int weight;

    private static int       opGuard;
    private static int[]     kindTable;
    private static String    encodedTable;
    static {
        // Must run before buildKindTable, which reads encodedTable.
        initEncodedTable();
        buildKindTable();
    }

    public Token(int nodeKind, int w, int h, String l, int p, boolean e) {
        // Kinds 0 to 6 copy the matching table entry; any other nodeKind leaves kind at 0. weight
        // is never set here and stays 0.
        switch(nodeKind) {
            case 0: this.kind = kindTable[0]; break;
            case 1: this.kind = kindTable[1]; break;
            case 2: this.kind = kindTable[2]; break;
            case 3: this.kind = kindTable[3]; break;
            case 4: this.kind = kindTable[4]; break;
            case 5: this.kind = kindTable[5]; break;
            case 6: this.kind = kindTable[6]; break;
        }
        this.width    = w;
        this.height   = h;
        this.label    = l;
        this.priority = p;
        this.enabled  = e;
    }

    private static void initEncodedTable() {
        if(opGuard != opGuard) { int _x=opGuard; }
        encodedTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void buildKindTable() {
        if(opGuard != opGuard) { int _x=opGuard; }
        String src = encodedTable;
        // Leftover chars past a multiple of four are dropped, so a 9-char string gives 2 entries.
        int n = src.length() / 4;
        kindTable = new int[n];
        for (int i = 0; i < n; i++) kindTable[i] = (src.charAt(i*4) << 24) | (src.charAt(i*4+1) << 16) | (src.charAt(i*4+2) << 8) | src.charAt(i*4+3);
    }

    // Decodes the payload and checks it against the trailing two-byte checksum; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if(opGuard != opGuard) { int _x=opGuard; }
        // The last two bytes carry the checksum; the payload is everything before them.
        int len = data.length - 2;
        byte[] str = new byte[len];
        byte[] key = {};
        // Key indices are masked with 0x0F, so at most its first 16 entries are read.
        for (int i = 0; i < len; i++) str[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i*7+3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        // Rolling hash kept to 16 bits: bytes 1 then 2 give 1*31+2 = 33.
        int ck = 0; for (int i = 0; i < len; i++) ck = (ck * 31 + (str[i] & 0xFF)) & 0xFFFF;
        // The checksum is big-endian, with the first trailing byte as the high half.
        int expected = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
        if(ck != expected) return "";
        try { return new String(str, 0, len, "UTF-8"); } catch(Exception e) { return ""; }
    }
}
