/*
 * A string table built once when the class loads and handed out as copies. The static initializer
 * decodes text and builds the integer table, then places the same entry text into three slots of
 * an array sized by intTable[1]. copyEntries returns a new array on each call, so a caller that
 * changes its copy leaves entries unchanged.
 */
package game4;

public final class StringTable
{
    private static final String[] entries;
    private static int[] intTable;

    private static void initIntTable() {
        final String intTableStr2 = StringTable.intTableStr;
        StringTable.intTable = new int[intTableStr2.length() / 4];
        for (int i = 0; i < StringTable.intTable.length; ++i) {
            StringTable.intTable[i] = (intTableStr2.charAt(i * 4) << 24 | intTableStr2.charAt(i * 4 + 1) << 16 | intTableStr2.charAt(i * 4 + 2) << 8 | intTableStr2.charAt(i * 4 + 3));
        }
    }
    
    private static String entryText;
    private static String intTableStr;
    
    public static String[] copyEntries() {
        final String[] destination = new String[StringTable.entries.length];
        // The source and destination offsets are both intTable[0], and the count is the full
        // length of entries.
        System.arraycopy(StringTable.entries, StringTable.intTable[0], destination, StringTable.intTable[0], StringTable.entries.length);
        return destination;
    }
    
    private static String decodeString(final byte[] array) {
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF));
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    static {
        // initIntTable reads intTableStr, so the strings must be decoded first.
        initStrings();
        initIntTable();
        // Slots not assigned below stay null, and callers see them as null in each copy.
        final String[] array = new String[StringTable.intTable[1]];
        array[StringTable.intTable[0]] = StringTable.entryText;
        array[StringTable.intTable[2]] = StringTable.entryText;
        array[StringTable.intTable[3]] = StringTable.entryText;
        entries = array;
    }
    
    private static void initStrings() {
        StringTable.entryText = decodeString(new byte[0]);
        StringTable.intTableStr = decodeString(new byte[0]);
    }
}
