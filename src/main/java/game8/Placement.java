/*
 * Holds one placed item: a kind looked up in ItemRegistry, an origin, a target, per-axis step
 * values and a state byte. fieldCodes is filled in the static initializer from a decoded string
 * and supplies the shift amount, the initial vertical step, state values and the moving default.
 * One constructor derives a horizontal step from a previous x; the other puts the item at rest
 * with origin equal to target. setTarget later recomputes both steps from the origin and changes
 * the state.
 */
package game8;

public final class Placement {
    public int typeId;
    public ItemDef2 kind;
    public long startTime = 0L;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public int stepX;
    public int stepY;
    public byte state;
    /**
     * This instance initializer reads fieldCodes, which the static block fills before any instance
     * can be created.
     */
    public boolean moving = fieldCodes[0] != 0;

    public ImageCacheEntry link;
    /**
     * Packed from initText by initFieldCodes, four chars per int.
     */
    private static int[] fieldCodes;
    private static int guard;
    private static String initText;
    static {
        initText();
        initFieldCodes();
    }

    /**
     * Arguments arrive as prevX, originY, originX, targetY, so callers must keep that order rather
     * than the field order.
     */
    public Placement(short typeId, short kindId, int prevX, int originY, int originX, int targetY) {
        this.typeId = typeId;
        this.kind = ItemRegistry.find(kindId);
        this.originX = originX;
        this.originY = originY;

        // The horizontal target is the origin itself; only the vertical target comes from the
        // caller.
        this.targetX = originX;
        this.targetY = targetY;

        // The x difference is arithmetic-shifted right by fieldCodes[1], rounding toward negative
        // infinity: originX 10, prevX 30 and a shift of 2 give -20 >> 2 = -5.
        this.stepX = originX - prevX >> fieldCodes[1];
        // stepY is a fixed table value, and state keeps its default of 0 in this constructor.
        this.stepY = fieldCodes[2];
    }

    public Placement(short typeId, short kindId, int targetX, int targetY) {
        this.typeId = typeId;
        this.kind = ItemRegistry.find(kindId);
        this.targetX = targetX;
        this.originX = targetX;
        this.targetY = targetY;
        this.originY = targetY;
        // With origin equal to target, both steps stay 0 until setTarget is called.
        this.state = (byte)fieldCodes[3];
    }

    public final void setTarget(int targetX, int targetY) {
        if (guard != guard) {
            int value = guard;
        }
        this.targetX = targetX;
        this.targetY = targetY;
        // Steps are measured from the unchanged origin, not from the previous target, so repeated
        // calls do not accumulate.
        this.stepX = targetX - this.originX >> fieldCodes[1];
        this.stepY = targetY - this.originY >> fieldCodes[1];
        // state takes fieldCodes[1], the same entry used as the shift amount above.
        this.state = (byte)fieldCodes[1];
    }

    // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeText(byte[] bytes) {
        if (guard != guard) {
            int value = guard;
        }
        int len = bytes.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((bytes[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initText() {
        if (guard != guard) {
            int value = guard;
        }
        // Read only by initFieldCodes, so it must be set before that call in the static block.
        initText = decodeText(new byte[] {});
    }

    // Packs every four chars of the decoded source string into one int.
    private static void initFieldCodes() {
        if (guard != guard) {
            int value = guard;
        }
        String source = initText;
        // A length that is not a multiple of four drops the trailing chars.
        int count = source.length() / 4;
        fieldCodes = new int[count];
        for (int i = 0; i < count; i++) {
            fieldCodes[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }
}
