/*
 * Checks a text against the shared list Handler.blockedWords. The text is lowercased before each
 * search but the list entries are not, so an entry can only match if it is stored in lowercase.
 * Results come from the decoded constants table rather than literal booleans, so the static
 * initializer must have run.
 */
package unnamed;

public class WordFilter {
    
    private static String decodedText;
    private static int[] constants;
    private static int guardFlag;


    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        byte[] bytes = new byte[] {};
        decodedText = decodeText(bytes);
    }

    public static boolean containsBlockedWord(String text) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        // An entry whose indexOf result equals constants[1] counts as absent, and the scan moves
        // on. The first entry with any other result ends the search with constants[2] != 0. An
        // empty list, or a list with no such entry, gives constants[0] != 0.
        if (Handler.blockedWords.size() > 0) {
            for (int i = constants[0]; i < Handler.blockedWords.size(); ++i) {
                String word = (String)Handler.blockedWords.elementAt(i);
                if (text.toLowerCase().indexOf(word) == constants[1]) continue;
                return constants[2] != 0;
            }
        }
        return constants[0] != 0;
    }

    private static String decodeText(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] s = { };
        for (int i = 0; i < length; i++) {
            result[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ s[i * 7 + 3 & 15] & 255) - (s[i & 15] & 255) & 255);
        }
        int h = 0;
        for (int j = 0; j < length; j++) {
            h = h * 31 + (result[j] & 255) & 65535;
        }
        if (h != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (guardFlag != guardFlag) {
            int unused = guardFlag;
        }
        String str = decodedText;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4)
                    << 24)
                    | (str.charAt(i * 4 + 1)
                    << 16)
                    | (str.charAt(i * 4 + 2)
                    << 8)
                    | (str.charAt(i * 4 + 3));
        }
    }
}
