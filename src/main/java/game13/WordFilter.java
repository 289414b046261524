/*
 * Tests a string against the words in ImageLoader.badWords and returns a result read from decoded
 * constants. The static block decodes encodedText and unpacks it into constants before any check
 * runs.
 */
package game13;

public class WordFilter {

    /**
     * Checks the string against the word list.
     */
    public static boolean containsBadWord(String s) {
        if (opaque != opaque) {
            int ck = opaque;
        }

        // With an empty list the loop is skipped and the default result, constants[0] != 0, is
        // returned.
        if (ImageLoader.badWords.size() > 0) {

            for (int i = (int) constants[0]; i < ImageLoader.badWords.size(); i++) {
                String word = (String) ImageLoader.badWords.elementAt(i);

                // Only s is lowercased, again for each word, so list entries match only if they
                // are already lowercase. A word counts as found when indexOf differs from
                // constants[1], and the first such word ends the search.
                if (s.toLowerCase().indexOf(word) != (int) constants[1]) {
                    return constants[2] != (int) 0;

                }

            }

        }

        return constants[0] != (int) 0;

    }


    private static String encodedText;

    private static int[] constants;
    private static int opaque;

    static {
        // initStrings must run first because loadConstants unpacks encodedText.
        initStrings();
        loadConstants();
    }



    private static void initStrings() {
        if (opaque != opaque) {
            int ck = opaque;
        }
        byte[] enc = new byte[]{};
        encodedText = decodeString(enc);



    }

    private static String decodeString(final byte[] input) {

        if (opaque != opaque) {
            int ck = opaque;
        }

        // The two trailing input bytes are a checksum and are excluded from the decoded length.
        final int len = input.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((int) (((int) ((int) input[i] & (int) 0xFF)
                    ^ (int) ((int) ((int) i * (int) 13) & (int) 0xFF)
                    ^ (int) ((int) key[(int) ((int) ((int) i * (int) 7) + (int) 3) & (int) 15] & (int) 0xFF))
                    - (int) ((int) key[((int) i & (int) 15)] & (int) 0xFF))
                    & (int) 0xFF);

        }

        // hash check
        int hc = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is hc * 31 + byte, kept to 16 bits; on a mismatch the result is an
            // empty string.
            hc = ((hc * (int) 31) + ((int) buf[i] & (int) 0xFF)) & (int) 0xFFFF;

        }
        if (hc == (((int) ((int) input[len] & (int) 0xFF) << (int) 8) | (int) ((int) input[len + 1] & (int) 0xFF))) {
            try {
                return new String(buf, (int) 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    private static void loadConstants() {

        if (opaque != opaque) {
            int ck = opaque;
        }

        final String vals = encodedText;
        final int[] buf = new int[(int) (vals.length() / (int) 4)];
        for (int i = 0; i < buf.length; i++) {
            // Each group of four characters becomes one int, most significant first; a shorter
            // tail is dropped.
            buf[i] = (vals.charAt((int) i * (int) 4) << (int) 24) | (vals.charAt((int) ((int) i * (int) 4) + (int) 1) << (int) 16)
                    | (vals.charAt((int) ((int) i * (int) 4) + (int) 2) << (int) 8)
                    | vals.charAt((int) ((int) i * (int) 4) + (int) 3);
        }
        constants = buf;
    }
}
