/*
 * Turns comma-separated text rows into readable sentences collected in output. The static
 * initializer decodes tokenIndices, and parseLines uses it for its starting row, the positions of
 * fields within a row, the category values it compares against and the indexes into
 * StringTable.names.
 */
package game11;

public final class LineParser {
    public String prefix = "";
    public String suffix = "";
    public int kindCode;
    public int dataCode;
    public String name = "";
    public int level;
    public int qty;
    public int count;
    public int rank;
    public int startTime;
    public int maxHp;
    public int extra;
    public Slot3[] parts;
    public String output = "";
    public int price;
    public String label = "";
    private static int opaqueSeed;
    private static String encodedTable;
    private static int[] tokenIndices;

    public LineParser() {
        new SyncVector();
    }

    static {
        initEncodedTable();
        loadTokens();
    }

    /**
     * The trailing two bytes must equal a rolling hash of the decoded bytes, h = h*31 + b kept to
     * 16 bits; decoded bytes 1 and 2 give 1, then 33, so the trailer would have to be 0x00, 0x21.
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        encodedTable = LineParser.decodeString(new byte[] {});
    }

    /**
     * Reads encodedTable, so it depends on initEncodedTable having run first in the static block.
     */
    private static void loadTokens() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        tokenIndices = new int[count];
        for (int i = 0; i < count; i++) {
            tokenIndices[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final void parseLines(String raw) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String[] data = GameUtils.splitString(raw, "\n");
        // Cleared before parsing, so a call that fails partway leaves only the rows handled so
        // far.
        output = "";
        try {
            int length = tokenIndices[0];
            // Rows before index tokenIndices[0] are skipped, and the parameter raw is reused to
            // hold each trimmed row.
            for (int i = length; i < data.length; i++) {
                raw = data[i].trim();
                // Blank or whitespace-only rows add nothing to output.
                if (raw.equals("")) {
                    continue;
                }
                try {
                    // Per-row try: a row with too few fields or a non-numeric category throws here
                    // and is dropped without affecting later rows.
                    String[] fields = GameUtils.splitString(raw, ",");
                    String entry = fields[tokenIndices[0]];
                    int category = Integer.parseInt(fields[tokenIndices[1]]);
                    // The category picks which StringTable label follows the first field; the
                    // sentence then adds the field at tokenIndices[2] through
                    // GameUtils.formatNumber, a fixed label and the field at tokenIndices[3]. The
                    // branches for 0 and tokenIndices[4] put no space before the label, and a
                    // category matching no branch leaves just the first field.
                    if (category == 0) {
                        entry = entry + StringTable.names[tokenIndices[1]] + " " + GameUtils.formatNumber(fields[tokenIndices[2]]) + " " + StringTable.names[tokenIndices[0]] + " " + fields[tokenIndices[3]];
                    } else if (category == tokenIndices[1]) {
                        entry = entry + " " + StringTable.names[tokenIndices[2]] + " " + GameUtils.formatNumber(fields[tokenIndices[2]]) + " " + StringTable.names[tokenIndices[0]] + " " + fields[tokenIndices[3]];
                    } else if (category == tokenIndices[2]) {
                        entry = entry + " " + StringTable.names[tokenIndices[3]] + " " + GameUtils.formatNumber(fields[tokenIndices[2]]) + " " + StringTable.names[tokenIndices[0]] + " " + fields[tokenIndices[3]];
                    } else if (category == tokenIndices[3]) {
                        entry = entry + " " + StringTable.names[tokenIndices[4]] + " " + GameUtils.formatNumber(fields[tokenIndices[2]]) + " " + StringTable.names[tokenIndices[0]] + " " + fields[tokenIndices[3]];
                    } else if (category == tokenIndices[4]) {
                        entry = entry + StringTable.names[tokenIndices[5]] + " " + GameUtils.formatNumber(fields[tokenIndices[2]]) + " " + StringTable.names[tokenIndices[0]] + " " + fields[tokenIndices[3]];
                    } else if (category == tokenIndices[5]) {
                        entry = entry + " " + StringTable.names[tokenIndices[6]] + " " + GameUtils.formatNumber(fields[tokenIndices[2]]) + " " + StringTable.names[tokenIndices[0]] + " " + fields[tokenIndices[3]];
                    }
                    // Every accepted row ends with a newline, including the last one.
                    output += entry + "\n";
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }
}
