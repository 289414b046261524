/*
 * Stores a placed actor: a sprite taken from the shared spriteTable by type id, a row, a scaled
 * column and flag bits. The static initializer first turns an embedded byte payload into text with
 * decodeString2, then packs that text into keyTable2 with initKeys2. The constructor divides the
 * column by the first packed entry.
 */
package game15;

public final class ActorSlot
{
    /**
     * Indexed by typeId in the constructor and never assigned in this class, so it must be filled
     * before any ActorSlot is constructed.
     */
    public static Slot[] spriteTable;

    private static String encodedText2;

    public short flags;

    private static int[] keyTable2;

    private static int guardValue2;

    public Slot sprite;

    public int row;

    public int col;

    public ActorSlot(final byte typeId, final int row, final int col, final short flags)
    {
        // typeId is a signed byte, so a value above 127 arrives negative and the lookup throws
        // ArrayIndexOutOfBoundsException.
        this.sprite = ActorSlot.spriteTable[typeId];
        this.row = row;
        // The stored column is the integer quotient by keyTable2[0]; for example 50 with an entry
        // of 8 gives 6. A zero entry makes this throw ArithmeticException.
        this.col = col / ActorSlot.keyTable2[0];
        this.flags = flags;
    }

    // Decodes an encoded byte payload; the last two bytes hold a checksum of the decoded text.
    private static String decodeString2(byte[] payload)
    {
        if (ActorSlot.guardValue2 != ActorSlot.guardValue2)
        {
            ActorSlot.guardValue2 ^= -1;
        }
        int contentLength = payload.length - 2;
        byte[] output = new byte[contentLength];
        byte[] keySchedule = new byte[] {};
        for (int i = 0; i < contentLength; i++)
        {
            // Each byte is XORed with the low byte of i*13, then with one key byte, and then
            // reduced by another key byte. The & 255 below keeps the result in one byte even when
            // the subtraction goes negative.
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
            // Rolling hash kept to 16 bits: bytes 1 and 2 give 1, then 1*31+2 = 33.
            computedHash = (computedHash * 31 + c) & 65535;
        }
        // The trailer is big-endian, so 33 would be the pair 0x00, 0x21. A mismatch yields the
        // empty string rather than an error.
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
    private static void initKeys2()
    {
        if (ActorSlot.guardValue2 != ActorSlot.guardValue2)
        {
            ActorSlot.guardValue2 ^= -1;
        }
        final String table = ActorSlot.encodedText2;
        final int entries = table.length() / 4;
        ActorSlot.keyTable2 = new int[entries];
        for (int i = 0; i < entries; i++)
        {
            final int b0 = table.charAt(i * 4) << 24;
            final int b1 = table.charAt(i * 4 + 1) << 16;
            final int b2 = table.charAt(i * 4 + 2) << 8;
            final int b3 = table.charAt(i * 4 + 3);
            ActorSlot.keyTable2[i] = b0 | b1 | b2 | b3;
        }
    }

    private static void initEncoded2()
    {
        if (ActorSlot.guardValue2 != ActorSlot.guardValue2)
        {
            ActorSlot.guardValue2 ^= -1;
        }
        ActorSlot.encodedText2 =
            decodeString2(new byte[] {});
    }

    static
    {
        // initEncoded2 must run first, because initKeys2 reads encodedText2 and would fail on a
        // null string.
        initEncoded2();
        initKeys2();
    }
}
