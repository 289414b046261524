/*
 * Describes an area by an origin, a stride and three sizes. The stride default and the no-argument
 * origin come from a static int table. The table is built once from a six-byte payload: four data
 * bytes and two checksum bytes are decoded to text, then each four chars are packed into an int.
 * Field initializers and both constructors read it, so the static block must finish first.
 */
package game16;

public final class Region {

    public int originX;
    public int originY;
    /**
     * The field initializer runs before either constructor body, so both constructors get this
     * stride and the two-argument one keeps it.
     */
    public int stride = Region.regionConstants[0];
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    private static String regionText;
    private static int[] regionConstants;
    private static int opaqueSeed;

    /**
     * The same table entry serves both origins and the stride.
     */
    public Region() {
        originX = regionConstants[0];
        originY = regionConstants[0];
    }

    /**
     * Only the origin is set here. sizeX, sizeY and sizeZ stay 0.
     */
    public Region(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    static {
        // initRegionConstants reads regionText, so the text is decoded first.
        initRegionText();
        initRegionConstants();
    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeRegionText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            // Masking with 0xff turns the signed Java bytes into values 0..255 before mixing.
            out[idx] = (byte) (((data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (key[(idx * 7 + 3) & 0xf] & 0xff)) - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        // A mismatch yields "", which leads to an empty constant table.
        if (sum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initRegionText() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Elements 4 and 5 stay 0 and serve as the checksum bytes.
        byte[] raw = new byte[6];
        raw[0] = 87;
        raw[1] = -126;
        raw[2] = 11;
        raw[3] = 92;
        regionText = decodeRegionText(raw);
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initRegionConstants() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String text = regionText;
        // Four chars make one int, and any remainder is ignored.
        int count = text.length() / 4;
        regionConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Each char fills one byte lane, for example chars 0,0,0,5 give 5.
            regionConstants[idx] = text.charAt(idx * 4) << 24
                    | text.charAt(idx * 4 + 1) << 16
                    | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }
}
