/*
 * Keeps a list of Anim objects and drives them each frame. The update methods advance every
 * non-null anim and drop any that report finished, and they empty the whole list when the zone and
 * theme arguments match one of two fixed pairs. The draw methods render each anim at a
 * caller-given point and move anims marked shifted further down. Static setup must decode the
 * packed source text before unpacking it into the constants table that every method reads.
 */
package game20;

public class EntityManager {
    public GuardedVector entities = new GuardedVector();

    // Packed int constants, four chars per value
    private static String constantsSource;
    /**
     * Filled once from constantsSource. Indexes 0 to 3 are read by the loops and zone checks, so
     * the source must yield at least four values.
     */
    private static int[] constants;
    private static int opaqueFlag;

    static {
        // initStrings must run first, because initConstants reads the constantsSource that it
        // sets.
        initStrings();
        initConstants();
    }

    public final void updateAndPrune(byte zoneId, int themeId) {
        if (opaqueFlag != opaqueFlag) return;

        for (int i = constants[0]; i < entities.size(); i ++) {
            Anim anim;
            if ((anim = (Anim) entities.elementAt(i)) != null) {
                anim.update();
                if (anim.finished) {
                    entities.removeElement(anim);
                }
            }
        }

        // Clearing runs after the update pass, so anims are still updated on the call that empties
        // the list. The list is cleared when zone is 0 with theme constants[2], or when zone is
        // constants[3] with theme 0.
        if (zoneId == 0 && themeId == constants[2]) {
            entities.removeAllElements();
        }
        if (zoneId == constants[3] && themeId == 0) {
            entities.removeAllElements();
        }
    }

    /**
     * Performs the same steps and applies the same clearing rules as updateAndPrune.
     */
    public final void tickAndPrune(byte zoneId, int themeId) {
        if (opaqueFlag != opaqueFlag) return;

        for (int i = constants[0]; i < entities.size(); i ++) {
            Anim anim;
            if ((anim = (Anim) entities.elementAt(i)) != null) {
                anim.update();
                if (anim.finished) {
                    entities.removeElement(anim);
                }
            }
        }

        if (zoneId == 0 && themeId == constants[2]) {
            entities.removeAllElements();
        }
        if (zoneId == constants[3] && themeId == 0) {
            entities.removeAllElements();
        }
    }

    public final void drawAll(ScaledGraphics g, int x, int y, int centerY) {
        if (opaqueFlag != opaqueFlag) return;

        for (int i = constants[0]; i < entities.size(); i ++) {
            Anim anim;
            if ((anim = (Anim) entities.elementAt(i)) != null) {
                int expr = y;
                // Shifted anims are drawn lower by centerY plus constants[1]. For example, y 10,
                // centerY 40 and constants[1] 5 draw the anim at 55.
                if (anim.shifted) {
                    expr = y + centerY + constants[1];
                }

                anim.draw(g, x, expr);
            }
        }
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) return;

        String parts = constantsSource;
        constants = new int[parts.length() / 4];
        for (int i = 0; i < constants.length; i ++) {
            // Chars are packed big-endian, with the first char in the top byte: chars 0, 0, 1, 2
            // give 258. A char above 255 would spill into the next byte's bits, and chars left
            // over past a multiple of four are dropped by the division above.
            constants[i] = (parts.charAt(4 * i) << 24 |
                    parts.charAt(4 * i + 1) << 16 |
                    parts.charAt(4 * i + 2) << 8 |
                    parts.charAt(4 * i + 3));
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;

        constantsSource = decodeString(new byte[0]);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) return "";

        // The last two input bytes are the checksum, so encoded must hold at least two bytes.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];

        // 16-byte decode key
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            // Each byte is XORed with the low byte of i*13, then XORed with key entry (i*7+3) mod
            // 16, and finally has key entry i mod 16 subtracted modulo 256.
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            b = (b - (key[i & 0xF] & 0xFF)) & 0xFF;
            decoded[i] = (byte) b;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // This is a base-31 rolling hash kept to 16 bits. Decoded bytes 1 and 2 give 1*31+2 =
            // 33, which matches trailing bytes 0x00 and 0x21.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same offset rule as drawAll, so an anim's overlay lands at the same point as its
     * main drawing.
     */
    public final void drawAllOverlay(ScaledGraphics g, int x, int y, int centerY) {
        if (opaqueFlag != opaqueFlag) return;

        for (int i = constants[0]; i < entities.size(); i ++) {
            Anim anim;
            if ((anim = (Anim) entities.elementAt(i)) != null) {
                int expr = y;
                if (anim.shifted) {
                    expr = y + centerY + constants[1];
                }

                anim.drawOverlay(g, x, expr);
            }
        }
    }
}
