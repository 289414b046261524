package game23;

public final class AutoAttackTask2 extends BaseTask {
    private static String attackingLabel;
    private static String aggressiveLabel;
    private static String idleLabel;
    private static String samePositionLabel;
    private static String otherPositionLabel;
    private static String encodedInts;
    private static int[] decodedInts;
    private int mode = decodedInts[0];
    private String targetName;
    private boolean autoMode;
    private boolean aggressive;
    private long lastAttackTime;
    private long startTime;
    private static int guardOp;

    static {
        initStrings();
        decodeIntTable();
    }

    private static void initStrings() {
        if (guardOp != guardOp) {
            return;
        }
        samePositionLabel = decodeString(new byte[]{});
        otherPositionLabel = decodeString(new byte[]{38, (byte) 247, (byte) 132, (byte) 212, (byte) 237, 0});
        attackingLabel = decodeString(new byte[]{});
        aggressiveLabel = decodeString(new byte[]{});
        idleLabel = decodeString(new byte[]{});
        encodedInts = decodeString(new byte[]{
                126, 0, 50, 31, 64, 114, 113, (byte) 179, (byte) 178, (byte) 187,
                109, 13, (byte) 243, 123, 118, 45, (byte) 174, (byte) 208, (byte) 194, (byte) 197,
                112, 34, 33, (byte) 192, (byte) 189, (byte) 202, (byte) 248, (byte) 154, (byte) 198, 104,
                (byte) 155, (byte) 225, (byte) 222, (byte) 160, (byte) 146, 55, (byte) 151, 8
        });
    }

