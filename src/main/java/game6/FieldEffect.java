/*
 * Creates short animated effects that either sit at a fixed point or follow a unit, and adds them
 * to the shared Effect.activeEffects list. Each tick, update advances the frame. An effect with no
 * expiry time counts finished passes through its animation and removes itself when the count runs
 * out. An effect with an expiry time loops until the clock passes it. draw places the current
 * frame using the owner's position when there is one. The static block must finish first, because
 * the instance field defaults read the constants table.
 */
package game6;

public final class FieldEffect extends Effect {

    /**
     * Multiplied into each frame's offsetX in draw, so it works as a horizontal sign; its value is
     * also compared with the default to choose a drawing flag.
     */
    private int facing = constants[0];
    /**
     * Zero selects loop-count mode in update; any other value selects timed mode, ending once the
     * clock passes this value.
     */
    private long expireTime = 0L;
    private int y;
    private short remainingLoops = (short) constants[1];
    /**
     * When set, draw copies this unit's position into x and y every frame, and update drops the
     * effect once the unit leaves World.units.
     */
    private Unit owner;
    private int frameIndex;
    private int x;
    private Layout animation;

    private static int dummyCheck;
    private static String initString;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Each byte is XORed with the low byte of i*13, XORed with the key byte at (i*7+3)&15, then
     * has the key byte at i&15 subtracted modulo 256. The last two input bytes are a checksum, and
     * a mismatch returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 15] & 0xFF;
            v = (v - (key[i & 15] & 0xFF)) & 0xFF;
            out[i] = (byte) v;
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum over the decoded bytes; for bytes 0x41, 0x42 it gives 65, then
            // 65*31+66 = 2081 = 0x0821.
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        // The two trailing bytes form the expected sum, high byte first.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packs each group of four chars into one int, with the first char as the most significant;
     * chars left over after the last full group are ignored.
     */
    private static void initConstants() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }
        String s = initString;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int a = s.charAt(i * 4);
            int b = s.charAt(i * 4 + 1);
            int c = s.charAt(i * 4 + 2);
            int d = s.charAt(i * 4 + 3);
            constants[i] = (a << 24) | (b << 16) | (c << 8) | d;
        }
    }

    /**
     * The effect follows the target and stays in timed mode. The duration product is computed in
     * int before it is added to the long clock.
     */
    public static void spawnTimed(int animationId, Unit target, int durationSeconds) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        FieldEffect effect = new FieldEffect();
        effect.animation = World.animations[animationId];
        effect.owner = target;
        effect.expireTime = System.currentTimeMillis() + durationSeconds * constants[2];
        Effect.activeEffects.addElement(effect);
    }

    /**
     * Fixed-position, loop-count effect; mirrored becomes facing, which flips frame x offsets in
     * draw.
     */
    public static void spawn(int animationId, int x, int y, int loops, byte mirrored) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        FieldEffect effect = new FieldEffect();
        effect.animation = World.animations[animationId];
        effect.x = x;
        effect.y = y;
        effect.remainingLoops = (short) loops;
        effect.facing = mirrored;
        Effect.activeEffects.addElement(effect);
    }

    /**
     * Follows the target in loop-count mode, because expireTime stays zero.
     */
    public static void spawnAttached(int animationId, Unit target, int loops) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        FieldEffect effect = new FieldEffect();
        effect.animation = World.animations[animationId];
        effect.owner = target;
        effect.remainingLoops = (short) loops;
        Effect.activeEffects.addElement(effect);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        if (owner != null) {
            this.x = owner.posX;
            this.y = owner.posY;
        }

        // Only the horizontal offset is scaled by facing; the vertical offset is used as is.
        int drawX = x + animation.entries[frameIndex].offsetX * facing;
        int drawY = y + animation.entries[frameIndex].offsetY;
        if (GameView.isInsideView(drawX, drawY)) {
            SpriteSheet.drawFrame(
                    g,
                    animation.entries[frameIndex].sheetIndex,
                    drawX,
                    drawY,
                    facing == constants[0] ? constants[1] : constants[3],
                    constants[4]
            );
        }
    }

    private static void initStrings() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        initString = decodeString(new byte[]{});
    }

    /**
     * Same as spawn, but facing keeps its default value.
     */
    public static void spawnAt(int animationId, int x, int y, int loops) {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        FieldEffect effect = new FieldEffect();
        effect.animation = World.animations[animationId];
        effect.x = x;
        effect.y = y;
        effect.remainingLoops = (short) loops;
        Effect.activeEffects.addElement(effect);
    }

    @Override
    public final void update() {
        if (dummyCheck != dummyCheck) {
            int check = dummyCheck;
        }

        // Timed mode wraps frames without limit, so only the clock ends the effect.
        if (expireTime != 0L) {
            frameIndex += constants[0];
            if (frameIndex >= animation.entries.length) {
                frameIndex = constants[1];
            }

            // Compares the difference with zero rather than comparing the two times directly.
            if (System.currentTimeMillis() - expireTime > 0L) {
                // When the animation's count matches this constant, GameView.introMode is set
                // before removal, in both modes.
                if (animation.count == constants[5]) {
                    GameView.introMode = constants[1] != 0;
                }
                Effect.activeEffects.removeElement(this);
            }
        } else {
            frameIndex += constants[0];
            if (frameIndex >= animation.entries.length) {
                // One full pass through the frames uses up one loop.
                remainingLoops -= constants[0];
                if (remainingLoops <= 0) {
                    if (animation.count == constants[5]) {
                        GameView.introMode = constants[1] != 0;
                    }
                    Effect.activeEffects.removeElement(this);
                } else {
                    frameIndex = constants[1];
                }
            }
        }

        // Runs only on every constants[6]-th frame, and never for the singleton Unit instance. It
        // drops effects whose owner is no longer among the world's units.
        if (GameView.frameCounter % constants[6] == 0 && owner != null && owner != Unit.getInstance() && !World.units.contains(owner)) {
            Effect.activeEffects.removeElement(this);
        }
    }
}
