package game14;

public class DefenseScreen extends BaseTask {
    private static int[] tuning;
    private static String packedTable;
    private static String stateName;
    private static int guardValue;
    private static String idleMessage;

    private static long lastActionTime;

    public static BaseTask pendingTarget;

    private boolean retreating = (tuning[0] != 0);

    static {
        initStrings();
        initTuning();
        lastActionTime = 0L;
    }

    /**
     * 初始化配置表
     * 将紧凑字符串解包为整型数组，每4个字符编码一个int
     */
    private static void initTuning() {
        if (guardValue != 0) {

        }
        String s = packedTable;
        int count = s.length() / 4;
        tuning = new int[count];
        for (int i = 0; i < count; i++) {
            tuning[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                 | (s.charAt(i * 4 + 2) << 8)  | s.charAt(i * 4 + 3);
        }
    }

    /**
     * 解密字符串常量
     */
    private static void initStrings() {
        if (guardValue != 0) {
        }
        idleMessage = decodeString(new byte[]{});
        stateName = decodeString(new byte[]{});
        byte[] raw = new byte[38];
        raw[0] = -21; raw[1] = 120; raw[2] = -127; raw[3] = 106;
        raw[4] = 19; raw[5] = -81; raw[6] = 62; raw[7] = 85;
        raw[8] = 29; raw[9] = -22; raw[10] = -13; raw[11] = 82;
        raw[12] = -69; raw[13] = 72; raw[14] = -55; raw[15] = 24;
        raw[16] = 59; raw[17] = -88; raw[18] = 113; raw[19] = -68;
        raw[20] = 35; raw[21] = -1; raw[22] = 110; raw[23] = 35;
        raw[25] = -101; raw[26] = -28; raw[27] = 79;
        raw[28] = 116; raw[29] = -39; raw[30] = 58; raw[31] = -33;
        raw[32] = 75; raw[33] = -40; raw[34] = 33; raw[35] = -112;
        raw[36] = -24; raw[37] = -72;
        packedTable = decodeString(raw);
    }

    /**
     * 重置状态，并把目标设为配置中的场景与阶段
     */
    public void resetToTarget() {
        if (guardValue != 0) {
        }
        super.clearState();
        targetProfile = SettingsScreen.pageLimit;
        targetScreen  = SettingsScreen.timeoutSec;
    }

    // -------------------------------------------------------------------------
    // 字符串解密
    // -------------------------------------------------------------------------

    /**
     * XOR 解密：末两字节为校验和
     */
    private static String decodeString(byte[] data) {
        if (guardValue != 0) {
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};

        for (int i = 0; i < len; i++) {
            int maskA = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int maskB = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int maskC = key[i & 0x0F] & 0xFF;
            buf[i] = (byte) ((maskA ^ maskB) - maskC);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (guardValue != 0) {
        }
        return stateName;
    }

    /**
     * 根据计时比例与状态值前往对应场景并执行动作；
     * 条件不满足时结束当前状态，或切换到待处理的任务
     */
    @Override
    protected void update() {
        if (guardValue != 0) {
        }

        long nearDist = (Unit.getPlayer().primaryTimer > 0L)
                        ? Unit.getPlayer().primaryTimer
                        : Unit.getPlayer().secondaryTimer;
        long threatRatio = nearDist * 100L / World.stageTimes[Unit.getPlayer().stage];

        boolean emergency = (Unit.getPlayer().primaryTimer > 0 && Math.abs(threatRatio) <= 15)
                         || (Unit.getPlayer().primaryTimer <= 0 && Math.abs(threatRatio) >= 0);

        if (emergency) {
            if (Unit.getPlayer().mood <= tuning[2] && !retreating) {
                if (isThreatened(Unit.getPlayer())) { retreat(tuning[1] != 0); return; }

                if (GameState.screenId == SettingsScreen.timeoutSec
                 && GameState.profileId  == SettingsScreen.cacheSize) {
                    if (Unit.getPlayer().posX == SettingsScreen.retryCount
                     && Unit.getPlayer().screenY == SettingsScreen.maxEntries) {
                        long now = System.currentTimeMillis();
                        if (now - lastActionTime >= 300L) {
                            // 每 300ms 最多发送一次
                            SyncVector hostileList = new SyncVector();

                            for (int i = tuning[0]; i < World.units.size(); i++) {
                                Unit t;
                                if ((t = (Unit) World.units.elementAt(i)).currentHp > 0
                                 && Math.abs(Unit.getPlayer().posX - t.posX) <= tuning[3]
                                 && Math.abs(Unit.getPlayer().screenY - t.screenY) <= tuning[3]
                                 && hostileList.size() <= ConnectionManager.maxTargets) {
                                    hostileList.addElement(t);
                                    if (t.currentHp > 0
                                     && Math.abs(Unit.getPlayer().posX - t.posX) <= tuning[3]
                                     && Math.abs(Unit.getPlayer().screenY - t.screenY) <= tuning[3]) {
                                        ServerPacketSender.getInstance().sendTwoLists(new SyncVector(), hostileList, tuning[4]);
                                        lastActionTime = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                        DebugLog.sleepFor(100L);
                        return;
                    }
                    ServerPacketSender.getInstance().sendByteC(tuning[5]);
                    if (SettingsScreen.retryCount != tuning[6]
                     && SettingsScreen.maxEntries  != tuning[6]) {
                        Unit.tryScrollTo(SettingsScreen.retryCount, SettingsScreen.maxEntries);
                    } else {
                        SettingsScreen.retryCount = Unit.getPlayer().posX;
                        SettingsScreen.maxEntries = Unit.getPlayer().screenY;
                    }
                    DebugLog.sleepFor(500L);
                    return;
                }
                moveTo(SettingsScreen.timeoutSec, SettingsScreen.cacheSize,
                       tuning[6], tuning[6]);
                return;
            }

            retreating = (Unit.getPlayer().mood > tuning[7])
                         ? ((tuning[1] & 1) != 0)
                         : ((tuning[0] & 1) != 0);

            if (isThreatened(Unit.getPlayer())) { retreat(tuning[1] != 0); return; }

            if (GameState.screenId == SettingsScreen.timeoutSec
             && GameState.profileId  == SettingsScreen.pageLimit) {
                if (Unit.getPlayer().posX == SettingsScreen.retryCount
                 && Unit.getPlayer().screenY == SettingsScreen.maxEntries) {
                    GameLoop.refreshCache();
                    return;
                }
                ServerPacketSender.getInstance().sendByteC(tuning[5]);
                if (SettingsScreen.retryCount != tuning[6]
                 && SettingsScreen.maxEntries  != tuning[6]) {
                    Unit.tryScrollTo(SettingsScreen.retryCount, SettingsScreen.maxEntries);
                } else {
                    SettingsScreen.retryCount = Unit.getPlayer().posX;
                    SettingsScreen.maxEntries = Unit.getPlayer().screenY;
                }
                DebugLog.sleepFor(500L);
                return;
            }
            moveTo(SettingsScreen.timeoutSec, SettingsScreen.pageLimit,
                   tuning[6], tuning[6]);
            return;
        }

        ServerPacketSender.getInstance().sendByteC(tuning[0]);
        GameLoop.log(idleMessage);
        if (pendingTarget != null) {
            GameLoop.currentState = pendingTarget;
            GameLoop.stateSwitchCount += tuning[1];
            pendingTarget = null;
            return;
        }
        GameLoop.popFirstState();
    }
}
