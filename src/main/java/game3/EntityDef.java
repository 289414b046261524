/*
 * Builds an entity description by wrapping two texts into line arrays with two bitmap fonts. It
 * also keeps a type id, a label array, a short array and one extra value. The wrap width is the
 * first entry of codes, which the static block decodes and unpacks at class load, so the table is
 * ready before any constructor runs.
 */
package game3;

public final class EntityDef {
    private static int opSeed;

    public EntityDef(
            short isHovering,
            byte typeId,
            String description,
            String movementRule,
            String[] movementRuleDescription,
            short[] gameModeAvailability,
            short extraValue) {
        this.typeId = typeId;
        // Both texts wrap at the same width, codes[0]: the description with the huge font and the
        // rule text with the small digit font. The label and short arrays passed in are stored by
        // reference.
        this.textLines = BitmapFont.fontHuge.wrapLines(description, codes[0]);
        this.altLines = BitmapFont.fontDigitsSmall.wrapLines(movementRule, codes[0]);
        this.labels = movementRuleDescription;
        this.shapeData = gameModeAvailability;
        this.extra = extraValue;
    }

    public int typeId;
    public String[] textLines;
    public String[] altLines;
    public String[] labels;
    public short extra;
    public short[] shapeData;
    private static String representation2;
    private static int[] codes;

    static {
        initStrings();
        // initStrings must come first, because initCodes parses representation2.
        initCodes();
    }

    private static void initCodes() {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        String encoded = representation2;
        // Four chars make one int, first char highest, and trailing chars short of four are
        // ignored.
        int count = encoded.length() / 4;
        codes = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = 0;
            for (int j = 0; j < 4; j++) {
                value = (value << 8) | encoded.charAt(idx * 4 + j);
            }
            codes[idx] = value;
        }
    }

    /**
     * Unscrambles all but the last two bytes and returns the text only if its rolling 16-bit hash
     * matches those two bytes; otherwise it returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int b = data[i] & 255;
            b ^= i * 13 & 255;
            b ^= key[(i * 7 + 3) & 15] & 255;
            b -= key[i & 15] & 255;
            result[i] = (byte) (b & 255);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        representation2 = decodeString(new byte[]{});
    }
}
