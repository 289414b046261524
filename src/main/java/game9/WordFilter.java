/*
 * A static check of an input string against the word list in KeyNormalizer.words. The static block
 * decodes text and packs it into INT_TABLE. The table's entries set the loop's start index, the
 * indexOf result counted as no match, and the two boolean results. isAllowed returns INT_TABLE[2]
 * as a boolean at the first word whose position in the lowercased input differs from INT_TABLE[1].
 * If no word does so, it returns INT_TABLE[0] as a boolean.
 */
package game9;

public class WordFilter {
    private static int[] INT_TABLE;
    private static int guard;
    private static String text;

    private static void initText() {
        if (guard != guard) {
            int i = guard;
        }
        text = decodeText(new byte[0]);
    }

    static {
        // initValues reads text, so decoding has to come first.
        initText();
        initValues();
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] src) {
        if (guard != guard) {
            int i = guard;
        }
        // The final two bytes hold the checksum, high byte first.
        int n = src.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (((src[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                    - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < n; i++) {
            // 16-bit hash of the decoded bytes, compared with the stored value.
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initValues() {
        if (guard != guard) {
            int i = guard;
        }
        String s = text;
        // Four characters per int; fewer than four left over are ignored.
        int n = s.length() / 4;
        INT_TABLE = new int[n];
        for (int i = 0; i < n; i++) {
            INT_TABLE[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    public static boolean isAllowed(String input) {
        if (guard != guard) {
            int n = guard;
        }

        // An empty word list skips the loop and gives the fallback result.
        if (KeyNormalizer.words.size() > 0) {
            // The loop starts at INT_TABLE[0], not a literal 0, so earlier words are skipped when
            // that entry is positive.
            for (int i = INT_TABLE[0]; i < KeyNormalizer.words.size(); i++) {
                String word = (String) KeyNormalizer.words.elementAt(i);

                // Only the input is lowercased, so a word containing capitals is matched
                // case-sensitively; a null input throws NullPointerException once this line runs.
                if (input.toLowerCase().indexOf(word) != INT_TABLE[1]) {
                    // Returns at the first word whose position differs, ignoring the words after
                    // it.
                    return INT_TABLE[2] != 0;
                }
            }
        }

        // Reached when the list is empty or no word's position differed from INT_TABLE[1].
        return INT_TABLE[0] != 0;
    }
}
