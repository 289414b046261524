/*
 * Holds a pair of x and y coordinates plus left, top, count and stride fields. The default
 * constructor and the count initializer read the first entry of a static int table. That table is
 * filled when the class loads, by decoding a byte array into a string and packing each four
 * characters into one int. Static initialization finishes before any instance exists, so the table
 * is ready whenever a constructor runs.
 */
package game20;

public final class Coord2 {

    /**
     * Sets x and y to the same table value rather than to literal zero.
     */
    public Coord2() {
        x = intTable[0];
        y = intTable[0];
    }

    public Coord2(int i, int j) {
        x = i;
        y = j;
    }

    private static String decodeString(byte enc[]) {
        int len = enc.length - 2;
        byte dec[] = new byte[len];
        byte key[] = {};
        for(int i = 0; i < len; i++) {
            int k = 13;
            dec[i] = (byte)((((enc[i] & 255) ^ ((i * k) & 255))
                          ^ key[(i * 7 + 3) & 0xf] & 255) - (key[i & 0xf] & 255) & 255);
        }
        int cs = 0;
        for(int i = 0; i < len; i++)
            cs = (cs * 31 + (dec[i] & 255)) & 65535;
        // The decoded bytes are accepted only when the 31-based rolling hash, kept to 16 bits,
        // equals the last two input bytes read high byte first; otherwise an empty string is
        // returned.
        if(cs != (((enc[len] & 255) << 8) | (enc[len + 1] & 255)))
            return "";
        try {
           return new String(dec, 0, len, "UTF-8");
        } catch(Exception e) {}
        return "";
    }

    private static void initDecoded() {
        decodedString = decodeString(new byte[] {
            0x57, (byte)0x82, 0x0b, 0x5c, 0, 0
        });
    }

    private static void initIntTable() {
        int len = decodedString.length() / 4;
        intTable = new int[len];
        for(int i = 0; i < intTable.length; i++) {
            // Characters are combined most significant first, four per int, and leftover
            // characters are ignored.
            intTable[i] = (decodedString.charAt(i * 4 + 0) << 24)
                        | (decodedString.charAt(i * 4 + 1) << 16)
                        | (decodedString.charAt(i * 4 + 2) << 8)
                        | (decodedString.charAt(i * 4 + 3));
        }
    }

    public int left;
    public int top;
    public int x;
    public int y;
    /**
     * This initializer runs for both constructors before their bodies execute.
     */
    public int count = intTable[0];
    public int stride;
    private static String decodedString;
    private static int intTable[];
    private static int guard;
    static {
        initDecoded();
        initIntTable();
    }
}
