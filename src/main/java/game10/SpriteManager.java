/*
 * Keeps a list of Sprite objects, advances them and drops expired ones, and paints them with a
 * vertical offset. Its constants live in codes, which initCodes builds at class load from the
 * string that initStrings decodes, so initStrings must run first. Each loop starts its index at
 * codes[0].
 */
package game10;

public class SpriteManager {
    private static String codeString;
    private static int[] codes;
    public SyncVector items = new SyncVector();
    private static int opaqueSeed;

    static {
        initStrings();
        initCodes();
    }

    /**
     * Calls update on each non-null sprite and removes its first matching entry once expired is
     * set. It then clears the whole list when kind is 0 and value equals codes[2], or when kind
     * equals codes[3] and value is 0.
     */
    public final void prune(byte kind, int value) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        for (int i = codes[0]; i < items.size(); i++) {
            Sprite s = (Sprite) items.elementAt(i);
            if (s != null) {
                s.update();
                if (s.expired) {
                    items.removeElement(s);
                }
            }
        }
        if (kind == 0 && value == codes[2]) {
            items.removeAllElements();
        }
        if (kind == codes[3] && value == 0) {
            items.removeAllElements();
        }
    }

    /**
     * Repeats prune step for step, so a change to either should be made in both.
     */
    public final void purge(byte kind, int value) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        for (int i = codes[0]; i < items.size(); i++) {
            Sprite s = (Sprite) items.elementAt(i);
            if (s != null) {
                s.update();
                if (s.expired) {
                    items.removeElement(s);
                }
            }
        }
        if (kind == 0 && value == codes[2]) {
            items.removeAllElements();
        }
        if (kind == codes[3] && value == 0) {
            items.removeAllElements();
        }
    }

    /**
     * Draws each non-null sprite at xOffset and yShift. A sprite with lowered set gets extra plus
     * codes[1] added: yShift 10 and extra 4 give 14 plus codes[1]. The offset is reset for each
     * sprite, so one lowered sprite does not carry its shift to the next.
     */
    public final void paintAll(ScaledGraphics g, int xOffset, int yShift, int extra) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int effectiveYShift;
        for (int i = codes[0]; i < items.size(); i++) {
            Sprite s = (Sprite) items.elementAt(i);
            if (s != null) {
                effectiveYShift = yShift;
                if (s.lowered) effectiveYShift += extra + codes[1];
                s.paint(g, xOffset, effectiveYShift);
            }
        }
    }

    /**
     * Packs each run of four characters into one int, first character in the top byte: the
     * characters 0, 0, 1, 2 give 258. Only length/4 ints are made, so up to three trailing
     * characters are dropped. A character above 255 spills into the bits of its neighbour.
     */
    private static void initCodes() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String encoded = codeString;
        int count = encoded.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        byte[] codeStringEnc = {};
        codeString = decodeString(codeStringEnc);
    }

    /**
     * Byte i is XORed with (i*13)&0xFF and with key[(i*7+3)&15], then key[i&15] is subtracted
     * modulo 256. For i=1 that uses 13, key[10] and key[1]. The last two bytes hold a big-endian
     * 16-bit checksum, formed as checksum*31 plus each byte. On a mismatch or a UTF-8 failure the
     * result is empty.
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int payloadLength = data.length - 2;
        byte[] payload = new byte[payloadLength];

        byte[] key = new byte[16];
        key[0] = 44;
        key[1] = 124;
        key[2] = 119;
        key[3] = 105;
        key[4] = 7;
        key[5] = -8;
        key[7] = -50;
        key[8] = 59;
        key[9] = 91;
        key[10] = 10;
        key[11] = -83;
        key[12] = -32;
        key[13] = -47;
        key[14] = -124;
        key[15] = -109;
        byte[] mask = key;

        for (int i = 0; i < payloadLength; i++) {
            int dataByte = data[i] & 0xFF;
            int indexByte = (i * 13) & 0xFF;
            int maskByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
            int offsetByte = mask[i & 0x0F] & 0xFF;
            payload[i] = (byte) ((dataByte ^ indexByte ^ maskByte) - offsetByte & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[payloadLength] & 0xFF) << 8) | (data[payloadLength + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same offset rule as paintAll, but draws through paintShifted.
     */
    public final void paintAllShifted(ScaledGraphics g, int xOffset, int yShift, int extra) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int effectiveYShift;
        for (int i = codes[0]; i < items.size(); i++) {
            Sprite s = (Sprite) items.elementAt(i);
            if (s != null) {
                effectiveYShift = yShift;
                if (s.lowered) effectiveYShift += extra + codes[1];
                s.paintShifted(g, xOffset, effectiveYShift);
            }
        }
    }
}
