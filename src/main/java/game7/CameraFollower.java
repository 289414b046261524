/*
 * Moves a camera point toward a target taken from the shared Unit on each updateCamera call, and
 * hands control back to the Unit once following ends. Movement uses accumulated per-axis velocity,
 * with a speed shift that depends on distance. drawSprite then draws a sprite at the camera point,
 * choosing its frame and listener value from the direction between camera and target. Every
 * threshold, shift and table entry comes from the constants array, so the static initializer must
 * decode and unpack it before building the zone tables.
 */
package game7;

public final class CameraFollower {
    /**
     * Frame index for each angle zone, passed to SpriteCache.draw. It has constants[10] entries,
     * which is why drawSprite folds zones at or beyond that count back to zone constants[0].
     */
    private static int[] zoneIndex;
    /**
     * Zone boundary angles in the units TrigTable.atan2 returns. Zone i spans zoneStarts[i] up to
     * zoneStarts[i + constants[9]], both ends included, so boundaries must ascend for the linear
     * search to pick the right zone.
     */
    private static int[] zoneStarts;
    private static int[] constants;
    private static String encodedConstants;

    /**
     * For each zone, an index into listener.values that selects what drawSprite passes to
     * SpriteCache.draw. The entries are bytes, so each must fit a signed byte.
     */
    private static byte[] zoneWeights;

    private Config listener = null;
    private Unit world;
    /**
     * Lowered by constants[9] on each updateCamera call while it is positive. While it is nonzero
     * and the camera lies outside the target box, following continues. reset never restores it, so
     * once it is zero every call that reaches the bounds check resets. It is public, so other code
     * can set it.
     */
    public int cooldown = constants[0];
    public int cameraX;
    public int cameraY;
    private int targetX;
    private int targetY;
    private int deltaX;
    private int deltaY;
    /**
     * Fixed-point accumulators. Each step adds the scaled remaining distance, and the camera moves
     * by the accumulator shifted right by rmul. The mask that follows keeps only the bits selected
     * by constants[8] for the next step.
     */
    private int velocityX;
    private int velocityY;

    public CameraFollower(Unit world, Config listener) {
        this.world = world;
        this.listener = listener;
    }

    public final void updateCamera() {
        // With neither an item nor target2, the camera skips all movement and resets at once.
        if (this.world.item != null || this.world.target2 != null) {
            if (this.world.item != null) {
                this.targetX = this.world.item.x;
                // The target sits above the item's y by velocityY divided by constants[1]; integer
                // division truncates toward zero.
                this.targetY = this.world.item.y - this.world.item.velocityY / constants[1];
            } else if (this.world.target2 != null) {
                this.targetX = this.world.target2.posX;
                this.targetY = this.world.target2.posY - this.world.target2.barOffset / constants[1];
            }

            // These distances are signed, and the band test below uses their signed sum. A target
            // up and to the left gives a low sum and so takes the first band, however far away it
            // is.
            int distX = this.targetX - this.cameraX;
            int distY = this.targetY - this.cameraY;
            int rmul = constants[1];
            // Chooses the right shift. It defaults to constants[1] and becomes constants[3] or
            // constants[5] for sums below constants[2] or constants[4]. A larger shift moves the
            // camera less per call.
            if (distX + distY < constants[2]) {
                rmul = constants[3];
            } else if (distX + distY < constants[4]) {
                rmul = constants[5];
            }

            if (this.cameraX != this.targetX) {
                // When the remaining distance lies strictly between constants[7] and constants[6]
                // on this axis, the camera lands exactly on the target instead of approaching
                // through shifted steps.
                if (distX > 0 && distX < constants[6]) {
                    this.cameraX = this.targetX;
                } else if (distX < 0 && distX > constants[7]) {
                    this.cameraX = this.targetX;
                } else {
                    // Shift binds looser than subtraction, so the whole difference is scaled by 2
                    // to the power constants[5]. For example, a difference of 10 with a shift of 2
                    // adds 40 to velocityX.
                    this.deltaX = this.targetX - this.cameraX << constants[5];
                    this.velocityX += this.deltaX;
                    this.cameraX += this.velocityX >> rmul;
                    this.velocityX &= constants[8];
                }
            }

            // Same stepping as the horizontal axis, using distY and the same rmul chosen from the
            // combined sum.
            if (this.cameraY != this.targetY) {
                if (distY > 0 && distY < constants[6]) {
                    this.cameraY = this.targetY;
                } else if (distY < 0 && distY > constants[7]) {
                    this.cameraY = this.targetY;
                } else {
                    this.deltaY = this.targetY - this.cameraY << constants[5];
                    this.velocityY += this.deltaY;
                    this.cameraY += this.velocityY >> rmul;
                    this.velocityY &= constants[8];
                }
            }

            // dbg1 to dbg4 hold the left, top, right and bottom edges of a box around the target.
            // For an item the box comes from velocityX and velocityY over constants[1]; for
            // target2 it comes from boundsWidth and barOffset.
            int dbg1 = constants[0];
            int dbg2 = constants[0];
            int dbg3 = constants[0];
            int dbg4 = constants[0];
            if (this.world.item != null) {
                dbg1 = this.targetX - this.world.item.velocityX / constants[1];
                dbg3 = this.targetX + this.world.item.velocityX / constants[1];
                dbg2 = this.targetY - this.world.item.velocityY / constants[1];
                dbg4 = this.targetY + this.world.item.velocityY / constants[1];
            } else if (this.world.target2 != null) {
                dbg1 = this.targetX - this.world.target2.boundsWidth / constants[1];
                dbg3 = this.targetX + this.world.target2.boundsWidth / constants[1];
                dbg2 = this.targetY - this.world.target2.barOffset / constants[1];
                dbg4 = this.targetY + this.world.target2.barOffset / constants[1];
            }

            if (this.cooldown > 0) {
                this.cooldown -= constants[9];
            }

            // keep following while the cooldown runs and the camera is still outside the target bounds
            if (this.cooldown != 0 && (this.cameraX < dbg1 || this.cameraX > dbg3 || this.cameraY < dbg2 || this.cameraY > dbg4)) {
                return;
            }
        }

        // Reached when there is no target, when the cooldown is zero, or when the camera is inside
        // the box.
        this.reset();
    }

