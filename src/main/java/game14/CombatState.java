package game14;

public class CombatState extends BaseTask {
    private static int guardValue;

    public int slot;

    private static String flagSuffix;

    static {
        initStrings();
        initTuning();
    }

    private static String labelPrefix;

    private static String packedTable;

    public void setTarget(int slot1, int targetScreen, int targetProfile) {
        if (guardValue != 0) {
        }
        super.clearState();
        this.targetScreen = targetScreen;
        this.targetProfile = targetProfile;
        this.slot = slot1;
        label = GameState.labelOf(targetScreen);
    }

    private static String emptyLabel;

    @Override
    public String toString() {
        String suffix;
        if (guardValue != 0) {
        }
        if(GameLoop.autoSave) {
            suffix = flagSuffix;
        } else {
            suffix = "";
        }
        if(slot <= 0 || slot >= Creature.animations.length) {
            return emptyLabel.concat(String.valueOf(suffix));
        }
        return new StringBuilder(labelPrefix).append(Creature.animations[slot].name).append(suffix).toString();
    }

    private static int[] tuning;

    private static void initStrings() {
        if (guardValue != 0) {
        }
        flagSuffix = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        emptyLabel = decodeString(new byte[]{});
        packedTable = decodeString(new byte[]{});
    }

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

    @Override
    protected void update() {
        if (guardValue != 0) {
        }

        // 如果被威胁，优先处理威胁
        if (isThreatened(Unit.getPlayer())) {
            if (Unit.retreatEnabled) {
                retreat(tuning[0] != 0);
                return;
            }
            return;
        }

        if (SettingsForm6.musicOn && !(GameLoop.currentState instanceof Provider)) {
            if (CellHelper.getCalendarField(tuning[1]) == SettingsForm6.widthLimit
             && CellHelper.getCalendarField(tuning[2]) == SettingsForm6.heightLimit) {
                GameLoop.advanceGameState(tuning[0] != 0);
                return;
            }

            if (!SettingsForm6.hardMode
             && CellHelper.getCalendarField(tuning[1]) == SettingsForm6.widthLimit + tuning[0]
             && CellHelper.getCalendarField(tuning[2]) == SettingsForm6.heightLimit
             && CellHelper.getBandCategory() == tuning[3]) {
                CellHelper.active = (tuning[4] != 0);
                CellHelper.enabled = (tuning[0] != 0);
                GameLoop.advanceGameState(tuning[0] != 0);
                return;
            }

            if (SettingsForm6.vibrateOn) {
                if (CellHelper.scanning) {
                    GameLoop.advanceGameState(tuning[0] != 0);
                    return;
                }

                if (CellHelper.getCalendarField(tuning[1]) == SettingsForm6.levelCount
                 && CellHelper.getCalendarField(tuning[2]) == SettingsForm6.lifeCount
                 && GameLoop.hasEntityOfType(tuning[5]) && !CellHelper.scanning) {
                    ServerPacketSender.getInstance().sendStringC(GameLoop.findEntry(tuning[5]).code);
                    DebugLog.sleepFor(200L);
                }
            }
        }

        if (!isIdle() && this.targetScreen == GameState.screenId && targetProfile == tuning[6]) {
            targetProfile = GameState.profileId;
        }

        Console.tick();
        if (Console.isBusy()) {
            return;
        }

        // 移动到目标场景
        if (getTargetScreen() != GameState.screenId || getTargetProfile() != GameState.profileId) {
            moveTo(getTargetScreen(), getTargetProfile(), getX(), getY());
            return;
        }

        if (Unit.debugMode) {
            if (!GameLoop.active && GameLoop.hasFullStack()) {
                int emptyCount = GameLoop.countEmptySlots();
                if (emptyCount <= tuning[7] && !GameState.isLocked(GameState.screenId)) {
                    returnHome();
                    return;
                }
            }
        }

        if (GameLoop.autoPlay && findTarget() != null) {
            Unit.getPlayer().target2 = findTarget();
            scheduleAction(tuning[8]);
            return;
        }

        Creature victim;
        if((victim = getAttackTarget()) != null && OptionsScreen.isUnderThreshold(victim)) {
            victim = null;
        }

        long now = System.currentTimeMillis();

        if (!Logger3.isRecording()) {
            engage(slot, computeSlot(Unit.blinking, Unit.facingLeft, Unit.attackMode), victim);
        }

        long delay = System.currentTimeMillis() - now;

        if (GameState.screenId == tuning[9]) {
            DebugLog.onDelay(delay);
        }
        DebugLog.onElapsed(delay);

        if (!runTask(this)) {
            delayAction(tuning[8]);
        }
    }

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
}
