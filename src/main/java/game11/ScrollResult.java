/*
 * Holds the outcome of one ScrollController.update call: the chosen cell index, whether the
 * release counts as a click, and whether a drag is still active. Its defaults come from its own
 * table, decoded and unpacked when the class loads.
 */
package game11;

public final class ScrollResult {
    /**
     * Cell index from the controller, or its "no selection" marker.
     */
    public int index;
    public boolean clicked;
    public boolean dragging;
    private static String text;
    private static int[] numbers;
    private static int guard;

    public ScrollResult() {
        // Starting values come from this class's table, not from the controller's table.
        index = numbers[0];
        clicked = (numbers[1] != 0);
    }

    static {
        initText();
        initNumbers();
    }

    private static void initText() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        text = decodeText(new byte[0]);
    }

    // Unpacks the decoded text into ints, four chars per value.
    private static void initNumbers() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        final String text = ScrollResult.text;
        numbers = new int[text.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            numbers[i] = (text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3));
        }
    }

    // Decodes the data; the last two bytes hold a checksum, and a mismatch yields an empty string.
    private static String decodeText(final byte[] array) {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        // The last two bytes are the checksum; the rest is the data decoded below.
        final int n3 = array.length - 2;
        final byte[] array2 = new byte[n3];
        final byte[] array3 = {};
        for (int i = 0; i < n3; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int j = 0;
        int n5 = 0;
        while (j < n3) {
            n5 = n5 * 31 + (array2[j] & 0xFF) & 0xFFFF;
            ++j;
        }
        // The hash of the decoded bytes must match the trailing bytes read big-endian.
        if (n5 != ((array[n3] & 0xFF) << 8 | (array[n3 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n3, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
