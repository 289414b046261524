/*
 * Moves a view point x, y toward a point taken from the unit's focus target, or else its target,
 * and draws a direction frame there. Each update eases the point closer with fixed-point steps and
 * a carried remainder. Once the point sits inside a box around the target, or lockTimer has run
 * out, the camera resets, which clears the unit's owner and asks it to plan orders. The static
 * block must fill the numbers table before any instance is built, since a field initializer and
 * all later logic index it.
 */
package game3;

public final class Camera {
    public Camera(Unit w, Constants g) {
        world = w;
        owner = g;
    }

    /**
     * Sets position, target, steps and remainders to the first table entry and detaches the unit's
     * owner. It then calls planOrders, and refreshes the unit's target only while the unit is
     * active.
     */
    private void reset() {
        world.owner = null;
        x = y = targetX = targetY = stepX = stepY = remX = remY = numbers[0];
        world.planOrders();
        if (world.active)
            world.refreshTarget();
    }

    public void update() {
        // With nothing to follow, the camera resets at once and skips the rest of this update.
        if (world.focusTarget == null && world.target == null) {
            reset();
            return;
        }
        // A focus target takes priority over a plain target. The vertical aim is lifted by a
        // fraction of the focus target's velocityY, or of the target's baseLevel.
        if (world.focusTarget != null) {
            targetX = world.focusTarget.centerX;
            targetY = world.focusTarget.centerY - world.focusTarget.velocityY / numbers[1];
        } else if (world.target != null) {
            targetX = world.target.posX;
            targetY = world.target.posY - world.target.baseLevel / numbers[1];
        }

        int dx = targetX - x;
        int dy = targetY - y;
        int shift = numbers[1];
        // The easing shift is chosen from the signed sum dx + dy. Below numbers[2] it becomes
        // numbers[3], below numbers[4] it becomes numbers[5], and otherwise it stays numbers[1]. A
        // larger shift moves a smaller share of the gap per update.
        if (dx + dy < numbers[2]) {
            shift = numbers[3];
        } else if (dx + dy < numbers[4]) {
            shift = numbers[5];
        }

        if (x != targetX) {
            // Inside the open window from numbers[7] to numbers[6], the axis jumps straight onto
            // the target instead of easing.
            if (dx > 0 && dx < numbers[6]) {
                x = targetX;
            } else if (dx < 0 && dx > numbers[7]) {
                x = targetX;
            } else {
                // The gap is scaled up by numbers[5] bits and added to the carried remainder, and
                // the part left after shifting right by shift is added to x. The AND with
                // numbers[8] trims what is carried over. Example with scale 2 bits, shift 4 and
                // mask 15: a gap of 40 gives stepX 160, x gains 10, and remX becomes 0.
                stepX = (targetX - x) << numbers[5];
                remX += stepX;
                x += remX >> shift;
                remX &= numbers[8];
            }
        }
        if (y != targetY) {
            if (dy > 0 && dy < numbers[6]) {
                y = targetY;
            } else if (dy < 0 && dy > numbers[7]) {
                y = targetY;
            } else {
                // Same easing on the vertical axis, with its own remainder in remY.
                stepY = (targetY - y) << numbers[5];
                remY += stepY;
                y += remY >> shift;
                remY &= numbers[8];
            }
        }

        // This box counts as settled: its half-extents come from the focus target's velocities, or
        // from the target's spanX and baseLevel, each divided by numbers[1].
        int minX = numbers[0], maxX = numbers[0], minY = numbers[0], maxY = numbers[0];
        if (world.focusTarget != null) {
            minX = targetX - world.focusTarget.velocityX / numbers[1];
            maxX = targetX + world.focusTarget.velocityX / numbers[1];
            minY = targetY - world.focusTarget.velocityY / numbers[1];
            maxY = targetY + world.focusTarget.velocityY / numbers[1];
        } else if (world.target != null) {
            minX = targetX - world.target.spanX / numbers[1];
            maxX = targetX + world.target.spanX / numbers[1];
            minY = targetY - world.target.baseLevel / numbers[1];
            maxY = targetY + world.target.baseLevel / numbers[1];
        }

        // lockTimer only counts down while positive. A negative value is left alone and, being
        // non-zero, keeps holding like a running timer.
        if (lockTimer > 0)
            lockTimer -= numbers[9];
        // While the lock runs and the point lies outside the box, easing continues next update.
        // Once the point is inside the box, or the timer is zero, the camera resets.
        if (lockTimer != 0 && (x < minX || x > maxX || y < minY || y > maxY))
            return;
        reset();
    }

