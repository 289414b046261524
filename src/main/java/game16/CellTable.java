/*
 * Allocates an array of Cell2 slots whose length depends on a mode argument, with the matched mode
 * values and the lengths read from a static int table. The static initializer builds that table
 * once: a byte payload is decoded to text, then each four chars are packed into one int. The
 * constructor reads the table, so it relies on the initializer having run both steps, text first.
 */
package game16;

public final class CellTable {

    public Cell2[] cells;
    /**
     * Each test runs in turn, so if two matched values coincide the later branch's length wins. A
     * mode matching none leaves cells null.
     */
    public CellTable(int i) {
        if (i == 0) {
            // Only the array is made; its elements start null and no Cell2 objects are created
            // here.
            cells = new Cell2[intConstants[0]];
        }
        if (i == intConstants[1]) {
            cells = new Cell2[intConstants[2]];
        }
        if (i == intConstants[3]) {
            cells = new Cell2[intConstants[4]];
        }
        if (i == intConstants[5]) {
            cells = new Cell2[intConstants[3]];
        }
    }
    private static int opaqueSeed;
    private static int[] intConstants;
    private static String cellText;
    static {
        // initConstants reads cellText, so the text must be decoded first.
        initCellText();
        initConstants();
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String text = cellText;
        // Trailing chars past a multiple of four are dropped, and an empty text gives an empty
        // table.
        int count = text.length() / 4;
        intConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Each char fills one byte lane, for example chars 0,0,1,2 give 0x00000102, which is
            // 258.
            intConstants[idx] = text.charAt(idx * 4) << 24
                    | text.charAt(idx * 4 + 1) << 16
                    | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeCellText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            // The input byte is XORed with idx*13 and with the key byte at (idx*7+3) mod 16, then
            // the key byte at idx mod 16 is subtracted, keeping eight bits.
            out[idx] = (byte) (((data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (key[(idx * 7 + 3) & 0xf] & 0xff)) - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling 16-bit hash, for example bytes 1,2 give 1, then 1*31+2 = 33.
            sum = (sum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian: data[len] is the high byte.
        if (sum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initCellText() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        cellText = decodeCellText(new byte[]{});
    }
}
