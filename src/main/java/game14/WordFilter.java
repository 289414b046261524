/*
 * Checks a name against the word list in ImageDecoder.blockedWords. isAllowed lower-cases the name
 * and returns lookupTable[2] != 0 at the first listed word found in it, and otherwise returns
 * lookupTable[0] != 0. The table is parsed once, in the static initializer, from a checksummed
 * byte string.
 */
package game14;

public class WordFilter {
    private static int[] lookupTable;
    private static int guardValue;
    private static String encodedSource;

    static {
        initStrings();
        initTable();
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        encodedSource = decodeText(new byte[]{});
    }

    private static String decodeText(byte[] _d) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        int _n = _d.length - 2;
        byte[] _a = new byte[_n];
        byte[] _k = {};
        for (int _i = 0; _i < _n; _i++) {
            _a[_i] = (byte) (((_d[_i] & 0xFF) ^ (_i * 13 & 0xFF)
                ^ (_k[_i * 7 + 3 & 0xF] & 0xFF)) - (_k[_i & 0xF] & 0xFF) & 0xFF);
        }
        int _cs = 0;
        for (int _j = 0; _j < _n; _j++) {
            _cs = (_cs * 31 + (_a[_j] & 0xFF)) & 0xFFFF;
        }
        if (_cs != (((_d[_n] & 0xFF) << 8) | (_d[_n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(_a, 0, _n, "UTF-8");
        } catch (Exception _ex) {
            return "";
        }
    }

    private static void initTable() {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        String _s = encodedSource;
        int _len = _s.length() / 4;
        lookupTable = new int[_len];
        for (int _i = 0; _i < _len; _i++) {
            lookupTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16)
                | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

    public static boolean isAllowed(String namel) {
        if (guardValue != guardValue) {
            int _guardTemp = guardValue;
        }
        // An empty list skips the loop; with a non-empty list, a null name throws
        // NullPointerException at toLowerCase.
        if (ImageDecoder.blockedWords.size() > 0) {
            for (int _k = lookupTable[0]; _k < ImageDecoder.blockedWords.size(); _k++) {
                String sv = (String) ImageDecoder.blockedWords.elementAt(_k);
                // Only the name is lower-cased, so a listed word containing uppercase letters
                // never matches.
                namel = namel.toLowerCase();
                // Any index other than lookupTable[1] counts as a hit, ending the scan at the
                // first listed word found.
                if (namel.indexOf(sv) != lookupTable[1]) {
                    return lookupTable[2] != 0;
                }
            }
        }
        return lookupTable[0] != 0;
    }
}
