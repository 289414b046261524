/*
 * Holds one counter's state: a slot index, a capacity and a remaining count that starts equal to
 * the capacity, a start value and an active flag. Its initial start value and flag come from
 * constTable, built once at class load by packing each four chars of a decoded string into one
 * big-endian int. The same checksum-verified decoder as the options screen produces that string.
 */
package game16;

// Holds a slot index, a capacity with a remaining count that starts at the
// capacity, a start value and an active flag.
public final class TimerCounter {

    private static int opaqueFlag;
    private static String encodedStrings = decodeLookupString(new byte[]{});
    private static int[] constTable = null;

    static {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = encodedStrings;
        int n = s.length() / 4;
        int[] t = new int[n];
        int i = 0;
        while (i < n) {
            // Big-endian packing, for example chars 0,0,1,44 give 300. It is exact only when each
            // char is below 256.
            t[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                 |  s.charAt(i * 4 + 3);
            i++;
        }
        constTable = t;
    }

    public int startValue;
    public int remaining;
    public int slot;
    public int capacity;
    public boolean active;

    public TimerCounter(int threshold, int capacity) {
        this.startValue = constTable[0];
        // The constructor's first argument is stored as the slot index.
        this.slot = threshold;
        this.capacity = capacity;
        // The counter starts full: remaining equals capacity.
        this.remaining = capacity;
        // The active flag is true exactly when the table entry is nonzero.
        this.active = constTable[1] != 0;
    }

    private static String decodeLookupString(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // The final two bytes are a big-endian 16-bit checksum over the decoded payload.
        int payloadLength = bytes.length - 2;
        byte[] payload = new byte[payloadLength];
        byte[] key = {};
        for (int i = 0; i < payloadLength; i++) {
            int v = bytes[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            v -= key[i & 0xF] & 0xFF;
            payload[i] = (byte) (v & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        int storedChecksum = ((bytes[payloadLength] & 0xFF) << 8)
                | (bytes[payloadLength + 1] & 0xFF);
        // A mismatched checksum gives an empty string, and so does a failed UTF-8 conversion.
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
