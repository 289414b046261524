/*
 * Wraps a Cell2 array whose length is chosen by a type code at construction, with both the codes
 * and the lengths read from a static int table. The static block fills that table from decoded
 * text before any constructor runs.
 */
package game2;

public final class RecordTable {
    private static int opaqueSalt;
    private static int[] encodedInts;
    private static String decodedText;

    static {
        initDecodedText();
        initIntTable();
    }

    public Cell2[] records;

    /**
     * The checks are independent ifs, not else-if, so when several match the last one wins; a type
     * matching none leaves records null. Slots start out null until Cell2 objects are stored.
     */
    public RecordTable(int type)
    {
        if (type == 0) records = new Cell2[encodedInts[0]];
        if (type == encodedInts[1]) records = new Cell2[encodedInts[2]];
        if (type == encodedInts[3]) records = new Cell2[encodedInts[4]];
        // Entry 3 is reused here as a length, the same value that the earlier check compares as a
        // type code.
        if (type == encodedInts[5]) records = new Cell2[encodedInts[3]];
    }

    // Decodes an obfuscated byte string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeBytes(byte[] encoded) {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        int length = encoded.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = sum * 31 + (out[i] & 0xFF);
        }
        sum &= 0xFFFF;
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A checksum mismatch gives an empty string, which leaves the int table with no entries.
        if (sum != expected) return "";
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        decodedText = decodeBytes(new byte[]{});
    }

    // Packs each group of four chars of the decoded text into one int.
    private static void initIntTable() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        String s = decodedText;
        encodedInts = new int[s.length() / 4];
        for (int i = 0; i < encodedInts.length; i++) {
            // The first char lands in the top byte of each int; chars past the last full group of
            // four are dropped.
            encodedInts[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
