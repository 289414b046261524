package unnamed;

public final class AutoFightTask extends BaseTask {
    private static int[] intConstants;
    private static String intConstantsEncoded;
    private static String labelAuto;
    private static String labelAutoAttack;
    private static String labelIdle;
    private static String hintSamePosition;
    private static String hintNotAtTarget;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntConstants();
    }

    private boolean autoFight;
    private boolean engaged;
    private int mode;
    private String targetName;
    private long lastSwitchTime;
    private long pendingTime;

    public AutoFightTask() {
        mode = intConstants[0];
        targetName = null;
        lastSwitchTime = 0;
        pendingTime = 0;
    }

    public final void configure(final int mapValue, final int zoneValue, final boolean autoFight, final boolean engaged, final int modeCode, final String name) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        super.reset();
        this.mapId = mapValue;
        this.zoneId = zoneValue;
        this.mapInfo = Config2.getMapInfo(this.mapId);
        this.autoFight = autoFight;
        this.engaged = engaged;
        this.mode = (modeCode == intConstants[1]) ? intConstants[1] : intConstants[0];
        this.targetName = (this.mode == intConstants[1] && name != null) ? name : null;
        super.enabled = (intConstants[1] != 0);
    }

    public final void configure(final int mapValue, final int zoneValue, final boolean autoFight, final boolean engaged) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        this.configure(mapValue, zoneValue, autoFight, engaged, intConstants[0], null);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final String s = intConstantsEncoded;
        final int count = s.length() / 4;
        intConstants = new int[count];
        for (int k = 0; k < count; k++) {
            intConstants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        hintSamePosition = decodeString(new byte[]{});
        hintNotAtTarget = decodeString(new byte[]{(byte)38, (byte)247, (byte)132, (byte)212, (byte)237, (byte)0});
        labelAutoAttack = decodeString(new byte[]{});
        labelAuto = decodeString(new byte[]{});
        labelIdle = decodeString(new byte[]{});
        intConstantsEncoded = decodeString(new byte[]{(byte)126, (byte)0, (byte)50, (byte)31, (byte)64, (byte)114, (byte)113, (byte)179, (byte)178, (byte)187, (byte)109, (byte)13, (byte)243, (byte)123, (byte)118, (byte)45, (byte)174, (byte)208, (byte)194, (byte)197, (byte)112, (byte)34, (byte)33, (byte)192, (byte)189, (byte)202, (byte)248, (byte)154, (byte)198, (byte)104, (byte)155, (byte)225, (byte)222, (byte)160, (byte)146, (byte)55, (byte)151, (byte)8});
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        AppCore.onIdle();
        AppCore.onModel(Creature.getInstance());
        final Creature creature = Creature.getInstance();
        if (creature == null || creature.config == null) {
            return;
        }
        final boolean debugFlag = AppCore.debugFlagA;
        if (isReady(creature)) {
            complete(intConstants[1] != 0);
            return;
        }
        if (this.getMapId() != Config2.currentMapId || (!this.isAnyZone() && this.getZoneId() != Config2.currentZoneId)) {
            travelTo(this.getMapId(), this.getZoneId(), intConstants[2], intConstants[2]);
            return;
        }
        CommandProcessor.scheduleRefresh();
        final Creature inst = creature;
        if (this.engaged && World.actors.size() > intConstants[1] && inst.config.kind == intConstants[3]) {
            for (int j = intConstants[0]; j < inst.children2.size(); j++) {
                final Unit unit = (Unit)inst.children2.elementAt(j);
                if (unit == null || unit.type == null || unit.type.category != intConstants[4]) {
                    continue;
                }
                if (System.currentTimeMillis() - lastSwitchTime > 3000L) {
                    for (int k = intConstants[0]; k < World.actors.size(); k++) {
                        final Actor actor = (Actor)World.actors.elementAt(k);
                        if (actor == null || actor.index == inst.spawnLane
                                || actor.target == null || actor.target.currentHp > 0) {
                            continue;
                        }
                        final Creature opponent = actor.target;
                        final int origX = inst.posX;
                        final int origY = inst.posY;
                        Creature.trySetLocation(opponent.posX, opponent.posY);
                        AppCore.sleepSafe(500L);
                        if (BaseTask.isReady(opponent)) {
                            lastSwitchTime = System.currentTimeMillis();
                            PacketSender.getInstance().sendCharge(actor.index);
                            unit.startTime = System.currentTimeMillis();
                            unit.flashing = intConstants[1] != 0;
                            inst.init(World.templates[unit.type.id], intConstants[0]);
                            AppCore.sleepSafe(1000L);
                        }
                        Creature.trySetLocation(origX, origY);
                        return;
                    }
                }
                break;
            }
        }
        Creature opponent = findTarget();
        final int placementId = (this.mode == intConstants[1])
                ? ((opponent != null) ? intConstants[1] : intConstants[0])
                : ((this.isOpponentFirst() && opponent != null) ? intConstants[1] : intConstants[0]);
        if (!this.autoFight || placementId == 0 || inst.config.kind != intConstants[3]) {
            return;
        }
        for (int j = intConstants[0]; j < inst.children2.size(); j++) {
            final Unit card = (Unit)inst.children2.elementAt(j);
            if (card != null && card.type != null && !card.isRecharging() && card.type.category == intConstants[5]
                    && (card.type.id < intConstants[6] || card.type.id > intConstants[7])) {
                final byte shortIndex = card.type.id;
                final int savedX = inst.posX;
                final int savedY = inst.posY;
                int targetX = opponent.spawnX;
                int targetY = opponent.spawnY;
                if (targetX == 0 && targetY == 0) {
                    targetX = opponent.posX;
                    targetY = opponent.posY;
                }
                final String fail1 = moveResultHint(Creature.trySetLocation(targetX, targetY), inst, targetX, targetY);
                AppCore.sleepSafe(200L);
                int targetX2 = opponent.spawnX;
                int targetY2 = opponent.spawnY;
                if (targetX2 == 0 && targetY2 == 0) {
                    targetX2 = opponent.posX;
                    targetY2 = opponent.posY;
                }
                final String fail2 = moveResultHint(Creature.trySetLocation(targetX2, targetY2), inst, targetX2, targetY2);
                AppCore.handleSprite(shortIndex, inst, opponent, targetX2, targetY2);
                AppCore.handleEvent(card, inst, opponent, targetX2, targetY2, fail1, fail2);
                PacketSender.getInstance().sendShortIndex(shortIndex);
                PacketSender.getInstance().sendVersion();
                card.startTime = System.currentTimeMillis();
                card.flashing = intConstants[1] != 0;
                inst.init(World.templates[shortIndex], intConstants[0]);
                AppCore.sleepSafe(1000L);
                Creature.trySetLocation(savedX, savedY);
                break;
            }
        }
    }

    // Empty when the move succeeded, otherwise a hint on whether the creature already stands there.
    private static String moveResultHint(final boolean moved, final Creature creature, final int x, final int y) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (moved) {
            return "";
        }
        if (creature.posX == x && creature.posY == y) {
            return hintSamePosition;
        }
        return hintNotAtTarget;
    }

    // Unmasks the bytes and checks them against the trailing 16-bit checksum.
    private static String decodeString(final byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final int n = encoded.length - 2;
        final byte[] buf = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            int t = encoded[i] & 0xFF;
            t ^= (i * 13) & 0xFF;
            t ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            t -= key[i & 0xF] & 0xFF;
            buf[i] = (byte)(t & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        final int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private Creature findTarget() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.mode == 0) {
            if (World.actors.size() == 0) {
                return null;
            }
            final Actor first = (Actor)World.actors.firstElement();
            if (first != null) {
                return first.target;
            }
            return null;
        } else {
            if (this.targetName != null && this.targetName.length() != 0) {
                final Creature byName = AppCore.findByName(this.targetName);
                if (byName != null) {
                    return byName;
                }
                for (int i = intConstants[0]; i < World.actors.size(); i++) {
                    final Actor actor = (Actor)World.actors.elementAt(i);
                    if (actor != null && actor.target != null
                            && actor.target.label != null
                            && actor.target.label.equals(this.targetName)) {
                        return actor.target;
                    }
                }
            }
            return null;
        }
    }

    public boolean isOpponentFirst() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (!super.enabled || World.actors.size() == 0) {
            return intConstants[0] != 0;
        }
        final Actor actor = (Actor)World.actors.firstElement();
        if (actor == null || actor.index == Creature.getInstance().spawnLane) {
            return intConstants[0] != 0;
        }
        return intConstants[1] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (this.autoFight && this.engaged) {
            return labelAutoAttack;
        }
        if (this.engaged) {
            return labelAuto;
        }
        return labelIdle;
    }
}
