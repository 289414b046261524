/*
 * Builds short-lived sprite animations from `World.animations` and keeps them in the shared
 * `Effect.effects` list, either pinned at a point, attached to a `Unit`, or ended by a clock
 * deadline instead of a loop count. `render` places the current frame relative to the target or
 * fixed point and draws it through `SpriteCache` when it is on screen. `update` advances the frame
 * each tick and removes the effect once its time or loops run out, or its target has left
 * `World.players`. Class initialization fills `intTable` before any instance field initializer
 * reads it.
 */
package game7;

public final class EffectManager extends Effect {

    private static String intTableSource;

    private static int[] intTable;

    static {
        // `initIntTable` reads `intTableSource`, which only `initStrings` sets, so this order must
        // hold.
        initStrings();
        initIntTable();
    }
    
    private AnimationSet animationSet;
    
    /**
     * `spawnTimed` keeps this default because `update` ignores `loops` whenever `delayTimer` is
     * nonzero.
     */
    private short loops = (short) intTable[1];
    
    private long delayTimer = 0;//time at which a timed effect ends, 0 for loop-counted effects
    
    private int x, y, animation, direction = intTable[0];

    private Unit target;

    public static void spawnTimed(int id, Unit target, int seconds) {
        EffectManager animation = new EffectManager();
        animation.animationSet = World.animations[id];
        animation.target = target;
        animation.delayTimer = System.currentTimeMillis() + (long) (seconds * intTable[2]);
        Effect.effects.addElement(animation);
    }


    /**
     * `direction` becomes the multiplier on each frame's `offsetX` in `render`.
     */
    public static void spawnWithDirection(int id, int x, int y, int loops, byte direction) {//spawns the effect in a fixed location
        EffectManager animation = new EffectManager();
        animation.animationSet = World.animations[id];
        animation.x = x;
        animation.y = y;
        animation.loops = (short) loops;
        animation.direction = direction;
        Effect.effects.addElement(animation);
    }

    public static void spawnOnTarget(int id, Unit target, int loops) {//spawns the effect on a unit
        EffectManager animation = new EffectManager();
        animation.animationSet = World.animations[id];
        animation.target = target;
        animation.loops = (short) loops;
        Effect.effects.addElement(animation);
    }

    public static void spawnFixed(int id, int x, int y, int loops) {//spawns the effect in a fixed location
        EffectManager animation = new EffectManager();
        animation.animationSet = World.animations[id];
        animation.x = x;
        animation.y = y;
        animation.loops = (short) loops;
        Effect.effects.addElement(animation);
    }

    @Override
    public final void render(ScaledGraphics g) {
        // A set target overrides `x` and `y` on every frame, so spawn coordinates matter only for
        // untargeted effects.
        if (target != null) {//follow the unit the effect is attached to
            x = target.posX;
            y = target.posY;
        }
        // With `x=100`, `offsetX=5` and `direction=-1`, this gives `drawX=95`, mirroring the
        // offset to the other side.
        int drawX = x + (animationSet.animations[animation].offsetX * direction);
        int drawY = y + animationSet.animations[animation].offsetY;
        if (GameCanvasScreen.isOnScreen(drawX, drawY)) {
            SpriteCache.draw(g, animationSet.animations[animation].spriteIndex, drawX, drawY, (direction == intTable[0]) ? intTable[1] : intTable[3], intTable[4]);
        }
    }



    @Override
    public final void update() {
        // A nonzero end time selects the timed branch; loop-counted effects keep it at 0.
        if (delayTimer != 0) {
            //timed delay
            animation += intTable[0];
            if (animation >= animationSet.animations.length) {
                animation = intTable[1];
            }
            // This goes positive only after the deadline; with an end time of 5000 and a clock
            // reading of 5001 it is 1, so the effect is removed.
            long perc = System.currentTimeMillis() - delayTimer;
            if (perc > 0) {
                //Remove effect after delayTimer
                if (animationSet.count == intTable[5]) {
                    // Removing an effect whose animation set has this count also resets
                    // `GameCanvasScreen.visible`.
                    GameCanvasScreen.visible = intTable[1] != 0;
                }

                Effect.effects.removeElement(this);
            }
        } 
else {
            animation += intTable[0];
            if (animation >= animationSet.animations.length) {
                // Each full pass through the frames costs one loop: `loops=2` rewinds once, then
                // reaches 0 and is removed.
                loops = (short) (loops - intTable[0]);
                if (loops <= 0) {
                    if (animationSet.count == intTable[5]) {
                        GameCanvasScreen.visible = intTable[1] != 0;
                    }

                    Effect.effects.removeElement(this);
                } else {
                    animation = intTable[1];
                }
            }
        }
//Periodically drop effects whose target is no longer among the players
        if ((GameCanvasScreen.frameCounter % intTable[6]) == 0 && target != null && target != Unit.getInstance() && !World.players.contains(target)) {
            Effect.effects.removeElement(this);
        }
    }

    private static void initStrings() {
        intTableSource = decodeString(new byte[]{});
    }

    /**
     * Reverses a per-byte transform keyed by index, then compares a 16-bit rolling checksum
     * against the last two bytes, read big-endian; a mismatch or a failed UTF-8 decode yields an
     * empty string.
     */
    private static String decodeString(byte[] encoded) {
        int total = encoded.length - 2;
        byte[] r = new byte[total];
        byte[] key = {};
        for (int i = 0; i < total; i++) {
            r[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        // For decoded bytes 1 and 2 this runs 0*31+1=1, then 1*31+2=33, masked to 16 bits.
        int checksum = 0;
        for (int i = 0; i < total; i++) {
            checksum = checksum * 31 + (r[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((encoded[total] & 0xFF) << 8 | encoded[total + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(r, 0, total, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    //Unpacks intTableSource into intTable, four characters per int
    private static void initIntTable() {
        String s = intTableSource;
        // Characters past the last full group of four are ignored, so 9 characters give 2 ints.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is 16 bits but is shifted in 8-bit steps, so a char above 0xFF would OR
            // into its neighbour's bits.
            intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }
}
