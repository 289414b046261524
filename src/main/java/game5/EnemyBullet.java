/*
 * Drives an enemy projectile entity in one of two modes that the constructor picks. In the first
 * mode a single shot climbs to a point above where it spawned and then closes in on a target Unit.
 * In the second mode a spray of points drifts upward, each zig-zagging inside a band around the
 * spawn x. The game loop calls update to move the entity and draw to render it, and update takes
 * the object out of GameState.entities once it is done. Every tuning number, the mode codes
 * included, comes from the static constants table, which the static initializer fills before any
 * constructor runs.
 */
package game5;

public final class EnemyBullet {
    private int xPosition;
    private int yPosition;
    /**
     * Spawn point. In the single-shot mode originY is the height the shot climbs to before it
     * starts homing; in the spray mode originX is the centre of the horizontal band.
     */
    private int originX;
    private int originY;
    /**
     * state separates the single shot's climb phase from its homing phase, while mode chooses
     * between the single shot and the spray; both are compared against constants[2] and
     * constants[3].
     */
    private int state;
    private int mode;
    private Unit target;
    /**
     * Per-point arrays used only by the spray mode, all sized by constants[4]; directions holds a
     * sign for each point that flips at the band edges.
     */
    private int[] xPositions;
    private int[] yPositions;
    private int[] directions;
    /**
     * Frames left for homing in the single-shot mode; it counts down and may go negative before
     * the shot is removed.
     */
    private int timer;
    /**
     * Decoded integer table shared by every instance; each index read below has to fall inside its
     * length.
     */
    private static int[] constants;
    private static String constantsText;
    private static int opaqueFlag;

    static {
        initConstantsText();
        decodeConstants();
    }

    public EnemyBullet(int x, int y, Unit targetUnit) {
        this.xPosition = x;
        this.yPosition = y;
        this.originX = x;
        // The climb target sits above the spawn y by a random amount from TrigTables.randomBelow
        // plus constants[1].
        this.originY = y - (TrigTables.randomBelow(constants[0]) + constants[1]);
        this.state = constants[2];
        this.mode = constants[2];
        this.target = targetUnit;
    }

    public EnemyBullet(int x, int y) {
        this.state = constants[2];
        this.mode = constants[3];
        this.originX = x;
        this.originY = y;
        this.xPositions = new int[constants[4]];
        this.yPositions = new int[constants[4]];
        this.directions = new int[constants[4]];
        this.timer = constants[5];

        for (int i = constants[6]; i < this.xPositions.length; ++i) {
            // Each point starts at a random x within constants[1] of the spawn x, and all points
            // start at the same height, constants[7] above the spawn y.
            this.xPositions[i] = TrigTables.randomRange(x - constants[1], x + constants[1]);
            this.yPositions[i] = y - constants[7];
            // The starting direction alternates by index, so neighbouring points move apart rather
            // than in step.
            this.directions[i] = (i % constants[3] == 0 ? constants[2] : constants[8]);
        }

    }

