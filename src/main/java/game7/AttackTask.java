/*
 * Runs as a repeating task that, on each perform call, first tries to use one skill of a set
 * category on a dead party member and otherwise casts at most one ready skill at a target chosen
 * by findTarget. configure must be called first to set the level, profile, the two flags and the
 * targeting mode. While the current level or profile differs from the session's, perform only
 * navigates. Numeric parameters come from an int table unpacked at class load from a checksummed
 * string, which is why initStrings runs before decodeConstants.
 */
package game7;

/**
 * 自动施放技能任务：对死亡队友或选定目标施放就绪技能。
 */
public final class AttackTask extends BaseTask {

    /**
     * active gates the ready-skill branch of perform; aggressive gates the dead-teammate branch,
     * and toString reads both.
     */
    private boolean active;
    private boolean aggressive;
    private String targetKey = null;  // 非null = 按名字锁定的目标
    private int mode = constants[0];  // 目标选择模式

    // region 构造 System

    public AttackTask() {
        // Zero timestamps let the first dead-teammate cast pass the 3-second check at once, since
        // now minus zero exceeds 3000.
        lastActionTime = 0;
        savedTime = 0;
    }

    // endregion 构造 System

    // region 设置 System

    public final void configure(int levelId, int profileId, boolean active, boolean aggressive, int mode, String target) {
        // Base state is cleared before the new values are stored, so nothing from an earlier
        // configuration survives.
        super.reset();
        this.levelId = levelId;
        this.profileId = profileId;
        // The entry is looked up only after levelId has been assigned, so it matches the new
        // level.
        this.entry = Session.lookupEntry(this.levelId);
        this.active = active;
        this.aggressive = aggressive;
        // Any mode other than constants[1] collapses to constants[0], so only two modes reach
        // findTarget.
        this.mode = mode == constants[1] ? constants[1] : constants[0];
        // The name is kept only in name-lock mode; in the other mode targetKey is forced to null.
        this.targetKey = this.mode == constants[1] ? (target != null ? target : null) : null;
        this.ready = constants[1] != 0;
    }

    /**
     * Uses the default mode with no name, so findTarget falls back to the first unit in the list.
     */
    public final void configure(int levelId, int profileId, boolean active, boolean aggressive) {
        configure(levelId, profileId, active, aggressive, constants[0], null);
    }

    // endregion 设置 System

    // region 常量 System

    private static int[] constants;

    /**
     * Packs each group of four characters into one int, first character highest; characters
     * 0,0,1,2 give (1<<8)|2 = 258. Any trailing characters beyond a multiple of four are dropped.
     */
    private static void decodeConstants() {
        String src = constantsText;
        int len = src.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }

    // endregion 常量 System

    // region 主要 执行 System

    // 上次对死亡队友施放技能的时间
    private long lastActionTime = 0;
    private long savedTime = 0;

