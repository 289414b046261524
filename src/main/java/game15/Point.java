/*
 * Holds a position with a byte tag, plus kind and slot values that every constructor takes from
 * keyTable. The static initializer decodes an embedded payload into text with decodeString, then
 * packs it four characters per int with initKeys, in that order, so keyTable is ready before any
 * Point is constructed.
 */
package game15;

public final class Point
{
    public byte tag;

    public byte kind;

    public short slot;

    public int posX;

    public int posY;

    private static String encodedText;

    private static int[] keyTable;

    private static int guardValue;

    public Point(final int posX, final int posY)
    {
        // The narrowing casts keep only the low 8 and 16 bits of the table entries.
        this.kind = (byte)Point.keyTable[0];
        this.slot = (short)Point.keyTable[1];
        this.posX = posX;
        this.posY = posY;
    }

    public Point(final int posX, final int posY, final int tag)
    {
        this.kind = (byte)Point.keyTable[0];
        this.slot = (short)Point.keyTable[1];
        this.posX = posX;
        this.posY = posY;
        // tag is narrowed to a byte; for example, 300 becomes 44 and 200 becomes -56.
        this.tag = (byte)tag;
    }

    /**
     * Leaves posX, posY and tag at their default of zero.
     */
    public Point()
    {
        this.kind = (byte)Point.keyTable[0];
        this.slot = (short)Point.keyTable[1];
    }

    private static void initEncoded()
    {
        if (Point.guardValue != Point.guardValue)
        {
            Point.guardValue ^= -1;
        }
        Point.encodedText = decodeString(new byte[]
        {
        });
    }

    // Decodes an encoded byte payload; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] payload)
    {
        if (Point.guardValue != Point.guardValue)
        {
            Point.guardValue ^= -1;
        }
        int contentLength = payload.length - 2;

        byte[] output = new byte[contentLength];
        // key placeholder
        byte[] keySchedule = new byte[16];

        // Each byte is XORed with the low byte of i*13 (13 for i = 1, 26 for i = 2) and a key
        // byte, then a second key byte is subtracted. The & 255 folds any negative result back
        // into 0..255.
        for (int i = 0; i < contentLength; i++)
        {
            int c1 = payload[i] & 255;
            int c2 = (i * 13) & 255;
            int c3 = keySchedule[(i * 7 + 3) & 15] & 255;
            int c4 = keySchedule[i & 15] & 255;
            c1 ^= c2;
            c1 ^= c3;
            c1 -= c4;
            output[i] = (byte)(c1 & 255);
        }

        int computedHash = 0;
        for (int i = 0; i < contentLength; i++)
        {
            int c = output[i] & 255;
            // 16-bit hash over the decoded bytes; for example, bytes 65 and 66 give 65, then
            // 65*31+66 = 2081.
            computedHash = (computedHash * 31 + c) & 65535;
        }

        // The trailer is read big-endian, so 2081 would be stored as 0x08, 0x21, and any mismatch
        // returns the empty string.
        int storedHash =
            ((payload[contentLength] & 255) << 8) | (payload[contentLength + 1] & 255);

        if (computedHash != storedHash)
        {
            return "";
        }

        try
        {
            return new String(output, 0, contentLength, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeys()
    {
        if (Point.guardValue != Point.guardValue)
        {
            Point.guardValue ^= -1;
        }
        final String table = Point.encodedText;
        // Characters beyond the last multiple of four are dropped; for example, 10 characters give
        // 2 entries.
        final int entries = table.length() / 4;
        Point.keyTable = new int[entries];
        for (int i = 0; i < entries; i++)
        {
            final int b0 = table.charAt(i * 4) << 24;
            final int b1 = table.charAt(i * 4 + 1) << 16;
            final int b2 = table.charAt(i * 4 + 2) << 8;
            final int b3 = table.charAt(i * 4 + 3);
            Point.keyTable[i] = b0 | b1 | b2 | b3;
        }
    }

    static
    {
        // Order matters: initKeys reads encodedText, which initEncoded sets.
        initEncoded();
        initKeys();
    }
}
