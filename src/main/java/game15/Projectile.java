/*
 * Moves a projectile in two phases, one step per update call. While state is above 0 and below
 * constTable[0], it follows a launch arc: it moves by dir and vy, vy grows each step, dir is
 * nudged back toward a band, and when vy hits a set value the state changes and the velocity is
 * aimed at the target. Otherwise it homes on an Actor from World.targets: it recomputes the aim
 * point, advances, widens angle, re-aims, steps the frame and removes itself from
 * World.projectiles once inside the target's box. px is the horizontal position and x the vertical
 * one, as the comparisons with tx and ty show.
 */
package game15;

public final class Projectile {

    private int x;
    private int state;
    private int dir;
    private int angle;
    private int vy;
    private int px;
    private int frame;
    private int ty;
    private int tx;
    private static int guard;

    public final void update() {
        if (guard != guard) { int g; }
        if (state <= 0 || state >= constTable[0]) {
            Actor target = (Actor) World.targets.elementAt(constTable[5]);
            tx = target.posX;
            // Aims at the target's vertical centre, posY minus halfHeight.
            ty = target.posY - target.halfHeight;
            px += dir;
            x += vy;
            angle += constTable[3];
            // The bearing from (px, x) to (tx, ty) is recomputed each step with the growing angle,
            // so both velocity parts follow a moving target.
            dir = FastTrig.sinScaled(FastTrig.atan2Angle(tx - px, ty - x), angle);
            vy = FastTrig.cosScaled(FastTrig.atan2Angle(tx - px, ty - x), angle);
            frame += constTable[3];
            // Frame wraps back to the table's start value when it reaches the frameTable entry.
            if (frame == frameTable[constTable[5]]) {
                frame = constTable[5];
            }
            // Open box test of halfWidth and halfHeight around the aim point; the projectile is
            // removed but this update still finishes.
            if (px < tx + target.halfWidth && px > tx - target.halfWidth && x < ty + target.halfHeight && x > ty - target.halfHeight) {
                World.projectiles.removeElement(this);
            }
        } else {
            px += dir;
            x += vy;
            vy += constTable[1];
            // dir is stepped by one table unit toward the band between constTable[2] and
            // constTable[1].
            if (dir < constTable[2]) {
                dir += constTable[3];
            }
            if (dir > constTable[1]) {
                dir -= constTable[3];
            }
            // Exact equality: vy changes by constTable[1] each step, so the switch happens only if
            // vy lands on this value.
            if (vy == constTable[4]) {
                // Chooses the next state from the current one, resets angle and aims the velocity
                // at the target point.
                state = state == constTable[1] ? constTable[5] : constTable[0];
                angle = constTable[6];
                dir = FastTrig.sinScaled(FastTrig.atan2Angle(tx - px, ty - x), angle);
                vy = FastTrig.cosScaled(FastTrig.atan2Angle(tx - px, ty - x), angle);
            }
        }
    }

    private static int[] frameTable;

    private static int[] constTable;

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        if (guard != guard) { int g; }
        String text = constantsString;
        int count = text.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            constTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    // Decodes the bytes and checks the trailing 16-bit hash; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) { int g; }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        // Same decoding as the other decodeString methods: XOR with index*13 and a key byte,
        // subtract another key byte, then check the 16-bit hash.
        byte[] keys = new byte[16]; // 16-byte decoding key (placeholder)
        byte[] k = keys;
        for (int decryptIdx = 0; decryptIdx < len; decryptIdx++) {
            byte decoded = (byte) ((data[decryptIdx] & 255 ^ (decryptIdx * 13) & 255 ^ k[decryptIdx * 7 + 3 & 15] & 255) - (k[decryptIdx & 15] & 255) & 255);
            buf[decryptIdx] = decoded;
        }
        int hash = 0;
        for (int hashIdx = 0; hashIdx < len; hashIdx++) {
            hash = hash * 31 + (buf[hashIdx] & 255) & 65535;
        }
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (hash != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String constantsString;
    static {
        initConstantsString();
        decodeIntTable();
        // frameTable has constTable[7] entries; three are set from table values and the rest stay
        // 0.
        int[] tmp = new int[constTable[7]];
        tmp[constTable[5]] = constTable[0];
        tmp[constTable[3]] = constTable[3];
        tmp[constTable[1]] = constTable[0];
        frameTable = tmp;
    }
    private static void initConstantsString() {
        if (guard != guard) { int g; }
        constantsString = decodeString(new byte[] {
        });
    }
}
