/*
 * Carries the outcome of one FlingScroller.resolveTouch call: the selected item index, whether
 * that call completed a tap or long-hold selection, and the drag state. Its defaults come from a
 * table that the static initializer builds with the same unpacking steps as FlingScroller.
 */
package game10;

public final class ScrollResult {

    
    /**
     * Selected item, or FlingScroller's no-selection value when nothing is picked.
     */
    public int index;

    
    /**
     * Copied from FlingScroller's dragging flag.
     */
    public boolean flinging;

    
    /**
     * True only for the frame whose release completed a tap or long hold.
     */
    public boolean clicked;

    
    private static int[] constants;

    
    private static String decodedString;
    private static int opaqueInt;
    static {
        // Order matters: initConstants reads decodedString.
        initStrings();
        initConstants();
    }

    
    /**
     * These defaults only show when a result is built outside resolveTouch, which overwrites all
     * three fields.
     */
    public ScrollResult() {
        index = constants[0];
        clicked = constants[1] != 0;
    }

    
    private static void initConstants() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        String s = decodedString;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Four chars per int, first char in the high byte.
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    
    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        decodedString = decodeString(new byte[] {
        });
    }

    
    /**
     * Same byte transform and checksum test as FlingScroller.decodeString.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] k = new byte[]{};

        /*
         * Decode: XOR with position-dependent key and subtract % 256.
         */
        for (int i = 0; i < len; i++) {
            int v = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            buf[i] = (byte) ((v - (k[i & 0xF] & 0xFF)) & 0xFF);
        }

        /*
         * Verify the 16-bit checksum stored in the last two bytes.
         */
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        /*
         * Build string.
         */
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
