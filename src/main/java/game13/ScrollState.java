/*
 * Holds a range from start to end with a current position, a page size and a looping flag. The
 * pageSize default and the looping flag are read from intTable, which a static initializer decodes
 * and unpacks before any constructor runs.
 */
package game13;

public final class ScrollState
{
    public int start;
    private static int[] intTable;
    private static String encodedTable;
    public boolean looping;
    /**
     * Every instance gets this default page size, and nothing in the constructor changes it.
     */
    public int pageSize = intTable[0];
    public int current;
    private static int opaqueCheck;
    public int end;

    public ScrollState(int s, int e)
    {
        start = s;
        end = e;
        // The position starts at the end of the range, not at start.
        current = e;
        // Any nonzero table entry turns looping on.
        looping = intTable[1] != 0;
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] source)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int check = opaqueCheck;
        }
        // The final two source bytes are a big-endian 16-bit checksum of the decoded payload, and
        // an empty string is returned when they do not match.
        int i = source.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        for (int j = 0; j < i; j++)
        {
            decoded[j] = (byte)((source[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int k = 0; k < i; k++)
        {
            checksum = checksum * 31 + (decoded[k] & 255) & 65535;
        }
        if (checksum != ((source[i] & 255) << 8 | source[i + 1] & 255))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initEncodedTable()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        encodedTable = decodeString(new byte[]{});
    }

    // Unpacks the decoded table, four characters per int.
    private static void initIntTable()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int check = opaqueCheck;
        }
        String s = encodedTable;
        // Four characters become one int, most significant first, and any leftover characters are
        // ignored.
        int i = s.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++)
        {
            intTable[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
        }
    }

    static
    {
        // The string must be decoded before initIntTable reads it, and both run before the
        // pageSize field initializer of any instance.
        initEncodedTable();
        initIntTable();
    }
}
