package game3;

public class BattleState extends Task2 {

    private static String encodedTextA;
    private static String encodedTextB;
    private static String encodedTextC;
    private static String encodedTextD;
    // Only ever compared with itself, so the guarded blocks never run.
    private static int opaqueGuard;
    private static int[] configValues;

    static {
        initStrings();
        initConfigValues();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedTextB = decodeText(new byte[]{});
        encodedTextA = decodeText(new byte[]{});
        encodedTextD = decodeText(new byte[]{});
        encodedTextC = decodeText(new byte[]{});
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConfigValues() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String text = encodedTextC;
        int n = text.length() / 4;
        configValues = new int[n];
        for (int k = 0; k < n; k++) {
            configValues[k] = (text.charAt(k * 4) << 24) |
                    (text.charAt(k * 4 + 1) << 16) |
                    (text.charAt(k * 4 + 2) << 8) |
                    text.charAt(k * 4 + 3);
        }
    }

    @Override
    protected void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (isDead(Unit.getInstance())) {
            if (Unit.reviveEnabled) {
                handleDeath(configValues[0] != 0);
            }
            return;
        }
        if (SettingsForm5.timerEnabled && !(GameLoop.currentScreen instanceof SessionTask)) {
            if (ZoneChecker.getTimeField(configValues[1]) == SettingsForm5.cellWidth && ZoneChecker.getTimeField(configValues[2]) == SettingsForm5.cellHeight) {
                GameLoop.refresh(configValues[0] != 0);
                return;
            }
            if (!SettingsForm5.timerSkip &&
                    ZoneChecker.getTimeField(configValues[1]) == SettingsForm5.cellWidth + configValues[0] &&
                    ZoneChecker.getTimeField(configValues[2]) == SettingsForm5.cellHeight &&
                    ZoneChecker.getZoneId() == configValues[3]) {
                ZoneChecker.inZone = configValues[4] != 0;
                ZoneChecker.enabled = configValues[0] != 0;
                GameLoop.refresh(configValues[0] != 0);
                return;
            }
            if (SettingsForm5.itemTimerEnabled) {
                if (ZoneChecker.zoneActive) {
                    GameLoop.refresh(configValues[0] != 0);
                    return;
                }
                if (ZoneChecker.getTimeField(configValues[1]) == SettingsForm5.startLevel && ZoneChecker.getTimeField(configValues[2]) == SettingsForm5.maxLevel && GameLoop.hasUnitOfType(configValues[5]) && !ZoneChecker.zoneActive) {
                    PacketSender.getInstance().sendItemUse(GameLoop.findByKey(configValues[5]).itemId);
                    AppMain.sleepQuietly(200L);
                }
            }
        }
        if (!hasZoneLock() && this.targetMap == GameState.currentMap && targetZone == configValues[6]) {
            targetZone = GameState.currentZone;
        }
        SelectionState.refreshSelection();
        if (SelectionState.isBusy()) {
            return;
        }
        if (getTargetMap() == GameState.currentMap && getTargetZone() == GameState.currentZone) {
            if (Unit.debugMode3 && !GameLoop.autoEnabled && GameLoop.hasHighValueSlot() && GameLoop.countFreeSlots() <= configValues[7] && !GameState.isMapExcluded(GameState.currentMap)) {
                Task2.returnHome();
                return;
            }
            if (GameLoop.achievementsOn && findPriorityTarget() != null) {
                Unit.getInstance().target = findPriorityTarget();
                engage(configValues[8]);
                return;
            }
            Sprite2 sprite;
            if ((sprite = findSprite()) != null && SettingsForm6.isBelowThreshold(sprite)) {
                sprite = null;
            }
            long startTime = System.currentTimeMillis();
            if (!Logger2.isPaused()) {
                attack(unitIndex, attackMode(Unit.debugMode2, Unit.modeFlag, Unit.extraModeFlag), sprite);
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (GameState.currentMap == configValues[9]) {
                AppMain.noopLong(elapsed);
            }
            AppMain.noopLongB(elapsed);
            if (!checkTask(this)) {
                delay(configValues[8]);
            }
        } else {
            moveTo(getTargetMap(), getTargetZone(), getTargetX(), getTargetY());
        }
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
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String suffix = GameLoop.autoAttack ? encodedTextB : "";
        if (unitIndex > 0 && unitIndex < Sprite2.spriteTypes.length) {
            return new StringBuilder(encodedTextA).append(Sprite2.spriteTypes[unitIndex].name).append(suffix).toString();
        }
        return encodedTextD.concat(String.valueOf(suffix));
    }

    public int unitIndex;

    public void setTarget(int unitIndex, int mapId, int zoneId) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.initTask();
        this.targetMap = mapId;
        this.targetZone = zoneId;
        this.unitIndex = unitIndex;
        mapType = GameState.lookupMapType(mapId);
    }
}
