/*
 * Holds one scrolling element: a fixed origin, a current y that starts at the origin, a speed and
 * an active flag. Defaults come from a static int table unpacked at class load, and the static
 * block fills it before the speed field initializer reads it.
 */
package game20;

public final class ScrollState {
    public int originX;
    public int originY;
    public int currentY;
    public int speed = constants[0];
    public boolean active;
    private static int[] constants;
    private static int opaqueCheck;
    private static String scrollData;

    static {
        initStrings();
        initConstants();
    }

    public ScrollState(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
        this.currentY = originY;
        // Starts active only when the table's second entry is nonzero.
        this.active = constants[1] != 0;
    }

    // Decodes the byte data and checks it against the trailing 16-bit hash; returns "" on mismatch
    private static String decodeString(byte[] encoded) {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        byte[] keyBytes = {};
        // The last two bytes hold the big-endian hash checked below.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        for (int k = 0; k < length; k++) {
            decoded[k] = (byte) (((encoded[k] & 255) ^ (k * 13 & 255) ^ (keyBytes[k * 7 + 3 & 15] & 255)) - (keyBytes[k & 15] & 255) & 255);
        }
        int hash = 0;
        for (int j = 0; j < length; j++) {
            // Multiplies by 31 and adds each unsigned byte, keeping 16 bits.
            hash = hash * 31 + (decoded[j] & 255) & 65535;
        }
        if (hash != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        // An empty decode result makes initConstants build a zero-length table.
        scrollData = decodeString(new byte[]{});
    }

    // Packs each group of four chars into one int
    private static void initConstants() {
        int check = opaqueCheck; if (check != opaqueCheck) check = 0;
        String s = scrollData;
        // Four chars make one int; leftover chars are dropped.
        int count = s.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }
}