    @Override
    public final void perform() {
        // ========== 初始化 ==========
        SessionManager.sendSelfCancel();
        SessionManager.send4101(Unit.getInstance());
        Unit self = Unit.getInstance();
        // 玩家为空时跳过
        if (self == null || self.owner == null) {
            return;
        }
        boolean superMode = SessionManager.pendingFlag;
        // ========== 状态检测 ==========
        // 任务完成检测
        if (isDone(self)) {
            // The flag passed to finish comes from comparing a table entry with zero.
            BaseTask.finish(constants[1] != 0);
            return;
        }
        // 不在目标地图 → 先导航到目标地图和坐标
        if (currentLevel() != Session.levelId
                || (!isWaiting() && currentProfile() != Session.profileId)) {
            // Returning here keeps any casting from running on a tick spent travelling.
            navigate(currentLevel(), currentProfile(), constants[2], constants[2]);
            return;
        }
        // ========== 刷新目标信息 ==========
        GameLoop2.refreshIfDue();
        Unit selfRef = self;
        // 组队时对死亡队友施放技能，3 秒内最多一次
        if (aggressive && World.units.size() > constants[1] && selfRef.owner.id == constants[3]) {
            for (int i = constants[0]; i < selfRef.effects.size(); i++) {
                Cooldown cooldown = (Cooldown) selfRef.effects.elementAt(i);
                if (cooldown != null && cooldown.info != null && cooldown.info.category == constants[4]) {
                    if (System.currentTimeMillis() - lastActionTime > 3000L) {
                        for (int j = constants[0]; j < World.units.size(); j++) {
                            Unit2 teammate = (Unit2) World.units.elementAt(j);
                            // Skips the entry whose id equals the player's ammo field and takes
                            // the first one whose owner has zero or negative health.
                            if (teammate != null && teammate.id != selfRef.ammo && teammate.owner != null
                                    && teammate.owner.health <= 0) {
                                // The screen position is saved so it can be restored after
                                // scrolling to the dead unit.
                                int cx = selfRef.posX;
                                int cy = selfRef.posY;
                                Unit deadUnit = teammate.owner;
                                Unit.scrollTo(deadUnit.posX, deadUnit.posY);
                                // Waits half a second after scrolling before isDone is checked on
                                // the dead unit.
                                SessionManager.sleepMillis(500L);
                                if (isDone(deadUnit)) {
                                    // The timestamp is set only when the cast goes ahead, so a
                                    // failed isDone check lets the next call try again without
                                    // waiting 3 seconds.
                                    lastActionTime = System.currentTimeMillis();
                                    MessageSender.getInstance().sendHarvestD6(teammate.id);
                                    // The cooldown is marked as started locally and the action for
                                    // the template at the skill's slot is played.
                                    cooldown.startTime = System.currentTimeMillis();
                                    cooldown.flashing = constants[1] != 0;
                                    selfRef.performAction(World.templates[cooldown.info.slot], constants[0]);
                                    SessionManager.sleepMillis(1000L);
                                }
                                // 恢复屏幕位置
                                Unit.scrollTo(cx, cy);
                                // Returns after the first dead teammate whether or not the cast
                                // happened, so this branch handles one teammate per call and skips
                                // ready-skill casting.
                                return;
                            }
                        }
                    }
                    // Stops after the first cooldown of that category even if the 3-second window
                    // has not passed.
                    break;
                }
            }
        }
        // 目标单位（列表首个单位或按名字锁定的目标）
        Unit target = findTarget();
        // Holds a nonzero value when a target should be attacked this call.
        int targetChanged;
        if (mode == constants[1]) {
            targetChanged = target != null ? constants[1] : constants[0];
        } else {
            // Outside name-lock mode, hasPriorityTarget must also hold.
            targetChanged = hasPriorityTarget() && target != null ? constants[1] : constants[0];
        }
        // 存在目标 → 施放技能
        if (active && targetChanged != 0 && selfRef.owner.id == constants[3]) {
            // ========== 释放就绪技能 ==========
            for (int i = constants[0]; i < selfRef.effects.size(); i++) {
                // Walks the player's effects and casts only the first one that is not cooling
                // down, has category constants[5] and whose slot lies outside the range
                // constants[6] to constants[7].
                Cooldown cooldown = (Cooldown) selfRef.effects.elementAt(i);
                // 跳过冷却中的技能和指定槽位范围内的技能
                if (cooldown != null && cooldown.info != null && !cooldown.isCoolingDown()
                        && cooldown.info.category == constants[5]
                        && (cooldown.info.slot < constants[6] || cooldown.info.slot > constants[7])) {
                    byte slot = cooldown.info.slot;
                    int cx = selfRef.posX;
                    int cy = selfRef.posY;
                    // moveCount and homeY are read as the target point; when both are zero the
                    // target's current posX and posY are used instead.
                    int tx = target.moveCount;
                    int ty = target.homeY;
                    if (tx == 0 && ty == 0) {
                        tx = target.posX;
                        ty = target.posY;
                    }
                    // The scroll result and positions give the first label; after a 200 ms pause
                    // the position is read again so the aim and cast use where the target is now,
                    // with both labels sent.
                    String firstLabel = describeTarget(Unit.scrollTo(tx, ty), selfRef, tx, ty);
                    SessionManager.sleepMillis(200L);
                    // 再次读取目标位置
                    int tx2 = target.moveCount;
                    int ty2 = target.homeY;
                    if (tx2 == 0 && ty2 == 0) {
                        tx2 = target.posX;
                        ty2 = target.posY;
                    }
                    String secondLabel = describeTarget(Unit.scrollTo(tx2, ty2), selfRef, tx2, ty2);
                    SessionManager.sendSkillAim(slot, selfRef, target, tx2, ty2);
                    SessionManager.sendSkillCast(cooldown, selfRef, target, tx2, ty2, firstLabel, secondLabel);
                    MessageSender.getInstance().useSkill(slot);
                    MessageSender.getInstance().sendMyState();
                    // Same local cooldown bookkeeping as the teammate branch, then the screen is
                    // scrolled back to the saved position.
                    cooldown.startTime = System.currentTimeMillis();
                    cooldown.flashing = constants[1] != 0;
                    selfRef.performAction(World.templates[slot], constants[0]);
                    SessionManager.sleepMillis(1000L);
                    Unit.scrollTo(cx, cy);
                    return;  // 每次最多释放 1 个技能
                }
            }
        }
    }

    // endregion 主要 执行 System

    private static String describeTarget(boolean flag, Unit self, int tlx, int tly) {
        // A true scroll result gives an empty label; otherwise targetText when the player already
        // stands on those coordinates, else noTargetText.
        if (flag) {
            return "";
        }
        if (self.posX == tlx && self.posY == tly) {
            return targetText;
        }
        return noTargetText;
    }

