/*
 * Holds one animation cell: a sprite frame picked from the shared static sprites array, an x
 * position, a delay and flags. The static block first sets textValue and then builds numericTable
 * from it, and the constructor reads that table. Class loading must therefore finish both steps
 * before any Cell is built.
 */
package game12;

public final class Cell
{
    public Frame sprite;
    public int x;
    public int delay;
    public short flags;
    /**
     * Shared lookup that the constructor indexes by its byte argument. It must be filled before
     * the first Cell is built, and a negative byte fails the array access.
     */
    public static Frame[] sprites;
    private static String textValue;
    private static int[] numericTable;
    private static int guardValue;

    static {
        // initTextValue must come first because initNumericTable reads textValue.
        initTextValue();
        initNumericTable();
    }

    public Cell(final byte b, final int x, final int n, final short flags) {
        this.sprite = Cell.sprites[b];
        this.x = x;
        // Integer division truncates toward zero: with n of 7 and a first table entry of 2, delay
        // is 3. A zero entry would throw ArithmeticException.
        this.delay = n / Cell.numericTable[0];
        this.flags = flags;
    }

    // Decodes an encoded UTF-8 string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeText(final byte[] array) {
        if (Cell.guardValue != Cell.guardValue) {
            final int n = Cell.guardValue;
        }
        final int n2 = array.length - 2;
        final byte[] array3 = new byte[n2];
        final byte[] array4 = new byte[0];
        for (int i = 0; i < n2; ++i) {
            array3[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array4[i * 7 + 3 & 0xF] & 0xFF)) - (array4[i & 0xF] & 0xFF));
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // Rolling 16-bit hash h = h*31 + byte. For example, decoded bytes 1 and 2 give 1*31 +
            // 2 = 33.
            n3 = (n3 * 31 + (array3[j] & 0xFF) & '\uffff');
        }
        // The stored checksum is the two trailing bytes read big-endian, high byte first.
        if (n3 != (((array[n2] & 0xFF) << 8 | (array[n2 + 1] & 0xFF)))) {
            return "";
        }
        try {
            return new String(array3, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initNumericTable() {
        if (Cell.guardValue != Cell.guardValue) {
            final int n = Cell.guardValue;
        }
        final String textValue = Cell.textValue;
        Cell.numericTable = new int[textValue.length() / 4];
        for (int i = 0; i < Cell.numericTable.length; ++i) {
            // Each char is OR'd in unmasked, so it stays inside its own 8-bit lane only while it
            // is at most 0xFF. A 10-char text yields 2 ints, and the last 2 chars are dropped.
            Cell.numericTable[i] = (textValue.charAt(i * 4) << 24 | textValue.charAt(i * 4 + 1) << 16 | textValue.charAt(i * 4 + 2) << 8 | textValue.charAt(i * 4 + 3));
        }
    }

    private static void initTextValue() {
        if (Cell.guardValue != Cell.guardValue) {
            final int n = Cell.guardValue;
        }
        Cell.textValue = decodeText(new byte[0]);
    }
}
