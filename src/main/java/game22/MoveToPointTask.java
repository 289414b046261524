package game22;

public class MoveToPointTask extends Task {

    private static String label;
    private static int[] intTable;

    private static String intTableSource;

    private static int guard;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    protected void onTick() {
        if (guard != guard) {
            int snapshot = guard;
        }
        if (Task.isDead(Unit.getInstance())) {
            Task.handleDeath(intTable[0] != 0);
            return;
        }
        if (World.currentMapId == targetMapId && World.currentZoneId == targetZoneId) {
            if (Unit.getInstance().posX == SettingsForm10.count && Unit.getInstance().posY == SettingsForm10.level) {
                GameController.tickRefresh();
            } else {
                if (SettingsForm10.count != intTable[1] && SettingsForm10.level != intTable[1]) {
                    Unit.moveTo(SettingsForm10.count, SettingsForm10.level);
                } else {
                    SettingsForm10.count = Unit.getInstance().posX;
                    SettingsForm10.level = Unit.getInstance().posY;
                }
                GameCore.sleepMillis(500L);
            }
            return;
        }
        travelTo(targetMapId, targetZoneId, intTable[1], intTable[1]);
    }

    public void saveOrigin() {
        if (guard != guard) {
            int snapshot = guard;
        }
        super.reset();
        this.targetMapId = SettingsForm10.speed;
        this.targetZoneId = SettingsForm10.sizeW;
        this.targetX = SettingsForm10.count;
        this.targetY = SettingsForm10.level;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (guard != guard) {
            int snapshot = guard;
        }
        int n = bs.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int k = 0; k < n; k++) {
            out[k] = (byte) ((bs[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int m = 0; m < n; m++) {
            sum = sum * 31 + (out[m] & 0xFF) & 0xFFFF;
        }
        if (sum != ((bs[n] & 0xFF) << 8 | bs[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int snapshot = guard;
        }

        label = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int snapshot = guard;
        }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        int idx = 0;
        while (idx < count) {
            int i0 = idx * 4;
            intTable[idx] = s.charAt(i0) << 24 | s.charAt(i0 + 1) << 16 | s.charAt(i0 + 2) << 8 | s.charAt(i0 + 3);
            idx++;
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int snapshot = guard;
        }
        return label;
    }
}
