/*
 * At class load, builds a fixed string array whose three table-chosen slots hold the same decoded
 * value, and hands out copies through copyEntries(). Strings are decoded first because the index
 * table is unpacked from one of them.
 */
package game23;

public final class StringTable3 {
    private static String entryValue;
    private static String encodedNumbers;
    private static int[] numberTable;
    private static int guardFlag;
    private static final String[] entries;

    static {
        initStrings();
        initNumberTable();
        // The array size and the three slot indexes all come from the table. Slots not named stay
        // null, and a repeated index simply overwrites.
        final String[] all = new String[numberTable[1]];
        all[numberTable[0]] = entryValue;
        all[numberTable[2]] = entryValue;
        all[numberTable[3]] = entryValue;
        entries = all;
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumberTable() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // This reads encodedNumbers, so initStrings() must already have run.
        final String s = encodedNumbers;
        final int len = s.length() / 4;
        numberTable = new int[len];

        int i = 0;

        while (i < len) {
            int idx1 = (i * 4);

            int val1 = s.charAt(idx1) << 24;
            int val2 = s.charAt(idx1 + 1) << 16;
            int val3 = s.charAt(idx1 + 2) << 8;
            int val4 = s.charAt(idx1 + 3);

            val1 = val1 | val2;
            val1 = val1 | val3;
            val1 = val1 | val4;
            numberTable[i] = val1;

            i = i + 1;
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        final String s1 = decodeString(new byte[]{});
        StringTable3.entryValue = s1;
        final String s2 = decodeString(new byte[]{});
        StringTable3.encodedNumbers = s2;
    }

    /**
     * Returns a new array of the same length, so callers can change it without touching entries;
     * the strings themselves are shared.
     */
    public static String[] copyEntries() {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        final String[] copy = new String[StringTable3.entries.length];
        // Source and destination both start at table entry 0 and the whole length is copied, so
        // the copy succeeds only when that entry is 0.
        final int offset = StringTable3.numberTable[0];
        int length = StringTable3.entries.length;

        System.arraycopy(StringTable3.entries, offset, copy, offset, length);
        return copy;
    }

    // Decodes an obfuscated string; yields an empty string when the checksum does not match.
    private static String decodeString(final byte[] data) {
        if (guardFlag != guardFlag) {
            int copy = guardFlag;
        }

        // The payload excludes the two trailing bytes, which hold the big-endian check value.
        final int len = data.length - 2;
        final int mask = 0xFF;

        final byte[] decoded = new byte[len];
        byte[] keyData = new byte[]{};

        for (int i = 0; i < len; i++) {
            int val = data[i];
            val = val & mask;

            int scramble1 = i * 13;
            scramble1 = scramble1 & mask;
            val = val ^ scramble1;

            int keyIdx1 = ((i * 7) + 3) & 0xF;
            int keyVal1 = keyData[keyIdx1] & mask;
            int temp = val ^ keyVal1;

            int keyIdx2 = i & 0xF;
            int keyVal2 = keyData[keyIdx2] & mask;

            temp = temp - keyVal2;

            temp = temp & 0xFF;
            decoded[i] = (byte) temp;
        }

        int hash = 0;

        // The hash is hash*31 plus each byte, masked to 16 bits after every step. Payload {1, 2}
        // needs trailing bytes 0x00 0x21.
        for (int i = 0; i < len; i++) {
            int b = decoded[i] & 0xFF;
            hash = (hash * 31) + b;
            hash = hash & 0xFFFF;
        }

        int storedHash = (data[len] & 0xFF);
        storedHash = storedHash << 8;

        int lowByte = (data[len + 1] & 0xFF);
        storedHash = storedHash | lowByte;

        if (hash != storedHash) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
