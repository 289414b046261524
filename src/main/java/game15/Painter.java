/*
 * Plays a Stage animation from World.stages as an effect in the Layer.active list, either
 * following an Actor or fixed at a point. Each update advances the frame, and the effect removes
 * itself after a given number of loops or, in timed mode, once a deadline passes. render reads the
 * current part's image and offset and draws it through TileAtlas when the point is in view.
 * drawFlags both scales the horizontal offset and selects which of two mode values is passed to
 * the draw call.
 */
package game15;

public final class Painter extends Layer {

    private static int[] constants;
    private int index;
    private Actor target;
    private short limit;
    private Stage animation;
    private int drawFlags;
    private int tx;
    private int ty;
    private long endTime;
    private static int opaqueGuard;
    private static String decodedString;

    static {
        // initStrings must run before initConstants, which parses the decoded string.
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = decodedString;
        int count = text.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
            // Same packing as elsewhere: four chars per int, most significant first.
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8
                    | text.charAt(index * 4 + 3);
        }
    }

    /**
     * Defaults used when a spawn method does not override them; an endTime of zero selects the
     * loop-count mode in update.
     */
    public Painter() {
        drawFlags = constants[0];
        limit = (short) constants[1];
        endTime = 0L;
    }

    /**
     * Follows the actor, so its position is taken from the target at every render.
     */
    public static void spawnFollowing(int key, Actor target, int limit) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Painter painter = new Painter();
        painter.animation = World.stages[key];
        painter.target = target;
        painter.limit = (short) limit;
        Layer.active.addElement(painter);
    }

    /**
     * Stays at a fixed point and plays the animation limit times before it removes itself.
     */
    public static void spawnAtPoint(int key, int x, int y, int limit) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Painter painter = new Painter();
        painter.animation = World.stages[key];
        painter.tx = x;
        painter.ty = y;
        painter.limit = (short) limit;
        Layer.active.addElement(painter);
    }

    /**
     * Like spawnAtPoint, but with a caller-chosen drawFlags that changes the offset sign and the
     * draw mode.
     */
    public static void spawnFlipped(int key, int x, int y, int limit, byte drawFlags) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Painter painter = new Painter();
        painter.animation = World.stages[key];
        painter.tx = x;
        painter.ty = y;
        painter.limit = (short) limit;
        painter.drawFlags = drawFlags;
        Layer.active.addElement(painter);
    }

    /**
     * Timed mode keeps the default limit; frames*constants[2] is computed in int before it is
     * added to the long clock, so large frame counts can overflow.
     */
    public static void spawnTimed(int key, Actor target, int frames) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Painter painter = new Painter();
        painter.animation = World.stages[key];
        painter.target = target;
        painter.endTime = System.currentTimeMillis() + frames * constants[2];
        Layer.active.addElement(painter);
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Timed effects loop their frames with no count and end only when the clock passes
        // endTime.
        if (endTime != 0L) {
            index += constants[0];
            if (index >= animation.parts.length) {
                index = constants[1];
            }
            if (System.currentTimeMillis() - endTime > 0L) {
                // When the ending animation has count constants[5], the canvas shield flag is set
                // as it ends.
                if (animation.count == constants[5]) {
                    GameCanvas.shieldActive = constants[1] != 0;
                }
                Layer.active.removeElement(this);
            }
        } else {
            // Loop-count mode: each wrap past the last part uses up one of limit, so a limit of 2
            // plays the frames twice.
            index += constants[0];
            if (index >= animation.parts.length) {
                limit -= (short) constants[0];
                if (limit <= 0) {
                    if (animation.count == constants[5]) {
                        GameCanvas.shieldActive = constants[1] != 0;
                    }
                    Layer.active.removeElement(this);
                } else {
                    index = constants[1];
                }
            }
        }
        // Every constants[6]th tick, a followed actor that is neither Actor.getInstance() nor
        // still in World.actors ends the effect.
        if (GameCanvas.frameTick % constants[6] == 0 && target != null && target != Actor.getInstance() && !World.actors.contains(target)) {
            Layer.active.removeElement(this);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Copying the target's position into tx/ty lets the same drawing code serve both the
        // following and the fixed-point modes.
        if (target != null) {
            tx = target.posX;
            ty = target.posY;
        }
        // The part's offset is added to the anchor, with the horizontal part multiplied by
        // drawFlags, and drawing is skipped when the point is off screen.
        int px = tx + animation.parts[index].offsetX * drawFlags;
        int py = ty + animation.parts[index].offsetY;
        if (GameCanvas.isInView(px, py)) {
            TileAtlas.draw(g, animation.parts[index].imageId, px, py, drawFlags == constants[0] ? constants[1] : constants[3],
                    constants[4]);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        decodedString = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] buffer) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int length = buffer.length - 2;
        byte[] out = new byte[length];
        byte[] seed = {};
        for (int i = 0; i < length; i++) {
            int value = buffer[i] & 0xFF;
            int mix = (i * 13) & 0xFF;
            int base = seed[(i * 7 + 3) & 0xF] & 0xFF;
            int sub = seed[(i & 0xF)] & 0xFF;
            int v = value ^ mix ^ base;
            out[i] = (byte)((v - sub) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((buffer[length] & 0xFF) << 8) | (buffer[length + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
