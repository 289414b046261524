/*
 * Places a sprite on a cell grid and draws its cached image. The constructor converts column and
 * row to fixed pixel coordinates, using constants[0] as the cell size plus offsets. render looks
 * up the image by the decimal string of key and draws it only when GameView.lowMemory is false.
 */
package game14;

import javax.microedition.lcdui.Image;

public final class Sprite2 {
    private static final String encoded = decodeString(new byte[]{});
    private static final int[] constants = decodeTable();
    /**
     * Must be set after construction. It is the cache key as a decimal string.
     */
    public int key;
    private int pixelX;
    private int pixelY;

    public Sprite2(int column, int row) {
        int cellSize = constants[0];
        this.pixelX = column * cellSize + constants[1];
        // The row gets one extra cell, so row 0 lands one cell size down plus constants[2].
        this.pixelY = row * cellSize + cellSize + constants[2];
    }

    private Object loadImage() {
        // Returns null when nothing is cached for this key, which makes render skip drawing.
        Object image = GameState.imageCache.get(String.valueOf(this.key));
        if (image != null) {
            return image;
        }

        return null;
    }

    // Packs every four chars of the encoded string into one int, high char first.
    private static int[] decodeTable() {
        String text = encoded;
        int count = text.length() / 4;
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            values[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }

        return values;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void render(Painter painter) {
        // loadImage runs twice, once for the null check and once for the draw. Both calls read the
        // cache.
        if (!GameView.lowMemory && this.loadImage() != null) {
            // The fourth argument comes from the decoded table, entry constants[3].
            painter.drawImage((Image) this.loadImage(), this.pixelX, this.pixelY, constants[3]);
        }
    }
}
