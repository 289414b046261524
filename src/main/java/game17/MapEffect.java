/*
 * Plays map animations as entries in the shared activeEffects list, either at a fixed point or
 * following a Unit. The spawn methods build an effect, take its animation from World.animations
 * and append it. Each update call advances one frame step and removes the effect once its loop
 * count runs out or, for timed effects, once its deadline passes. render draws the current step
 * relative to the anchor point. Constants come from the numbers table, which the static
 * initializer fills before any instance exists.
 */
package game17;

public final class MapEffect extends EffectBase {
    /**
     * Anchor point; when target is set, render overwrites it with the target's position every
     * frame.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Multiplies each step's horizontal offset and picks the draw mode passed to TileSprites.
     */
    private int direction = numbers[0];
    private AnimationSet animation;
    private Unit target;
    private int frameIndex;
    /**
     * Plays left for counted effects; stored as a short, so larger values wrap when cast.
     */
    private short loops = (short) numbers[1];
    /**
     * Zero means the effect is loop-counted; otherwise it is the clock time at which a timed
     * effect ends.
     */
    private long expireTime;
    private static int[] numbers;
    private static String encodedNumbers;
    private static int opaqueGuard;

    public static void spawnAtPosition(int animIndex, int x, int y, int loops) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.animation = World.animations[animIndex];
        mapEffect.offsetX = x;
        mapEffect.offsetY = y;
        mapEffect.loops = (short) loops;
        activeEffects.addElement(mapEffect);
    }

    /**
     * Same as spawnAtPosition but also sets direction, which mirrors step offsets in render.
     */
    public static void spawnWithDirection(int animIndex, int x, int y, int loops, byte direction) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.animation = World.animations[animIndex];
        mapEffect.offsetX = x;
        mapEffect.offsetY = y;
        mapEffect.loops = (short) loops;
        mapEffect.direction = direction;
        activeEffects.addElement(mapEffect);
    }

    /**
     * The position is not copied here; render reads it from the target on each frame.
     */
    public static void spawnOnTarget(int animIndex, Unit target, int loops) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.animation = World.animations[animIndex];
        mapEffect.target = target;
        mapEffect.loops = (short) loops;
        activeEffects.addElement(mapEffect);
    }

    /**
     * The loop count keeps its default, because the timed branch of update ignores loops. duration
     * times numbers[2] is computed in int arithmetic before it is added to the long clock.
     */
    public static void spawnTimed(int animIndex, Unit target, int duration) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        MapEffect mapEffect = new MapEffect();
        mapEffect.animation = World.animations[animIndex];
        mapEffect.target = target;
        mapEffect.expireTime = System.currentTimeMillis() + duration * numbers[2];
        activeEffects.addElement(mapEffect);
    }

    /**
     * Timed effects cycle frames until the clock passes expireTime. Counted effects lose one loop
     * each time the frame index runs past the last step.
     */
    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        if (this.expireTime != 0L) {
            this.frameIndex += numbers[0];
            if (this.frameIndex >= this.animation.steps.length) {
                this.frameIndex = numbers[1];
            }
            // A positive difference means the deadline has passed, so the effect removes itself
            // from the list.
            if (System.currentTimeMillis() - this.expireTime > 0L) {
                // Only animations whose frameCount equals numbers[5] touch GameState.mapFlag on
                // removal.
                if (this.animation.frameCount == numbers[5]) {
                    GameState.mapFlag = numbers[1] != 0;
                }
                activeEffects.removeElement(this);
            }
        } else {
            this.frameIndex += numbers[0];
            if (this.frameIndex >= this.animation.steps.length) {
                this.loops -= numbers[0];
                if (this.loops <= 0) {
                    if (this.animation.frameCount == numbers[5]) {
                        GameState.mapFlag = numbers[1] != 0;
                    }
                    activeEffects.removeElement(this);
                } else {
                    this.frameIndex = numbers[1];
                }
            }
        }
        // Every numbers[6] ticks, an effect bound to a unit that is neither Unit.getInstance() nor
        // in World.party is dropped, even if it has loops left.
        long now = GameState.tickCount;
        if (now % (long) numbers[6] == 0 && target != null) {
            if (target != Unit.getInstance()) {
                if (!World.party.contains(target)) {
                    activeEffects.removeElement(this);
                }
            }
        }
    }

    /**
     * Position = anchor + step offset. For example, with offsetX 100, step dx 4 and direction -1,
     * px is 96.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        if (target != null) {
            offsetX = target.posX;
            offsetY = target.posY;
        }
        int px = offsetX + animation.steps[frameIndex].dx * direction;
        int py = offsetY + animation.steps[frameIndex].dy;
        // Off-screen steps are skipped, but the frame index still advances in update.
        if (GameState.isVisible(px, py)) {
            TileSprites.drawFrame(g, animation.steps[frameIndex].frame, px, py,
                    direction == numbers[0] ? numbers[1] : numbers[3],
                    numbers[4]);
        }
    }

    static {
        // initStrings must run first because initNumbers reads encodedNumbers.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        encodedNumbers = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        String input = encodedNumbers;
        // Four chars make one int, so any trailing chars short of a full group are ignored.
        numbers = new int[input.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            // Chars are packed high first: chars 0, 0, 1, 2 give 258.
            numbers[i] = input.charAt(i * 4) << 24 | input.charAt(i * 4 + 1) << 16 | input.charAt(i * 4 + 2) << 8 | input.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the unmasked text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int dummy = opaqueGuard;
        }
        // The two final bytes are the checksum, not text.
        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] keyTable = {};
        // Each byte is XORed with i*13 and a key-table byte chosen by i*7+3, then has another
        // table byte chosen by i subtracted, all modulo 256.
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ keyTable[i * 7 + 3 & 0xf] & 0xff) - (keyTable[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Base-31 rolling sum, truncated to 16 bits at every step.
            checksum = checksum * 31 + (buffer[i] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian: the first byte is high, the second low.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
