/*
 * A mutable grid point with x, y, a tag byte, and level and slot values. Every constructor seeds
 * level and slot from the first two entries of a static int table. That table is built at class
 * load from decoded text by packing four chars per int, so it must exist before any Coord is
 * created.
 */
package game12;

public final class Coord
{
    public int x;
    public int y;
    public byte tag;
    public byte level;
    public short slot;
    private static String textValue;
    private static int[] numericTable;
    private static int guardValue;

    static {
        initTextValue();
        initNumericTable();
    }

    public Coord(int x, int y) {
        // Narrowing casts keep only the low bits: the byte keeps 8 and the short keeps 16, so the
        // table values are stored truncated.
        level = (byte)Coord.numericTable[0];
        slot = (short)Coord.numericTable[1];
        this.x = x;
        this.y = y;
    }

    public Coord(int x, int y, int tag) {
        level = (byte)Coord.numericTable[0];
        slot = (short)Coord.numericTable[1];
        this.x = x;
        this.y = y;
        // Only the low 8 bits survive, so a tag of 300 is stored as 44 and 200 as -56.
        this.tag = (byte)tag;
    }

    /**
     * x, y and tag keep their zero defaults. Only level and slot are seeded.
     */
    public Coord() {
        level = (byte)Coord.numericTable[0];
        slot = (short)Coord.numericTable[1];
    }

    private static void initTextValue() {
        if (Coord.guardValue != Coord.guardValue) {
            final int n = Coord.guardValue;
        }
        Coord.textValue = decodeText(new byte[0]);
    }

    // Decodes an encoded UTF-8 string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeText(final byte[] array) {
        if (Coord.guardValue != Coord.guardValue) {
            final int n = Coord.guardValue;
        }
        final int n2 = array.length - 2;
        final byte[] array3 = new byte[n2];
        final byte[] array5;
        // Both names refer to one 16-byte key array. Every index into it is masked with 0xF, so it
        // stays in range.
        final byte[] array4 = array5 = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < n2; ++i) {
            // For byte i, the code XORs in the low byte of i*13 and the key byte at (i*7+3)&15,
            // then subtracts the key byte at i&15 and truncates the result to a byte. For example,
            // i=2 reads key slots 1 and 2.
            array3[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array4[i * 7 + 3 & 0xF] & 0xFF)) - (array5[i & 0xF] & 0xFF));
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // The checksum uses the same 16-bit h*31 + byte rule over the decoded bytes. For bytes
            // 1 and 2 it gives 33.
            n3 = (n3 * 31 + (array3[j] & 0xFF) & '\uffff');
        }
        // The trailing two bytes are compared as one big-endian 16-bit value.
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
        if (Coord.guardValue != Coord.guardValue) {
            final int n = Coord.guardValue;
        }
        final String textValue = Coord.textValue;
        // The table length uses floor division, so up to 3 trailing chars are ignored.
        Coord.numericTable = new int[textValue.length() / 4];
        for (int i = 0; i < Coord.numericTable.length; ++i) {
            Coord.numericTable[i] = (textValue.charAt(i * 4) << 24 | textValue.charAt(i * 4 + 1) << 16 | textValue.charAt(i * 4 + 2) << 8 | textValue.charAt(i * 4 + 3));
        }
    }
}
