/*
 * Carries the outcome of one ScrollPhysics.step: the picked cell index, whether a pick was
 * confirmed, and whether a drag is still in progress. Its defaults come from its own constant
 * table, decoded and unpacked the same way as in ScrollPhysics.
 */
package game12;

public final class ScrollResult {
    private static String packedData;

    private static int[] intConstants;

    static {
        initPackedData();
        initConstants();
    }

    public int cell;
    public boolean moved;
    public boolean dragging;

    /**
     * dragging is not set here and keeps Java's default of false.
     */
    public ScrollResult() {
        this.cell = (intConstants[0]);
        this.moved = ((intConstants[1]) != 0);
    }

    /**
     * Builds one int from each four chars of packedData, first char highest.
     */
    private static void initConstants() {
        String packed = packedData;
        int count = packed.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int index = i * 4;
            intConstants[i] = packed.charAt(index) << 24 |
                packed.charAt(index + 1) << 16 |
                packed.charAt(index + 2) << 8 |
                packed.charAt(index + 3);
        }
    }

    private static void initPackedData() {
        packedData = decodeStringData(new byte[] {});
    }

    /**
     * Decodes and checksum-checks the packed constants, returning an empty string on a mismatch or
     * decode failure.
     */
    private static String decodeStringData(byte[] data) {
        int len = data.length - 2;
        byte[] key = new byte[] {
        };
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((data[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        int stored = (data[len] & 255) << 8 | (data[len + 1] & 255);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
