/*
 * Builds display text for a numbered page from a PageInfo template. The static block decodes
 * tableData and then unpacks it into constants, which hold the type codes, range offsets and
 * chapter divisors. getPageText passes the page number, or a chapter string when the format
 * matches constants[0], to MathText.replace with the "#" marker. getRangeText does the same but,
 * for listed types, also appends a span that ends at the page and starts an offset below it.
 */
package game2;

public final class PageLabel {
    public PageInfo info;
    private static int opGuard;
    public int page;
    private static String tableData;
    public byte kind;
    private static int[] constants;

    static {
        initStrings();
        initTables();
    }

    /**
     * Leaves info null; both text methods read info, so it must be set before either is called.
     */
    public PageLabel() {
    }

    public PageLabel(int index, int page) {
        this.page = page;
        // Copies a reference into the shared World.pages array, so index must be within its
        // bounds.
        this.info = World.pages[index];
    }

    public final String getRangeText() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        String text;
        // Type 0 and seven table codes share one offset, constants[27]; the two nested tests below
        // split the other types into groups that each use their own offset.
        if (this.info.type != 0 && this.info.type != constants[3] && this.info.type != constants[4] && this.info.type != constants[5] && this.info.type != constants[6] && this.info.type != constants[7] && this.info.type != constants[8] && this.info.type != constants[9]) {
            if (this.info.type != constants[10] && this.info.type != constants[11] && this.info.type != constants[12] && this.info.type != constants[0] && this.info.type != constants[13]) {
                if (this.info.type != constants[14] && this.info.type != constants[15] && this.info.type != constants[16] && this.info.type != constants[17] && this.info.type != constants[2] && this.info.type != constants[18] && this.info.type != constants[19] && this.info.type != constants[20] && this.info.type != constants[21] && this.info.type != constants[22] && this.info.type != constants[23] && this.info.type != constants[24] && this.info.type != constants[25]) {
                    // Types in none of the groups get a span only when they equal constants[26];
                    // all others fall back to the plain page text, as in getPageText.
                    if (this.info.type == constants[26]) {
                        int low = this.page - constants[15] + constants[3];
                        text = MathText.replace(this.info.label, "#", String.valueOf(this.page)) + " (" + low + "-" + this.page + ")";
                    } else if (this.info.format == constants[0]) {
                        String chapter = formatChapter(this.page);
                        text = MathText.replace(this.info.label, "#", chapter);
                    } else {
                        text = MathText.replace(this.info.label, "#", String.valueOf(this.page));
                    }
                } else {
                    int low = this.page - constants[17] + constants[3];
                    text = MathText.replace(this.info.label, "#", String.valueOf(this.page)) + " (" + low + "-" + this.page + ")";
                }
            } else {
                int low = this.page - constants[2] + constants[3];
                text = MathText.replace(this.info.label, "#", String.valueOf(this.page)) + " (" + low + "-" + this.page + ")";
            }
        } else {
            // With offset d, the span is (page - d + constants[3]) to page; e.g. page 20, d 5 and
            // constants[3] 1 give " (16-20)".
            int low = this.page - constants[27] + constants[3];
            text = MathText.replace(this.info.label, "#", String.valueOf(this.page)) + " (" + low + "-" + this.page + ")";
        }
        return text;
    }

    public final String getPageText() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        if (this.info.format == constants[0]) {
            String text = formatChapter(this.page);
            // Replaces "#" with the chapter form from formatChapter instead of the raw number.
            return MathText.replace(this.info.label, "#", text);
        }
        return MathText.replace(this.info.label, "#", String.valueOf(this.page));
    }

    private static void initTables() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        String data = tableData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            constants[idx] = data.charAt(idx * 4) << 24 | data.charAt(idx * 4 + 1) << 16 | data.charAt(idx * 4 + 2) << 8 | data.charAt(idx * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        tableData = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] encoded) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            out[k] = (byte) ((encoded[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int m = 0; m < len; m++) {
            checksum = (checksum * 31 + (out[m] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String formatChapter(int value) {
        if (opGuard != opGuard) {
            int i1 = opGuard;
        }
        // Whole multiples of constants[1] print as the bare quotient; e.g. with divisors 10 and 2,
        // the value 30 gives "3".
        if (value % constants[1] == 0) {
            return String.valueOf(value / constants[1]);
        }
        if (value % constants[2] == 0) {
            // With divisors 10 and 2, the value 34 gives "3." plus 4 / 2, that is "3.2".
            return value / constants[1] + "." + value % constants[1] / constants[2];
        }
        // Values not divisible by constants[2] also get the leftover appended, e.g. 35 gives "3."
        // plus 5 / 2 and 35 % 2, that is "3.21".
        return value / constants[1] + "." + value % constants[1] / constants[2] + value % constants[2];
    }
}
