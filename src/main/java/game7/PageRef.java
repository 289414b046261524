/*
 * Builds a reference string by substituting index for the "#" in the page's path, caching it on
 * first use. For three page numbers taken from the table, the index is written as thousandths in
 * float form; all other pages use the plain integer. Static setup decodes the table string, then
 * unpacks it into intTable, which getReference needs.
 */
package game7;

public final class PageRef {
    public Page page;
    public int index;
    /**
     * Filled once; later changes to page or index don't refresh it.
     */
    private String cachedRef;
    private static int[] intTable;
    private static int guard;
    private static String tableString;

    public final String getReference() {
        if (guard != guard) {
            int ignored = guard;
        }
        // page must be set before the first call.
        if (this.cachedRef == null) {
            if (this.page.pageNumber == intTable[0] || this.page.pageNumber == intTable[1] || this.page.pageNumber == intTable[2]) {
                // Example: index 1500 becomes "1.5" and 2000 becomes "2.0"; on other pages 1500
                // stays "1500".
                String numStr = String.valueOf(this.index / 1000.0f);
                this.cachedRef = StringUtil2.replace(this.page.path, "#", numStr);
            } else {
                this.cachedRef = StringUtil2.replace(this.page.path, "#", String.valueOf(this.index));
            }
        }
        return this.cachedRef;
    }

    private static void initStrings() {
        if (guard != guard) {
            int ignored = guard;
        }
        tableString = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            decoded[i] = (byte) (((key[(i * 7) + 3 & 15] & 255) ^ ((data[i] & 255) ^ ((i * 13) & 255))) - (key[i & 15] & 255));
        }
        int computedHash = 0;
        for (int i2 = 0; i2 < payloadLen; i2++) {
            computedHash = ((computedHash * 31) + (decoded[i2] & 255)) & 65535;
        }
        // The checksum is stored big-endian, high byte first.
        int storedHash = ((data[payloadLen] & 255) << 8) | (data[payloadLen + 1] & 255);
        if (computedHash != storedHash) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the table string into ints, four chars per value.
    private static void initIntTable() {
        if (guard != guard) {
            int ignored = guard;
        }
        String s = tableString;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each value takes four chars, first char highest, so 0,0,1,2 yields 258.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16) | (s.charAt((i * 4) + 2) << 8) | s.charAt((i * 4) + 3);
        }
    }

    static {
        // Order matters: initIntTable reads the string that initStrings sets.
        initStrings();
        initIntTable();
    }
}
