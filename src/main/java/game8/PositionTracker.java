/*
 * Drives a marker that eases toward whatever the owning player is acting on, and draws it facing
 * that point. update() takes the target from the owner's active item action or, failing that, the
 * owner's target, and moves posX and posY toward it. It uses fixed-point remainders so that small
 * steps add up over calls. Tracking ends through reset() when the cooldown reaches zero, the
 * position enters a box around the target, or both sources are gone. draw() turns the angle from
 * position to target into a direction slot, which picks a frame and a sprite transform from three
 * static tables.
 */
package game8;

public final class PositionTracker {

    private static String numberTableSource;
    private static int[] numbers;
    /**
     * Maps each direction slot to an index into frames.values.
     */
    private static byte[] frameIndices;
    /**
     * Consecutive entries bound one slot's angle range; draw() tests slot i against entries i and
     * i + numbers[9].
     */
    private static int[] angleBounds;
    /**
     * Per-slot transform passed to SpriteFrame.drawFrame.
     */
    private static int[] transforms;
    public int posX;
    public int posY;
    /**
     * Counts down by numbers[9] per update while positive; any update that finds it at zero ends
     * tracking.
     */
    public int cooldown;
    /**
     * Fixed-point remainder carried across updates, so steps too small to move a whole unit still
     * add up.
     */
    private int fracX;
    private int fracY;
    private int stepX;
    private int stepY;
    /**
     * Recomputed from the owner on each update and zeroed by reset().
     */
    private int targetX;
    private int targetY;
    private LookupTable frames = null;
    private Player owner;
    private static int opaqueCheck;

    static {
        // The number table must exist before the three lookup tables below, because their sizes,
        // indices and values all come from it.
        initDecodedText();
        initNumberTable();
        // frame index for each direction slot
        final byte[] frameIndexValues = new byte[numbers[11]];
        frameIndexValues[numbers[0]] = (byte) numbers[0];
        frameIndexValues[numbers[9]] = (byte) numbers[9];
        frameIndexValues[numbers[5]] = (byte) numbers[5];
        frameIndexValues[numbers[3]] = (byte) numbers[9];
        frameIndexValues[numbers[1]] = (byte) numbers[0];
        frameIndexValues[numbers[6]] = (byte) numbers[9];
        frameIndexValues[numbers[12]] = (byte) numbers[5];
        frameIndexValues[numbers[13]] = (byte) numbers[9];
        frameIndexValues[numbers[14]] = (byte) numbers[0];
        frameIndexValues[numbers[15]] = (byte) numbers[9];
        frameIndexValues[numbers[16]] = (byte) numbers[5];
        frameIndexValues[numbers[17]] = (byte) numbers[9];
        frameIndexValues[numbers[18]] = (byte) numbers[0];
        frameIndexValues[numbers[19]] = (byte) numbers[9];
        frameIndexValues[numbers[20]] = (byte) numbers[5];
        frameIndexValues[numbers[8]] = (byte) numbers[9];
        frameIndexValues[numbers[10]] = (byte) numbers[0];
        frameIndexValues[numbers[21]] = (byte) numbers[9];
        frameIndexValues[numbers[22]] = (byte) numbers[5];
        frameIndexValues[numbers[23]] = (byte) numbers[9];
        frameIndexValues[numbers[24]] = (byte) numbers[0];
        frameIndexValues[numbers[25]] = (byte) numbers[9];
        frameIndexValues[numbers[26]] = (byte) numbers[5];
        frameIndexValues[numbers[27]] = (byte) numbers[9];
        frameIndexValues[numbers[28]] = (byte) numbers[0];
        frameIndices = frameIndexValues;
        // angle ranges that select a direction slot
        final int[] angleValues = new int[numbers[22]];
        angleValues[numbers[0]] = numbers[0];
        angleValues[numbers[9]] = numbers[8];
        angleValues[numbers[5]] = numbers[29];
        angleValues[numbers[3]] = numbers[30];
        angleValues[numbers[1]] = numbers[31];
        angleValues[numbers[6]] = numbers[32];
        angleValues[numbers[12]] = numbers[33];
        angleValues[numbers[13]] = numbers[34];
        angleValues[numbers[14]] = numbers[35];
        angleValues[numbers[15]] = numbers[36];
        angleValues[numbers[16]] = numbers[37];
        angleValues[numbers[17]] = numbers[38];
        angleValues[numbers[18]] = numbers[39];
        angleValues[numbers[19]] = numbers[40];
        angleValues[numbers[20]] = numbers[41];
        angleValues[numbers[8]] = numbers[42];
        angleValues[numbers[10]] = numbers[43];
        angleValues[numbers[21]] = numbers[44];
        angleBounds = angleValues;
        // sprite transform for each direction slot
        final int[] transformValues = new int[numbers[10]];
        transformValues[numbers[0]] = numbers[0];
        transformValues[numbers[9]] = numbers[0];
        transformValues[numbers[5]] = numbers[0];
        transformValues[numbers[3]] = numbers[13];
        transformValues[numbers[1]] = numbers[12];
        transformValues[numbers[6]] = numbers[12];
        transformValues[numbers[12]] = numbers[12];
        transformValues[numbers[13]] = numbers[5];
        transformValues[numbers[14]] = numbers[5];
        transformValues[numbers[15]] = numbers[3];
        transformValues[numbers[16]] = numbers[3];
        transformValues[numbers[17]] = numbers[1];
        transformValues[numbers[18]] = numbers[6];
        transformValues[numbers[19]] = numbers[6];
        transformValues[numbers[20]] = numbers[6];
        transformValues[numbers[8]] = numbers[9];
        transforms = transformValues;
    }

