package game19;

public final class LootTask extends BaseTask {

    private boolean enabled;
    private boolean attack;
    private int mode = intTable[0];
    private String targetName;
    private long startTime;
    private long lastActionTime;
    private static int guard;

    static {
        initStrings();
        loadIntTable();
    }
    private static String labelAttack;
    private static String labelOther;
    private static String labelWait;
    private static String labelIdle;
    private static String labelSame;
    private static int[] intTable;
    private static String encodedStrings;

    public LootTask() {
        targetName = null;
        lastActionTime = startTime = 0;
    }

    public final void setTarget(int world, int server, boolean enabled, boolean attack, int mode, String targetName) {
        if (guard != guard) {
            int unused = guard;
        }
        super.reset();
        this.cellSize = world;
        this.gridWidth = server;
        this.definition = Flags.getDefinition(world);
        this.enabled = enabled;
        this.attack = attack;
        this.mode = (mode == intTable[1]) ? intTable[1] : intTable[0];
        this.targetName = (this.mode == intTable[1] && targetName != null) ? targetName : null;
        this.ready = (intTable[1] != 0);
    }

    public final void setTargetDefault(int world, int server, boolean enabled, boolean attack) {
        if (guard != guard) {
            int unused = guard;
        }
        setTarget(world, server, enabled, attack, intTable[0], null);
    }

    // Unpacks four chars of the decoded text into each int.
    private static void loadIntTable() {
        if (guard != guard) {
            int unused = guard;
        }
        String s = encodedStrings;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        labelSame = decodeText(new byte[]{});
        byte[] enc1 = new byte[6];
        enc1[0] = 0x26;
        enc1[1] = (byte) 0xF7;
        enc1[2] = (byte) 0x84;
        enc1[3] = (byte) 0xD4;
        enc1[4] = (byte) 0xED;
        labelOther = decodeText(enc1);
        labelAttack = decodeText(new byte[]{});
        labelWait = decodeText(new byte[]{});
        labelIdle = decodeText(new byte[]{});
        byte[] enc2 = new byte[38];
        enc2[0] = 0x7E;
        enc2[2] = 0x32;
        enc2[3] = 0x1F;
        enc2[4] = 0x40;
        enc2[5] = 0x72;
        enc2[6] = 0x71;
        enc2[7] = (byte) 0xB3;
        enc2[8] = (byte) 0xB2;
        enc2[9] = (byte) 0xBB;
        enc2[10] = 0x6D;
        enc2[11] = 0x0D;
        enc2[12] = (byte) 0xF3;
        enc2[13] = 0x7B;
        enc2[14] = 0x76;
        enc2[15] = 0x2D;
        enc2[16] = (byte) 0xAE;
        enc2[17] = (byte) 0xD0;
        enc2[18] = (byte) 0xC2;
        enc2[19] = (byte) 0xC5;
        enc2[20] = 0x70;
        enc2[21] = 0x22;
        enc2[22] = 0x21;
        enc2[23] = (byte) 0xC0;
        enc2[24] = (byte) 0xBD;
        enc2[25] = (byte) 0xCA;
        enc2[26] = (byte) 0xF8;
        enc2[27] = (byte) 0x9A;
        enc2[28] = (byte) 0xC6;
        enc2[29] = 0x68;
        enc2[30] = (byte) 0x9B;
        enc2[31] = (byte) 0xE1;
        enc2[32] = (byte) 0xDE;
        enc2[33] = (byte) 0xA0;
        enc2[34] = (byte) 0x92;
        enc2[35] = 0x37;
        enc2[36] = (byte) 0x97;
        enc2[37] = 0x08;
        encodedStrings = decodeText(enc2);
    }

