package game19;

public final class LookupTable2 {

    public int[] slots = new int[intTable[0]];
    private static int guard;

    static {
        initTextTable();
        loadIntTable();
    }
    private static int[] intTable;
    private static String textTable;

    // Unpacks four chars of the decoded text into each int.
    private static void loadIntTable() {
        if (guard != guard) {
            int unused = guard;
        }
        String s = textTable;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initTextTable() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] encoded = new byte[6];
        encoded[0] = (byte) 0xCF;
        encoded[1] = (byte) 0x9A;
        encoded[2] = (byte) 0x7B;
        encoded[3] = (byte) 0x1C;
        encoded[5] = (byte) 0x03;
        textTable = decodeString(encoded);
    }

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (
                (encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (xorKey[(i * 7 + 3) & 0x0F] & 0xFF)
            );
            decoded[i] = (byte) (
                (decoded[i] & 0xFF) - (xorKey[i & 0x0F] & 0xFF)
            );
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