    public PositionTracker(final Player owner, final LookupTable frames) {
        // The cooldown starts at numbers[0], so whether a fresh tracker resets on its first update
        // depends on that value.
        cooldown = numbers[0];
        this.owner = owner;
        this.frames = frames;
    }

    private static String decodeString(final byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // The output drops the two trailing checksum bytes of the input.
        final int outLen = data.length - 2;
        final byte[] out = new byte[outLen];
        final byte[] key = new byte[]{};
        int x = 0;
        while (x < outLen) {
            // Position-dependent XOR with x*13 and a key entry, then a subtraction of another key
            // entry, all kept to 8 bits.
            out[x] = (byte) (((data[x] & 255 ^ (x * 13 & 255)) ^ key[x * 7 + 3 & 15] & 255) - (key[x & 15] & 255) & 255);
            x = x + 1;
        }
        int s1 = 0;
        int i = 0;
        while (i < outLen) {
            // 16-bit rolling hash, compared below with the big-endian trailer.
            s1 = s1 * 31 + (out[i] & 255) & 65535;
            i = i + 1;
        }
        final int expected = ((data[outLen] & 255) << 8) | (data[outLen + 1] & 255);
        if (s1 != expected) {
            return "";
        } else {
            try {
                return new String(out, 0, outLen, "UTF-8");
            } catch (Exception z) {
                return "";
            }
        }
    }

    public final void draw(final ScaledCanvas canvas) {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // The y difference is negated before TrigTables.arcTangent, so the angle uses y flipped
        // relative to posY and targetY.
        final int radian = TrigTables.arcTangent(targetX - posX, -(targetY -
        posY));
        int i;
        int slot;
        i = 0;
        while (true) {
            // The scan stops numbers[9] short of the end because it reads angleBounds[i +
            // numbers[9]]; if no range matches, slot numbers[0] is used.
            if (i >= angleBounds.length - numbers[9]) {
                slot = numbers[0];
                break;
            }
            // Bounds are inclusive and the first matching range wins, so an angle on a shared
            // boundary goes to the lower slot.
            if ((radian >= angleBounds[i])
            && (radian <= angleBounds[i + numbers[9]])) {
                slot = i >= numbers[10] ?
                numbers[0] : i;
                break;
            }
            ++i;
        }
        // Any exception while drawing, such as a null frames table, is swallowed, and nothing is
        // drawn for this call.
        try {
            SpriteFrame.drawFrame(canvas,
            frames.values[frameIndices[slot]], posX, posY,
            transforms[slot], numbers[3]);
        } catch (Exception e) {
        }
    }