    public void draw(ScaledGraphics g) {
        int angle = Trig.atan2(targetX - x, -(targetY - y));
        int dir = numbers[0];
        // This loop finds the first i whose range thresholds[i] to thresholds[i+1] holds the
        // angle. Bounds are inclusive, so an angle on a shared edge goes to the lower index. With
        // no match, dir stays numbers[0].
        for (int i = numbers[0]; i < thresholds.length - numbers[9]; i++) {
            if (angle >= thresholds[i] && angle <= thresholds[i + numbers[9]]) {
                // Indices at or past numbers[10], the length of steps, fold back to numbers[0],
                // which keeps dir inside steps.
                dir = i >= numbers[10] ? numbers[0] : i;
                break;
            }
        }
        // The frame comes from owner.values through weights[dir], with steps[dir] as a frame
        // argument. Any exception, such as an index out of range, is swallowed, so a bad frame
        // only skips this draw.
        try {
            SpriteFrame.drawFrame(g, owner.values[weights[dir]], x, y, steps[dir], numbers[3]);
        } catch (Exception e) {
            // ignore drawing errors
        }
    }

    /**
     * This text is decoded at class load, and every four of its chars form one entry of numbers.
     */
    private static String encodedNumbers;
    private static int[] numbers;
    private int targetY;
    public int x;
    private static byte[] weights;
    /**
     * This initializer reads numbers, so it depends on the static block having filled the table
     * first.
     */
    public int lockTimer = numbers[0];
    private Unit world;
    /**
     * remY and remX carry the low bits of the fixed-point easing from one update to the next.
     */
    private int remY;
    private int remX;
    private int stepY;
    private int stepX;
    private int targetX;
    public int y;
    private static int[] steps;
    private static int[] thresholds;
    private Constants owner = null;

