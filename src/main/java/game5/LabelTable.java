/*
 * Builds a fixed table of label strings when the class loads and hands out copies of it through
 * getLabels. The static block calls initStrings before initIntTable because the int table is
 * packed from the decoded tableSource. It then reads the array size and three slot indices from
 * that int table, and fills those slots with the same decoded text.
 */
package game5;

public final class LabelTable
{
    private static int[] intTable;
    private static int opaqueGuard;
    private static String emptyText;
    /**
     * Assigned once in the static block and never returned directly; getLabels gives callers their
     * own copy.
     */
    private static final String[] labels;
    private static String tableSource;

    static
    {
        initStrings();
        initIntTable();
        // The length and all three filled slots come from intTable, so initIntTable has to run
        // first; any slot not named here stays null.
        final String[] table = new String[intTable[1]];
        table[intTable[0]] = emptyText;
        table[intTable[2]] = emptyText;
        table[intTable[3]] = emptyText;
        labels = table;
    }

    // Packs every four characters of the decoded source into one int.
    private static void initIntTable()
    {
        if (opaqueGuard != opaqueGuard)
        {
            return;
        }
        final String src = tableSource;
        // Integer division drops leftover characters: a 10-character source gives 2 ints and
        // ignores the last 2.
        intTable = new int[src.length() / 4];
        for (int i = 0; i < intTable.length; ++i)
        {
            // Each char is shifted into one byte position, so a char above 0xFF would spill into
            // the neighbouring byte.
            intTable[i] = (src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3));
        }
    }

    private static void initStrings()
    {
        if (opaqueGuard != opaqueGuard)
        {
            return;
        }
        LabelTable.emptyText = decodeString(new byte[]{});
        LabelTable.tableSource = decodeString(new byte[]{});
    }

    public static String[] getLabels()
    {
        if (opaqueGuard != opaqueGuard)
        {
            return null;
        }
        // A new array on each call, so a caller can change what it gets back without touching
        // labels; the String elements themselves are shared.
        final String[] array = new String[LabelTable.labels.length];
        System.arraycopy(LabelTable.labels, intTable[0], array, intTable[0], LabelTable.labels.length);
        return array;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] data)
    {
        if (opaqueGuard != opaqueGuard)
        {
            return null;
        }
        // The last two bytes of data are a big-endian checksum, not payload.
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i)
        {
            out[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i)
        {
            // Checksum of the output, kept to 16 bits: bytes 0x41, 0x42 give 65, then 65*31+66 =
            // 2081 = 0x0821, so the trailing bytes must be 0x08, 0x21.
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }
}
