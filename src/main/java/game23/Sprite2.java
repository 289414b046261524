/*
 * Draws a cached image for one grid cell at a pixel position fixed in the constructor. The
 * constructor turns a column and row into pixels using a cell size and offsets from a decoded int
 * table. paint looks the image up in Map.imageCache under the slot number as text and draws it
 * only when GameScreen.noPointerMode is false and an image is cached.
 */
package game23;

import javax.microedition.lcdui.Image;

public final class Sprite2 {
    private int pixelX;
    private int pixelY;
    /**
     * Selects the image; it starts at 0 until a caller assigns it.
     */
    public int slot;

    private static String packedConstants;
    // Opaque guard: comparing it with itself never differs, so the guarded blocks never run.
    private static int opaqueGuard;

    private static int[] constants;
    private static void initPackedConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        packedConstants = decode(new byte[]
                {
                });
    }

    // Every four chars of the packed string form one int constant.
    private static void unpackConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decode(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        final int L = b.length - 2;
        final byte[] d = new byte[L];
        final byte[] s = new byte[]
                {
                };
        for (int i = 0; i < L; i++) {
            d[i] = (byte) (((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (s[(i * 7 + 3) & 0xF] & 0xFF)) - (s[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < L; i++) {
            h = ((h * 31) + (d[i] & 0xFF)) & 0xFFFF;
        }
        int c = ((b[L] & 0xFF) << 8) | (b[L + 1] & 0xFF);
        if (h != c) return "";
        try {
            return new String(d, 0, L, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initPackedConstants();
        unpackConstants();
    }

    private Object findImage() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // The key is the slot's decimal text, so slot 12 looks up "12"; the null test leaves the
        // result unchanged.
        final Object f = Map.imageCache.get(String.valueOf(slot));
        if (f != null) return f;
        return null;
    }

    public Sprite2(int c, int r) {
        // Column c lands at the x offset plus c cell widths.
        pixelX = (constants[1] + (c * constants[0]));
        // Row r gets one extra cell height added, so row 0 sits a full cell below the y offset.
        pixelY = (constants[2] + (r * constants[0]) + constants[0]);
    }

    public final void paint(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        if (!GameScreen.noPointerMode && findImage() != null) {
            // The cast requires the cache to hold an Image for this key; any other type throws
            // ClassCastException. findImage runs a second time here, so the cache is read twice
            // per paint.
            g.drawImage((Image) findImage(), pixelX, pixelY, constants[3]);
        }
    }

}
