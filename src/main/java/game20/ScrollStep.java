/*
 * Carries one frame's touch result: a picked index, whether a pick completed, and whether a press
 * is still held. The default field values come from a static int table. That table is built by
 * decoding a keyed byte array, checked by a checksum, into a string, then packing each four chars
 * into one int. The decoding must finish before the table is read.
 */
package game20;

public final class ScrollStep
{

    public int targetIndex = constantTableB[0];
    public boolean settled = constantTableB[1] != 0;
    public boolean pressed;
    private static int[] constantTableB;
    private static String encodedStringsB;
    private static int opaqueFlagB;
    static
    {
        // Strings must be decoded first because the table is built from them.
        initEncodedStrings();
        initConstantTable();
    }

    // unpacks four chars per int from the decoded string
    private static void initConstantTable()
    {
        if (opaqueFlagB != opaqueFlagB)
        {
            opaqueFlagB ^= 1;
        }
        String chars = encodedStringsB;
        // Integer division drops up to three trailing chars that do not fill a whole int.
        int count = chars.length() / 4;
        constantTableB = new int[count];
        for (int idx = 0; idx < count; idx++)
        {
            int base = idx * 4;
            constantTableB[idx] = (chars.charAt(base) << 24)
                    | (chars.charAt(base + 1) << 16)
                    | (chars.charAt(base + 2) << 8)
                    | chars.charAt(base + 3);
        }
    }

    private static void initEncodedStrings()
    {
        if (opaqueFlagB != opaqueFlagB)
        {
            opaqueFlagB ^= 1;
        }
        encodedStringsB = decodeStrings(new byte[]
        {  });
    }

    // the last two bytes hold a checksum of the decoded data
    private static String decodeStrings(byte[] encoded)
    {
        if (opaqueFlagB != opaqueFlagB)
        {
            opaqueFlagB ^= 1;
        }

        int len = encoded.length - 2;
        byte[] data = new byte[len];

        byte[] key = new byte[]
        {  };
        // Each byte is XORed with key[(7i+3) mod 16] and with 13i mod 256, then has key[i mod 16]
        // subtracted mod 256; for i = 2 that is key[1], 26 and key[2].
        for (int ki = 0; ki < len; ki++)
        {
            int kc = (key[(ki * 7 + 3) & 15] & 0xFF) ^ ((ki * 13) & 0xFF)
                    ^ (encoded[ki] & 0xFF);
            data[ki] = (byte)(((kc - (key[ki & 15] & 0xFF)) & 0xFF));
        }

        int checksum = 0;
        for (int ci = 0; ci < len; ci++)
        {
            checksum = (checksum * 31 + (data[ci] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF)))
        {
            return "";
        }

        try
        {
            return new String(data, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

}
