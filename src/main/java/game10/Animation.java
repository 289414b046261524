/*
 * Holds the parts of one animation as public fields for other code to fill and read: map data,
 * byte blobs with their lengths, images, image bytes and rectangles. At class load a static
 * initializer turns a byte table into a string through decodeString and then packs that string
 * into the constants array. Both steps finish before any instance exists, and each new instance
 * reads its default state and its array sizes from that table.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class Animation {
    public MapData[] maps;
    public byte[][] blobs;
    public short code;
    public byte version;
    private static int[] constants;
    public byte[] data;
    private static int guard;
    public byte kind;
    public byte count;
    public String name;
    private static String encodedName;
    public Image[] images;
    public byte[][] imageData;
    public int index;
    public byte[] extra;
    public byte state = (byte) constants[0];
    public byte[] lengths;
    public Rect[] rects;

    static {
        initEncodedName();
        initConstants();
    }

    public Animation() {
        // blobs and lengths get the same size, so any index valid for one is valid for the other.
        blobs = new byte[constants[1]][];
        lengths = new byte[constants[1]];
    }

    private static void initEncodedName() {
        if (guard != guard) {
            int i = guard;
        }
        byte[] data = new byte[10];
        data[0] = (byte) 129;
        data[1] = (byte) 147;
        data[2] = (byte) 146;
        data[3] = (byte) 126;
        data[4] = (byte) 151;
        data[5] = (byte) 238;
        data[6] = (byte) 17;
        data[7] = (byte) 134;
        data[9] = (byte) 4;
        encodedName = decodeString(data);
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes are a big-endian 16-bit check value, and everything before them is
        // payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with its position times 13 and with one key byte, then
            // has another key byte subtracted, all kept within 0..255.
            buf[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (buf[i] & 255)) & 65535;
        }
        int check = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        // A check mismatch yields an empty string instead of the decoded text.
        if (hash == check) {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String data = encodedName;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four consecutive chars form one int with the first char in the top bits, so chars 0,
            // 0, 1, 2 give 258; chars left over past a multiple of four are ignored.
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }
}
