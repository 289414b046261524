/*
 * Holds a mutable grid position (row and column, plus left, top and mode) whose defaults come from
 * ints built when the class loads. The static block turns a fixed byte payload into a string with
 * decodeString. initConstants then packs that string into the constants array, which both
 * constructors read.
 */
package app.game;

public final class GridPoint
{
    public int row;
    public int column;
    public int left;
    public int top;
    public int mode;
    public int defaultValue;
    private static int[] constants;
    private static String constantString;
    private static int opaqueGuard;

    static 
    {
        // initConstantString must run first, because initConstants reads constantString, and a
        // null there would throw on s.length().
        initConstantString();
        initConstants();
    }

    public GridPoint()
    {
        // The fields not set here (left, top and mode) keep Java's default of 0.
        defaultValue = constants[0];
        column = constants[0];
        row = constants[0];
    }

    public GridPoint(int row, int column)
    {
        // Row and column come from the caller, and only defaultValue uses the packed constant.
        defaultValue = constants[0];
        this.row = row;
        this.column = column;
    }

    // Decodes the payload and checks it against the trailing two-byte checksum.
    private static String decodeString(byte[] data)
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[] {
        };
        for(int i = 0; i < length; i++)
            output[i] = (byte)(((data[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (key[((i * 7 + 3) & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        int checksum = 0;
        for(int i = 0; i < length; i++)
        {
            // This is a rolling hash kept to 16 bits. For example, 3000 * 31 = 93000, which masks
            // to 27464 before the next byte is added.
            checksum = (checksum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }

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
            87, -126, 11, 92, 0, 0
        });
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        String s = constantString;
        int count = s.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++)
            constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
    }
}
