/*
 * Describes one unit type: its code, tier, variant, texts, subtype, a short numeric range and
 * whether it can spawn. The constructor builds displayName by adding the code in parentheses, so
 * name "X" with code 12 gives "X (12)". Two tier checks compare tier with bounds from an int table
 * that is decoded and unpacked at class load. Each returns one of two table flags, depending on
 * whether tier falls inside its bounds.
 */
package game18;

public final class UnitInfo
{

    static{
        // Order matters: unpackConstants reads constantString, which initConstantString sets.
        initConstantString();unpackConstants();
    }
    private static int[]constants;
    private static String constantString;
    public UnitInfo(short code,byte tier,byte variant,String name,String description,byte subtype,
             short rangeStart,short rangeEnd,boolean spawnable)
    {
        this.code = code;
        this.tier = tier;
        this.variant = variant;
        this.displayName = name + " (" + code + ")";
        this.description = description;
        this.subtype = subtype;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.spawnable = spawnable;
    }
    public short  code;
    public byte   tier;
    public byte   variant;
    public String displayName;
    public String description;
    public byte   subtype;
    public short  rangeStart;
    public short  rangeEnd;
    public boolean spawnable;
    public final boolean isInFirstTierRange()
    {
        // tier is a signed byte, so a negative tier fails the lower bound of 0; the result is a
        // table flag, constants[1] != 0 inside the bounds and constants[2] != 0 outside, not a
        // plain true or false.
        if(tier >= 0 && tier <= constants[0])
            return constants[1] != 0;
        return constants[2] != 0;
    }
    public final boolean isInSecondTierRange()
    {
        // Same shape as the first check, with inclusive bounds constants[3] and constants[4].
        if(tier >= constants[3] && tier <= constants[4])
            return constants[1] != 0;
        return constants[2] != 0;
    }

    // Each constant is packed into four chars of the decoded string
    private static void unpackConstants()
    {
        String str = constantString;
        // Integer division drops any leftover chars when the length is not a multiple of four.
        int length = str.length() / 4;
        constants = new int[length];
        for(int i = 0; i < constants.length; i++)
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
    }

    private static void initConstantString()
    {
        // 22 bytes: 20 payload bytes followed by the two checksum bytes that decode verifies.
        byte[]encoded = new byte[]{-87,19,50,-120,76,-8,-99,97,124,55,-10,-82,0,78,59,57,(byte)121, + -61, + -62,82,37,64};
        constantString = decode(encoded);
    }

    // Decodes the data; the last two bytes hold a checksum, a mismatch yields an empty string
    private static String decode(byte[]data)
    {
        int length = data.length - 2;
        byte[]buffer = new byte[length];
        byte[]xorKey = new byte[]{};
        int hash2 = 0;
        // By precedence each byte is XOR-ed with the low byte of i*13 and key byte (i*7+3)&0xf,
        // then key byte i&0xf is subtracted modulo 256.
        for(int i = 0; i < length; i++)
            buffer[i] = (byte)(((data[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 0xf] & 0xFF) - (xorKey[i & 0xf] & 0xFF)) & 0xFF);
        for(int i = 0; i < length; i++)
            hash2 = (hash2 * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if(hash2 != expected)
            return "";
        try
        {
            return new String(buffer, 0, length, "UTF-8");
        }
        catch(Exception _e)
        {
            return "";
        }
    }
}
