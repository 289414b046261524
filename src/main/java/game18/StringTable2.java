/*
 * Holds a static string array built once at class load and hands out copies of it. The static
 * block decodes the strings, unpacks the number table from one of them, then builds the array.
 * copyEntries gives each caller a fresh array, so changing a copy never alters the shared one.
 */
package game18;

public final class StringTable2 {
    private static final String[] entries;
    private static String entry;
    private static String numberData;
    private static int[] numbers;
    private static int opaque;

    static {
        initStrings();
        initNumbers();
        // Array length is numbers[1]; three of its slots hold the same decoded entry, and any
        // slots left unset stay null.
        String[] values = new String[numbers[1]];
        values[numbers[0]] = entry;
        values[numbers[2]] = entry;
        values[numbers[3]] = entry;
        entries = values;
    }

    private static void initNumbers() {
        // Never true; kept from the original build.
        if (opaque != opaque) {
            int ignored = opaque;
        }
        String encoded = numberData;
        // Four characters make one number; any remainder is ignored.
        int count = encoded.length() / 4;
        numbers = new int[count];
        // Each number is packed into four chars, high byte first.
        for (int i = 0; i < count; i++) {
            int value = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
            numbers[i] = value;
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        entry = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    public static String[] copyEntries() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // A shallow copy: a new array holding the same String references.
        String[] copy = new String[entries.length];
        String[] source = entries;
        int sourcePos = numbers[0];
        int destPos = numbers[0];
        int count = entries.length;
        System.arraycopy(source, sourcePos, copy, destPos, count);
        return copy;
    }

    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        // Same scheme as CleanupTask.decodeString: the last two bytes hold a 16-bit base-31
        // checksum of the decoded bytes, and a mismatch or charset failure yields an empty string.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] xorKey = new byte[]{};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        // The last two bytes hold the checksum of the decoded text.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
