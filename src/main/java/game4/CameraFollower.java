/*
 * Moves an eased position (x, y) toward a goal point taken from the world's active order or,
 * failing that, its target, and draws a sprite frame picked by the direction from that position to
 * the goal. followTarget recomputes the goal (tx, ty) on every call, steps each axis, then ends
 * following when the position enters a box around the goal or the cooldown count reaches zero.
 * Ending goes through snapToTarget, which detaches this follower from the world and zeroes all
 * motion state. draw reads the tx, ty and x, y left by the last followTarget call, so it shows the
 * direction of the most recent step. The static tables DX, AT and EF are filled from the decoded
 * constant table CT and indexed by the sector that draw chooses.
 */
package game4;

public final class CameraFollower {

    /**
     * Unpacked from packedConstants; most sizes, indices and thresholds in the class are read from
     * it, so it must be filled before the other static tables and before any instance field
     * initializer runs.
     */
    private static int[] CT;
    private static String packedConstants;

    /**
     * Per sector, the index into target.slots of the frame that draw shows.
     */
    private static final byte[] DX;
    /**
     * Sector i covers angles from AT[i] to AT[i + CT[9]] inclusive, as draw scans them.
     */
    private static final int[] AT;
    /**
     * Per sector, the value passed to drawFrame as its fifth argument.
     */
    private static final int[] EF;

    static {
        // initEncodedTable sets packedConstants, which initConstTable parses, and every table
        // below is indexed through CT, so these two calls must come first and in this order.
        initEncodedTable();
        initConstTable();
        // The three tables are filled slot by slot from CT entries; their lengths are CT[11],
        // CT[22] and CT[10].
        byte[] emission = new byte[CT[11]];
        emission[CT[0]] = (byte) CT[0];
        emission[CT[9]] = (byte) CT[9];
        emission[CT[5]] = (byte) CT[5];
        emission[CT[3]] = (byte) CT[9];
        emission[CT[1]] = (byte) CT[0];
        emission[CT[6]] = (byte) CT[9];
        emission[CT[12]] = (byte) CT[5];
        emission[CT[13]] = (byte) CT[9];
        emission[CT[14]] = (byte) CT[0];
        emission[CT[15]] = (byte) CT[9];
        emission[CT[16]] = (byte) CT[5];
        emission[CT[17]] = (byte) CT[9];
        emission[CT[18]] = (byte) CT[0];
        emission[CT[19]] = (byte) CT[9];
        emission[CT[20]] = (byte) CT[5];
        emission[CT[8]] = (byte) CT[9];
        emission[CT[10]] = (byte) CT[0];
        emission[CT[21]] = (byte) CT[9];
        emission[CT[22]] = (byte) CT[5];
        emission[CT[23]] = (byte) CT[9];
        emission[CT[24]] = (byte) CT[0];
        emission[CT[25]] = (byte) CT[9];
        emission[CT[26]] = (byte) CT[5];
        emission[CT[27]] = (byte) CT[9];
        emission[CT[28]] = (byte) CT[0];
        DX = emission;
        int[] bounds = new int[CT[22]];
        bounds[CT[0]] = CT[0];
        bounds[CT[9]] = CT[8];
        bounds[CT[5]] = CT[29];
        bounds[CT[3]] = CT[30];
        bounds[CT[1]] = CT[31];
        bounds[CT[6]] = CT[32];
        bounds[CT[12]] = CT[33];
        bounds[CT[13]] = CT[34];
        bounds[CT[14]] = CT[35];
        bounds[CT[15]] = CT[36];
        bounds[CT[16]] = CT[37];
        bounds[CT[17]] = CT[38];
        bounds[CT[18]] = CT[39];
        bounds[CT[19]] = CT[40];
        bounds[CT[20]] = CT[41];
        bounds[CT[8]] = CT[42];
        bounds[CT[10]] = CT[43];
        bounds[CT[21]] = CT[44];
        AT = bounds;
        // EF's length CT[10] matches the clamp in draw, which keeps the chosen sector below
        // CT[10].
        int[] timing = new int[CT[10]];
        timing[CT[0]] = CT[0];
        timing[CT[9]] = CT[0];
        timing[CT[5]] = CT[0];
        timing[CT[3]] = CT[13];
        timing[CT[1]] = CT[12];
        timing[CT[6]] = CT[12];
        timing[CT[12]] = CT[12];
        timing[CT[13]] = CT[5];
        timing[CT[14]] = CT[5];
        timing[CT[15]] = CT[3];
        timing[CT[16]] = CT[3];
        timing[CT[17]] = CT[1];
        timing[CT[18]] = CT[6];
        timing[CT[19]] = CT[6];
        timing[CT[20]] = CT[6];
        timing[CT[8]] = CT[9];
        EF = timing;
    }

