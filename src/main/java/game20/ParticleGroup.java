/*
 * Holds one homing particle or a cluster of drifting points, which the shared GameState.particles
 * list updates and draws each frame. The three-argument constructor makes a single particle that
 * climbs to a random height above its start, then closes in on a player and removes itself on
 * arrival, after its countdown runs out, or when the player is null. The two-argument constructor
 * makes a cluster whose points rise and bounce sideways within a band around the centre, and the
 * group is dropped once any point passes above the top. render draws one of two frames for either
 * form, chosen by the frame counter.
 */
package game20;

public final class ParticleGroup {

    private int posX;
    private int posY;
    /**
     * Parallel arrays for the cluster form, one slot per point; only the two-argument constructor
     * allocates them, so a single homing particle leaves them null.
     */
    private int[] xs;
    private int[] ys;
    private int[] dirs;
    /**
     * Homing countdown: held at numbers[10] while rising, then lowered by numbers[2] on each
     * update until it goes negative.
     */
    private int timer;
    private Player target;
    private int mode;
    private int phase;
    private int originX;
    private int originY;

    public ParticleGroup(int x, int y, Player player) {
        posX = x;
        posY = y;
        originX = x;
        // The rise target sits above the start by a random amount plus the fixed minimum
        // numbers[1]; update climbs until posY reaches it.
        originY = posY - (GameMath.randomBelow(numbers[0]) + numbers[1]);
        phase = numbers[2];
        mode = numbers[2];
        target = player;
    }

    public ParticleGroup(int cx, int cy) {
        phase = numbers[2];
        // This mode selects the cluster branch in update and the point loop in render.
        mode = numbers[3];
        originX = cx;
        originY = cy;
        xs = new int[numbers[4]];
        ys = new int[numbers[4]];
        dirs = new int[numbers[4]];
        timer = numbers[5];
        for (int i = numbers[6]; i < xs.length; i++) {
            // Points start within numbers[1] of the centre, which is the same band whose edges
            // update bounces them off.
            xs[i] = GameMath.randomInRange(cx - numbers[1], cx + numbers[1]);
            ys[i] = cy - numbers[7];
            // Every numbers[3]-th point gets one direction value and the rest get the other;
            // update reverses the sign at the band edges.
            dirs[i] = i % numbers[3] == 0 ? numbers[2] : numbers[8];
        }
    }

    public final void update() {
        if (guard != guard) guard = 0;

        if (mode == numbers[2]) {
            // Without a player there is nothing to home on, so the particle leaves the shared list
            // at once.
            if (target == null) {
                GameState.particles.removeElement(this);
                return;
            }
            if (phase == numbers[2]) {
                if (posY > originY) {
                    posY -= numbers[3];
                    // The sideways sway follows frameCounter modulo numbers[9], so it cycles with
                    // the frame count rather than being random.
                    posX += numbers[2] - GameCanvas.frameCounter % numbers[9];
                } else {
                    phase = numbers[3];
                }
                // Reset on every rising frame, so the countdown starts full when the phase
                // switches to homing.
                timer = numbers[10];
            } else {
                timer -= numbers[2];
                // Near the player on either axis it closes 1/numbers[12] of the gap, otherwise
                // 1/numbers[7]; a gap of 40 with a divisor of 4 gives a step of 10, and integer
                // division makes the step zero once the gap is below the divisor, which is why the
                // timeout below pins the particle to the player.
                if (GameMath.abs(target.posX - posX) < numbers[11] || GameMath.abs(target.posY - posY) < numbers[11]) {
                    posX += (target.posX - posX) / numbers[12];
                    posY += (target.posY - posY) / numbers[12];
                } else {
                    posX += (target.posX - posX) / numbers[7];
                    posY += (target.posY - posY) / numbers[7];
                }
                // After the countdown the particle snaps onto the player, raised by
                // health/numbers[3], and it is removed once the timer falls below numbers[13].
                if (timer < 0) {
                    posX = target.posX;
                    posY = target.posY - target.health / numbers[3];
                    if (timer < numbers[13]) {
                        GameState.particles.removeElement(this);
                        return;
                    }
                } else if (GameMath.abs(target.posX - posX) < numbers[7] && GameMath.abs(target.posY - posY) < numbers[7]) {
                    GameState.particles.removeElement(this);
                    return;
                }
            }
        } else if (mode == numbers[3]) {
            for (int i = numbers[6]; i < xs.length; i++) {
                // Each point's upward drift changes every frame with frameCounter modulo
                // numbers[4].
                ys[i] -= GameCanvas.frameCounter % numbers[4];
                if (dirs[i] == numbers[8]) {
                    xs[i] -= numbers[2];
                } else {
                    xs[i] += numbers[2];
                }
                if (xs[i] <= originX - numbers[1] || xs[i] >= originX + numbers[1]) {
                    dirs[i] = -dirs[i];
                }
                // Any point passing above y 0 removes the whole group, and the loop still finishes
                // this frame's remaining points.
                if (ys[i] < 0) {
                    GameState.particles.removeElement(this);
                }
            }
        }
    }

    // Packs every four chars of the decoded string into one int of the constant table.
    private static void initNumbers() {
        if (guard != guard) guard = 0;
        String s = numberData;
        // Characters past the last full group of four are ignored; each group's characters are
        // shifted by 24, 16, 8 and 0 bits and ORed together.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static int[] numbers;
    private static String numberData;

    private static int guard;

    static {
        // initStrings must run first because initNumbers reads numberData.
        initStrings();
        initNumbers();
    }

    public final void render(ScaledGraphics g) {
        if (guard != guard) guard = 0;
        if (mode == numbers[2]) {
            // Switches between two frames as frameCounter modulo numbers[4] crosses numbers[3],
            // the same test the cluster branch applies to each point.
            if (GameCanvas.frameCounter % numbers[4] > numbers[3]) {
                FrameCache.drawFrame(g, numbers[14], posX, posY, numbers[6], numbers[9]);
            } else {
                FrameCache.drawFrame(g, numbers[15], posX, posY, numbers[6], numbers[9]);
            }
        } else {
            for (int i = numbers[6]; i < xs.length; i++) {
                if (GameCanvas.frameCounter % numbers[4] > numbers[3]) {
                    FrameCache.drawFrame(g, numbers[14], xs[i], ys[i], numbers[6], numbers[9]);
                } else {
                    FrameCache.drawFrame(g, numbers[15], xs[i], ys[i], numbers[6], numbers[9]);
                }
            }
        }
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = 0;
        // The data length excludes the two trailing checksum bytes.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int b = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
            buf[i] = (byte) ((b - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int h = 0;
        // Rolling hash kept to 16 bits; it must equal the big-endian pair read next, or the method
        // returns an empty string.
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int c = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != c) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = 0;
        numberData = decodeString(new byte[]{});
    }
}
