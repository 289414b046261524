/*
 * Holds one ticker line: its text, the font it is drawn in and its lifetime in tick's timer units.
 * DialogController's enqueue rewrites text in place when it merges a message. The one-argument
 * constructor reads constantTable, which the static initializer fills first.
 */
package game19;

public final class Message {

    BitmapFont font;
    public String text;
    public int lifetime;
    private static int opaqueFlag;
    private static int[] constantTable;
    private static String encodedString;

    public Message(String t) {
        this.font = BitmapFont.FONT_HINT;
        this.text = t;
        // Uses the hint font and a lifetime taken from the table instead of one given by the
        // caller.
        this.lifetime = constantTable[0];
    }

    public Message(String t, BitmapFont f, int timeout) {
        this.font = f;
        this.text = t;
        this.lifetime = timeout;
    }

    private static void buildConstantTable() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // Each constant is packed into four consecutive chars of the decoded string.
        String str = encodedString;
        // A length that is not a multiple of four leaves the trailing chars unused: 10 chars yield
        // 2 entries.
        int n = str.length() / 4;
        int[] arr = new int[n];
        for (int i = 0; i < n; ++i) {
            arr[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
        }
        constantTable = arr;
    }

    static {
        initEncodedString();
        buildConstantTable();
    }

    private static void initEncodedString() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        byte[] data = new byte[6];
        data[0] = (byte) 27;
        data[1] = (byte) -115;
        data[2] = (byte) -116;
        data[3] = (byte) 95;
        data[5] = (byte) 20;
        encodedString = decodeString(data);
    }

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        final int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[0];

        // Each output byte is the key byte at (7i+3) mod 16, XORed with the low byte of 13i and
        // with the input byte; the key byte at i mod 16 is then subtracted, modulo 256.
        for (int i = 0; i < len; i++) {
            dec[i] = (byte) ((k[(i * 7 + 3) & 15] & 0xFF ^ (i * 13) & 0xFF ^ data[i] & 0xFF) - (k[i & 15] & 0xFF) & 0xFF);
        }

        int check = 0;
        // The check is a 31-multiplier rolling hash kept to 16 bits and compared with the last two
        // input bytes read big-endian; any mismatch returns an empty string.
        for (int i = 0; i < len; i++) {
            check = check * 31 + (dec[i] & 0xFF) & 0xFFFF;
        }

        if (check != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
