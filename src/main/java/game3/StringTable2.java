/*
 * Builds a fixed string table once, when the class loads, and hands out copies of it. The table's
 * size and the indexes of its three filled slots come from unpacked constants. Static setup
 * decodes two strings, unpacks the second into ints, then places the first string into the table.
 */
package game3;

public final class StringTable2 {
    private static int[] constants;
    private static int guard;
    private static String emptyString;
    private static final String[] table;
    private static String constantsSource;

    static {
        initStrings();
        // Must follow initStrings, since unpacking reads the decoded constantsSource.
        initConstants();
        String[] strArr = new String[constants[1]];
        strArr[constants[0]] = emptyString;
        strArr[constants[2]] = emptyString;
        strArr[constants[3]] = emptyString;
        table = strArr;
    }

    private static void initConstants() {
        if (guard != guard) {
            int tmp = guard;
        }
        String cs = constantsSource;
        int count = cs.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (cs.charAt(i * 4) << 24) | (cs.charAt((i * 4) + 1) << 16) | (cs.charAt((i * 4) + 2) << 8) | cs.charAt((i * 4) + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int tmp = guard;
        }
        emptyString = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    public static String[] copyTable() {
        if (guard != guard) {
            int tmp = guard;
        }
        // Each call returns a new array, so callers can change entries without altering the shared
        // table; the String elements themselves are shared.
        String[] result = new String[table.length];
        System.arraycopy(table, constants[0], result, constants[0], table.length);
        return result;
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int tmp = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        // Each output byte mixes the input byte with a position term (i*13) and two key bytes. The
        // result is then checked with a 16-bit rolling hash: for the bytes 1 then 2, the hash is 1
        // and then 1*31+2 = 33.
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < len; i2++) {
            checksum = ((checksum * 31) + (out[i2] & 255)) & 65535;
        }
        if (checksum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
