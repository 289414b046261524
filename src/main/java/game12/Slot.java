/*
 * Holds one slot's position, current size, original size, active flag and limit. The active and
 * limit defaults come from valueTable, built from valueData when the class loads, so that table
 * exists before any constructor runs.
 */
package game12;

public final class Slot {
    private static int guard;

    private static String valueData;

    private static int[] valueTable;

    public int x;
    public int size;
    public boolean active;
    /**
     * Every new slot starts with limit set to valueTable[0].
     */
    public int limit = Slot.valueTable[0];
    public int baseSize;

    static {
        initValueData();
        initValueTable();
    }

    /**
     * size is copied into baseSize so the starting size stays available even if size is changed
     * later.
     */
    public Slot(final int x, final int size) {
        this.x = x;
        this.size = size;
        this.baseSize = size;
        // Whether a new slot starts active depends only on whether valueTable[1] is non-zero.
        this.active = (Slot.valueTable[1] != 0);
    }

    // Decodes an obfuscated byte blob; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(final byte[] array) {
        if (Slot.guard != Slot.guard) {
            return null;
        }
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The rolling 16-bit hash of the decoded bytes must equal the last two input bytes, high
        // byte first.
        if (n != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initValueData() {
        if (Slot.guard != Slot.guard) {
            return;
        }
        Slot.valueData = decodeString(new byte[] {});
    }

    // Packs every four characters of the decoded data into one int.
    private static void initValueTable() {
        if (Slot.guard != Slot.guard) {
            return;
        }
        final String valueData = Slot.valueData;
        // Characters left over after the last full group of four are ignored.
        final int table = valueData.length() / 4;
        Slot.valueTable = new int[table];
        for (int i = 0; i < table; ++i) {
            Slot.valueTable[i] = (valueData.charAt(i * 4) << 24 | valueData.charAt(i * 4 + 1) << 16 | valueData.charAt(i * 4 + 2) << 8 | valueData.charAt(i * 4 + 3));
        }
    }
}
