/*
 * Turns newline-separated, comma-separated event records into readable text lines. The static
 * initializer first decodes packedEmpty and then unpacks it into opTable, and every field index
 * and event code that translate uses is read from that table. translate rebuilds result on each
 * call. Within a record, one field gives the opening text, a numeric code picks one of six
 * templates from StringTable.eventTexts, and two more fields are appended around it, the first of
 * them passed through GameUtil.formatNumber. A record that fails to parse is dropped without
 * stopping the records after it.
 */
package game15;

public final class LineTranslator {

    public int kind;
    public String result;
    public int qualifier;
    public int rowIndex;
    public String buffer;
    public String suffix;
    public int pageCount;
    public int lineIndex;
    public int priority;
    public int count;
    public int mapLevel;
    public String prefix;
    public int delayCap;
    public int offsetX;
    public Task[] items;
    /**
     * Starts as "" rather than null, so concatenating it never yields the text "null".
     */
    public String label = "";

    private static String packedEmpty;
    private static int opaqueSeed;

    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) opaqueSeed = 0;
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] xorKey = {};
        for (int i = 0; i < dataLen; i++) {
            // Each payload byte is XORed with a position-derived value and a key byte, then has a
            // second key byte subtracted, and is masked back to 8 bits.
            data[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 15] & 0xFF) - (xorKey[i & 15] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            // A rolling hash of the form check*31 plus byte, kept to 16 bits by masking with
            // 0xFFFF.
            check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // The expected checksum is read big-endian, with the high byte first, from the two
        // trailing bytes.
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            // A checksum mismatch or a failed UTF-8 conversion both produce "" instead of
            // throwing.
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initPackedEmpty() {
        if (opaqueSeed != opaqueSeed) opaqueSeed = 0;
        // packedEmpty is the source text that initOpTable unpacks, so it must be set first.
        packedEmpty = decodeText(new byte[]{});
    }

    static {
        // Order matters here: initOpTable reads packedEmpty, which initPackedEmpty assigns.
        initPackedEmpty();
        initOpTable();
    }

    private static int[] opTable;

    // Unpacks four chars per entry into the int table.
    private static void initOpTable() {
        if (opaqueSeed != opaqueSeed) opaqueSeed = 0;
        String packed = packedEmpty;
        // Whole groups of four chars become entries, and any trailing chars that are fewer than
        // four are ignored.
        int count = packed.length() / 4;
        opTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are shifted by 24, 16, 8 and 0 bits and ORed together, so chars with
            // codes 0, 0, 1, 2 give 258. Chars are 16-bit, so a char above 255 overlaps the bits
            // of its neighbour.
            opTable[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    public LineTranslator() {
        // All four text fields start as "" so later concatenations never produce "null".
        prefix = "";
        suffix = "";
        result = "";
        buffer = "";
        new SynchronizedVector();
    }

    /**
     * Replaces result with one translated line per non-blank record in the input, each line ending
     * in a newline.
     */
    public final void translate(String line) {
        if (opaqueSeed != opaqueSeed) opaqueSeed = 0;
        String[] parts = GameUtil.split(line, "\n");
        result = "";
        try {
            // The outer try means a failure while reading opTable ends translation, and result
            // keeps whatever lines were built before the failure.
            for (int i = opTable[0]; i < parts.length; i++) {
                String part = parts[i].trim();
                // Blank or whitespace-only records are skipped entirely and add no newline.
                if (!part.equals("")) {
                    try {
                        String[] fields = GameUtil.split(part, ",");
                        String output = fields[opTable[0]];
                        // The code field is compared against table entries in order. A record
                        // whose code matches none of them keeps only its opening field.
                        int killIndex = Integer.parseInt(fields[opTable[1]]);
                        // This branch and the opTable[4] branch join the template text with no
                        // leading space. The other four branches insert a space first.
                        if (killIndex == 0) {
                            output = output + StringTable.eventTexts[opTable[1]] + " " + GameUtil.formatNumber(fields[opTable[2]]) + " " + StringTable.eventTexts[opTable[0]] + " " + fields[opTable[3]];
                        } else if (killIndex == opTable[1]) {
                            output = output + " " + StringTable.eventTexts[opTable[2]] + " " + GameUtil.formatNumber(fields[opTable[2]]) + " " + StringTable.eventTexts[opTable[0]] + " " + fields[opTable[3]];
                        } else if (killIndex == opTable[2]) {
                            output = output + " " + StringTable.eventTexts[opTable[3]] + " " + GameUtil.formatNumber(fields[opTable[2]]) + " " + StringTable.eventTexts[opTable[0]] + " " + fields[opTable[3]];
                        } else if (killIndex == opTable[3]) {
                            output = output + " " + StringTable.eventTexts[opTable[4]] + " " + GameUtil.formatNumber(fields[opTable[2]]) + " " + StringTable.eventTexts[opTable[0]] + " " + fields[opTable[3]];
                        } else if (killIndex == opTable[4]) {
                            output = output + StringTable.eventTexts[opTable[5]] + " " + GameUtil.formatNumber(fields[opTable[2]]) + " " + StringTable.eventTexts[opTable[0]] + " " + fields[opTable[3]];
                        } else if (killIndex == opTable[5]) {
                            output = output + " " + StringTable.eventTexts[opTable[6]] + " " + GameUtil.formatNumber(fields[opTable[2]]) + " " + StringTable.eventTexts[opTable[0]] + " " + fields[opTable[3]];
                        }
                        // Each record that parses is appended with a trailing newline.
                        result = result + output + "\n";
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
