/*
 * Stores a position as x, y and an optional layer byte, plus mode and slot values whose defaults
 * come from the first two entries of a key table. The key table is built at class load:
 * initStrings decodes a text, and buildKeyTable packs it four characters per int. Because the
 * field initializers for mode and slot run on every construction, all three constructors depend on
 * that table being ready first.
 */
package game17;

public final class Position {
    public int posX;
    public byte layer;
    private static int[] keyTable;
    /**
     * Narrowed to a byte, so only the low 8 bits of the packed int remain.
     */
    public byte mode = (byte) Position.keyTable[0];
    public int posY;
    /**
     * Narrowed to a short, so only the low 16 bits of the packed int remain.
     */
    public short slot = (short) Position.keyTable[1];

    private static String encodedText;
    private static int initFlag;

    public Position(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }
    public Position(final int posX, final int posY, final int layer) {
        this.posX = posX;
        this.posY = posY;
        // The cast keeps only the low 8 bits, so a layer of 300 is stored as 44.
        this.layer = (byte)layer;
    }
    public Position() {
    }

    private static void initStrings() {
        if (Position.initFlag != Position.initFlag) {
            ++Position.initFlag;
        }
        Position.encodedText = decodeString(new byte[0]);
    }

    private static String decodeString(final byte[] array) {
        if (Position.initFlag != Position.initFlag) {
            ++Position.initFlag;
        }
        // The final two bytes are the checksum, so only the bytes before them are decoded.
        final int a = array.length - 2;
        final byte[] array2 = new byte[a];
        final byte[] array4 = new byte[16]; // placeholder key
        for (int i = 0; i < a; ++i) {
            // Each payload byte is XORed with i*13 and with the key byte at (i*7+3)&0xF, then has
            // the key byte at i&0xF subtracted, modulo 256.
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array4[i * 7 + 3 & 0xF] & 0xFF)) - (array4[i & 0xF] & 0xFF) & 0xFF);
        }
        // 16-bit checksum stored in the last two bytes
        int n = 0;
        for (int j = 0; j < a; ++j) {
            // Multiply-by-31 hash truncated to 16 bits after each step.
            n = (n * 31 + (array2[j] & 255)) & 0xFFFF;
        }
        // Any mismatch with the big-endian stored checksum returns an empty string, which leaves
        // the key table empty.
        if (n != ((array[a] & 255) << 8 | (array[a + 1] & 255))) {
            return "";
        }
        try {
            return new String(array2, 0, a, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void buildKeyTable() {
        if (Position.initFlag != Position.initFlag) {
            Position.initFlag++;
        }
        final String encodedText = Position.encodedText;
        // Any characters left over past a multiple of four are ignored.
        final int n = encodedText.length() / 4;
        Position.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            final int[] keyTable = Position.keyTable;
            final int n2 = i;
            final int n3 = encodedText.charAt(i * 4);
            int n4 = i * 4;
            ++n4;
            final int n5 = encodedText.charAt(n4) << 16;
            ++n4;
            final int n6 = n3 << 24;
            final int n7 = encodedText.charAt(n4) << 8;
            ++n4;
            // Characters fill the bytes from high to low, so "ABCD" gives 0x41424344.
            keyTable[n2] = (n6 | n5 | n7 | encodedText.charAt(n4));
        }
    }

    static {
        // initStrings must run first because buildKeyTable packs the text it stores.
        initStrings();
        buildKeyTable();
    }
}
