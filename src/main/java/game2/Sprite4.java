/*
 * Draws a cached image at a grid cell. The constructor turns cell coordinates into pixel positions
 * using constants, which the static block builds by decoding tableData and then unpacking it. draw
 * looks the image up in Player.cache under the sprite's index and draws it only when drawing is
 * not suspended and the image is present.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Sprite4 {
    private int posX;
    private static String tableData;
    public int index;
    private int posY;
    private static int opGuard;
    private static int[] constants;

    static {
        initStrings();
        initTables();
    }

    public Sprite4(int x, int y) {
        // The cell size is constants[0], and constants[1] shifts every x. For y, the cell is
        // counted one extra time and constants[2] is added, e.g. y 2 gives 3 * constants[0] +
        // constants[2].
        this.posX = x * constants[0] + constants[1];
        this.posY = y * constants[0] + constants[0] + constants[2];
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        tableData = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] encoded) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            out[k] = (byte) ((encoded[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int m = 0; m < len; m++) {
            checksum = (checksum * 31 + (out[m] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private Object loadImage() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        Object o;
        // The cache key is the decimal text of index, so index must be set before drawing; a miss
        // returns null.
        if ((o = Player.cache.get(String.valueOf(this.index))) != null) {
            return o;
        }
        return null;
    }

    private static void initTables() {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        String data = tableData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            constants[idx] = data.charAt(idx * 4) << 24 | data.charAt(idx * 4 + 1) << 16 | data.charAt(idx * 4 + 2) << 8 | data.charAt(idx * 4 + 3);
        }
    }

    public final void draw(ScaledGraphics graphics) {
        if (opGuard != opGuard) {
            int i = opGuard;
        }
        // GameCanvas.skipDraw suppresses all drawing, and a null lookup skips the draw instead of
        // passing null on.
        if (!GameCanvas.skipDraw && loadImage() != null) {
            // The lookup runs again here; constants[3] is passed as the last argument of
            // drawImage.
            graphics.drawImage((Image) loadImage(), this.posX, this.posY, constants[3]);
        }
    }
}
