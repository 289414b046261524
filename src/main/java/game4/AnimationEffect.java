/*
 * Plays sprite-layer animations as screen effects that either repeat a set number of times or run
 * until a wall-clock deadline. Each static spawn method builds an instance, picks an animation
 * from World.animations, fills in position, anchor, loop count or deadline, and adds it to the
 * shared effects list. update then advances one frame per call and removes the effect when it
 * ends, while draw renders the current frame. The class's int table is built in the static
 * initializer, which runs before any instance exists; the constructor depends on this because it
 * reads that table.
 */
package game4;

public final class AnimationEffect extends Effect {
    /**
     * Index into animation.layers of the frame to draw; update moves it back to intConstants[1]
     * when it passes the last layer.
     */
    private int frameIndex;
    private SpriteLayers animation;
    private int offsetX;
    private int offsetY;
    /**
     * Remaining full passes through the layers in counted mode; ignored while expireTime is set.
     */
    private short loopsLeft;
    private int direction;
    /**
     * Wall-clock deadline in milliseconds; zero selects counted-loop mode in update, and any other
     * value selects timed mode.
     */
    private long expireTime;
    /**
     * Unit whose position replaces offsetX and offsetY on every draw; null leaves the effect at
     * its fixed point.
     */
    private Unit anchor;

    private static int opaqueGuard = 0;
    private static String initString;
    private static int[] intConstants;

    public AnimationEffect() {
        direction = intConstants[0];
        loopsLeft = (short) intConstants[1];
        expireTime = 0L;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        if (anchor != null) {
            offsetX = anchor.posX;
            offsetY = anchor.posY;
        }
        
        // The layer's X offset is multiplied by direction, so a direction of opposite sign mirrors
        // the offset around the anchor point while Y is unchanged.
        int drawX = offsetX + animation.layers[frameIndex].offsetX * direction;
        int drawY = offsetY + animation.layers[frameIndex].offsetY;
        
        if (GameScreen.inPlayArea(drawX, drawY)) {
            // Frames outside the play area are skipped; the flip argument depends only on whether
            // direction still equals the constructor's default.
            SpriteSheet.drawFrame(g, animation.layers[frameIndex].frame, 
                drawX, drawY, 
                direction == intConstants[0] ? intConstants[1] : intConstants[3], 
                intConstants[4]);
        }
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        if (expireTime != 0L) {
            // Timed mode: frames cycle endlessly, restarting at intConstants[1], until the current
            // time passes expireTime.
            frameIndex += intConstants[0];
            if (frameIndex >= animation.layers.length) {
                frameIndex = intConstants[1];
            }
            if (System.currentTimeMillis() - expireTime > 0L) {
                // Only animations whose layerCount matches intConstants[5] change
                // GameScreen.blocked when they are removed.
                if (animation.layerCount == intConstants[5]) {
                    GameScreen.blocked = intConstants[1] != 0;
                }
                effects.removeElement(this);
            }
        } else {
            frameIndex += intConstants[0];
            if (frameIndex >= animation.layers.length) {
                // Counted mode spends one loop each time the index runs past the last layer. At
                // zero or below the effect removes itself; otherwise it restarts. If each wrap
                // subtracts 1, loopsLeft 2 first drops to 1 and restarts, then drops to 0 and the
                // effect is removed.
                loopsLeft = (short) (loopsLeft - intConstants[0]);
                if (loopsLeft <= 0) {
                    if (animation.layerCount == intConstants[5]) {
                        GameScreen.blocked = intConstants[1] != 0;
                    }
                    effects.removeElement(this);
                } else {
                    frameIndex = intConstants[1];
                }
            }
        }
        
        // Every intConstants[6] frames, an anchored effect whose unit is no longer in World.units
        // is dropped, unless the anchor is the Unit.getInstance() unit. This check still runs
        // after a removal above in the same call.
        if (GameScreen.frameCounter % intConstants[6] == 0) {
            if (anchor != null && anchor != Unit.getInstance() 
                    && !World.units.contains(anchor)) {
                effects.removeElement(this);
            }
        }
    }

    public static void spawnTimed(int animIndex, Unit followUnit, int duration) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        AnimationEffect effect = new AnimationEffect();
        effect.animation = World.animations[animIndex];
        effect.anchor = followUnit;
        // duration times intConstants[2] is computed in int arithmetic and only widened to long
        // when it is added to the current time.
        effect.expireTime = System.currentTimeMillis() 
            + duration * intConstants[2];
        effects.addElement(effect);
    }

    public static void spawnAt(int animIndex, int posX, int posY, int loops, byte dir) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        AnimationEffect effect = new AnimationEffect();
        effect.animation = World.animations[animIndex];
        effect.offsetX = posX;
        effect.offsetY = posY;
        effect.loopsLeft = (short) loops;
        // Sets an explicit facing; spawnAtPoint and spawnAttached keep the constructor's default
        // direction.
        effect.direction = dir;
        effects.addElement(effect);
    }

    public static void spawnAtPoint(int animIndex, int posX, int posY, int loops) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        AnimationEffect effect = new AnimationEffect();
        effect.animation = World.animations[animIndex];
        effect.offsetX = posX;
        effect.offsetY = posY;
        effect.loopsLeft = (short) loops;
        effects.addElement(effect);
    }

    public static void spawnAttached(int animIndex, Unit attachTo, int loops) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        AnimationEffect effect = new AnimationEffect();
        effect.animation = World.animations[animIndex];
        // No offset is set here because draw copies the anchor's position before every render.
        effect.anchor = attachTo;
        effect.loopsLeft = (short) loops;
        effects.addElement(effect);
    }

    // === String/Int Constants Decoder ===

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            return "";
        }
        // The last two bytes of data hold a big-endian 16-bit checksum, so only the bytes before
        // them are decoded.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low 8 bits of i*13 (because & binds tighter than ^),
            // then XORed with one key byte, and then has another key byte subtracted modulo 256.
            int transformed = (data[i] & 0xFF) ^ (i * 13) & 0xFF;
            transformed ^= (key[(i * 7 + 3) & 15]) & 0xFF;
            transformed = (transformed - (key[i & 15] & 0xFF)) & 0xFF;
            decoded[i] = (byte) transformed;
        }
        
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash with multiplier 31, kept to 16 bits. For decoded bytes 1 and 2 it gives
            // 1 and then 33, so the trailer must be 0x00 0x21.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch returns an empty string rather than throwing.
        if (checksum != expected) {
            return "";
        }
        
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        initString = decodeString(new byte[] {
        });
    }

    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        String s = initString;
        int count = s.length() / 4;
        intConstants = new int[count];
        
        for (int i = 0; i < count; i++) {
            // Each group of four chars packs big-endian into one int; chars 0, 0, 1, 2 give
            // (1<<8)|2 = 258. Chars left over beyond a multiple of four are ignored.
            intConstants[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    static {
        // initStrings must run first because initIntConstants reads initString.
        initStrings();
        initIntConstants();
    }
}
