/*
 * On each run, ends the task if the player is dead. Otherwise, when both the map and the zone
 * match, it keeps the player at the position stored in SettingsForm10. A position still at table
 * entry 1 is replaced by the current location. Off target it calls travelTo with entry 1 for both
 * coordinates. The static block decodes the strings before it builds intConstants from emptyLabel.
 */
package game9;

/**
 * 坐标固定任务。
 *
 * <p>在目标地图内持续把自己拉回 SettingsForm10 中保存的坐标；坐标未设置时记录当前位置。
 * 坐标每次运行时重新读取，因此界面中改写后会立即生效。不在目标地图时先前往目标地图。</p>
 */
public class CoordinateTask
extends Task2 {
    private static String label;
    private static int[] intConstants;
    private static String emptyLabel;
    private static int opaqueFlag;

    static {
        initStrings();
        initIntConstants();
    }

    @Override
    protected void run() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (Task2.isDead(Creature.getInstance())) {
            setDone(intConstants[0] != 0);
            return;
        }
        if (MapInfo.currentMap == mapId && MapInfo.profileId == zoneId) {
            // Already at the stored point: a periodic refresh, and a return without the 500 ms
            // wait.
            if (Creature.getInstance().posX == SettingsForm10.coinLimit && Creature.getInstance().posY == SettingsForm10.ammoLimit) {
                GameController.refreshPeriodically();
                return;
            }
            // The move happens only when both coordinates differ from table entry 1. If either one
            // equals it, the current position is written back into SettingsForm10 instead.
            if (SettingsForm10.coinLimit != intConstants[1] && SettingsForm10.ammoLimit != intConstants[1]) {
                Creature.tryMoveTo(SettingsForm10.coinLimit, SettingsForm10.ammoLimit);
            } else {
                SettingsForm10.coinLimit = Creature.getInstance().posX;
                SettingsForm10.ammoLimit = Creature.getInstance().posY;
            }
            SessionManager.sleepQuietly(500L);
            return;
        }
        travelTo(mapId, zoneId, intConstants[1], intConstants[1]);
    }

    /**
     * Copies map, zone and destination from SettingsForm10 into the task after a reset. run()
     * itself reads coinLimit and ammoLimit directly rather than destX and destY.
     */
    public void saveStartPosition() {
        if (opaqueFlag != opaqueFlag) {
        }
        super.reset();
        mapId = SettingsForm10.scoreLimit;
        zoneId = SettingsForm10.hpLimit;
        destX = SettingsForm10.coinLimit;
        destY = SettingsForm10.ammoLimit;
    }

    private static String decodeString(byte[] blob) {
        if (opaqueFlag != opaqueFlag) {
        }
        int length = blob.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((blob[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = hash * 31 + (result[i] & 255) & 65535;
        }
        // Big-endian checksum from the last two blob bytes. It is compared with the 16-bit hash of
        // the decoded body.
        int expected = (blob[length] & 255) << 8 | blob[length + 1] & 255;
        if (hash != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        label = decodeString(new byte[]{  });
        emptyLabel = decodeString(new byte[]{  });
    }

    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
        }
        // The table is read from the string stored in emptyLabel, four chars per int, high byte
        // first.
        String src = emptyLabel;
        int count = src.length() / 4;
        intConstants = new int[count];
        int i = 0;
        while (i < count) {
            intConstants[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
            ++i;
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
        }
        return label;
    }
}
