/*
 * Checks a phrase against the word list in KeyNormalizer.words by lowercasing the phrase and
 * searching it for each word as a substring. The loop start, the comparison value and both
 * possible results come from keyTable. keyTable is packed at class load from a decoded key string,
 * so initKeyString must run before initKeyTable.
 */
package game16;

public class WordFilter {
    private static String keyString;
    private static int[] keyTable;
    private static int opaqueFlag;

    static {
        WordFilter.initKeyString();
        WordFilter.initKeyTable();
    }

    private static void initKeyString() {
        if (WordFilter.opaqueFlag != WordFilter.opaqueFlag) {
            return;
        }
        // The key string decodes from an empty array.
        final byte[] obf = new byte[0];
        WordFilter.keyString = decodeString(obf);
    }

    /**
     * Same transform and 16-bit sum*31 checksum as the other decoders. A mismatch or an encoding
     * failure returns an empty string.
     */
    private static String decodeString(final byte[] encoded) {
        if (WordFilter.opaqueFlag != WordFilter.opaqueFlag) {
            return null;
        }
        final int len = encoded.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            final int d = encoded[i] & 0xFF;
            final int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            final int kLen = key[i & 0xF] & 0xFF;
            raw[i] = (byte)((d ^ (i * 13 & 0xFF) ^ k) - kLen & 0xFF);
        }
        int sum = 0;
        for (int i2 = 0; i2 < len; ++i2) {
            sum = (sum * 31 + (raw[i2] & 0xFF) & 0xFFFF);
        }
        final int stored = (encoded[len] & 0xFF) << 8 | (encoded[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initKeyTable() {
        if (WordFilter.opaqueFlag != WordFilter.opaqueFlag) {
            return;
        }
        final String src = WordFilter.keyString;
        // Four characters are packed into each int, first character highest, and a trailing
        // partial group is dropped.
        final int n = src.length() / 4;
        WordFilter.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            WordFilter.keyTable[i] = (src.charAt(i * 4) << 24 | (src.charAt(i * 4 + 1) << 16 | (src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3))));
        }
    }

    public static boolean isProfane(final String phrase) {
        if (WordFilter.opaqueFlag != WordFilter.opaqueFlag) {
            return false;
        }
        // If the list is empty, the loop is skipped and the final return applies.
        if (KeyNormalizer.words.size() > 0) {
            for (int i = WordFilter.keyTable[0]; i < KeyNormalizer.words.size(); ++i) {
                final String s = (String)KeyNormalizer.words.elementAt(i);
                // Only the phrase is lowercased, so each word matches as stored. At the first word
                // whose indexOf result differs from keyTable[1], the method returns keyTable[2] !=
                // 0. If no word does, it returns keyTable[0] != 0.
                if (phrase.toLowerCase().indexOf(s) != WordFilter.keyTable[1]) {
                    return WordFilter.keyTable[2] != 0;
                }
            }
        }
        return WordFilter.keyTable[0] != 0;
    }
}
