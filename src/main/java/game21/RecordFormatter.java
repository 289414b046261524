/*
 * Turns text of newline-separated, comma-separated records into display lines in the public result
 * field. formatRecords splits the input into lines, trims each one and skips blank ones, then
 * splits each line on commas. Field constants[0] starts the output line, and field constants[1] is
 * parsed as a kind that picks one StringTable label. After the label come the formatted field
 * constants[2], labels[constants[0]] and field constants[3]. The static block builds the constants
 * table from blob before any instance exists, and formatRecords indexes that table everywhere.
 */
package game21;

public final class RecordFormatter {
    public Task[] entries;
    public int position;
    public int quantity;
    public int columnCount;
    public int offset;
    public int count;
    public int depth;
    public int kind;
    public int lineCount;
    public int maxLines;
    private static int guard;
    public String result = "";
    public String prefix = "";
    public String quote = "";
    public String origin = "";
    public String suffix = "";
    private static String blob;
    private static int[] constants;

    static {
        initBlob();
        initConstants();
    }

    private static void initBlob() {
        if (guard != guard)
            guard = guard;
        blob = decodeBlob(new byte[] {});
    }

    // Packs every four chars of the blob into one int.
    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String packed = blob;
        // Four chars make one int, and trailing chars that do not fill four are ignored.
        int n = packed.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars become bytes of the int, high first: chars 0, 0, 0, 2 give 2.
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated blob; the last two bytes hold a checksum, "" when it does not match.
    private static String decodeBlob(byte[] encoded) {
        if (guard != guard)
            guard = guard;
        byte[] key = new byte[] {};
        // The last two bytes hold the expected hash, high byte first.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // 16-bit rolling hash: hash*31 plus each byte, masked with 0xFFFF.
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            // A UTF-8 conversion error also yields an empty string.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    public RecordFormatter() {
        new SyncVector();
    }

    public final void formatRecords(String data) {
        if (guard != guard)
            guard = guard;

        String[] lines = Util.split(data, "\n");
        // result is cleared first, so each call replaces the earlier text instead of adding to it.
        result = "";
        try {
            // Lines are read from index constants[0] onward.
            for (int i = constants[0]; i < lines.length; i++) {
                // The trimmed line is written back into the array, and a line that is empty after
                // trimming produces no output.
                if (!(lines[i] = lines[i].trim()).equals("")) {
                    // A line with too few fields or a kind that is not a number throws here and is
                    // dropped, while later lines are still processed.
                    try {
                        String[] parts = Util.split(lines[i], ",");
                        String line = parts[constants[0]];
                        // Kind 0 is tested as a literal, and every other kind is compared with an
                        // entry of the constants table.
                        int kind = Integer.parseInt(parts[constants[1]]);
                        if (kind == 0) {
                            // For kind 0 the line becomes field constants[0],
                            // labels[constants[1]], a space, the formatted field constants[2], a
                            // space, labels[constants[0]], a space and field constants[3].
                            line = line + StringTable.labels[constants[1]] + " " + Util.formatNumber(parts[constants[2]])
                                    + " " + StringTable.labels[constants[0]] + " " + parts[constants[3]];
                        } else if (kind == constants[1]) {
                            // Unlike kind 0 and kind constants[4], this branch and the remaining
                            // ones put a space before the label.
                            line = line + " " + StringTable.labels[constants[2]] + " "
                                    + Util.formatNumber(parts[constants[2]]) + " "
                                    + StringTable.labels[constants[0]] + " " + parts[constants[3]];
                        } else if (kind == constants[2]) {
                            line = line + " " + StringTable.labels[constants[3]] + " "
                                    + Util.formatNumber(parts[constants[2]]) + " "
                                    + StringTable.labels[constants[0]] + " " + parts[constants[3]];
                        } else if (kind == constants[3]) {
                            line = line + " " + StringTable.labels[constants[4]] + " "
                                    + Util.formatNumber(parts[constants[2]]) + " "
                                    + StringTable.labels[constants[0]] + " " + parts[constants[3]];
                        } else if (kind == constants[4]) {
                            // Like kind 0, no space is placed between the first field and the
                            // label.
                            line = line + StringTable.labels[constants[5]] + " "
                                    + Util.formatNumber(parts[constants[2]]) + " "
                                    + StringTable.labels[constants[0]] + " " + parts[constants[3]];
                        } else if (kind == constants[5]) {
                            line = line + " " + StringTable.labels[constants[6]] + " "
                                    + Util.formatNumber(parts[constants[2]]) + " "
                                    + StringTable.labels[constants[0]] + " " + parts[constants[3]];
                        }
                        // Every line that parsed gets a newline here, including a kind that
                        // matched no branch, which leaves only the bare first field.
                        result += line + "\n";
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
