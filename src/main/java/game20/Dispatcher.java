/*
 * Runs one animated effect taken from GameState.effectAnimations; each static spawn method builds
 * an instance, configures it and appends it to activeEffects, after which update advances it and
 * draw renders it. An effect either follows a Unit's position or stays at a fixed point.
 * expireTime selects how it ends: a nonzero wall-clock deadline loops the animation until that
 * deadline passes, otherwise lifetime counts the full plays that remain.
 */
package game20;

public final class Dispatcher extends EffectBase {
    private static String emptyStringTable;
    private ItemList animation;
    private Unit target;
    private int offsetX;
    private int offsetY;
    /**
     * These initializers read numberTable, which the static block fills before any instance can
     * exist.
     */
    private short lifetime = (short) numberTable[1];
    private int direction = numberTable[0];
    private int frameIndex;
    private long expireTime = 0L;
    private static int opCounter;
    private static int[] numberTable;

    static {
        // initStrings must run first, because initNumberTable parses the string it sets.
        initStrings();
        initNumberTable();
    }

    /*
     * Декодирует упакованную строку; при несовпадении контрольной суммы возвращает пустую строку.
     */
    private static String decodeString(byte[] packed) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte[] key = {};
        int dataLen = packed.length - 2;
        byte[] decoded = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            int k1 = (key[i & 15] & 255);
            int k2 = (key[(i * 7 + 3) & 15] & 255);
            int sub = (i * 13) & 255;
            int s1 = sub ^ k2;
            decoded[i] = (byte) ((((255 & packed[i]) ^ s1) - k1) & 255);
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            hash = (hash * 31 + (decoded[i] & 255)) & 65535;
        }
        int storedHash = ((packed[dataLen] & 255) << 8) | (packed[dataLen + 1] & 255);
        if (hash != storedHash) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Four chars make one big-endian int, as in ConfigState's key table; chars left over after the
     * last full group of four are dropped.
     */
    private static void initNumberTable() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        String s = emptyStringTable;
        int count = s.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            int c0 = s.charAt(i * 4);
            int c1 = s.charAt(i * 4 + 1);
            int c2 = s.charAt(i * 4 + 2);
            int c3 = s.charAt(i * 4 + 3);
            numberTable[i] = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
        }
    }

    /**
     * Sets no lifetime; the nonzero expireTime alone puts the effect on the timed branch of
     * update.
     */
    public static void spawnTimed(int id, Unit owner, int durationSeconds) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        Dispatcher e = new Dispatcher();
        e.animation = GameState.effectAnimations[id];
        e.target = owner;
        // The duration is scaled by numberTable[2] and added to the current time in milliseconds.
        e.expireTime = System.currentTimeMillis() + durationSeconds * numberTable[2];
        activeEffects.addElement(e);
    }

    public static void spawnAtOffset(int id, int px, int py, int duration, byte dir) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        Dispatcher e = new Dispatcher();
        e.animation = GameState.effectAnimations[id];
        e.offsetX = px;
        e.offsetY = py;
        // For fixed-position effects, lifetime is the number of complete passes through the
        // animation before removal.
        e.lifetime = (short) duration;
        // direction multiplies each frame's x offset, so it mirrors the animation horizontally and
        // also picks the flip argument in draw.
        e.direction = dir;
        activeEffects.addElement(e);
    }

    public static void spawnOnTarget(int id, Unit owner, int loops) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        Dispatcher e = new Dispatcher();
        e.animation = GameState.effectAnimations[id];
        e.target = owner;
        e.lifetime = (short) loops;
        activeEffects.addElement(e);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        if (target != null) {
            // A bound effect copies the target's position on every draw, so once the target stops
            // moving it stays where the unit was last seen.
            offsetX = target.posX;
            offsetY = target.posY;
        }
        int x = offsetX + animation.items[frameIndex].xOffset * direction;
        int y = offsetY + animation.items[frameIndex].offset;
        if (GameCanvas.isInsideView(x, y)) {
            // The flip argument is numberTable[1] when direction equals numberTable[0], and
            // numberTable[3] otherwise.
            FrameCache.drawFrame(g, animation.items[frameIndex].duration, x, y,
                    direction == numberTable[0] ? numberTable[1] : numberTable[3], numberTable[4]);
        }
    }

    private static void initStrings() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        byte[] t0 = {};
        emptyStringTable = decodeString(t0);
    }

    public static void spawnAtPosition(int id, int px, int py, int duration) {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        Dispatcher e = new Dispatcher();
        e.animation = GameState.effectAnimations[id];
        e.offsetX = px;
        e.offsetY = py;
        e.lifetime = (short) duration;
        activeEffects.addElement(e);
    }

    @Override
    public final void update() {
        if (opCounter != opCounter) opCounter = opCounter + 1 | 0;
        // Timed effects loop frames back to numberTable[1] and end only once the current time is
        // strictly past expireTime.
        if (expireTime != 0L) {
            frameIndex += numberTable[0];
            if (frameIndex >= animation.items.length) frameIndex = numberTable[1];
            if (System.currentTimeMillis() - expireTime > 0L) {
                // Removing an effect whose animation count equals numberTable[5] also resets
                // GameCanvas.shakeEnabled.
                if (animation.count == numberTable[5]) {
                    GameCanvas.shakeEnabled = numberTable[1] != 0;
                }
                activeEffects.removeElement(this);
            }
        } else {
            frameIndex += numberTable[0];
            if (frameIndex >= animation.items.length) {
                // Each wrap past the last frame uses up one play; with lifetime 2 the effect plays
                // twice and is removed on the second wrap.
                lifetime -= numberTable[0];
                if (lifetime <= 0) {
                    if (animation.count == numberTable[5]) {
                        GameCanvas.shakeEnabled = numberTable[1] != 0;
                    }
                    activeEffects.removeElement(this);
                } else frameIndex = numberTable[1];
            }
        }
        // Every numberTable[6] frames, an effect bound to a unit other than Unit.getInstance() is
        // removed once that unit leaves GameState.activeUnits.
        if (GameCanvas.frameCounter % numberTable[6] == 0 && target != null
                && target != Unit.getInstance()
                && !GameState.activeUnits.contains(target)) {
            activeEffects.removeElement(this);
        }
    }
}