    // The last two bytes hold a checksum of the decoded payload; a mismatch yields an empty string.
    private static String decodeString(byte[] src) {
        if (guardOp != guardOp) {
            return null;
        }
        int payloadLength = src.length - 2;
        byte[] payload = new byte[payloadLength];
        byte[] padding = new byte[]{};
        for (int i = 0; i < payloadLength; i++) {
            payload[i] = (byte) ((((src[i] & 255) ^ (i * 13 & 255) ^ (padding[(i * 7 + 3) & 15] & 255)) - (padding[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = checksum * 31 + (payload[i] & 255) & 0xFFFF;
        }
        int expected = ((src[payloadLength] & 255) << 8) | (src[payloadLength + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void decodeIntTable() {
        if (guardOp != guardOp) {
            return;
        }
        String cache = encodedInts;
        int n = cache.length() / 4;
        decodedInts = new int[n];
        for (int i = 0; i < n; i++) {
            decodedInts[i] = cache.charAt(i * 4) << 24 | cache.charAt(i * 4 + 1) << 16 | cache.charAt(i * 4 + 2) << 8 | cache.charAt(i * 4 + 3);
        }
    }

    public AutoAttackTask2() {
        this.targetName = null;
        this.lastAttackTime = 0L;
        this.startTime = 0L;
    }

    public final void configure(int zoneId, int variant, boolean autoMode, boolean aggressive, int mode, String targetName) {
        if (guardOp != guardOp) {
            return;
        }
        super.reset();
        this.zoneId = zoneId;
        this.variant = variant;
        this.entry = Map.lookup(zoneId);
        this.autoMode = autoMode;
        this.aggressive = aggressive;
        this.mode = (mode == decodedInts[1]) ? decodedInts[1] : decodedInts[0];
        this.targetName = (this.mode == decodedInts[1] && targetName != null) ? targetName : null;
        super.ready = (decodedInts[1] != 0);
    }

    public final void configureSimple(int zoneId, int variant, boolean autoMode, boolean aggressive) {
        if (guardOp != guardOp) {
            return;
        }
        this.configure(zoneId, variant, autoMode, aggressive, decodedInts[0], null);
    }

    private static String pickLabel(boolean usePath, Unit pet, int defaultStepX, int defaultStepY) {
        if (guardOp != guardOp) {
            return null;
        }
        if (usePath) {
            return "";
        }
        return (pet.posX == defaultStepX && pet.posY == defaultStepY) ? samePositionLabel : otherPositionLabel;
    }

    @Override
    public final void update() {
        if (guardOp != guardOp) {
            return;
        }
        GameState.onEmpty();
        GameState.onPlayerChange(Unit.getInstance());
        Unit pet;
        if ((pet = Unit.getInstance()) == null || pet.battleData == null) {
            return;
        }
        boolean resetFlag = GameState.isReset;
        if (BaseTask.isDone(pet)) {
            BaseTask.complete(decodedInts[1] != 0);
            return;
        }
        if (this.currentMap() != Map.homeMap || !(this.hasWork() || this.currentProfile() == Map.profileId)) {
            this.start(this.currentMap(), this.currentProfile(), decodedInts[2], decodedInts[2]);
            return;
        }
        GameLoop.refreshIfDue();
        boolean needRecall = false;
        Unit recallPet = pet;
        if (this.aggressive && World.units.size() > decodedInts[1] && recallPet.battleData.typeId == decodedInts[3]) {
            for (int i = decodedInts[0]; i < recallPet.attachments.size(); i++) {
                TimedEffect timedState;
                if ((timedState = (TimedEffect) recallPet.attachments.elementAt(i)) != null && timedState.template != null && timedState.template.action == decodedInts[4]) {
                    if (System.currentTimeMillis() - this.lastAttackTime > 3000L) {
                        for (int j = decodedInts[0]; j < World.units.size(); j++) {
                            Unit2 unit2;
                            if ((unit2 = (Unit2) World.units.elementAt(j)) != null && unit2.id != recallPet.cooldown2 && unit2.target != null && unit2.target.animState <= 0) {
                                int oldX = recallPet.posX;
                                int oldY = recallPet.posY;
                                Unit enemy = unit2.target;
                                Unit.scrollTo(enemy.posX, enemy.posY);
                                GameState.sleep(500L);
                                if (BaseTask.isDone(enemy)) {
                                    this.lastAttackTime = System.currentTimeMillis();
                                    PacketSender.getInstance().sendIntN(unit2.id);
                                    timedState.startTime = System.currentTimeMillis();
                                    timedState.flashing = decodedInts[1] != 0;
                                    recallPet.reset(World.templates[timedState.template.index], decodedInts[0]);
                                    GameState.sleep(1000L);
                                }
                                Unit.scrollTo(oldX, oldY);
                                needRecall = true;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (needRecall) {
            return;
        }
        Unit unit = this.findTarget();
        int targetFlag = this.mode == decodedInts[1] ? (unit != null ? decodedInts[1] : decodedInts[0]) : (this.isTargetNearby() && unit != null ? decodedInts[1] : decodedInts[0]);
        boolean hasNearbyTarget = targetFlag != 0;
        if (!this.autoMode || !hasNearbyTarget || pet.battleData.typeId != decodedInts[3]) {
            return;
        }
        for (int i3 = decodedInts[0]; i3 < pet.attachments.size(); i3++) {
            TimedEffect timedState;
            if ((timedState = (TimedEffect) pet.attachments.elementAt(i3)) != null && timedState.template != null && !timedState.isActive() && timedState.template.action == decodedInts[5] && (timedState.template.index < decodedInts[6] || timedState.template.index > decodedInts[7])) {
                byte templateIndex = timedState.template.index;
                int moveX = pet.posX;
                int moveY = pet.posY;
                int targetX = unit.stepCount != 0 || unit.pauseTicks != 0 ? unit.stepCount : unit.posX;
                int targetY = unit.stepCount != 0 || unit.pauseTicks != 0 ? unit.pauseTicks : unit.posY;
                String moveLabel = pickLabel(Unit.scrollTo(targetX, targetY), pet, targetX, targetY);
                GameState.sleep(200L);
                int validTargetX = unit.stepCount != 0 || unit.pauseTicks != 0 ? unit.stepCount : unit.posX;
                int validTargetY = unit.stepCount != 0 || unit.pauseTicks != 0 ? unit.pauseTicks : unit.posY;
                String validation = pickLabel(Unit.scrollTo(validTargetX, validTargetY), pet, validTargetX, validTargetY);
                GameState.onSlotChanged(templateIndex, pet, unit, validTargetX, validTargetY);
                GameState.handleTransition(timedState, pet, unit, validTargetX, validTargetY, moveLabel, validation);
                PacketSender.getInstance().sendShortG(templateIndex);
                PacketSender.getInstance().sendCurrentRank();
                timedState.startTime = System.currentTimeMillis();
                timedState.flashing = decodedInts[1] != 0;
                pet.reset(World.templates[templateIndex], decodedInts[0]);
                GameState.sleep(1000L);
                Unit.scrollTo(moveX, moveY);
                return;
            }
        }
    }

    private Unit findTarget() {
        if (guardOp != guardOp) {
            return null;
        }
        if (this.mode == 0) {
            if (World.units.size() == 0) {
                return null;
            }
            Unit2 entry;
            if ((entry = (Unit2) World.units.firstElement()) != null) {
                return entry.target;
            }
            return null;
        }
        if (this.targetName == null || this.targetName.length() == 0) {
            return null;
        }
        Unit found;
        if ((found = GameState.findPlayer(this.targetName)) != null) {
            return found;
        }
        for (int i = decodedInts[0]; i < World.units.size(); i++) {
            Unit2 entry;
            if ((entry = (Unit2) World.units.elementAt(i)) != null && entry.target != null && entry.target.label != null && entry.target.label.equals(this.targetName)) {
                return entry.target;
            }
        }
        return null;
    }

    public boolean isTargetNearby() {
        if (guardOp != guardOp) {
            return false;
        }
        if (!super.ready || World.units.size() == 0) {
            return decodedInts[0] != 0;
        }
        Unit2 entry;
        if ((entry = (Unit2) World.units.firstElement()) == null) {
            return decodedInts[0] != 0;
        }
        if (entry.id != Unit.getInstance().cooldown2) {
            return decodedInts[1] != 0;
        }
        return decodedInts[0] != 0;
    }

    @Override
    public final String toString() {
        if (guardOp != guardOp) {
            return null;
        }
        return this.autoMode && this.aggressive ? attackingLabel : (this.aggressive ? aggressiveLabel : idleLabel);
    }
}
