package game14;

public final class PursueState extends BaseTask {
    private static int[] tuning;
    private static String packedTable;
    private static int guardValue;
    private FrameInfo target;

    private static String stateName;

    private static String idleMessage;

    private int targetIndex;

    static {
        initStrings();
        initTuning();
    }

    /** 状态名称 */
    @Override
    public final String toString() {
        if (guardValue != 0) {
        }
        return stateName;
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
        packedTable = decodeString(new byte[]{});
    }

    /**
     * 重置状态，并根据目标设置场景与阶段
     */
    public final void seekTarget() {
        if (guardValue != 0) {
        }
        super.clearState();
        target = Unit.findEntryById(tuning[0]);
        if (target != null) {
            targetIndex = target.count;
            targetScreen = target.height;

            if (GameState.screenId != target.height || GameState.profileId % tuning[1] != 0) {
                targetProfile = tuning[1];
                return;
            }

            targetProfile = GameState.profileId;
            return;
        }

        targetProfile = tuning[1];
    }

    /**
     * 重新获取目标并重置状态
     */
    @Override
    public void reset() {
        if (guardValue != 0) {
        }
        target = Unit.findEntryById(tuning[0]);
        super.reset();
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

    /**
     * 追击主循环：
     *   1. 若无目标，先生成目标或移动到指定场景
     *   2. 不在目标场景则移动
     *   3. 到达后接近目标，并在能量或血量偏低时执行对应操作
     */
    @Override
    public final void update() {
        if (guardValue != 0) {
        }
        
        if (target == null) {
            if(GameState.isReachable(GameState.screenId)) {
                World.spawnAt(tuning[2], tuning[3], tuning[4]);
                DebugLog.waitFor(2000L);

                // 生成后重新获取目标
                target = Unit.findEntryById(tuning[0]);
                if (target == null) {
                    return;
                }
                targetIndex = target.count;
                targetScreen = target.height;

                if (GameState.screenId != target.height || GameState.profileId % tuning[1] != 0) {
                    return;
                }
                targetProfile = GameState.profileId;
                return;
            } else {
                moveTo(tuning[0], tuning[5], tuning[6], tuning[6]);
            }
        }

        if (targetScreen >= 0) {
            if (isThreatened(Unit.getPlayer())) {
                if (Unit.retreatEnabled) {
                    retreat(tuning[0] != 0);
                    return;
                }
            } else {
                if (GameState.screenId == targetScreen && GameState.profileId == targetProfile) {
                    // 到达目标场景和阶段
                    if (target != null && target.offsetX >= target.offsetY) {
                        // 目标已完成，结束当前状态
                        GameLoop.log(idleMessage);
                        GameLoop.popFirstState();
                        return;
                    }

                    approach(targetIndex, tuning[7]);

                    if (Unit.getPlayer().energy < Unit.getPlayer().attackPower * Unit.energyLimit / tuning[8]) {
                        Unit.getPlayer().hasBuildingType(tuning[9]);
                    }

                    if (Unit.getPlayer().currentHp < Unit.getPlayer().curX * Unit.counter / tuning[8]) {
                        int nowSec = (int) (System.currentTimeMillis() / 1000L);

                        // 已有同类效果且剩余时间足够时不再执行
                        for (int i = tuning[4]; i < Unit.getPlayer().attackers.size(); i++) {
                            Tile tile;
                            if ((tile = (Tile) Unit.getPlayer().attackers.elementAt(i)).sprite.type == tuning[10]
                             && tile.row - (nowSec - tile.column) >= tuning[3]) {
                                return;
                            }
                        }
                        Unit.getPlayer().hasBuildingType(tuning[11]);
                        return;
                    }
                } else {
                    moveTo(targetScreen, targetProfile, targetX, targetY);
                }
            }
        } else {
            GameLoop.popFirstState();
        }
    }
}
