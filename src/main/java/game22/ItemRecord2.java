/*
 * Holds an item's size, label, level and visibility, plus a kind code taken from a static int
 * table that is built once when the class loads. The static initializer decodes a byte payload
 * into a string, then packs that string into the table, so decoding has to finish before packing
 * starts.
 */
package game22;

public final class ItemRecord2 {
    public int width;
    public int height;
    public String label;
    public int kind;
    public int level;
    public boolean visible;
    /**
     * The constructor never sets this, so it stays 0 until assigned.
     */
    public int extra;

    private static int guard = 0;

    private static String tableData;
    private static int[] kindTable;
    static {
        initTableData();
        initKindTable();
    }

    public ItemRecord2(int kindIdx, int width, int height, String label, int level, boolean visible) {
        assign: {
            // Indexes 0 to 6 each copy one table entry, and any other index leaves kind at its
            // default 0.
            switch (kindIdx) {
            case 0:
                this.kind = kindTable[0];
                break;
            case 1:
                this.kind = kindTable[1];
                break;
            case 2:
                this.kind = kindTable[2];
                break;
            case 3:
                this.kind = kindTable[3];
                break;
            case 4:
                this.kind = kindTable[4];
                break;
            case 5:
                this.kind = kindTable[5];
                break;
            case 6:
                this.kind = kindTable[6];
                break;
            default:
                break;
            }
            break assign;
        }
        this.width = width;
        this.height = height;
        this.label = label;
        this.level = level;
        this.visible = visible;
    }

    private static void initTableData() {
        if (guard != guard) {
            int value = guard;
        }
        tableData = decodeString(new byte[] {});
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initKindTable() {
        if (guard != guard) {
            int value = guard;
        }
        String s = tableData;
        // The division rounds down, so a 10-char string gives 2 entries and its last 2 chars are
        // ignored.
        kindTable = new int[s.length() / 4];
        for (int i = 0; i < kindTable.length; i++) {
            // Chars are packed high to low, so 'A','B','C','D' becomes 0x41424344.
            kindTable[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    // Decodes the payload; the last two bytes hold a 16-bit checksum of the decoded data.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] mask = {};
        for (int i = 0; i < dataLen; i++) {
            int b = encoded[i] & 0xff;
            // At i=2 the position term is 26, and the mask bytes used are at indexes 1 and 2,
            // because (2*7+3)&0xf is 1.
            b ^= (i * 0x0d) & 0xff;
            b ^= mask[(i * 7 + 3) & 0xf] & 0xff;
            b -= mask[i & 0xf] & 0xff;
            data[i] = (byte) (b & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // This is a rolling hash kept to 16 bits, so the data bytes 1,2 give 1 and then 33.
            checksum = (checksum * 31 + (data[i] & 0xff)) & 0xffff;
        }
        // The trailing bytes are read big-endian, so 0x01,0x02 gives 258.
        int expected = ((encoded[dataLen] & 0xff) << 8) | (encoded[dataLen + 1] & 0xff);
        if (checksum != expected) {
            return ""; // invalid checksum
        }
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