    public final void update() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        if (this.mode == constants[2]) {
            // A lost target ends the shot at once.
            if (this.target == null) {
                GameState.entities.removeElement(this);
                return;
            }

            // While climbing, the shot rises by constants[3] per frame and sways sideways by an
            // amount taken from the frame counter. The timer is reset on every climb frame, so
            // homing starts with a full count.
            if (this.state == constants[2]) {
                if (this.yPosition > this.originY) {
                    this.yPosition -= constants[3];
                    this.xPosition += constants[2] - MainCanvas.frameCounter % constants[9];
                } else {
                    // Reaching originY switches the shot to homing; the position does not move on
                    // that frame.
                    this.state = constants[3];
                }

                this.timer = constants[10];
                return;
            }

            this.timer -= constants[2];
            // Each homing frame moves a fixed fraction of the remaining gap. The divisor
            // constants[7] applies only when both axes are at least constants[11] apart, otherwise
            // constants[12] is used. For example, with a gap of 40 and a divisor of 4 the step is
            // 10, and the next frame's step is 30/4 = 7.
            if (TrigTables.abs(this.target.posX - this.xPosition) >= constants[11] && TrigTables.abs(this.target.posY - this.yPosition) >= constants[11]) {
                this.xPosition += (this.target.posX - this.xPosition) / constants[7];
                this.yPosition += (this.target.posY - this.yPosition) / constants[7];
            } else {
                this.xPosition += (this.target.posX - this.xPosition) / constants[12];
                this.yPosition += (this.target.posY - this.yPosition) / constants[12];
            }

            // Once the timer is negative, the shot snaps to the target, placed height divided by
            // constants[3] above the target's posY. It stays there until the timer drops below
            // constants[13].
            if (this.timer < 0) {
                this.xPosition = this.target.posX;
                this.yPosition = this.target.posY - this.target.height / constants[3];
                if (this.timer < constants[13]) {
                    GameState.entities.removeElement(this);
                    return;
                }
            } else if (TrigTables.abs(this.target.posX - this.xPosition) < constants[7] && TrigTables.abs(this.target.posY - this.yPosition) < constants[7]) {
                GameState.entities.removeElement(this);
                return;
            }
        } else if (this.mode == constants[3]) {
            for (int i = constants[6]; i < this.xPositions.length; ++i) {
                // Each point rises by the frame counter mod constants[4], so the upward speed
                // changes from frame to frame.
                this.yPositions[i] -= MainCanvas.frameCounter % constants[4];
                if (this.directions[i] == constants[8]) {
                    this.xPositions[i] -= constants[2];
                } else {
                    this.xPositions[i] += constants[2];
                }

                // Reaching or passing either band edge flips the direction sign. The point is not
                // clamped, so it can sit past the edge for that frame.
                if (this.xPositions[i] <= this.originX - constants[1] || this.xPositions[i] >= this.originX + constants[1]) {
                    this.directions[i] = -this.directions[i];
                }

                // The whole spray entity is removed as soon as any point goes above y zero, and
                // the loop still runs over the remaining points.
                if (this.yPositions[i] < 0) {
                    GameState.entities.removeElement(this);
                }
            }
        }
    }

    // Unpacks four chars per int from the decoded constants text.
    private static void decodeConstants() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        String text = constantsText;
        int count = text.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }

    }

    /**
     * Alternates between sprite ids constants[14] and constants[15] on a frame-counter cycle,
     * drawing either the single shot at its one position or each spray point.
     */
    public final void draw(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        if (this.mode == constants[2]) {
            if (MainCanvas.frameCounter % constants[4] > constants[3]) {
                SpriteSheet2.draw(g, constants[14], this.xPosition, this.yPosition, constants[6], constants[9]);
            } else {
                SpriteSheet2.draw(g, constants[15], this.xPosition, this.yPosition, constants[6], constants[9]);
            }

        } else {
            for (int i = constants[6]; i < this.xPositions.length; ++i) {
                if (MainCanvas.frameCounter % constants[4] > constants[3]) {
                    SpriteSheet2.draw(g, constants[14], this.xPositions[i], this.yPositions[i], constants[6], constants[9]);
                } else {
                    SpriteSheet2.draw(g, constants[15], this.xPositions[i], this.yPositions[i], constants[6], constants[9]);
                }
            }

        }
    }

    private static void initConstantsText() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        byte[] encoded = new byte[]{};
        // decodeConstants, called right after this in the static initializer, unpacks this text.
        constantsText = decodeText(encoded);
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeText(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // data has to hold at least the two trailing checksum bytes; everything before them is
        // payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for (i = 0; i < length; ++i) {
            // Each payload byte is XORed with its index times 13 and with one key byte, then a
            // second key byte is subtracted, keeping 8 bits.
            decoded[i] = (byte) (((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        // i now accumulates the checksum of the decoded bytes
        i = 0;

        int j;
        for (j = 0; j < length; ++j) {
            // Rolling 16-bit hash. For decoded bytes 65 and 66, i goes to 65 and then to 65*31+66
            // = 2081.
            i = i * 31 + (decoded[j] & 255) & '\uffff';
        }

        // The stored checksum is read big-endian from the two trailing bytes.
        j = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (i != j) {
            return "";
        } else {
            try {
                // A failed check or a failed UTF-8 conversion both yield the empty string rather
                // than an exception.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
