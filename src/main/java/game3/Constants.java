/*
 * Holds a per-instance int array whose length is the first entry of a static table. That table is
 * rebuilt at class load from a checksum-verified decoded string, four characters per int, and the
 * string must be decoded before the table is packed.
 */
package game3;

public final class Constants {
    /**
     * The static initializer runs before any instance, so valueTable[0] is already set when this
     * array is sized.
     */
    public int[] values = new int[valueTable[0]];

    private static int[] valueTable;
    private static int opaqueFlag;
    private static String tableData;

    private static void initValueTable() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        String s = tableData;
        int count = s.length() / 4;
        valueTable = new int[count];
        for (int i = 0; i < count; i++) {
            valueTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        byte[] encoded = {(byte) 0xCF, (byte) 0x9A, 0x7B, 0x1C, 0x00, 0x03};
        tableData = decodeString(encoded);
    }

    static {
        // initStrings must come first because initValueTable reads tableData.
        initStrings();
        initValueTable();
    }

    /**
     * Same scheme as in the other task classes: transformed bytes are checked against a trailing
     * two-byte hash, and an empty string is returned on mismatch or decoding failure.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        int len = encoded.length - 2;
        byte[] key = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            int k1 = keyBytes[i * 7 + 3 & 0xF] & 0xFF;
            int k2 = keyBytes[i & 0xF] & 0xFF;
            int xor = (i * 13) & 0xFF;
            int val = encoded[i] & 0xFF;
            key[i] = (byte) ((val ^ xor ^ k1) - k2 & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (key[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) return "";

        try {
            return new String(key, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
