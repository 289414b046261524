/*
 * Holds a scroll range as public fields that callers read and change directly: start, end, a
 * current position, a step and an enabled flag. The step and the initial flag come from a static
 * int table that the static block fills from a decoded string. That block therefore must run
 * before any instance is built.
 */
package game18;

public final class ScrollState {
    /**
     * This is read from the table each time an instance is created, after class initialization has
     * filled the table.
     */
    public int step = constants[0];
    public int current;
    public int end;
    public boolean enabled;
    public int start;

    // Only ever compared with itself, so the guarded blocks never run
    private static int opaqueGuard;

    public ScrollState(int start, int end) {
        this.start = start;
        this.end = end;
        // A new range starts positioned at its end value, not its start.
        this.current = end;
        // The flag is enabled exactly when the table's second entry is nonzero.
        this.enabled = constants[1] != 0;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for(int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        int j;
        for(j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
        }

        // The trailer is read as a big-endian checksum and compared with the 16-bit rolling hash
        // of the payload.
        j = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != j) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static String constantData;
    private static void initStaticData() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        constantData = decodeString(new byte[]{});
    }
    // Packs every four characters of the decoded data into one int
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guardValue = opaqueGuard;
        }
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];

        for(int i = 0; i < count; ++i) {
            // Characters are packed four per int, highest byte first; a trailing partial group is
            // dropped.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }
    private static int[] constants;
    static {
        // Decoding must precede packing, because initConstants reads constantData.
        initStaticData();
        initConstants();
    }
}
