/*
 * Carries report text and assorted public counters; formatLines turns newline-separated records of
 * comma-separated fields into readable lines in report. Each non-blank line is split on commas,
 * and a numeric type field picks one of six entries from StringTable2.labels. That label is joined
 * with a money-formatted amount, a second fixed label and a further field. All part indexes and
 * type values come from codeTable, built once by the static initialiser, so formatLines depends on
 * it being filled.
 */
package game17;

public final class ReportFormatter {
    private static int guardSeed;
    private static String encodedTable;
    private static int[] codeTable;
    public String title;
    public int offset;
    public String report;
    public String note = "";
    public int dropChance;
    public int quality;
    public int count;
    public int level;
    public int rank;
    public String prefix;
    public String suffix;
    public int pageIndex;
    public int kills;
    public Pet2[] items;
    public int lineCount;
    public int dropCountMax;

    static {
        initStrings();
        buildCodeTable();
    }

    public ReportFormatter() {
        // String fields start empty rather than null, so code that appends to them does not start
        // from null; note gets its empty value at its declaration.
        this.prefix = "";
        this.suffix = "";
        this.report = "";
        this.title = "";
        new SyncVector();
    }

    private static void initStrings() {
        if (ReportFormatter.guardSeed != ReportFormatter.guardSeed) {
            ReportFormatter.guardSeed = ReportFormatter.guardSeed;
        }
        ReportFormatter.encodedTable = decode(new byte[]{});
    }

    /** Packs every four characters of the decoded table into one int. */
    private static void buildCodeTable() {
        if (ReportFormatter.guardSeed != ReportFormatter.guardSeed) {
            ReportFormatter.guardSeed = ReportFormatter.guardSeed;
        }
        final String table = ReportFormatter.encodedTable;
        final int size = table.length() / 4;
        ReportFormatter.codeTable = new int[size];
        for (int i = 0; i < size; ++i) {
            ReportFormatter.codeTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16
                    | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }

    /** Decodes an obfuscated UTF-8 string; returns "" when the checksum does not match. */
    private static String decode(final byte[] data) {
        if (ReportFormatter.guardSeed != ReportFormatter.guardSeed) {
            ReportFormatter.guardSeed = ReportFormatter.guardSeed;
        }
        final int length = data.length - 2;
        final byte[] out = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public final void formatLines(String input) {
        if (ReportFormatter.guardSeed != ReportFormatter.guardSeed) {
            ReportFormatter.guardSeed = ReportFormatter.guardSeed;
        }
        final String[] lines = GameUtil.split(input, "\n");
        // Each call replaces the previous report instead of adding to it.
        this.report = "";
        try {
            // The loop starts at the line given by codeTable[0], so lines before that index are
            // not formatted.
            for (int i = codeTable[0]; i < lines.length; ++i) {
                final String line = lines[i].trim();
                // Lines that are empty after trimming are skipped and produce no output.
                if (!line.equals("")) {
                    try {
                        final String[] parts = GameUtil.split(line, ",");
                        String s = parts[codeTable[0]];
                        // A non-numeric type field throws NumberFormatException, and the inner
                        // catch drops just that line.
                        final int type = Integer.parseInt(parts[codeTable[1]]);
                        // The branches for type 0 and for codeTable[4] append the label with no
                        // leading space, while the other four insert one.
                        if (type == 0) {
                            // parts[codeTable[2]] goes through GameUtil.formatMoney and
                            // parts[codeTable[3]] is appended as it is, so a record with too few
                            // fields throws and is skipped whole.
                            s = s + StringTable2.labels[codeTable[1]] + " " + GameUtil.formatMoney(parts[codeTable[2]]) + " " + StringTable2.labels[codeTable[0]] + " " + parts[codeTable[3]];
                        } else if (type == codeTable[1]) {
                            s = s + " " + StringTable2.labels[codeTable[2]] + " " + GameUtil.formatMoney(parts[codeTable[2]]) + " " + StringTable2.labels[codeTable[0]] + " " + parts[codeTable[3]];
                        } else if (type == codeTable[2]) {
                            s = s + " " + StringTable2.labels[codeTable[3]] + " " + GameUtil.formatMoney(parts[codeTable[2]]) + " " + StringTable2.labels[codeTable[0]] + " " + parts[codeTable[3]];
                        } else if (type == codeTable[3]) {
                            s = s + " " + StringTable2.labels[codeTable[4]] + " " + GameUtil.formatMoney(parts[codeTable[2]]) + " " + StringTable2.labels[codeTable[0]] + " " + parts[codeTable[3]];
                        } else if (type == codeTable[4]) {
                            s = s + StringTable2.labels[codeTable[5]] + " " + GameUtil.formatMoney(parts[codeTable[2]]) + " " + StringTable2.labels[codeTable[0]] + " " + parts[codeTable[3]];
                        } else if (type == codeTable[5]) {
                            s = s + " " + StringTable2.labels[codeTable[6]] + " " + GameUtil.formatMoney(parts[codeTable[2]]) + " " + StringTable2.labels[codeTable[0]] + " " + parts[codeTable[3]];
                        }
                        // A type matching no branch still yields a line holding just the first
                        // field; because the append comes last, a line that fails earlier adds
                        // nothing.
                        this.report += s + "\n";
                    }
                    catch (Exception ignored) {}
                }
            }
        }
        catch (Exception ex) {}
    }
}
