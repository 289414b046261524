/*
 * Builds one fixed label array when the class loads and hands out copies of it. The static block
 * runs initStrings, then initConstants, because constants are unpacked from constantsSource.
 * constants[1] sets the array size, and constants[0], [2] and [3] pick the slots that receive
 * defaultLabel; all other slots stay null.
 */
package game19;

public final class LabelTable {
    private static final String[] labels;

    private static int[] constants;
    private static int guardValue;
    private static String constantsSource;

    private static void initConstants() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        final String s = constantsSource;
        // Chars beyond the last full group of four are ignored; for example, length 9 gives n = 2.
        final int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each int packs four chars, high byte first, without masking, so a char above 0xFF
            // spills into the neighbouring byte.
            constants[i] =
                    (s.charAt(i * 4) << 24)
                            | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8)
                            | s.charAt(i * 4 + 3);
        }
    }

    private static String defaultLabel;

    private static void initStrings() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        defaultLabel = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    /**
     * Returns a fresh array, so callers can replace entries without touching labels. constants[0]
     * serves as both source and destination offset with the full length, so the copy succeeds only
     * when that offset is zero.
     */
    public static String[] copyLabels() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        final String[] copy = new String[labels.length];
        System.arraycopy(labels, constants[0], copy, constants[0], labels.length);
        return copy;
    }

    static {
        initStrings();
        initConstants();
        final String[] arr = new String[constants[1]];
        arr[constants[0]] = defaultLabel;
        arr[constants[2]] = defaultLabel;
        arr[constants[3]] = defaultLabel;
        labels = arr;
    }

    private static String decodeString(final byte[] data) {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // The last two bytes of data are the expected checksum, high byte first; only the bytes
        // before them are decoded.
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] =
                    (byte)
                            (((data[i] & 0xFF)
                                                    ^ ((i * 13) & 0xFF)
                                                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                                            - (key[i & 0x0F] & 0xFF)
                                    & 0xFF);
        }
        // Same 16-bit rolling hash as the checksum check: sum * 31 + byte, masked to 0xFFFF. If it
        // does not match, or the UTF-8 conversion fails, an empty string is returned.
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
