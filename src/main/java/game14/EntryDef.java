/*
 * Holds one entry's priority, its display text already wrapped into lines, its aliases, short
 * codes and level. The static initializer decodes tableData and unpacks numTable, which the
 * constructor needs for its wrap width, with the same decode-and-pack helpers used elsewhere.
 */
package game14;

public final class EntryDef {
    public int priority;
    public String[] titles;
    public String[] descriptions;
    public String[] aliases;
    public short[] codes;
    public short level;

    /**
     * Titles are wrapped with largeFont and descriptions with titleFont, both at width
     * numTable[0]; the byte priority is widened to int, and the array references are stored as
     * given.
     */
    public EntryDef(short tag, byte priority, String titles, String descriptions, String[] aliases, short[] codes, short level) {
        this.priority = priority;
        this.titles = BitmapFont.largeFont.wrapLines(titles, numTable[0]);
        this.descriptions = BitmapFont.titleFont.wrapLines(descriptions, numTable[0]);
        this.aliases = aliases;
        this.codes = codes;
        this.level = level;
    }

    private static int[] numTable;
    private static String tableData;

    private static void initStrings() {
        tableData = decodeString(new byte[]{});
    }

    private static void initIntTable() {
        String data = tableData;
        int count = data.length() / 4;
        numTable = new int[count];
        for (int index = 0; index < count; index++) {
            numTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    /**
     * Same XOR-and-subtract decoding and 16-bit checksum check as the other classes; a checksum
     * mismatch returns an empty string.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (out[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        initIntTable();
    }
}
