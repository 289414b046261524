package game10;

public final class AttackScreen extends BaseTask {
    @Override
    public final void reset() {
        super.reset();
        engaged = (constants[0] != 0);
        stateHold = (constants[0] != 0);
    }

    @Override
    protected final void tick() {
        if (inCombat()) {
            if (Physics.screenId != constants[1]) {
                finish((constants[2] != 0));
                return;
            }
        } else {
            if (!engaged && !stateHold) {
                if (Physics.screenId == constants[3]) {
                    engaged = (constants[2] != 0);
                    stateHold = (constants[0] != 0);
                    lastSwitchTime = System.currentTimeMillis();
                    return;
                }
                if (Physics.screenId == SettingsForm2.widthValue &&
                    Physics.profileId == SettingsForm2.heightValue) {
                    Unit targetUnit = World.findUnit(constants[0]);
                    if (!(targetUnit == null ||
                        Unit.getInstance().posX != targetUnit.posX ||
                        Unit.getInstance().posY != targetUnit.posY)) {
                        for (int i = constants[0]; i < World.units.size(); i++) {
                            Unit candidate = (Unit) World.units.elementAt(i);
                            if (SettingsForm2.containsItem(candidate.label) &&
                                System.currentTimeMillis() - lastScanTime >= 5000) {
                                PacketSender.getInstance().sendShortString((short) constants[4], candidate.label);
                                Clock.resetFlags();
                                lastScanTime = System.currentTimeMillis();
                                return;
                            }
                        }
                        return;
                    }
                    if (targetUnit != null) {
                        Unit.scrollTo(targetUnit.posX, targetUnit.posY);
                    }
                    SessionManager.pause(1000);
                } else {
                    if (Physics.screenId != constants[1] &&
                        Physics.screenId != constants[5] &&
                        Physics.screenId != constants[6]) {
                        moveTo(SettingsForm2.widthValue, SettingsForm2.heightValue,
                            constants[7], constants[7]);
                        return;
                    }
                    SessionManager.pause(1000);
                    retreat();
                    return;
                }
            } else if (engaged && !stateHold) {
                if (Physics.screenId == constants[1]) {
                    engaged = (constants[2] != 0);
                    stateHold = (constants[2] != 0);
                    lastSeenTime = System.currentTimeMillis();
                    return;
                }
                if (Physics.screenId == constants[3]) {
                    Unit targetUnit = World.findUnit(constants[0]);
                    if (targetUnit != null &&
                        Unit.getInstance().posX == targetUnit.posX &&
                        Unit.getInstance().posY == targetUnit.posY) {
                        // Cooldown между отправками (3 сек)
                        if (System.currentTimeMillis() - lastNotifyTime >= 3000) {
                            // Отправка ScoreValue с телом
                            int param = SettingsForm2.scoreValue;
                            String body = String.valueOf(param);
                            PacketSender.getInstance().sendShortString((short) constants[8], body);
                            Clock.resetFlags();
                            SessionManager.pause(3000);
                            lastNotifyTime = System.currentTimeMillis();
                        }
                        return;
                    }
                    if (targetUnit != null) {
                        Unit.scrollTo(targetUnit.posX, targetUnit.posY);
                    }
                    SessionManager.pause(1000);
                    lastNotifyTime = System.currentTimeMillis();
                    return;
                }
                if (System.currentTimeMillis() - lastSwitchTime > 30000) {
                    engaged = (constants[0] != 0);
                    stateHold = (constants[0] != 0);
                }
            } else if (engaged && stateHold) {
                if (Physics.screenId != constants[1]) {
                    engaged = (constants[0] != 0);
                    stateHold = (constants[0] != 0);
                    lastSeenTime = System.currentTimeMillis();
                    SessionManager.pause(2000);
                    return;
                }
                if (System.currentTimeMillis() - lastSeenTime >= 59000) {
                    Unit selectedUnit = null;
                    for (int i = constants[0]; i < World.units.size(); i++) {
                        Unit candidate = (Unit) World.units.elementAt(i);
                        if (SettingsForm2.containsItem(candidate.label)) {
                            selectedUnit = candidate;
                            break;
                        }
                    }
                    if (selectedUnit == null) {
                        if (System.currentTimeMillis() - lastSeenTime > 300000) {
                            engaged = (constants[0] != 0);
                            stateHold = (constants[0] != 0);
                            lastSeenTime = System.currentTimeMillis();
                            SessionManager.pause(2000);
                        }
                        return;
                    }
                    if (BaseTask.currentTarget != null && selectedUnit.health > 0) {
                        Target target = BaseTask.currentTarget;
                        Unit self = Unit.getInstance();
                        if (target.template.activeFlag == constants[4]) {
                            PacketSender.getInstance().sendShortAction5(target.template.kind);
                            PacketSender.getInstance().sendStatus();
                        } else {
                            if ((target.template.activeFlag == constants[2] ||
                                target.template.activeFlag == constants[8]) &&
                                (FixedMath.absolute(self.posX - selectedUnit.posX) >
                                    target.baseRange + constants[9] ||
                                FixedMath.absolute(self.posY - selectedUnit.posY) >
                                    target.baseAttack + constants[9]) &&
                                System.currentTimeMillis() - lastPushTime > 1500) {
                                pursue(selectedUnit, 50);
                                lastPushTime = System.currentTimeMillis();
                            }
                            BaseTask.selectedUnits.removeAllElements();
                            BaseTask.queuedUnits.removeAllElements();
                            BaseTask.queuedUnits.addElement(selectedUnit);
                            PacketSender.getInstance().sendShortAction5(target.template.kind);
                            PacketSender.getInstance().sendSelectionChange(
                                BaseTask.selectedUnits, BaseTask.queuedUnits, constants[4]);
                        }
                        if (System.currentTimeMillis() - target.startTime >= 50L + target.cooldownMs) {
                            target.startTime = System.currentTimeMillis();
                            target.blinking = (constants[2] != 0);
                            if (!GameLoop.flagF) {
                                self.initState(World.instance[target.template.kind], constants[0]);
                            }
                        }
                        lastCheckTime = System.currentTimeMillis();
                    }
                    return;
                }
            }
        }
    }

