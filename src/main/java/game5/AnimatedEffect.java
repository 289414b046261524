/*
 * Runs short sprite animations held in the shared Effects.active list, each either following a
 * Unit or fixed at map coordinates. The four spawn factories fill in a skin from GameState.skins
 * and choose the mode: a nonzero expireTime means the effect ends at a clock deadline, otherwise
 * it ends after a number of loops. update advances frameIndex once per call and removes the effect
 * when its time, loops or target run out. draw places the current part relative to the target or
 * the fixed point. All tuning values come from the constants array, which the static initializer
 * fills before any instance exists.
 */
package game5;

public final class AnimatedEffect extends Effects {

    private static int opaqueGuard_leaf;
    private static String encodedConstants;
    /**
     * Filled once by unpackConstants in the static initializer; the instance field initializers
     * below read it, so class initialization must finish before the first AnimatedEffect is built.
     */
    private static int[] constants;

    private Skin animation;
    private Unit target;
    /**
     * Remaining full passes through the skin's parts in loop mode; update lowers it by
     * constants[0] each time frameIndex runs past the last part.
     */
    private short loopsLeft = (short)constants[1];
    /**
     * Zero selects loop mode in update; spawnTimed sets it to an absolute millisecond deadline,
     * which switches the effect to timed mode.
     */
    private long expireTime = 0L;
    private int frameIndex;
    /**
     * Multiplies each part's x offset in draw, so a negative value mirrors the effect
     * horizontally; draw also picks the sprite transform by comparing it with constants[0].
     */
    private int direction = constants[0];
    /**
     * Fixed position for untargeted effects; when target is set, draw overwrites these with the
     * target's position every frame.
     */
    private int offsetX;
    private int offsetY;

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bs) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        // The last two bytes hold a big-endian 16-bit checksum and the rest is payload; each
        // payload byte is XORed with (i*13)&0xFF and with one table byte, then reduced by another
        // table byte, keeping the low 8 bits.
        int l = bs.length - 2;
        byte[] data = new byte[l];
        byte[] enc = new byte[]{};
        for (int i = 0; i < l; i++) {
            int t = (bs[i] & 0xFF) ^ ((i * 13) & 0xFF);
            t = t ^ (enc[((i * 7) + 3) & 15] & 0xFF);
            t = t - (enc[i & 15] & 0xFF);
            data[i] = (byte)(t & 0xFF);
        }
        // Rolling hash cs = cs*31 + byte, kept to 16 bits; for payload bytes 1 and 2 it gives 1
        // then 33, so the trailing pair must be 0x00, 0x21.
        int cs = 0;
        for (int i = 0; i < l; i++)
            cs = (cs * 31 + (data[i] & 0xFF)) & 0xFFFF;
        int expected = ((bs[l] & 0xFF) << 8) | (bs[l + 1] & 0xFF);
        if (cs != expected) return "";
        try { return new String(data, 0, l, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the encoded string into one int constant.
    private static void unpackConstants() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        String s = encodedConstants;
        // Integer division drops trailing chars that do not form a full group of four; each group
        // is combined big-endian, so chars 0, 0, 1, 2 give 258.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                   | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public static void spawnTimed(final int type, final Unit target, final int duration) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final AnimatedEffect obj = new AnimatedEffect();
        obj.animation = GameState.skins[type];
        obj.target = target;
        // Duration is scaled by constants[2] into milliseconds of wall-clock time; frames keep
        // cycling until this deadline passes.
        obj.expireTime = System.currentTimeMillis() + (duration * constants[2]);
        Effects.active.addElement(obj);
    }

    public static void spawnAtPosition(final int type, final int x, final int y, final int loops, final byte dir) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final AnimatedEffect obj = new AnimatedEffect();
        obj.animation = GameState.skins[type];
        obj.offsetX = x;
        obj.offsetY = y;
        obj.loopsLeft = (short)loops;
        // Only this factory sets direction; the other three keep the default from the field
        // initializer.
        obj.direction = dir;
        Effects.active.addElement(obj);
    }

    public static void spawnFollowing(final int type, final Unit target, final int loops) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final AnimatedEffect obj = new AnimatedEffect();
        obj.animation = GameState.skins[type];
        obj.target = target;
        obj.loopsLeft = (short)loops;
        Effects.active.addElement(obj);
    }

    public static void spawnAtPoint(final int type, final int x, final int y, final int loops) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        final AnimatedEffect obj = new AnimatedEffect();
        obj.animation = GameState.skins[type];
        obj.offsetX = x;
        obj.offsetY = y;
        obj.loopsLeft = (short)loops;
        Effects.active.addElement(obj);
    }

    @Override
    public final void update() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        // Timed mode: frames wrap back to constants[1] without counting loops, and removal depends
        // only on the clock.
        if (this.expireTime != 0L) {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.parts.length) {
                this.frameIndex = constants[1];
            }
            if (System.currentTimeMillis() - this.expireTime > 0L) {
                // When an effect whose skin count equals constants[5] is removed, it also writes
                // MainCanvas.shakeActive; this happens in both modes.
                if (this.animation.count == constants[5]) {
                    MainCanvas.shakeActive = (constants[1] != 0);
                }
                Effects.active.removeElement(this);
            }
        } else {
            // Loop mode: each wrap past the last part costs one loop step; when none remain the
            // effect removes itself, otherwise it restarts at constants[1].
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.parts.length) {
                this.loopsLeft -= constants[0];
                if (this.loopsLeft <= 0) {
                    if (this.animation.count == constants[5]) {
                        MainCanvas.shakeActive = (constants[1] != 0);
                    }
                    Effects.active.removeElement(this);
                } else {
                    this.frameIndex = constants[1];
                }
            }
        }
        // Every constants[6]-th canvas frame, an effect bound to a unit other than
        // Unit.getInstance() is dropped once that unit is no longer in GameState.activeUnits, so
        // it stops following a removed unit.
        if (MainCanvas.frameCounter % constants[6] == 0 && this.target != null && this.target != Unit.getInstance()) {
            if (!GameState.activeUnits.contains(this.target)) {
                Effects.active.removeElement(this);
            }
        }
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        // Following effects read the target's position on every draw, so they track movement
        // without update touching coordinates.
        if (this.target != null) {
            this.offsetX = this.target.posX;
            this.offsetY = this.target.posY;
        }
        final int drawX = this.offsetX + this.animation.parts[this.frameIndex].x * this.direction;
        final int drawY = this.offsetY + this.animation.parts[this.frameIndex].y;
        // Positions outside the map area are skipped rather than drawn.
        if (MainCanvas.isInsideMap(drawX, drawY)) {
            SpriteSheet2.draw(g, this.animation.parts[this.frameIndex].level, drawX, drawY,
                this.direction == constants[0] ? constants[1] : constants[3], constants[4]);
        }
    }

    static {
        // initStrings must run first because unpackConstants reads the encodedConstants string it
        // sets.
        initStrings();
        unpackConstants();
    }

    private static void initStrings() {
        if (opaqueGuard_leaf != opaqueGuard_leaf) {
            int guard = opaqueGuard_leaf;
        }
        encodedConstants = decodeString(new byte[]{});
    }
}
