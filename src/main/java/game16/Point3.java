/*
 * Holds a point with three short coordinates plus kind and weight bytes. The constructor sets kind
 * from a static int table and stores its three arguments. The table comes from a six-byte payload
 * whose first four bytes are data and last two a checksum. The payload is decoded to text and
 * unpacked four chars per int.
 */
package game16;

public final class Point3 {

    public byte kind;
    public byte weight;
    public short xCoord;
    public short yCoord;
    public short zCoord;
    /**
     * The order is not x,y,z: the first argument becomes zCoord, the second xCoord, the third
     * yCoord. The short cast wraps values outside -32768..32767, so 40000 becomes -25536. weight
     * stays 0.
     */
    public Point3(int i, int j, int k) {
        // The byte cast keeps only the low eight bits, so 300 becomes 44.
        kind = (byte) pointConstants[0];
        zCoord = (short) i;
        xCoord = (short) j;
        yCoord = (short) k;
    }
    private static String pointText;
    private static int opaqueSeed;
    private static int[] pointConstants;
    static {
        // The text must exist before initPointConstants unpacks it.
        initPointText();
        initPointConstants();
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initPointConstants() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String text = pointText;
        // A length that is not a multiple of four drops the leftover chars.
        int count = text.length() / 4;
        pointConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            pointConstants[idx] = text.charAt(idx * 4) << 24
                    | text.charAt(idx * 4 + 1) << 16
                    | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    private static void initPointText() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Elements 4 and 5 are never assigned and stay 0, and decodePointText reads them as the
        // big-endian checksum.
        byte[] raw = new byte[6];
        raw[0] = 89;
        raw[1] = -94;
        raw[2] = 97;
        raw[3] = -127;
        pointText = decodePointText(raw);
    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodePointText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The last two bytes are excluded from the output and kept for the checksum check.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) (((data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (key[(idx * 7 + 3) & 0xf] & 0xff)) - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Each step multiplies by 31, adds the byte and keeps 16 bits.
            sum = (sum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        if (sum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
