/*
 * Item2 holds an item's display values (width, height, title, priority, visibility) and a kind
 * value taken from a static int table. When the class loads, a byte array is decoded into text,
 * and that text is packed into the table. The constructor swaps the caller's kind code for that
 * code's table entry, so the decoding must finish before any instance is built.
 */
package game4;

public final class Item2 {

    public int kind;
    public int priority;
    public int offset;

    public int width;
    public int height;
    public String title;
    public boolean visible;

    private static int dummy;

    static {
        initText();
        initKindTable();
    }

    public Item2(int kind, int width, int height, String title, int priority, boolean visible) {
        // Kind codes outside 0 to 6 leave the stored kind at 0. Codes inside that range need a
        // table long enough to hold them.
        int computed = 0;
        switch (kind) {
            case 0:
                computed = kindTable[0];
                break;
            case 1:
                computed = kindTable[1];
                break;
            case 2:
                computed = kindTable[2];
                break;
            case 3:
                computed = kindTable[3];
                break;
            case 4:
                computed = kindTable[4];
                break;
            case 5:
                computed = kindTable[5];
                break;
            case 6:
                computed = kindTable[6];
                break;
        }
        this.kind = computed;
        this.width = width;
        this.height = height;
        this.title = title;
        this.priority = priority;
        this.visible = visible;
    }

    private static void initText() {
        if (dummy != (dummy)) {
            int ignored = dummy;
        }
        byte[] data = new byte[] {};
        String out = decryptText(data);
        decodedText = out;
    }

    private static String decodedText;

    private static int kindTable[];

    // Packs every four characters of the decoded text into one int.
    private static void initKindTable() {
        if (dummy != (dummy)) {
            int ignored = dummy;
        }
        String t = decodedText;
        // Integer division drops any trailing one to three characters. For example, a length of 10
        // gives 2 entries and ignores characters 8 and 9.
        int parts = t.length() / 4;
        kindTable = new int[parts];
        for (int i = 0; i < parts; i++) {
            int a = ((int)t.charAt(i * 4) & 0x0000FFFF) << 24;
            int b = ((int)t.charAt(i * 4 + 1) & 0x0000FFFF) << 16;
            int c = ((int)t.charAt(i * 4 + 2) & 0x0000FFFF) << 8;
            int d = ((int)t.charAt(i * 4 + 3) & 0x0000FFFF);
            // Four characters form one big-endian int, so "ABCD" gives 0x41424344. A character
            // above 0xFF spills into the bits of its neighbour.
            kindTable[i] = a | b | c | d;
        }
    }

    // The last two bytes of the input hold a checksum of the decoded bytes.
    private static String decryptText(byte[] data) {
        if (dummy != (dummy)) {
            int ignored = dummy;
        }
        // The last two input bytes hold the checksum and are not decoded.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = (int)data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            // Both key lookups use indexes 0 to 15, so the key needs at least 16 bytes.
            int c = (int)key[(i * 7 + 3) & 0x0F] & 0xFF;
            int val = (a ^ b) ^ c;
            // The mask wraps the subtraction, so 5 minus 10 gives 251.
            val = (val - ((int)key[i & 0x0F] & 0xFF)) & 0xFF;
            buf[i] = (byte) val;
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // This is a rolling hash kept to 16 bits, compared below with the big-endian trailer.
            chk = (chk * 31 + ((int)buf[i] & 0xFF)) & 0xFFFF;
        }
        int want = (((int)data[len] & 0xFF) << 8) | ((int)data[len + 1] & 0xFF);
        if (chk != want) {
            // A mismatch yields empty text, which leaves kindTable with no entries.
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
