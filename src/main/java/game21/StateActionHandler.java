package game21;

public class StateActionHandler extends GameController {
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

    public StateActionHandler() {
        super.initDefaults();
        stage = constTable[0];
    }

    public StateActionHandler(int stage) {
        super.initDefaults();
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
    public void applyMove(Player player, int action, byte code) {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        if (player.phase < constTable[5]) {
            super.applyMove(player, (byte) action, code);
            return;
        }
        switch (player.phase) {
            case 9: {
                if (player.unitType.selection != 0) {
                    if (Config.mapId == constTable[6]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[6], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (this.stage == 0) {
                    BotController.logMessage(stageZeroLog);
                    BotController.current = null;
                } else {
                    int target = targetTypes[this.stage];
                    if (Config.mapId == target) {
                        World.openNpcMenu(constTable[9], constTable[4], constTable[0]);
                        for (int slot = constTable[0]; slot < player.activeSlots.length; slot++) {
                            Task unit;
                            unit = player.activeSlots[slot];
                            if (!(unit == null || unit.template.type != constTable[10] && unit.template.type != constTable[11])) {
                                PacketSender.getInstance().sendByte(unit.uid);
                            }
                        }
                        GameSessionManager.sleepMillis(1000L);
                        Task unit2;
                        unit2 = player.bottomSlots[constTable[4]];
                        if (unit2 != null) {
                            PacketSender.getInstance().unequip(unit2.template.type);
                            Pacer.waitWithResult();
                        }
                        World.openNpcMenu(actionIds[this.stage], constTable[4], modeIds[this.stage]);
                        do {
                            GameSessionManager.sleepMillis(1000L);
                        } while (BotController.findNodeById(slotIdsA[this.stage]) == null);
                        Task unit3 = BotController.findNodeById(slotIdsB[this.stage]);
                        if (unit3 != null) {
                            PacketSender.getInstance().sendByte(unit3.uid);
                        }
                        Task unit4 = BotController.findNodeById(slotIdsA[this.stage]);
                        if (unit4 != null) {
                            PacketSender.getInstance().sendByte(unit4.uid);
                        }
                        GameSessionManager.sleepMillis(1000L);
                        World.openNpcMenu(constTable[2], constTable[0], constTable[0]);
                        for (int slot2 = constTable[0]; slot2 < player.activeSlots.length; slot2++) {
                            Task unit5;
                            unit5 = player.activeSlots[slot2];
                            if (unit5 != null && (unit5.template.type < constTable[12] || unit5.template.type == constTable[13] || unit5.template.type == constTable[3] || unit5.template.tier == constTable[14])) {
                                PacketSender.getInstance().sellItem(unit5.uid, unit5.uid);
                            }
                        }
                        Pacer.waitSevenSeconds();
                        break;
                    } else {
                        travelTo(target, constTable[8], constTable[7], constTable[7]);
                        break;
                    }
                }
                break;
            }
            case 10: {
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[6]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[9], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[6], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.scoreHolder.selection == constTable[4]) {
                    if (Config.mapId == constTable[2]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[15], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[2], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.scoreHolder.selection == constTable[16]) {
                    if (Config.mapId == constTable[17]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[18], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[17], constTable[7], constTable[7], constTable[7]);
                    }
                }
                break;
            }
            case 11: {
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[6]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[6], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.scoreHolder.selection == constTable[4]) {
                    for (int i = constTable[0]; i < World.playerList.size(); i++) {
                        Player other = (Player) World.playerList.elementAt(i);
                        if (other != null) {
                            PacketSender.getInstance().sendString(other.name);
                        }
                    }
                    break;
                }
                break;
            }
            case 12: {
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[19]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[19], constTable[7], constTable[7], constTable[7]);
                    }
                } else {
                    int moveFlag = constTable[0];
                    int slotId = constTable[7];
                    Task target2 = null;
                    if (player.scoreHolder.selection == constTable[4]) {
                        moveFlag = constTable[4];
                        int[] slotIdsLocal = new int[constTable[18]];
                        slotIdsLocal[constTable[0]] = constTable[20];
                        slotIdsLocal[constTable[4]] = constTable[21];
                        slotIdsLocal[constTable[16]] = constTable[22];
                        slotIdsLocal[constTable[19]] = constTable[23];
                        slotIdsLocal[constTable[2]] = constTable[24];
                        slotIdsLocal[constTable[9]] = constTable[25];
                        slotIdsLocal[constTable[15]] = constTable[26];
                        slotId = slotIdsLocal[player.unitType.selection];
                        target2 = player.bottomSlots[constTable[4]];
                        if (target2 == null) {
                            moveFlag = constTable[0];
                            target2 = BotController.findNodeById(slotId);
                        }
                    } else if (player.scoreHolder.selection == constTable[16]) {
                        moveFlag = constTable[4];
                        slotId = constTable[27];
                        target2 = player.bottomSlots[constTable[5]];
                        if (target2 == null) {
                            moveFlag = constTable[0];
                            target2 = BotController.findNodeById(constTable[27]);
                        }
                    } else if (player.scoreHolder.selection == constTable[19]) {
                        moveFlag = constTable[4];
                        slotId = player.kills == constTable[4] ? constTable[28] : constTable[29];
                        target2 = player.bottomSlots[constTable[30]];
                        if (target2 == null) {
                            moveFlag = constTable[0];
                            target2 = BotController.findNodeById(slotId);
                        }
                    }
                    if (target2 == null) {
                        if (Config.mapId == constTable[2]) {
                            setTargetId(slotId);
                            startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                            return;
                        } else {
                            travelTo(constTable[2], constTable[7], constTable[7], constTable[7]);
                            return;
                        }
                    } else {
                        int cost = constTable[0];
                        int amount = constTable[0];
                        if (target2.isSpecial()) {
                            cost = (byte) (World.sizes[target2.upgradeLevel] / constTable[16]);
                            amount = World.specialCounts[target2.upgradeLevel];
                        } else if (target2.isWaiting()) {
                            cost = (byte) (World.waitingSizes[target2.upgradeLevel] / constTable[16]);
                            amount = World.waitingCounts[target2.upgradeLevel];
                        } else if (target2.isActive()) {
                            cost = (byte) (World.activeSizes[target2.upgradeLevel] / constTable[16]);
                            amount = World.activeCounts[target2.upgradeLevel];
                        }
                        if ((cost << constTable[4]) > sumLoadedWeight() || (amount << constTable[4]) > player.gold) {
                            if (Config.mapId == constTable[17]) {
                                setTargetId(constTable[4]);
                                startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                            } else {
                                travelTo(constTable[17], constTable[7], constTable[7], constTable[7]);
                            }
                        } else if (Config.mapId != constTable[10]) {
                            travelTo(constTable[10], constTable[8], constTable[7], constTable[7]);
                        } else {
                            if (moveFlag != 0) {
                                PacketSender.getInstance().unequip(target2.template.type);
                                Pacer.waitWithResult();
                            }
                            int levelId = target2.upgradeLevel;
                            World.openNpcMenu(constTable[15], constTable[0], constTable[0]);
                            Pacer.waitWithResult();
                            World.currentTask = target2;
                            int round = constTable[0];
                            while (round < constTable[16] && target2.upgradeLevel == levelId) {
                                World.pendingTasks = new Task[constTable[31]];
                                int m = constTable[0];
                                int weightSum = constTable[0];
                                for (int s = constTable[0]; s < player.activeSlots.length && weightSum < cost; s++) {
                                    Task unit2;
                                    unit2 = player.activeSlots[s];
                                    if (!(unit2 == null || unit2.template.type != constTable[1] || unit2.template.tier > constTable[19])) {
                                        player.activeSlots[s] = null;
                                        World.pendingTasks[m] = unit2;
                                        weightSum += World.sizes[unit2.template.tier];
                                        m++;
                                    }
                                }
                                do {
                                    GameSessionManager.sleepMillis(1000L);
                                    PacketSender.getInstance().upgradeItem(World.currentTask, World.pendingTasks, constTable[0] != 0);
                                    Pacer.waitWithResult();
                                } while (World.pendingTasks[constTable[0]] != null);
                                round++;
                            }
                            World.currentTask = null;
                            PacketSender.getInstance().sendByte(target2.uid);
                            if (target2.upgradeLevel > levelId) {
                                Pacer.waitAndSetFlag();
                            }
                        }
                    }
                }
                break;
            }
            case 13: {
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[2]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[2], constTable[7], constTable[7], constTable[7]);
                    }
                } else {
                    int expected = player.scoreHolder.selection == constTable[4] ? constTable[32] : player.scoreHolder.selection == constTable[16] ? constTable[0] : constTable[33];
                    if (Config.mapId == expected) {
                        if (player.health < player.health2 / constTable[16] && player.health > 0) {
                            player.hasUnit(constTable[13]);
                        }
                        if (player.offsetY < player.cursorRow / constTable[16] && player.health > 0) {
                            player.hasUnit(constTable[3]);
                        }
                        if (World.playerList.size() > 0) {
                            Player other2 = (Player) World.playerList.elementAt(constTable[0]);
                            if (other2 != null) {
                                Unit unit3 = BaseTask.selfUnit;
                                if (TrigTables.abs(player.posX - other2.posX) > unit3.baseY || TrigTables.abs(player.posY - other2.posY) > unit3.defaultFrame) {
                                    if (player.scoreHolder.selection == constTable[16]) {
                                        if (!Player.isOnScreen(other2)) {
                                            Player.moveTo(constTable[35], constTable[36]);
                                            GameSessionManager.sleepMillis(500L);
                                            GameApp.instance.canvas.pressKey(constTable[7]);
                                            GameSessionManager.sleepMillis(250L);
                                            GameApp.instance.canvas.releaseKey(constTable[7]);
                                            GameSessionManager.sleepMillis(500L);
                                            return;
                                        }
                                        Player.moveTo(other2.posX < Config.mapWidth ? other2.posX : Config.mapWidth - constTable[37], other2.posY);
                                    } else {
                                        Player.moveTo(other2.posX < Config.mapWidth ? other2.posX : Config.mapWidth - constTable[37], other2.posY);
                                    }
                                }
                                BaseTask.targets.removeAllElements();
                                BaseTask.activeIds.removeAllElements();
                                BaseTask.activeIds.addElement(other2);
                                PacketSender.getInstance().attack(BaseTask.targets, BaseTask.activeIds, constTable[4]);
                                if (System.currentTimeMillis() - unit3.flashStart >= unit3.flashDuration) {
                                    unit3.flashStart = System.currentTimeMillis();
                                    unit3.flashing = constTable[4] != 0;
                                }
                            }
                        }
                    } else if (Config.mapId == action) {
                        if (World.wave < constTable[12] && player.gold >= constTable[34] * (constTable[12] - World.wave)) {
                            World.openNpcMenu(constTable[19], constTable[0], constTable[0]);
                            PacketSender.getInstance().buyItem(constTable[18], constTable[4], constTable[12] - World.wave);
                            Pacer.waitTwoSeconds();
                        } else {
                            World.openNpcMenu(code, constTable[0], constTable[0]);
                            PacketSender.getInstance().requestTravel(code, constTable[0]);
                            Config.waitForMapLoad();
                        }
                    } else {
                        travelTo(action, constTable[8], constTable[7], constTable[7]);
                    }
                }
                break;
            }
            case 14: {
                if (player.timeLeft >= constTable[38]) {
                    Task target3 = BotController.findNodeById(stateSlotIds[player.unitType.selection]);
                    if (target3 != null) {
                        BotController.logMessage(slotUseLog);
                        PacketSender.getInstance().sendByte(target3.uid);
                        GameSessionManager.sleepMillis(1000L);
                    }
                }
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[39]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[39], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.scoreHolder.selection == constTable[4]) {
                    if (Config.mapId == constTable[39]) {
                        if (BotController.countEmptySlots() > constTable[4]) {
                            if (GameSessionManager.hasObjectWithId(constTable[40])) {
                                setTargetId(constTable[40]);
                                return;
                            }
                            applyProfile(Config.profileId);
                        } else {
                            BotController.logMessage(noFreeSlotsLog);
                            BotController.current = null;
                        }
                    }
                    travelTo(constTable[39], travelMode, constTable[7], constTable[7]);
                } else if (player.scoreHolder.selection == constTable[16]) {
                    if (Config.mapId == constTable[41]) {
                        startInteraction(constTable[38], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                        setTargetId(constTable[42]);
                    } else {
                        travelTo(constTable[41], constTable[7], constTable[7], constTable[7]);
                    }
                }
                break;
            }
            case 15: {
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[43]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[43], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (Config.mapId == action) {
                    World.openNpcMenu(code, constTable[0], constTable[0]);
                    Pacer.waitAndSetFlag();
                    BaseTask.finishTask();
                } else {
                    travelTo(action, constTable[8], constTable[7], constTable[7]);
                }
                break;
            }
            case 16: {
                if (player.timeLeft >= constTable[44]) {
                    Task target4 = BotController.findNodeById(altSlotIds[player.unitType.selection]);
                    if (target4 != null) {
                        BotController.logMessage(slotUseLog);
                        PacketSender.getInstance().sendByte(target4.uid);
                        GameSessionManager.sleepMillis(1000L);
                    }
                }
                if (player.scoreHolder.selection == 0) {
                    if (Config.mapId == constTable[43]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[7], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[43], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.scoreHolder.selection == constTable[4]) {
                    if (Config.mapId == constTable[43]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[14], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[43], constTable[7], constTable[7], constTable[7]);
                    }
                } else if (player.scoreHolder.selection == constTable[16]) {
                    if (Config.mapId == constTable[45]) {
                        setTargetId(constTable[7]);
                        startInteraction(constTable[46], interactionOptions(Player.inlineEnabled, Player.skipIntro, Player.lazyLoad));
                    } else {
                        travelTo(constTable[45], constTable[7], constTable[7], constTable[7]);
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
        Task[] tasks = Player.getInstance().activeSlots;
        int sum = constTable[0];
        for (int j = constTable[0]; j < tasks.length; j++) {
            Task unit;
            unit = tasks[j];
            if (!(unit == null || unit.template.type != constTable[1] || unit.template.tier > constTable[2])) {
                sum += World.sizes[unit.template.tier];
            }
        }
        return sum;
    }

    @Override
    public boolean isFinished(Player player) {
        if (debugFlag != debugFlag) {
            int opaque = debugFlag;
        }
        if (player.phase >= constTable[3]) {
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
