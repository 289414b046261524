/*
 * Holds a sprite's card data, its base and target positions, per-step deltas and a direction, and
 * reads a static int table unpacked at class load for shift amounts and initial values. The static
 * block runs initLabels and then initSettings. Both constructors and the enabled field initializer
 * read that table. The first constructor derives deltaX from the horizontal distance to originX,
 * the second places the sprite at its target with no delta, and setTarget recomputes both deltas
 * from the unchanged base.
 */
package game13;

public final class Sprite2 {

    private static int[] settings;
    private static String encodedCodes;
    private static int opaque = 0;
    /**
     * Starts at (baseX, baseY) heading for (baseX, targetY). Subtraction binds tighter than >>, so
     * if baseX were 100, originX 36 and the shift 4, deltaX would be 64 >> 4 = 4.
     */
    public Sprite2(short typeId, short cardId, int originX, int baseY, int baseX, int targetY) {
        this.typeId = typeId;
        data = CardRegistry.find(cardId);
        this.baseX = baseX;
        this.baseY = baseY;
        targetX = baseX;
        this.targetY = targetY;
        deltaX = baseX - originX >> settings[1];
        deltaY = settings[2];
    }

    /**
     * Base and target coincide, so both deltas stay at their default of 0.
     */
    public Sprite2(short typeId, short cardId, int targetX, int targetY) {
        this.typeId = typeId;
        data = CardRegistry.find(cardId);
        this.targetX = targetX;
        baseX = targetX;
        this.targetY = targetY;
        baseY = targetY;
        direction = (byte) settings[3];
    }


    // Sets the target position, recomputes the deltas from the base position and updates direction
    public final void setTarget(int x, int y) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        targetX = x;
        targetY = y;
        // Deltas are taken from the base, not from the previous target, so repeated calls do not
        // accumulate. The >> operator rounds toward negative infinity, so -5 >> 1 gives -3.
        deltaX = x - baseX >> settings[1];
        deltaY = y - baseY >> settings[1];
        direction = (byte) settings[1];
    }
    public int typeId;
    public CardDef data;
    public byte direction;
    public int baseX;
    public int baseY;
    public int targetX;
    public int targetY;
    public int deltaX;
    public int deltaY;
    public CacheEntry group;
    /**
     * Field initializers run before either constructor body, after the static block has filled
     * settings.
     */
    public boolean enabled = settings[0] != 0;
    public long startTime = 0L;

    private static String decodeText(byte[] enc) {
        if (opaque != opaque) {
            int __ = opaque;
        }
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((enc[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
        }
        int h = 0;
        for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xff)) & 0xffff;
        int stored = ((enc[len] & 0xff) << 8) | (enc[len + 1] & 0xff);
        if (h != stored) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


    private static void initLabels() {
        if (opaque != opaque) {
            int __ = opaque;
        }
        encodedCodes = decodeText(new byte[] { });
    }


    // Unpacks the encoded string into ints, four chars per value
    private static void initSettings() {
        if (opaque != opaque) {
            int __ = opaque;
        }
        String table  = encodedCodes;
        int     count = table.length() / 4;
        settings = new int[count];
        for (int index  = 0; index < count; index++) {
			settings[index] = (table.charAt(index * 4) << 24)
			 | (table.charAt(index * 4 + 1) << 16)
			 | (table.charAt(index * 4 + 2) << 8)
			 | table.charAt(index * 4 + 3);
		}
    }

    static {
        initLabels();
        initSettings();
    }
}
