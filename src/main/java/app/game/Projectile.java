/*
 * Advances one projectile per update call in two regimes chosen by phase. When phase is at most 0
 * or at least flagTable[0], it homes on the Game.targets entry at index flagTable[5], re-aiming
 * every step and removing itself from Game.projectiles once inside that target's box. Otherwise it
 * flies ballistically until velY reaches flagTable[4], then switches phase and aims at the stored
 * target point. The static block parses flagTable first, since frameTable is sized and filled from
 * it.
 */
package app.game;

public final class Projectile {
    private int heading;
    private int posX;
    private int posY;
    private int velX;
    private int velY;
    private int targetX;
    private int targetY;
    private int frame;
    private int phase;
    private static int[] frameTable;
    private static int[] flagTable;
    private static String encodedTable;
    private static int opaqueGuard;
    
    static {
        initStrings();
        initTable();
        int[] ft = new int[flagTable[7]];
        ft[flagTable[5]] = flagTable[0];
        ft[flagTable[3]] = flagTable[3];
        ft[flagTable[1]] = flagTable[0];
        frameTable = ft;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        encodedTable = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{8, -8, 38, -84, -46, 22, 17, -69, 25, -47, -23, 53, 53, 83, -14, 0};

        for (int i = 0; i < len; ++i) {
            int val = data[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            val -= key[i & 0xF] & 0xFF;
            buf[i] = (byte) (val & 0xFF);
        }

        // The rolling checksum over the decoded bytes is kept to 16 bits: for bytes 1 then 2 it
        // goes 0*31+1 = 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        // The two bytes after the payload hold the expected checksum, high byte first; a mismatch
        // yields an empty string.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        if (phase <= 0 || phase >= flagTable[0]) {
            Unit target = (Unit) Game.targets.elementAt(flagTable[5]);
            targetX = target.posX;
            // The aim point sits barOffset above the target's position, and the hit box tested
            // below is centred on it.
            targetY = target.posY - target.barOffset;
            posX += velX;
            posY += velY;
            heading += flagTable[3];
            // heading grows by flagTable[3] each step and is passed along with the current angle
            // to the target, so velocity is recomputed from the new position on every update.
            velX = TrigTable.cosScaled(TrigTable.angleOf(targetX - posX, targetY - posY), heading);
            velY = TrigTable.sinScaled(TrigTable.angleOf(targetX - posX, targetY - posY), heading);
            frame += flagTable[3];
            if (frame == frameTable[flagTable[5]]) {
                frame = flagTable[5];
            }
            if (posX < targetX + target.baseLine && posX > targetX - target.baseLine &&
                posY < targetY + target.barOffset && posY > targetY - target.barOffset) {
                Game.projectiles.removeElement(this);
            }
        } else {
            posX += velX;
            posY += velY;
            velY += flagTable[1];
            // These two checks nudge velX by flagTable[3] per step toward the range flagTable[2]
            // to flagTable[1].
            if (velX < flagTable[2]) {
                velX += flagTable[3];
            }
            if (velX > flagTable[1]) {
                velX -= flagTable[3];
            }
            if (velY == flagTable[4]) {
                if (phase == flagTable[1]) {
                    phase = flagTable[5];
                } else {
                    phase = flagTable[0];
                }
                heading = flagTable[6];
                velX = TrigTable.cosScaled(TrigTable.angleOf(targetX - posX, targetY - posY), heading);
                velY = TrigTable.sinScaled(TrigTable.angleOf(targetX - posX, targetY - posY), heading);
            }
        }
    }

    private static void initTable() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        String enc = encodedTable;
        // Four chars make one int, with the first char in the high byte; chars left over beyond a
        // multiple of four are ignored.
        int len = enc.length() / 4;
        flagTable = new int[len];
        for (int i = 0, j = 0; i < len; i++, j += 4) {
            flagTable[i] = (enc.charAt(j) << 24) | (enc.charAt(j + 1) << 16) |
                         (enc.charAt(j + 2) << 8) | enc.charAt(j + 3);
        }
    }
}
