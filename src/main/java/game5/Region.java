/*
 * Holds a position plus baseline, top, bottom and left values. The default position and every new
 * baseline come from a table of ints that the static block unpacks from a byte array when the
 * class loads.
 */
package game5;

/** Предназначена для хранения положения и размеров чего-либо	 */
public final class Region {

    // Public Members ==========================================================
    public int x, y, baseline = constants[0],  top,  bottom,  left;

    // Public Constructors =====================================================
    // Конструктор области по умолчанию
    public Region() {
        // Both coordinates take constants[0]. The coordinate constructor also keeps baseline at
        // constants[0], while top, bottom and left start at zero in both constructors.
        x = y = constants[0];
    }

    // Конструктор области по координатам
    public Region(int x, int y) {
        this.x = x;
        this.y = y;
    }
    private static String decodedText;
    private static int[] constants;
    private static int sentinel;

    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        // The final two bytes hold a big-endian 16-bit checksum, and only the bytes before them
        // are decoded.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] KEY = {};
        int k;
        for (k = 0; k < len; ++k) {
            // For each byte, XOR with the low byte of k*13 and with the key byte at (k*7+3)&0xF,
            // then subtract the key byte at k&0xF modulo 256.
            result[k] = (byte) ((data[k] & 0xFF ^ (k * 13) & 0xFF ^ KEY[(k * 7 + 3) & 0xF] & 0xFF) - (KEY[k & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (k = 0; k < len; ++k) {
            // The hash h = h*31 + b is truncated to 16 bits. A mismatch with the checksum returns
            // an empty string, as does a failed UTF-8 decode.
            hash = (hash * 31 + (result[k] & 0xFF)) & 0xFFFF;
        }
        int check = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != check) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        decodedText = decodeString(new byte[]{87, -126, 11, 92, 0, 0});
    }

    private static void initConstants() {
        if (sentinel != sentinel) {
            int value = sentinel;
        }
        String cs = decodedText;
        constants = new int[cs.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            constants[i] = cs.charAt(i * 4) << 24
                    | cs.charAt(i * 4 + 1) << 16
                    | cs.charAt(i * 4 + 2) << 8
                    | cs.charAt(i * 4 + 3);
        }
    }

    static {
        initDecodedText();
        initConstants();
    }
}
