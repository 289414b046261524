/*
 * Animates two kinds of particle, chosen by constructor: one that rises from a start point and
 * then homes onto a target Unit, and a group of points that drift upward while zig-zagging
 * sideways around an origin. Each call to update moves the particle and removes it from
 * World.particles once it is done. draw renders it with one of two frames picked from
 * GameScreen.frameCounter. Counts, speeds and frame ids come from a private int table decoded at
 * class load, so the static block must finish before any instance exists.
 */
package game23;

public final class Particle {
    private int[] ys;
    private int timer;
    private Unit target;
    private int posX;
    private static String decodedData;
    private int originX;
    private int stage;
    private int originY;
    private int posY;
    private int mode;
    private static int[] tuning;
    private static int guard;
    private int[] dirs;
    private int[] xs;

    static {
        initDecodedData();
        loadTuning();
    }

    public Particle(int startX, int startY, Unit target) {
        this.posX = startX;
        this.posY = startY;
        this.originX = this.posX;
        this.originY = this.posY - (MathUtil.randomBelow(tuning[0]) + tuning[1]);
        this.stage = tuning[2];
        this.mode = tuning[2];
        this.target = target;
    }

    /**
     * Builds the group form: tuning[4] points start tuning[7] above startY, scattered within
     * startX plus or minus tuning[1]. Indices divisible by tuning[3] get direction tuning[2], and
     * the rest get tuning[8].
     */
    public Particle(int startX, int startY) {
        this.stage = tuning[2];
        this.mode = tuning[3];
        this.originX = startX;
        this.originY = startY;
        this.xs = new int[tuning[4]];
        this.ys = new int[tuning[4]];
        this.dirs = new int[tuning[4]];
        this.timer = tuning[5];
        for (int i = tuning[6]; i < this.xs.length; i++) {
            this.xs[i] = MathUtil.randomRange(startX - tuning[1], startX + tuning[1]);
            this.ys[i] = startY - tuning[7];
            this.dirs[i] = i % tuning[3] == 0 ? tuning[2] : tuning[8];
        }
    }

    public final void update() {
        if (guard != guard) {
            int i = guard;
        }
        if (this.mode == tuning[2]) {
            if (this.target == null) {
                World.particles.removeElement(this);
            } else {
                // Rising stage: moves up tuning[3] per frame with a sideways wobble taken from the
                // frame counter. It keeps resetting timer to tuning[10], so the countdown starts
                // only once homing begins.
                if (this.stage == tuning[2]) {
                    if (this.posY > this.originY) {
                        this.posY -= tuning[3];
                        this.posX += (tuning[2] - GameScreen.frameCounter % tuning[9]);
                    } else {
                        this.stage = tuning[3];
                    }
                    this.timer = tuning[10];
                } else {
                    this.timer -= tuning[2];
                    // Each step covers a fraction of the remaining gap, with divisor tuning[12]
                    // when close on either axis and tuning[7] otherwise. For example, a gap of 90
                    // with divisor 3 moves 30, and integer division means a gap smaller than the
                    // divisor moves nothing.
                    if (MathUtil.abs(this.target.posX - this.posX) < tuning[11] || MathUtil.abs(this.target.posY - this.posY) < tuning[11]) {
                        this.posX += (this.target.posX - this.posX) / tuning[12];
                        this.posY += (this.target.posY - this.posY) / tuning[12];
                    } else {
                        this.posX += (this.target.posX - this.posX) / tuning[7];
                        this.posY += (this.target.posY - this.posY) / tuning[7];
                    }
                    // Once the timer is negative, the particle sticks to the target, offset by
                    // barHeight / tuning[3], until the timer falls below tuning[13] and it is
                    // removed. Before that, it is removed early when it is within tuning[7] of the
                    // target on both axes.
                    if (this.timer < 0) {
                        this.posX = this.target.posX;
                        this.posY = this.target.posY - this.target.barHeight / tuning[3];
                        if (this.timer < tuning[13]) {
                            World.particles.removeElement(this);
                        }
                    } else if (MathUtil.abs(this.target.posX - this.posX) < tuning[7] && MathUtil.abs(this.target.posY - this.posY) < tuning[7]) {
                        World.particles.removeElement(this);
                    }
                }
            }
        } else if (this.mode == tuning[3]) {
            // Group form: each point rises by frameCounter % tuning[4], so the rise varies from
            // frame to frame, and moves tuning[2] sideways. Its direction sign flips at originX
            // plus or minus tuning[1], and the whole group is removed as soon as any point's y
            // drops below 0.
            for (int i = tuning[6]; i < this.xs.length; i++) {
                this.ys[i] -= GameScreen.frameCounter % tuning[4];
                if (this.dirs[i] == tuning[8]) {
                    this.xs[i] -= tuning[2];
                } else {
                    this.xs[i] += tuning[2];
                }
                if (this.xs[i] <= this.originX - tuning[1] || this.xs[i] >= this.originX + tuning[1]) {
                    this.dirs[i] = -this.dirs[i];
                }
                if (this.ys[i] < 0) {
                    World.particles.removeElement(this);
                }
            }
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void loadTuning() {
        if (guard != guard) {
            int x = guard;
        }
        String data = decodedData;
        int len = data.length() / 4;
        tuning = new int[len];
        for (int i = 0; i < len; i++) {
            tuning[i] = (data.charAt(i * 4) << 24)
                | (data.charAt(i * 4 + 1) << 16)
                | (data.charAt(i * 4 + 2) << 8)
                |  data.charAt(i * 4 + 3);
        }
    }

    /**
     * Switches between frame tuning[14] and tuning[15] on frameCounter % tuning[4]. Any mode other
     * than tuning[2] draws the point arrays, which only the two-argument constructor creates.
     */
    public final void draw(Graphics2 g) {
        if (guard != guard) {
            int x = guard;
        }
        if (this.mode == tuning[2]) {
            if (GameScreen.frameCounter % tuning[4] > tuning[3]) {
                Renderer.drawFrame(g, tuning[14], this.posX, this.posY, tuning[6], tuning[9]);
            } else {
                Renderer.drawFrame(g, tuning[15], this.posX, this.posY, tuning[6], tuning[9]);
            }
        } else {
            for (int i = tuning[6]; i < this.xs.length; i++) {
                if (GameScreen.frameCounter % tuning[4] > tuning[3]) {
                    Renderer.drawFrame(g, tuning[14], this.xs[i], this.ys[i], tuning[6], tuning[9]);
                } else {
                    Renderer.drawFrame(g, tuning[15], this.xs[i], this.ys[i], tuning[6], tuning[9]);
                }
            }
        }
    }

    private static void initDecodedData() {
        if (guard != guard) {
            int x = guard;
        }
        // Fills decodedData, which loadTuning reads next, so the static block calls this first.
        decodedData = decodeStrings(new byte[] {});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeStrings(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }
        int len = data.length - 2;
        byte[] text = new byte[len];
        byte[] key  = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            text[i] = (byte)(((a ^ b ^ c) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int q = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit checksum: for example, text bytes 2 and 5 give 2 * 31 + 5 = 67.
            q = ((q * 31 + (text[i] & 0xFF)) & 0xFFFF);
        }
        int crc = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (q != crc) {
            return "";
        }
        try {
            return new String(text, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
