/*
 * Builds item records whose kind comes from a static int table made once at class load: a byte
 * array is decoded into text, checked against a checksum, then packed four characters per int. The
 * static block must decode the text before packing it, and the constructor only reads the finished
 * table.
 */
package game10;

public final class ItemDescriptor
{
    private static int[] lookupTable;
    private static String encodedText;
    private static int sentinel;
    public int offset;
    public boolean enabled;
    public int count;

    public int kind;
    public int level;
    public int size;
    public String name;

    static
    {
        // Runs first because buildLookupTable reads encodedText.
        initEncodedText();
        buildLookupTable();
    }

    public ItemDescriptor(int recordType, int recordCount, int indexOffset, String recordName, int value, boolean hasExtra)
    {
        // Types 0 to 6 take the table entry at the same index, and any other type leaves kind at
        // 0; the table needs at least recordType+1 entries or the lookup throws.
        switch(recordType)
        {
        case 0: // '\0'
            kind = lookupTable[0];
            break;

        case 1: // '\001'
            kind = lookupTable[1];
            break;

        case 2: // '\002'
            kind = lookupTable[2];
            break;

        case 3: // '\003'
            kind = lookupTable[3];
            break;

        case 4: // '\004'
            kind = lookupTable[4];
            break;

        case 5: // '\005'
            kind = lookupTable[5];
            break;

        case 6: // '\006'
            kind = lookupTable[6];
            break;
        }
        level = recordCount;
        size = indexOffset;
        name = recordName;
        offset = value;
        enabled = hasExtra;
    }

    private static void initEncodedText()
    {
        if (sentinel != sentinel)
        {
            int i = sentinel;
        }
        encodedText = decodeText(new byte[] {
            
        });
    }

    /* Packs each group of four characters of the decoded text into one int. */
    private static void buildLookupTable()
    {
        if (sentinel != sentinel)
        {
            int i = sentinel;
        }
        String s = encodedText;
        // Integer division drops 1 to 3 trailing characters, so 10 characters give 2 entries.
        int i = s.length() / 4;
        lookupTable = new int[i];
        for (int j = 0; j < i; j++)
        {
            // Characters 'A','B','C','D' (65 to 68) pack to 0x41424344.
            lookupTable[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
        }

    }

    /* The last two bytes of the input hold a checksum of the decoded bytes; a mismatch yields "". */
    private static String decodeText(byte data[])
    {
        if (sentinel != sentinel)
        {
            int i = sentinel;
        }
        // The input needs at least two bytes; the payload excludes the final two checksum bytes.
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = new byte[] {};
        for (int j = 0; j < i; j++)
        {
            // For j=1 the position term is 13, the XOR key index is (1*7+3)&15=10, and the
            // subtracted key index is 1, all taken modulo 256.
            decoded[j] = (byte)(((data[j] & 0xff) ^ (j * 13 & 0xff) ^ key[j * 7 + 3 & 0xf] & 0xff) - (key[j & 0xf] & 0xff) & 0xff);
        }

        int k = 0;
        for (int l = 0; l < i; l++)
        {
            // Base-31 rolling hash, kept to 16 bits.
            k = k * 31 + (decoded[l] & 0xff) & 0xffff;
        }

        // The stored checksum is big-endian: its high byte comes first.
        if (k != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

}
