package game19;

public final class CooldownIcon {
    public Template template;
    public short spriteId;
    private static int opaqueMarker;
    public int baseWidth;
    public int baseHeight;
    public int phaseOffset;
    public int hitCount;
    public long startTime;
    public int duration;
    public int burstCount;
    public int strideX;
    private static int[] constantTable;
    public Marker2[] parts;
    public boolean flashing = constantTable[0] != 0;
    private static String keyTableSource;

    // Decodes an encoded string; the last two bytes hold a checksum, an empty string is returned on mismatch.
    private static String decodeText(byte[] encoded) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        int textLength = encoded.length - 2;
        byte[] decoded = new byte[textLength];
        byte[] keyA = {};
        for (int i = 0; i < textLength; i++) {
            decoded[i] = (byte) (((encoded[i] & 255) ^ (i * 13 & 255) ^ (keyA[(i * 7 + 3) & 15] & 255)) - (keyA[i & 15] & 255) & 255);
        }
        int expected = 0;
        for (int i = 0; i < textLength; i++) {
            expected = (expected * 31 + (decoded[i] & 255)) & 65535;
        }
        if (expected != (((encoded[textLength] & 255) << 8) | (encoded[textLength + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, textLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        keyTableSource = decodeText(new byte[] {});
    }

    public final boolean isActive() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        return System.currentTimeMillis() - startTime < duration ? (constantTable[7] != 0) : (constantTable[0] != 0);
    }

    public final int currentWidth() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        return GameLoop.frozen ? GameLoop.slotCount : baseWidth;
    }

    public final int currentHeight() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        return GameLoop.hintsOn ? GameLoop.levelLimit : baseHeight;
    }

    public final void drawProgress(int x, int y, ScaledGraphics g) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        SpriteTable.draw(g, template.index, x, y, constantTable[0], LookupTable.pivotIndex);
        long elapsed;
        if ((elapsed = (System.currentTimeMillis() - startTime)) < duration) {
            g.setColor((int) (constantTable[1]));
            if (flashing && (GameCanvas.frameCounter % constantTable[2]) > constantTable[3]) {
                g.setColor((int) (constantTable[4]));
            }
            int frac = (int) (elapsed * 18L / duration);
            g.fillRect(x - constantTable[5], y - constantTable[5] + frac
                , constantTable[6], constantTable[6] - frac);
        } else {
            flashing = constantTable[0] != 0;
        }
    }

    // Unpacks four chars per entry into the constant table.
    private static void initNumbers() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        String codes = keyTableSource;
        int count = codes.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            constantTable[i] =
                codes.charAt(i * 4) << 24
                | codes.charAt(i * 4 + 1) << 16
                | codes.charAt(i * 4 + 2) << 8
                | codes.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initNumbers();
    }
}