    private static int[] constants;

    static {
        init();
        loadConstants();
        engaged = (constants[0] != 0);
        stateHold = (constants[0] != 0);
    }

    private static void init() {
        byte[] enc_l = {};
        label = decodeString(enc_l);
        byte[] enc_ec = {
            (byte) 0x0D, (byte) 0x87, (byte) 0xFD, (byte) 0xC7,
            (byte) 0x8C, (byte) 0xF6, (byte) 0xA0, (byte) 0xE4,
            (byte) 0x13, (byte) 0xC2, (byte) 0x58, (byte) 0x18,
            (byte) 0x80, (byte) 0x5F, (byte) 0x19, (byte) 0xB9,
            (byte) 0xDD, (byte) 0x57, (byte) 0x0D, (byte) 0x15,
            (byte) 0xBC, (byte) 0xA6, (byte) 0xF0, (byte) 0x21,
            (byte) 0xC0, (byte) 0xF2, (byte) 0x88, (byte) 0xC9,
            (byte) 0x32, (byte) 0x14, (byte) 0xE4, (byte) 0xB8,
            (byte) 0xEE, (byte) 0xE4, (byte) 0x18, (byte) 0x66,
            (byte) 0xAF, (byte) 0x95, (byte) 0x00, (byte) 0xB3,
            (byte) 0x73, (byte) 0x9D, (byte) 0xF8, (byte) 0xB9,
            (byte) 0x20, (byte) 0x9D, (byte) 0x2F, (byte) 0xE5
        };
        encodedConstants = decodeString(enc_ec);
    }

    private static String label;

    @Override
    public String toString() {
        return label;
    }

    private static String encodedConstants;

    private static void loadConstants() {
        String encoded = encodedConstants;
        int n = encoded.length() / 4;
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                        (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
        constants = values;
    }

    private long lastSeenTime;
    private static boolean engaged;
    private static boolean stateHold;
    private long lastNotifyTime = 0;
    private long lastSwitchTime;
    private long lastScanTime;
    private long lastPushTime;

    // Расшифровка строки с проверкой контрольной суммы
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int xorVal = (enc[i] & 0xFF) ^ (i * 0x0D & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            data[i] = (byte)((xorVal - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
