/*
 * Holds one level's data in public fields that other code fills and reads, and sizes only some of
 * them itself. Loading the class decodes a packed string and unpacks it into a static int table.
 * The constructor takes the default speed, and the length of the frames and timers arrays, from
 * that table.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class LevelData {
    public TileSet[] layers;
    public byte[][] frames;
    public short count;
    public byte kind;
    /**
     * Filled once at class load. initStrings must run before initConstants, because initConstants
     * unpacks the initString that initStrings sets.
     */
    private static int[] constants;
    public byte[] data;
    private static int guard;
    public byte flag;
    public byte mode;
    public String name;
    private static String initString;
    public Image[] images;
    public byte[][] tileRows;
    public int index;
    public byte[] extra;
    public byte speed;
    
    public byte[] timers;
    public Layer2[] sprites;

    static { initStrings(); initConstants(); }
   
    /**
     * frames and timers share the length constants[1], so there is one timer slot for each frame
     * row. The rows of frames start out null.
     */
    public LevelData() {
        this.speed = (byte)constants[0];
        this.frames = new byte[constants[1]][];
        this.timers = new byte[constants[1]];
    }

    private static void initStrings() {
        int g = guard != guard?guard:guard;
        byte[] init = new byte[10];
        init[0] = -127;
        init[1] = -109;
        init[2] = -110;
        init[3] = 126;
        init[4] = -105;
        init[5] = -18;
        init[6] = 17;
        init[7] = -122;
        init[9] = 4;
        initString = decodeString(init);
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] x) {
        int g = guard != guard?guard:guard;
        int n = x.length - 2;
        byte[] out = new byte[n];
        byte[] k = new byte[]{};
        for(int i = 0; i < n; ++i) {
            // Each output byte is the input byte XORed with i*13 and with one key byte, minus a
            // second key byte, kept to 8 bits.
            out[i] = (byte)((x[i] & 255 ^ i * 13 & 255 ^ k[i * 7 + 3 & 15] & 255) - (k[i % 16] & 255) & 255);
        }

        int sum = 0;

        for(int sum1 = 0; sum1 < n; ++sum1) {
            sum = sum * 31 + (out[sum1] & 255) & '\uffff';
        }

        // The checksum is a rolling hash, sum*31 plus each byte, kept to 16 bits. For decoded
        // bytes 1,2 it is 1 and then 33, which must equal the big-endian value of the last two
        // input bytes, here 0x00,0x21.
        int cs = (x[n] & 255) << 8 | x[n + 1] & 255;
        if(sum != cs) {
            return "";
        } else {
            try {
                return new String(out, 0, n, "UTF-8");
            } catch (Exception exception) {
                return "";
            }
        }
    }

    // Unpacks four chars of the decoded string into each constant.
    private static void initConstants() {
        int g = guard != guard?guard:guard;
        String s = initString;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)) | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }
}