    static {
        // initStrings must run first, because initNumbers parses encodedNumbers.
        initStrings();
        initNumbers();

// Initialize weights array
        byte[] tempWeights = new byte[numbers[11]];
        // weights maps each direction index to the owner.values entry that draw uses.
        tempWeights[numbers[0]] = (byte) numbers[0];
        tempWeights[numbers[9]] = (byte) numbers[9];
        tempWeights[numbers[5]] = (byte) numbers[5];
        tempWeights[numbers[3]] = (byte) numbers[9];
        tempWeights[numbers[1]] = (byte) numbers[0];
        tempWeights[numbers[6]] = (byte) numbers[9];
        tempWeights[numbers[12]] = (byte) numbers[5];
        tempWeights[numbers[13]] = (byte) numbers[9];
        tempWeights[numbers[14]] = (byte) numbers[0];
        tempWeights[numbers[15]] = (byte) numbers[9];
        tempWeights[numbers[16]] = (byte) numbers[5];
        tempWeights[numbers[17]] = (byte) numbers[9];
        tempWeights[numbers[18]] = (byte) numbers[0];
        tempWeights[numbers[19]] = (byte) numbers[9];
        tempWeights[numbers[20]] = (byte) numbers[5];
        tempWeights[numbers[8]] = (byte) numbers[9];
        tempWeights[numbers[10]] = (byte) numbers[0];
        tempWeights[numbers[21]] = (byte) numbers[9];
        tempWeights[numbers[22]] = (byte) numbers[5];
        tempWeights[numbers[23]] = (byte) numbers[9];
        tempWeights[numbers[24]] = (byte) numbers[0];
        tempWeights[numbers[25]] = (byte) numbers[9];
        tempWeights[numbers[26]] = (byte) numbers[5];
        tempWeights[numbers[27]] = (byte) numbers[9];
        tempWeights[numbers[28]] = (byte) numbers[0];
        weights = tempWeights;

// Initialize thresholds array
        int[] tempThresholds = new int[numbers[22]];
        // thresholds holds the angle bounds that bracket each direction index in draw.
        tempThresholds[numbers[0]] = numbers[0];
        tempThresholds[numbers[9]] = numbers[8];
        tempThresholds[numbers[5]] = numbers[29];
        tempThresholds[numbers[3]] = numbers[30];
        tempThresholds[numbers[1]] = numbers[31];
        tempThresholds[numbers[6]] = numbers[32];
        tempThresholds[numbers[12]] = numbers[33];
        tempThresholds[numbers[13]] = numbers[34];
        tempThresholds[numbers[14]] = numbers[35];
        tempThresholds[numbers[15]] = numbers[36];
        tempThresholds[numbers[16]] = numbers[37];
        tempThresholds[numbers[17]] = numbers[38];
        tempThresholds[numbers[18]] = numbers[39];
        tempThresholds[numbers[19]] = numbers[40];
        tempThresholds[numbers[20]] = numbers[41];
        tempThresholds[numbers[8]] = numbers[42];
        tempThresholds[numbers[10]] = numbers[43];
        tempThresholds[numbers[21]] = numbers[44];
        thresholds = tempThresholds;

// Initialize steps array
        int[] tempSteps = new int[numbers[10]];
        // steps gives the frame argument for each direction. Its length, numbers[10], is the cap
        // that draw applies to dir.
        tempSteps[numbers[0]] = numbers[0];
        tempSteps[numbers[9]] = numbers[0];
        tempSteps[numbers[5]] = numbers[0];
        tempSteps[numbers[3]] = numbers[13];
        tempSteps[numbers[1]] = numbers[12];
        tempSteps[numbers[6]] = numbers[12];
        tempSteps[numbers[12]] = numbers[12];
        tempSteps[numbers[13]] = numbers[5];
        tempSteps[numbers[14]] = numbers[5];
        tempSteps[numbers[15]] = numbers[3];
        tempSteps[numbers[16]] = numbers[3];
        tempSteps[numbers[17]] = numbers[1];
        tempSteps[numbers[18]] = numbers[6];
        tempSteps[numbers[19]] = numbers[6];
        tempSteps[numbers[20]] = numbers[6];
        tempSteps[numbers[8]] = numbers[9];
        steps = tempSteps;
    }

    private static void initStrings() {
        encodedNumbers = decodeString(new byte[]{});
    }

    private static int opSeed;

    /**
     * Unscrambles every byte except the last two, which hold a checksum, so data needs at least
     * two bytes. Each byte is XORed with i*13, XORed with one key byte and reduced by another, all
     * modulo 256, and the key is indexed modulo 16.
     */
    private static String decodeString(byte[] data) {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

// Decode each byte
        for (int i = 0; i < len; i++) {
            int b = data[i] & 255;
            b ^= i * 13 & 255;
            b ^= key[(i * 7 + 3) & 15] & 255;
            b -= key[i & 15] & 255;
            result[i] = (byte) (b & 255);
        }

// Validate checksum
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash that multiplies by 31 and adds each decoded byte, kept to 16 bits.
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        // The last two bytes give the expected hash, high byte first. A mismatch, or a UTF-8
        // failure, returns an empty string.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        if (opSeed != opSeed) {
            int unused = opSeed;
        }
        String encoded = encodedNumbers;
        // Each group of four chars becomes one int, first char highest: chars 1, 2, 3, 4 give
        // 0x01020304. Leftover chars past a multiple of four are dropped.
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = 0;
            for (int j = 0; j < 4; j++) {
                value = (value << 8) | encoded.charAt(idx * 4 + j);
            }
            numbers[idx] = value;
        }
    }
}
