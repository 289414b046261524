/*
 * Names one page by its PageKind, taken from World.pageKinds, and a page number. label and
 * rangeLabel both put the page number into the kind's prefix at "#". rangeLabel also adds a
 * "(low-high)" span for certain groups of types. The span width for each group comes from the int
 * table N, which the static block builds from S. When the style equals N[0], formatNumber renders
 * the number in decimal form, with N[1] and N[2] as the divisors.
 */
package game13;

public final class PageRef {
    public PageKind info;
    public int pageNumber;
    public byte extra;

    /**
     * Leaves info null; rangeLabel and label both dereference info, so it must be assigned before
     * either is called.
     */
    public PageRef() {
    }

    /**
     * index selects an entry of World.pageKinds; the kind is shared, not copied.
     */
    public PageRef(int index, int pageNumber) {
        this.pageNumber = pageNumber;
        this.info = World.pageKinds[index];
    }

    public final String rangeLabel() {
        String result;
        // Branches are tried in order, so a type that matches entries in more than one group takes
        // the earliest group's span width.
        if (this.info.type == 0 ||
                this.info.type == N[3] ||
                this.info.type == N[4] ||
                this.info.type == N[5] ||
                this.info.type == N[6] ||
                this.info.type == N[7] ||
                this.info.type == N[8] ||
                this.info.type == N[9]) {
            // The span ends at pageNumber and starts N[27] back, shifted by N[3]; with width W and
            // offset O, page P shows "(P-W+O-P)".
            int low = this.pageNumber - N[27] + N[3];
            result = GameUtil.replace(this.info.prefix, "#",
                    String.valueOf(this.pageNumber)) + " (" + low + "-" + this.pageNumber + ")";
        } else if (this.info.type == N[10] ||
                this.info.type == N[11] ||
                this.info.type == N[12] ||
                this.info.type == N[0] ||
                this.info.type == N[13]) {
            // Same layout as the first group, but N[2] sets the span width.
            int low = this.pageNumber - N[2] + N[3];
            result = GameUtil.replace(this.info.prefix, "#",
                    String.valueOf(this.pageNumber)) + " (" + low + "-" + this.pageNumber + ")";
        } else if (this.info.type == N[14] ||
                this.info.type == N[15] ||
                this.info.type == N[16] ||
                this.info.type == N[17] ||
                this.info.type == N[2] ||
                this.info.type == N[18] ||
                this.info.type == N[19] ||
                this.info.type == N[20] ||
                this.info.type == N[21] ||
                this.info.type == N[22] ||
                this.info.type == N[23] ||
                this.info.type == N[24] ||
                this.info.type == N[25]) {
            // Same layout again, with N[17] as the span width.
            int low = this.pageNumber - N[17] + N[3];
            result = GameUtil.replace(this.info.prefix, "#",
                    String.valueOf(this.pageNumber)) + " (" + low + "-" + this.pageNumber + ")";
        } else if (this.info.type == N[26]) {
            // A single type gets its own span width, N[15].
            int low = this.pageNumber - N[15] + N[3];
            result = GameUtil.replace(this.info.prefix, "#",
                    String.valueOf(this.pageNumber)) + " (" + low + "-" + this.pageNumber + ")";
        } else if (this.info.style == N[0]) {
            String text = formatNumber(this.pageNumber);
            result = GameUtil.replace(this.info.prefix, "#", text);
        } else {
            result = GameUtil.replace(this.info.prefix, "#",
                    String.valueOf(this.pageNumber));
        }

        return result;
    }

    public final String label() {
        // Only the style chooses between decimal formatting and the plain page number; the type is
        // ignored here.
        if (this.info.style == N[0]) {
            String text = formatNumber(this.pageNumber);
            return GameUtil.replace(this.info.prefix, "#", text);
        } else {
            return GameUtil.replace(this.info.prefix, "#",
                    String.valueOf(this.pageNumber));
        }
    }

    /**
     * Built by initNumbers from S; rangeLabel, label and formatNumber all index it, so the static
     * block must run first.
     */
    private static int[] N;

    // Packs each group of four chars of S into one int.
    private static void initNumbers() {
        String src = S;
        int count = src.length() / 4;
        N = new int[count];
        for (int k = 0; k < count; k++) {
            N[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16)
                    | (src.charAt(k * 4 + 2) << 8)
                    | src.charAt(k * 4 + 3);
        }
    }

    /**
     * Set by initStrings and read only by initNumbers.
     */
    private static String S;

    private static void initStrings() {
        S = decodeString(new byte[] {});
    }

    // Decodes the bytes; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };
        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) ((((encoded[k] & 255) ^ ((k * 13) & 255)
                    ^ (key[((k * 7) + 3) & 15] & 255)) - (key[k & 15] & 255)) & 255);
        }
        int sum = 0;
        for (int m = 0; m < len; m++) {
            sum = ((sum * 31) + (decoded[m] & 255)) & 65535;
        }
        if (sum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    static {
        initStrings();
        initNumbers();
    }

    private static String formatNumber(int value) {
        // A multiple of N[1] prints only the whole quotient. A multiple of N[2] adds one
        // fractional part, (value % N[1]) / N[2]. Any other value also appends value % N[2], so
        // the parts are concatenated rather than added.
        if (value % N[1] == 0) {
            return String.valueOf(value / N[1]);
        } else if (value % N[2] == 0) {
            return value / N[1] + "." + (value % N[1] / N[2]);
        } else {
            return value / N[1] + "." + (value % N[1] / N[2])
                    + (value % N[2]);
        }
    }
}
