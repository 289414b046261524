/*
 * Turns text made of newline-separated, comma-separated records into readable lines, collected in
 * the public output field. The static initializer decodes a byte array into a string and packs it
 * into an int table. parseEntries takes its starting line, field positions, type codes and word
 * indices from that table, so the table must exist before parseEntries runs, and class
 * initialization ensures it does. Apart from the five strings the constructor sets to empty, the
 * shown methods do not touch the other public fields.
 */
package game19;

public final class LogFormatter {
    private static int opaqueGuard = 0;

    private static int[] intTable;
    private static String encodedTable;

    public String prefix;

    public int rowIndex;

    public int offset;

    public int count;

    public Entity2[] entries;

    public String queryText;

    public int level;

    public int dayCount;

    public int dayDelta;

    public String output;

    public String label;

    public String sourceText;

    public int mapTotal;

    public int quantity;

    public int position;

    public int timeStamp;

    private static void initEncodedTable() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        encodedTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        String table = encodedTable;
        // Only full groups of four chars count, so a table of 9 chars yields 2 ints and its last
        // char is ignored.
        int cnt = table.length() / 4;
        intTable = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // The four chars fill the int from the high bits to the low bits, so chars 0, 0, 1, 2
            // give 1 << 8 | 2 = 258.
            intTable[i] = ((int) table.charAt(i * 4) << 24) | ((int) table.charAt(i * 4 + 1) << 16)
                    | ((int) table.charAt(i * 4 + 2) << 8) | (int) table.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        // The last two bytes hold the stored checksum, so only the first enc.length - 2 bytes are
        // decoded.
        int dl = enc.length - 2;
        byte[] dec = new byte[dl];
        int sum = 0;
        byte[] key = {};
        for (int i0 = 0; i0 < dl; i0++) {
            dec[i0] = (byte) ((((int) enc[i0] & 255) ^ ((i0 * 13) & 255) ^ (((int) key[i0 * 7 + 3 & 15]) & 255))
                    - (((int) key[i0 & 15]) & 255) & 255);
        }
        for (int i1 = 0; i1 < dl; i1++) {
            // This is a running 16-bit checksum over the decoded bytes. For bytes 65 and 66 it is
            // first 65, then 65 * 31 + 66 = 2081.
            sum = sum * 31 + ((int) dec[i1] & 255) & 65535;
        }
        // The stored checksum is read big-endian from the two trailing bytes, so 2081 must be
        // stored as 8 and 33. Any mismatch returns an empty string.
        if (sum != ((((int) enc[dl] & 255) << 8) | ((int) enc[dl + 1]) & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, dl, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public LogFormatter() {
        label = "";
        prefix = "";
        queryText = "";
        output = "";
        sourceText = "";
        new SyncVector();
    }

    static {
        // The order matters because initIntTable reads encodedTable, so encodedTable must be
        // filled first.
        initEncodedTable();
        initIntTable();
    }

    public final void parseEntries(String text) {
        byte b = 0;
        if (opaqueGuard != 0) b = 0;
        String[] lines = GameUtil.split(text, "\n");
        int lineCount = lines.length;
        // Each call resets output, so the result of an earlier call is replaced, not appended to.
        output = "";

        try {
            // Lines before index intTable[0] are skipped. Each later line that is not blank yields
            // at most one output line.
            for (int i = intTable[0]; i < lineCount; i++) {
                String line = lines[i].trim();
                if (!line.equals("")) {
                    try {
                        String[] parts;
                        parts = GameUtil.split(line, ",");
                        String entry;
                        // The head field starts the entry. The type field picks which StringTable
                        // word follows it, and every branch then appends the formatted number
                        // field, a shared word and the field after it.
                        entry = parts[intTable[0]];
                        int type;
                        // Type 0 is matched as a literal. The other types are matched against
                        // intTable entries, and a type that matches none leaves only the head
                        // text.
                        if ((type = Integer.parseInt(parts[intTable[1]])) == 0) {
                            entry = entry + StringTable.words[intTable[1]] + " " + GameUtil.formatNumber(parts[intTable[2]]) + " " + StringTable.words[intTable[0]] + " " + parts[intTable[3]];
                        } else if (type == intTable[1]) {
                            entry = entry + " " + StringTable.words[intTable[2]] + " " + GameUtil.formatNumber(parts[intTable[2]]) + " " + StringTable.words[intTable[0]] + " " + parts[intTable[3]];
                        } else if (type == intTable[2]) {
                            entry = entry + " " + StringTable.words[intTable[3]] + " " + GameUtil.formatNumber(parts[intTable[2]]) + " " + StringTable.words[intTable[0]] + " " + parts[intTable[3]];
                        } else if (type == intTable[3]) {
                            entry = entry + " " + StringTable.words[intTable[4]] + " " + GameUtil.formatNumber(parts[intTable[2]]) + " " + StringTable.words[intTable[0]] + " " + parts[intTable[3]];
                        } else if (type == intTable[4]) {
                            entry = entry + StringTable.words[intTable[5]] + " " + GameUtil.formatNumber(parts[intTable[2]]) + " " + StringTable.words[intTable[0]] + " " + parts[intTable[3]];
                        } else if (type == intTable[5]) {
                            entry = entry + " " + StringTable.words[intTable[6]] + " " + GameUtil.formatNumber(parts[intTable[2]]) + " " + StringTable.words[intTable[0]] + " " + parts[intTable[3]];
                        }
                        // A line with too few fields or a non-numeric type throws before this
                        // point and is dropped, while the other lines are still processed.
                        output += entry + "\n";
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception ignored) {

        }

    }
}
