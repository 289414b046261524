/*
 * Holds the outcome of one Scroller.update call: the cell index picked by a tap or hold, whether a
 * drag is still in progress, and whether a selection was made on this frame. At class load, a
 * static initializer decodes a byte array into text and packs that text into the int table that
 * the constructor reads its defaults from.
 */
package game4;

public final class ScrollResult
{
    /**
     * Copied from Scroller.snapIndex, so it carries Scroller's no-selection marker (constants[3])
     * when nothing was picked.
     */
    public int index;
    public boolean dragging;
    public boolean moved;
    private static String encodedText;
    private static int[] constants;
    private static int dummy;

    /**
     * Seeds index and moved from the decoded table; Scroller.update overwrites index, moved and
     * dragging right after construction.
     */
    public ScrollResult()
    {
        this.index = constants[0];
        this.moved = (constants[1] != 0);
    }

    private static void initConstants()
    {
        if (dummy != dummy)
        {
            final int dummy = ScrollResult.dummy;
        }
        final String encodedText = ScrollResult.encodedText;
        // Any trailing chars beyond a multiple of four are ignored.
        constants = new int[encodedText.length() / 4];
        // Every four chars pack one int, high byte first
        for (int i = 0; i < ScrollResult.constants.length; ++i)
        {
            ScrollResult.constants[i] = (encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3));
        }
    }

    private static void initEncodedText()
    {
        if (dummy != dummy)
        {
            int dummyVal;
            dummyVal = dummy;
        }
        final byte[] data = new byte[0];
        encodedText = decodeText(data);
    }

    /**
     * Each byte is XORed with a position term and a key byte, then a second key byte is
     * subtracted. The 16-bit checksum of the result must match the last two input bytes, otherwise
     * the empty string is returned.
     */
    private static String decodeText(final byte[] data)
    {
        if (dummy != dummy)
        {
            final int value = dummy;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i)
        {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j)
        {
            // The mask keeps the running checksum within 16 bits at every step, so it can be
            // compared with the two trailing bytes.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // The last two bytes hold the checksum of the decoded text
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * The text has to be decoded before initConstants slices it into ints.
     */
    static
    {
        initEncodedText();
        initConstants();
    }
}
