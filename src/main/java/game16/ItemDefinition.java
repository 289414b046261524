/*
 * Holds an item's kind, labels, values and flags, and its name and alternate name already wrapped
 * into lines by two different fonts. The wrap width comes from bitMap[0]. The static block decodes
 * constantData and unpacks it into bitMap. Class initialisation completes before the first
 * constructor call, so the pool is always filled by then. The id argument is accepted but not
 * stored.
 */
package game16;

public final class ItemDefinition
{
    public int kind;
    public String[] names;
    public String[] altNames;
    public String[] labels;
    public short[] values;
    public short flags;
    /**
     * Pool unpacked from constantData; the constructor reads only its first entry, as the wrap
     * width.
     */
    private static int[] bitMap;
    private static String constantData;
    private static int guardSeed2;

    public ItemDefinition(short id, byte kind, String name, String altName, String[] labels, short[] values, short flags)
    {
        this.kind = kind;
        // Both texts are wrapped to the same width but with different fonts, so the two arrays can
        // have different line counts.
        this.names = BitmapFont.FONT_LARGE.wrapLines(name, bitMap[0]);
        this.altNames = BitmapFont.FONT_TITLE.wrapLines(altName, bitMap[0]);
        this.labels = labels;
        this.values = values;
        this.flags = flags;
    }

    // Unpacks four chars per value into the constant pool.
    private static void initConstants()
    {
        if (guardSeed2 != guardSeed2)
        {
            guardSeed2 = guardSeed2;
        }

        String data = constantData;
        int count = data.length() / 4;
        int[] values = new int[count];

        for (int i = 0; i < count; ++i)
        {
            // Four chars make one value, shifted by 24, 16, 8 and 0 bits; chars 0, 0, 1, 2 give
            // 258.
            values[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

        bitMap = values;
    }

    // Decodes an obfuscated literal; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decode(byte[] data)
    {
        if (guardSeed2 != guardSeed2)
        {
            guardSeed2 = guardSeed2;
        }

        // The last two bytes are the checksum; input shorter than two bytes throws
        // NegativeArraySizeException.
        byte[] plain = new byte[data.length - 2];
        byte[] key = new byte[] {};
        int i;

        for (i = 0; i < plain.length; ++i)
        {
            // Only key positions 0–15 are read, because both indices are masked with 15.
            plain[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for (int j = 0; j < plain.length; ++j)
        {
            // Rolling hash h = (h*31 + byte) & 0xFFFF; decoded bytes {1, 2} give 33.
            i = (i * 31 + (plain[j] & 255)) & '\uffff';
        }

        // The hash must equal the trailing two bytes read big-endian; a hash of 33 is stored as
        // 0x00, 0x21.
        if (i != ((data[plain.length] & 255) << 8 | data[plain.length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(plain, 0, plain.length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    private static void initStrings()
    {
        if (guardSeed2 != guardSeed2)
        {
            guardSeed2 = guardSeed2;
        }

        constantData = decode(new byte[] {});
    }

    static
    {
        // initStrings must run first, because initConstants reads the constantData it sets.
        initStrings();
        initConstants();
    }
}
