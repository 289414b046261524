package game21;

/**
 * Returned from {@link ScrollController#update()}:
 * {@link #offset} is the selected cell index, {@link #animating} is set when a cell was picked on that call,
 * and {@link #dragging} means the pointer is still held.
 */
public final class ScrollUpdate {
    private static String encodedPool;
    private static int[] numberPool;
    private static int opaqueValue;

    public int offset;
    public boolean animating;
    public boolean dragging;

    static {
        loadEncodedPool();
        buildNumberPool();
    }

    public ScrollUpdate() {
        this.offset = numberPool[0];
        this.animating = numberPool[1] != 0;
    }

    /** Unpacks the constant pool, four chars per int. */
    private static void buildNumberPool() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        String s = encodedPool;
        int count = s.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void loadEncodedPool() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        encodedPool = decode(new byte[]{});
    }

    /** Decodes the data; the last two bytes hold a checksum, and a mismatch yields an empty string. */
    private static String decode(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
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
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
