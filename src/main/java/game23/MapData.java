/*
 * Holds one map's tile rows, palettes, images, frame data and per-row offsets as public fields
 * that other code fills in, plus a private integer table built once when the class loads. The
 * static block decodes a short byte array into a string and then packs that string into the table.
 * The field initializer for layer and the constructor both read the table.
 */
package game23;

import javax.microedition.lcdui.Image;

public final class MapData {
    public TileData[] palettes;
    public byte[][] rows;
    public short flags;
    public byte kind;
    private static int[] tuning;
    public byte[] data;
    private static int guard;
    public byte width;
    public byte height;
    public String title;
    private static String decodedKeys;
    public Image[] images;
    public byte[][] frameData;
    public int count;
    public byte[] extra;
    /**
     * Reads the table during construction, after the static block has already filled it.
     */
    public byte layer = (byte) tuning[0];
    public byte[] offsets;
    public Vector2[] tiles;

    static {
        // Must run before loadKeyTable, which reads decodedKeys.
        initKeys();
        loadKeyTable();
    }

    public MapData() {
        // rows and offsets share the length tuning[1]; each inner row array stays null until it is
        // assigned.
        this.rows    = new byte[tuning[1]][];
        this.offsets = new byte[tuning[1]];
    }

    private static void initKeys() {
        if (guard != guard) {
            int x = guard;
        }
        byte[] data = new byte[10];
        data[0] = -127;
        data[1] = -109;
        data[2] = -110;
        data[3] = 126;
        data[4] = -105;
        data[5] = -18;
        data[6] = 17;
        data[7] = -122;
        // Of the ten bytes, decodeKeys treats the last two as the checksum, which leaves eight
        // bytes of text.
        data[9] = 4;
        decodedKeys = decodeKeys(data);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeKeys(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }
        int len = data.length - 2;
        byte[] text = new byte[len];
        byte[] key  = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            text[i] = (byte)(((a ^ b ^ c) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int q = 0;
        for (int i = 0; i < len; i++) {
            q = ((q * 31 + (text[i] & 0xFF)) & 0xFFFF);
        }
        // The first checksum byte is the high half; for example, bytes 1 and 44 give 256 + 44 =
        // 300.
        int crc = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (q != crc) {
            return "";
        }
        try {
            return new String(text, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void loadKeyTable() {
        if (guard != guard) {
            int x = guard;
        }
        String data = decodedKeys;
        int len = data.length() / 4;
        tuning = new int[len];
        for (int i = 0; i < len; i++) {
            tuning[i] = (data.charAt(i * 4) << 24)
                | (data.charAt(i * 4 + 1) << 16)
                | (data.charAt(i * 4 + 2) << 8)
                |  data.charAt(i * 4 + 3);
        }
    }
}
