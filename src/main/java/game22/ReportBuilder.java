/*
 * Holds a set of public fields and turns comma-separated text into a readable summary.
 * buildSummary splits its input into lines and skips blank ones. It splits each remaining line on
 * commas and appends one entry per line to text, each ending in a newline. The entry starts with
 * one field, followed by a StringTable label chosen by a numeric kind field, a grouped-number
 * field, another label and a last field; field positions come from indexTable. The static
 * initialiser decodes indexEncoding first, then builds indexTable from it.
 */
package game22;

public final class ReportBuilder {
    public int offset;
    public String prefix = "";
    public String label = "";
    public Unit2[] bonuses;
    public String text = "";
    public String suffix = "";
    public int quality;
    public int timeout;
    public int level;
    public int count;
    public int mana;
    public int damageCap;
    public int dataDelay;
    public int pageIndex;
    public int rowIndex;
    public String option = "";
    private static String indexEncoding;
    private static int[] indexTable;
    private static int opaqueSeed;

    /**
     * Only creates a SyncVector that is not kept; every field keeps its declared default.
     */
    public ReportBuilder() {
        new SyncVector();
    }

    private static void initPackedTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        indexEncoding = decodeString(new byte[]{});
    }

    public final void buildSummary(String input) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        String[] lines = Util.splitString(input, "\n");
        // Clearing text first makes each call replace the previous summary instead of adding to
        // it.
        this.text = "";

        try {
            int index = indexTable[0];

            while (index < lines.length) {
                String line = lines[index].trim();
                // Lines holding only whitespace are trimmed to "" and skipped.
                if (!line.equals("")) {
                    try {
                        String[] parts;
                        String entry = (parts = Util.splitString(line, ","))[indexTable[0]];
                        int kind;
                        // The kind is compared with the literal 0 first, then with indexTable[1]
                        // to indexTable[5]. A kind matching none of them leaves entry as the bare
                        // first field, which is still appended.
                        if ((kind = Integer.parseInt(parts[indexTable[1]])) == 0) {
                            // Unlike most branches, this one and the indexTable[4] branch add no
                            // space between the first field and the label.
                            entry = entry + StringTable.labels[indexTable[1]] + " " + Util.formatGrouped(parts[indexTable[2]]) +
                                    " " + StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
                        } else if (kind == indexTable[1]) {
                            entry = entry + " " + StringTable.labels[indexTable[2]] + " " +
                                    Util.formatGrouped(parts[indexTable[2]]) + " " + StringTable.labels[indexTable[0]] +
                                    " " + parts[indexTable[3]];
                        } else if (kind == indexTable[2]) {
                            entry = entry + " " + StringTable.labels[indexTable[3]] + " " +
                                    Util.formatGrouped(parts[indexTable[2]]) + " " + StringTable.labels[indexTable[0]] +
                                    " " + parts[indexTable[3]];
                        } else if (kind == indexTable[3]) {
                            entry = entry + " " + StringTable.labels[indexTable[4]] + " " +
                                    Util.formatGrouped(parts[indexTable[2]]) + " " + StringTable.labels[indexTable[0]] +
                                    " " + parts[indexTable[3]];
                        } else if (kind == indexTable[4]) {
                            entry = entry + StringTable.labels[indexTable[5]] + " " + Util.formatGrouped(parts[indexTable[2]]) +
                                    " " + StringTable.labels[indexTable[0]] + " " + parts[indexTable[3]];
                        } else if (kind == indexTable[5]) {
                            entry = entry + " " + StringTable.labels[indexTable[6]] + " " +
                                    Util.formatGrouped(parts[indexTable[2]]) + " " + StringTable.labels[indexTable[0]] +
                                    " " + parts[indexTable[3]];
                        }

                        // Each kept line adds exactly one newline-terminated entry, in input
                        // order.
                        this.text = this.text + entry + "\n";
                    } catch (Exception ignored) {
                    }
                }

                ++index;
            }
        } catch (Exception ignored) {
        }

    }

    static {
        initPackedTable();
        initIndexTable();
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIndexTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        String packed = indexEncoding;
        int size = packed.length() / 4;
        indexTable = new int[size];

        for (int i = 0; i < size; ++i) {
            // Each int packs four consecutive chars, highest byte first; a trailing group shorter
            // than four is ignored.
            indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        // The last two bytes of the input are the checksum, so length counts only the text bytes.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            plain[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // The hash multiplies by 31 and adds each byte, masked to 16 bits; for bytes 1 and 2
            // this gives 1, then 33.
            checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
        }

        // The stored checksum is the last two bytes read big-endian; any difference returns "".
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
