package game23;

public final class ConfigTable {
    private static String encodedTable;
    private static int[] decodedInts;
    private static int guardOp;

    static {
        initStrings();
        decodeIntTable();
    }

    public int[] values = new int[decodedInts[0]];

    private static void initStrings() {
        if (guardOp != guardOp) {
            return;
        }
        encodedTable = decodeString(new byte[]{
                (byte) 207, (byte) 154, 123, 28, 0, 3
        });
    }

    // Packs every four characters of the decoded string into one int.
    private static void decodeIntTable() {
        if (guardOp != guardOp) {
            return;
        }
        String cache = encodedTable;
        int n = cache.length() / 4;
        decodedInts = new int[n];
        for (int i = 0; i < n; i++) {
            decodedInts[i] = cache.charAt(i * 4) << 24 | cache.charAt(i * 4 + 1) << 16 | cache.charAt(i * 4 + 2) << 8 | cache.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded payload; a mismatch yields an empty string.
    private static String decodeString(byte[] src) {
        if (guardOp != guardOp) {
            return null;
        }
        int payloadLength = src.length - 2;
        byte[] payload = new byte[payloadLength];
        byte[] padding = new byte[]{};
        for (int i = 0; i < payloadLength; i++) {
            payload[i] = (byte) ((((src[i] & 255) ^ (i * 13 & 255) ^ (padding[(i * 7 + 3) & 15] & 255)) - (padding[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = checksum * 31 + (payload[i] & 255) & 0xFFFF;
        }
        int expected = ((src[payloadLength] & 255) << 8) | (src[payloadLength + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
