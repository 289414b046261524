package unnamed;

public final class ValueTable {
    private static int[] intConstants;
    private static String stringData;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntConstants();
    }

    public int[] values = new int[intConstants[0]];

    // Packs every four chars of the decoded string into one int.
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final String s = stringData;
        final int count = s.length() / 4;
        intConstants = new int[count];
        for (int k = 0; k < count; k++) {
            intConstants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        stringData = decodeString(new byte[]{(byte)207, (byte)154, (byte)123, (byte)28, (byte)0, (byte)3});
    }

    // Unmasks the bytes and checks them against the trailing 16-bit checksum.
    private static String decodeString(final byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final int n = encoded.length - 2;
        final byte[] buf = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            int t = encoded[i] & 0xFF;
            t ^= (i * 13) & 0xFF;
            t ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            t -= key[i & 0xF] & 0xFF;
            buf[i] = (byte)(t & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        final int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
