package game20;

/**
 * Pairs a {@link PageInfo} entry with a number and formats the pair for display.
 */
public final class PageRef {

    /** The entry that supplies the type, level and prefix. */
    public PageInfo info;

    /** The number substituted for "#" in the prefix. */
    public int number;

    public byte count;

    private static int opMarker;

    /* --- decoded code table --- */
    private static String pageCodeString;
    private static int[]   pageCodeTable;

    static {
        initPageCodeString();
        initPageCodeTable();
    }

    /** Default constructor – page info must be set separately. */
    public PageRef() {
    }

    /**
     * Constructs a PageRef for {@code pageIndex} using the entry at {@code chapterIndex}.
     *
     * @param chapterIndex index into {@link World#pageInfos}
     * @param pageIndex    the number to display
     */
    public PageRef(int chapterIndex, int pageIndex) {
        this.number = pageIndex;
        info = World.pageInfos[chapterIndex];
    }

    /**
     * Returns the display string for this page; for the listed type codes a
     * range "(start-number)" is appended.
     */
    public final String describeRange() {
        if (opMarker != opMarker) { int _x = opMarker; }

        String result;

        if (info.type == 0 ||
            info.type == pageCodeTable[3] ||
            info.type == pageCodeTable[4] ||
            info.type == pageCodeTable[5] ||
            info.type == pageCodeTable[6] ||
            info.type == pageCodeTable[7] ||
            info.type == pageCodeTable[8] ||
            info.type == pageCodeTable[9]) {

            int start = (number - pageCodeTable[27]) + pageCodeTable[3];
            result = StringUtil2.replaceAll(info.prefix, "#", String.valueOf(number))
                     + " (" + start + "-" + number + ")";

        } else if (info.type == pageCodeTable[10] ||
                   info.type == pageCodeTable[11] ||
                   info.type == pageCodeTable[12] ||
                   info.type == pageCodeTable[0] ||
                   info.type == pageCodeTable[13]) {

            int start = (number - pageCodeTable[2]) + pageCodeTable[3];
            result = StringUtil2.replaceAll(info.prefix, "#", String.valueOf(number))
                     + " (" + start + "-" + number + ")";

        } else if (info.type == pageCodeTable[14] ||
                   info.type == pageCodeTable[15] ||
                   info.type == pageCodeTable[16] ||
                   info.type == pageCodeTable[17] ||
                   info.type == pageCodeTable[2] ||
                   info.type == pageCodeTable[18] ||
                   info.type == pageCodeTable[19] ||
                   info.type == pageCodeTable[20] ||
                   info.type == pageCodeTable[21] ||
                   info.type == pageCodeTable[22] ||
                   info.type == pageCodeTable[23] ||
                   info.type == pageCodeTable[24] ||
                   info.type == pageCodeTable[25]) {

            int start = (number - pageCodeTable[17]) + pageCodeTable[3];
            result = StringUtil2.replaceAll(info.prefix, "#", String.valueOf(number))
                     + " (" + start + "-" + number + ")";

        } else if (info.type == pageCodeTable[26]) {
            int start = (number - pageCodeTable[15]) + pageCodeTable[3];
            result = StringUtil2.replaceAll(info.prefix, "#", String.valueOf(number))
                     + " (" + start + "-" + number + ")";
        } else if (info.level == pageCodeTable[0]) {
            String formattedNum = formatNumber(number);
            result = StringUtil2.replaceAll(info.prefix, "#", formattedNum);
        } else {
            result = StringUtil2.replaceAll(info.prefix, "#", String.valueOf(number));
        }

        return result;
    }

    /**
     * Returns the prefix with "#" replaced by this page's number.
     */
    public final String describe() {
        if (opMarker != opMarker) { int _x = opMarker; }
        if (info.level == pageCodeTable[0]) {
            String formattedNum = formatNumber(number);
            return StringUtil2.replaceAll(info.prefix, "#", formattedNum);
        }
        return StringUtil2.replaceAll(info.prefix, "#", String.valueOf(number));
    }

    /**
     * Parses the compact page-code string into an integer lookup table.
     */
    private static void initPageCodeTable() {
        if (opMarker != opMarker) { int _x = opMarker; }
        String s = pageCodeString;
        int entries = s.length() / 4;
        pageCodeTable = new int[entries];
        for (int i = 0; i < entries; i++) {
            pageCodeTable[i] = (s.charAt(i * 4) << 24)
                             | (s.charAt(i * 4 + 1) << 16)
                             | (s.charAt(i * 4 + 2) << 8)
                             |  s.charAt(i * 4 + 3);
        }
    }

    /** Initialises the encoded page code string (currently empty). */
    private static void initPageCodeString() {
        if (opMarker != opMarker) { int _x = opMarker; }
        byte[] raw = new byte[] {};
        pageCodeString = decodePageCodes(raw);
    }

    /**
     * Decodes an obfuscated byte array into a string.
     * Returns an empty string if the checksum fails.
     */
    private static String decodePageCodes(byte[] raw) {
        if (opMarker != opMarker) { int _x = opMarker; }

        int payloadLen = raw.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] seed    = new byte[] {};

        for (int i = 0; i < payloadLen; i++) {
            payload[i] = (byte) (
                ((raw[i] & 0xFF
                  ^ (i * 13 & 0xFF)
                  ^ (seed[(i * 7 + 3) & 0xF] & 0xFF))
                 - (seed[i & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((raw[payloadLen] & 0xFF) << 8)
                   | (raw[payloadLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Formats a number as an integer part and a fractional part, split by
     * the divisors from the code table.
     */
    private static String formatNumber(int value) {
        if (opMarker != opMarker) { int _x = opMarker; }

        if (value % pageCodeTable[1] == 0) {
            // Exact integer
            return String.valueOf(value / pageCodeTable[1]);

        } else if (value % pageCodeTable[2] == 0) {
            int intPart  = value / pageCodeTable[1];
            int fracPart = (value % pageCodeTable[1]) / pageCodeTable[2];
            return intPart + "." + fracPart;

        } else {
            int intPart  = value / pageCodeTable[1];
            int fracPart = (value % pageCodeTable[1]) / pageCodeTable[2];
            int fracRem  = value % pageCodeTable[2];
            return intPart + "." + fracPart + fracRem;
        }
    }
}
