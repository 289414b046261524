/*
 * Keeps a list of Animation objects for one layer, steps them and draws them at an offset. The two
 * update methods step each animation, drop finished ones, and then empty the whole list for two
 * layer and mode pairs read from a static int table. The two draw methods place mirrored
 * animations lower by the layer height plus a table entry. The static block must decode the
 * table's text before unpacking it.
 */
package game7;

public class ObjectLayer {

    /**
     * Read by every method; null entries are skipped in each loop.
     */
    public SyncVector objects = new SyncVector();

    private static String initText;
    private static int[] ints;      // decoded integers
    private static int opaqueGuard;

    static {
        initText();
        // Must follow initText, because it unpacks the text that call stores.
        initNumbers();
    }

    private static void initText() {
        if (opaqueGuard != opaqueGuard) ;
        initText = decodeText(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) ;
        String str = initText;
        // Four chars become one big-endian int, so codes 0, 0, 1, 2 give 258; any leftover chars
        // beyond a multiple of four are dropped.
        int count = str.length() / 4;
        ints = new int[count];
        for (int i = 0; i < count; i++) {
            ints[i] = (str.charAt(i * 4) << 24) |
                      (str.charAt(i * 4 + 1) << 16) |
                      (str.charAt(i * 4 + 2) << 8) |
                      str.charAt(i * 4 + 3);
        }
    }

    /**
     * The last two bytes are a big-endian 16-bit checksum of the decoded bytes; a mismatch or a
     * UTF-8 failure yields an empty string.
     */
    private static String decodeText(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) ;
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[16]; // placeholder key

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // The hash is kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33, so the
            // trailer must be 0x00, 0x21.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void updateObjects(byte layerIndex, int mode) {
        if (opaqueGuard != opaqueGuard) ;
        int i = ints[0];
        while (i < objects.size()) {
            Animation anim = (Animation) objects.elementAt(i);
            if (anim != null) {
                anim.update();
                if (anim.finished) {
                    objects.removeElement(anim);
                }
            }
            i++;
        }

        // The list is cleared after stepping, whatever survived, when layer 0 meets mode ints[2]
        // or layer ints[3] meets mode 0.
        if (layerIndex == 0 && mode == ints[2]) {
            objects.removeAllElements();
        }
        if (layerIndex == ints[3] && mode == 0) {
            objects.removeAllElements();
        }
    }

    /**
     * Takes the same steps and clearing rules as updateObjects.
     */
    public final void tickObjects(byte layerIndex, int mode) {
        if (opaqueGuard != opaqueGuard) ;
        int i = ints[0];
        while (i < objects.size()) {
            Animation anim = (Animation) objects.elementAt(i);
            if (anim != null) {
                anim.update();
                if (anim.finished) {
                    objects.removeElement(anim);
                }
            }
            i++;
        }

        if (layerIndex == 0 && mode == ints[2]) {
            objects.removeAllElements();
        }
        if (layerIndex == ints[3] && mode == 0) {
            objects.removeAllElements();
        }
    }

    public final void drawLayer(ScaledGraphics g, int dx, int dy, int layerHeight) {
        if (opaqueGuard != opaqueGuard) ;
        int i = ints[0];
        while (i < objects.size()) {
            Animation anim = (Animation) objects.elementAt(i);
            if (anim != null) {
                int renderY = dy;
                // For example, dy 10 and layerHeight 40 give a renderY of 50 plus ints[1].
                if (anim.mirrored) {
                    renderY += layerHeight + ints[1];
                }
                anim.draw(g, dx, renderY);
            }
            i++;
        }
    }

    /**
     * Uses the same placement as drawLayer but calls drawOutline on each animation.
     */
    public final void paintObjects(ScaledGraphics g, int dx, int dy, int layerHeight) {
        if (opaqueGuard != opaqueGuard) ;
        int i = ints[0];
        while (i < objects.size()) {
            Animation anim = (Animation) objects.elementAt(i);
            if (anim != null) {
                int renderY = dy;
                if (anim.mirrored) {
                    renderY += layerHeight + ints[1];
                }
                anim.drawOutline(g, dx, renderY);
            }
            i++;
        }
    }
}
