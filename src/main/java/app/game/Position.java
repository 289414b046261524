/*
 * Stores a coordinate pair with a tier, flags and a code. Every constructor sets flags and code
 * from the first two ints of a static table. Class loading builds that table by decoding a byte
 * array and packing its characters, so it must hold at least two ints before any instance is made.
 */
package app.game;

public final class Position {

    public int posX;

    public int posY;

    public byte tier = 0;

    public byte flags;

    public short code;
    private static String stringTable;
    private static int[] intTable;
    private static int guardValue;

    public Position(int posX, int posY) {
        this.flags = (byte) intTable[0];
        this.code = (short) intTable[1];
        this.posX = posX;
        this.posY = posY;
    }

    public Position(int posX, int posY, int tier) {
        this.flags = (byte) intTable[0];
        this.code = (short) intTable[1];
        this.posX = posX;
        this.posY = posY;
        // Narrowed to a byte, so a tier of 300 is stored as 44.
        this.tier = (byte) tier;
    }

    public Position() {
        this.flags = (byte) intTable[0];
        this.code = (short) intTable[1];
    }

    static {
        initStatics();
        initIntTable();
    }

    private static void initStatics() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        stringTable = decodeBytes(new byte[0]);
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        String text = stringTable;
        // Characters beyond the last full group of four are ignored.
        int count = text.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = (text.charAt(index * 4) << 24)
                    | (text.charAt(index * 4 + 1) << 16)
                    | (text.charAt(index * 4 + 2) << 8)
                    | text.charAt(index * 4 + 3);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeBytes(byte[] encoded) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        // Both key lookups mask their index with 15, so they stay within these sixteen bytes.
        byte[] key = new byte[] {
                13, -11, 0, 67, 7, -34, 83, -35,
                -116, -3, 2, -75, 23, 79, 27, -117
        };
        for (int index = 0; index < length; index++) {
            // Mixes in a position value and one key byte by XOR, then subtracts a second key byte
            // and keeps the low eight bits; at index 2 the key slots used are 1 and 2.
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF)
                    ^ (key[((index * 7) + 3) & 15] & 0xFF))
                    - (key[index & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // Polynomial hash kept to 16 bits: bytes 1 then 2 give 31 times 1 plus 2, which is 33.
            checksum = (checksum * 31 + (decoded[index] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