    /**
     * Clears world.sprite and sets every motion and position field to constants[0]. It then asks
     * the Unit to update its targets and, for the player, to swap them. cooldown is left as it is.
     */
    private void reset() {
        this.world.sprite = null;
        this.velocityX = this.velocityY = this.deltaX = this.deltaY = this.targetX = this.targetY = this.cameraX = this.cameraY = constants[0];
        this.world.updateTargets();
        if (this.world.isPlayer) {
            this.world.swapTargets();
        }
    }

    public final void drawSprite(ScaledGraphics graphics) {
        int zone = constants[0];
        // Direction from camera to target; the y difference is negated before atan2, which flips
        // the vertical axis.
        int angle = TrigTable.atan2(this.targetX - this.cameraX, -(this.targetY - this.cameraY));
        int i = constants[0];

        // find the angle zone the direction to the target falls into
        while (i < zoneStarts.length - constants[9]) {
            // Both ends are inclusive, so an angle on a shared boundary goes to the lower zone. If
            // no zone matches, zone stays constants[0].
            if (angle >= zoneStarts[i] && angle <= zoneStarts[i + constants[9]]) {
                // Zones from constants[10] on map to constants[0], because zoneIndex has only
                // constants[10] entries.
                zone = i >= constants[10] ? constants[0] : i;
                break;
            }
            ++i;
        }

        try {
            // Draws at the camera point, using the frame from zoneIndex and a listener value
            // chosen through zoneWeights. Any exception means no sprite is drawn for this call.
            SpriteCache.draw(graphics, this.listener.values[zoneWeights[zone]], this.cameraX, this.cameraY, zoneIndex[zone], constants[3]);
        } catch (Exception ignored) {
        }
    }

