/*
 * Holds one sprite: a type id, a shape looked up by item id from ItemRegistry, origin and target
 * points, a per-step delta and a state byte. The four-argument constructor places the sprite at
 * rest on a single point, and setTarget later sets a new target and recomputes both deltas from
 * the origin. The static block builds flagCodes2 from codeSource2 before any constructor can read
 * it.
 */
package app.game;

public final class Sprite {

    public Sprite(short typeId, short itemId, int startX, int originY, int originX, int targetY) {
        active = flagCodes2[0] != 0;
        timestamp = 0L;
        this.typeId = typeId;
        shape = ItemRegistry.find(itemId);
        this.originX = originX;
        this.originY = originY;
        targetX = originX;
        this.targetY = targetY;
        // Subtraction binds tighter than >>, so this is (originX - startX) >> flagCodes2[1], an
        // arithmetic shift that rounds toward negative infinity; a difference of -5 shifted by 1
        // gives -3.
        deltaX = originX - startX >> flagCodes2[1];
        // deltaY comes straight from the table, not from the coordinates; state is left at its
        // default of 0.
        deltaY = flagCodes2[2];
    }

    public Sprite(short typeId, short itemId, int targetX, int targetY) {
        active = flagCodes2[0] != 0;
        timestamp = 0L;
        this.typeId = typeId;
        shape = ItemRegistry.find(itemId);
        this.targetX = targetX;
        originX = targetX;
        this.targetY = targetY;
        originY = targetY;
        // Origin and target coincide and both deltas stay 0, so this sprite starts without motion.
        state = (byte) flagCodes2[3];
    }

    public final void setTarget(int startX, int startY) {
        switch (opaqueFlag2) {
            default:
        }
        targetX = startX;
        targetY = startY;
        // The same precedence as in the first constructor applies: the difference is taken first
        // and then shifted.
        deltaX = startX - originX >> flagCodes2[1];
        deltaY = startY - originY >> flagCodes2[1];
        state = (byte) flagCodes2[1];
    }

    public boolean active;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public int deltaX;
    public int deltaY;
    public ItemDef shape;
    public byte state;
    public int typeId;
    public long timestamp;
    public CacheEntry owner;

    private static int opaqueFlag2;

    private static String codeSource2;

    private static int[] flagCodes2;

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString2(byte[] encoded) {
        switch (opaqueFlag2) {
            default:
        }
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] keyTable = {};
        int start = 0;

        for (int idx = 0; idx < len; idx++) {
            int raw = encoded[idx] & 255;
            raw = raw ^ ((idx * 13) & 255);
            raw = raw ^ (keyTable[(idx * 7 + 3) & 15] & 255);
            // Because - binds tighter than &, the subtraction happens first and & 255 then wraps a
            // negative result into 0..255.
            raw = raw - (keyTable[(idx + start) & 15] & 255) & 255;
            plain[idx] = (byte) raw;
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            sum = (sum * 31 + (plain[k] & 255)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (sum != stored) return "";
        try {
            return new String(plain, start, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings2() {
        switch (opaqueFlag2) {
            default:
        }
        codeSource2 = decodeString2(new byte[] {});
    }

    // Packs every four characters of the code source into one int.
    private static void initCodes2() {
        switch (opaqueFlag2) {
            default:
        }
        String src = codeSource2;
        int n = src.length() / 4;
        flagCodes2 = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // Uses the same byte-lane packing as ActionRules, so characters must stay below 256 to
            // keep the lanes from overlapping.
            flagCodes2[idx] = src.charAt(idx * 4) << 24 | src.charAt(idx * 4 + 1) << 16
                    | src.charAt(idx * 4 + 2) << 8 | src.charAt(idx * 4 + 3);
        }
    }

    static {
        initStrings2();
        initCodes2();
    }
}
