package game21;

public class RouteFollower extends BaseTask {
    private static int[] intTable;
    private static String label;
    private static String emptyValue;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();
    }

    @Override // game21.BaseTask
    protected void tick() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (isDead(Creature.getInstance())) {
            stop(intTable[0] != 0);
            return;
        }
        if (Config.currentMapId == this.mapId && Config.profileId == this.zoneId) {
            if (Creature.getInstance().posX == Waypoint.x && Creature.getInstance().posY == Waypoint.y) {
                BotController.refreshIfStale();
                return;
            }
            if (Waypoint.x != intTable[1] && Waypoint.y != intTable[1]) {
                Creature.moveTo(Waypoint.x, Waypoint.y);
            } else {
                Waypoint.x = Creature.getInstance().posX;
                Waypoint.y = Creature.getInstance().posY;
            }
            GameSessionManager.sleepMillis(500L);
            return;
        }
        travelTo(this.mapId, this.zoneId, intTable[1], intTable[1]);
    }

    public void captureState() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        super.reset();
        this.mapId = Waypoint.mapId;
        this.zoneId = Waypoint.zoneId;
        this.destX = Waypoint.x;
        this.destY = Waypoint.y;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        byte[] raw = bytes;
        byte[] value = new byte[raw.length - 2];
        byte[] key = {};
        for (int i2 = 0; i2 < value.length; i2++) {
            value[i2] = (byte) (((raw[i2] & 255) ^ ((i2 * 13) & 255) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < value.length; i3++) {
            hash = ((hash * 31) + (value[i3] & 255)) & 65535;
        }
        if (hash != (((raw[raw.length - 2] & 255) << 8) | (raw[(raw.length - 2) + 1] & 255))) {
            return "";
        }
        try {
            return new String(value, 0, value.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        label = decodeString(new byte[0]);
        emptyValue = decodeString(new byte[0]);
    }

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        String data = emptyValue;
        intTable = new int[data.length() / 4];
        for (int i2 = 0; i2 < intTable.length; i2++) {
            intTable[i2] = (data.charAt(i2 * 4) << 24) | (data.charAt((i2 * 4) + 1) << 16) | (data.charAt((i2 * 4) + 2) << 8) | data.charAt((i2 * 4) + 3);
        }
    }

    @Override // game21.BaseTask
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        return label;
    }
}
