/*
 * Builds a fixed integer table and a per-row value array once, at class load, from numbers packed
 * into a decoded text. The static block decodes the embedded bytes into paramText, packs them into
 * params, and copies the first eight into public fields. It then fills table with four-column rows
 * and rowValues with one entry per row, using params both as indices and as stored values. Nothing
 * here changes the arrays after class load.
 */
package game19;

public final class LookupTable {

    public static final int[][] table;
    public static final int[] rowValues;
    private static int opaqueGuard2;

    public static int _rc;
    public static int _sc;
    public static int _si;
    public static int _ei;
    public static int _li;
    public static int _oi;
    public static int _pi;
    public static int _zi;
    private static String paramText;
    private static int[] params;

    static {
        // The order is fixed: initEncodedTable sets paramText, initParams reads it, and everything
        // below reads params.
        initEncodedTable();
        initParams();
        // These public aliases expose params[0..7]. _rc equals both table.length and
        // rowValues.length, and _pi and _zi are also used below as indices.
        _rc = params[0]; _sc = params[1]; _si = params[2]; _ei = params[3]; _li = params[4]; _oi = params[5]; _pi = params[6]; _zi = params[7];
        int[] row;
        // Only row indices given a new array below are filled, and any other index stays null. If
        // two params values coincide, the later assignment replaces the earlier row.
        table = new int[params[0]][];
        // This row and the one at params[11] are all zeros of length params[9], the same length as
        // every other row.
        table[params[8]] = new int[params[9]];
        // Every row has params[9] slots, but only the columns at params[8], params[10], params[11]
        // and params[6] are set. This row maps all four of those columns to its own index,
        // params[10].
        row = new int[params[9]]; row[params[8]] = params[10]; row[params[10]] = params[10]; row[params[11]] = params[10]; row[params[6]] = params[10]; table[params[10]] = row;
        table[params[11]] = new int[params[9]];
        // The row variable is reassigned to a new array each time, so no two table entries share
        // storage.
        row = new int[params[9]]; row[params[8]] = params[11]; row[params[10]] = params[11]; row[params[11]] = params[11]; row[params[6]] = params[11]; table[params[6]] = row;
        row = new int[params[9]]; row[params[8]] = params[6]; row[params[10]] = params[6]; row[params[11]] = params[6]; row[params[6]] = params[6]; table[params[9]] = row;
        // Unlike the uniform rows above, this row stores params[9] in two columns and params[13]
        // in the other two.
        row = new int[params[9]]; row[params[8]] = params[9]; row[params[10]] = params[13]; row[params[11]] = params[13]; row[params[6]] = params[9]; table[params[12]] = row;
        row = new int[params[9]]; row[params[8]] = params[12]; row[params[10]] = params[12]; row[params[11]] = params[12]; row[params[6]] = params[13]; table[params[7]] = row;
        row = new int[params[9]]; row[params[8]] = params[7]; row[params[10]] = params[7]; row[params[11]] = params[7]; row[params[6]] = params[12]; table[params[14]] = row;
        row = new int[params[9]]; row[params[8]] = params[14]; row[params[10]] = params[14]; row[params[11]] = params[13]; row[params[6]] = params[13]; table[params[15]] = row;
        row = new int[params[9]]; row[params[8]] = params[15]; row[params[10]] = params[15]; row[params[11]] = params[15]; row[params[6]] = params[14]; table[params[16]] = row;
        row = new int[params[9]]; row[params[8]] = params[16]; row[params[10]] = params[13]; row[params[11]] = params[13]; row[params[6]] = params[15]; table[params[17]] = row;
        row = new int[params[9]]; row[params[8]] = params[17]; row[params[10]] = params[13]; row[params[11]] = params[13]; row[params[6]] = params[16]; table[params[18]] = row;
        row = new int[params[9]]; row[params[8]] = params[18]; row[params[10]] = params[13]; row[params[11]] = params[13]; row[params[6]] = params[13]; table[params[19]] = row;
        row = new int[params[9]]; row[params[8]] = params[20]; row[params[10]] = params[20]; row[params[11]] = params[13]; row[params[6]] = params[13]; table[params[20]] = row;
        row = new int[params[9]]; row[params[8]] = params[21]; row[params[10]] = params[21]; row[params[11]] = params[21]; row[params[6]] = params[13]; table[params[21]] = row;
        row = new int[params[9]]; row[params[8]] = params[22]; row[params[10]] = params[22]; row[params[11]] = params[13]; row[params[6]] = params[13]; table[params[22]] = row;
        row = new int[params[9]]; row[params[8]] = params[23]; row[params[10]] = params[23]; row[params[11]] = params[23]; row[params[6]] = params[13]; table[params[23]] = row;
        // rowValues gets an entry at exactly the indices that were given rows in table. Several of
        // them share a value: params[6] and params[9] both get params[27]; params[12], params[17]
        // and params[20] get params[8]; params[18] and params[19] get params[32]. The code reads
        // params up to index 35, so the decoded text must yield at least 36 ints, which is 144
        // chars.
        rowValues = new int[params[0]]; rowValues[params[8]] = params[24]; rowValues[params[10]] = params[25]; rowValues[params[11]] = params[26]; rowValues[params[6]] = params[27]; rowValues[params[9]] = params[27]; rowValues[params[12]] = params[8]; rowValues[params[7]] = params[28]; rowValues[params[14]] = params[29]; rowValues[params[15]] = params[30]; rowValues[params[16]] = params[31]; rowValues[params[17]] = params[8]; rowValues[params[18]] = params[32]; rowValues[params[19]] = params[32]; rowValues[params[20]] = params[8]; rowValues[params[21]] = params[33]; rowValues[params[22]] = params[34]; rowValues[params[23]] = params[35];

    }

