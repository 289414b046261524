/*
 * Animation effects, each either fixed at a point or following a Unit. Four static factories take
 * an animation from World.assets, set a target or a position, a loop count, an expiry time or a
 * direction, and add the effect to Effect.effects. update advances the frame and removes the
 * effect when its time passes or its loops run out, setting GameScreen.shakeActive when the
 * animation's partCount equals constants[5]. render copies the target's position, applies the
 * frame's offsets and draws only when the point is on screen.
 */
package game23;

public final class Renderer extends Effect {
    /**
     * Multiplies each frame's offsetX, so its sign mirrors horizontal offsets; render also uses it
     * to choose the draw flag.
     */
    private int direction = constants[0];
    private int posY;
    private SpriteLayout animation;
    private static int guard;
    private static String decodedText;
    private Unit target;
    private short loopsLeft = (short)constants[1];
    /**
     * Zero selects loop-count mode in update; any other value is the removal time in milliseconds.
     */
    private long expiryTime = 0L;
    private int frameIndex;
    private static int[] constants;
    private int posX;

    static {
        initDecodedText();
        initConstants();
    }

    /**
     * duration times constants[2] is added to System.currentTimeMillis(), so the effect ends on
     * time rather than after a number of loops.
     */
    public static void attachTimed(int index, Unit target, int duration) {
        if(guard != guard) {
            int g = guard;
        }
        Renderer effect;
        (effect = new Renderer()).animation = World.assets[index];
        effect.target = target;
        effect.expiryTime = System.currentTimeMillis() + (long)(duration * constants[2]);
        Effect.effects.addElement(effect);
    }

    /**
     * Stays at a fixed point; dir decides the mirroring of offsets and the draw flag.
     */
    public static void spawnFacing(int index, int x, int y, int loops, byte dir) {
        if(guard != guard) {
            int g = guard;
        }
        Renderer effect;
        (effect = new Renderer()).animation = World.assets[index];
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = (short)loops;
        effect.direction = dir;
        Effect.effects.addElement(effect);
    }

    public static void spawn(int index, int x, int y, int loops) {
        if(guard != guard) {
            int g = guard;
        }
        Renderer effect;
        (effect = new Renderer()).animation = World.assets[index];
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = (short)loops;
        Effect.effects.addElement(effect);
    }

    /**
     * Follows target each frame and ends after the given number of loops.
     */
    public static void attach(int index, Unit target, int loops) {
        if(guard != guard) {
            int g = guard;
        }
        Renderer effect;
        (effect = new Renderer()).animation = World.assets[index];
        effect.target = target;
        effect.loopsLeft = (short)loops;
        Effect.effects.addElement(effect);
    }

    @Override
    public final void update() {
        if(guard != guard) {
            int g = guard;
        }
        // In timed mode the frame wraps to constants[1] and only the clock removes the effect.
        if(this.expiryTime != 0L) {
            this.frameIndex += constants[0];
            if(this.frameIndex >= this.animation.parts.length) {
                this.frameIndex = constants[1];
            }

            long startTime = System.currentTimeMillis();
            if(startTime - this.expiryTime > 0L) {
                if(this.animation.partCount == constants[5]) {
                    GameScreen.shakeActive = constants[1] != 0;
                }

                Effect.effects.removeElement(this);
            }
        } else {
            this.frameIndex += constants[0];
            if(this.frameIndex >= this.animation.parts.length) {
                // Each pass beyond the last part uses up constants[0] loops; with loopsLeft 2 and
                // that step equal to 1, the effect is removed on the second pass.
                this.loopsLeft -= constants[0];
                if(this.loopsLeft <= 0) {
                    if(this.animation.partCount == constants[5]) {
                        GameScreen.shakeActive = constants[1] != 0;
                    }

                    Effect.effects.removeElement(this);
                } else {
                    this.frameIndex = constants[1];
                }
            }
        }

        // Periodically drop effects whose target unit is gone
        if(GameScreen.frameCounter % constants[6] == 0 && this.target != null && this.target != Unit.getInstance() && !World.activeUnits.contains(this.target)) {
            Effect.effects.removeElement(this);
        }

    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if(guard != guard) {
            int g = guard;
        }
        // Attached effects copy the target's position on every draw, so they move with it.
        if(this.target != null) {
            this.posX = this.target.posX;
            this.posY = this.target.posY;
        }

        int posX = this.posX + this.animation.parts[this.frameIndex].offsetX * this.direction;
        int posY = this.posY + this.animation.parts[this.frameIndex].offsetY;
        if(GameScreen.isOnScreen(posX, posY)) {
            // The draw flag is constants[1] when direction equals constants[0], and constants[3]
            // otherwise.
            SpriteTable.drawFrame(graphics, this.animation.parts[this.frameIndex].frameId, posX, posY, this.direction == constants[0] ? constants[1] : constants[3], constants[4]);
        }

    }

    private static void initDecodedText() {
        if(guard != guard) {
            int g = guard;
        }
        decodedText = decodeString(new byte[] {});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] data) {
        if(guard != guard) {
            int g = guard;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[] {};
        for (int j = 0; j < length; j++) {
            out[j] = (byte) ((((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[((j * 7 + 3) & 0xF)] & 0xFF)) - (key[j&0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < length; k++) {
            hash = (hash * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expectedHash) return "";
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int
    private static void initConstants() {
        if(guard != guard) {
            int g = guard;
        }
        String s = decodedText;
        int count = s.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            constants[j] = (s.charAt(j*4) << 24) | (s.charAt(j*4+1) << 16) | (s.charAt(j*4+2) << 8) | s.charAt(j*4+3);
        }
    }
}
