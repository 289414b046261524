/*
 * WordFilter checks whether text contains any word from BlockList.words. isBlocked lowercases the
 * text and searches for each list word in turn, returning at the first hit. The true and false
 * results, and the value that counts as no match, all come from intTable, which is built in the
 * static block from one decoded string.
 */
package game6;

public class WordFilter {

    private static String emptyString;

    private static int[] intTable;

    /**
     * The text is lowercased again for every word, and a null text throws only when the list is
     * not empty.
     */
    public static boolean isBlocked(String text) {
        // An empty list skips the loop and returns the default at the end.
        if (BlockList.words.size() > 0) {
            for (int i = intTable[0]; i < BlockList.words.size(); i++) {
                String word = (String)BlockList.words.elementAt(i);
                // Any indexOf result that differs from intTable[1] counts as a match. List words
                // are compared as stored, so only lowercase entries can match.
                if (text.toLowerCase().indexOf(word) != intTable[1]) {
                    return intTable[2] != 0;
                }
            }

        }
        return intTable[0] != 0;
    }

    private static void initEmptyString() {
        // This string is read only as the source for intTable.
        emptyString = decodeString(new byte[] {});
    }

    private static int guard;

    static {
        initEmptyString();
        initIntTable();
    }

    // Reverses the string encoding and verifies the trailing 16-bit checksum.
    private static String decodeString(byte[] _in) {
        int _n = _in.length - 2;
        byte[] _dec = new byte[_n];
        byte[] _scr = {};
        for (int _i = 0; _i < _n; _i++) {
            _dec[_i] = (byte)(((_in[_i] & 0xFF) ^ ((_i * 13) & 0xFF) ^ (_scr[(_i * 7 + 3) & 0xF] & 0xFF)) - (_scr[_i & 0xF] & 0xFF));
        }
        int _chk = 0;
        for (int _i = 0; _i < _n; _i++) {
            _chk = (_chk * 31 + (_dec[_i] & 0xFF)) & 0xFFFF;
        }
        int _chkExp = ((_in[_n] & 0xFF) << 8) | (_in[_n + 1] & 0xFF);
        if (_chk != _chkExp) {
            return "";
        }
        try {
            return new String(_dec, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }

    // Packs each group of four chars into one int.
    private static void initIntTable() {
        // Ignores chars past the last full group of four.
        String _s = emptyString;
        int _n = _s.length() / 4;
        WordFilter.intTable = new int[_n];
        for (int _i = 0; _i < _n; _i++) {
            WordFilter.intTable[_i] = (_s.charAt(_i * 4) << 24) | (_s.charAt(_i * 4 + 1) << 16) | (_s.charAt(_i * 4 + 2) << 8) | _s.charAt(_i * 4 + 3);
        }
    }

}