    @Override
    public final void tick() {
        if (guard != guard) {
            int unused = guard;
        }
        DebugLog.onIdle();
        DebugLog.onModel(Unit.getInstance());

        final Unit unit;
        if ((unit = Unit.getInstance()) == null || unit.animation == null) {
            return;
        }

        boolean trustDB = DebugLog.initialized;

        if (isGone(unit)) {
            finish(intTable[1] != 0);
        } else if (Flags.defaultKind == getKind() && (this.isBusy() || getProfileId() == Flags.profileId)) {
            GameLoop.scheduleRefresh();

            if (attack && World.units.size() > intTable[1] && unit.animation.type == intTable[3]) {
                for (int i = intTable[0]; i < unit.children.size(); i++) {
                    CooldownIcon entity;
                    if ((entity = (CooldownIcon) unit.children.elementAt(i)) != null && entity.template != null && entity.template.actionType == intTable[4]) {
                        long cooldownLeft = System.currentTimeMillis() - lastActionTime;
                        if (cooldownLeft > 3000L) {
                            for (int j = intTable[0]; j < World.units.size(); j++) {
                                Unit2 tempUnit;
                                if ((tempUnit = (Unit2) World.units.elementAt(j)) != null && tempUnit.id != unit.delay && tempUnit.owner != null && tempUnit.owner.animState <= 0) {
                                    int oldX = unit.posX, oldY = unit.posY;
                                    Unit destUnit = tempUnit.owner;
                                    Unit.moveTo(destUnit.posX, destUnit.posY);
                                    DebugLog.sleepQuietly(500L);
                                    if (isGone(destUnit)) {
                                        lastActionTime = System.currentTimeMillis();
                                        PacketSender.getInstance().sendIntCmdAn(tempUnit.id);
                                        entity.startTime = System.currentTimeMillis();
                                        entity.flashing = (intTable[1] != 0);
                                        unit.setDestination(World.sounds[entity.template.index], intTable[0]);
                                        DebugLog.sleepQuietly(1000L);
                                    }
                                    Unit.moveTo(oldX, oldY);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            boolean teleport = (mode == intTable[1]);
            Unit target = findTargetTile();
            boolean shouldCast = !teleport ? (hasOtherTarget() && target != null) : (target != null);

            if (enabled && shouldCast && unit.animation.type == intTable[3]) {
                for (int i = intTable[0]; i < unit.children.size(); i++) {
                    CooldownIcon entity;
                    if ((entity = (CooldownIcon) unit.children.elementAt(i)) != null && entity.template != null && !entity.isActive() && entity.template.actionType == intTable[5]) {
                        if (entity.template.index < intTable[6] || entity.template.index > intTable[7]) {
                            byte slot = entity.template.index;
                            int oldX = unit.posX, oldY = unit.posY;

                            boolean teleMoveResult;
                            int coordX = target.lockX;
                            int coordY = target.lockY;
                            if (coordX == 0 && coordY == 0) {
                                coordX = target.posX;
                                coordY = target.posY;
                            }
                            teleMoveResult = Unit.moveTo(coordX, coordY);
                            String sameOrOtherGuard = describeStep(teleMoveResult, unit, coordX, coordY);
                            DebugLog.sleepQuietly(200L);
                            coordX = target.lockX;
                            coordY = target.lockY;
                            if (coordX == 0 && coordY == 0) {
                                coordX = target.posX;
                                coordY = target.posY;
                            }
                            teleMoveResult = Unit.moveTo(coordX, coordY);
                            String sameOrOther = describeStep(teleMoveResult, unit, coordX, coordY);
                            DebugLog.handleSlot(slot, unit, target, coordX, coordY);
                            DebugLog.applyTransition(entity, unit, target, coordX, coordY, sameOrOtherGuard, sameOrOther);
                            PacketSender.getInstance().sendShortW(slot);
                            PacketSender.getInstance().sendCurrentState();
                            entity.startTime = System.currentTimeMillis();
                            entity.flashing = (intTable[1] != 0);
                            unit.setDestination(World.sounds[slot], intTable[0]);
                            DebugLog.sleepQuietly(1000L);
                            Unit.moveTo(oldX, oldY);

                            return;
                        }
                    }
                }
            }
        } else {
            navigateTo(getKind(), getProfileId(), intTable[2], intTable[2]);
        }
    }

    private static String describeStep(boolean result, Unit unit, int targetX, int targetY) {
        if (guard != guard) {
            int unused = guard;
        }
        if (result) {
            return "";
        }
        if (unit.posX == targetX && unit.posY == targetY) {
            return labelSame;
        }
        return labelOther;
    }

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (
                (encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (xorKey[(i * 7 + 3) & 0x0F] & 0xFF)
            );
            decoded[i] = (byte) (
                (decoded[i] & 0xFF) - (xorKey[i & 0x0F] & 0xFF)
            );
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private Unit findTargetTile() {
        if (guard != guard) {
            int unused = guard;
        }
        if (mode == 0) {
            if (World.units.size() == 0) {
                return null;
            }
            Unit2 firstEntity;
            if ((firstEntity = (Unit2) World.units.firstElement()) != null) {
                return firstEntity.owner;
            }
            return null;
        }
        if (targetName == null || targetName.length() == 0) {
            return null;
        }
        Unit named = DebugLog.findByName(targetName);
        if (named != null) {
            return named;
        }
        for (int i = intTable[0]; i < World.units.size(); i++) {
            Unit2 item;
            if ((item = (Unit2) World.units.elementAt(i)) != null && item.owner != null
                    && item.owner.label != null && item.owner.label.equals(targetName)) {
                return item.owner;
            }
        }
        return null;
    }

    public boolean hasOtherTarget() {
        if (guard != guard) {
            int unused = guard;
        }
        if (!super.ready || World.units.size() == 0) {
            return (intTable[0] != 0);
        }
        Unit2 firstEntity;
        if ((firstEntity = (Unit2) World.units.firstElement()) == null || firstEntity.id == Unit.getInstance().delay) {
            return (intTable[0] != 0);
        }
        return (intTable[1] != 0);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int unused = guard;
        }
        if (enabled && attack) {
            return labelAttack;
        } else if (attack) {
            return labelWait;
        } else {
            return labelIdle;
        }
    }
}
