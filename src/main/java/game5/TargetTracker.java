/*
 * A task that hunts the entry returned by Unit.findEntry(keyTable[0]). The entry's width is kept
 * as the attack argument and its height as the target map. Each tick it travels to that map and
 * zone and attacks. It uses one buff when cooldown2 drops below a fraction of currY, and another
 * when hits drop below a fraction of currX, unless a matching effect still has enough time left.
 * It ends, popping the queue, when the entry's originX reaches originY or targetMap is negative.
 */
package game5;

public final class TargetTracker extends BaseTask {

    private FrameInfo currentTarget;
    private static String idleMessage;
    private static String displayName;
    private static String keyBlob;
    private int targetHp;

    private static int[] keyTable;

    static {
        initStrings();
        initKeyTable();
    }

    private static void initStrings() {
        idleMessage = decryptString(new byte[]{});
        displayName = decryptString(new byte[]{});
        keyBlob = decryptString(new byte[]{});
    }

    // Unpacks the encoded text into ints, four chars per value.
    private static void initKeyTable() {
        String encoded = keyBlob;
        int count = encoded.length() / 4;
        int[] table = new int[count];
        for (int i = 0; i < count; i++) {
            table[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
        keyTable = table;
    }

    @Override
    public final String toString() {
        return displayName;
    }

    /**
     * Keeps the current zone if already on the entry's map and the zone is a multiple of
     * keyTable[1]. Otherwise it uses keyTable[1]. Example: if that value were 5, zone 10 is kept
     * and zone 7 becomes 5.
     */
    public final void retarget() {
        super.reset();
        currentTarget = Unit.findEntry(keyTable[0]);
        if (currentTarget != null) {
            targetHp = currentTarget.width;
            targetMap = currentTarget.height;
            if (TileMap.mapId == currentTarget.height && TileMap.profileId % keyTable[1] == 0) {
                targetZone = TileMap.profileId;
                return;
            }
        }
        targetZone = keyTable[1];
    }

    /**
     * Refreshes the entry before the base reset runs.
     */
    @Override
    public void onReset() {
        currentTarget = Unit.findEntry(keyTable[0]);
        super.onReset();
    }

    @Override
    public final void update() {
        // With no entry on a loaded map, it sets a cell, waits 2 s, looks the entry up again and
        // ends the tick either way. On an unloaded map it travels and carries on with the checks
        // below.
        if (currentTarget == null) {
            if (TileMap.isMapLoaded(TileMap.mapId)) {
                GameState.setCell(keyTable[2], keyTable[3], keyTable[4]);
                SessionManager.sleepAndLog(2000L);
                currentTarget = Unit.findEntry(keyTable[0]);
                if (currentTarget == null) {
                    return;
                }
                targetHp = currentTarget.width;
                targetMap = currentTarget.height;
                if (TileMap.mapId == currentTarget.height && TileMap.profileId % keyTable[1] == 0) {
                    targetZone = TileMap.profileId;
                    return;
                }
                return;
            } else {
                moveTo(keyTable[0], keyTable[5], keyTable[6], keyTable[6]);
            }
        }
        if (targetMap < 0) {
            GameLoop.popHead();
            return;
        }
        if (isDead(Unit.getInstance())) {
            if (Unit.flagCompact) {
                handleDeath(keyTable[0] != 0);
            }
            return;
        }
        if (TileMap.mapId != targetMap || TileMap.profileId != targetZone) {
            moveTo(targetMap, targetZone, targetX, targetY);
            return;
        }
        if (currentTarget != null && currentTarget.originX >= currentTarget.originY) {
            GameLoop.logMessage(idleMessage);
            GameLoop.popHead();
            return;
        }
        attack(targetHp, keyTable[7]);
        // Example: if keyTable[8] were 100, currY 500 and cellCount 30 give a threshold of 150.
        if (Unit.getInstance().cooldown2 < Unit.getInstance().currY * Unit.cellCount / keyTable[8]) {
            Unit.getInstance().hasBuff(keyTable[9]);
        }
        if (Unit.getInstance().currentHits < Unit.getInstance().currX * Unit.cellSize / keyTable[8]) {
            int nowSec = (int) (System.currentTimeMillis() / 1000L);
            for (int k = keyTable[4]; k < Unit.getInstance().enemyList.size(); k++) {
                Frame entry = (Frame) Unit.getInstance().enemyList.elementAt(k);
                // The remaining time is duration minus the seconds since the entry's index.
                // Example: a 30 s effect started 20 s ago has 10 s left. An effect with at least
                // keyTable[3] seconds left blocks the second buff.
                if (entry.part.low == keyTable[10] && entry.duration - (nowSec - entry.index) >= keyTable[3]) {
                    return;
                }
            }
            Unit.getInstance().hasBuff(keyTable[11]);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields empty text.
    private static String decryptString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] mask = {};
        for (int i = 0; i < length; ++i) {
            int value = data[i] & 0xFF;
            int step = (i * 13) & 0xFF;
            int subtrahend = mask[i & 0xF] & 0xFF;
            int xorByte = mask[(i * 7 + 3) & 0xF] & 0xFF;
            value ^= step ^ (xorByte & 0xFF);
            decoded[i] = (byte) ((value - subtrahend) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // The same 16-bit hash as the other tasks, compared with the last two bytes read
            // big-endian.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
