package game17;

/**
 * Holds a label array that is built once in the static initializer and hands out a new copy on
 * each copyLabels call. Initialization decodes an empty label and a table string and packs the
 * table into numbers. numbers[1] then gives the array length, and numbers[0], [2] and [3] give the
 * slots filled with emptyLabel. Any other slot stays null.
 */
public final class LabelList {
    private static String emptyLabel;
    private static String tableData;
    /**
     * Assigned only in the static initializer; callers see copies.
     */
    private static final String[] labels;
    /**
     * Packed ints from tableData, used as the array length, slot indices and copy offset.
     */
    private static int[] numbers;
    private static int sentinel;

    // Packs every four chars of the table string into one int.
    private static void initNumbers() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        String s = tableData;
        int length = s.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            // Four chars are merged big-endian into one int, with the first char in the top bits.
            numbers[i] = ((((s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)) | (s.charAt((i * 4) + 2) << 8)) | s.charAt((i * 4) + 3));
        }
    }

    public static String[] copyLabels() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        // Each call allocates a fresh array, so a caller's changes do not reach labels.
        String[] result = new String[labels.length];
        System.arraycopy(labels, numbers[0], result, numbers[0], labels.length);
        return result;
    }

    // Decodes an encoded string; yields empty text when the trailing checksum does not match.
    private static String decodeText(byte[] buf) {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        // The last two bytes of buf are a checksum, and len counts only the payload.
        int len = buf.length - 2;
        byte[] b = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (((buf[i] & 255 ^ ((i * 13) & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int s = 0;
        for (int i2 = 0; i2 < len; i2++) {
            s = ((s * 31) + (b[i2] & 255)) & 65535;
        }
        // The checksum is read big-endian from the two trailing bytes, and a mismatch yields empty
        // text.
        if (s != (((buf[len] & 255) << 8) | (buf[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(b, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initTable() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        emptyLabel = decodeText(new byte[]{});
        tableData = decodeText(new byte[]{});
    }

    static {
        // Decoding comes first because initNumbers reads tableData and the list below reads
        // numbers.
        initTable();
        initNumbers();
        String[] list = new String[numbers[1]];
        // Slots named by numbers are filled with emptyLabel, and the remaining slots stay null.
        list[numbers[0]] = emptyLabel;
        list[numbers[2]] = emptyLabel;
        list[numbers[3]] = emptyLabel;
        labels = list;
    }

    public LabelList() {
    }
}
