package game5;

public class CycleController extends StepController {
    private int stage;
    private static int[] stateSlotIds;
    private static int[] slotIdsA;
    private static int[] actionIds;
    private static int[] modeIds;
    private static int[] slotIdsB;
    private static int[] targetTypes;
    private static int[] constTable;
    private static String stageZeroLog;
    private static String slotUseLog;
    private static String noFreeSlotsLog;
    private static String labelStateOne;
    private static String labelStateTwo;
    private static String labelStateThree;
    private static String labelStateFour;
    private static String labelStateFive;
    private static String labelStateSix;
    private static String labelDefault;
    private static String encodedIntTable;
    private static int[] altSlotIds;
    private static int debugFlag;

    static {
        initStrings();
        initConstants30();
        int[] tempTargetTypes = new int[constTable[18]];
        tempTargetTypes[constTable[0]] = constTable[0];
        tempTargetTypes[constTable[4]] = constTable[4];
        tempTargetTypes[constTable[16]] = constTable[4];
        tempTargetTypes[constTable[19]] = constTable[47];
        tempTargetTypes[constTable[2]] = constTable[47];
        tempTargetTypes[constTable[9]] = constTable[11];
        tempTargetTypes[constTable[15]] = constTable[11];
        targetTypes = tempTargetTypes;
        int[] tempActionIds = new int[constTable[18]];
        tempActionIds[constTable[0]] = constTable[0];
        tempActionIds[constTable[4]] = constTable[5];
        tempActionIds[constTable[16]] = constTable[5];
        tempActionIds[constTable[19]] = constTable[12];
        tempActionIds[constTable[2]] = constTable[12];
        tempActionIds[constTable[9]] = constTable[48];
        tempActionIds[constTable[15]] = constTable[48];
        actionIds = tempActionIds;
        int[] tempModeIds = new int[constTable[18]];
        tempModeIds[constTable[0]] = constTable[0];
        tempModeIds[constTable[4]] = constTable[0];
        tempModeIds[constTable[16]] = constTable[4];
        tempModeIds[constTable[19]] = constTable[0];
        tempModeIds[constTable[2]] = constTable[4];
        tempModeIds[constTable[9]] = constTable[0];
        tempModeIds[constTable[15]] = constTable[4];
        modeIds = tempModeIds;
        int[] tempSlotIdsA = new int[constTable[18]];
        tempSlotIdsA[constTable[0]] = constTable[0];
        tempSlotIdsA[constTable[4]] = constTable[21];
        tempSlotIdsA[constTable[16]] = constTable[22];
        tempSlotIdsA[constTable[19]] = constTable[23];
        tempSlotIdsA[constTable[2]] = constTable[24];
        tempSlotIdsA[constTable[9]] = constTable[25];
        tempSlotIdsA[constTable[15]] = constTable[26];
        slotIdsA = tempSlotIdsA;
        int[] tempSlotIdsB = new int[constTable[18]];
        tempSlotIdsB[constTable[0]] = constTable[7];
        tempSlotIdsB[constTable[4]] = constTable[41];
        tempSlotIdsB[constTable[16]] = constTable[49];
        tempSlotIdsB[constTable[19]] = constTable[50];
        tempSlotIdsB[constTable[2]] = constTable[51];
        tempSlotIdsB[constTable[9]] = constTable[52];
        tempSlotIdsB[constTable[15]] = constTable[53];
        slotIdsB = tempSlotIdsB;
        int[] tempStateSlotIds = new int[constTable[18]];
        tempStateSlotIds[constTable[0]] = constTable[7];
        tempStateSlotIds[constTable[4]] = constTable[54];
        tempStateSlotIds[constTable[16]] = constTable[37];
        tempStateSlotIds[constTable[19]] = constTable[55];
        tempStateSlotIds[constTable[2]] = constTable[56];
        tempStateSlotIds[constTable[9]] = constTable[57];
        tempStateSlotIds[constTable[15]] = constTable[58];
        stateSlotIds = tempStateSlotIds;
        int[] tempAltSlotIds = new int[constTable[18]];
        tempAltSlotIds[constTable[0]] = constTable[7];
        tempAltSlotIds[constTable[4]] = constTable[59];
        tempAltSlotIds[constTable[16]] = constTable[60];
        tempAltSlotIds[constTable[19]] = constTable[61];
        tempAltSlotIds[constTable[2]] = constTable[62];
        tempAltSlotIds[constTable[9]] = constTable[63];
        tempAltSlotIds[constTable[15]] = constTable[64];
        altSlotIds = tempAltSlotIds;
    }

