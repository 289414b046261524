/*
 * Holds the data for one sprite set in public fields that other code fills and reads directly. The
 * constructor only sets a default priority and sizes the tiles and levels arrays. Those defaults
 * come from a small int table built once, during class initialization, from a checksummed byte
 * payload.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class SpriteData2 {

    public String name;

    public Transform[] sprites;

    public TileData[] layers;

    public byte[][] tiles;

    public byte[][] palettes;

    public short width;

    public byte depth;

    public byte kind;

    public Image[] images;

    public int frameCount;

    public byte[] flags;

    public byte count;

    public byte priority;

    public byte[] levels;

    public byte[] palette;

    private static String tableSource;
    private static int[] table;

    public SpriteData2() {
        this.priority = (byte) table[0];
        // tiles gets table[1] rows, each null until assigned, and levels gets the same length.
        this.tiles = new byte[table[1]][];
        this.levels = new byte[table[1]];
    }

    static {
        // Order matters: initTable reads the tableSource string that initTableSource sets.
        initTableSource();
        initTable();
    }

    private static void initTableSource() {
        // Bytes 0 to 7 are the payload and bytes 8 and 9 the big-endian checksum; index 8 is never
        // assigned and keeps the default zero.
        byte[] encoded = new byte[10];
        encoded[0] = (byte) 129;
        encoded[1] = (byte) 147;
        encoded[2] = (byte) 146;
        encoded[3] = (byte) 126;
        encoded[4] = (byte) 151;
        encoded[5] = (byte) 238;
        encoded[6] = (byte) 17;
        encoded[7] = (byte) 134;
        encoded[9] = (byte) 4;
        tableSource = decodeString(encoded);
    }

    // Decodes the payload and checks it against the trailing two-byte checksum
    private static String decodeString(byte[] encoded) {
        int payloadLength = encoded.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = new byte[] {};

        for (int i = 0; i < payloadLength; i++) {
            // Bytes are masked with 0xFF before use, so the arithmetic works on 0..255 and the
            // result wraps back into a byte.
            int decodedByte = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            decodedByte ^= key[(i * 7 + 3) & 15] & 0xFF;
            decodedByte -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (decodedByte & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 65535;
        }

        int expected = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int
    private static void initTable() {
        // Eight payload bytes decode to at most eight chars, so count is at most two, matching the
        // table[0] and table[1] reads in the constructor.
        int count = tableSource.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            table[i] = (tableSource.charAt(i * 4) << 24)
                    | (tableSource.charAt(i * 4 + 1) << 16)
                    | (tableSource.charAt(i * 4 + 2) << 8)
                    | tableSource.charAt(i * 4 + 3);
        }
    }
}
