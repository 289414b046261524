/*
 * Runs one of two particle effects, chosen by which constructor built the instance and kept in
 * mode: a single particle that climbs to a height and then homes in on a target Unit, or a group
 * of particles held in parallel arrays that rise while swaying around centerX. Both constructors
 * and both modes read every tuning value and mode tag from the shared static constants array,
 * which the static initializer fills before any instance exists. Each frame, update moves the
 * particles and takes the instance out of Resources.particles when it is finished. render draws
 * one of two sprite frames picked from GameView.frameCounter.
 */
package game6;

/**
 * Particle effect with two modes: a single particle that drifts upward and
 * then moves toward a target unit, or a group of particles that rise while
 * swaying left and right around a center line.
 */
public final class ParticleSystem {
    private static String constantString;
    /**
     * Holds every tuning value and mode tag used below, each found by a fixed index.
     */
    private static int[] constants;
    private static int opaqueFlag;

    static {
        // The order matters: initConstants reads constantString, so running it first would call
        // length() on null and throw a NullPointerException.
        initConstantString();
        initConstants();
    }

    private int posX;
    private int posY;
    /**
     * In the target mode it is reset on every rising frame and counts down once the particle is
     * following the target.
     */
    private int lifetime;
    /**
     * A null target makes update remove the particle on its next call.
     */
    private Unit target;
    private int centerX;
    /**
     * In the target mode, the y the particle climbs up to; in the group mode, the baseline the
     * particles start from.
     */
    private int limitY;
    private int mode;
    /**
     * Within the target mode, constants[2] means rising and constants[3] means following the
     * target.
     */
    private int phase;
    /**
     * xCoords, yCoords and directions are parallel arrays with one slot per group particle.
     */
    private int[] xCoords;
    private int[] yCoords;
    private int[] directions;

    public ParticleSystem(int x, int y, Unit targetUnit) {
        posX = x;
        posY = y;
        centerX = x;
        // The limit lies above the start by a FixedTrig.randomBelow draw plus constants[1],
        // because rising lowers posY.
        limitY = y - (FixedTrig.randomBelow(constants[0]) + constants[1]);
        // The same constant serves both as the target-mode tag and as the starting rising phase.
        phase = constants[2];
        mode = constants[2];
        target = targetUnit;
    }

    public ParticleSystem(int centerX, int startY) {
        phase = constants[2];
        mode = constants[3];
        this.centerX = centerX;
        limitY = startY;
        xCoords = new int[constants[4]];
        yCoords = new int[constants[4]];
        directions = new int[constants[4]];
        lifetime = constants[5];
        for (int i = constants[6]; i < xCoords.length; i++) {
            xCoords[i] = FixedTrig.randomRange(centerX - constants[1], centerX + constants[1]);
            yCoords[i] = limitY - constants[7];
            // Indices divisible by constants[3] get constants[2] and all others get constants[8],
            // so the group starts out moving in mixed directions.
            directions[i] = i % constants[3] == 0 ? constants[2] : constants[8];
        }
    }

    public final void update() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        if (mode == constants[2]) {
            // Removal happens here, before any target field is read.
            if (target == null) {
                Resources.particles.removeElement(this);
                return;
            }
            if (phase == constants[2]) {
                // rise until the upper limit is reached, then switch to following the target
                if (posY > limitY) {
                    posY -= constants[3];
                    // The sideways drift is constants[2] minus the frame counter modulo
                    // constants[9], so it changes from frame to frame.
                    posX += constants[2] - GameView.frameCounter % constants[9];
                } else {
                    // The switch to following takes a frame of its own, and the particle does not
                    // move on that frame.
                    phase = constants[3];
                }
                lifetime = constants[10];
                return;
            }
            lifetime -= constants[2];
            // The particle steps by 1/constants[7] of the gap only when both axes are at least
            // constants[11] apart, and by 1/constants[12] otherwise. Integer division truncates,
            // so a gap smaller than its divisor gives a step of 0 on that axis.
            if (FixedTrig.abs(target.posX - posX) >= constants[11] && FixedTrig.abs(target.posY - posY) >= constants[11]) {
                posX += (target.posX - posX) / constants[7];
                posY += (target.posY - posY) / constants[7];
            } else {
                posX += (target.posX - posX) / constants[12];
                posY += (target.posY - posY) / constants[12];
            }
            // Once lifetime turns negative, the particle is snapped onto the target every frame
            // until lifetime falls below constants[13].
            if (lifetime < 0) {
                posX = target.posX;
                posY = target.posY - target.height / constants[3];
                if (lifetime < constants[13]) {
                    Resources.particles.removeElement(this);
                    return;
                }
            } else if (FixedTrig.abs(target.posX - posX) < constants[7] && FixedTrig.abs(target.posY - posY) < constants[7]) {
                Resources.particles.removeElement(this);
                return;
            }
        } else if (mode == constants[3]) {
            for (int i = constants[6]; i < xCoords.length; i++) {
                // The rise per frame follows the frame counter modulo constants[4], so speed
                // varies over time and can be zero.
                yCoords[i] -= GameView.frameCounter % constants[4];
                if (directions[i] == constants[8]) {
                    xCoords[i] -= constants[2];
                } else {
                    xCoords[i] += constants[2];
                }
                // reverse the sideways direction at the edges of the sway range
                if (xCoords[i] <= centerX - constants[1] || xCoords[i] >= centerX + constants[1]) {
                    // Negating the direction at either edge of the centerX ± constants[1] band
                    // sends the particle back the other way.
                    directions[i] = -directions[i];
                }
                if (yCoords[i] < 0) {
                    // The loop keeps running after removal, so the rest of the group still moves
                    // on this frame.
                    Resources.particles.removeElement(this);
                }
            }
        }
    }

    public final void render(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        if (mode == constants[2]) {
            // Both modes share this test, so every particle switches between the constants[14] and
            // constants[15] frames together.
            if (GameView.frameCounter % constants[4] > constants[3]) {
                SpriteSheet.drawFrame(g, constants[14], posX, posY, constants[6], constants[9]);
            } else {
                SpriteSheet.drawFrame(g, constants[15], posX, posY, constants[6], constants[9]);
            }
            return;
        }
        // Any mode other than constants[2] takes this branch and draws each slot of the group.
        for (int i = constants[6]; i < xCoords.length; i++) {
            if (GameView.frameCounter % constants[4] > constants[3]) {
                SpriteSheet.drawFrame(g, constants[14], xCoords[i], yCoords[i], constants[6], constants[9]);
            } else {
                SpriteSheet.drawFrame(g, constants[15], xCoords[i], yCoords[i], constants[6], constants[9]);
            }
        }
    }

    private static void initConstantString() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        constantString = decodeString(new byte[] {});
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        int payloadLen = data.length - 2;
        byte[] plain = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is XORed with a value derived from its position and with one key byte, and
            // then a second key byte is subtracted.
            int decoded = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
            plain[i] = (byte) (decoded & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            // The hash uses a multiplier of 31 and keeps 16 bits; bytes 65 and 66 give 65, then
            // 65*31+66 = 2081.
            hash = (hash * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes are read big-endian and compared with the computed hash.
        int stored = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (hash != stored) { return ""; }
        try { return new String(plain, 0, payloadLen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String str = constantString;
        // Trailing characters that do not fill a group of four are dropped; 10 characters yield 2
        // ints.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Shifts of 24, 16, 8 and 0 put one character in each byte, so chars below 256 do not
            // overlap; the characters 0, 0, 1, 2 give 258.
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

}