    // Packs every four chars of the decoded text into one int.
    private static void initParams() {
        if (opaqueGuard2 != opaqueGuard2) { int guard = opaqueGuard2; }
        String s = paramText;
        // Characters left over after the last full group of four are ignored.
        int n = s.length() / 4;
        params = new int[n];
        for (int _i = 0; _i < n; _i++) {
            params[_i] = (s.charAt(_i*4)<<24) | (s.charAt(_i*4+1)<<16) | (s.charAt(_i*4+2)<<8) | s.charAt(_i*4+3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] _b) {
        if (opaqueGuard2 != opaqueGuard2) { int guard = opaqueGuard2; }
        int n = _b.length - 2;
        byte[] a = new byte[n]; byte[] _key = new byte[]{};
        for (int i = 0; i < n; i++) {
            // Subtraction binds tighter than the mask, so (x - key) & 0xFF wraps negative results
            // into 0..255 before the cast to byte.
            a[i] = (byte)(((_b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (_key[(i * 7 + 3) & 15] & 0xFF)) - (_key[i & 15] & 0xFF) & 0xFF);
        }
        int _cs = 0;
        // The hash is masked to 16 bits at every step, so it always fits the two-byte trailer
        // compared below.
        for (int ci = 0; ci < n; ci++) { _cs = _cs * 31 + (a[ci] & 0xFF) & 0xFFFF; }
        int _ez = ((_b[n] & 0xFF) << 8) | (_b[n + 1] & 0xFF);
        // A mismatch or a failed UTF-8 conversion both yield an empty string, so initParams would
        // then produce an empty params.
        if (_cs != _ez) return "";
        try {
            return new String(a, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedTable() {
        if (opaqueGuard2 != opaqueGuard2) { int guard = opaqueGuard2; }

        // The final two bytes of this array are the checksum trailer that decodeString reads, and
        // the bytes before them are the encoded text.
        byte[] _e = new byte[]{116,-114,-71,32,-34,96,51,-39,-125,-57,16,110,-14,-10,-75,-16,-92,94,73,-51,-18,48,99,-43,-45,-9,-64,-45,2,38,-123,-69,-44,46,25,-47,62,-64,-109,105,-29,-89,-80,-91,82,22,85,79,4,-2,41,-116,-115,83,6,-98,116,16,47,-73,98,70,37,26,52,-50,-7,121,-98,-96,-13,4,67,7,80,60,-78,-74,-11,38,100,-98,-119,53,-82,112,35,-16,-109,55,0,104,-62,-26,-59,-14,-108,110,89,1,-2,-75,-107,67,-28,81,-16,94,80,86,80,-7,-60,14,-103,-47,14,-77,70,26,-76,42,-96,116,-126,73,-115,30,44,14,-45,-13,-85,39,9,77,56,95,-104,-122,49,53,-9,18,-26,-102,-55,114,-84,92,37,-45,83,-67,-62,-108,-49,-90,91,49,94,-82,87,-69,124,-60,-22,102};
        // paramText must be set here before initParams runs, because initParams reads it to build
        // params.
        paramText = decodeString(_e);
    }

}
