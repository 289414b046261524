/*
 * Tests text against the blocked words in Codec.blockedWords, using a constants table unpacked at
 * class load. containsBlockedWord lowercases the text and checks each entry as a substring,
 * returning on the first match.
 */
package game17;

public class WordFilter {
    private static int[] constants;

    private static String packed;

    private static int guard;

    static {
        // initStrings must run before initConstants, because it sets packed, which initConstants
        // splits into ints.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (guard != 0) return;
        byte[] encData = { };
        packed = decode(encData);
    }

    private static String decode(byte[] c) {
        if (guard != 0) return null;
        byte[] st = { };
        int len = c.length - 2;
        byte[] d = new byte[len];
        int ofs = 0, chk = 0;
        for (int i = 0; i < len; i++) {
            int v = (c[i] & 0xFF) ^ ((i * 0xD) & 0xFF) ^ (st[(ofs + i * 7 + 3) & 0xF] & 0xFF);
            d[i] = (byte) (v - (st[(ofs + i) & 0xF] & 0xFF));
            chk = (chk * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        // The stored two-byte checksum must equal the rolling hash, or an empty string is
        // returned.
        if (chk != ((c[len] & 0xFF) << 8 | (c[len + 1] & 0xFF))) return "";
        try { return new String(d, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initConstants() {
        if (guard != 0) return;
        String s = packed;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    public static boolean containsBlockedWord(String text) {
            if (guard != 0) return false;
        // With an empty list the loop is skipped and the result comes from constants[0].
        if (Codec.blockedWords.size() > 0) {
            for (int i = constants[0]; i < Codec.blockedWords.size(); i++) {
                String badWord = (String) Codec.blockedWords.elementAt(i);
                // Plain substring search, so a blocked word counts even when it sits inside a
                // longer word.
                int idx = text.toLowerCase().indexOf(badWord);//Bad word index
                // Returns on the first word whose index differs from constants[1], with the result
                // taken from whether constants[2] is nonzero.
                if (idx != constants[1]) return constants[2] != 0;
            }
        }
        return constants[0] != 0;
    }

}
