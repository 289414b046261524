/*
 * Simulates one projectile that update advances each tick. While phase lies strictly between 0 and
 * numTable[0], the projectile moves ballistically: vy grows every tick and vx is nudged toward a
 * band. When vy lands exactly on a set value, phase switches and the velocity is re-aimed at the
 * stored target through TrigTable. After that it homes on the unit at index numTable[5] in
 * World.units with a magnitude that grows each tick, and it removes itself from World.missiles
 * once it is inside that unit's box.
 */
package game7;

public final class Missile {

    private int x;
    private int y, vx, vy, targetX, targetY, heading, animFrame, phase;
    private static int[] numTable;
    private static String encodedNumTable;
    /**
     * Built in the static block with three slots set; update reads only slot numTable[5], as the
     * value at which animFrame wraps.
     */
    private static int[] stepTable;

    static {
        initStrings();
        initNumTable();
        // The array length comes from numTable[7], so the three indices written next must lie
        // below it.
        int[] steps = new int[numTable[7]];
        steps[numTable[5]] = numTable[0];
        steps[numTable[3]] = numTable[3];
        steps[numTable[1]] = numTable[0];
        stepTable = steps;
    }

    private static void initStrings() {
        encodedNumTable = decodeString(new byte[]{});
    }

    // 解码混淆字符串，校验和不符时返回空串
    private static String decodeString(byte[] src) {
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[16]; // 占位密钥
        // 解码：XOR(i*13) -> XOR(key[(i*7+3) & 0x0F]) -> SUB(key[i & 0x0F])
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            v = v - (key[i & 0x0F] & 0xFF);
            buf[i] = (byte) (v & 0xFF);
        }
        // 校验和
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is the last two bytes of src, high byte first.
        int storedCs = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (cs != storedCs) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void update() {
        // The ballistic branch runs only while phase lies strictly between 0 and numTable[0];
        // every other phase, including 0, homes on the target.
        if (phase > 0 && phase < numTable[0]) {
            x += vx;
            y += vy;
            vy += numTable[1];
            // vx is stepped by numTable[3] when below numTable[2] and stepped back when above
            // numTable[1]; both checks run in the same tick.
            if (vx < numTable[2]) {
                vx += numTable[3];
            }
            if (vx > numTable[1]) {
                vx -= numTable[3];
            }
            // The test is for exact equality, so the switch happens only on the tick vy lands on
            // numTable[4].
            if (vy == numTable[4]) {
                if (phase == numTable[1]) {
                    phase = numTable[5];
                } else {
                    phase = numTable[0];
                }
                heading = numTable[6];
                // The angle from the projectile to the stored target is recomputed and scaled by
                // heading into each velocity component.
                vx = TrigTable.cosScaled(TrigTable.atan2(targetX - x, targetY - y), heading);
                vy = TrigTable.sinScaled(TrigTable.atan2(targetX - x, targetY - y), heading);
            }
        } else {
            // The target is looked up again every tick, and its aim point is raised by barHeight
            // above posY.
            Unit target = (Unit) World.units.elementAt(numTable[5]);
            targetX = target.posX;
            targetY = target.posY - target.barHeight;
            x += vx;
            y += vy;
            // heading grows by numTable[3] each tick, so the homing speed keeps increasing.
            heading += numTable[3];
            vx = TrigTable.cosScaled(TrigTable.atan2(targetX - x, targetY - y), heading);
            vy = TrigTable.sinScaled(TrigTable.atan2(targetX - x, targetY - y), heading);
            animFrame += numTable[3];
            if (animFrame == stepTable[numTable[5]]) {
                animFrame = numTable[5];
            }
            // The hit test is an open box: within halfWidth of targetX horizontally and within
            // barHeight of targetY vertically.
            if (x < targetX + target.halfWidth && x > targetX - target.halfWidth
                && y < targetY + target.barHeight && y > targetY - target.barHeight) {
                World.missiles.removeElement(this);
            }
        }
    }

    // 初始化数值表
    private static void initNumTable() {
        String packed = encodedNumTable;
        int count = packed.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; i++) {
            numTable[i] = packed.charAt(i * 4) << 24
                | packed.charAt(i * 4 + 1) << 16
                | packed.charAt(i * 4 + 2) << 8
                | packed.charAt(i * 4 + 3);
        }
    }
}
