/*
 * Keeps the unit at a saved spot. It first navigates to the stored world and level, then pans to
 * the coordinates held in SettingsForm9.maxScore and bonusTime, and records the current position
 * when none is saved. saveHomePosition copies the world, level and coordinates from SettingsForm9
 * into the task's own fields.
 */
package game3;

public class ReturnToPositionTask extends Task2 {
    /**
     * Once checkUnit accepts the unit, finish is called and nothing else happens that call.
     */
    @Override
    protected void run() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        if (checkUnit(Unit.getInstance())) {
            finish(intTable[0] != 0);
        } else if (GameState.stateMode == worldId &&
                GameState.profileId == levelId) {
            // Already at the saved spot: only the periodic refresh runs.
            if (Unit.getInstance().posX == SettingsForm9.maxScore &&
                    Unit.getInstance().posY == SettingsForm9.bonusTime) {
                GameLoop.periodicRefresh();
            } else {
                // intTable[1] marks an unset coordinate. It pans only if both are set; if either
                // is unset, both are overwritten with the current position.
                if (SettingsForm9.maxScore != intTable[1] && SettingsForm9.bonusTime != intTable[1]) {
                    Unit.tryPanTo(SettingsForm9.maxScore, SettingsForm9.bonusTime);
                } else {
                    // No saved position yet: remember the current one
                    SettingsForm9.maxScore = Unit.getInstance().posX;
                    SettingsForm9.bonusTime = Unit.getInstance().posY;
                }

                // 500000000 / 1000000 is a 500 ms pause after moving or saving.
                AppMain.sleepQuietly(500000000L / 1000000L);
            }
        } else {
            // Navigates when either the mode or the profile differs from the stored world and
            // level.
            navigateTo(worldId, levelId, intTable[1], intTable[1]);
        }
    }

    /**
     * Resets first, then copies four SettingsForm9 fields. run itself reads the coordinates
     * straight from SettingsForm9, not from targetX and targetY.
     */
    public void saveHomePosition() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        super.reset();
        worldId = SettingsForm9.speedLimit;
        levelId = SettingsForm9.levelCount;
        targetX = SettingsForm9.maxScore;
        targetY = SettingsForm9.bonusTime;
    }

    private static int opaqueFlag;

    private static int[] intTable;

    private static String tableData;

    /**
     * Packs four characters per int, big-endian, and any trailing characters are ignored.
     */
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        String s = tableData;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static String label;

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        label = decodeString(new byte[]{});

        tableData = decodeString(new byte[]{});
    }

    static {
        // initStrings runs first because initIntTable reads tableData.
        initStrings();
        initIntTable();
    }

    /**
     * Transforms each byte and checks a 16-bit rolling hash against the trailing two bytes. It
     * returns an empty string on mismatch or a decoding exception.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        int len = encoded.length - 2;
        byte[] key = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            int k1 = keyBytes[i * 7 + 3 & 0xF] & 0xFF;
            int k2 = keyBytes[i & 0xF] & 0xFF;
            int xor = (i * 13) & 0xFF;
            int val = encoded[i] & 0xFF;
            key[i] = (byte) ((val ^ xor ^ k1) - k2 & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (key[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        if (hash != expected)
            return "";

        try {
            return new String(key, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        return label;
    }
}
