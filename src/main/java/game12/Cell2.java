/*
 * Builds a static table of packed ints when the class loads, then creates grid cells whose style
 * is picked from that table by kind. The static block fills decodedText first and then packs it
 * into lookupTable. The constructor copies the position, label, level and visibility it is given,
 * and leaves count at its default of 0.
 */
package game12;

public final class Cell2 {
    private static int[] lookupTable;
    private static String decodedText;
    private static int sentinel;

    /**
     * Stays 0 when kind is outside 0 to 6.
     */
    public int style;
    public int row;
    public int column;
    public String label;
    public int level;
    public int count;
    public boolean visible;

    public Cell2(int kind, int row, int column, String label, int level, boolean visible) {
        // Kinds 0 to 6 read the table entry of the same index, so kind 3 gives lookupTable[3]; any
        // other kind leaves style unchanged.
        switch (kind) {
            case 0:
                style = lookupTable[0];
                break;
            case 1:
                style = lookupTable[1];
                break;
            case 2:
                style = lookupTable[2];
                break;
            case 3:
                style = lookupTable[3];
                break;
            case 4:
                style = lookupTable[4];
                break;
            case 5:
                style = lookupTable[5];
                break;
            case 6:
                style = lookupTable[6];
                break;
            default:
                break;
        }

        this.row = row;
        this.column = column;
        this.label = label;
        this.level = level;
        this.visible = visible;
    }

    static {
        // Order matters: buildLookupTable reads decodedText, which initFields must set first.
        initFields();
        buildLookupTable();
    }

    private static void initFields() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        decodedText = decodeText(new byte[] {});
    }

    // Packs every four characters of the decoded text into one int
    private static void buildLookupTable() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String colorData = decodedText;
        // Characters past the last full group of four are dropped; 10 characters give 2 entries
        // and ignore the last 2.
        int colorCount = colorData.length() / 4;
        lookupTable = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            // For characters up to 0xFF, each fills one byte, and the first character lands in the
            // highest byte.
            lookupTable[i] = (colorData.charAt(i * 4) << 24)
                           | (colorData.charAt(i * 4 + 1) << 16)
                           | (colorData.charAt(i * 4 + 2) << 8)
                           | colorData.charAt(i * 4 + 3);
        }
    }

    // Last two input bytes hold a checksum of the decoded data; a mismatch yields ""
    private static String decodeText(byte[] input) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        int dataLen = input.length - 2;
        byte[] data = new byte[dataLen];

        byte[] key = new byte[] {};
        for (int i = 0; i < dataLen; i++) {
            int a = input[i] & 0xFF;
            a = a ^ ((i * 13) & 0xFF);                // position-dependent XOR
            a = a ^ (key[(i * 7 + 3) & 15] & 0xFF);   // key XOR
            a = (a - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) a;
        }

        int sum = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling hash with multiplier 31, kept to 16 bits by the mask.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first.
        int expected = ((input[dataLen] & 0xFF) << 8) | (input[dataLen + 1] & 0xFF);
        if (sum != expected) return "";

        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
