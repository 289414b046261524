/*
 * Builds a fixed table of names once, at class load, and hands out copies of it. The static block
 * decodes the label and the number table first, because it sizes the array from numbers[1] and
 * indexes it with numbers[0], numbers[2] and numbers[3]. Those three slots get emptyLabel, and any
 * others stay null. getNames returns a new array, so callers cannot replace entries in the shared
 * table.
 */
package game7;

public final class LabelTable {

    private static final String[] names;
    private static String emptyLabel;
    private static String numbersEncoded;
    private static int[] numbers;
    private static int opaque;

    static {
        initStrings();
        initNumbers();
        // Must follow initNumbers, because the size and the slot indices all come from numbers.
        names = new String[numbers[1]];
        names[numbers[0]] = emptyLabel;
        names[numbers[2]] = emptyLabel;
        names[numbers[3]] = emptyLabel;
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            // dead code trap
        }
        String encoded = numbersEncoded;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            // dead code trap
        }
        emptyLabel = decodeString(new byte[]{});
        // numbersEncoded has to be set here before initNumbers parses it into four-char ints.
        numbersEncoded = decodeString(new byte[]{});
    }

    public static String[] getNames() {
        if (opaque != opaque) {
            // dead code trap
        }
        String[] copy = new String[names.length];
        // The copy is shallow: the array is new, but the strings are shared with names.
        System.arraycopy(names, numbers[0], copy, numbers[0], names.length);
        return copy;
    }

    private static String decodeString(byte[] bytes) {
        if (opaque != opaque) {
            // dead code trap
        }
        // Payload bytes are unmixed with key bytes, and the result counts only if its 16-bit hash
        // matches the last two bytes.
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            byte xored = (byte) ((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            out[i] = (byte) ((xored - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
