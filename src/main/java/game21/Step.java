/*
 * Builds a step's display label by putting its time into info's base name at "#". The time is
 * written as seconds for three type codes read from the unpacked table and as the raw integer for
 * every other code. The label is computed on the first call and cached, so later changes to time
 * or info do not show. The static initializer decodes the packed string before unpacking the
 * table.
 */
package game21;

public final class Step {
    public Info info;
    public int time;
    /**
     * Stays null until the first label() call and is never reset afterwards.
     */
    private String cachedLabel;
    /**
     * label() reads entries 0 to 2, so the table needs at least three ints.
     */
    private static int[] numbers;
    private static String packedNumbers;

    static {
        initStrings();
        initNumbers();
    }

    public final String label() {
        // info must be set before the first call, because info.type is read here and a null info
        // throws NullPointerException.
        if (cachedLabel == null) {
            if (info.type == numbers[0] || info.type == numbers[1] || info.type == numbers[2]) {
                // Float division converts the time to seconds; for example, a time of 1500 gives
                // the text "1.5".
                float seconds = (float) time / 1000.0f;
                cachedLabel = Util.replaceAll(info.baseName, "#", String.valueOf(seconds));
            } else {
                // For other types the integer is used as is, so a time of 1500 gives "1500".
                cachedLabel = Util.replaceAll(info.baseName, "#", String.valueOf(time));
            }
        }
        return cachedLabel;
    }

    private static void initStrings() {
        // Only packedNumbers is decoded, and initNumbers reads it right after.
        packedNumbers = Step.decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] encoded) {
        // The last two input bytes hold the checksum and are not decoded.
        int len = encoded.length - 2;
        byte[] buffer = new byte[len];
        int idx = 0;
        byte[] keyData = new byte[]{};
        while (idx < len) {
            // Each byte is XORed with the low byte of idx*13 and a key byte, then a second key
            // byte is subtracted; both key indices are masked to the range 0 to 15.
            buffer[idx] = (byte) (
                ((encoded[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^
                (keyData[(idx * 7 + 3) & 0xF] & 0xFF)) -
                (keyData[idx & 0xF] & 0xFF)
                );
            idx = idx + 1;
        }
        int checksum = 0;
        int pos = 0;
        while (pos < len) {
            // The checksum is a rolling times-31 hash of the decoded bytes, kept to 16 bits.
            checksum = (checksum * 31 + (buffer[pos] & 0xFF)) & 0xFFFF;
            pos = pos + 1;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buffer, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initNumbers() {
        // Each int comes from four chars with the first char highest, and leftover chars beyond a
        // multiple of four are ignored.
        int i = 0;
        String numbersString = packedNumbers;
        int count = numbersString.length() / 4;
        numbers = new int[count];
        while (i < count) {
            numbers[i] = ((numbersString.charAt(i * 4) << 24) |
                    (numbersString.charAt(i * 4 + 1) << 16) |
                    (numbersString.charAt(i * 4 + 2) << 8) |
                    numbersString.charAt(i * 4 + 3));
            i = i + 1;
        }
    }
}
