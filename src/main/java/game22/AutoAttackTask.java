package game22;

public final class AutoAttackTask extends Task {

    private static int[] intTable;

    private static String labelBoth;

    private String targetName;

    private static String labelAssist;
    private static String labelIdle;
    private static String labelEmpty;
    private static String labelNoTarget;
    private boolean active;
    private boolean assisted;
    private int mode = intTable[0];
    private static String intTableSource;
    private long lastSwitchTime;
    private long startTime;
    private static int guard;

    static {
        initStrings();
        initIntTable();
    }

    public AutoAttackTask() {
        this.targetName = null;
        this.lastSwitchTime = 0L;
        this.startTime = 0L;
    }

    public final void start(int mapId, int zoneId, boolean isAssisted, boolean isActive, int newMode, String name) {
        if (guard != guard) {
            int snapshot = guard;
        }

        super.reset();

        this.targetMapId = mapId;
        this.targetZoneId = zoneId;
        this.targetMap = World.mapById(mapId);
        this.assisted = isAssisted;
        this.active = isActive;
        this.mode = (newMode == intTable[1]) ? intTable[1] : intTable[0];
        this.targetName = (this.mode == intTable[1] && name != null) ? name : null;
        super.enabled = intTable[1] != 0;
    }

    public final void startDefault(int mapId, int zoneId, boolean isAssisted, boolean isActive) {
        if (guard != guard) {
            int snapshot = guard;
        }
        start(mapId, zoneId, isAssisted, isActive, intTable[0], null);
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

    private static void initStrings() {
        if (guard != guard) {
            int snapshot = guard;
        }
        labelEmpty = decodeString(new byte[]{});
        byte[] b = new byte[6];
        b[0] = 38;
        b[1] = -9;
        b[2] = -124;
        b[3] = -44;
        b[4] = -19;
        labelNoTarget = decodeString(b);
        labelBoth = decodeString(new byte[]{});
        labelAssist = decodeString(new byte[]{});
        labelIdle = decodeString(new byte[]{});
        byte[] b2 = new byte[38];
        b2[0] = 126;
        b2[2] = 50;
        b2[3] = 31;
        b2[4] = 64;
        b2[5] = 114;
        b2[6] = 113;
        b2[7] = -77;
        b2[8] = -78;
        b2[9] = -69;
        b2[10] = 109;
        b2[11] = 13;
        b2[12] = -13;
        b2[13] = 123;
        b2[14] = 118;
        b2[15] = 45;
        b2[16] = -82;
        b2[17] = -48;
        b2[18] = -62;
        b2[19] = -59;
        b2[20] = 112;
        b2[21] = 34;
        b2[22] = 33;
        b2[23] = -64;
        b2[24] = -67;
        b2[25] = -54;
        b2[26] = -8;
        b2[27] = -102;
        b2[28] = -58;
        b2[29] = 104;
        b2[30] = -101;
        b2[31] = -31;
        b2[32] = -34;
        b2[33] = -96;
        b2[34] = -110;
        b2[35] = 55;
        b2[36] = -105;
        b2[37] = 8;
        intTableSource = decodeString(b2);
    }

    @Override
    public final void onTick() {
        if (guard != guard) {
            int snapshot = guard;
        }
        GameCore.prepareTick();
        GameCore.trackUnit(Unit.getInstance());
        Unit self = Unit.getInstance();
        if (self == null || self.equipment == null) return;
        boolean sleeping = GameCore.sleepingFlag;
        if (Task.isDead(self)) {
            Task.handleDeath(intTable[1] != 0);
            return;
        }
        if (getTargetMap() == World.currentMapId && (isAnyZone() || getTargetZone() == World.currentZoneId)) {
            GameController.tickRefresh();
            Unit player = self;
            if (this.active && Game.entityList.size() > intTable[1] && player.equipment.facing == intTable[3]) {
                int effectIndex = intTable[0];
                while (effectIndex < player.effectList.size()) {
                    Cooldown cooldown;
                    if ((cooldown = (Cooldown) player.effectList.elementAt(effectIndex)) != null && cooldown.owner != null && cooldown.owner.idle == intTable[4]) {
                        if (System.currentTimeMillis() - this.lastSwitchTime > 3000L) {
                            int unitIndex = intTable[0];
                            while (unitIndex < Game.entityList.size()) {
                                Entity entity;
                                if ((entity = (Entity) Game.entityList.elementAt(unitIndex)) != null && entity.ownerId != player.spawnLine && entity.target != null && entity.target.health2 <= 0) {
                                    int savedX = player.posX;
                                    int savedY = player.posY;
                                    Unit ally;
                                    Unit.moveTo((ally = entity.target).posX, ally.posY);
                                    GameCore.sleepMillis(500L);
                                    if (Task.isDead(ally)) {
                                        this.lastSwitchTime = System.currentTimeMillis();
                                        Connection.getInstance().sendIntAn(entity.ownerId);
                                        cooldown.startTime = System.currentTimeMillis();
                                        cooldown.blinking = intTable[1] != 0;
                                        player.bindToGrid(Game.skills[cooldown.owner.lifeTicks], intTable[0]);
                                        GameCore.sleepMillis(1000L);
                                    }
                                    Unit.moveTo(savedX, savedY);
                                    return;
                                }
                                unitIndex++;
                            }
                        }
                        break;
                    }
                    effectIndex++;
                }
            }
            Unit target = findTarget();
            int hasTarget;
            if (this.mode == intTable[1]) {
                hasTarget = (target != null) ? intTable[1] : intTable[0];
            } else if (hasOtherOwner() && target != null) {
                hasTarget = intTable[1];
            } else {
                hasTarget = intTable[0];
            }
            if (this.assisted && hasTarget != 0 && player.equipment.facing == intTable[3]) {
                int effectIndex = intTable[0];
                while (effectIndex < player.effectList.size()) {
                    Cooldown cooldown;
                    if ((cooldown = (Cooldown) player.effectList.elementAt(effectIndex)) != null && cooldown.owner != null && !cooldown.isActive() && cooldown.owner.idle == intTable[5] && (cooldown.owner.lifeTicks < intTable[6] || cooldown.owner.lifeTicks > intTable[7])) {
                        byte lifeTicks = cooldown.owner.lifeTicks;
                        int savedX = player.posX;
                        int savedY = player.posY;
                        int destX = target.cooldown3;
                        int retries = target.retries;
                        if (destX == 0 && retries == 0) {
                            destX = target.posX;
                            retries = target.posY;
                        }
                        String firstLabel = labelFor(Unit.moveTo(destX, retries), player, destX, retries);
                        GameCore.sleepMillis(200L);
                        int destX1 = target.cooldown3;
                        int retries1 = target.retries;
                        if (destX1 == 0 && retries1 == 0) {
                            destX1 = target.posX;
                            retries1 = target.posY;
                        }
                        String secondLabel = labelFor(Unit.moveTo(destX1, retries1), player, destX1, retries1);
                        GameCore.handleKeyEvent(lifeTicks, player, target, destX1, retries1);
                        GameCore.handleStateChange(cooldown, player, target, destX1, retries1, firstLabel, secondLabel);
                        Connection.getInstance().sendShortW(lifeTicks);
                        Connection.getInstance().sendInventoryByte();
                        cooldown.startTime = System.currentTimeMillis();
                        cooldown.blinking = intTable[1] != 0;
                        player.bindToGrid(Game.skills[lifeTicks], intTable[0]);
                        GameCore.sleepMillis(1000L);
                        Unit.moveTo(savedX, savedY);
                        break;
                    }
                    effectIndex++;
                }
            }
            return;
        }
        this.travelTo(getTargetMap(), getTargetZone(), intTable[2], intTable[2]);
    }

    private static String labelFor(boolean moved, Unit unit, int x, int y) {
        if (guard != guard) {
            int snapshot = guard;
        }
        if (moved) {
            return "";
        }
        if (unit.posX == x && unit.posY == y) {
            return labelEmpty;
        }
        return labelNoTarget;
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

    private Unit findTarget() {
        if (guard != guard) {
            int snapshot = guard;
        }
        if (this.mode == 0) {
            if (Game.entityList.size() == 0) {
                return null;
            }
            Entity entity;
            if ((entity = (Entity) Game.entityList.firstElement()) != null) {
                return entity.target;
            }
            return null;
        }
        if (this.targetName != null && this.targetName.length() != 0) {
            Unit found;
            if ((found = GameCore.findByName(this.targetName)) != null) {
                return found;
            }
            int unitIndex = intTable[0];
            while (unitIndex < Game.entityList.size()) {
                Entity entity;
                if ((entity = (Entity) Game.entityList.elementAt(unitIndex)) != null && entity.target != null && entity.target.label != null && entity.target.label.equals(this.targetName)) {
                    return entity.target;
                }
                unitIndex++;
            }
            return null;
        }
        return null;
    }

    public boolean hasOtherOwner() {
        if (guard != guard) {
            int snapshot = guard;
        }
        if (super.enabled && Game.entityList.size() != 0) {
            Entity entity;
            if ((entity = (Entity) Game.entityList.firstElement()) != null && entity.ownerId != Unit.getInstance().spawnLine) {
                return intTable[1] != 0;
            }
            return intTable[0] != 0;
        }
        return intTable[0] != 0;
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int snapshot = guard;
        }
        if (this.assisted && this.active) {
            return labelBoth;
        }
        if (this.active) {
            return labelAssist;
        }
        return labelIdle;
    }
}
