/*
 * Draws and advances one animated effect held in the shared Effect2.effects list. Each spawn
 * helper builds an instance with an animation from World.animations and adds it to that list. An
 * effect either sits at a fixed point or follows an actor, and it ends either at an expiry time or
 * after a number of plays. paint draws the current frame at its offset, with the x offset scaled
 * by direction, only when the point is on screen. update advances the frame, removes the effect
 * when it has expired or run out of plays, and also drops it once its actor has left.
 */
package game13;

// Animated effect drawn at a fixed position or following an actor.
public final class Renderer extends Effect2 {

    // horizontal direction multiplier for frame offsets
    private int direction = numbers[0];

    // base position x
    private int x;

    // base position y
    private int y;

    private AnimationData animation;

    private static int guard;

    // actor the effect follows, if any
    private Actor target;

    // remaining animation loops
    private short repeats = (short) numbers[1];

    // expiry time in milliseconds, 0 when the effect is loop-counted
    private long expiresAt = 0L;

    // current animation frame index
    private int frame;

    /**
     * The initializers of direction and repeats read this table, and the static block fills it
     * before any instance exists.
     */
    private static int[] numbers;

    private static String numberData;

    // ---------------------------------------------------------------------
    // Static init
    // ---------------------------------------------------------------------

    static {
        // initStrings must come first because initNumbers unpacks the numberData it sets.
        initStrings();
        initNumbers();
    }

    // ---------------------------------------------------------------------
    // Decoding / init helpers
    // ---------------------------------------------------------------------

    private static String decode(byte[] data) {
        if (guard != guard) {
            int t = guard;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] tabA = new byte[0];
        int i = 0;
        while (i < len) {
            buf[i] = (byte)((((data[i] & 255) ^ ((i * 13) & 255)) ^ (tabA[((i * 7) + 3) & 15] & 255)) - (tabA[i & 15] & 255));
            i++;
        }
        int check = 0;
        for (int j = 0; j < len; j++) {
            check = (check * 31 + (buf[j] & 255)) & 65535;
        }
        if (check != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            // swallow
        }
        return "";
    }

    private static void initNumbers() {
        if (guard != guard) {
            int t = guard;
        }
        String s = numberData;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            int base = i * 4;
            numbers[i] = (((s.charAt(base) << 24)) | ((s.charAt(base + 1) << 16)) | ((s.charAt(base + 2) << 8)) | (s.charAt(base + 3)));
        }
    }

    // ---------------------------------------------------------------------
    // Spawn helpers
    // ---------------------------------------------------------------------

    public static void spawnTimed(int animIndex, Actor avatar, int duration) {
        if (guard != guard) {
            int t = guard;
        }
        Renderer r = new Renderer();
        r.animation = World.animations[animIndex];
        r.target = avatar;
        // The product of duration and numbers[2] is computed as an int and only then widened and
        // added to the current time.
        r.expiresAt = System.currentTimeMillis() + ((long) (duration * numbers[2]));
        Effect2.effects.addElement(r);
    }

    public static void spawnDirected(int animIndex, int px, int py, int repeatCount, byte direction) {
        if (guard != guard) {
            int t = guard;
        }
        Renderer r = new Renderer();
        r.animation = World.animations[animIndex];
        r.x = px;
        r.y = py;
        r.repeats = (short) repeatCount;
        r.direction = ((int) direction);
        Effect2.effects.addElement(r);
    }

    public static void spawnOnActor(int animIndex, Actor avatar, int repeatCount) {
        if (guard != guard) {
            int t = guard;
        }
        Renderer r = new Renderer();
        r.animation = World.animations[animIndex];
        r.target = avatar;
        r.repeats = (short) repeatCount;
        Effect2.effects.addElement(r);
    }

    public static void spawnAt(int animIndex, int px, int py, int repeatCount) {
        if (guard != guard) {
            int t = guard;
        }
        Renderer r = new Renderer();
        r.animation = World.animations[animIndex];
        r.x = px;
        r.y = py;
        r.repeats = (short) repeatCount;
        Effect2.effects.addElement(r);
    }

    // ---------------------------------------------------------------------
    // Render logic (called for each active effect)
    // ---------------------------------------------------------------------

    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            int t = guard;
        }
        // A followed effect copies its target's position on every paint, so any stored x and y are
        // overwritten.
        if (target != null) {
            // follow target avatar
            x = target.x;
            y = target.y;
        }
        int drawX = x + (animation.frames[frame].offsetX * direction);
        int drawY = y + animation.frames[frame].offsetY;
        // Culls frames whose drawn point is off screen; update still advances them.
        if (GameScreen.isVisible(drawX, drawY)) {
            int frameFlags = numbers[4];
            int frameId = animation.frames[frame].imageId;
            SpriteCache.draw(g, frameId, drawX, drawY,
                    (direction == numbers[0]) ? numbers[1] : numbers[3], frameFlags);
        }
    }

    @Override
    public final void update() {
        if (guard != guard) {
            int t = guard;
        }
        if (expiresAt != 0L) {
            // timed effect: loop frames until the expiry time has passed
            frame += numbers[0];
            if (frame >= animation.frames.length) {
                frame = numbers[1];
            }
            if (System.currentTimeMillis() - expiresAt > 0L) {
                if (animation.kind == numbers[5]) {
                    // Ending an animation of kind numbers[5] also sets GameScreen.effectActive, to
                    // numbers[1] != 0.
                    GameScreen.effectActive = numbers[1] != 0;
                }
                Effect2.effects.removeElement(this);
            }
        } else {
            // counted effect: play the animation a number of times
            frame += numbers[0];
            if (frame >= animation.frames.length) {
                // For example, with 2 plays the first pass leaves 1 and restarts at frame
                // numbers[1], and the second pass reaches 0 and removes the effect.
                repeats -= numbers[0];
                if (repeats <= 0) {
                    if (animation.kind == numbers[5]) {
                        GameScreen.effectActive = numbers[1] != 0;
                    }
                    Effect2.effects.removeElement(this);
                } else {
                    frame = numbers[1];
                }
            }
        }
        // periodically drop effects whose actor is no longer present
        if ((GameScreen.tick % numbers[6]) == 0 && target != null) {
            if (!((target == Actor.getPlayer()) || World.actors.contains(target))) {
                Effect2.effects.removeElement(this);
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int t = guard;
        }
        // Only numberData needs decoding here.
        numberData = decode(new byte[]{});
    }
}
