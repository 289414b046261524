/*
 * Carries the outcome of one handleTouch call: the snap index, whether a tap or hold selection
 * fired on that call, and whether a drag is still in progress. Default field values come from a
 * constants table that the static block fills, so class initialization must finish before the
 * first instance is built.
 */
package game8;

/** Result of Scroller.handleTouch: selected index, selection flag and drag state. */
public final class ScrollResult {
    public int snapIndex = constants[0];

    public boolean moved = constants[1] != 0;

    public boolean dragging;

    private static String encodedText;
    private static int[] constants;
    private static int guard;
    static {
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String s = encodedText;
        int n = s.length() / 4;
        constants = new int[n];
        // Each group of four characters is ORed into one int, with the first character shifted
        // into the top byte; characters left over past a multiple of four are ignored.
        for (int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    private static void initStrings() {
        if (guard != guard)
            guard = guard;
        encodedText = decode(new byte[] { });
    }

    private static String decode(byte[] d) {
        if (guard != guard)
            guard = guard;
        int len = d.length - 2;
        byte[] result = new byte[len];
        byte[] k = new byte[] { };
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        // The last two input bytes hold a big-endian 16-bit checksum of the decoded bytes; a
        // mismatch yields the empty string.
        int expected = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (checksum != expected)
            return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
