/*
 * Holds one sprite's data in public fields: images, tile cells, sprite points, rows, frame data
 * and byte tables, plus a few byte flags and a name. The constructor allocates only rows and
 * pending, both with constants[1] slots, and every other array starts as null. priority starts at
 * constants[0], so the static initializer must build the constants before the first instance. It
 * decodes an encoded byte array into constantString and then packs that string four characters at
 * a time into ints.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Container for decoded sprite data: images, tile cells, frame data
 * and byte tables.
 */
public final class SpriteData {
    private static String constantString;
    private static int[] constants;
    private static int opaqueFlag;

    static {
        initConstantString();
        initConstants();
    }

    public short flags;
    public byte kind;
    /**
     * This default is read from constants on each construction, after the static initializer has
     * run.
     */
    public byte priority = (byte) constants[0];
    public byte state;
    public byte layer;
    public Point2[] sprites;
    /**
     * The outer array has constants[1] slots, and each inner row stays null until it is assigned.
     */
    public byte[][] rows;
    public TileData[] cells;
    public Image[] images;
    public byte[] palette;
    public byte[] extra;
    public byte[][] frameData;
    public int frameCount;
    /**
     * Sized to match the number of slots in rows.
     */
    public byte[] pending;
    public String name;

    public SpriteData() {
        rows = new byte[constants[1]][];
        pending = new byte[constants[1]];
    }

    private static void initConstantString() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        // The last two of the ten bytes are the checksum that decodeString checks, and index 8 is
        // never set, so it keeps Java's default of 0.
        byte[] encoded = new byte[10];
        encoded[0] = -0x7F;
        encoded[1] = -0x6D;
        encoded[2] = -0x6E;
        encoded[3] = 0x7E;
        encoded[4] = -0x69;
        encoded[5] = -0x12;
        encoded[6] = 0x11;
        encoded[7] = -0x7A;
        encoded[9] = 0x04;
        constantString = decodeString(encoded);
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        int payloadLen = data.length - 2;
        byte[] plain = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; i++) {
            int decoded = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
            plain[i] = (byte) (decoded & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // A mismatch between this checksum and the hash of the decoded bytes makes the method
        // return an empty string.
        int stored = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (hash != stored) { return ""; }
        try { return new String(plain, 0, payloadLen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String str = constantString;
        // Characters left over after the last full group of four are ignored.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }
}
