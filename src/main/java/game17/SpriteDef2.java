/*
 * Holds a definition made of a kind, two line-split text arrays, labels, a short array and flags.
 * The constructor splits keysSource with the small font and textsSource with the header font, both
 * using constantTable[0] as the split argument, so constantTable must already be built when an
 * instance is made. The static initializer decodes lookupString first and then unpacks it into
 * constantTable, four characters per int.
 */
package game17;

public final class SpriteDef2
{
    public int kind;
    public String[] keys;
    public String[] texts;
    public String[] labels;
    public short[] shorts;
    public short flags;
    private static int guardFlag;
    private static String lookupString;
    private static int[] constantTable;

    static
    {
        initLookupStrings();
        initConstants();
    }

    public SpriteDef2(short code, byte kind, String keysSource, String textsSource, String[] labelNames, short[] shorts, short flags)
    {
        this.kind = kind;
        // The two sources are split by different fonts, so the same text can break into different
        // lines in keys and texts.
        keys = BitmapFont.fontSmall.splitLines(keysSource, constantTable[0]);
        texts = BitmapFont.fontHeader.splitLines(textsSource, constantTable[0]);
        labels = labelNames;
        this.shorts = shorts;
        this.flags = flags;
    }

    private static void initLookupStrings()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        lookupString = decodeStrings(new byte[] {});
    }

    private static void initConstants()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        final String text = lookupString;
        final int count = text.length() / 4;
        constantTable = new int[count];
        for (int idx = 0; idx < count; idx++)
        {
            // Packing is big-endian: the chars 0, 0, 1, 2 give 258; characters past the last full
            // group of four are ignored.
            constantTable[idx] = text
                    .charAt((idx * 4)) << 24
                    | text.charAt(((idx * 4) + 1)) << 16
                    | text.charAt(((idx * 4) + 2)) << 8
                    | text.charAt(((idx * 4) + 3));
        }
    }

    private static String decodeStrings(byte[] encoded)
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        // The trailing two bytes are a base-31, 16-bit checksum of the decoded bytes; on a
        // mismatch the method returns an empty string.
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = ("".getBytes());
        for (int idx = 0; idx < len; idx++)
        {
            decoded[(idx)] = (byte) ((encoded[idx] & 0xFF ^ (idx * 13 & 0xFF) ^ key[((idx * 7) + 3) & 15] & 0xFF) - (key[(idx) & 15]
                    & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int pos = 0; pos < len; pos++)
        {
            hash = (hash * 31 + (decoded[(pos)] & 0xFF)) & 0xFFFF;
        }
        if (hash != ((encoded[len] & 0xFF) << 8 | (encoded[(len + 1)] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (final Exception ignore)
        {
            return "";
        }
    }
}
