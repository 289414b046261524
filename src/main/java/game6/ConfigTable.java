/*
 * Gives each instance a zeroed int array whose length is the first entry of a table decoded at
 * class load. The static block decodes one short byte array into text, then packs each four chars
 * into one int. Every constructor then allocates values with intTable[0] slots.
 */
package game6;

public final class ConfigTable {
    private static int guard;

    private static String encodedTable;
    private static int[] intTable;

    /**
     * Public array whose length is fixed at construction; callers index it directly.
     */
    public int[] values;

    static {
        // Order matters: initIntTable reads the encodedTable that initStrings sets.
        initStrings();
        initIntTable();
    }

    public ConfigTable() {
        values = new int[intTable[0]];
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int expr = guard;
        }

        String encoded = encodedTable;
        // Fewer than four decoded chars give an empty table.
        int count = encoded.length() / 4;
        intTable = new int[count];

        for (int index = 0; index < count; index++) {
            intTable[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int expr = guard;
        }

        byte[] encoded;
        // Four data bytes precede the two checksum bytes, so the packed table holds at most one
        // int.
        encoded = new byte[]{-49, -102, 123, 28, 0, 3};
        encodedTable = decodeString(encoded);
    }

    // The last two input bytes carry a checksum of the decoded text.
    private static String decodeString(byte[] input) {
        if (guard != guard) {
            int expr = guard;
        }

        // Only the bytes before the two trailing checksum bytes are decoded.
        int length = input.length - 2;

        byte[] decoded = new byte[length];
        byte[] mask = new byte[]{};

        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((((input[index] & 0xFF) ^ ((index * 13) & 0xFF)) ^ (mask[(index * 7 + 3) & 0x0F] & 0xFF)) - (mask[index & 0x0F] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            // The 16-bit hash times 31 must equal the big-endian trailing pair, or an empty string
            // is returned.
            checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        int expected = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);

        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
