/*
 * For one message, builds three values looked up by the message's slot in World tables. The kind
 * of message picks which pair of tables fills firstIndex and secondIndex, and baseIndex always
 * comes from World.baseTable. pickIndex keeps every lookup in bounds, and its fallback constants
 * come from a table decoded when the class loads.
 */
package game20;

public final class SpeedProfile {
    int firstIndex;
    int secondIndex;
    int baseIndex;

    private static String numbersEncoded;
    private static int[] numbers;

    static {
        // Decode numeric constants when the class is loaded.
        initStrings();
        initNumbers();
    }

    public SpeedProfile(Message message) {
        int slot = message.slot;
        // The tests run in order (hidden, then invalid, then first), so a message matching several
        // takes the earliest branch; one matching none gets numbers[0] for both values.
        if (message.isHidden()) {
            firstIndex = pickIndex(World.hiddenFirst, slot);
            secondIndex = pickIndex(World.hiddenSecond, slot);
        } else if (message.isInvalid()) {
            firstIndex = pickIndex(World.invalidFirst, slot);
            secondIndex = pickIndex(World.invalidSecond, slot);
        } else if (message.isFirst()) {
            firstIndex = pickIndex(World.firstTier, slot);
            secondIndex = pickIndex(World.secondTier, slot);
        } else {
            firstIndex = numbers[0];
            secondIndex = numbers[0];
        }
        baseIndex = pickIndex(World.baseTable, slot);
    }

    /**
     * A null or empty table gives numbers[0]. A negative slot is replaced by numbers[0], and a
     * slot past the end by table.length - numbers[1]; for a table of length 5 and slot 9 that
     * index is 5 - numbers[1].
     */
    private static int pickIndex(int[] table, int slot) {
        if (table == null || table.length == 0) {
            return numbers[0];
        }
        int idx = slot;
        if (idx < 0) {
            idx = numbers[0];
        }
        if (idx >= table.length) {
            idx = table.length - numbers[1];
        }
        return table[idx];
    }

    // Returns an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        // Same scheme as the other decoders: the last two bytes are a 16-bit checksum, and each
        // payload byte is unmixed with its position and key bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            int k = key[i & 0x0F] & 0xFF;
            int mix = (i * 13) & 0xFF;
            int swap = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int d = v;
            d ^= mix;
            d ^= swap;
            d -= k;
            out[i] = (byte) (d & 0xFF);
        }
        int calc = 0;
        for (int i = 0; i < len; i++) {
            calc = (calc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (calc != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // The array is the encoded payload followed by its two checksum bytes.
        numbersEncoded = decodeString(new byte[]{-55,-89,119,-19,100,-60,-128,15,0,1});
    }

    private static void initNumbers() {
        String encoded = numbersEncoded;
        // Four characters make one int, first character highest; any leftover characters are
        // dropped.
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int value = 0;
            value |= (encoded.charAt(i * 4) << 24);
            value |= (encoded.charAt(i * 4 + 1) << 16);
            value |= (encoded.charAt(i * 4 + 2) << 8);
            value |= (encoded.charAt(i * 4 + 3));
            numbers[i] = value;
        }
    }
}
