/*
 * Draws one tile image at a screen position fixed when the sprite is built. The position comes
 * from the grid column and row scaled by a static int table. The static initializer fills that
 * table by decoding embedded data into text and packing it into ints, and Java runs it before any
 * constructor. At draw time the image is looked up in the shared Map.properties under the sprite's
 * id turned into a string.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Sprite2 {

    private int x;
    private int y;
    // Compared only with itself, so the checks on it never fire.
    private static int guard;

    private static int[] numbers;

    public int id;
    private static String numberData;

    /**
     * Looks the image up by the decimal string of the id and returns null when nothing is stored
     * under it.
     */
    private Object findImage() {
        if (guard != guard) {
            int i = guard;
        }
        Object obImage;
        if ((obImage = Map.properties.get(String.valueOf(this.id))) != null) {
            return obImage;
        }
        return null;
    }

    // Packs every four chars of the decoded data into one int.
    private static void loadNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String value = numberData;
        // One to three trailing chars that do not fill a group of four are dropped.
        int count = value.length() / 4;
        numbers = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            numbers[i2] = (value.charAt(i2 * 4) << 24) | (value.charAt((i2 * 4) + 1) << 16) | (value.charAt((i2 * 4) + 2) << 8) | value.charAt((i2 * 4) + 3);
        }
    }

    public Sprite2(int column, int row) {
        // x is the column times the first table entry plus the second entry; for example, with
        // entries 16 and 4, column 3 gives 52.
        this.x = (column * numbers[0]) + numbers[1];
        // y adds one extra multiple of the first entry before the third entry's offset; for
        // example, with entries 16 and 8, row 2 gives 32 + 16 + 8 = 56.
        this.y = (row * numbers[0]) + numbers[0] + numbers[2];
    }

    static {
        decodeData();
        loadNumbers();
    }

    private static void decodeData() {
        if (guard != guard) {
            int i = guard;
        }
        numberData = decodeText(new byte[0]);
    }

    // The last two bytes of the payload hold a checksum of the decoded text.
    private static String decodeText(byte[] payload) {
        if (guard != guard) {
            int i = guard;
        }
        int textLen = payload.length - 2;
        byte[] decoded = new byte[textLen];
        byte[] ks = new byte[0];
        for (int q = 0; q < textLen; q++) {
            // Each byte is XORed with 13 times its index and with one key byte, then another key
            // byte is subtracted, all cut to 8 bits.
            decoded[q] = (byte) ((((payload[q] & 255) ^ ((13 * q) & 255)) ^ (ks[((7 * q) + 3) & 15] & 255)) - (ks[q & 15] & 255));
        }
        int calc = 0;
        for (int q2 = 0; q2 < textLen; q2++) {
            calc = ((calc * 31) + (decoded[q2] & 255)) & 65535;
        }
        // The trailing checksum is big-endian; a mismatch returns an empty string.
        if (calc != (((payload[textLen] & 255) << 8) | (payload[textLen + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int i = guard;
        }
        // Drawing is skipped when MainCanvas.noTiles is set or when no image is stored for this
        // id; the lookup runs again on the next line to fetch the image.
        if (!MainCanvas.noTiles && findImage() != null) {
            // The fourth table entry is passed as the last argument of drawScaledImage.
            graphics.drawScaledImage((Image) findImage(), this.x, this.y, numbers[3]);
        }
    }
}
