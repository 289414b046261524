package game5;

public class ResetPositionTask extends BaseTask {
    // decoded in the static initializer
    private static String text;
    private static String encodedNumbers;
    private static int[] intTable;
    private static int opaqueFlag;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    protected void update() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (isDead(Unit.getInstance())) {
            handleDeath(intTable[0] != 0);
            return;
        }

        if (TileMap.mapId != this.targetMap) {
            moveTo(targetMap, targetZone, intTable[1], intTable[1]);
            return;
        }
        if (TileMap.profileId != this.targetZone) {
            moveTo(targetMap, targetZone, intTable[1], intTable[1]);
            return;
        }


        if (Unit.getInstance().posX == SettingsForm8.speed && Unit.getInstance().posY == SettingsForm8.frameCount) {
            GameLoop.sendPeriodicUpdate();
            return;
        }
        if (SettingsForm8.speed != intTable[1] && SettingsForm8.frameCount != intTable[1]) {
            Unit.scrollTo(SettingsForm8.speed, SettingsForm8.frameCount);
        } else {
            SettingsForm8.speed = Unit.getInstance().posX;
            SettingsForm8.frameCount = Unit.getInstance().posY;
        }
        SessionManager.sleepMillis(500);
    }

    public void saveState() {
        if (opaqueFlag != opaqueFlag) {
        }
        super.reset();
        this.targetMap = SettingsForm8.maxPlayers;
        this.targetZone = SettingsForm8.gridWidth;
        this.targetX = SettingsForm8.speed;
        this.targetY = SettingsForm8.frameCount;
    }

    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        final byte[] KEY = new byte[0];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((data[i] & 0xFF
                                ^ i * 13 & 0xFF
                                ^ KEY[(i * 7 + 3) & 0xF] & 0xFF)
                                - (KEY[i & 0xF] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        byte[] buf;
        buf = new byte[0];
        text = decodeString(buf);
        buf = new byte[0];
        encodedNumbers = decodeString(buf);
    }

    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
        }
        String s = encodedNumbers;
        // every four chars form one big-endian int
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; ++i) {
            intTable[i] = ((s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3));
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
        }
        return text;
    }

}
