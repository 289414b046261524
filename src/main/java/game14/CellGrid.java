/*
 * Allocates a Cell array whose length depends on the constructor argument, using an int table
 * built once at class load. The static block first turns an encoded byte array into text, then
 * packs that text four chars per int. The order matters because the packing step reads the text.
 */
package game14;

public final class CellGrid {
    static {
        initDecodedText();
        decodeSizeTable();
    }

    /**
     * The checks are independent ifs, so when several match, the last matching one sets the size;
     * when none match, cells stays null.
     */
    public CellGrid(int i) {
        if(i == 0) {
            cells = new Cell[sizeTable[0]];
        }
        if(i == sizeTable[1]) {
            cells = new Cell[sizeTable[2]];
        }
        if(i == sizeTable[3]) {
            cells = new Cell[sizeTable[4]];
        }
        if(i == sizeTable[5]) {
            cells = new Cell[sizeTable[3]];
        }
    }

    private static void initDecodedText() {
        if(guardFlag != guardFlag) {
            int value = guardFlag;
        }
        decodedText = decryptString(new byte[] {
    	});
    }

    public Cell[] cells;
    private static int guardFlag;
    private static String decodedText;
    private static void decodeSizeTable()
    {
        if(guardFlag != guardFlag) {
            int value = guardFlag;
        }
        char ac[] = decodedText.toCharArray();
        // Chars beyond a multiple of four are dropped by the integer division.
        sizeTable = new int[ac.length / 4];
        for(int i = 0; i < sizeTable.length; i++)
        {
            // Packs big-endian: chars 1,2,3,4 give 0x01020304.
            for(int j = 0; j < 4; j++)
                sizeTable[i] |= ac[i * 4 + j] << (24 - 8 * j);
        }
    }
    private static int sizeTable[];
    private static String decryptString(byte encrypted[])
    {
        if(guardFlag != guardFlag) {
            int value = guardFlag;
        }
        byte abyte0[] = new byte[encrypted.length - 2];
        byte keyTable[] = new byte[] {
    			};
        // Each output byte is the input XOR i*13 XOR one key byte, minus another key byte, all mod
        // 256.
        for(int i = 0; i < abyte0.length; i++)
            abyte0[i] = (byte)(((0xff & encrypted[i]) ^ 0xff & i * 13 ^ 0xff & keyTable[7 * i + 3 & 0xf]) - (0xff & keyTable[i & 0xf]));

        // Rolling 16-bit hash h = h*31 + b over the output bytes.
        int j = 0;
        for(int k = 0; k < abyte0.length; k++)
            j = 0xffff & j * 31 + (0xff & abyte0[k]);

        // The last two input bytes hold the expected hash, high byte first; a mismatch or decoding
        // failure yields an empty string.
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
