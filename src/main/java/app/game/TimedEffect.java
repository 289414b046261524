/*
 * Plays an animation from Game.assets as a short-lived effect in Effect.activeEffects, either at a
 * fixed point or tracking a unit. Its life is counted in passes through the animation's parts, or
 * by the wall clock when an expiry time is set, with frames cycling meanwhile. update advances the
 * frame and removes the effect when its life ends. render draws the current part, offset from the
 * base point, when that point is in view. Effects tied to a unit are also dropped at intervals
 * once that unit is neither current nor in Game.units.
 */
package app.game;

public final class TimedEffect extends Effect {
    private int baseX;
    private int offsetY;
    private FrameSet animation;
    private Unit target;
    /**
     * Passes through the animation that remain; used only while expireTime is 0.
     */
    private short loopsLeft;
    /**
     * Wall-clock end time in milliseconds; a value of 0 selects loop counting in update.
     */
    private long expireTime;
    private int frameIndex;
    /**
     * Scales each part's horizontal offset in render and selects the flip argument passed to the
     * sprite drawer.
     */
    private int direction;
    private static int opaqueGuard;
    private static int[] constants;
    private static String initString;

    static { initStringField(); initConstants(); }

    /**
     * The defaults read the constant table, so the static block must have run first; an expireTime
     * of 0 means loop-count mode.
     */
    public TimedEffect() {
        this.direction = constants[0];
        this.loopsLeft = (short) constants[1];
        this.expireTime = 0L;
    }

    /**
     * Places an effect at a fixed point with the default direction, lasting the given number of
     * passes.
     */
    public static void spawnFixed(int animationId, int x, int y, int loops) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        TimedEffect effect = new TimedEffect();
        effect.animation = Game.assets[animationId];
        effect.baseX = x;
        effect.offsetY = y;
        effect.loopsLeft = (short) loops;
        Effect.activeEffects.addElement(effect);
    }

    /**
     * Same as spawnFixed but with an explicit direction, widened from byte.
     */
    public static void spawnAt(int animationId, int x, int y, int loops, byte direction) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        TimedEffect effect = new TimedEffect();
        effect.animation = Game.assets[animationId];
        effect.baseX = x;
        effect.offsetY = y;
        effect.loopsLeft = (short) loops;
        effect.direction = direction;
        Effect.activeEffects.addElement(effect);
    }

    /**
     * The position is not set here; render copies it from the unit each time.
     */
    public static void spawnFollowing(int animationId, Unit unit, int loops) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        TimedEffect effect = new TimedEffect();
        effect.animation = Game.assets[animationId];
        effect.target = unit;
        effect.loopsLeft = (short) loops;
        Effect.activeEffects.addElement(effect);
    }

    public static void spawnAtTarget(int animationId, Unit unit, int duration) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        TimedEffect effect = new TimedEffect();
        effect.animation = Game.assets[animationId];
        effect.target = unit;
        // duration is scaled by constants[2] in int arithmetic before it is widened to long, so a
        // large product wraps. loopsLeft keeps its default and is not used in this mode.
        effect.expireTime = System.currentTimeMillis() + duration * constants[2];
        Effect.activeEffects.addElement(effect);
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Tracking effects copy the unit's position on every draw, overwriting baseX and offsetY.
        if (this.target != null) {
            this.baseX = this.target.posX;
            this.offsetY = this.target.posY;
        }
        int drawX = this.baseX + this.animation.parts[this.frameIndex].offsetX * this.direction;
        int drawY = this.offsetY + this.animation.parts[this.frameIndex].offsetY;
        // Drawing is skipped when the offset point is out of view, but the effect still advances
        // in update.
        if (GameScreen.inView(drawX, drawY)) {
            // The flip argument is constants[1] only for the default direction and constants[3]
            // for any other direction.
            SpriteSheet2.drawFrame(graphics, this.animation.parts[this.frameIndex].spriteId, drawX, drawY, this.direction == constants[0] ? constants[1] : constants[3], constants[4]);
        }
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // In timed mode, frames wrap around until the clock passes expireTime, and loopsLeft is
        // ignored.
        if (this.expireTime != 0L) {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.parts.length) {
                this.frameIndex = constants[1];
            }
            if (System.currentTimeMillis() - this.expireTime > 0L) {
                // When the animation has the part count held in constants[5], ending the effect
                // also sets GameScreen.pauseFlag.
                if (this.animation.partCount == constants[5]) {
                    GameScreen.pauseFlag = constants[1] != 0;
                }
                Effect.activeEffects.removeElement(this);
            }
        } else {
            this.frameIndex += constants[0];
            // Each wrap past the last part lowers the loop count; at zero or below the effect is
            // removed, otherwise playback restarts at the first part.
            if (this.frameIndex >= this.animation.parts.length) {
                this.loopsLeft -= constants[0];
                if (this.loopsLeft <= 0) {
                    if (this.animation.partCount == constants[5]) {
                        GameScreen.pauseFlag = constants[1] != 0;
                    }
                    Effect.activeEffects.removeElement(this);
                } else {
                    this.frameIndex = constants[1];
                }
            }
        }
        // Every constants[6] frames, an effect tied to a unit that is neither the current unit nor
        // in Game.units is removed even if it has life left. This can follow a removal earlier in
        // the same call.
        if (GameScreen.frameCounter % constants[6] == 0 && this.target != null && this.target != Unit.getCurrent() && !Game.units.contains(this.target)) {
            Effect.activeEffects.removeElement(this);
        }
    }

    /**
     * Runs before initConstants in the static block, because initConstants reads initString.
     */
    private static void initStringField() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        initString = decodeString(new byte[]{});
    }

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String source = initString;
        int count = source.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; index++) {
            // index << 2 equals index * 4, so the packing matches four chars per int with the
            // first char highest.
            constants[index] = source.charAt(index << 2) << 24 | source.charAt((index << 2) + 1) << 16 | source.charAt((index << 2) + 2) << 8 | source.charAt((index << 2) + 3);
        }
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // The last two bytes hold the checksum, and the text is everything before them.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
        }

        int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
        // A checksum mismatch, like a failed UTF-8 conversion, returns an empty string.
        if (checksum != stored) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
