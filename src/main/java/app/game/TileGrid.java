/*
 * Allocates an array of TileCell slots whose length depends on a requested cell count, checked
 * against ints decoded from a byte payload when the class loads. The static block fills
 * constantString first. initConstantInts then packs it four chars per int for the constructor to
 * compare against.
 */
package app.game;

public final class TileGrid
{
    public TileCell[] cells;
    private static String constantString;
    private static int[] constantInts;
    private static int opaqueGuard;

    static 
    {
        initConstantString();
        initConstantInts();
    }

    /**
     * The new array holds only null slots, and no TileCell is created here.
     */
    public TileGrid(int cellCount)
    {
        // These are separate ifs, not else-if, so when several conditions match, the last one
        // wins. If none match, cells stays null.
        if(cellCount == 0)
            cells = new TileCell[constantInts[0]];
        if(cellCount == constantInts[1])
            cells = new TileCell[constantInts[2]];
        if(cellCount == constantInts[3])
            cells = new TileCell[constantInts[4]];
        // This branch uses constantInts[3] as the length, which is the same value the previous
        // branch compared against.
        if(cellCount == constantInts[5])
            cells = new TileCell[constantInts[3]];
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstantInts()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        String s = constantString;
        int count = s.length() / 4;
        constantInts = new int[count];
        for(int i = 0; i < count; i++)
            constantInts[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
    }

    // Decodes the payload and checks it against the trailing two-byte checksum.
    private static String decodeString(byte[] data)
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[] {};
        for(int i = 0; i < length; i++)
            output[i] = (byte)(((data[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (key[((i * 7 + 3) & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        int checksum = 0;
        for(int i = 0; i < length; i++)
        {
            checksum = (checksum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }

        // If the recomputed checksum differs from the trailing two bytes, an empty string comes
        // back, and initConstantInts then builds a zero-length array.
        if(checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF)))
            return "";
        try
        {
            return new String(output, 0, length, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    private static void initConstantString()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        constantString = decodeString(new byte[] {
        });
    }
}
