/*
 * Turns newline-separated, comma-separated records into one display text held in resultText, and
 * also carries public record fields. parseRecords splits the input into lines and skips blank
 * ones. From each remaining line it reads a leading text, a numeric type and two more fields, then
 * appends a line built with StringTable.labels and GameUtil.formatNumber. The starting line, field
 * positions, type codes and label indexes all come from indexTable. The static initializer builds
 * indexTable once from encodedTable, so initEncodedTable must run before initIndexTable.
 */
package game7;

public final class RecordTextParser {
    public String title;
    public String description;
    public String resultText;
    public int fromLevel;
    public int flagsA;
    public int flagsB;
    public int color;
    public String subtitle;
    public String label;
    public Task[] blocks;
    public int index;
    public int pendingCount;
    public int tickCount;
    public int maxHp;
    public int startTime;
    public int lastBlockIndex;
    private static int opaqueSeed;
    private static int[] indexTable;
    private static String encodedTable;

    /**
     * All five String fields start as empty strings rather than null, while blocks stays null
     * here.
     */
    public RecordTextParser() {
        this.label = "";
        this.title = "";
        this.description = "";
        this.resultText = "";
        this.subtitle = "";
        new SyncVector();
    }

    /**
     * The last two bytes of b are a big-endian 16-bit checksum over the decoded payload. A
     * mismatch or a UTF-8 failure yields an empty string.
     */
    private static String decodeString(byte[] b) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final int length = b.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((((b[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((b[length] & 0xFF) << 8) | (b[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static {
        initEncodedTable();
        initIndexTable();
    }

    private static void initEncodedTable() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        // initIndexTable reads encodedTable, so it has to be set before that step runs.
        encodedTable = decodeString(new byte[0]);
    }

    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        String encodedTable = RecordTextParser.encodedTable;
        // Four chars are packed big-endian into each int, and any trailing chars short of four are
        // dropped.
        int[] indexTable = new int[encodedTable.length() / 4];
        for (int i = 0; i < indexTable.length; ++i) {
            indexTable[i] = (encodedTable.charAt(i * 4) << 24) | (encodedTable.charAt(i * 4 + 1) << 16) | (encodedTable.charAt(i * 4 + 2) << 8) | encodedTable.charAt(i * 4 + 3);
        }
        RecordTextParser.indexTable = indexTable;
    }

    /**
     * resultText is reset at the start, so each call replaces earlier output rather than adding to
     * it.
     */
    public final void parseRecords(String s) {
        if (opaqueSeed != opaqueSeed) {
            int n = opaqueSeed;
        }
        String[] lines = GameUtil.split(s, "\n");
        this.resultText = "";
        // Anything thrown outside the per-line handling stops parsing, but lines already appended
        // stay in resultText.
        try {
            // Parsing starts at line indexTable[0], so any lines before that index are skipped.
            for (int i = RecordTextParser.indexTable[0]; i < lines.length; ++i) {
                String line = lines[i].trim();
                // Lines that are empty after trimming produce no output line.
                if (!line.equals("")) {
                    // A line with too few fields or a non-numeric type throws inside this try and
                    // is dropped, while later lines still parse.
                    try {
                        // parts[indexTable[0]] is the leading text and parts[indexTable[1]] the
                        // type code. parts[indexTable[2]] goes through GameUtil.formatNumber, and
                        // parts[indexTable[3]] is appended as is.
                        String[] parts = GameUtil.split(line, ",");
                        String s2 = parts[RecordTextParser.indexTable[0]];
                        final int type = Integer.parseInt(parts[RecordTextParser.indexTable[1]]);
                        // The branches differ only in which label follows the leading text. Type 0
                        // and the type at indexTable[4] attach the label with no space, while the
                        // others insert one. A type matching no branch leaves just the leading
                        // text, for example "abc" becomes "abc\n".
                        if (type == 0) {
                            s2 = s2 + StringTable.labels[RecordTextParser.indexTable[1]] + " " + GameUtil.formatNumber(parts[RecordTextParser.indexTable[2]]) + " " + StringTable.labels[RecordTextParser.indexTable[0]] + " " + parts[RecordTextParser.indexTable[3]];
                        } else if (type == RecordTextParser.indexTable[1]) {
                            s2 = s2 + " " + StringTable.labels[RecordTextParser.indexTable[2]] + " " + GameUtil.formatNumber(parts[RecordTextParser.indexTable[2]]) + " " + StringTable.labels[RecordTextParser.indexTable[0]] + " " + parts[RecordTextParser.indexTable[3]];
                        } else if (type == RecordTextParser.indexTable[2]) {
                            s2 = s2 + " " + StringTable.labels[RecordTextParser.indexTable[3]] + " " + GameUtil.formatNumber(parts[RecordTextParser.indexTable[2]]) + " " + StringTable.labels[RecordTextParser.indexTable[0]] + " " + parts[RecordTextParser.indexTable[3]];
                        } else if (type == RecordTextParser.indexTable[3]) {
                            s2 = s2 + " " + StringTable.labels[RecordTextParser.indexTable[4]] + " " + GameUtil.formatNumber(parts[RecordTextParser.indexTable[2]]) + " " + StringTable.labels[RecordTextParser.indexTable[0]] + " " + parts[RecordTextParser.indexTable[3]];
                        } else if (type == RecordTextParser.indexTable[4]) {
                            s2 = s2 + StringTable.labels[RecordTextParser.indexTable[5]] + " " + GameUtil.formatNumber(parts[RecordTextParser.indexTable[2]]) + " " + StringTable.labels[RecordTextParser.indexTable[0]] + " " + parts[RecordTextParser.indexTable[3]];
                        } else if (type == RecordTextParser.indexTable[5]) {
                            s2 = s2 + " " + StringTable.labels[RecordTextParser.indexTable[6]] + " " + GameUtil.formatNumber(parts[RecordTextParser.indexTable[2]]) + " " + StringTable.labels[RecordTextParser.indexTable[0]] + " " + parts[RecordTextParser.indexTable[3]];
                        }
                        // Every record line, including the last, ends with a newline.
                        this.resultText += s2 + "\n";
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex2) {
        }
    }
}
