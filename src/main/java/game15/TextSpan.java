/*
 * Builds a text span record (position range, label, weight, rank and bullet flag) whose kind code
 * comes from a static lookup table. When the class loads, a byte blob is unscrambled and
 * checksum-verified into a string, and every four characters of that string are then packed into
 * one int table entry. The constructor maps a small selector onto one of those entries.
 */
package game15;

public final class TextSpan {
    private static int kindTable[];
    private static String encodedTable;
    private static int sentinel;
    static {
        // Must run first, because initKindTable reads encodedTable.
        initEncodedTable();
        initKindTable();
    }
    private static void initEncodedTable() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        final byte[] blob = {
        };
        encodedTable = decodeString(blob);
    }
    // Each table entry is packed from four consecutive chars of the decoded string.
    private static void initKindTable() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        final String enc = encodedTable;
        // Integer division drops any trailing chars: a 30-char string yields 7 entries.
        final int n = enc.length() / 4;
        kindTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars 'A','B','C','D' pack to 0x41424344.
            kindTable[i] = (enc.charAt(i*4) << 24)
                | (enc.charAt(i*4+1) << 16)
                | (enc.charAt(i*4+2) << 8)
                | enc.charAt(i*4+3);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded payload.
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }
        final int n = data.length - 2;
        final byte[] out = new byte[n];
        final byte[] key = {};
        // Each byte is XORed with (i*13)&0xFF, XORed with one key byte, and then has another key
        // byte subtracted. Only the low 8 bits are kept, and key positions wrap modulo 16.
        for (int i = 0; i < n; i++) {
            int ch = (data[i] & 0xFF);
            ch = ch ^ ((i * 13) & 0xFF);
            ch = ch ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            ch = ch - (key[i & 0xF] & 0xFF);
            out[i] = (byte)(ch & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < n; i++) {
            // Base-31 rolling hash over the decoded bytes, truncated to 16 bits.
            chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        final int expected = ((data[n] & 0xFF) << 8) | (data[n+1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion returns an empty string instead of
        // throwing.
        if (chk != expected) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) { return ""; }
    }
    public int kind;
    public int startIndex;
    public int endIndex;
    public String label;
    public int weight;
    public int rank;
    public boolean bulleted;
    public TextSpan(int k, int sIdx, int eIdx, String txt, int w, boolean b) {
        // Selectors 0 to 6 copy the matching table entry. Any other selector leaves kind at 0, and
        // rank is likewise left at 0.
        switch (k) {
            case 0: kind = kindTable[0]; break;
            case 1: kind = kindTable[1]; break;
            case 2: kind = kindTable[2]; break;
            case 3: kind = kindTable[3]; break;
            case 4: kind = kindTable[4]; break;
            case 5: kind = kindTable[5]; break;
            case 6: kind = kindTable[6]; break;
            default: break;
        }
        startIndex = sIdx;
        endIndex = eIdx;
        label = txt;
        weight = w;
        bulleted = b;
    }
}
