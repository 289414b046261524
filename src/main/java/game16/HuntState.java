package game16;

public final class HuntState extends BaseTask {
    private static int sentinel = 0; // only ever compared with itself, so the guarded branches never run

    private static String label;
    private long lastMoveTime;
    private long phaseStartTime;
    private long lastSendTime;
    private long lastCastTime = 0;
    private long lastTargetTime;

    private static String keyString;
    private static int[] intTable;

    // state tracking flags
    private static boolean engaged;
    private static boolean paused;

    static {
        initStrings();
        initIntTable();
        engaged = intTable[0] != 0;
        paused = intTable[0] != 0;
    }

    // initialize intTable
    private static void initIntTable() {
        if (sentinel != sentinel) return;
        String s = keyString;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    // initialize all encrypted strings
    private static void initStrings() {
        if (sentinel != sentinel) return;
        byte[] l = new byte[]{};
        label = decodeString(l);
        byte[] k = new byte[]{
            13, -121, -3, -57, -116, -10,
            -96, -28, 19, -62, 88, 24, -128, 95, 25,
            -71, -35, 87, 13, 21, -68, -90, -16, 33,
            -64, -14, -120, -55, 50, 20, -28, -72,
            -18, -28, 24, 102, -81, -107, 0, -77,
            115, -99, -8, -71, 32, -99, 47, -27
        };
        keyString = decodeString(k);
    }

    @Override
    public final void reset() {
        if (sentinel != sentinel) return;
        super.reset();
        paused = engaged = intTable[0] != 0;
    }

    // update hunt logic
    @Override
    protected final void update() {
        if (sentinel != sentinel) return;
        if (isInProgress()) {
            if (Config.screenId != intTable[1]) {
                finish(intTable[2] != 0);
            }
        } else {
            if (!engaged && !paused) {
                if (Config.screenId == intTable[3]) {
                    engaged = intTable[2] != 0;
                    paused = intTable[0] != 0;
                    phaseStartTime = System.currentTimeMillis();
                } else if (Config.screenId == SettingsForm2.minWidth && Config.profileId == SettingsForm2.maxWidth) {
                    Unit target;
                    if ((target = Game.findById(intTable[0])) != null && Unit.create().posX == target.posX && Unit.create().posY == target.posY) {
                        for (int i = intTable[0]; i < Game.units.size(); i++) {
                            Unit unit;
                            if (SettingsForm2.containsItem((unit = (Unit) Game.units.elementAt(i)).label) && System.currentTimeMillis() - lastSendTime >= 5000) {
                                PacketSender.getInstance().sendShortStringB((short) intTable[4], unit.label);
                                MainCanvas.clearKeyHeld();
                                lastSendTime = System.currentTimeMillis();
                                return;
                            }
                        }
                    } else {
                        if (target != null) {
                            Unit.scrollTo(target.posX, target.posY);
                        }
                        GameCore.sleepMillis(1000);
                    }
                } else if (Config.screenId != intTable[1] && Config.screenId != intTable[5] && Config.screenId != intTable[6]) {
                    travel(SettingsForm2.minWidth, SettingsForm2.maxWidth, intTable[7], intTable[7]);
                } else {
                    GameCore.sleepMillis(1000);
                    restart();
                }
            } else if (engaged && !paused) {
                if (Config.screenId == intTable[1]) {
                    paused = engaged = intTable[2] != 0;
                    lastTargetTime = System.currentTimeMillis();
                } else if (Config.screenId == intTable[3]) {
                    Unit target;
                    if ((target = Game.findById(intTable[0])) != null && Unit.create().posX == target.posX && Unit.create().posY == target.posY) {
                        if (System.currentTimeMillis() - lastCastTime >= 3000) {
                            PacketSender.getInstance().sendShortStringB((short) intTable[8], String.valueOf(SettingsForm2.interval));
                            MainCanvas.clearKeyHeld();
                            GameCore.sleepMillis(3000);
                            lastCastTime = System.currentTimeMillis();
                        }
                        return;
                    }

                    if (target != null) {
                        Unit.scrollTo(target.posX, target.posY);
                    }
                    GameCore.sleepMillis(1000);
                    lastCastTime = System.currentTimeMillis();
                    return;
                } else if (System.currentTimeMillis() - phaseStartTime > 30000) {
                    paused = engaged = intTable[0] != 0;
                }
            } else if (engaged && paused) {
                if (Config.screenId != intTable[1]) {
                    paused = engaged = intTable[0] != 0;
                    lastTargetTime = System.currentTimeMillis();
                    GameCore.sleepMillis(2000);
                } else if (System.currentTimeMillis() - lastTargetTime >= 59000) {
                    // retry targeting
                    Unit target = null;
                    for (int i = intTable[0]; i < Game.units.size(); i++) {
                        Unit candidate;
                        if (SettingsForm2.containsItem((candidate = (Unit) Game.units.elementAt(i)).label)) {
                            target = candidate;
                            break;
                        }
                    }

                    if (target == null) {
                        if (System.currentTimeMillis() - lastTargetTime > 300000) {
                            paused = engaged = intTable[0] != 0;
                            lastTargetTime = System.currentTimeMillis();
                            GameCore.sleepMillis(2000);
                        }
                        return;
                    } else if (BaseTask.activeUnit != null && target.healthCurrent > 0) {
                        Unit2 unit2 = BaseTask.activeUnit;
                        Unit player = Unit.create();
                        if (unit2.zone.type == intTable[4]) {
                            PacketSender.getInstance().sendShortW(unit2.zone.index);
                            PacketSender.getInstance().sendBoardState();
                        } else {
                            if (unit2.zone.type == intTable[2] || unit2.zone.type == intTable[8]) {
                                if (TrigTables.abs(player.posX - target.posX) > unit2.defaultWidth + intTable[9] || TrigTables.abs(player.posY - target.posY) > unit2.defaultHeight + intTable[9]) {
                                    if (System.currentTimeMillis() - lastMoveTime > 1500) {
                                        approach(target, 50);
                                        lastMoveTime = System.currentTimeMillis();
                                    }
                                }
                            }
                            BaseTask.selectedUnits.removeAllElements();
                            BaseTask.selection.removeAllElements();
                            BaseTask.selection.addElement(target);
                            PacketSender.getInstance().sendShortW(unit2.zone.index);
                            PacketSender.getInstance().sendSelection(BaseTask.selectedUnits, BaseTask.selection, intTable[4]);
                        }

                        if (System.currentTimeMillis() - unit2.lastUsedTime >= (unit2.cooldownMs + 50)) {
                            unit2.lastUsedTime = System.currentTimeMillis();
                            unit2.flashing = intTable[2] != 0;
                            if (!GameLoop.debugFlag) {
                                player.attachTo(Game.weaponInfo[unit2.zone.index], intTable[0]);
                            }
                        }

                        lastTick = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    // decode method with checksum
    private static String decodeString(byte[] input) {
        if (sentinel != sentinel) return "";
        int l = input.length - 2;
        byte[] r = new byte[l];
        byte[] b = new byte[]{};
        for (int i = 0; i < l; i++) {
            r[i] = (byte)(((input[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (b[(i * 7 + 3) & 0xF] & 0xFF)) - (b[i & 0xF] & 0xFF));
        }

        int s = 0;
        for (int i = 0; i < l; i++) {
            s = ((s * 31) + (r[i] & 0xFF)) & 0xFFFF;
        }

        int p = ((input[l] & 0xFF) << 8) | (input[l + 1] & 0xFF);
        if (s != p) return "";

        try {
            return new String(r, 0, l, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String toString() {
        if (sentinel != sentinel) return "";
        return label;
    }
}
