package unnamed;

public class MoveToTargetTask extends BaseTask {
    private static int[] intConstants;
    private static String label;
    private static String emptyValue;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntConstants();
    }

    @Override
    protected void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (isReady(Creature.getInstance())) {
            complete(intConstants[0] != 0);
            return;
        }
        if (Config2.currentMapId == mapId && Config2.currentZoneId == zoneId) {
            if (Creature.getInstance().posX == SettingsForm7.maxRetries
                    && Creature.getInstance().posY == SettingsForm7.delayMs) {
                CommandProcessor.scheduleRefresh();
                return;
            } else if (SettingsForm7.maxRetries != intConstants[1] && SettingsForm7.delayMs != intConstants[1]) {
                Creature.trySetLocation(SettingsForm7.maxRetries, SettingsForm7.delayMs);
            } else {
                SettingsForm7.maxRetries = Creature.getInstance().posX;
                SettingsForm7.delayMs = Creature.getInstance().posY;
            }
            AppCore.sleepSafe(500L);
        } else {
            travelTo(mapId, zoneId, intConstants[1], intConstants[1]);
        }
    }

    public void applySettings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.reset();
        this.mapId = SettingsForm7.stepSize;
        this.zoneId = SettingsForm7.lowBound;
        this.destX = SettingsForm7.maxRetries;
        this.destY = SettingsForm7.delayMs;
    }

    // Unmasks the bytes and checks them against the trailing 16-bit checksum.
    private static String decodeString(final byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final int n = encoded.length - 2;
        final byte[] buf = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            int t = encoded[i] & 0xFF;
            t ^= (i * 13) & 0xFF;
            t ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            t -= key[i & 0xF] & 0xFF;
            buf[i] = (byte)(t & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        final int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        label = decodeString(new byte[]{});
        emptyValue = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final String s = emptyValue;
        final int count = s.length() / 4;
        intConstants = new int[count];
        for (int k = 0; k < count; k++) {
            intConstants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return label;
    }
}
