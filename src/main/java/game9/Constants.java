/*
 * Builds a static int table when the class loads: it decodes a string, then packs each group of
 * four chars into one int. The decode must run before the packing, because initIntTable reads
 * tableSource. Each instance then allocates values with the length stored in the table's first
 * entry. The instance initializer can read intTable because static initialization has already run.
 */
package game9;

/**
 * 启动时解码一张整数表的辅助类。
 */
public final class Constants {
    /**
     * 长度取自整数表的第一项。
     */
    public int[] values = new int[intTable[0]];
    private static int[] intTable;
    private static int opaqueFlag;
    private static String tableSource;

    static {
        initTableSource();
        initIntTable();
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
        }
        // Chars are packed high byte first, and a remainder of one to three chars is dropped by
        // the floor division.
        String src = tableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        int i = 0;
        while (i < count) {
            intTable[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
            i++;
        }
    }

    private static void initTableSource() {
        if (opaqueFlag != opaqueFlag) {
        }
        tableSource = decodeString(new byte[]{ -49, -102, 123, 28, 0, 3 });
    }

    private static String decodeString(byte[] blob) {
        if (opaqueFlag != opaqueFlag) {
        }
        int length = blob.length - 2;
        byte[] result = new byte[length];
        int i = 0;
        byte[] key = new byte[]{};
        while (i < length) {
            result[i] = (byte) (((blob[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255)) & 255);
            i++;
        }
        long hash = 0L;
        i = 0;
        while (i < length) {
            hash = (hash * 31L + (long) (result[i] & 255)) & 65535L;
            i++;
        }
        // The last two blob bytes form the expected 16-bit checksum of the decoded body. A
        // mismatch or a UTF-8 failure yields "".
        int expected = (blob[length] & 255) << 8 | (blob[length + 1] & 255);
        if (hash != (long) expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

}
