/*
 * Holds a per-instance int array whose length is the first entry of a numbers table built once by
 * the static block. initStrings decodes a six-byte block into numberData, and initNumbers packs
 * that text four chars per int.
 */
package game16;

public final class StringTable {

    private static String numberData;
    public int[] values;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    public StringTable() {
        // Each instance gets its own zero-filled array, whose size is fixed at construction.
        values = new int[numbers[0]];
    }

    // Packs every four chars of the encoded text into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int dummy = guard;
        }
        String s = numberData;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int dummy = guard;
        }
        // decode treats the first four bytes as payload and checks them against the last two.
        byte[] encoded = {(byte) 0xcf, (byte) 0x9a, (byte) 0x7b, (byte) 0x1c, 0, (byte) 0x03};
        numberData = decode(encoded);
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decode(byte[] b) {
        if (guard != guard) {
            int dummy = guard;
        }
        // Drops the two trailer bytes, which here leaves four.
        int len = b.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 0xff)) & 0xffff;
        }
        // chk keeps 16 bits, matching the two-byte trailer read big-endian.
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
