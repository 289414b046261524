/*
 * Animates one effect kept in World.swarms, in one of two modes chosen by the constructor. The
 * three-argument form makes a single point that rises to originY and then homes in on a target
 * unit. The two-argument form makes a group of points that drift upward while bouncing sideways.
 * update moves the points and removes the instance from World.swarms when done, and draw picks
 * between two sprite frames by GameScreen.frameCounter.
 */
package game4;

public final class Swarm {
    private static int unusedFlag;
    /**
     * update branches on this, and draw treats any value other than numericConstants[2] as the
     * group mode.
     */
    private int mode;
    private int x, y;
    private int originX, originY;
    private int timer;
    private Unit target;
    /**
     * Allocated only by the group constructor and left null for the homing form.
     */
    private int[] xPositions, yPositions;
    private int[] directions;
    private int phase;
    private static int[] numericConstants;
    private static String decodedStrings;

    static {
        initStrings();
        initConstants();
    }

    public Swarm(int startX, int startY, Unit target) {
        this.x = startX;
        this.y = startY;
        this.originX = startX;
        // The end of the climb is the start minus a random amount, so the rise length varies
        // between instances.
        this.originY = startY - (TrigTables.randomInt(numericConstants[0]) + numericConstants[1]);
        this.phase = numericConstants[2];
        this.mode = numericConstants[2];
        this.target = target;
    }

    public Swarm(int originX, int groundY) {
        this.phase = numericConstants[2];
        this.mode = numericConstants[3];
        this.originX = originX;
        this.originY = groundY;
        this.xPositions = new int[numericConstants[4]];
        this.yPositions = new int[numericConstants[4]];
        this.directions = new int[numericConstants[4]];
        this.timer = numericConstants[5];

        for (int i = numericConstants[6]; i < xPositions.length; i++) {
            xPositions[i] = TrigTables.randomRange(originX - numericConstants[1], originX + numericConstants[1]);
            yPositions[i] = groundY - numericConstants[7];
            // Indices divisible by numericConstants[3] start moving one way and the rest the other
            // way, so the group spreads out.
            directions[i] = i % numericConstants[3] == 0 ? numericConstants[2] : numericConstants[8];
        }
    }

    public final void update() {
        if (unusedFlag != unusedFlag) return;

        if (mode == numericConstants[2]) {
            // A missing target ends the effect at once.
            if (target == null) {
                World.swarms.removeElement(this);
                return;
            }

            // While rising, x wobbles with the frame count and the timer is reset every frame, so
            // the countdown begins only once the homing phase starts.
            if (phase == numericConstants[2]) {
                if (y > originY) {
                    y -= numericConstants[3];
                    x += numericConstants[2] - GameScreen.frameCounter % numericConstants[9];
                } else {
                    phase = numericConstants[3];
                }
                timer = numericConstants[10];
            } else {
                timer -= numericConstants[2];
                // When either axis is already near, a gentler step is used. Each step is a
                // fraction of the remaining distance using integer division: with a distance of 9
                // and a divisor of 4 the step is 2, and a distance below the divisor gives no
                // movement.
                if (TrigTables.abs(target.posX - x) < numericConstants[11] || TrigTables.abs(target.posY - y) < numericConstants[11]) {
                    x += (target.posX - x) / numericConstants[12];
                    y += (target.posY - y) / numericConstants[12];
                } else {
                    x += (target.posX - x) / numericConstants[7];
                    y += (target.posY - y) / numericConstants[7];
                }

                // Once time runs out the point snaps onto the target, offset upward by bankId /
                // numericConstants[3]. It lingers there until the timer falls below
                // numericConstants[13].
                if (timer < 0) {
                    x = target.posX;
                    y = target.posY - target.bankId / numericConstants[3];
                    if (timer < numericConstants[13]) {
                        World.swarms.removeElement(this);
                        return;
                    }
                } else if (TrigTables.abs(target.posX - x) < numericConstants[7] && TrigTables.abs(target.posY - y) < numericConstants[7]) {
                    World.swarms.removeElement(this);
                    return;
                }
            }
        } else if (mode == numericConstants[3]) {
            for (int i = numericConstants[6]; i < xPositions.length; i++) {
                // The rise per frame cycles with the frame counter rather than being constant.
                yPositions[i] -= GameScreen.frameCounter % numericConstants[4];
                if (directions[i] == numericConstants[8]) {
                    xPositions[i] -= numericConstants[2];
                } else {
                    xPositions[i] += numericConstants[2];
                }
                // Points turn back at the same plus-or-minus numericConstants[1] span around
                // originX that they spawned in.
                if (xPositions[i] <= originX - numericConstants[1] || xPositions[i] >= originX + numericConstants[1]) {
                    directions[i] = -directions[i];
                }
                // The whole group is removed once any one point passes above y 0.
                if (yPositions[i] < 0) {
                    World.swarms.removeElement(this);
                }
            }
        }
    }

    public final void draw(ScaledGraphics g) {
        if (unusedFlag != unusedFlag) return;

        if (mode == numericConstants[2]) {
            // The frame alternates between two sprite ids according to the frame counter, in both
            // modes.
            if (GameScreen.frameCounter % numericConstants[4] > numericConstants[3]) {
                SpriteSheet.drawFrame(g, numericConstants[14], x, y, numericConstants[6], numericConstants[9]);
            } else {
                SpriteSheet.drawFrame(g, numericConstants[15], x, y, numericConstants[6], numericConstants[9]);
            }
        } else {
            for (int i = numericConstants[6]; i < xPositions.length; i++) {
                if (GameScreen.frameCounter % numericConstants[4] > numericConstants[3]) {
                    SpriteSheet.drawFrame(g, numericConstants[14], xPositions[i], yPositions[i], numericConstants[6], numericConstants[9]);
                } else {
                    SpriteSheet.drawFrame(g, numericConstants[15], xPositions[i], yPositions[i], numericConstants[6], numericConstants[9]);
                }
            }
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (unusedFlag != unusedFlag) return;
        String s = decodedStrings;
        int count = s.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) return;
        decodedStrings = _decodeString(new byte[] {
         });
    }

    private static String _decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) return null;
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {
         };
        for (int i = 0; i < len; i++) {
            int b = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0x0F] & 0xFF);
            result[i] = (byte)((b - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
