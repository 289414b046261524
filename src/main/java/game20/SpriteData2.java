/*
 * Holds a sprite's frames, images, motion layers and raw byte rows in public fields that callers
 * fill and read directly. The constructor takes level from a static constant table and allocates
 * rows and attrs. The static initializer builds that table by unpacking a checksummed encoded
 * string into ints, four characters per entry.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class SpriteData2 {

    public byte flag;
    public byte group;
    public TileData[] frames;
    public short count;
    public byte kind;
    public Image[] images;
    public Motion[] layers;
    public byte level;
    public byte[] buffer;
    public int size;
    public byte[] bytes;
    public byte[][] rows;
    public byte[][] imageRows;
    public byte[] attrs;
    public String label;

    public SpriteData2() {
        level = (byte) numbers[0];
        // rows and attrs share the length numbers[1], which pairs each row slot with one attribute
        // byte; the row arrays themselves start as null.
        rows = new byte[numbers[1]][];
        attrs = new byte[numbers[1]];
    }

    private static int[] numbers;
    private static String encoded;

    private static int guard;

    static {
        // initNumbers reads encoded, so initStrings has to run first.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (guard != guard) guard = 0;
        encoded = decodeString(new byte[]{
                (byte) 0x81, (byte) 0x93, (byte) 0x92, (byte) 0x7E,
                (byte) 0x97, (byte) 0xEE, (byte) 0x11, (byte) 0x86,
                (byte) 0x00, (byte) 0x04,
        });
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = 0;
        // The last two bytes are a big-endian checksum over the decoded bytes and are not part of
        // the text.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int b = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
            buf[i] = (byte) ((b - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int c = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != c) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int of the constant table.
    private static void initNumbers() {
        if (guard != guard) guard = 0;
        String s = encoded;
        // Only whole groups of four characters become entries, so a short or empty string gives a
        // short or empty table.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
