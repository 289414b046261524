/*
 * Turns comma-separated report rows into readable text in reportText. buildReport splits the input
 * on newlines and skips blank rows. For each remaining row it reads a type code and appends a
 * phrase from StringTable.reportTerms, a number formatted by GameUtil.formatNumber and another
 * field. Field positions, term indices and type codes all come from keyTable, so the static block
 * must decode encodedEmpty before initKeyTable splits it into ints.
 */
package game18;

public final class ReportBuilder {
    private static int[] keyTable;
    private static String encodedEmpty = "";

    private static int opaqueSeed;

    static {
        initEncoded();
        initKeyTable();
    }

    private static void initEncoded() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedEmpty = decodeString(new byte[]{});
    }

    private static void initKeyTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String key = encodedEmpty;
        // Every four chars form one int
        int c = key.length() / 4;
        keyTable = new int[c];
        for (int i = 0; i < c; i++) {
            // Four chars become one int, big-endian: chars 0,0,0,5 give 5; chars past the last
            // multiple of four are dropped.
            keyTable[i] = (key.charAt(i * 4) << 24)
                | (key.charAt(i * 4 + 1) << 16)
                | (key.charAt(i * 4 + 2) << 8)
                | (key.charAt(i * 4 + 3));
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with (i*13)&255 and a key byte, then has another key byte subtracted
            // modulo 256.
            int t = (data[i] & 255)
                ^ ((i * 13) & 255)
                ^ (key[(i * 7 + 3) & 15] & 255);
            t = (t - (key[i & 15] & 255)) & 255;
            out[i] = (byte) t;
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // 16-bit rolling hash: decoded bytes 1, 2 give 1*31+2 = 33, which is compared with the
            // last two input bytes read big-endian.
            chk = (chk * 31 + (out[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public int lineIndex;
    public int lineWidth;

    public int pageNo;

    public String prefix = "";
    public String titleText = "";
    public String subtitle = "";

    /**
     * Output of the latest buildReport call: one line per accepted row, each ending in a newline.
     */
    public String reportText = "";
    public int quantity;
    public int rowCount;
    public int rowSpan;

    public String footerText = "";
    public int levelNo;
    public int code;
    public int dirtyCount;

    public int outputMode;
    public Creature[] items;

    public ReportBuilder() {
        new SynchronizedVector();
    }

    public final void buildReport(String data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String[] rows = GameUtil.split(data, "\n");
        // Cleared first, so each call replaces the previous report instead of adding to it.
        reportText = "";
        try {
            // Rows are read from index keyTable[0] onward; an exception outside the per-row
            // handler ends the build but keeps the lines already added.
            for (int i = keyTable[0]; i < rows.length; i++) {
                // Rows are trimmed, so " x,2 " is parsed as "x,2" and a row of only spaces is
                // skipped.
                String row = rows[i].trim();
                if (!row.equals("")) {
                    // A row with too few fields or a non-numeric type throws inside this block and
                    // is dropped alone; later rows still run.
                    try {

                        String[] fields = GameUtil.split(row, ",");

                        // The field at keyTable[0] opens the entry; the field at keyTable[1] picks
                        // which phrase follows.
                        String entry = fields[keyTable[0]];
                        int type = Integer.parseInt(fields[keyTable[1]]);
                        // Each branch appends the same shape: a term, the amount from field
                        // keyTable[2], term keyTable[0], then field keyTable[3]; only the first
                        // term's index differs.
                        if (type == 0) {
                            // This branch and the keyTable[4] branch attach their term with no
                            // leading space; the others add one.
                            entry += StringTable.reportTerms[keyTable[1]]
                                + " " + GameUtil.formatNumber(fields[keyTable[2]])
                                + " " + StringTable.reportTerms[keyTable[0]]
                                + " " + fields[keyTable[3]];
                        } else if (type == keyTable[1]) {
                            entry += " " + StringTable.reportTerms[keyTable[2]]
                                + " " + GameUtil.formatNumber(fields[keyTable[2]])
                                + " " + StringTable.reportTerms[keyTable[0]]
                                + " " + fields[keyTable[3]];
                        } else if (type == keyTable[2]) {
                            entry += " " + StringTable.reportTerms[keyTable[3]]
                                + " " + GameUtil.formatNumber(fields[keyTable[2]])
                                + " " + StringTable.reportTerms[keyTable[0]]
                                + " " + fields[keyTable[3]];
                        } else if (type == keyTable[3]) {
                            entry += " " + StringTable.reportTerms[keyTable[4]]
                                + " " + GameUtil.formatNumber(fields[keyTable[2]])
                                + " " + StringTable.reportTerms[keyTable[0]]
                                + " " + fields[keyTable[3]];
                        } else if (type == keyTable[4]) {
                            entry += StringTable.reportTerms[keyTable[5]]
                                + " " + GameUtil.formatNumber(fields[keyTable[2]])
                                + " " + StringTable.reportTerms[keyTable[0]]
                                + " " + fields[keyTable[3]];
                        } else if (type == keyTable[5]) {
                            entry += " " + StringTable.reportTerms[keyTable[6]]
                                + " " + GameUtil.formatNumber(fields[keyTable[2]])
                                + " " + StringTable.reportTerms[keyTable[0]]
                                + " " + fields[keyTable[3]];
                        }
                        // A type matching no branch still adds a line holding only the opening
                        // field.
                        reportText = reportText + entry + "\n";
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