    private static void initNumberTable() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // every four chars of the source pack one int
        final String source = numberTableSource;
        numbers = new int[source.length() / 4];
        int index = 0;
        while (index < numbers.length) {
            numbers[index] =
            (source.charAt(index * 4) << 24) | (source
            .charAt(
            index * 4 + 1) << 16) | (source
            .charAt(
            index * 4 + 2) << 8) | (source
            .charAt(
            index * 4 + 3));
            ++index;
        }
    }

    private static void initDecodedText() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        numberTableSource = decodeString(new byte[]{} /* encoded data */);
    }

    public final void update() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // If neither an item action nor a target is set, the else branch resets at once.
        if (owner.activeItemAction != null
        || owner.target != null) {
            // An active item action takes precedence over the owner's target.
            if (owner.activeItemAction != null) {
                targetX = owner.activeItemAction.anchorX;
                // The aim point sits above the anchor by areaHeight divided by numbers[1].
                targetY = owner.activeItemAction.anchorY
                - owner.activeItemAction.areaHeight / numbers[1];
            } else if (owner.target != null) {
                targetX = owner.target.posX;
                // For a target, groupId divided by numbers[1] is subtracted from posY.
                targetY = owner.target.posY - owner.target.groupId
                / numbers[1];
            }
            final int deltaX = targetX - posX;
            final int deltaY = targetY - posY;
            // Strength is the right shift that turns the accumulator into movement, chosen by the
            // signed sum of the deltas. Opposite-sign deltas cancel: for example, deltaX 30 and
            // deltaY -30 sum to 0.
            int strength = numbers[1];
            if (deltaX + deltaY < numbers[2]) {
                strength = numbers[3];
            } else if (deltaX + deltaY < numbers[4]) {
                strength = numbers[5];
            }
            if (posX != targetX) {
                // Inside the open window between numbers[7] and numbers[6], the position jumps
                // straight to the target instead of easing.
                if ((deltaX > 0) && (deltaX < numbers[6])) {
                    posX = targetX;
                } else if ((deltaX < 0)
                && (deltaX > numbers[7])) {
                    posX = targetX;
                } else {
                    // The remaining distance, shifted up by numbers[5], is added to fracX. The
                    // whole part fracX >> strength moves posX, and masking with numbers[8] keeps
                    // only the low bits as the remainder. Arithmetic shift rounds negative values
                    // toward minus infinity.
                    stepX = targetX - posX << numbers[5];
                    fracX += stepX;
                    posX += fracX >> strength;
                    fracX &= numbers[8];
                }
            }
            // Same easing and snapping as x, run independently, so one axis can arrive before the
            // other.
            if (posY != targetY) {
                if ((deltaY > 0) && (deltaY < numbers[6])) {
                    posY = targetY;
                } else if ((deltaY < 0)
                && (deltaY > numbers[7])) {
                    posY = targetY;
                } else {
                    stepY = targetY - posY << numbers[5];
                    fracY += stepY;
                    posY += fracY >> strength;
                    fracY &= numbers[8];
                }
            }
            // Inclusive box around the target; tracking stops once the position lands inside it.
            int rangeMinX = numbers[0];
            int rangeMinY = numbers[0];
            int rangeMaxX = numbers[0];
            int rangeMaxY = numbers[0];
            if (owner.activeItemAction != null) {
                // For an item action, the box spans areaWidth and areaHeight divided by numbers[1]
                // on each side.
                rangeMinX = targetX - owner.activeItemAction.areaWidth
                / numbers[1];
                rangeMaxX = targetX + owner.activeItemAction.areaWidth
                / numbers[1];
                rangeMinY = targetY - owner.activeItemAction.areaHeight
                / numbers[1];
                rangeMaxY = targetY + owner.activeItemAction.areaHeight
                / numbers[1];
            } else if (owner.target != null) {
                // For a target, the horizontal extent comes from maxSpeed and the vertical extent
                // from groupId.
                rangeMinX = targetX - owner.target.maxSpeed
                / numbers[1];
                rangeMaxX = targetX + owner.target.maxSpeed
                / numbers[1];
                rangeMinY = targetY - owner.target.groupId
                / numbers[1];
                rangeMaxY = targetY + owner.target.groupId
                / numbers[1];
            }
            // The decrement runs only while the cooldown is positive, so an unset cooldown stays
            // put.
            if (cooldown > 0) {
                cooldown -= numbers[9];
            }
            // Either condition alone ends tracking.
            if ((cooldown == 0)
            || ((posX >= rangeMinX) && (posX <= rangeMaxX)
            && (posY >= rangeMinY)
            && (posY <= rangeMaxY))) {
                reset();
            }
        } else {
            reset();
        }
    }

    private void reset() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // The owner's animation is dropped and every tracker field is zeroed before the owner
        // callbacks run, so the callbacks see a cleared tracker.
        owner.animation = null;
        targetY = numbers[0];
        fracY = numbers[0];
        targetX = numbers[0];
        fracX = numbers[0];
        posY = numbers[0];
        stepY = numbers[0];
        posX = numbers[0];
        stepX = numbers[0];
        owner.updateGroupTargets();
        // The route is refreshed only for the local player.
        if (owner.isLocal) {
            owner.updateRoute();
        }
    }
}
