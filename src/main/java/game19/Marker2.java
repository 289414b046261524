package game19;

public final class Marker2 {
    private static String keyTableSource;
    private static int opaqueMarker;
    public Descriptor descriptor;
    private String cachedLabel;
    private static int[] constantTable;
    public int value;

    public final String getLabel() {

        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }

        if (cachedLabel == null) {
            if (descriptor.kind == constantTable[0] || descriptor.kind == constantTable[1] || descriptor.kind == constantTable[2]) {
                float scaled = (float) value / 1000f;
                cachedLabel = GameUtil.replaceAll(descriptor.name, "#", String.valueOf(scaled));
            } else {
                cachedLabel = GameUtil.replaceAll(descriptor.name, "#", String.valueOf(value));
            }
        }
        return cachedLabel;
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        keyTableSource = decodeText(new byte[] {});
    }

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
