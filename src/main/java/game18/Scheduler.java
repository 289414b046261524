/*
 * Drives short sprite animations kept in the shared activeEffects list. Each spawn method builds
 * one instance from Game.animationTable and picks how it ends: by a loop count, or by a wall-clock
 * expiry when expireTime is non-zero. A set anchor unit makes the effect follow that unit. update
 * advances the frame and removes the effect when its loops run out, its time passes, or its anchor
 * leaves Game.units. render draws the current tile at the base position plus the tile's offset,
 * mirrored horizontally by direction.
 */
package game18;

public final class Scheduler extends Effect {

    private TileLayer animation;
    private int baseX;
    private int baseY;
    /**
     * Full passes through the tiles still to play; not consulted once expireTime is set.
     */
    private short remainingLoops;
    private int frameIndex;
    private int direction;
    private Unit anchor;
    /**
     * Zero selects loop-count mode; otherwise it is the wall-clock millisecond after which the
     * effect ends.
     */
    private long expireTime;

    private static String packedConstants;
    private static int[] constants;
    private static int guardFlag;
    static { initDecodedString(); initConstants(); }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] enc) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        // Decoding and the checksum test work exactly as in Cache.decryptString.
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        int i;
        for (i = 0; i < len; i++) {
            int a = enc[i] & 0xFF, b = i * 13 & 0xFF, k = key[(i * 7 + 3) & 0x0F] & 0xFF, s = key[i & 0x0F] & 0xFF;
            buf[i] = (byte) (((a ^ b ^ k) - s) & 0xFF);
        }
        int h = 0;
        for (i = 0; i < len; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (h != (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initDecodedString() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        packedConstants = decryptString(new byte[]{});
    }
    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        String str = packedConstants;
        // Characters past the last full group of four are ignored.
        int count = str.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            int idx = j * 4;
            constants[j] = (str.charAt(idx) << 24) | (str.charAt(idx + 1) << 16) | (str.charAt(idx + 2) << 8) | str.charAt(idx + 3);
        }
    }

    /**
     * Reads constants, so the static initializer must unpack them before any instance is built.
     */
    public Scheduler() {
        this.direction = constants[0];
        this.remainingLoops = (short)constants[1];
        this.expireTime = 0L;
    }

    /**
     * The only spawn method that sets direction; the others keep the constructor default.
     */
    public static void spawn(int animIndex, int x, int y, int loops, byte direction) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        Scheduler e = new Scheduler();
        e.animation = Game.animationTable[animIndex];
        e.baseX = x;
        e.baseY = y;
        e.remainingLoops = (short)loops;
        e.direction = direction;
        activeEffects.addElement(e);
    }

    public static void spawnAt(int animIndex, int x, int y, int loops) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        Scheduler e = new Scheduler();
        e.animation = Game.animationTable[animIndex];
        e.baseX = x;
        e.baseY = y;
        e.remainingLoops = (short)loops;
        activeEffects.addElement(e);
    }

    /**
     * Position is taken from target on each render, so no base coordinates are set here.
     */
    public static void spawnAttached(int animIndex, Unit target, int loops) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        Scheduler e = new Scheduler();
        e.animation = Game.animationTable[animIndex];
        e.anchor = target;
        e.remainingLoops = (short)loops;
        activeEffects.addElement(e);
    }

    public static void spawnTimed(int animIndex, Unit target, int ticks) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        Scheduler e = new Scheduler();
        e.animation = Game.animationTable[animIndex];
        e.anchor = target;
        // The duration is ticks times constants[2] milliseconds added to the current time;
        // remainingLoops keeps its default and is not consulted.
        e.expireTime = System.currentTimeMillis() + (long)(ticks * constants[2]);
        activeEffects.addElement(e);
    }

    @Override
    public final void update() {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        // In timed mode the frame index wraps back to constants[1] and keeps cycling until the
        // expiry passes.
        if (expireTime != 0L) {
            frameIndex += constants[0];
            if (frameIndex >= animation.tiles.length) frameIndex = constants[1];
            if ((System.currentTimeMillis() - expireTime) > 0L) {
                // When an effect whose animation depth equals constants[5] ends,
                // GameCanvas.shakeActive is set from constants[1].
                if (animation.depth == constants[5]) {
                    GameCanvas.shakeActive = (constants[1] != 0);
                }
                activeEffects.removeElement(this);
            }
        } else {
            frameIndex += constants[0];
            if (frameIndex >= animation.tiles.length) {
                // Each pass through the tiles uses up one loop. Assuming a step of 1, a wrap to 0,
                // 4 tiles and 2 loops, frames 0 to 3 play twice and the effect is removed at the
                // end of the second pass.
                remainingLoops -= constants[0];
                if (remainingLoops <= 0) {
                    if (animation.depth == constants[5]) {
                        GameCanvas.shakeActive = (constants[1] != 0);
                    }
                    activeEffects.removeElement(this);
                } else {
                    frameIndex = constants[1];
                }
            }
        }
        // Checked only every constants[6] frames. An anchored effect is removed once its unit has
        // left Game.units, unless the anchor is the unit returned by Unit.getInstance().
        if (GameCanvas.frameCount % constants[6] == 0
                && anchor != null && anchor != Unit.getInstance()
                && !Game.units.contains(anchor)) {
            activeEffects.removeElement(this);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (guardFlag != guardFlag) {
            final int t = guardFlag;
        }
        // An anchored effect copies the unit's position on each draw, overwriting baseX and baseY.
        if (anchor != null) {
            baseX = anchor.posX;
            baseY = anchor.posY;
        }
        // direction multiplies only the horizontal offset, so its sign mirrors the tile about the
        // base point.
        int x = baseX + animation.tiles[frameIndex].offsetX * direction;
        int y = baseY + animation.tiles[frameIndex].offsetY;
        if (GameCanvas.isInView(x, y)) {
            // Skipped when out of view. The transform argument is constants[1] when direction
            // equals constants[0], and constants[3] otherwise.
            SpriteFrames.drawFrame(g, animation.tiles[frameIndex].image, x, y,
                    direction == constants[0] ? constants[1] : constants[3], constants[4]);
        }
    }
}
