/*
 * Holds a 3D point as three shorts plus a kind byte and a weight byte. The static block decodes a
 * byte payload to a string and packs it into ints. initConstantString has to run before
 * initConstants, which reads its result. The constructor takes kind from the first of those ints.
 */
package app.game;

public final class Position3
{
    public byte kind;
    public byte weight;
    public short x;
    public short y;
    public short z;
    private static String constantString;
    private static int[] constants;
    private static int opaqueGuard;

    static 
    {
        initConstantString();
        initConstants();
    }

    public Position3(int x, int y, int z)
    {
        // The cast keeps only the low 8 bits of constants[0], and weight is left at 0.
        kind = (byte)constants[0];
        // Coordinates are narrowed to short, so values outside -32768..32767 wrap. For example,
        // 40000 becomes -25536.
        this.z = (short)z;
        this.x = (short)x;
        this.y = (short)y;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        String s = constantString;
        int count = s.length() / 4;
        constants = new int[count];
        // Each group of four chars becomes one int, with the first char in the top byte; for
        // example, "ABCD" gives 0x41424344. Chars left over past a multiple of four are ignored.
        for(int i = 0; i < count; i++)
            constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
    }

    private static void initConstantString()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        constantString = decodeString(new byte[] {
            89, -94, 97, -127, 0, 0
        });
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

}
