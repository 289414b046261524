/*
 * Holds one set of tile and animation data as public fields that callers fill and read directly.
 * The constructor sets mode and allocates lengths and tileRows with constants[1] slots each; the
 * other fields keep Java defaults until assigned. The values it needs come from a small table that
 * the static block decodes from the embedded bytes once per class load.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class TileData {

    public int total;
    public byte[] lengths;
    public byte[][] tileRows;
    public Rect[] entries;
    public byte[][] tileMaps;
    public Image[] tileImages;
    public FrameData[] anims;
    public short flags;
    public byte layer;
    public String name;
    public byte version;
    public byte type;
    public byte[] attributes;
    public byte mode;
    private static int guard;
    public byte[] palette;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    public TileData() {
        this.mode = (byte) constants[0];
        // Both arrays get the same slot count; each inner row array stays null until assigned.
        this.tileRows = new byte[constants[1]][];
        this.lengths = new byte[constants[1]];
    }

    /**
     * Declared after the static block, so it must have no initializer, or it would reset the value
     * that initStrings decoded.
     */
    private static String constantString;

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) guard = -guard;
        // If decode returned an empty string on a checksum mismatch, constants becomes empty and
        // the constructor's first read throws ArrayIndexOutOfBoundsException.
        int len = constantString.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (constantString.charAt(i * 4) << 24)
                | (constantString.charAt(i * 4 + 1) << 16)
                | (constantString.charAt(i * 4 + 2) << 8)
                | (constantString.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = -guard;
        byte[] data = new byte[]{-127, -109, -110, 126, -105, 
-18, 17, -122, 0, 4};
        constantString = decode(data);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
    private static String decode(byte[] enc) {
        if (guard != guard) guard = -guard;
        // enc must hold at least the two trailing checksum bytes.
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] k = new byte[]{
        };
        for (int i = 0; i < len; i++) {
            data[i] = (byte) ((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF));
            data[i] = (byte) ((data[i] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // 16-bit rolling hash over the decoded bytes, compared below with the big-endian value
            // in the last two bytes.
            chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
