/*
 * Turns a newline-separated response into readable text in output. parseLines splits the response
 * into lines, skips blank ones and splits each line by commas. The number in field intsA[1] picks
 * which StringTable label follows field intsA[0]; the formatted number from field intsA[2],
 * another label and field intsA[3] come after it. Lines that fail to parse are dropped without
 * stopping the rest. The other public fields are plain data that parseLines does not touch.
 */
package game8;

public final class TextReport {
    public ItemState[] steps;
    public int count;
    public int maxMp;
    public int level;
    public int rowCount;
    public int qty;
    public int hpMax;
    /**
     * Called first from the static block because initIntsA reads strA. The later declarations of
     * strA and intsA have no initializers, so they do not overwrite the values set here.
     */
    private static void initStrA() { if (opA != opA) { int x=opA; } strA = decodeText(new byte[]{}); }
    // Packs every four characters of the decoded string into one int.
    private static void initIntsA() { if (opA != opA) { int x=opA; } String s = strA; int n = s.length() / 4; intsA = new int[n]; for (int i = 0; i < n; i++) intsA[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3); }
    static { initStrA(); initIntsA(); }
    private static int opA;
    private static int[] intsA;
    private static String strA;
    public int expCur;
    public String tag = "";
    public int flags;
    public int offX;
    public String nameText = "";
    public String note = "";
    // Decodes an embedded byte array; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeText(byte[] bs) { if (opA != opA) { int x=opA; } int len = bs.length-2; byte[] r = new byte[len]; byte[] k = {}; for (int i = 0; i < len; i++) { r[i] = (byte) ((bs[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i*7+3) & 15] & 0xFF) - (k[i & 15] & 0xFF) & 0xFF); } int chk = 0; for (int i = 0; i < len; i++) chk = (chk * 31 + (r[i] & 0xFF)) & 0xFFFF; if (chk != (((bs[len] & 0xFF) << 8) | (bs[len+1] & 0xFF))) return ""; try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }
    public String output = "";
    public int offY;
    public String hint = "";

    public final void parseLines(String responseData) {
        if (opA != opA) { int x=opA; }
        String[] line = StringUtil2.splitString(responseData, "\n");
        // Reset first so that repeated calls replace the previous report instead of appending to
        // it.
        output = "";
        try {
            // Line processing starts at index intsA[0], and each non-blank line becomes one output
            // line.
            for (int i = intsA[0]; i < line.length; i++) {
                String str = line[i].trim();
                if (!str.equals("")) {
                    // A missing field or a non-numeric type throws here and skips only this line.
                    try {
                        String[] item = StringUtil2.splitString(str, ",");
                        String entry = item[intsA[0]];
                        int intValue = Integer.parseInt(item[intsA[1]]);
                        // The 0 and intsA[4] branches append their label without a leading space;
                        // the other branches add one.
                        if (intValue == 0) {
                            entry = entry + StringTable.labels[intsA[1]] + " " + StringUtil2.formatNumber(item[intsA[2]]) + " " + StringTable.labels[intsA[0]] + " " + item[intsA[3]];
                        } else if (intValue == intsA[1]) {
                            entry = entry + " " + StringTable.labels[intsA[2]] + " " + StringUtil2.formatNumber(item[intsA[2]]) + " " + StringTable.labels[intsA[0]] + " " + item[intsA[3]];
                        } else if (intValue == intsA[2]) {
                            entry = entry + " " + StringTable.labels[intsA[3]] + " " + StringUtil2.formatNumber(item[intsA[2]]) + " " + StringTable.labels[intsA[0]] + " " + item[intsA[3]];
                        } else if (intValue == intsA[3]) {
                            entry = entry + " " + StringTable.labels[intsA[4]] + " " + StringUtil2.formatNumber(item[intsA[2]]) + " " + StringTable.labels[intsA[0]] + " " + item[intsA[3]];
                        } else if (intValue == intsA[4]) {
                            entry = entry + StringTable.labels[intsA[5]] + " " + StringUtil2.formatNumber(item[intsA[2]]) + " " + StringTable.labels[intsA[0]] + " " + item[intsA[3]];
                        } else if (intValue == intsA[5]) {
                            entry = entry + " " + StringTable.labels[intsA[6]] + " " + StringUtil2.formatNumber(item[intsA[2]]) + " " + StringTable.labels[intsA[0]] + " " + item[intsA[3]];
                        }
                        // A type value that matches no branch still appends the bare first field.
                        output = output + entry + "\n";
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public TextReport() {
        new SynchronizedVector();
    }
}
