/*
 * Builds display records whose style is looked up in a static int table. The static initializer
 * first decodes a byte array into a string, then packs that string into the table, so both steps
 * must finish before any constructor call. The constructor copies its other arguments straight
 * into public mutable fields.
 */
package game7;

public final class Widget {

    static {
        // Must run first, because initStyleTable reads decodedTable, which stays null until this
        // call sets it.
        initDecodedTable();
        initStyleTable();
    }

    public int priority;
    public int style;
    public int width;
    public int spacing;
    public int height;
    public String title;
    public boolean visible;

    public Widget(int styleIndex, int width, int height, String title, int priority, boolean visible) {
        // индекс выбирает значение из декодированной таблицы стилей
        switch (styleIndex) {
            case 0:
                this.style = styleTable[0];
                break;
            case 1:
                this.style = styleTable[1];
                break;
            case 2:
                this.style = styleTable[2];
                break;
            case 3:
                this.style = styleTable[3];
                break;
            case 4:
                this.style = styleTable[4];
                break;
            case 5:
                this.style = styleTable[5];
                break;
            case 6:
                this.style = styleTable[6];
                break;
            // An index outside 0 to 6 leaves style at its default of 0.
            default:
                break;
        }

        this.width = width;
        this.height = height;
        this.title = title;
        this.priority = priority;
        this.visible = visible;
    }

    private static int[] styleTable;
    private static int guardValue;
    private static String decodedTable;

    private static void initDecodedTable() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        decodedTable = decodeString(new byte[]{});
    }

    private static void initStyleTable() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // каждые 4 символа строки собираются в одно значение int
        String s = decodedTable;
        // Characters beyond a multiple of four are dropped; for example, a 10-character string
        // gives 2 entries.
        int count = s.length() / 4;
        styleTable = new int[count];
        for (int i = 0; i < count; ++i) {
            // The first char of each group goes into the top byte; chars are not masked, so each
            // stays in its own byte only when its value is at most 0xFF.
            styleTable[i] = s.charAt(i * 4) << 24 |
                s.charAt(i * 4 + 1) << 16 |
                s.charAt(i * 4 + 2) << 8 |
                s.charAt(i * 4 + 3);
        }
    }

    // XOR-декодирование; последние два байта — контрольная сумма, при несовпадении возвращается ""
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        byte[] s1 = new byte[data.length - 2];
        byte[] base = {};

        for (int i = 0; i < s1.length; ++i) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&15, then the
            // key byte at i&15 is subtracted, and only the low 8 bits are kept.
            s1[i] = (byte) (((data[i] & 0xFF) ^ (i * 13) & 0xFF ^ (base[i * 7 + 3 & 15] & 0xFF)) - (base[i & 15] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int b : s1) {
            // Multiplies by 31 and keeps 16 bits; for example, bytes 1 then 2 give 1, then 31+2 =
            // 33.
            checksum = checksum * 31 + (b & 0xFF) & 0xFFFF;
        }

        // The two bytes after the payload hold the expected sum, high byte first.
        int expectedCS = (data[s1.length] & 0xFF) << 8 | (data[s1.length + 1] & 0xFF);
        if (checksum != expectedCS) {
            return "";
        }
        try {
            return new String(s1, 0, s1.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
