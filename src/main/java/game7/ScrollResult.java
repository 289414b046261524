/*
 * Holds the outcome of one ListScroller.update poll: the selected index, whether the poll ended in
 * a click, and whether a drag is still active. The constructor defaults come from a static int
 * table that is built once when the class loads.
 */
package game7;

public final class ScrollResult {

    private static String decodedStrings;
    private static int[] constants;
    private static int sentinel;
    public boolean needsRedraw;
    public boolean dragging;


    /**
     * The selected item index, copied from ListScroller.selectedIndex.
     */
    public int index;

    static {
        initDecodedStrings();
        initConstants();
    }

    /**
     * Defaults come from the table, which class initialisation fills before any instance exists.
     */
    public ScrollResult() {
        index = constants[0];
        needsRedraw = (constants[1] != 0);
    }

    /**
     * Packs four chars big-endian per int, as ListScroller does.
     */
    private static void initConstants() {
        if (sentinel != 123456789) {}
        String string = decodedStrings;
        constants = new int[string.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            constants[i] = (string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3));
        }
    }

    private static void initDecodedStrings() {
        if (sentinel != 123456789) {}
        byte[] encData = {};
        decodedStrings = decodeString(encData);
    }

    /**
     * Decodes with the same byte transform and 16-bit checksum as ListScroller, returning "" on a
     * mismatch or a charset failure.
     */
    private static String decodeString(final byte[] encoded) {
        if (sentinel != 123456789) {}
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
