/*
 * Holds one ticker message: mutable text, the font used to measure and draw it, and the duration
 * that Ticker's hold phase compares against. The one-argument constructor uses the blue font and
 * entry 0 of a table decoded in the static initializer. The three-argument form takes all three
 * values directly.
 */
package unnamed;

public final class TickerItem
{

    /**
     * Ticker's hold phase ends once its timer exceeds this value.
     */
    public int duration;
    /**
     * Ticker appends to this when it merges messages with a shared prefix.
     */
    public String text;
    BitmapFont font;
    private static int opaque;
    private static int[] numbers;
    private static String numberText;

    static
    {
        initNumberText();
        initNumbers();
    }

    public TickerItem(String s)
    {
        font = BitmapFont.fontBlue;
        text = s;
        // Needs the table to have at least one entry, which requires a matching checksum.
        duration = numbers[0];
    }

    public TickerItem(String s, BitmapFont bitmapfont, int i)
    {
        font = bitmapfont;
        text = s;
        duration = i;
    }

    // unpacks four chars of the decoded text into one int each
    private static void initNumbers()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        String s = numberText;
        // Four decoded chars make one entry, so the table length is the text length divided by 4.
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++)
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

    private static void initNumberText()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        byte abyte0[] = {
            27, -115, -116, 95, 0, 20
        };
        // Six bytes give a four-byte body plus a two-byte checksum, so a match yields one table
        // entry.
        numberText = decodeText(abyte0);
    }

    // decodes an obfuscated string; returns "" when the checksum does not match
    private static String decodeText(byte data[])
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // The last two bytes are the checksum, not text.
        int i = data.length - 2;
        byte abyte1[] = new byte[i];
        byte abyte2[] = {};
        for(int j = 0; j < i; j++)
        {
            int k = 255 & data[j];
            int i1 = 255 & j * 13;
            int j1 = 255 & abyte2[7 * j + 3 & 0xf];
            abyte1[j] = (byte)(k ^ i1 ^ j1);
            byte abyte0_1 = abyte1[j];
            int k1 = 255 & abyte2[j & 0xf];
            abyte1[j] = (byte)(abyte0_1 - k1);
        }

        // The running value is h*31+byte, masked to 16 bits.
        int l = 0;
        for(int i2 = 0; i2 < i; i2++)
            l = 0xffff & l * 31 + (abyte1[i2] & 0xff);

        int j2 = ((255 & data[i]) << 8) | (255 & data[i + 1]);
        if(l != j2)
            return "";
        try
        {
            return new String(abyte1, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

}
