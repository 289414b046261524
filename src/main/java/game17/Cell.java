/*
 * Binds one sprite from the shared static sprites array to a slot and delay, with a frame count
 * derived by dividing the given value by the first entry of a key table. The static initializer
 * decodes a text with decodeString and then has buildKeyTable pack it four characters per int, so
 * the table exists once class loading ends. The sprites array must be filled before any Cell is
 * built, because the constructor reads it straight away.
 */
package game17;

public final class Cell {
    public int frameCount;
    public Sample sprite;
    public short delay;
    public int slot;
    public static Sample[] sprites;
    private static int[] keyTable;

    private static String encodedText;
    private static int initFlag;

    public Cell(final byte n, final int slot, final int n2, final short delay) {
        // The byte n is used directly as an index, so a negative byte (a value above 127 before
        // the cast) throws ArrayIndexOutOfBoundsException.
        this.sprite = Cell.sprites[n];
        this.slot = slot;
        // Integer division truncates toward zero, and a zero first key-table entry throws
        // ArithmeticException.
        this.frameCount = n2 / Cell.keyTable[0];
        this.delay = delay;
    }

    private static String decodeString(final byte[] array) {
        if (Cell.initFlag != Cell.initFlag) {
            ++Cell.initFlag;
        }
        // The last two input bytes hold the checksum, so a counts only the payload bytes that are
        // turned into text.
        final int a = array.length - 2;
        final byte[] array2 = new byte[a];
        final byte[] array3 = {};
        for (int i = 0; i < a; ++i) {
            // Each payload byte is XORed with i*13 and with the key byte at (i*7+3)&0xF, then has
            // the key byte at i&0xF subtracted, with every step kept to 8 bits.
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        // 16-bit checksum stored in the last two bytes
        int n = 0;
        for (int j = 0; j < a; ++j) {
            // Rolling hash kept to 16 bits: bytes 1 and 2 give 1, then 1*31+2 = 33.
            n = (n * 31 + (array2[j] & 255)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the two trailing bytes, and any mismatch
        // yields an empty string instead of text.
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

    private static void initStrings() {
        if (Cell.initFlag != Cell.initFlag) {
            ++Cell.initFlag;
        }
        Cell.encodedText = decodeString(new byte[0]);
    }

    // Packs every four characters of the decoded text into one int.
    private static void buildKeyTable() {
        if (Cell.initFlag != Cell.initFlag) {
            Cell.initFlag++;
        }
        final String encodedText = Cell.encodedText;
        // Integer division drops a tail shorter than four characters, so a 10-character text
        // yields two ints and ignores its last two characters.
        final int n = encodedText.length() / 4;
        Cell.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            final int[] keyTable = Cell.keyTable;
            final int n2 = i;
            final int n3 = encodedText.charAt(i * 4);
            int n4 = i * 4;
            ++n4;
            final int n5 = encodedText.charAt(n4) << 16;
            ++n4;
            final int n6 = n3 << 24;
            final int n7 = encodedText.charAt(n4) << 8;
            ++n4;
            // The first character goes in the top byte, so "ABCD" (0x41,0x42,0x43,0x44) packs to
            // 0x41424344, and characters above 255 bleed into the neighbouring byte.
            keyTable[n2] = (n6 | n5 | n7 | encodedText.charAt(n4));
        }
    }

    static {
        // The order matters: buildKeyTable reads the text that initStrings stores.
        initStrings();
        buildKeyTable();
    }
}
