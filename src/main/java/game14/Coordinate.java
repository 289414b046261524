/*
 * Stores a point as three short coordinates plus a kind byte taken from a class-level int table,
 * leaving layer at zero. At class load, two static blocks run in textual order. The first turns a
 * six-byte array into text and the second packs that text into ints, so the table exists before
 * any constructor runs.
 */
package game14;

public final class Coordinate {
    /**
     * Coordinates are narrowed to short, so values outside -32768..32767 wrap; kind keeps only the
     * low byte of the first table entry.
     */
    public Coordinate(int i, int j, int k) {
        kind = (byte)lookupTable[0];
        coordZ = (short)k;
        coordX = (short)i;
        coordY = (short)j;
    }

    public short coordZ;
    public byte layer;
    public short coordX;
    public short coordY;
    public byte kind;
    private static int guardFlag;
    private static String lookupText;
    private static void initLookupText() {
        if(guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // The last two of the six bytes serve as the checksum, leaving four bytes of text, so the
        // table gets at most one entry.
        byte abyte0[] = new byte[6];
        abyte0[0] = 89;
        abyte0[1] = -94;
        abyte0[2] = 97;
        abyte0[3] = -127;
        lookupText = decryptString(abyte0);
    }

    static {
        initLookupText();
    }

    private static int lookupTable[];
    private static void decodeLookupTable() {
        if(guardFlag != guardFlag) {
            int value = guardFlag;
        }
        char ac[] = lookupText.toCharArray();
        lookupTable = new int[ac.length / 4];
        for(int i = 0; i < lookupTable.length; i++)
        {
            for(int j = 0; j < 4; j++)
                lookupTable[i] |= ac[i * 4 + j] << (24 - 8 * j);
        }
    }

    static {
        decodeLookupTable();
    }

    private static String decryptString(byte encrypted[])
    {
        if(guardFlag != guardFlag) {
            int value = guardFlag;
        }
        byte abyte0[] = new byte[encrypted.length - 2];
        byte keyTable[] = new byte[] {
    			};
        // Reverses the byte mix used by the other classes: XOR with i*13 and a key byte, then
        // subtract a second key byte.
        for(int i = 0; i < abyte0.length; i++)
            abyte0[i] = (byte)(((0xff & encrypted[i]) ^ 0xff & i * 13 ^ 0xff & keyTable[7 * i + 3 & 0xf]) - (0xff & keyTable[i & 0xf]));

        int j = 0;
        for(int k = 0; k < abyte0.length; k++)
            j = 0xffff & j * 31 + (0xff & abyte0[k]);

        // The expected hash is stored high byte first after the payload; on mismatch an empty
        // string is returned.
        int l = (0xff & encrypted[abyte0.length]) << 8 | 0xff & encrypted[1 + abyte0.length];
        if(j != l)
            return "";
        try
        {
            return new String(abyte0, 0, abyte0.length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }
}
