package game22;

public final class Tables {

    private static int[] intTable;

    public int[] values = new int[intTable[0]];

    static {
        initStrings();
        initIntTable();
    }

    private static int guard;

    private static String decodedText;

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int snapshot = guard;
        }
        String s = decodedText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            intTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int snapshot = guard;
        }
        byte[] bs = new byte[6];
        bs[0] = -49;
        bs[1] = -102;
        bs[2] = 123;
        bs[3] = 28;
        bs[5] = 3;
        decodedText = decodeString(bs);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (guard != guard) {
            int snapshot = guard;
        }
        int n = bs.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int k = 0; k < n; k++) {
            out[k] = (byte) (((bs[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF)) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int m = 0; m < n; m++) {
            sum = sum * 31 + (out[m] & 0xFF) & 0xFFFF;
        }
        if (sum != ((bs[n] & 0xFF) << 8 | bs[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