    public CycleController() {
        super.reset();
        stage = constTable[0];
    }

    public CycleController(int stage) {
        super.reset();
        this.stage = stage;
    }

    private static String decodeString138(byte[] data) {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        int k = 0;
        while (k < len) {
            out[k] = (byte) ((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
            k++;
        }
        // 16-bit checksum stored in the last two bytes
        int hash = 0;
        int h = 0;
        while (h < len) {
            hash = hash * 31 + (out[h] & 255) & 65535;
            h++;
        }
        if (hash != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void applyMove(Unit player, int action, byte code) {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        if (player.tileX < constTable[5]) {
            super.applyMove(player, (byte) action, code);
            return;
        }
        switch (player.tileX) {
            case 9: {
                if (player.stats.pageIndex != 0) {
                    if (TileMap.mapId == constTable[6]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[6], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (this.stage == 0) {
                    GameLoop.logMessage(stageZeroLog);
                    GameLoop.currentTask = null;
                } else {
                    int target = targetTypes[this.stage];
                    if (TileMap.mapId == target) {
                        GameState.setCell(constTable[9], constTable[4], constTable[0]);
                        for (int slot = constTable[0]; slot < player.activeSlots.length; slot++) {
                            Slot2 unit;
                            unit = player.activeSlots[slot];
                            if (!(unit == null || unit.def.type != constTable[10] && unit.def.type != constTable[11])) {
                                PacketSender.getInstance().sendUseSlot(unit.count);
                            }
                        }
                        SessionManager.sleepMillis(1000L);
                        Slot2 unit2;
                        unit2 = player.buildingRefs[constTable[4]];
                        if (unit2 != null) {
                            PacketSender.getInstance().sendUnequip(unit2.def.type);
                            TimedWait.waitTwoSecondsResult();
                        }
                        GameState.setCell(actionIds[this.stage], constTable[4], modeIds[this.stage]);
                        do {
                            SessionManager.sleepMillis(1000L);
                        } while (GameLoop.findById(slotIdsA[this.stage]) == null);
                        Slot2 unit3 = GameLoop.findById(slotIdsB[this.stage]);
                        if (unit3 != null) {
                            PacketSender.getInstance().sendUseSlot(unit3.count);
                        }
                        Slot2 unit4 = GameLoop.findById(slotIdsA[this.stage]);
                        if (unit4 != null) {
                            PacketSender.getInstance().sendUseSlot(unit4.count);
                        }
                        SessionManager.sleepMillis(1000L);
                        GameState.setCell(constTable[2], constTable[0], constTable[0]);
                        for (int slot2 = constTable[0]; slot2 < player.activeSlots.length; slot2++) {
                            Slot2 unit5;
                            unit5 = player.activeSlots[slot2];
                            if (unit5 != null && (unit5.def.type < constTable[12] || unit5.def.type == constTable[13] || unit5.def.type == constTable[3] || unit5.def.rarity == constTable[14])) {
                                PacketSender.getInstance().sendRestAmount(unit5.count, unit5.count);
                            }
                        }
                        TimedWait.waitSignalLong();
                        break;
                    } else {
                        moveTo(target, constTable[8], constTable[7], constTable[7]);
                        break;
                    }
                }
                break;
            }
            case 10: {
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[6]) {
                        setTargetId(constTable[7]);
                        attack(constTable[9], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[6], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.carried.pos == constTable[4]) {
                    if (TileMap.mapId == constTable[2]) {
                        setTargetId(constTable[7]);
                        attack(constTable[15], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[2], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.carried.pos == constTable[16]) {
                    if (TileMap.mapId == constTable[17]) {
                        setTargetId(constTable[7]);
                        attack(constTable[18], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[17], constTable[7], constTable[7], constTable[7]);
                    }
                }
                break;
            }
            case 11: {
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[6]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[6], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.carried.pos == constTable[4]) {
                    for (int i = constTable[0]; i < GameState.unitList.size(); i++) {
                        Unit other = (Unit) GameState.unitList.elementAt(i);
                        if (other != null) {
                            PacketSender.getInstance().sendMessage(other.name);
                        }
                    }
                    break;
                }
                break;
            }
            case 12: {
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[19]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[19], constTable[7], constTable[7], constTable[7]);
                    }
                } else {
                    int moveFlag = constTable[0];
                    int slotId = constTable[7];
                    Slot2 target2 = null;
                    if (player.carried.pos == constTable[4]) {
                        moveFlag = constTable[4];
                        int[] slotIdsLocal = new int[constTable[18]];
                        slotIdsLocal[constTable[0]] = constTable[20];
                        slotIdsLocal[constTable[4]] = constTable[21];
                        slotIdsLocal[constTable[16]] = constTable[22];
                        slotIdsLocal[constTable[19]] = constTable[23];
                        slotIdsLocal[constTable[2]] = constTable[24];
                        slotIdsLocal[constTable[9]] = constTable[25];
                        slotIdsLocal[constTable[15]] = constTable[26];
                        slotId = slotIdsLocal[player.stats.pageIndex];
                        target2 = player.buildingRefs[constTable[4]];
                        if (target2 == null) {
                            moveFlag = constTable[0];
                            target2 = GameLoop.findById(slotId);
                        }
                    } else if (player.carried.pos == constTable[16]) {
                        moveFlag = constTable[4];
                        slotId = constTable[27];
                        target2 = player.buildingRefs[constTable[5]];
                        if (target2 == null) {
                            moveFlag = constTable[0];
                            target2 = GameLoop.findById(constTable[27]);
                        }
                    } else if (player.carried.pos == constTable[19]) {
                        moveFlag = constTable[4];
                        slotId = player.variant == constTable[4] ? constTable[28] : constTable[29];
                        target2 = player.buildingRefs[constTable[30]];
                        if (target2 == null) {
                            moveFlag = constTable[0];
                            target2 = GameLoop.findById(slotId);
                        }
                    }
                    if (target2 == null) {
                        if (TileMap.mapId == constTable[2]) {
                            setTargetId(slotId);
                            attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                            return;
                        } else {
                            moveTo(constTable[2], constTable[7], constTable[7], constTable[7]);
                            return;
                        }
                    } else {
                        int cost = constTable[0];
                        int amount = constTable[0];
                        if (target2.isOtherType()) {
                            cost = (byte) (GameState.secondaryTableA[target2.tier] / constTable[16]);
                            amount = GameState.primaryTableA[target2.tier];
                        } else if (target2.isSpecialType()) {
                            cost = (byte) (GameState.secondaryTableB[target2.tier] / constTable[16]);
                            amount = GameState.primaryTableB[target2.tier];
                        } else if (target2.isFlagged()) {
                            cost = (byte) (GameState.secondaryTableC[target2.tier] / constTable[16]);
                            amount = GameState.primaryTableC[target2.tier];
                        }
                        if ((cost << constTable[4]) > sumLoadedWeight() || (amount << constTable[4]) > player.gold) {
                            if (TileMap.mapId == constTable[17]) {
                                setTargetId(constTable[4]);
                                attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                            } else {
                                moveTo(constTable[17], constTable[7], constTable[7], constTable[7]);
                            }
                        } else if (TileMap.mapId != constTable[10]) {
                            moveTo(constTable[10], constTable[8], constTable[7], constTable[7]);
                        } else {
                            if (moveFlag != 0) {
                                PacketSender.getInstance().sendUnequip(target2.def.type);
                                TimedWait.waitTwoSecondsResult();
                            }
                            int levelId = target2.tier;
                            GameState.setCell(constTable[15], constTable[0], constTable[0]);
                            TimedWait.waitTwoSecondsResult();
                            GameState.upgradeTarget = target2;
                            int round = constTable[0];
                            while (round < constTable[16] && target2.tier == levelId) {
                                GameState.upgradeMaterials = new Slot2[constTable[31]];
                                int m = constTable[0];
                                int weightSum = constTable[0];
                                for (int s = constTable[0]; s < player.activeSlots.length && weightSum < cost; s++) {
                                    Slot2 unit2;
                                    unit2 = player.activeSlots[s];
                                    if (!(unit2 == null || unit2.def.type != constTable[1] || unit2.def.rarity > constTable[19])) {
                                        player.activeSlots[s] = null;
                                        GameState.upgradeMaterials[m] = unit2;
                                        weightSum += GameState.secondaryTableA[unit2.def.rarity];
                                        m++;
                                    }
                                }
                                do {
                                    SessionManager.sleepMillis(1000L);
                                    PacketSender.getInstance().sendItemsWithFlag(GameState.upgradeTarget, GameState.upgradeMaterials, constTable[0] != 0);
                                    TimedWait.waitTwoSecondsResult();
                                } while (GameState.upgradeMaterials[constTable[0]] != null);
                                round++;
                            }
                            GameState.upgradeTarget = null;
                            PacketSender.getInstance().sendUseSlot(target2.count);
                            if (target2.tier > levelId) {
                                TimedWait.waitForPending();
                            }
                        }
                    }
                }
                break;
            }
            case 13: {
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[2]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[2], constTable[7], constTable[7], constTable[7]);
                    }
                } else {
                    int expected = player.carried.pos == constTable[4] ? constTable[32] : player.carried.pos == constTable[16] ? constTable[0] : constTable[33];
                    if (TileMap.mapId == expected) {
                        if (player.currentHits < player.currX / constTable[16] && player.currentHits > 0) {
                            player.hasBuff(constTable[13]);
                        }
                        if (player.cooldown2 < player.currY / constTable[16] && player.currentHits > 0) {
                            player.hasBuff(constTable[3]);
                        }
                        if (GameState.unitList.size() > 0) {
                            Unit other2 = (Unit) GameState.unitList.elementAt(constTable[0]);
                            if (other2 != null) {
                                Unit2 unit3 = BaseTask.target;
                                if (TrigTables.abs(player.posX - other2.posX) > unit3.baseY || TrigTables.abs(player.posY - other2.posY) > unit3.baseX) {
                                    if (player.carried.pos == constTable[16]) {
                                        if (!Unit.isInView(other2)) {
                                            Unit.scrollTo(constTable[35], constTable[36]);
                                            SessionManager.sleepMillis(500L);
                                            GameCanvas.instance.listener.onKeyPressed(constTable[7]);
                                            SessionManager.sleepMillis(250L);
                                            GameCanvas.instance.listener.onKeyReleased(constTable[7]);
                                            SessionManager.sleepMillis(500L);
                                            return;
                                        }
                                        Unit.scrollTo(other2.posX < TileMap.mapWidth ? other2.posX : TileMap.mapWidth - constTable[37], other2.posY);
                                    } else {
                                        Unit.scrollTo(other2.posX < TileMap.mapWidth ? other2.posX : TileMap.mapWidth - constTable[37], other2.posY);
                                    }
                                }
                                BaseTask.swapSprites.removeAllElements();
                                BaseTask.swapUnits.removeAllElements();
                                BaseTask.swapUnits.addElement(other2);
                                PacketSender.getInstance().sendSwapLists(BaseTask.swapSprites, BaseTask.swapUnits, constTable[4]);
                                if (System.currentTimeMillis() - unit3.startTime >= unit3.durationMs) {
                                    unit3.startTime = System.currentTimeMillis();
                                    unit3.blinkOn = constTable[4] != 0;
                                }
                            }
                        }
                    } else if (TileMap.mapId == action) {
                        if (GameState.bagLevel < constTable[12] && player.gold >= constTable[34] * (constTable[12] - GameState.bagLevel)) {
                            GameState.setCell(constTable[19], constTable[0], constTable[0]);
                            PacketSender.getInstance().sendRoute(constTable[18], constTable[4], constTable[12] - GameState.bagLevel);
                            TimedWait.sleepDefault();
                        } else {
                            GameState.setCell(code, constTable[0], constTable[0]);
                            PacketSender.getInstance().sendPairB(code, constTable[0]);
                            TileMap.waitForMapLoad();
                        }
                    } else {
                        moveTo(action, constTable[8], constTable[7], constTable[7]);
                    }
                }
                break;
            }
            case 14: {
                if (player.level >= constTable[38]) {
                    Slot2 target3 = GameLoop.findById(stateSlotIds[player.stats.pageIndex]);
                    if (target3 != null) {
                        GameLoop.logMessage(slotUseLog);
                        PacketSender.getInstance().sendUseSlot(target3.count);
                        SessionManager.sleepMillis(1000L);
                    }
                }
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[39]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[39], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.carried.pos == constTable[4]) {
                    if (TileMap.mapId == constTable[39]) {
                        if (GameLoop.countFreeBagSlots() > constTable[4]) {
                            if (SessionManager.hasEntity(constTable[40])) {
                                setTargetId(constTable[40]);
                                return;
                            }
                            changeZone(TileMap.profileId);
                        } else {
                            GameLoop.logMessage(noFreeSlotsLog);
                            GameLoop.currentTask = null;
                        }
                    }
                    moveTo(constTable[39], targetZone, constTable[7], constTable[7]);
                } else if (player.carried.pos == constTable[16]) {
                    if (TileMap.mapId == constTable[41]) {
                        attack(constTable[38], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                        setTargetId(constTable[42]);
                    } else {
                        moveTo(constTable[41], constTable[7], constTable[7], constTable[7]);
                    }
                }
                break;
            }
            case 15: {
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[43]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[43], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (TileMap.mapId == action) {
                    GameState.setCell(code, constTable[0], constTable[0]);
                    TimedWait.waitForPending();
                    BaseTask.endTask();
                } else {
                    moveTo(action, constTable[8], constTable[7], constTable[7]);
                }
                break;
            }
            case 16: {
                if (player.level >= constTable[44]) {
                    Slot2 target4 = GameLoop.findById(altSlotIds[player.stats.pageIndex]);
                    if (target4 != null) {
                        GameLoop.logMessage(slotUseLog);
                        PacketSender.getInstance().sendUseSlot(target4.count);
                        SessionManager.sleepMillis(1000L);
                    }
                }
                if (player.carried.pos == 0) {
                    if (TileMap.mapId == constTable[43]) {
                        setTargetId(constTable[7]);
                        attack(constTable[7], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[43], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.carried.pos == constTable[4]) {
                    if (TileMap.mapId == constTable[43]) {
                        setTargetId(constTable[7]);
                        attack(constTable[14], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[43], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.carried.pos == constTable[16]) {
                    if (TileMap.mapId == constTable[45]) {
                        setTargetId(constTable[7]);
                        attack(constTable[46], toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap));
                    } else {
                        moveTo(constTable[45], constTable[7], constTable[7], constTable[7]);
                    }
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        switch (this.stage) {
            case 1:
                return labelStateOne;
            case 2:
                return labelStateTwo;
            case 3:
                return labelStateThree;
            case 4:
                return labelStateFour;
            case 5:
                return labelStateFive;
            case 6:
                return labelStateSix;
            default:
                return labelDefault;
        }
    }

    private static int sumLoadedWeight() {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        Slot2[] tasks = Unit.getInstance().activeSlots;
        int sum = constTable[0];
        for (int j = constTable[0]; j < tasks.length; j++) {
            Slot2 unit;
            unit = tasks[j];
            if (!(unit == null || unit.def.type != constTable[1] || unit.def.rarity > constTable[2])) {
                sum += GameState.secondaryTableA[unit.def.rarity];
            }
        }
        return sum;
    }

    @Override
    public boolean isFinished(Unit player) {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        if (player.tileX >= constTable[3]) {
            return constTable[4] != 0;
        }
        return constTable[0] != 0;
    }

    private static void initStrings() {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        byte[] stopBytes = new byte[18];
        stopBytes[0] = -44;
        stopBytes[1] = -34;
        stopBytes[2] = -94;
        stopBytes[4] = -30;
        stopBytes[5] = (byte) 6;
        stopBytes[6] = (byte) 15;
        stopBytes[7] = (byte) 28;
        stopBytes[8] = (byte) 43;
        stopBytes[9] = (byte) -83;
        stopBytes[10] = (byte) 7;
        stopBytes[11] = (byte) 12;
        stopBytes[12] = (byte) -42;
        stopBytes[13] = (byte) -18;
        stopBytes[14] = (byte) 45;
        stopBytes[15] = (byte) -14;
        stopBytes[16] = (byte) -94;
        stopBytes[17] = (byte) -69;
        stageZeroLog = decodeString138(stopBytes);
        slotUseLog = decodeString138(new byte[0]);
        noFreeSlotsLog = decodeString138(new byte[0]);
        labelStateOne = decodeString138(new byte[0]);
        byte[] labelTwoBytes = new byte[21];
        labelTwoBytes[0] = -35;
        labelTwoBytes[1] = (byte) 12;
        labelTwoBytes[2] = -15;
        labelTwoBytes[3] = (byte) 30;
        labelTwoBytes[4] = -30;
        labelTwoBytes[5] = -70;
        labelTwoBytes[6] = (byte) 124;
        labelTwoBytes[7] = -100;
        labelTwoBytes[8] = (byte) -1;
        labelTwoBytes[9] = (byte) 97;
        labelTwoBytes[10] = (byte) 28;
        labelTwoBytes[11] = -102;
        labelTwoBytes[12] = -82;
        labelTwoBytes[13] = (byte) 105;
        labelTwoBytes[14] = -63;
        labelTwoBytes[15] = -118;
        labelTwoBytes[16] = -113;
        labelTwoBytes[17] = (byte) 41;
        labelTwoBytes[19] = (byte) 81;
        labelTwoBytes[20] = (byte) 32;
        labelStateTwo = decodeString138(labelTwoBytes);
        labelStateThree = decodeString138(new byte[0]);
        labelStateFour = decodeString138(new byte[0]);
        labelStateFive = decodeString138(new byte[0]);
        labelStateSix = decodeString138(new byte[0]);
        labelDefault = decodeString138(new byte[0]);
        encodedIntTable = decodeString138(new byte[0]);
    }

    private static void initConstants30() {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        // every four chars of the decoded string form one big-endian int
        String encoded = encodedIntTable;
        int count = encoded.length() / 4;
        constTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            constTable[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt((idx * 4) + 1) << 16) | (encoded.charAt((idx * 4) + 2) << 8) | encoded.charAt((idx * 4) + 3);
        }
    }
}
