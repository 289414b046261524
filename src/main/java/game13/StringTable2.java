/*
 * Builds a fixed name table once during class loading and hands out copies of it. The strings are
 * decoded first, and then the int table is unpacked from one of them. Those ints give the table
 * size and three indices, and each of those slots gets the same decoded string. copyNames
 * allocates a new array on every call, so callers can change their copy without affecting the
 * shared table.
 */
package game13;

public final class StringTable2 {
    /**
     * Assigned once, from the local array built in the static block.
     */
    private static final String[] names;
    private static int opaqueGuard;
    private static int[] numbers;
    private static String emptyString;
    private static String numberTable;

    static {
        initStrings();
        initNumbers();
        // The table length is numbers[1], and slots not named below stay null.
        String[] table = new String[numbers[1]];
        table[numbers[0]] = emptyString;
        table[numbers[2]] = emptyString;
        table[numbers[3]] = emptyString;
        names = table;
    }


    // ------------------------------------------------------------------
    // String tables (decrypted via decode(byte[]))
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        String encodedInts = numberTable;
        // Chars past the last complete group of four are ignored.
        int intCount = encodedInts.length() / 4;
        numbers = new int[intCount];
        for (int idx = 0; idx < intCount; ++idx) {
            numbers[idx] = (encodedInts.charAt(idx * 4) << 24) | (encodedInts.charAt(idx * 4 + 1) << 16) | (encodedInts.charAt(idx * 4 + 2) << 8) | encodedInts.charAt(idx * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        emptyString = decode(new byte[] {});
        // initNumbers unpacks the int table from this string, so it must be decoded before
        // initNumbers runs.
        numberTable = decode(new byte[] {});
    }

    // ------------------------------------------------------------------
    public static String[] copyNames() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        String[] copy = new String[names.length];
        // Both offsets are numbers[0] and the count is names.length, so the call stays in bounds
        // only when numbers[0] is 0.
        System.arraycopy(names, numbers[0], copy, numbers[0], names.length);
        return copy;
    }

    private static String decode(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; ++idx) {
            // The byte is XORed with the low byte of idx*13 and the key byte at (idx*7+3)&15, then
            // reduced by the key byte at idx&15, mod 256.
            plain[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; ++idx) {
            // Rolling hash mod 65536; for example, bytes 1,2 give 1 and then 33.
            checksum = checksum * 31 + (plain[idx] & 0xff) & 0xffff;
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            // A checksum mismatch yields "", the same as a failed UTF-8 conversion below.
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
