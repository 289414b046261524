/*
 * Stores a point as three shorts plus a tag byte and a state byte. The constructor sets the tag
 * from the first entry of a static int table. That table is filled at class load by decoding a
 * byte array into a string, verifying it against a 16-bit checksum, and then packing every four
 * characters into one int.
 */
package game20;

public final class Point3D {

    /**
     * Coordinates are narrowed to short, so values outside −32768 to 32767 wrap. state is not set
     * here and keeps 0.
     */
    public Point3D(int i, int j, int k) {
        tag = (byte) intTable[0];
        z = (short)k;
        x = (short)i;
        y = (short)j;
    }

    private static void initIntTable() {
        int len = decodedString.length() / 4;
        intTable = new int[len];
        for(int i = 0; i < intTable.length; i++) {
            // Characters are packed most significant first; any remainder under four characters is
            // skipped.
            intTable[i] = (decodedString.charAt(i * 4 + 0) << 24)
                        | (decodedString.charAt(i * 4 + 1) << 16)
                        | (decodedString.charAt(i * 4 + 2) << 8)
                        | (decodedString.charAt(i * 4 + 3));
        }
    }

    private static void initDecoded() {
        decodedString = decodeString(new byte[] {
            0x59, (byte)0xa2, 0x61, (byte)0x81, 0, 0
        });
    }

    private static String decodeString(byte enc[]) {
        int len = enc.length - 2;
        byte dec[] = new byte[len];
        byte key[] = {};
        for(int i = 0; i < len; i++) {
            int k = 13;
            // The position-dependent XOR with i * 13 is undone per byte, followed by the key XOR
            // and subtraction, all reduced modulo 256.
            dec[i] = (byte)((((enc[i] & 255) ^ ((i * k) & 255))
                          ^ key[(i * 7 + 3) & 0xf] & 255) - (key[i & 0xf] & 255) & 255);
        }
        int cs = 0;
        for(int i = 0; i < len; i++)
            cs = (cs * 31 + (dec[i] & 255)) & 65535;
        // The checksum is the rolling hash cs * 31 + byte, kept to 16 bits, compared with the
        // final two input bytes read high byte first.
        if(cs != (((enc[len] & 255) << 8) | (enc[len + 1] & 255)))
            return "";
        try {
           return new String(dec, 0, len, "UTF-8");
        } catch(Exception e) {}
        return "";
    }

    public byte tag;
    public short x;
    public short y;
    public short z;
    public byte state;
    private static int guard;
    private static String decodedString;
    private static int intTable[];
    static {
        initDecoded();
        initIntTable();
    }
}
