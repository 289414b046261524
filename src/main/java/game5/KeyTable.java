package game5;

public final class KeyTable {
    private static int[] intTable;
    public int[] values = new int[KeyTable.intTable[0]];
    private static int opaqueFlag;
    private static String encodedString;

    static {
        initStrings();
        initIntTable();
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
        }
        String s = encodedString;
        // every four chars form one big-endian int
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; ++i) {
            intTable[i] = ((s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        byte[] buf;
        buf = new byte[6];
        buf[0] = (byte) 0xCF;
        buf[1] = (byte) 0x9A;
        buf[2] = (byte) 0x7B;
        buf[3] = (byte) 0x1C;
        buf[5] = (byte) 0x03;
        encodedString = decodeString(buf);
    }

    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        final byte[] KEY = new byte[]{};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((data[i] & 0xFF
                                ^ i * 13 & 0xFF
                                ^ KEY[(i * 7 + 3) & 0xF] & 0xFF)
                                - (KEY[i & 0xF] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