    /**
     * Reverses a per-byte transform (xor with (i*13)&0xFF and one key byte, then subtract another
     * key byte modulo 256) and checks the result against a 16-bit checksum stored big-endian in
     * the last two bytes.
     */
    private static String getString(byte[] obfuscated) {
        int dataLen = obfuscated.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            int k = obfuscated[i] & 0xFF;
            int m = (i * 13) & 0xFF;
            int s = key[(i * 7 + 3) & 15] & 0xFF;
            decoded[i] = (byte)(((k ^ m ^ s) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        // Rolling hash h = h*31 + byte modulo 65536; decoded bytes 1 then 2 give 1*31+2 = 33, so
        // the last two bytes must be 0x00 and 0x21.
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((obfuscated[dataLen] & 0xFF) << 8) | (obfuscated[dataLen + 1] & 0xFF);
        // A checksum mismatch or a UTF-8 decoding failure both yield an empty string rather than
        // an exception.
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 查找目标
     * mode=0 → 返回 World.units 的首个单位
     * 其他 → 按 targetKey 精准查找
     */
    private Unit findTarget() {
        // Mode 0 takes the owner of the first list entry; an empty list or a null entry gives no
        // target.
        if (mode == 0) {
            if (World.units.size() == 0) {
                return null;
            }
            Unit2 nearest = (Unit2) World.units.firstElement();
            return nearest != null ? nearest.owner : null;
        }
        // 精准锁定指定目标
        if (targetKey == null || targetKey.length() == 0) {
            return null;
        }
        // 优先尝试从 SessionManager 查找
        Unit result = SessionManager.findByName(targetKey);
        if (result != null) {
            return result;
        }
        // 回退：从单位列表逐个匹配名字
        for (int i = 0; i < World.units.size(); i++) {
            Unit2 u2 = (Unit2) World.units.elementAt(i);
            if (u2 != null && u2.owner != null && u2.owner.label != null) {
                // Names must match exactly, including case; the first matching unit in list order
                // wins.
                if (u2.owner.label.equals(targetKey)) {
                    return u2.owner;
                }
            }
        }
        return null;
    }

    /**
     * 检查是否有优先攻击目标
     *
     * ready 且单位列表非空，且首个单位 id 不等于自身 ammo 时返回 true，否则返回 false
     */
    public boolean hasPriorityTarget() {
        // ready is set in configure; an empty unit list short-circuits before firstElement could
        // throw.
        if (!this.ready || World.units.size() == 0) {
            return constants[0] != 0;
        }

        Unit2 nearest = (Unit2) World.units.firstElement();
        return (nearest != null && nearest.id != Unit.getInstance().ammo)
                ? constants[1] != 0
                : constants[0] != 0;
    }

    // region 显示 System

    @Override
    public final String toString() {
        // Both flags give activeLabel, aggressive alone gives idleLabel, and anything else gives
        // stoppedLabel.
        if (active && aggressive) {
            return activeLabel;
        }
        return aggressive ? idleLabel : stoppedLabel;
    }

    // endregion 显示 System

    // region 构造 System

    private static String activeLabel;
    private static String idleLabel;
    private static String stoppedLabel;
    private static String targetText;
    private static String noTargetText;
    private static String constantsText;


    /**
     * constantsText is filled here and read by decodeConstants, so this must run first.
     */
    private static void initStrings() {
        targetText = getString(new byte[]{});
        byte[] d0 = new byte[6];
        d0[0] = 0x26; d0[1] = (byte)0xF7;
        d0[2] = (byte)0x84; d0[3] = (byte)0xD4;
        d0[4] = (byte)0xED;
        noTargetText = getString(d0);
        activeLabel = getString(new byte[]{});
        idleLabel = getString(new byte[]{});
        stoppedLabel = getString(new byte[]{});
        byte[] d1 = new byte[38];
        d1[0] = 126;
        d1[2] = 50;
        d1[3] = 31;
        d1[4] = 64;
        d1[5] = 114;
        d1[6] = 113;
        d1[7] = -77;
        d1[8] = -78;
        d1[9] = -69;
        d1[10] = 109;
        d1[11] = 13;
        d1[12] = -13;
        d1[13] = 123;
        d1[14] = 118;
        d1[15] = 45;
        d1[16] = -82;
        d1[17] = -48;
        d1[18] = -62;
        d1[19] = -59;
        d1[20] = 112;
        d1[21] = 34;
        d1[22] = 33;
        d1[23] = -64;
        d1[24] = -67;
        d1[25] = -54;
        d1[26] = -8;
        d1[27] = -102;
        d1[28] = -58;
        d1[29] = 104;
        d1[30] = -101;
        d1[31] = -31;
        d1[32] = -34;
        d1[33] = -96;
        d1[34] = -110;
        d1[35] = 55;
        d1[36] = -105;
        d1[37] = 8;
        constantsText = getString(d1);
    }

    static {
        // The order matters: decodeConstants reads constantsText, which initStrings sets.
        initStrings();
        decodeConstants();
    }

    // endregion 构造 System
}
