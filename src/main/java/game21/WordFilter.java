/*
 * Checks text against the word list that ImageCodec holds; the result constants come from keys,
 * which are decoded from text at class load.
 */
package game21;

public class WordFilter {

    private static int[] keys;
    private static String encodedText;

    static {
        // initKeys reads encodedText, so the decoding call must run first.
        initEncodedText();
        initKeys();

    }

    private static void initEncodedText() {
        final byte[] array3 = {};
        encodedText = decodeText(array3);

    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(final byte[] array) {
        // An n-byte array yields n - 2 output bytes, because the trailing pair is the checksum.
        final int length = array.length - 2;
        byte[] result = new byte[length];
        final byte[] array2 = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array2[(i * 7 + 3) & 0xF] & 0xFF)) - (array2[i & 0xF] & 0xFF));
        }
        int checkValue = 0;
        for (int i = 0; i < length; i++) {
            checkValue = (checkValue * 31 + (int) (result[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch or a failing UTF-8 conversion both leave the empty string.
        int higValue = (((int) array[length + 0] & 0xFF) << 8) | ((int) array[length + 1] & 0xFF);
        if (checkValue != higValue) {
            return "";
        }
        String encodedText = "";
        try {
            encodedText = new String(result, 0, length, "UTF-8");
        }
        catch (Exception ex) {
        }
        return encodedText;
    }

    // Packs every four chars of the decoded text into one int.
    private static void initKeys() {
        int _LEN = encodedText.length() / 4;
        keys = new int[_LEN];

        for (int j = 0, i = 0; j < _LEN; j++, i += 4) {
            keys[j] = (encodedText.charAt(i + 0) << 24)
                    | (encodedText.charAt(i + 1) << 16)
                    | (encodedText.charAt(i + 2) << 8)
                    | encodedText.charAt(i + 3);
        }

    }

    public static boolean isBlocked(String text) {

        // With an empty list the text is never read and the method returns keys[0] != 0.
        if (ImageCodec.blockedWords.size() > 0) {
            for (int i = keys[0]; i < ImageCodec.blockedWords.size(); ++i) {

                // Only the text is lowercased, again on each pass; list entries are searched as
                // stored. The first entry whose indexOf result differs from keys[1] ends the scan.
                if (text.toLowerCase().indexOf((String) ImageCodec.blockedWords.
                                               elementAt(i)) != keys[1]) {
                    return keys[2] != 0;
                }
            }
        }

        return keys[0] != 0;
    }
}
