/*
 * Builds a table of ints when the class loads, from an encoded byte payload that carries a
 * checksum, and uses that table to set the kind of each segment built. The static block must run
 * initStrings before initIntTable, since the table is read from the string that initStrings
 * stores. Instances are plain mutable records of size, text, count and a flag.
 */
package game21;

public final class Segment {
    private static String decodedString;
    private static int[] decodedTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        decodedString = decodeString(new byte[] {});
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        final String s = decodedString;
        // Each entry takes four chars, so any trailing one to three chars are dropped.
        final int n = s.length() / 4;
        decodedTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars are packed big-endian: chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
            decodedTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                    | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    /**
     * Декодирует строку.
     * @param enc байты в формате: [payload][checksum Hi][checksum Lo]
     * @return декодированная строка или "", если контрольная сумма
     *         не совпадает
     */
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        final int len = enc.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            // The mask for each byte mixes a position term with a key byte picked by a second
            // index, which the mask keeps within 0 to 15.
            final int k = ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            final int un = (enc[i] & 0xFF) ^ k;
            final int kv = key[i & 0x0F] & 0xFF;
            // Once the mask is removed, subtracting the key byte modulo 256 gives the output byte.
            out[i] = (byte) ((un - kv) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // The rolling hash is kept to 16 bits: bytes 1, 2 give 1*31 + 2 = 33.
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes hold the expected sum, high byte first.
        final int want = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (sum != want) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public int kind, width, height;
    public String text;
    public int count;
    public boolean flagged;
    public int offset;

    public Segment(int kindKey, int w, int h, String t, int c, boolean f) {
        // Keys 0 to 6 pick a table entry; any other key leaves kind at its default of 0.
        switch (kindKey) {
            case 0: this.kind = decodedTable[0]; break;
            case 1: this.kind = decodedTable[1]; break;
            case 2: this.kind = decodedTable[2]; break;
            case 3: this.kind = decodedTable[3]; break;
            case 4: this.kind = decodedTable[4]; break;
            case 5: this.kind = decodedTable[5]; break;
            case 6: this.kind = decodedTable[6]; break;
            default: break;
        }
        // offset is not assigned here, so it starts at 0.
        this.width = w;
        this.height = h;
        this.text = t;
        this.count = c;
        this.flagged = f;
    }
}
