/*
 * Runs one short-lived visual effect that sits in World.effects and removes itself from that list
 * when it finishes. The three-argument constructor sets up a single sprite that first rises above
 * its spawn point and then homes in on a target Unit. The two-argument constructor sets up a group
 * of sprites in parallel arrays that drift upward and sway between side limits. Each update call
 * advances whichever mode the constructor chose by one step, and draw renders the same positions,
 * choosing one of two sprite frames from Clock.ticks. Tuning numbers come from a constants table
 * built once when the class loads.
 */
package game10;

public final class Enemy {
    private int[] ys;
    private int timer;
    private Unit target;
    private int x;
    private static String encodedTable;
    private int baseX;
    private int phase;
    private int baseY;
    private int y;
    private int mode;
    private static int[] constants;
    private static int guard;
    private int[] dirs;
    private int[] xs;

    static {
        initStrings();
        initConstants();
    }

    public Enemy(int x, int y, Unit target) {
        this.x = x;
        this.y = y;
        baseX = x;
        // baseY is the height to rise to: a random distance above the spawn y, with constants[1]
        // added to that distance.
        baseY = y - (FixedMath.randomBelow(constants[0]) + constants[1]);
        phase = constants[2];
        mode = constants[2];
        this.target = target;
    }

    public Enemy(int x, int y) {
        phase = constants[2];
        mode = constants[3];
        baseX = x;
        baseY = y;
        // xs, ys and dirs are parallel arrays, so index i holds one sprite's position and
        // horizontal direction.
        xs = new int[constants[4]];
        ys = new int[constants[4]];
        dirs = new int[constants[4]];
        timer = constants[5];
        for (int i = constants[6]; i < xs.length; i++) {
            // Sprites start at random points between baseX minus and plus constants[1], the same
            // limits that update bounces them between.
            xs[i] = FixedMath.randomRange(x - constants[1], x + constants[1]);
            ys[i] = y - constants[7];
            // Neighbouring indices get opposite starting directions, chosen by i modulo
            // constants[3].
            dirs[i] = (i % constants[3] == 0) ? constants[2] : constants[8];
        }
    }

    public final void update() {
        if (guard != guard) {
            int i = guard;
        }
        if (mode == constants[2]) {
            // With no target the homing sprite has nothing to follow, so it drops itself at once.
            if (target == null) {
                World.effects.removeElement(this);
                return;
            }

            // Rising phase: the sprite climbs constants[3] per update until it reaches baseY and
            // wobbles sideways by an amount that cycles with Clock.ticks. The timer is reset on
            // every step, so the countdown starts only once homing begins.
            if (phase == constants[2]) {
                if (y > baseY) {
                    y -= constants[3];
                    x += (constants[2] - (Clock.ticks % constants[9]));
                } else {
                    phase = constants[3];
                }
                timer = constants[10];
                return;
            }

            timer -= constants[2];

            // When the sprite is close on either axis it uses the constants[12] divisor, otherwise
            // constants[7]. Each step covers that fraction of the gap, so with a divisor of 4 a
            // gap of 40 closes by 10, and integer division stops movement once the gap is smaller
            // than the divisor.
            if (FixedMath.absolute(target.posX - x) < constants[11] || FixedMath.absolute(target.posY - y) < constants[11]) {
                x += (target.posX - x) / constants[12];
                y += (target.posY - y) / constants[12];
            } else {
                x += (target.posX - x) / constants[7];
                y += (target.posY - y) / constants[7];
            }

            // After the timer runs out, the sprite sticks to the target, raised by a share of the
            // target's height, and is removed only once the timer falls below constants[13].
            // Before that, it is removed as soon as it is within constants[7] of the target on
            // both axes.
            if (timer < 0) {
                x = target.posX;
                y = target.posY - target.heightPx / constants[3];
                if (timer < constants[13]) {
                    World.effects.removeElement(this);
                    return;
                }
            } else if (FixedMath.absolute(target.posX - x) < constants[7] && FixedMath.absolute(target.posY - y) < constants[7]) {
                World.effects.removeElement(this);
                return;
            }
        } else if (mode == constants[3]) {
            for (int i = constants[6]; i < xs.length; i++) {
                // The rise per update changes from tick to tick with Clock.ticks modulo
                // constants[4].
                ys[i] -= (Clock.ticks % constants[4]);

                if (dirs[i] == constants[8]) {
                    xs[i] -= constants[2];
                } else {
                    xs[i] += constants[2];
                }

                // Reaching or passing either side limit flips the sign of the direction, so the
                // sprite turns back on the next update.
                if (xs[i] <= baseX - constants[1] || xs[i] >= baseX + constants[1]) {
                    dirs[i] = -dirs[i];
                }

                // Any one sprite going above y 0 removes the whole effect, not just that sprite.
                if (ys[i] < 0) {
                    World.effects.removeElement(this);
                }
            }
        }
    }

    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String data = encodedTable;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Four consecutive chars form one int with the first char highest; chars left over
            // past a multiple of four are ignored.
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    public final void draw(ScaledGraphics g) {
        if (guard != guard) {
            int i = guard;
        }
        if (mode == constants[2]) {
            // The frame switches as Clock.ticks modulo constants[4] crosses constants[3], giving a
            // two-frame flicker that all sprites share.
            if ((Clock.ticks % constants[4]) > constants[3])
                SpriteAtlas.drawFrame(g, constants[14], x, y, constants[6], constants[9]);
            else
                SpriteAtlas.drawFrame(g, constants[15], x, y, constants[6], constants[9]);
        } else {
            for (int i = constants[6]; i < xs.length; i++) {
                if ((Clock.ticks % constants[4]) > constants[3])
                    SpriteAtlas.drawFrame(g, constants[14], xs[i], ys[i], constants[6], constants[9]);
                else
                    SpriteAtlas.drawFrame(g, constants[15], xs[i], ys[i], constants[6], constants[9]);
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        encodedTable = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes hold a big-endian 16-bit check that the 31-multiplier hash of the
        // payload must match, or the result is empty.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (buf[i] & 255)) & 65535;
        }
        int check = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (hash != check) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
