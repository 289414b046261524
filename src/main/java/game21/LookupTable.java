package game21;

public final class LookupTable {
    private static String decodedText;
    private static int[] decodedInts;
    private static int opaqueGuard;
    public int[] values = new int[decodedInts[0]];

    static {
        initStrings();
        initIntTable();
    }

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        String data = decodedText;
        decodedInts = new int[data.length() / 4];
        for (int i2 = 0; i2 < decodedInts.length; i2++) {
            decodedInts[i2] = (data.charAt(i2 * 4) << 24) | (data.charAt((i2 * 4) + 1) << 16) | (data.charAt((i2 * 4) + 2) << 8) | data.charAt((i2 * 4) + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        decodedText = decodeString(new byte[]{-49, -102, 123, 28, 0, 3});
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        byte[] raw = bytes;
        byte[] value = new byte[raw.length - 2];
        byte[] key = {};
        for (int i2 = 0; i2 < value.length; i2++) {
            value[i2] = (byte) (((raw[i2] & 255) ^ ((i2 * 13) & 255) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < value.length; i3++) {
            hash = ((hash * 31) + (value[i3] & 255)) & 65535;
        }
        if (hash != (((raw[raw.length - 2] & 255) << 8) | (raw[(raw.length - 2) + 1] & 255))) {
            return "";
        }
        try {
            return new String(value, 0, value.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
