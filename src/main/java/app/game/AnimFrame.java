/*
 * Describes one animation step: a frame taken from the shared static frame table, plus a slot, a
 * delay and a tick count. Class loading decodes a byte array into text and packs that text into a
 * static int table. The constructor divides the supplied duration by the first packed int, so this
 * table must hold at least one int before any instance is made.
 */
package app.game;

public final class AnimFrame {

    public int ticks;

    public int slot;

    public short delay;

    /**
     * Must be assigned before construction; the constructor indexes it with a signed byte, so only
     * indices 0 to 127 can reach it without an exception.
     */
    public static Cell[] frameTable;

    public Cell frame;
    private static String stringTable;
    private static int[] intTable;
    private static int guardValue;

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
        // Characters that do not fill a last group of four are dropped, so nine characters give
        // two ints.
        int count = text.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = (text.charAt(index * 4) << 24)
                    | (text.charAt(index * 4 + 1) << 16)
                    | (text.charAt(index * 4 + 2) << 8)
                    | text.charAt(index * 4 + 3);
        }
    }

    public AnimFrame(byte frameIndex, int slot, int duration, short delay) {
        this.frame = frameTable[frameIndex];
        this.slot = slot;
        // Integer division truncates toward zero, so any remainder of the duration is lost.
        this.ticks = duration / intTable[0];
        this.delay = delay;
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeBytes(byte[] encoded) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF)
                    ^ (key[((index * 7) + 3) & 15] & 0xFF))
                    - (key[index & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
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
