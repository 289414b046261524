/*
 * Moves a point (posX, posY) toward either the world's selected structure or its second target,
 * and draws a directional sprite at that point. Each update() picks the target and advances each
 * axis with a fixed-point velocity accumulator whose shift depends on distance. It calls reset()
 * once the point enters a box around the target or holdTicks reaches zero, and reset() also clears
 * the world's sprite and refreshes its targets. draw() turns the heading toward the target into a
 * frame through three static tables that the static initializer builds from numTable.
 */
package game14;

/**
 * Smoothly follows the selected structure or target and draws a directional sprite frame.
 */
public final class CameraFollow {

    /**
     * Current drawn position; update() moves it, draw() reads it, and reset() sets it back to
     * numTable[0].
     */
    public int posX;

    public int posY;

    /**
     * Recomputed on each update() from the selected structure or target2; draw() uses it to find
     * the heading.
     */
    private int targetX;

    private int targetY;

    /**
     * Per-axis accumulators: each tick adds the scaled distance, moves by the shifted-down sum,
     * then keeps only the bits that numTable[8] lets through, so the remainder carries into the
     * next tick.
     */
    private int velX;

    private int velY;

    /**
     * Scaled distance added into the accumulators; it is overwritten before use in every tick that
     * steps.
     */
    private int stepX;

    private int stepY;

    /**
     * Countdown of update ticks; once it reaches zero the follow is reset even if the target was not reached.
     */
    public int holdTicks = numTable[0];

    /**
     * Supplies the targets; reset() also writes its sprite and calls its target and cell-switch
     * updates.
     */
    private Unit world;

    /**
     * Holds the sprite buffer array that draw() indexes through directionTable.
     */
    private ConstantTable anchor = null;

    public CameraFollow(Unit world, ConstantTable anchor) {
        this.world = world;
        this.anchor = anchor;
    }

    /**
     * When neither selectedStructure nor target2 is set, the follow is dropped through reset();
     * otherwise one step is taken.
     */
    public final void update() {

        if (world.selectedStructure != null || world.target2 != null) {

            // The structure wins over target2 when both exist; the target Y is moved by its height
            // divided by numTable[1].
            if (world.selectedStructure != null) {
                targetX = world.selectedStructure.anchorX;
                targetY = (world.selectedStructure.anchorY - (world.selectedStructure.boundsHeight / numTable[1]));
            } else if (world.target2 != null) {
                targetX = world.target2.posX;
                targetY = (world.target2.screenY - (world.target2.height / numTable[1]));
            }

            int move;
            // dx and dy are taken once, before either axis moves, so the speed choice below uses
            // the distance at the start of the tick.
            int dx = targetX - posX;
            int dy = targetY - posY;
            // Calculate speed
            int shift = numTable[1];

            // The signed sum dx + dy picks the shift: below numTable[2] it becomes numTable[3],
            // else below numTable[4] it becomes numTable[5], otherwise numTable[1] stays; a larger
            // shift divides the velocity more and gives a smaller step.
            if (dx + dy < numTable[2]) {
                shift = numTable[3];

            } else if (dx + dy < numTable[4]) {
                shift = numTable[5];

            }

            // Calculate X plane
            if (posX != targetX) {

                // Distances strictly between numTable[7] and numTable[6] snap straight to the
                // target instead of creeping there in fixed-point steps; a distance of zero skips
                // the axis entirely.
                if (dx > 0 && dx < numTable[6]) {
                    posX = targetX;
                } else if (dx < 0 && dx > numTable[7]) {
                    posX = targetX;
                } else {
                    // If shift equals numTable[5], the whole remaining distance is covered in one
                    // tick; each extra bit of shift halves the move, e.g. one extra bit with dx =
                    // 100 and velX starting at zero moves posX by 50.
                    stepX = (targetX - posX) << numTable[5];

                    velX = velX + stepX;

                    move = velX >> shift;

                    posX = posX + move;

                    velX = velX & numTable[8];
                }
            }

            // Calculate Y plane
            if (posY != targetY) {
                // Same snap-or-step logic as the X axis, sharing the shift chosen above.
                if (dy > 0 && dy < numTable[6]) {
                    posY = targetY;
                } else if (dy < 0 && dy > numTable[7]) {
                    posY = targetY;
                } else {
                    stepY = (targetY - posY) << numTable[5];

                    velY = velY + stepY;

                    move = velY >> shift;

                    posY = posY + move;

                    velY = velY & numTable[8];
                }
            }

            // The box reaches out from the target by the structure's bounds, or by target2's
            // fontSize and height, divided by numTable[1] on each side; entering it ends the
            // follow.
            int minX = numTable[0];
            int minY = numTable[0];
            int maxX = numTable[0];
            int maxY = numTable[0];

            if (world.selectedStructure != null) {


                minX = targetX - (world.selectedStructure.boundsWidth / numTable[1]);
                maxX = targetX + (world.selectedStructure.boundsWidth / numTable[1]);
                minY = targetY - (world.selectedStructure.boundsHeight / numTable[1]);
                maxY = targetY + (world.selectedStructure.boundsHeight / numTable[1]);
            } else if (world.target2 != null) {
                minX = targetX - (world.target2.fontSize / numTable[1]);
                maxX = targetX + (world.target2.fontSize / numTable[1]);
                minY = targetY - (world.target2.height / numTable[1]);
                maxY = targetY + (world.target2.height / numTable[1]);
            }
            // holdTicks counts down by numTable[9] per tick only while it is positive.
            if (holdTicks > 0) {
                holdTicks -= numTable[9];
            }
            // Resets when the countdown lands exactly on zero or when the position lies inside the
            // box, edges included.
            if (holdTicks == 0 || !(posX < minX || posX > maxX || posY < minY || posY > maxY)) {
                reset();

            }
            return;
        }
        reset();
    }

