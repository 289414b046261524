/*
 * Turns newline-separated, comma-separated records into display text in output; the other public
 * fields are plain holders that no method here touches. parseLines reads a type code from each
 * line, picks a label from StringConstants.labels for it, and appends an amount and a trailing
 * field. Every field index and type code comes from an int table unpacked at class load from a
 * decoded string.
 */
package game14;

public final class LineParser {
    private static String strings;
    private static int opaqueKey;
    private static int[] numbers;

    public String prefix = "";
    public String suffix = "";
    public String output = "";
    public Pet[] segments;
    public int level;
    public int hitChance;
    public int maxHp;
    public int origin;
    public int power;
    public int quality;
    public int count;
    public int range;
    public int dropDelay;
    public int kind;
    public String tag = "";
    public String text = "";

    static {
        initStrings();
        initNumbers();
    }

    public LineParser() {
        new SyncVector();
    }

    private static void initStrings() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        strings = decodeString(new byte[]{});
    }

    // Moi 4 ky tu cua chuoi da giai ma tao thanh mot so int
    private static void initNumbers() {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        String source = strings;
        int length = source.length() / 4;
        // The table length is the decoded length divided by four, rounded down; parseLines reads
        // entries 0 through 6.
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            numbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
                    | source.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        // Each byte is XORed with its index times 13 and with a key byte, then has a second key
        // byte subtracted. A checksum mismatch or a failed UTF-8 conversion gives an empty string.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // For decoded bytes 1 and 2 the hash runs 0*31+1 = 1, then 1*31+2 = 33, so the trailer
            // must be 0x00, 0x21.
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception er) {
            return "";
        }
    }

    /**
     * Parses lines separated by \n, each with comma-separated fields, into output.
     */
    public final void parseLines(String s) {
        if (opaqueKey != opaqueKey) {
            int i = opaqueKey;
        }
        // Output is cleared first, so each call replaces the previous text. A line that throws,
        // such as one with too few fields or a non-numeric type code, is skipped, and lines
        // already added are kept.
        String[] en = GameUtil.split(s, "\n");
        output = "";
        try {
            // Reading starts at index numbers[0], so lines before that index are never parsed.
            for (int i = numbers[0]; i < en.length; i++) {
                String line = en[i].trim();
                if (line.equals(""))
                    continue;
                try {
                    String[] ls = GameUtil.split(line, ",");
                    String txt = ls[numbers[0]];
                    // The type code selects one of six branches. A code that matches none of them
                    // still emits the first field alone on its line.
                    int t = Integer.parseInt(ls[numbers[1]]);
                    if (t == 0) {
                        // Each branch appends a label, the amount formatted by
                        // GameUtil.formatMoney, a shared label and a trailing field. The branches
                        // for 0 and numbers[4] put no space before their label.
                        txt += StringConstants.labels[numbers[1]] + " " + GameUtil.formatMoney(ls[numbers[2]]) + " " + StringConstants.labels[numbers[0]] + " " + ls[numbers[3]];
                    } else if (t == numbers[1]) {
                        txt += " " + StringConstants.labels[numbers[2]] + " " + GameUtil.formatMoney(ls[numbers[2]]) + " " + StringConstants.labels[numbers[0]] + " " + ls[numbers[3]];
                    } else if (t == numbers[2]) {
                        txt += " " + StringConstants.labels[numbers[3]] + " " + GameUtil.formatMoney(ls[numbers[2]]) + " " + StringConstants.labels[numbers[0]] + " " + ls[numbers[3]];
                    } else if (t == numbers[3]) {
                        txt += " " + StringConstants.labels[numbers[4]] + " " + GameUtil.formatMoney(ls[numbers[2]]) + " " + StringConstants.labels[numbers[0]] + " " + ls[numbers[3]];
                    } else if (t == numbers[4]) {
                        txt += StringConstants.labels[numbers[5]] + " " + GameUtil.formatMoney(ls[numbers[2]]) + " " + StringConstants.labels[numbers[0]] + " " + ls[numbers[3]];
                    } else if (t == numbers[5]) {
                        txt += " " + StringConstants.labels[numbers[6]] + " " + GameUtil.formatMoney(ls[numbers[2]]) + " " + StringConstants.labels[numbers[0]] + " " + ls[numbers[3]];
                    }
                    // Every kept record ends in a newline, so non-empty output ends with one.
                    output += txt + "\n";
                } catch (Exception x) {
                }
            }
        } catch (Exception e) {
        }
    }
}
