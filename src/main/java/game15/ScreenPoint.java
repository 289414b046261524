/*
 * Holds a screen position whose vertical coordinate can move on its own. currentY starts at y,
 * while step and enabled are set from the consts table, which the static initializer decodes and
 * unpacks before any instance exists.
 */
package game15;

public final class ScreenPoint {
    public int x;
    private static int[] consts;
    private static String constString;
    public boolean enabled;
    public int step = ScreenPoint.consts[0];
    public int currentY;
    private static int opaque;
    public int y;

    static {
        initStrings();
        initConsts();
    }

    /**
     * Both y and currentY start at the given y; enabled is true when consts[1] is nonzero.
     */
    public ScreenPoint(int x, int y) {
        this.x = x;
        this.y = y;
        this.currentY = y;
        this.enabled = consts[1] != 0;
    }

    // Decodes a checksummed UTF-8 string; yields "" when the checksum does not match.
    private static String decode(byte[] data) {
        if (opaque != opaque) {
            int n = opaque;
        }
        // The input is payload bytes followed by a big-endian 16-bit checksum over the decoded
        // payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while (j < length) {
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int n = opaque;
        }
        // Assigned before initConsts runs, which parses this string into consts.
        constString = ScreenPoint.decode(new byte[0]);
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConsts() {
        if (opaque != opaque) {
            int n = opaque;
        }
        String packed = constString;
        int count = packed.length() / 4;
        consts = new int[count];
        int i = 0;
        while (i < count) {
            // Packs four chars per int, high byte first; any chars beyond the last full group of
            // four are ignored.
            ScreenPoint.consts[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
            ++i;
        }
    }
}
