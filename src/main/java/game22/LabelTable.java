/*
 * Builds a fixed-size string array once, when the class loads. Its length and three filled
 * positions come from numericConstants, and all three positions hold the same defaultEntry string.
 * The static block depends on order: initStrings decodes defaultEntry and constantsSource,
 * initNumericConstants unpacks ints from constantsSource, and only then can the array be sized and
 * filled. copyLabels gives each caller a new array, so writes to the returned array do not reach
 * labels.
 */
package game22;

public final class LabelTable {
    private static String defaultEntry;
    private static String constantsSource;
    private static int[] numericConstants;
    private static int guardValue;
    private static final String[] labels;

    static {
        LabelTable.initStrings();
        initNumericConstants();
        // Constant [1] is the array length, and indices [0], [2] and [3] must be below it, or
        // class loading fails with an exception.
        String[] labelsArray = new String[LabelTable.numericConstants[1]];
        labelsArray[LabelTable.numericConstants[0]] = LabelTable.defaultEntry;
        labelsArray[LabelTable.numericConstants[2]] = LabelTable.defaultEntry;
        labelsArray[LabelTable.numericConstants[3]] = LabelTable.defaultEntry;
        labels = labelsArray;
    }

    private static void initNumericConstants() {
        if (LabelTable.guardValue != LabelTable.guardValue) {

            int guardCopy = LabelTable.guardValue;

        }
        String s = LabelTable.constantsSource;
        LabelTable.numericConstants = new int[s.length() / 4];
        for (int i = 0; i < LabelTable.numericConstants.length; ++i) {
            int i4 = i * 4;
            // Each group of four chars becomes one int, with the first char shifted into the
            // highest byte.
            LabelTable.numericConstants[i] = s.charAt(i4) << 24 | s.charAt(i4 + 1) << 16 | s.charAt(i4 + 2) << 8
                    | s.charAt(i4 + 3);
        }
    }

    private static void initStrings() {
        if (LabelTable.guardValue != LabelTable.guardValue) {

            int guardCopy = LabelTable.guardValue;

        }
        byte[] e;
        e = new byte[]{};
        LabelTable.defaultEntry = decodeString(e);
        e = new byte[]{};
        LabelTable.constantsSource = decodeString(e);
    }

    public static String[] copyLabels() {
        if (LabelTable.guardValue != LabelTable.guardValue) {

            int guardCopy = LabelTable.guardValue;

        }
        String[] dest = new String[LabelTable.labels.length];
        // Source and destination offsets are both [0], and the count is the full length, so the
        // copy stays in bounds only when that offset is zero.
        System.arraycopy(LabelTable.labels, LabelTable.numericConstants[0], dest, LabelTable.numericConstants[0],
                LabelTable.labels.length);
        return dest;
    }

    private static String decodeString(byte[] e) {
        if (LabelTable.guardValue != LabelTable.guardValue) {

            int guardCopy = LabelTable.guardValue;

        }
        // Payload is everything except the final two bytes, which carry the expected checksum.
        int len = e.length - 2;
        byte[] d = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            int c = e[i] & 0xFF;
            c ^= (i * 13) & 0xFF;
            c ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            d[i] = (byte) ((c - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash (h * 31 + byte) over the decoded bytes; a mismatch yields an
            // empty string instead of text.
            cs = (cs * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((e[len] & 0xFF) << 8) | (e[len + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
