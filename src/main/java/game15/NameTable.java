/*
 * Builds a fixed table of names once at class load and hands out copies of it through getNames().
 */
package game15;

public final class NameTable {
    private static final String name;
    private static final int[] numbers;
    private static final String[] names;
    static {
        name = decodeString(new byte[]{});
        numbers = unpackNumbers(decodeString(new byte[]{}));
        // The table size comes from numbers[1]; three slots receive the same decoded name and any
        // other slot stays null.
        String[] table = new String[numbers[1]];
        table[numbers[0]] = name;
        table[numbers[2]] = name;
        table[numbers[3]] = name;
        names = table;
    }
    public static String[] getNames() {
        String[] copy = new String[names.length];
        // A fresh array is returned each call, so callers can change their copy without altering
        // names.
        System.arraycopy(names, numbers[0], copy, numbers[0], names.length);
        return copy;
    }
    // Each int is packed as four chars, high byte first.
    private static int[] unpackNumbers(String packed) {
        int count = packed.length() / 4;
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
        return values;
    }
    // Returns an empty string when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
