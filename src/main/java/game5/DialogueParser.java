/*
 * Holds dialogue and quest text and turns a comma-separated script into readable, labelled lines.
 * A static initializer first decodes a byte array into a string, then packs that string four chars
 * at a time into codeTable. parseScript takes its starting line, its token positions and its type
 * codes from that table, so both initializers have run before any parse. Each valid script line
 * becomes one output line, built from StringTable.labels and StringUtil2.formatNumber and appended
 * to parsed.
 */
package game5;

public final class DialogueParser
{
    public String origin = "";

    public String parsed;

    public String questText;

    public int quality;

    public int rank;

    public int lineIndex;

    public int lineStart;

    public int optionIndex;

    public Slot2[] branches;

    public int dialogCount;

    public int count;

    public int dialogDepth;

    public int priority;

    public int mapIndex;

    private static int opaqueSeed;

    private static String encodedTable;
    private static int[] codeTable;

    static {
        // initCodeTable reads encodedTable, so initEncodedTable has to run first.
        initEncodedTable();
        initCodeTable();
    }

    public DialogueParser() {
        // Every text field starts as an empty string, so later concatenation never meets null.
        speaker = "";
        questText = "";
        parsed = "";
        sceneName = "";
        new SyncVector();
    }

    private static void initEncodedTable() {
        int salt = opaqueSeed;
        String decoded = decodeString(new byte[]{
        });
        encodedTable = decoded;
    }

    // Each group of four chars of the decoded string forms one int of the table.
    private static void initCodeTable() {
        int salt = opaqueSeed;
        String s = encodedTable;

        // Chars past the last full group of four are dropped, so a 10-char string gives 2 ints.
        int count = s.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int p = i * 4;
            // The chars are ORed without masking, so a char above 0xFF spills into the next byte
            // slot. Chars with codes 0, 0, 1 and 5 give 261.
            codeTable[i] = s.charAt(p) << 24 | s.charAt(p + 1) << 16 | s.charAt(p + 2) << 8 | s.charAt(p + 3);
        }
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] raw)
    {
        int salt = opaqueSeed;
        // The last two bytes hold a big-endian checksum, so n counts only the payload bytes.
        int n = raw.length - 2;
        byte[] out = new byte[n + 2 - 2];
        byte[] table = {};

        for (int i = 0; i < n; i++) {
            int c = raw[i] & 0xFF;
            // Each payload byte is XORed with a position term and a key-table byte, then a second
            // key byte is subtracted modulo 256.
            c ^= (i * 13) & 0xFF;
            c ^= table[(i * 7 + 3) & 0xF] & 0xFF;
            int s = table[i & 0xF] & 0xFF;
            out[i] = (byte) ((c - s) & 0xFF);
        }

        int check = 0;
        for (int j = 0; j < n; j++) {
            // Rolling hash that multiplies by 31, adds the byte and keeps the low 16 bits. Bytes 1
            // then 2 give 1, then 33.
            check = (check * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        // Trailing bytes 0x00 and 0x21 would give 33.
        int wantCheck = ((raw[n] & 0xFF) << 8) | (raw[n + 1] & 0xFF);
        if (check != wantCheck) {
            return "";
        }

        try {
            String decoded = new String(out, 0, n, "UTF-8");
            return decoded;
        } catch (Exception e) {
            return "";
        }
    }

    public final void parseScript(String s)
    {
        int salt = opaqueSeed;

        String[] lines = StringUtil2.split(s, "\n");
        // parsed is cleared on each call, so it holds only the lines from this script.
        parsed = "";
        try {
            int d = codeTable[0];
            // Lines before index codeTable[0] are skipped; the same value later picks the type
            // token.
            for (int i = d; i < lines.length; i++)
            {
                String ln = lines[i].trim();
                if (ln.equals(""))
                {
                    continue;
                }
                // A line with too few tokens or a non-numeric type throws here and is dropped, and
                // the loop goes on to the next line.
                try
                {
                    // tokens: [0] prefix, [1] type selecting the label, [2] number, [3] trailing text
                    String[] tok = StringUtil2.split(ln, ",");
                    String type = tok[codeTable[0]];

                    // tt decides which label introduces the formatted amount.
                    int tt = Integer.parseInt(tok[codeTable[1]]);
                    String code = "".concat(String.valueOf(type));
                    // The six branches differ only in the label index and in whether a space comes
                    // before it. A tt that matches none of them leaves code as the bare type
                    // token.
                    if (tt == 0)
                    {
                        code = code + StringTable.labels[codeTable[1]] + " " + StringUtil2.formatNumber(tok[codeTable[2]])
                                + " " + StringTable.labels[codeTable[0]] + " " + tok[codeTable[3]];
                    }
                    else if (tt == codeTable[1])
                    {
                        code = code + " " + StringTable.labels[codeTable[2]] + " " + StringUtil2.formatNumber(tok[codeTable[2]])
                                + " " + StringTable.labels[codeTable[0]] + " " + tok[codeTable[3]];
                    }
                    else if (tt == codeTable[2])
                    {
                        code = code + " " + StringTable.labels[codeTable[3]] + " " + StringUtil2.formatNumber(tok[codeTable[2]])
                                + " " + StringTable.labels[codeTable[0]] + " " + tok[codeTable[3]];
                    }
                    else if (tt == codeTable[3])
                    {
                        code = code + " " + StringTable.labels[codeTable[4]] + " " + StringUtil2.formatNumber(tok[codeTable[2]])
                                + " " + StringTable.labels[codeTable[0]] + " " + tok[codeTable[3]];
                    }
                    else if (tt == codeTable[4])
                    {
                        code = code + StringTable.labels[codeTable[5]] + " " + StringUtil2.formatNumber(tok[codeTable[2]])
                                + " " + StringTable.labels[codeTable[0]] + " " + tok[codeTable[3]];
                    }
                    else if (tt == codeTable[5])
                    {
                        code = code + " " + StringTable.labels[codeTable[6]] + " " + StringUtil2.formatNumber(tok[codeTable[2]])
                                + " " + StringTable.labels[codeTable[0]] + " " + tok[codeTable[3]];
                    }
                    // A newline is appended after each accepted line, so a non-empty result always
                    // ends with one.
                    parsed = parsed + code + "\n";
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * These fields are declared here but set to empty strings by the constructor.
     */
    public String speaker;
    public String sceneName;
}
