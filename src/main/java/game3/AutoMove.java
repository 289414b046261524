package game3;

public class AutoMove extends Task2 {

    private static String encodedTextA;
    private static String encodedTextB;
    private static String encodedTextC;
    private static int[] configValues;

    private boolean flag = configValues[0] != 0;
    // Only ever compared with itself, so the guarded blocks never run.
    private static int opaqueGuard;

    static {
        initStrings();
        initConfigValues();
        lastMoveTime = 0L;
    }

    public static Task2 pendingTarget = null;
    private static long lastMoveTime;

    public void updateTiles() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.initTask();
        targetZone = SettingsForm9.startDelay;
        targetMap = SettingsForm9.speedLimit;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedTextB = decodeText(new byte[]{});
        encodedTextC = decodeText(new byte[]{});
        byte[] data = new byte[38];
        data[0] = (byte) 0xEB;
        data[1] = 0x78;
        data[2] = (byte) 0x81;
        data[3] = 0x6A;
        data[4] = 0x13;
        data[5] = (byte) 0xAF;
        data[6] = 0x3E;
        data[7] = 0x55;
        data[8] = 0x1D;
        data[9] = (byte) 0xEA;
        data[10] = (byte) 0xF3;
        data[11] = 0x52;
        data[12] = (byte) 0xBB;
        data[13] = 0x48;
        data[14] = (byte) 0xC9;
        data[15] = 0x18;
        data[16] = 0x3B;
        data[17] = (byte) 0xA8;
        data[18] = 0x71;
        data[19] = (byte) 0xBC;
        data[20] = 0x23;
        data[21] = (byte) 0xFF;
        data[22] = 0x6E;
        data[23] = 0x23;
        data[25] = (byte) 0x9B;
        data[26] = (byte) 0xE4;
        data[27] = 0x4F;
        data[28] = 0x74;
        data[29] = (byte) 0xD9;
        data[30] = 0x3A;
        data[31] = (byte) 0xDF;
        data[32] = 0x4B;
        data[33] = (byte) 0xD8;
        data[34] = 0x21;
        data[35] = (byte) 0x90;
        data[36] = (byte) 0xE8;
        data[37] = (byte) 0xB8;
        encodedTextA = decodeText(data);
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
        return encodedTextC;
    }

    @Override
    protected void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Percentage of the stage value for the unit's current stage.
        long amount = Unit.getInstance().pendingAmount > 0L ? Unit.getInstance().pendingAmount : Unit.getInstance().modifiers;
        long percent = 100L * amount / World.stageTimes[Unit.getInstance().stageIndex];
        if (Unit.getInstance().pendingAmount > 0L && Math.abs(percent) <= 15L ||
                Unit.getInstance().pendingAmount <= 0L && Math.abs(percent) >= 0L) {
            if (Unit.getInstance().phase <= configValues[2] && !flag) {
                if (isDead(Unit.getInstance())) {
                    handleDeath(configValues[1] != 0);
                    return;
                }
                if (GameState.currentMap == SettingsForm9.speedLimit && GameState.currentZone == SettingsForm9.levelCount) {
                    if (Unit.getInstance().posX == SettingsForm9.maxScore && Unit.getInstance().posY == SettingsForm9.bonusTime) {
                        if (System.currentTimeMillis() - lastMoveTime >= 300L) {
                            SyncVector mons = new SyncVector();
                            for (int i = configValues[0]; i < World.monsters.size(); i++) {
                                Unit monster;
                                if ((monster = (Unit) World.monsters.elementAt(i)).hp > 0 &&
                                        Math.abs(Unit.getInstance().posX - monster.posX) <= configValues[3] &&
                                        Math.abs(Unit.getInstance().posY - monster.posY) <= configValues[3] &&
                                        mons.size() <= Bootstrap.maxTargets) {
                                    mons.addElement(monster);
                                    if (monster.hp > 0 &&
                                            Math.abs(Unit.getInstance().posX - monster.posX) <= configValues[3] &&
                                            Math.abs(Unit.getInstance().posY - monster.posY) <= configValues[3]) {
                                        PacketSender.getInstance().sendSelection(new SyncVector(), mons, configValues[4]);
                                        lastMoveTime = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                        AppMain.sleepQuietly(100L);
                        return;
                    }
                    PacketSender.getInstance().sendByteC(configValues[5]);
                    if (SettingsForm9.maxScore == configValues[6] || SettingsForm9.bonusTime == configValues[6]) {
                        SettingsForm9.maxScore = Unit.getInstance().posX;
                        SettingsForm9.bonusTime = Unit.getInstance().posY;
                    } else {
                        Unit.tryPanTo(SettingsForm9.maxScore, SettingsForm9.bonusTime);
                    }
                    AppMain.sleepQuietly(500L);
                    return;
                }
                moveTo(SettingsForm9.speedLimit, SettingsForm9.levelCount, configValues[6], configValues[6]);
            } else {
                flag = Unit.getInstance().phase > configValues[7] ? (configValues[1] & 0x01) != 0 : (configValues[0] & 0x01) != 0;
                if (isDead(Unit.getInstance())) {
                    handleDeath(configValues[1] != 0);
                    return;
                }
                if (GameState.currentMap == SettingsForm9.speedLimit && GameState.currentZone == SettingsForm9.startDelay) {
                    if (Unit.getInstance().posX == SettingsForm9.maxScore && Unit.getInstance().posY == SettingsForm9.bonusTime) {
                        GameLoop.periodicRefresh();
                        return;
                    }
                    PacketSender.getInstance().sendByteC(configValues[5]);
                    if (SettingsForm9.maxScore == configValues[6] || SettingsForm9.bonusTime == configValues[6]) {
                        SettingsForm9.maxScore = Unit.getInstance().posX;
                        SettingsForm9.bonusTime = Unit.getInstance().posY;
                    } else {
                        Unit.tryPanTo(SettingsForm9.maxScore, SettingsForm9.bonusTime);
                    }
                    AppMain.sleepQuietly(500L);
                    return;
                }
                moveTo(SettingsForm9.speedLimit, SettingsForm9.startDelay, configValues[6], configValues[6]);
            }
        } else {
            PacketSender.getInstance().sendByteC(configValues[0]);
            GameLoop.logMessage(encodedTextB);
            if (pendingTarget != null) {
                GameLoop.currentScreen = pendingTarget;
                GameLoop.count += configValues[1];
                pendingTarget = null;
            } else {
                GameLoop.popHead();
            }
        }
    }
}