    private static String decodeString(final byte[] data) {
        final byte[] key = {};
        final int len = data.length - 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with (i * 13) & 0xFF and with key[(i * 7 + 3) & 15], then key[i &
            // 15] is subtracted modulo 256; for example, i = 1 uses mask 13 and key slots 10 and
            // 1.
            final int k1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            final int k2 = key[(i * 7 + 3) & 15] & 0xFF;
            final int dec = k1 ^ k2;
            final int k3 = key[i & 15] & 0xFF;
            result[i] = (byte) ((dec - k3) & 0xFF);
        }
        // Rolling checksum cs * 31 + byte over the decoded bytes, kept to 16 bits and compared
        // with the last two input bytes read high byte first; a mismatch or a decoding error
        // returns an empty string rather than throwing.
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        final int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstTable() {
        final String s = packedConstants;
        final int n = s.length() / 4;
        CT = new int[n];
        for (int i = 0; i < n; i++) {
            // Each group of four chars becomes one int, first char in the top byte; chars after
            // the last full group are ignored, so a length of 10 gives 2 entries.
            CT[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedTable() {
        packedConstants = decodeString(new byte[]{});
    }

    public int x;
    public int y;
    private int tx;
    private int ty;
    private int cooldownY;
    private int dx;
    private int cooldownX;
    private int dy;
    /**
     * Counts down once per followTarget call while positive; it is public so the owner can set it
     * before following starts.
     */
    public int cooldown = CT[0];

    private World world;
    private SpriteDef target;

    public CameraFollower(final World world, final SpriteDef target) {
        this.world = world;
        this.target = target;
    }

    public final void draw(final ScaledGraphics ig) {

        // pick the sector whose angle range holds the direction to the target
        final int a = TrigTables.angleOf(tx - x, -(ty - y));
        int q = CT[0];
        // The upper bound AT.length - CT[9] keeps the read of AT[i + CT[9]] inside the array.
        for (int i = CT[0]; i < AT.length - CT[9]; i++) {
            if (a >= AT[i] && a <= AT[i + CT[9]]) {
                // The first matching range wins when bounds share an endpoint; with no match q
                // stays CT[0], and a match at index CT[10] or beyond also falls back to CT[0],
                // keeping q inside EF.
                q = (i < CT[10]) ? i : CT[0];
                break;
            }
        }
        final int q2 = q;

        try {
            // Any exception from indexing the slots or drawing is caught and dropped, so that
            // frame is skipped and no state changes.
            SpriteSheet.drawFrame(ig, target.slots[DX[q2]], x, y, EF[q2], CT[3]);
        } catch (Exception ignored) {
        }
    }

    /**
     * Eases the position toward the followed object and stops once it is reached
     * or the countdown runs out.
     */
    public final void followTarget() {

        // With neither an order nor a target there is nothing to follow, so following ends at
        // once.
        if (world.activeOrder == null && world.target == null) {
            snapToTarget();
            return;
        }

        // The order wins when both are set; the goal's y is reduced by the height divided by
        // CT[1], using bankId as the height for a target.
        if (world.activeOrder != null) {
            tx = world.activeOrder.posX;
            ty = world.activeOrder.posY - (world.activeOrder.height / CT[1]);
        } else if (world.target != null) {
            tx = world.target.posX;
            ty = world.target.posY - (world.target.bankId / CT[1]);
        }

        final int a = tx - x;
        final int b = ty - y;
        // mr is the right shift applied to the accumulated step; it is picked from the signed sum
        // of the two gaps, so opposite gaps can cancel, e.g. +50 and -50 sum to 0.
        int mr = CT[1];
        if (a + b < CT[2]) mr = CT[3];
        else if (a + b < CT[4]) mr = CT[5];

        if (x != tx) {
            // A gap inside the dead zone between CT[7] and CT[6] snaps that axis straight to the
            // goal.
            if (a > 0 && a < CT[6]) x = tx;
            else if (a < 0 && a > CT[7]) x = tx;
            else {
                // Fixed-point easing: the gap shifted left by CT[5] is added to dx, x moves by dx
                // >> mr, and dx & CT[8] keeps the remainder for the next call; for example, with
                // shifts 2 and 4 a gap of 10 adds 40 and moves x by 2.
                cooldownX = (tx - x) << CT[5];
                dx += cooldownX;
                x += dx >> mr;
                dx &= CT[8];
            }
        }
        if (y != ty) {
            if (b > 0 && b < CT[6]) y = ty;
            else if (b < 0 && b > CT[7]) y = ty;
            else {
                // Same easing for y with its own accumulator dy, so the two axes move
                // independently.
                cooldownY = (ty - y) << CT[5];
                dy += cooldownY;
                y += dy >> mr;
                dy &= CT[8];
            }
        }

        // The box is centred on the goal point, which already includes the y offset; a target uses
        // bodyIndexBase as its width and bankId as its height.
        int le = CT[0];
        int te = CT[0];
        int re = CT[0];
        int be = CT[0];
        if (world.activeOrder != null) {
            le = tx - (world.activeOrder.width / CT[1]);
            re = tx + (world.activeOrder.width / CT[1]);
            te = ty - (world.activeOrder.height / CT[1]);
            be = ty + (world.activeOrder.height / CT[1]);
        } else if (world.target != null) {
            le = tx - (world.target.bodyIndexBase / CT[1]);
            re = tx + (world.target.bodyIndexBase / CT[1]);
            te = ty - (world.target.bankId / CT[1]);
            be = ty + (world.target.bankId / CT[1]);
        }

        // Only a positive cooldown is decremented, so one that starts at or below zero never
        // expires through counting and following then ends only inside the box.
        if (cooldown > 0) cooldown -= CT[9];
        if (cooldown == 0 || (x >= le && x <= re && y >= te && y <= be)) {
            snapToTarget();
        }
    }

    // stops following and resets the eased position
    private void snapToTarget() {
        // Clearing the world's reference first detaches this follower; the zeroed fields mean a
        // later draw works from the origin.
        world.cameraFollower = null;
        final int zero = CT[0];
        cooldownY = dx = dy = cooldownX = ty = tx = y = x = zero;
        // assignTargets always runs, while updateTimed runs only when the world is visible.
        world.assignTargets();
        if (world.visible) {
            world.updateTimed();
        }
    }
}
