/*
 * Plays one animation from World.animationTable as an entry in the active list, either at a fixed
 * point or following a unit. A timed effect made by spawnOnTarget loops its frames until a
 * wall-clock deadline passes; the other effects loop until lifeCount full passes have played. On
 * removal, an animation whose count equals constants[5] sets GameCanvas.shakeActive, and an effect
 * whose followed unit has left the world is removed early.
 */
package game19;

public final class SpriteEffect extends Overlay2 {
    private Animation animation;
    private int frameIndex;
    /**
     * Default number of passes for effects that set none, which includes spawnOnTarget.
     */
    private short lifeCount = (short) constants[1];
    /**
     * Scales each cell's offsetX in draw and picks a draw argument there; only spawnAt sets
     * another value.
     */
    private int variant = constants[0];
    private int posX;
    private int posY;
    private Unit target;
    /**
     * Zero selects counted playback; a non-zero value is the time in milliseconds after which the
     * effect is removed.
     */
    private long expireTime = 0;

    @Override
    public final void update() {
        // Timed mode: frames wrap to constants[1] endlessly, and only the deadline ends the
        // effect.
        if (expireTime != 0) {
            frameIndex += constants[0];
            if (frameIndex >= animation.cells.length) {
                frameIndex = constants[1];
            }
            if (System.currentTimeMillis() - expireTime > 0) {
                if (animation.count == constants[5]) {
                    GameCanvas.shakeActive = constants[1] != 0;
                }
                active.removeElement(this);
            }
        } else {
            // Counted mode: each time the frame index runs past the last cell, one pass is used
            // up; with lifeCount 2, the effect plays through twice and is removed on the second
            // wrap.
            frameIndex += constants[0];
            if (frameIndex >= animation.cells.length) {
                lifeCount -= constants[0];
                if (lifeCount <= 0) {
                    if (animation.count == constants[5]) {
                        GameCanvas.shakeActive = constants[1] != 0;
                    }
                    active.removeElement(this);
                } else {
                    frameIndex = constants[1];
                }
            }
        }
        // Checked only every constants[6] frames; a target that is neither the player unit nor in
        // World.activeUnits is dropped, so the effect does not keep drawing at a removed unit's
        // last position.
        if ((GameCanvas.frameCounter % constants[6] == 0) && target != null) {
            if (target != Unit.getInstance() && !World.activeUnits.contains(target)) {
                active.removeElement(this);
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics graphics) {
        // A following effect copies the target's current position on every draw.
        if (target != null) {
            posX = target.posX;
            posY = target.posY;
        }
        // The drawn point is the base point plus the current cell's offsets, with offsetX scaled
        // by variant, and nothing is drawn unless GameCanvas.isInBounds accepts it.
        int x = posX + animation.cells[frameIndex].offsetX * variant;
        int y = posY + animation.cells[frameIndex].offsetY;
        if (GameCanvas.isInBounds(x, y)) {
            SpriteTable.draw(
                    graphics,
                    animation.cells[frameIndex].imageIndex,
                    x,
                    y,
                    variant == constants[0] ? constants[1] : constants[3],
                    constants[4]
            );
        }
    }

    public static void spawnOnTarget(int animIndex, Unit target, int delay) {
        SpriteEffect effect;
        (effect = new SpriteEffect()).animation = World.animationTable[animIndex];
        effect.target = target;
        // The delay is multiplied by constants[2] to get the milliseconds added to the current
        // time.
        effect.expireTime = System.currentTimeMillis() + delay * constants[2];
        active.addElement(effect);
    }

    public static void spawnAt(int animIndex, int x, int y, int life, byte variant) {
        SpriteEffect effect;
        (effect = new SpriteEffect()).animation = World.animationTable[animIndex];
        effect.posX = x;
        effect.posY = y;
        effect.lifeCount = (short) life;
        effect.variant = variant;
        active.addElement(effect);
    }

    public static void spawnFollowing(int animIndex, Unit target, int life) {
        SpriteEffect effect;
        (effect = new SpriteEffect()).animation = World.animationTable[animIndex];
        effect.target = target;
        effect.lifeCount = (short) life;
        active.addElement(effect);
    }

    public static void spawnFixed(int animIndex, int x, int y, int life) {
        SpriteEffect effect;
        (effect = new SpriteEffect()).animation = World.animationTable[animIndex];
        effect.posX = x;
        effect.posY = y;
        effect.lifeCount = (short) life;
        active.addElement(effect);
    }

    private static String emptyDecoded;
    private static int opaqueCheck;

    static {
        initEmptyDecoded();
    }

    /**
     * Runs in the first static block, so initConstants reads an already decoded string.
     */
    private static void initEmptyDecoded() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        emptyDecoded = decodeString(new byte[]{});
    }

    /**
     * Uses the same scheme as NetworkConnection.decodeString2: a trailing two-byte checksum,
     * unmixing by position and key, and an empty string on checksum or encoding failure.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (buf[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds constants from four characters per int, most significant first; instance field
     * defaults read this table, so it must be filled before any spawn method runs.
     */
    private static void initConstants() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        String src = emptyDecoded;
        int count = src.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            constants[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16) |
                    (src.charAt(k * 4 + 2) << 8) | src.charAt(k * 4 + 3);
        }
    }

    private static int[] constants;

    static {
        initConstants();
    }
}
