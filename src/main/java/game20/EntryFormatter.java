/*
 * Turns a newline-separated block of comma-separated records into readable text stored in result.
 * A static initializer decodes a string pool and packs it into table. parseLines then uses table's
 * entries as the start line, the column positions, the type codes and the label indexes, so both
 * static steps must finish before any parse. Each accepted input line becomes one output line
 * ending in a newline.
 */
package game20;

public final class EntryFormatter {
    public int rank;
    public int level;
    public int count;
    public int timeLimit;
    public int rowIndex;
    public String prefix = "";
    public String quality = "";
    public int pageIndex;
    public int offset;
    public int dropChance;
    public String result = "";
    public String suffix = "";
    public int dropDelay;
    public int maxHp;
    public Message[] entries;
    /**
     * table holds the packed ints that parseLines reads as start line, column indexes, type codes
     * and StringTable.labels indexes.
     */
    private static int sentinel, table[];
    private static String strPool;

    static {
        // initStrings runs first because initTable reads strPool and would otherwise see null.
        initStrings();
        initTable();
    }

    public EntryFormatter() {
        new GuardedVector();
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int copy = sentinel; }
        strPool = decode(new byte[]{});
    }

    // Packs each group of four characters of the pool into one int.
    private static void initTable() {
        if (sentinel != sentinel) { int copy = sentinel; }
        String s = strPool;
        // Integer division drops trailing characters: a 10-character pool gives two entries and
        // ignores the last two characters.
        int n = s.length() / 4;
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            t[i] = (int)s.charAt(i*4)<<24 | (int)s.charAt(i*4+1)<<16 | (int)s.charAt(i*4+2)<<8 | (int)s.charAt(i*4+3);
        }
        table = t;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] d) {
        if (sentinel != sentinel) { int copy = sentinel; }
        // The final two bytes are the big-endian checksum, so n counts only payload bytes.
        int n = d.length - 2;
        byte[] raw = new byte[n];
        byte[] k = new byte[]{};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then has
            // the key byte at i&0xF subtracted. Both key indexes wrap within 0..15; for example,
            // i=2 uses key bytes 1 and 2.
            raw[i] = (byte)(((d[i]&0xFF) ^ ((i*13)&0xFF) ^ ((k[(i*7+3)&0xF])&0xFF)) - (k[i&0xF]&0xFF));
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            // This is a 16-bit rolling hash over the output bytes: payload bytes 1 and 2 give 1
            // and then 1*31+2 = 33.
            h = (h*31 + (raw[i]&0xFF)) & 0xFFFF;
        }
        int e = ((d[n]&0xFF)<<8)|(d[n+1]&0xFF);
        if (h != e) return "";
        try { return new String(raw, 0, n, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }
    public String origin = "";

    public final void parseLines(String s) {
        if (sentinel != sentinel) { int copy = sentinel; }
        String[] lines = Util2.split(s, "\n");
        // result is cleared on each call, so output from an earlier call is never kept.
        result = "";
        // If a failure escapes the per-line handler, for example while reading table itself, the
        // outer catch ends parsing quietly and keeps whatever result has gathered so far.
        try {
            // Lines before the index held in table[0] are skipped.
            for (int n = table[0]; n < lines.length; n++) {
                String line = lines[n].trim();
                // Lines that are blank after trimming produce no output.
                if (!line.equals("")) {
                    // Failures inside this block, such as too few columns or a non-numeric type,
                    // drop only this line, and the loop goes on with the next one.
                    try{
                        String[] parts = Util2.split(line, ",");
                        String msg = parts[table[0]];
                        int type = Integer.parseInt(parts[table[1]]);
                        // The type read from the column at table[1] picks a label. Type 0 is
                        // compared as a literal and the others against table values. A type
                        // matching none leaves msg unchanged, and it is still appended. The
                        // branches for 0 and table[4] add no space before the label.
                        if (type == 0) {
                            msg += StringTable.labels[table[1]] + " " + Util2.formatNumber(parts[table[2]]) + " " + StringTable.labels[table[0]] + " " + parts[table[3]];
                        } else if (type == table[1]) {
                            msg += " " + StringTable.labels[table[2]] + " " + Util2.formatNumber(parts[table[2]]) + " " + StringTable.labels[table[0]] + " " + parts[table[3]];
                        } else if (type == table[2]) {
                            msg += " " + StringTable.labels[table[3]] + " " + Util2.formatNumber(parts[table[2]]) + " " + StringTable.labels[table[0]] + " " + parts[table[3]];
                        } else if (type == table[3]) {
                            msg += " " + StringTable.labels[table[4]] + " " + Util2.formatNumber(parts[table[2]]) + " " + StringTable.labels[table[0]] + " " + parts[table[3]];
                        } else if (type == table[4]) {
                            msg += StringTable.labels[table[5]] + " " + Util2.formatNumber(parts[table[2]]) + " " + StringTable.labels[table[0]] + " " + parts[table[3]];
                        } else if (type == table[5]) {
                            msg += " " + StringTable.labels[table[6]] + " " + Util2.formatNumber(parts[table[2]]) + " " + StringTable.labels[table[0]] + " " + parts[table[3]];
                        }
                        result += msg + "\n";
                    } catch (Exception e){}
                }
            }
        } catch (Exception ex) {}
    }
}
