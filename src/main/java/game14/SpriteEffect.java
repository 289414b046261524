/*
 * Short-lived sprite animations built from World.templates layouts and added to the shared
 * activeEffects list. A spawnTimed effect loops its frames until a wall-clock deadline passes. The
 * other spawn methods use a ttl that counts full passes through the frames. An effect attached to
 * a unit copies that unit's position at each render; other effects stay at a fixed x and y. update
 * moves the frame forward and removes the effect when it ends. render applies the part offset,
 * mirrored by direction, and skips drawing outside the view.
 */
package game14;

public final class SpriteEffect extends Effect {

    private static int guardValue;
    private static String decodedStrings;
    /**
     * Index into template.parts; update keeps it in range.
     */
    private int frameIndex;
    /**
     * Number of full animation passes left when expireTime is 0.
     */
    private short ttl;
    /**
     * A value of 0 selects the ttl mode; any other value is a deadline in currentTimeMillis time.
     */
    private long expireTime;
    private Layout template;
    /**
     * When null, the effect draws at its own x and y.
     */
    private Unit target;
    private int x;
    private int y;
    /**
     * Multiplies each part's offsetX and also chooses the draw flag, so it mirrors the effect
     * horizontally.
     */
    private int direction;
    private static int[] constants;

    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        decodedStrings = decodeString(new byte[]{});
    }

    public static void spawnTimed(int layoutId, Unit target, int duration) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        SpriteEffect fx = new SpriteEffect();
        fx.template = World.templates[layoutId];
        fx.target = target;
        // duration is scaled by constants[2] before being added to the current time.
        fx.expireTime = System.currentTimeMillis() + duration * constants[2];
        activeEffects.addElement(fx);
    }

    public static void spawnFixed(int layoutId, int x, int y, int ttl) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        SpriteEffect fx = new SpriteEffect();
        fx.template = World.templates[layoutId];
        fx.x = x;
        fx.y = y;
        // The value is cast to short, so a ttl outside the short range wraps.
        fx.ttl = (short) ttl;
        activeEffects.addElement(fx);
    }

    public static void spawnAt(int layoutId, int x, int y, int ttl, byte direction) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        SpriteEffect fx = new SpriteEffect();
        fx.template = World.templates[layoutId];
        fx.x = x;
        fx.y = y;
        fx.ttl = (short) ttl;
        fx.direction = direction;
        activeEffects.addElement(fx);
    }

    public static void spawnAttached(int layoutId, Unit target, int ttl) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        SpriteEffect fx = new SpriteEffect();
        fx.template = World.templates[layoutId];
        fx.target = target;
        fx.ttl = (short) ttl;
        activeEffects.addElement(fx);
    }

    @Override
    public final void update() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Timed mode loops the frames without counting passes until the deadline passes.
        if (expireTime != 0L) {
            frameIndex += constants[0];
            if (frameIndex >= template.parts.length) {
                frameIndex = constants[1];
            }
            // Taking the difference compares the current time with the deadline.
            if (System.currentTimeMillis() - expireTime > 0L) {
                // Effects whose layout partCount equals constants[5] set GameView.shakeActive from
                // constants[1] when they end.
                if (template.partCount == constants[5]) {
                    GameView.shakeActive = constants[1] != 0;
                }
                activeEffects.removeElement(this);
            }
        } else {
            frameIndex += constants[0];
            if (frameIndex >= template.parts.length) {
                // One ttl is spent for each full pass. With a step of one, a ttl of 2 ends after
                // the second pass.
                ttl -= constants[0];
                if (ttl <= 0) {
                    if (template.partCount == constants[5]) {
                        GameView.shakeActive = constants[1] != 0;
                    }
                    activeEffects.removeElement(this);
                } else {
                    frameIndex = constants[1];
                }
            }
        }
        // Periodically drop effects whose target unit has left the world
        if ((GameView.frameCounter % constants[6] == 0)
            && target != null
            && target != Unit.getInstance()
            && !World.units.contains(target)) {
            activeEffects.removeElement(this);
        }
    }

    @Override
    public final void render(Painter g) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Attached effects copy the unit's posX and screenY, so they follow it as it moves.
        if (target != null) {
            x = target.posX;
            y = target.screenY;
        }
        int px = x + template.parts[frameIndex].offsetX * direction;
        int py = y + template.parts[frameIndex].offsetY;
        // Off-screen positions are skipped, but the frame still moves forward in update.
        if (GameView.isInView(px, py)) {
            SpriteSheet2.drawFrame(
                g,
                template.parts[frameIndex].frame,
                px,
                py,
                direction == constants[0] ? constants[1] : constants[3],
                constants[4]);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((data[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Masking at every step gives the same low 16 bits as masking once at the end.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the decoded string into ints, four chars per value
    private static void initIntConstants() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String s = decodedStrings;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    static {
        // The constructor reads constants, so both steps must finish before any effect is created.
        initStrings();
        initIntConstants();
    }

    /**
     * Starts with the default direction and ttl; setting expireTime to 0 selects the ttl mode.
     */
    public SpriteEffect() {
        direction = constants[0];
        ttl = (short) constants[1];
        expireTime = 0L;
    }
}
