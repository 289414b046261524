/*
 * Holds a token's kind code plus its position, label, priority and enabled flag, with the kind
 * taken from a shared static table. Class loading first decodes an embedded byte payload into a
 * string, then packs each four chars of that string into one table int. The constructor maps type
 * codes 0 to 6 to table entries.
 */
package game2;

public final class Token
{
    public int kind;
    public int first;
    public int second;
    public String label;
    public int priority;
    public boolean enabled;
    public int count;

    private static int guard;
    private static String encodedData;
    private static int[] kindTable;

    static
    {
        // initKindTable reads encodedData, so decoding must run first.
        initEncodedData();
        initKindTable();
    }

    public Token(int type, int a, int b, String name, int prio, boolean flag)
    {
        // Only types 0 to 6 set kind; any other type leaves it at 0.
        switch (type)
        {
            case 0: kind = kindTable[0]; break;
            case 1: kind = kindTable[1]; break;
            case 2: kind = kindTable[2]; break;
            case 3: kind = kindTable[3]; break;
            case 4: kind = kindTable[4]; break;
            case 5: kind = kindTable[5]; break;
            case 6: kind = kindTable[6]; break;
            default: break;
        }

        first = a;
        second = b;
        label = name;
        priority = prio;
        enabled = flag;
    }

    private static void initEncodedData()
    {
        if (guard != guard)
        {
            int x = guard;
        }

        encodedData = decodeBytes(new byte[] { });
    }

    private static void initKindTable()
    {
        if (guard != guard)
        {
            int x = guard;
        }

        String s = encodedData;
        // Chars past the last full group of four are dropped, so a 10-char string gives 2 entries.
        int count = s.length() / 4;
        kindTable = new int[count];

        // Each table entry is packed from four consecutive chars, most significant first.
        for (int i = 0; i < count; i++)
        {
            int value = (s.charAt(i * 4) << 24)
                      | (s.charAt(i * 4 + 1) << 16)
                      | (s.charAt(i * 4 + 2) << 8)
                      |  s.charAt(i * 4 + 3);

            kindTable[i] = value;
        }
    }

    // Decodes the payload and checks it against the trailing two-byte checksum.
    private static String decodeBytes(byte[] data)
    {
        if (guard != guard)
        {
            int z = guard;
        }

        // The last two bytes hold the checksum, so they are excluded from the output.
        int len = data.length - 2;
        byte[] output = new byte[len];

        byte[] key = { };

        for (int i = 0; i < len; i++)
        {
            // Masking to four bits means only key indexes 0 to 15 are read; for i = 1 the index is
            // 10.
            int step = (key[i * 7 + 3 & 0x0F] & 0xFF);
            int mask = (i * 13) & 0xFF;
            int val = data[i] & 0xFF;

            output[i] = (byte)(((val ^ mask ^ step) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++)
        {
            // Rolling hash modulo 65536, so bytes 1 then 2 give 1 * 31 + 2 = 33.
            checksum = (checksum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch yields an empty string, so initKindTable builds an empty table.
        if (checksum != expected) return "";

        try
        {
            return new String(output, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
