package game21;

public final class AutoMover extends BaseTask {
    private static String labelAggressive;
    private static int[] intTable;
    private static String textDefault;
    private static String labelIdle;
    private static String textCurrent;
    private static String encodedInts;
    private boolean aggressive;
    private long lastCheckTime;
    private long lastActionTime;
    private static String labelFollow;
    private String targetName;
    private static int opaqueGuard;
    private int mode = intTable[0];
    private boolean followMode;

    static {
        initStrings();
        initIntTable();
    }

    public AutoMover() {
        this.targetName = null;
        this.lastActionTime = 0L;
        this.lastCheckTime = 0;
    }

    public final void startMove(int x, int y, boolean aggr, boolean follow, int moveMode, String name) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        super.reset();
        this.mapId = x;
        this.zoneId = y;
        this.mapName = Config.getMapName(this.mapId);
        this.aggressive = aggr;
        this.followMode = follow;
        this.mode = moveMode == intTable[1] ? intTable[1] : intTable[0];
        this.targetName = this.mode == intTable[1] && name != null ? name : null;
        super.active = intTable[1] != 0;
    }

    public final void startMove(int x, int y, boolean aggr, boolean follow) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        startMove(x, y, aggr, follow, intTable[0], null);
    }

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        String data = encodedInts;
        intTable = new int[data.length() / 4];
        for (int i2 = 0; i2 < intTable.length; i2++) {
            intTable[i2] = (data.charAt(i2 * 4) << 24) | (data.charAt((i2 * 4) + 1) << 16) | (data.charAt((i2 * 4) + 2) << 8) | data.charAt((i2 * 4) + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        textCurrent = decodeString(new byte[]{});
        textDefault = decodeString(new byte[]{38, -9, -124, -44, -19, 0});
        labelAggressive = decodeString(new byte[]{});
        labelFollow = decodeString(new byte[]{});
        labelIdle = decodeString(new byte[]{});
        encodedInts = decodeString(new byte[]{126, 0, 50, 31, 64, 114, 113, -77, -78, -69, 109, 13, -13, 123, 118, 45, -82, -48, -62, -59, 112, 34, 33, -64, -67, -54, -8, -102, -58, 104, -101, -31, -34, -96, -110, 55, -105, 8});
    }

    @Override // game21.BaseTask
    public final void tick() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        GameSessionManager.onNoop();
        Creature self = Creature.getInstance();
        GameSessionManager.onProfileLoaded(self);
        Creature self2 = Creature.getInstance();
        if (self2 != null && self2.unitType != null) {
            boolean debug = GameSessionManager.debugMode;
            if (BaseTask.isDead(self2)) {
                BaseTask.stop(intTable[1] != 0);
                return;
            }
            if (getMapId() != Config.currentMapId || (!ignoresZone() && getZoneId() != Config.profileId)) {
                travelTo(getMapId(), getZoneId(), intTable[2], intTable[2]);
                return;
            }
            BotController.refreshIfStale();
            Creature myGs = self2;
            if (this.followMode && World.partyList.size() > intTable[1] && myGs.unitType.typeId == intTable[3]) {
                for (int i2 = intTable[0]; i2 < myGs.effectList.size(); i2++) {
                    Unit skill = (Unit) myGs.effectList.elementAt(i2);
                    if (skill != null && skill.group != null && skill.group.skillId == intTable[4]) {
                        if (System.currentTimeMillis() - this.lastActionTime > 3000) {
                            for (int i3 = intTable[0]; i3 < World.partyList.size(); i3++) {
                                Unit2 u = (Unit2) World.partyList.elementAt(i3);
                                if (u != null && u.slot != myGs.cooldown && u.owner != null && u.owner.health <= 0) {
                                    int a1 = myGs.posX;
                                    int b1 = myGs.posY;
                                    Creature targetGs = u.owner;
                                    Creature.moveTo(targetGs.posX, targetGs.posY);
                                    GameSessionManager.sleepMillis(500L);
                                    if (BaseTask.isDead(targetGs)) {
                                        this.lastActionTime = System.currentTimeMillis();
                                        PacketSender.getInstance().sendIntAn(u.slot);
                                        skill.flashStart = System.currentTimeMillis();
                                        skill.flashing = intTable[1] != 0;
                                        myGs.init(World.roleTable[skill.group.roleId], intTable[0]);
                                        GameSessionManager.sleepMillis(1000L);
                                    }
                                    Creature.moveTo(a1, b1);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            Creature target = findTarget();
            int canAct = this.mode == intTable[1] ? target != null ? intTable[1] : intTable[0] : hasOtherTarget() && target != null ? intTable[1] : intTable[0];
            if (this.aggressive && canAct != 0 && myGs.unitType.typeId == intTable[3]) {
                for (int i4 = intTable[0]; i4 < myGs.effectList.size(); i4++) {
                    Unit skill2 = (Unit) myGs.effectList.elementAt(i4);
                    if (skill2 != null && skill2.group != null && !skill2.isFlashing()) {
                        int skillId = skill2.group.skillId;
                        if (skillId == intTable[5] && (skill2.group.roleId < intTable[6] || skill2.group.roleId > intTable[7])) {
                            byte roleId = skill2.group.roleId;
                            int origX = myGs.posX;
                            int origY = myGs.posY;
                            int targetX = target.targetX;
                            int targetY = target.targetY;
                            // Fall back to the current position when no destination is set.
                            if (targetX == 0 && targetY == 0) {
                                targetX = target.posX;
                                targetY = target.posY;
                            }
                            String msgFirst = pickMessage(Creature.moveTo(targetX, targetY), myGs, targetX, targetY);
                            GameSessionManager.sleepMillis(200L);
                            int targetX2 = target.targetX;
                            int targetY2 = target.targetY;
                            if (targetX2 == 0 && targetY2 == 0) {
                                targetX2 = target.posX;
                                targetY2 = target.posY;
                            }
                            String msgSecond = pickMessage(Creature.moveTo(targetX2, targetY2), myGs, targetX2, targetY2);
                            GameSessionManager.onProfileChange(roleId, myGs, target, targetX2, targetY2);
                            GameSessionManager.handleTransition(skill2, myGs, target, targetX2, targetY2, msgFirst, msgSecond);
                            PacketSender.getInstance().sendShortW(roleId);
                            PacketSender.getInstance().sendIa();
                            skill2.flashStart = System.currentTimeMillis();
                            skill2.flashing = intTable[1] != 0;
                            myGs.init(World.roleTable[roleId], intTable[0]);
                            GameSessionManager.sleepMillis(1000L);
                            Creature.moveTo(origX, origY);
                            return;
                        }
                    }
                }
            }
        }
    }

    private static String pickMessage(boolean moved, Creature myGs, int targetX2, int targetY2) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (moved) {
            return "";
        }
        return (myGs.posX == targetX2 && myGs.posY == targetY2) ? textCurrent : textDefault;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        byte[] raw = bytes;
        byte[] value = new byte[raw.length - 2];
        byte[] key = {};
        for (int i2 = 0; i2 < value.length; i2++) {
            value[i2] = (byte) (((raw[i2] & 255) ^ ((i2 * 13) & 255) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < value.length; i3++) {
            hash = ((hash * 31) + (value[i3] & 255)) & 65535;
        }
        if (hash != (((raw[raw.length - 2] & 255) << 8) | (raw[(raw.length - 2) + 1] & 255))) {
            return "";
        }
        try {
            return new String(value, 0, value.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private Creature findTarget() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (this.mode == 0) {
            if (World.partyList.size() == 0) {
                return null;
            }
            Unit2 first = (Unit2) World.partyList.firstElement();
            if (first != null) {
                return first.owner;
            }
            return null;
        }
        if (this.targetName == null || this.targetName.length() == 0) {
            return null;
        }
        Creature target = GameSessionManager.findProfileByName(this.targetName);
        if (target != null) {
            return target;
        }
        for (int i2 = intTable[0]; i2 < World.partyList.size(); i2++) {
            Unit2 entry = (Unit2) World.partyList.elementAt(i2);
            if (entry != null && entry.owner != null && entry.owner.name != null && entry.owner.name.equals(this.targetName)) {
                return entry.owner;
            }
        }
        return null;
    }

    public boolean hasOtherTarget() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (!super.active) {
            return intTable[0] != 0;
        }
        if (World.partyList.size() == 0) {
            return intTable[0] != 0;
        }
        Unit2 first = (Unit2) World.partyList.firstElement();
        if (first == null || first.slot == Creature.getInstance().cooldown) {
            return intTable[0] != 0;
        }
        return intTable[1] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (this.aggressive && this.followMode) {
            return labelAggressive;
        }
        return this.followMode ? labelFollow : labelIdle;
    }
}
