/*
 * A fixed string table. The static block decodes entryText and a numeric source, packs the source
 * into numericTable, then builds stringTable with the length in entry 1 and entryText in the slots
 * named by entries 0, 2 and 3. copyStrings returns a new array on each call, so callers can change
 * it without touching stringTable, while the String elements themselves are shared.
 */
package game9;

// Holds a fixed set of strings and hands out copies of it.
public final class StringTable2 {
    private static final String[] stringTable;
    private static String entryText;
    private static String numericKeySource;
    private static int[] numericTable;

    static {
        initStrings();
        initNumericTable();
        // Runs after initNumericTable, since the length and slot indices come from numericTable;
        // slots not named here stay null.
        final String[] base = new String[numericTable[1]];
        base[numericTable[0]] = entryText;
        base[numericTable[2]] = entryText;
        base[numericTable[3]] = entryText;
        stringTable = base;
    }

    public static String[] copyStrings() {
        // The result is sized to stringTable, so the copy keeps its length and null slots.
        final String[] result = new String[stringTable.length];
        System.arraycopy(stringTable, numericTable[0], result,
            numericTable[0], stringTable.length);
        return result;
    }

    private static void initStrings() {
        entryText = decodeString(new byte[] {  });
        numericKeySource  = decodeString(new byte[] {  });
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        final String src = numericKeySource;
        final int N = src.length() / 4;
        numericTable = new int[N];
        for (int i = 0; i < N; i++) {
            // Groups of four characters become one int with the first character in the top byte;
            // leftover characters beyond a multiple of four are ignored.
            numericTable[i] = (src.charAt(i*4) << 24)
                | (src.charAt(i*4+1) << 16)
                | (src.charAt(i*4+2) << 8)
                | src.charAt(i*4+3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(final byte[] encoded) {
        final int len = encoded.length - 2;
        final byte[] result = new byte[len];
        final byte[] key = new byte[] {  };
        for (int i = 0; i < len; i++) {
            final int b1 = ((int)encoded[i]) & 0xFF;
            final int k1 = ((i * 13) & 0xFF);
            final int k2 = ((int)key[(i * 7 + 3) & 0xF]) & 0xFF;
            final int k3 = ((int)key[i & 0xF]) & 0xFF;
            // Each output byte is the input XOR i*13 XOR one key byte, minus a second key byte,
            // masked to eight bits.
            result[i] = (byte)(((b1 ^ k1 ^ k2) - k3) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (((int)result[i]) & 0xFF)) & 0xFFFF;
        }
        // Big-endian pair: trailing bytes 0x01 and 0x21 give 0x0121 = 289, which must equal the
        // base-31 hash of the decoded bytes or the result is empty.
        final int expected = (((int)encoded[len]) & 0xFF) << 8
            | (((int)encoded[len + 1]) & 0xFF);
        if (chk != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