    // unpacks four chars of the decoded string into each int
    private static void initLookupTable() {
        String lookupTable = encodedConstants;
        // Characters past the last full group of four are ignored.
        constants = new int[lookupTable.length() / 4];

        for (int i = 0; i < constants.length; i++) {
            // Each char is shifted by 24, 16, 8 or 0 and the results are ORed, so chars 0, 0, 1, 2
            // give 258. A char above 255 spills into its neighbour's bits.
            constants[i] = lookupTable.charAt(i * 4) << 24
                    | lookupTable.charAt(i * 4 + 1) << 16
                    | lookupTable.charAt(i * 4 + 2) << 8
                    | lookupTable.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // The last two bytes are the big-endian checksum that decodeText compares; the rest is
        // payload.
        byte[] b = new byte[]{
                -18,
                -85,
                -128,
                -39,
                -35,
                -10,
                -34,
                -77,
                -113,
                -36,
                -48,
                -78,
                -99,
                -95,
                -112,
                -112,
                -66,
                32,
                -92,
                35,
                -125,
                -69,
                -91,
                -38,
                -53,
                64,
                -111,
                -100,
                -48,
                -87,
                -95,
                -62,
                -32,
                -30,
                -28,
                -27,
                -24,
                -23,
                -22,
                -21,
                -20,
                -19,
                -36,
                -17,
                -16,
                -15,
                -14,
                -13,
                9,
                16,
                24,
                96,
                120,
                -128,
                14,
                0,
                -124,
                7,
                7,
                -15,
                -12,
                5,
                -12,
                -69,
                -89,
                56,
                107,
                -78,
                -9,
                43,
                46,
                -99,
                -35,
                -24,
                0,
                49,
                71,
                66,
                -22,
                -49,
                -72,
                -70,
                -2,
                75,
                126,
                20,
                -30,
                14,
                -127,
                -88,
                -28,
                -73,
                11,
                -61,
                50,
                87,
                -5,
                -22,
                2,
                83,
                32,
                -30,
                -102,
                -119,
                42,
                15,
                -95,
                9,
                -18,
                127,
                -65,
                -123,
                -50,
                0,
                0,
                -39,
                -74
        };
        String val = decodeText(b);
        encodedConstants = val;
    }

    // decodes an obfuscated UTF-8 string; returns an empty string when the trailing checksum does not match
    private static String decodeText(byte[] data) {
        // The two trailing bytes are excluded from the payload. An array shorter than two bytes
        // makes this allocation throw.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{-18, -103, -85, 84, 91, -1, -21, -115, -36, 86, -70, 3, -25, -53, 23, -29};

        int mask;
        for (mask = 0; mask < len; ++mask) {
            // & binds tighter than ^, so each byte is XORed with (i*13)&255 and with
            // key[(i*7+3)&15]. key[i&15] is then subtracted and the result is cut to a byte.
            decoded[mask] = (byte) ((data[mask] ^ (mask * 13) & 255 ^ key[mask * 7 + 3 & 15]) - key[mask & 15]);
        }

        mask = 0;
        for (int i = 0; i < len; ++i) {
            // Rolling hash h = h*31 + byte, kept to 16 bits at each step; for example, bytes 1 and
            // 2 give 1*31+2 = 33.
            mask = mask * 31 + (decoded[i] & 255) & '\uffff';
        }

        // Reads the two trailing bytes as a big-endian 16-bit value.
        int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (mask != checksum) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    static {
        // Order matters: the string is decoded before it is unpacked, and every table below is
        // sized and indexed by entries of constants.
        initStrings();
        initLookupTable();
        // Each entry is set at an index taken from constants; any index not assigned keeps the
        // byte default 0.
        zoneWeights = new byte[constants[11]];
        zoneWeights[constants[0]] = (byte) constants[0];
        zoneWeights[constants[9]] = (byte) constants[9];
        zoneWeights[constants[5]] = (byte) constants[5];
        zoneWeights[constants[3]] = (byte) constants[9];
        zoneWeights[constants[1]] = (byte) constants[0];
        zoneWeights[constants[6]] = (byte) constants[9];
        zoneWeights[constants[12]] = (byte) constants[5];
        zoneWeights[constants[13]] = (byte) constants[9];
        zoneWeights[constants[14]] = (byte) constants[0];
        zoneWeights[constants[15]] = (byte) constants[9];
        zoneWeights[constants[16]] = (byte) constants[5];
        zoneWeights[constants[17]] = (byte) constants[9];
        zoneWeights[constants[18]] = (byte) constants[0];
        zoneWeights[constants[19]] = (byte) constants[9];
        zoneWeights[constants[20]] = (byte) constants[5];
        zoneWeights[constants[8]] = (byte) constants[9];
        zoneWeights[constants[10]] = (byte) constants[0];
        zoneWeights[constants[21]] = (byte) constants[9];
        zoneWeights[constants[22]] = (byte) constants[5];
        zoneWeights[constants[23]] = (byte) constants[9];
        zoneWeights[constants[24]] = (byte) constants[0];
        zoneWeights[constants[25]] = (byte) constants[9];
        zoneWeights[constants[26]] = (byte) constants[5];
        zoneWeights[constants[27]] = (byte) constants[9];
        zoneWeights[constants[28]] = (byte) constants[0];
        // Sized constants[22]. drawSprite's search reads adjacent pairs, so it tests one fewer
        // zone than there are entries.
        zoneStarts = new int[constants[22]];
        zoneStarts[constants[0]] = constants[0];
        zoneStarts[constants[9]] = constants[8];
        zoneStarts[constants[5]] = constants[29];
        zoneStarts[constants[3]] = constants[30];
        zoneStarts[constants[1]] = constants[31];
        zoneStarts[constants[6]] = constants[32];
        zoneStarts[constants[12]] = constants[33];
        zoneStarts[constants[13]] = constants[34];
        zoneStarts[constants[14]] = constants[35];
        zoneStarts[constants[15]] = constants[36];
        zoneStarts[constants[16]] = constants[37];
        zoneStarts[constants[17]] = constants[38];
        zoneStarts[constants[18]] = constants[39];
        zoneStarts[constants[19]] = constants[40];
        zoneStarts[constants[20]] = constants[41];
        zoneStarts[constants[8]] = constants[42];
        zoneStarts[constants[10]] = constants[43];
        zoneStarts[constants[21]] = constants[44];
        zoneIndex = new int[constants[10]];
        zoneIndex[constants[0]] = constants[0];
        zoneIndex[constants[9]] = constants[0];
        zoneIndex[constants[5]] = constants[0];
        zoneIndex[constants[3]] = constants[13];
        zoneIndex[constants[1]] = constants[12];
        zoneIndex[constants[6]] = constants[12];
        zoneIndex[constants[12]] = constants[12];
        zoneIndex[constants[13]] = constants[5];
        zoneIndex[constants[14]] = constants[5];
        zoneIndex[constants[15]] = constants[3];
        zoneIndex[constants[16]] = constants[3];
        zoneIndex[constants[17]] = constants[1];
        zoneIndex[constants[18]] = constants[6];
        zoneIndex[constants[19]] = constants[6];
        zoneIndex[constants[20]] = constants[6];
        zoneIndex[constants[8]] = constants[9];
    }
}
