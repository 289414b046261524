package game3;

public final class MapPlayer extends Task2 {

    private Blueprint mapInfo;

    private int level;

    private static String encodedTextA;
    private static String encodedTextB;
    private static String encodedTextC;
    private static int[] configValues;
    // Only ever compared with itself, so the guarded blocks never run.
    private static int opaqueGuard;

    static {
        initStrings();
        initConfigValues();
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return encodedTextB;
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConfigValues() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = encodedTextA;
        int n = text.length() / 4;
        configValues = new int[n];
        for (int k = 0; k < n; k++) {
            configValues[k] = (text.charAt(k * 4) << 24) |
                    (text.charAt(k * 4 + 1) << 16) |
                    (text.charAt(k * 4 + 2) << 8) |
                    text.charAt(k * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedTextC = decodeText(new byte[]{});
        encodedTextB = decodeText(new byte[]{});
        encodedTextA = decodeText(new byte[]{});
    }

    public final void loadMap() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.initTask();
        mapInfo = Unit.findEntry(configValues[0]);
        if (mapInfo != null) {
            level = mapInfo.level;
            targetMap = mapInfo.mapId;
            if (GameState.currentMap == mapInfo.mapId && GameState.currentZone % configValues[1] == 0) {
                targetZone = GameState.currentZone;
                return;
            }
        }
        targetZone = configValues[1];
    }

    @Override
    public void reset() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        mapInfo = Unit.findEntry(configValues[0]);
        super.reset();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = encoded.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            byte v = (byte) (encoded[i] & 0xff);
            v = (byte) ((v ^ (13 * i)) & 0xff);
            v = (byte) ((v ^ key[(i * 7 + 3) & 0x0F]) & 0xff);
            v = (byte) ((v - key[i & 0x0F]) & 0xff);
            dec[i] = v;
        }
        int chk = 0;
        for (int j = 0; j < len; j++) {
            chk = (chk * 31 + (dec[j] & 0xff)) & 0xffff;
        }
        int cExp = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (chk != cExp) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (mapInfo == null) {
            if (GameState.isMapAvailable(GameState.currentMap)) {
                World.request(configValues[2], configValues[3], configValues[4]);
                AppMain.waitMonitor(2000L);
                mapInfo = Unit.findEntry(configValues[0]);
                if (mapInfo == null) {
                    return;
                }
                level = mapInfo.level;
                targetMap = mapInfo.mapId;
                if (GameState.currentMap == mapInfo.mapId && GameState.currentZone % configValues[1] == 0) {
                    targetZone = GameState.currentZone;
                }
                return;
            }
            moveTo(configValues[0], configValues[5], configValues[6], configValues[6]);
        }
        if (targetMap >= 0) {
            if (Task2.isDead(Unit.getInstance())) {
                if (Unit.reviveEnabled) {
                    Task2.handleDeath(configValues[0] != 0);
                }
                return;
            }
            if (GameState.currentMap != targetMap || GameState.currentZone != targetZone) {
                moveTo(targetMap, targetZone, targetX, targetY);
            } else if (mapInfo == null || mapInfo.progress < mapInfo.goal) {
                performAction(level, configValues[7]);
                if (Unit.getInstance().cooldown2 < Unit.getInstance().cooldownLimit * Unit.globalCounter / configValues[8]) {
                    Unit.getInstance().claimType(configValues[9]);
                }
                if (Unit.getInstance().hp < Unit.getInstance().maxHp * Unit.frameCounter / configValues[8]) {
                    int now = (int) (System.currentTimeMillis() / 1000L);
                    for (int idx = configValues[4]; idx < Unit.getInstance().activeEffects.size(); idx++) {
                        Particle particle;
                        if ((particle = (Particle) Unit.getInstance().activeEffects.elementAt(idx)).template.typeId == configValues[10]) {
                            if (particle.step - (now - particle.life) >= configValues[3]) {
                                return;
                            }
                        }
                    }
                    Unit.getInstance().claimType(configValues[11]);
                }
            } else {
                GameLoop.logMessage(encodedTextC);
                GameLoop.popHead();
            }
        } else {
            GameLoop.popHead();
        }
    }
}
