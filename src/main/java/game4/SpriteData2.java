/*
 * Holds one sprite's data in public fields that other code fills and reads; the constructor sets
 * nothing beyond the field defaults. Static setup decodes a byte array into a string and packs it
 * into ints, which give the default scale and the length of pixelData and sizes.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpriteData2 {
    /**
     * Must stay above numericConstants, because static initializers run in textual order and
     * initConstants reads this string.
     */
    private static String decodedStrings = decodeString(new byte[] { -127, -109, -110, 126, -105, -18, (byte) 17, -122, 0, 4 });
    private static int[] numericConstants = initConstants();
    private static int unusedFlag;
    public byte scale = (byte)numericConstants[0];
    public int frameIndex;
    public String name;
    public short frameCount;
    public Bounds[] animations;
    public byte[][] frameData;
    public TileData[] parts;
    public byte[] palette;
    public byte height, width, flags;
    public byte[] indexData;
    /**
     * Only the outer array is allocated; each row stays null until assigned. sizes has the same
     * length.
     */
    public byte[][] pixelData = new byte[numericConstants[1]][];
    public byte[] sizes = new byte[numericConstants[1]];
    public Image[] images;

    public SpriteData2() {
    }

    // Packs every four chars of the decoded string into one int.
    private static int[] initConstants() {
        String s = decodedStrings;
        int count = s.length() / 4;
        int[] constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
        return constants;
    }

    /**
     * Uses the same scheme as the other decoders: the last two bytes are a 16-bit checksum of the
     * decoded bytes, and "" is returned on a mismatch.
     */
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) return null;
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {
         };
        for (int i = 0; i < len; i++) {
            int b = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0x0F] & 0xFF);
            result[i] = (byte)((b - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
