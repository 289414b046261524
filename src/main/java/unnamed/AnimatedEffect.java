/*
 * Draws and advances short sprite animations taken from World.effectAnimations, each placed at a
 * fixed point or following a Creature. The static spawn methods build an instance and append it to
 * the shared activeEffects list. After that, render places and draws the current frame and update
 * moves to the next frame. update removes the effect when its deadline passes, when its loop count
 * runs out, or when its target has left the world. The static block must fill constants before any
 * instance exists, because the field initializer of dir reads it.
 */
package unnamed;

public final class AnimatedEffect extends Effect {
    /**
     * Filled once by initConstants from decodedText and indexed by position throughout the class,
     * so the order of values in that text is fixed.
     */
    private static int[] constants;
    private PartGroup animation;
    private Creature target;
    private short loopsLeft;
    private int dir = constants[0];
    private int posX;
    private int posY;
    private int frameIndex;
    /**
     * Zero means the effect is loop-counted. Only spawnTimed sets a nonzero value, and update uses
     * this field to choose between the timed branch and the loop-counted branch.
     */
    private long expireTime = 0L;
    private static int guard;
    private static String decodedText;

    static {
        // initDecodedText must come first, since initConstants reads decodedText.
        initDecodedText();
        initConstants();
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (guard != guard) {
        }
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < length; ++idx) {
            decoded[idx] = (byte) ((bytes[idx] & 255 ^ idx * 13 & 255 ^ key[idx * 7 + 3 & 15] & 255) - (key[idx & 15] & 255) & 255);
        }

        // A 16-bit rolling hash (multiply by 31, add the byte, mask with 0xFFFF) is compared with
        // the last two input bytes read big-endian; a mismatch yields an empty string.
        int checksum = 0;

        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 255) & '\uffff');
        }

        if (checksum != ((bytes[length] & 255) << 8 | bytes[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks the integer constants from the decoded text, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
        }
        String source = decodedText;
        // Each value packs four chars from high byte to low, so chars 0, 0, 1, 2 give 1*256 + 2 =
        // 258; chars beyond the last full group of four are ignored.
        int count = source.length() / 4;
        constants = new int[count];

        for (int idx = 0; idx < count; ++idx) {
            constants[idx] = source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3);
        }

    }

    public static void spawnTimed(int index, Creature target, int duration) {
        if (guard != guard) {
        }
        AnimatedEffect effect = new AnimatedEffect();
        effect.animation = World.effectAnimations[index];
        effect.target = target;
        // expireTime becomes an absolute deadline in System.currentTimeMillis() terms, with
        // duration scaled by constants[2]; loopsLeft stays zero because the timed branch of update
        // never reads it.
        effect.expireTime = System.currentTimeMillis() + (long) (duration * constants[2]);
        activeEffects.addElement(effect);
    }

    public static void spawnAt(int index, int x, int y, int loops, byte direction) {
        if (guard != guard) {
        }
        AnimatedEffect effect = new AnimatedEffect();
        effect.animation = World.effectAnimations[index];
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = (short) loops;
        // Only this spawner sets dir; the others keep the default constants[0].
        effect.dir = direction;
        activeEffects.addElement(effect);
    }

    public static void spawnOnTarget(int index, Creature target, int loops) {
        if (guard != guard) {
        }
        AnimatedEffect effect = new AnimatedEffect();
        effect.animation = World.effectAnimations[index];
        effect.target = target;
        effect.loopsLeft = (short) loops;
        activeEffects.addElement(effect);
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guard != guard) {
        }
        // A followed target overwrites posX and posY on every draw, so they keep the target's last
        // seen position.
        if (this.target != null) {
            this.posX = this.target.posX;
            this.posY = this.target.posY;
        }

        // offsetX is multiplied by dir while offsetY is not, and the drawing flag passed below
        // depends on whether dir still equals the default constants[0].
        int x = this.posX + this.animation.frames[this.frameIndex].offsetX * this.dir;
        int y = this.posY + this.animation.frames[this.frameIndex].offsetY;
        if (Clock.isVisible(x, y)) {
            SpriteTable.drawRegion(graphics, this.animation.frames[this.frameIndex].spriteId, x, y, this.dir == constants[0] ? constants[1] : constants[3], constants[4]);
        }

    }

    private static void initDecodedText() {
        if (guard != guard) {
        }
        decodedText = decodeString(new byte[]{});
    }

    public static void spawnAtPosition(int index, int x, int y, int loops) {
        if (guard != guard) {
        }
        AnimatedEffect effect = new AnimatedEffect();
        effect.animation = World.effectAnimations[index];
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = (short) loops;
        activeEffects.addElement(effect);
    }

    @Override
    public final void update() {
        if (guard != guard) {
        }
        // A nonzero expireTime selects timed mode: frames wrap back to constants[1] until the
        // deadline passes, whatever loopsLeft holds.
        if (this.expireTime != 0L) {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.frames.length) {
                this.frameIndex = constants[1];
            }

            if (System.currentTimeMillis() - this.expireTime > 0L) {
                // In both modes, removing an effect whose animation id equals constants[5] also
                // writes Clock.specialEffectActive.
                if (this.animation.id == constants[5]) {
                    Clock.specialEffectActive = constants[1] != 0;
                }

                activeEffects.removeElement(this);
            }
        } else {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.frames.length) {
                // Each pass beyond the last frame takes constants[0] off loopsLeft; at or below
                // zero the effect is removed without resetting frameIndex, otherwise playback
                // restarts at constants[1].
                this.loopsLeft -= (short) constants[0];
                if (this.loopsLeft <= 0) {
                    if (this.animation.id == constants[5]) {
                        Clock.specialEffectActive = constants[1] != 0;
                    }

                    activeEffects.removeElement(this);
                } else {
                    this.frameIndex = constants[1];
                }
            }
        }

        // Periodically drop effects whose target is no longer in the world
        if (Clock.tick % constants[6] == 0 && this.target != null && this.target != Creature.getInstance() && !World.creatures.contains(this.target)) {
            // Reached only for a followed target other than Creature.getInstance() that
            // World.creatures no longer holds; fixed-position effects are never dropped here, and
            // calling removeElement after an earlier removal in this update finds nothing.
            activeEffects.removeElement(this);
        }

    }
}
