/*
 * Animates a small effect in one of two modes chosen by the constructor. In the first, a single
 * spark rises from its spawn point and then homes in on a Unit. In the second, a burst of
 * particles drifts upward while bouncing sideways inside a band around the start x. update runs
 * once per frame, moves the effect and removes it from Scene.sparks when it ends. draw alternates
 * between two sprites according to GameCanvas.frameCounter, and both methods read the constants
 * table built once in the static block.
 */
package game19;

public final class Spark {
    private static int guard;
    private int x;
    private int y;
    private int originX;
    private int originY;
    private Unit target;
    private int phase;
    private int state;
    private int[] xs;
    private int[] ys;
    private int[] dirs;
    private int timer;

    public Spark(int startX, int startY, Unit tgt) {
        this.x = startX;
        this.y = startY;
        this.originX = startX;
        // The rise height is a random amount plus a fixed minimum, so each spark climbs a
        // different distance before homing.
        this.originY = startY - (TrigTables.nextRandom(constants[0]) + constants[1]);
        this.phase = constants[2];
        this.state = constants[2];
        this.target = tgt;
    }

    public Spark(int startX, int startY) {
        this.phase = constants[2];
        // Burst mode: update and draw use only xs, ys and dirs, never x and y.
        this.state = constants[3];
        this.originX = startX;
        this.originY = startY;
        this.xs = new int[constants[4]];
        this.ys = new int[constants[4]];
        this.dirs = new int[constants[4]];
        this.timer = constants[5];
        // Particles start at random x within originX ± constants[1] and a fixed height above
        // startY; every constants[3]-th particle gets the other starting direction.
        for (int i = constants[6]; i < xs.length; i++) {
            xs[i] = TrigTables.randomInRange(startX - constants[1], startX + constants[1]);
            ys[i] = startY - constants[7];
            dirs[i] = i % constants[3] == 0 ? constants[2] : constants[8];
        }
    }

    public final void update() {
        if (guard != guard) guard = -guard;
        if (this.state == constants[2]) {
            // A spark with no target is dropped at once.
            if (this.target == null) {
                Scene.sparks.removeElement(this);
                return;
            }
            if (this.phase == constants[2]) {
                // Rise up to the origin before homing in on the target.
                if (this.y > this.originY) {
                    this.y -= constants[3];
                    // A sideways wobble taken from the frame counter, so x drifts while the spark
                    // rises.
                    this.x += constants[2] - GameCanvas.frameCounter % constants[9];
                } else {
                    this.phase = constants[3];
                }
                // The timer is reset on every rising frame, so the homing countdown starts only
                // once the rise ends.
                this.timer = constants[10];
            } else {
                this.timer -= constants[2];
                // Being close on either axis selects divisor constants[12], otherwise
                // constants[7]; each step covers a fraction of the remaining gap. Integer division
                // makes the step zero once the gap is smaller than the divisor, and the timer
                // branch below then snaps the spark onto the target.
                if (TrigTables.absInt(this.target.posX - this.x) < constants[11]
                        || TrigTables.absInt(this.target.posY - this.y) < constants[11]) {
                    this.x += (this.target.posX - this.x) / constants[12];
                    this.y += (this.target.posY - this.y) / constants[12];
                } else {
                    this.x += (this.target.posX - this.x) / constants[7];
                    this.y += (this.target.posY - this.y) / constants[7];
                }
                // Once the timer is negative, the spark is pinned to the target, offset upward by
                // the target's height divided by constants[3], and it stays until the timer falls
                // below constants[13].
                if (this.timer < 0) {
                    this.x = this.target.posX;
                    this.y = this.target.posY - this.target.height / constants[3];
                    if (this.timer < constants[13]) {
                        Scene.sparks.removeElement(this);
                        return;
                    }
                } else if (TrigTables.absInt(this.target.posX - this.x) < constants[7]
                        && TrigTables.absInt(this.target.posY - this.y) < constants[7]) {
                    Scene.sparks.removeElement(this);
                    return;
                }
            }
        } else if (this.state == constants[3]) {
            for (int i = constants[6]; i < xs.length; i++) {
                // The rise per frame depends on the frame counter modulo constants[4], so upward
                // speed is uneven.
                ys[i] -= GameCanvas.frameCounter % constants[4];
                if (dirs[i] == constants[8]) {
                    xs[i] -= constants[2];
                } else {
                    xs[i] += constants[2];
                }
                // At or past either band edge the direction is negated, which bounces the particle
                // back.
                if (xs[i] <= originX - constants[1] || xs[i] >= originX + constants[1]) {
                    dirs[i] = -dirs[i];
                }
                // The whole burst is removed as soon as any particle passes above y 0; the loop
                // still finishes the other particles for this frame.
                if (ys[i] < 0) {
                    Scene.sparks.removeElement(this);
                }
            }
        }
    }

    public final void draw(ScaledGraphics g) {
        if (guard != guard) guard = -guard;
        if (this.state == constants[2]) {
            // The frame counter modulo constants[4] picks one of two sprite ids, which makes the
            // spark flicker.
            if (GameCanvas.frameCounter % constants[4] > constants[3]) {
                SpriteTable.draw(g, constants[14], this.x, this.y, constants[6], constants[9]);
            } else {
                SpriteTable.draw(g, constants[15], this.x, this.y, constants[6], constants[9]);
            }
        } else {
            // Every particle in the burst uses the same flicker choice for this frame.
            for (int i = constants[6]; i < xs.length; i++) {
                if (GameCanvas.frameCounter % constants[4] > constants[3]) {
                    SpriteTable.draw(g, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
                } else {
                    SpriteTable.draw(g, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
                }
            }
        }
    }

    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Declared after the static block, so it must have no initializer; one would run after
     * initStrings and overwrite the decoded value.
     */
    private static String constantString;

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) guard = -guard;
        // Packs four chars per int, big-endian; when the length is not divisible by four, the
        // remainder is dropped.
        int len = constantString.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (constantString.charAt(i * 4) << 24)
                | (constantString.charAt(i * 4 + 1) << 16)
                | (constantString.charAt(i * 4 + 2) << 8)
                | (constantString.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = -guard;
        byte[] data = new byte[]{
        };
        constantString = decode(data);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
    private static String decode(byte[] enc) {
        if (guard != guard) guard = -guard;
        // The last two bytes are a big-endian checksum; a mismatch or an encoding failure returns
        // an empty string, which leaves the constants table empty.
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] k = new byte[]{
        };
        for (int i = 0; i < len; i++) {
            // Both key indexes are masked to 0..15.
            data[i] = (byte) ((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF));
            data[i] = (byte) ((data[i] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
