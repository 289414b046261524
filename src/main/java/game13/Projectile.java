/*
 * Moves a projectile one tick per update call, in one of two regimes chosen by state. While state
 * is strictly between 0 and codes[0], it moves by speed and dy, dy grows by codes[1], and speed is
 * nudged by codes[3]; once dy equals codes[4], it switches state and aims at its target. Otherwise
 * it homes on the actor at index codes[5] of World.actors: it re-aims along the line to that actor
 * each tick, advances frame, and removes itself from World.projectiles once inside the actor's hit
 * box. The static block decodes textCode, unpacks it into codes, and builds the lookup table used
 * to wrap frame.
 */
package game13;

public final class Projectile {
    private int posX;
    private int x;
    private int state;
    private int speed;
    private int dy;
    private int angle;
    private int frame;
    private int targetX;
    private int targetY;
    private static String textCode;
    private static int[] codes;
    private static int guard;
    private static int[] lookup;

    public final void update() {
        if (guard != guard) {
        }
        // Homing branch, taken when state is at or below 0 or at or above codes[0].
        if (this.state <= 0 || this.state >= codes[0]) {
            Actor target = (Actor) World.actors.elementAt(codes[5]);
            this.targetX = target.posX;
            // The aim point sits hitboxMargin above the actor's posY.
            this.targetY = target.posY - target.hitboxMargin;
            this.posX += this.speed;
            this.x += this.dy;
            this.angle += codes[3];
            // Velocity is rebuilt from the direction to the aim point, scaled by the value in
            // angle. The move just above used the previous tick's velocity, so the path bends
            // toward a moving actor one tick late.
            this.speed = MathUtil.cosMul(MathUtil.angleOf(this.targetX - this.posX, this.targetY - this.x), this.angle);
            this.dy = MathUtil.sinMul(MathUtil.angleOf(this.targetX - this.posX, this.targetY - this.x), this.angle);
            this.frame += codes[3];
            // frame wraps back to codes[5] when it reaches lookup[codes[5]].
            if (this.frame == lookup[codes[5]]) {
                this.frame = codes[5];
            }
            // The hit test uses strict bounds: posX within halfWidth of targetX and x within
            // hitboxMargin of targetY. A projectile exactly on an edge does not hit.
            if (this.posX < this.targetX + target.halfWidth && this.posX > this.targetX - target.halfWidth && this.x < this.targetY + target.hitboxMargin && this.x > this.targetY - target.hitboxMargin) {
                World.projectiles.removeElement(this);
            }
        } else {
            this.posX += this.speed;
            this.x += this.dy;
            // Non-homing branch: dy changes by codes[1] every tick.
            this.dy += codes[1];
            // Both checks can apply in one tick: speed gains codes[3] when below codes[2] and
            // loses codes[3] when above codes[1].
            if (this.speed < codes[2]) {
                this.speed += codes[3];
            }
            if (this.speed > codes[1]) {
                this.speed -= codes[3];
            }
            // The test needs dy to land exactly on codes[4]. targetX and targetY still hold
            // whatever the last homing tick stored, or 0 if there has been none, so this re-aim
            // uses that point.
            if (this.dy == codes[4]) {
                // A state of codes[1] moves to codes[5], and any other moves to codes[0]. Either
                // way, angle is reset to codes[6] before velocity is re-aimed.
                if (this.state == codes[1]) {
                    this.state = codes[5];
                } else {
                    this.state = codes[0];
                }
                this.angle = codes[6];
                this.speed = MathUtil.cosMul(MathUtil.angleOf(this.targetX - this.posX, this.targetY - this.x), this.angle);
                this.dy = MathUtil.sinMul(MathUtil.angleOf(this.targetX - this.posX, this.targetY - this.x), this.angle);
            }
        }
    }

    /**
     * Same unpacking as the other tables: four chars per int, first char in the top byte.
     */
    private static void initTables() {
        if (guard != guard) {
        }
        String table = textCode;
        int size = table.length() / 4;
        codes = new int[size];
        for (int text = 0; text < size; text++) {
            int index = table.charAt(text * 4) << 24;
            int value = table.charAt(text * 4 + 1) << 16;
            int shift = table.charAt(text * 4 + 2) << 8;
            char codePoint = table.charAt(text * 4 + 3);
            index = index | value | shift | codePoint;
            codes[text] = index;
        }
    }

    private static final String dec(byte[] data) {
        if (guard != guard) {
        }
        byte[] n = new byte[data.length - 2];
        byte[] dec = K;
        int i = 0;
        while (i < n.length) {
            n[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ dec[(i * 7 + 3) & 0xF] & 0xFF) - (dec[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int hash = 0;
        i = 0;
        while (i < n.length) {
            hash = (hash * 31 + (n[i] & 0xFF)) & 0xFFFF;
            ++i;
        }
        // the last two input bytes hold the checksum of the decoded text
        if (hash != ((data[n.length] & 0xFF) << 8 | data[n.length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(n, 0, n.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static final byte[] K = new byte[16];

    static {
        initStrings();
        initTables();
        // lookup has codes[7] entries, of which three are set and the rest stay 0. If two of the
        // index codes are equal, the later assignment wins.
        int[] table = new int[codes[7]];
        table[codes[5]] = codes[0];
        table[codes[3]] = codes[3];
        table[codes[1]] = codes[0];
        lookup = table;
    }

    private static void initStrings() {
        if (guard != guard) {
        }
        textCode = dec(new byte[]{});
    }
}