    /**
     * Maps a frame index to an index into anchor.buffer; it is filled in the static initializer.
     */
    private static byte[] directionTable;

    /**
     * Chooses the sprite frame from the heading toward the target and draws it at (posX, posY).
     */
    public final void draw(Painter painter) {
        int frame = numTable[0];

        // Angle towards the target, with Y flipped so it grows upward
        int angle = TrigMath.angleOf(targetX - posX, -(targetY - posY));

        // Entries index and index + numTable[9] of boundsTable bound one range, inclusive at both
        // ends, and the first matching range wins; indexes at or above numTable[10] fold back to
        // numTable[0], which is also the frame when no range matches.
        for (int index = frame; index < (boundsTable.length - numTable[9]); index++) {
            if ((angle >= boundsTable[index])
                    && (angle <= boundsTable[index + numTable[9]])) {
                if (index >= numTable[10]) {
                    frame = numTable[0];
                } else {
                    frame = index;
                }
                break;
            }
        }

        try {
            // directionTable picks which image of anchor.buffer to draw and transformTable the
            // transform passed with it; any exception raised here, for example from an
            // out-of-range index, is caught and the frame is not drawn.
            SpriteSheet2.drawFrame(painter, anchor.buffer[directionTable[frame]], posX,
                                   posY, transformTable[frame], numTable[3]);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every tick in which no target exists, so these calls repeat until a target appears.
     */
    private void reset() {
        world.sprite = null;
        velY = velX = stepY = stepX = posY = targetX = targetY = posX = numTable[0];

        world.updateTargets();

        if (world.isPlayerTurn) {
            world.updateCellSwitch();
        }
    }

    private static int[] boundsTable;
    private static String tableData;
    private static int[] transformTable;
    private static int[] numTable;

    /**
     * Must run before initIntTable(), which reads tableData.
     */
    private static void initStrings() {
        tableData = decodeString(new byte[]{});
    }

    private static void initIntTable() {
        String data = tableData;
        // Each int is packed from four chars, with the first char highest: chars 0, 0, 1, 2 give
        // 258; leftover chars past a multiple of four are dropped.
        int count = data.length() / 4;
        numTable = new int[count];
        for (int index = 0; index < count; index++) {
            numTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    /**
     * Each output byte is the input byte XORed with index * 13 and key byte (index * 7 + 3) & 15,
     * minus key byte index & 15, kept to 8 bits; the last two input bytes hold a big-endian
     * checksum.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            out[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        // Rolling hash h = h * 31 + byte, kept to 16 bits; a mismatch with the trailing pair, or a
        // failed UTF-8 conversion, yields an empty string rather than an exception.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (out[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // The tables are built once per class load, before any instance's holdTicks initializer
        // reads numTable.
        initStrings();
        initIntTable();

        // Every entry here is addressed and valued through numTable, so the layout follows its
        // contents; directionTable takes its values only from numTable[0], numTable[9] and
        // numTable[5].
        directionTable = new byte[numTable[11]];

        directionTable[numTable[0]] = (byte) (numTable[0]);
        directionTable[numTable[9]] = (byte) (numTable[9]);

        directionTable[numTable[5]] = (byte) (numTable[5]);
        directionTable[numTable[3]] = (byte) (numTable[9]);

        directionTable[numTable[1]] = (byte) (numTable[0]);
        directionTable[numTable[6]] = (byte) (numTable[9]);

        directionTable[numTable[12]] = (byte) (numTable[5]);
        directionTable[numTable[13]] = (byte) (numTable[9]);

        directionTable[numTable[14]] = (byte) (numTable[0]);
        directionTable[numTable[15]] = (byte) (numTable[9]);

        directionTable[numTable[16]] = (byte) (numTable[5]);
        directionTable[numTable[17]] = (byte) (numTable[9]);

        directionTable[numTable[18]] = (byte) (numTable[0]);
        directionTable[numTable[19]] = (byte) (numTable[9]);

        directionTable[numTable[20]] = (byte) (numTable[5]);
        directionTable[numTable[8]] = (byte) (numTable[9]);

        directionTable[numTable[10]] = (byte) (numTable[0]);
        directionTable[numTable[21]] = (byte) (numTable[9]);

        directionTable[numTable[22]] = (byte) (numTable[5]);
        directionTable[numTable[23]] = (byte) (numTable[9]);

        directionTable[numTable[24]] = (byte) (numTable[0]);
        directionTable[numTable[25]] = (byte) (numTable[9]);

        directionTable[numTable[26]] = (byte) (numTable[5]);
        directionTable[numTable[27]] = (byte) (numTable[9]);

        directionTable[numTable[28]] = (byte) (numTable[0]);

        // boundsTable is sized by numTable[22], and transformTable by numTable[10], the same bound
        // draw() uses to cap the frame index.
        boundsTable = new int[numTable[22]];
        boundsTable[numTable[0]] = numTable[0];
        boundsTable[numTable[9]] = numTable[8];
        boundsTable[numTable[5]] = numTable[29];
        boundsTable[numTable[3]] = numTable[30];
        boundsTable[numTable[1]] = numTable[31];
        boundsTable[numTable[6]] = numTable[32];
        boundsTable[numTable[12]] = numTable[33];
        boundsTable[numTable[13]] = numTable[34];
        boundsTable[numTable[14]] = numTable[35];
        boundsTable[numTable[15]] = numTable[36];
        boundsTable[numTable[16]] = numTable[37];
        boundsTable[numTable[17]] = numTable[38];
        boundsTable[numTable[18]] = numTable[39];
        boundsTable[numTable[19]] = numTable[40];
        boundsTable[numTable[20]] = numTable[41];
        boundsTable[numTable[8]] = numTable[42];
        boundsTable[numTable[10]] = numTable[43];
        boundsTable[numTable[21]] = numTable[44];

        transformTable = new int[numTable[10]];
        transformTable[numTable[0]] = numTable[0];
        transformTable[numTable[9]] = numTable[0];
        transformTable[numTable[5]] = numTable[0];
        transformTable[numTable[3]] = numTable[13];
        transformTable[numTable[1]] = numTable[12];
        transformTable[numTable[6]] = numTable[12];
        transformTable[numTable[12]] = numTable[12];
        transformTable[numTable[13]] = numTable[5];
        transformTable[numTable[14]] = numTable[5];
        transformTable[numTable[15]] = numTable[3];
        transformTable[numTable[16]] = numTable[3];
        transformTable[numTable[17]] = numTable[1];
        transformTable[numTable[18]] = numTable[6];
        transformTable[numTable[19]] = numTable[6];
        transformTable[numTable[20]] = numTable[6];
        transformTable[numTable[8]] = numTable[9];
    }
}
