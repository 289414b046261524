/*
 * Carries what one touch-handling pass of the scroller reports: the selected cell index, whether a
 * drag is still in progress, and whether the release counted as a click. Defaults come from an int
 * table that the static initializer builds from a decoded string before any instance can be made.
 */
package game6;

public final class ScrollResult {
    public int selectedIndex;
    public boolean dragging;
    public boolean clicked;
    private static int[] constants;
    private static String encodedConstants;
    private static int opaqueValue;

    /**
     * Starts from the table's default index and click flag; the scroller overwrites all three
     * public fields right after constructing it.
     */
    public ScrollResult() {
        this.selectedIndex = constants[0];
        this.clicked = constants[1] != 0;
    }

    /**
     * Each byte is unmixed with its position and two picks from a sixteen-entry key, then a
     * running base-31 checksum over the result must match the trailing two bytes; a mismatch or
     * bad UTF-8 yields the empty string.
     */
    private static String decode(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        encodedConstants = decode(new byte[]{});
        String data = encodedConstants;
        int count = data.length() / 4;
        constants = new int[count];

        // every four chars pack one int, most significant first
        for (int i = 0; i < count; ++i) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }
}
