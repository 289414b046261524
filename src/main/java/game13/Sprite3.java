/*
 * Draws one image at a pixel position derived from grid coordinates. The constructor turns cell
 * (x, y) into pixels using the N table. draw fetches the image from GameState.registry by the
 * decimal form of key. It skips drawing when GameScreen.textMode is set or nothing is registered.
 * N is packed from S, which the static block fills first.
 */
package game13;

import javax.microedition.lcdui.Image;

public final class Sprite3 {
    private int posX;
    private int posY;
    /**
     * Looked up as its decimal string, so key 12 finds the registry entry "12".
     */
    public int key;

    public Sprite3(int x, int y) {
        // Both axes step by N[0] per cell; y also gets an extra N[0] on top of its offset N[2], so
        // rows start one step lower than columns.
        this.posX = x * N[0] + N[1];
        this.posY = y * N[0] + N[0] + N[2];
    }

    private static int[] N;

    // Packs each group of four chars of S into one int.
    private static void initNumbers() {
        String src = S;
        int count = src.length() / 4;
        N = new int[count];
        for (int k = 0; k < count; k++) {
            N[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16)
                    | (src.charAt(k * 4 + 2) << 8)
                    | src.charAt(k * 4 + 3);
        }
    }

    // Decodes the bytes; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };
        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) ((((encoded[k] & 255) ^ ((k * 13) & 255)
                    ^ (key[((k * 7) + 3) & 15] & 255)) - (key[k & 15] & 255)) & 255);
        }
        int sum = 0;
        for (int m = 0; m < len; m++) {
            sum = ((sum * 31) + (decoded[m] & 255)) & 65535;
        }
        if (sum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static String S;

    private static void initStrings() {
        S = decodeString(new byte[] { });
    }

    public final void draw(ScaledGraphics g) {
        // image() is called twice, so the registry is consulted again for the value actually
        // drawn.
        if (!(GameScreen.textMode) && this.image() != null) {
            // N[3] is passed as the anchor argument of drawImage.
            g.drawImage((Image) this.image(), this.posX, this.posY, N[3]);
        }
    }

    private Object image() {
        Object v;
        if ((v = GameState.registry.get(String.valueOf(this.key))) != null) {
            return v;
        }
        return null;
    }

    static {
        initStrings();
        initNumbers();
    }
}
