/*
 * Holds one item's type, extra value, values and flags, plus label and name texts split into line
 * arrays by two BitmapFont font sets. Its static block turns a byte array into a string and then
 * unpacks that string into an int table. The first entry of that table is the second argument of
 * both splitLines calls, so the constructor depends on that setup, which class initialization
 * completes before any instance exists.
 */
package game18;

public final class ItemDefinition
{
    public int type;
    public short extra;
    public String[] label;
    public String[] names;
    public short[] flags;
    public String[] values;
    private static String _encodedTable2;
    private static int[] _intTable2;
    private static int guardValue2;

    /**
     * The values and flags arrays are stored by reference, so later changes the caller makes to
     * them show through here.
     */
    public ItemDefinition(final short id, final byte type, final String labelText, final String namesText, final String[] values, final short[] flags, final short extra) {
        super();
        this.type = type;
        this.label = BitmapFont.fontSetF.splitLines(labelText, ItemDefinition._intTable2[0]);
        this.names = BitmapFont.fontSetG.splitLines(namesText, ItemDefinition._intTable2[0]);
        this.values = values;
        this.flags = flags;
        this.extra = extra;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (ItemDefinition.guardValue2 != ItemDefinition.guardValue2) {
            int guardValue2 = ItemDefinition.guardValue2;
        }
        final String encodedTable2 = ItemDefinition._encodedTable2;
        // Integer division drops trailing chars: a 10-char string yields two ints and ignores its
        // last two chars.
        final int length = encodedTable2.length() / 4;
        ItemDefinition._intTable2 = new int[length];
        int offset = 0;
        for (int i = 0; i < length; ++i, offset += 4) {
            // Each char fills one byte lane from high to low, so chars 0, 0, 1, 44 give 256 + 44 =
            // 300; a char above 0xFF would overlap the next lane.
            ItemDefinition._intTable2[i] = ((encodedTable2.charAt(offset) << 24) | (encodedTable2.charAt(offset + 1) << 16) | (encodedTable2.charAt(offset + 2) << 8) | encodedTable2.charAt(offset + 3));
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] data) {
        if (ItemDefinition.guardValue2 != ItemDefinition.guardValue2) {
            int guardValue2 = ItemDefinition.guardValue2;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] sharedKey = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((int)(((data[i] & 0xFF) ^ i * 13 & 0xFF ^ (sharedKey[i * 7 + 3 & 0xF] & 0xFF)) - (sharedKey[i & 0xF] & 0xFF) & 0xFF));
        }
        int pos;
        int checksum = pos = 0;
        while (pos < length) {
            // Rolling hash: multiply by 31, add the byte, keep 16 bits; bytes 65 then 66 give 65,
            // then 65*31+66 = 2081 (0x0821).
            checksum = (checksum * 31 + (decoded[pos] & 0xFF) & 0xFFFF);
            ++pos;
        }
        // The two trailing input bytes hold the expected hash high byte first, so the example
        // above needs 0x08 followed by 0x21.
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initEncodedTable() {
        if (ItemDefinition.guardValue2 != ItemDefinition.guardValue2) {
            int guardValue2 = ItemDefinition.guardValue2;
        }
        ItemDefinition._encodedTable2 = decodeString(new byte[] {});
    }

    static {
        // initEncodedTable must run first, since initIntTable reads the string it stores.
        initEncodedTable();
        initIntTable();
    }
}
