/*
 * Holds one frame set's data in public fields that other code fills and reads. When the class
 * loads, the static block decodes a byte table into constantsText and then packs that text into
 * numericConstants, which the constructor reads for its defaults.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class FrameSet2
{
    
    public byte type;
    public byte[][] tileData;
    public byte[][] frameData;
    public byte[] offsets;
    public Image[] images;
    public short frameCount;
    public byte[] extra;
    public byte version;
    public byte count;
    public byte[] palette;
    public Point2[] parts;
    public TileData[] sequences;
    public String label;
    public int index;
    public byte kind;
    private static int guard;
    private static int[] numericConstants;
    private static String constantsText;
    
    /**
     * Takes version from the first packed constant and sizes frameData and offsets from the
     * second, so both arrays have the same length; the rows of frameData stay null until something
     * else fills them.
     */
    public FrameSet2() {
        this.version = (byte)FrameSet2.numericConstants[0];
        this.frameData = new byte[FrameSet2.numericConstants[1]][];
        this.offsets = new byte[FrameSet2.numericConstants[1]];
    }
    
    private static void initConstantsText() {
        if (FrameSet2.guard != FrameSet2.guard) {
            final int guard = FrameSet2.guard;
        }
        FrameSet2.constantsText = decodeBytes(new byte[] { -127, -109, -110, 126, -105, -18, 17, -122, 0, 4 });
    }
    
    // Decodes an encoded byte array; the last two bytes hold a checksum, on mismatch an empty string is returned.
    private static String decodeBytes(final byte[] array) {
        if (FrameSet2.guard != FrameSet2.guard) {
            final int guard = FrameSet2.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ ((i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF))) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // The check value is a rolling hash: each step multiplies the running total by 31,
            // adds the byte, and keeps 16 bits. For example, decoded bytes 1 and 2 give 1*31+2 =
            // 33, so the last two input bytes must be 0x00 and 0x21.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    // Packs every four characters of the constants text into one int.
    private static void loadNumericConstants() {
        if (FrameSet2.guard != FrameSet2.guard) {
            final int guard = FrameSet2.guard;
        }
        final String frameSet2 = FrameSet2.constantsText;
        // Characters past the last full group of four are dropped. Each char is 16 bits and the
        // parts are joined with OR, so a char above 255 spills into its neighbour's bits; chars 0,
        // 0, 1, 2 pack to 258.
        final int n = frameSet2.length() / 4;
        FrameSet2.numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            FrameSet2.numericConstants[i] = (frameSet2.charAt(i * 4) << 24 | frameSet2.charAt(i * 4 + 1) << 16 | frameSet2.charAt(i * 4 + 2) << 8 | frameSet2.charAt(i * 4 + 3));
        }
    }
    
    static {
        // loadNumericConstants reads constantsText, so initConstantsText has to run first.
        initConstantsText();
        loadNumericConstants();
    }
}
