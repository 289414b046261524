/*
 * Drives a unit through scripted, zone-specific steps: a bag clean-up and stage sequence,
 * upgrading gear with stones, buying bag levels, potion use while following a leader, and using
 * refill items. The static initializer decodes the message strings and a string of packed ints
 * into numberPool, then builds seven-entry tables keyed by mode or by unit class. update branches
 * on unit.zone; most branches first make sure TileMap.currentAction holds a wanted action,
 * queueing it with addAction and returning if not, and act only on a later call. The code shares
 * global state with other classes: TileMap.currentAction, Game.upgradeTarget and
 * Game.upgradeMaterials, and the TaskBase selection lists.
 */
package app.game;

public class UnitController extends Level2 {
    private static String modeName5;
    /**
     * Holds the decoded string that initNumberPool splits into ints, so it must be assigned before
     * initNumberPool runs.
     */
    private static String numberPoolData;
    /**
     * Action that zone 9 requires to be current before it starts its stage sequence, one entry per
     * mode; pairs of modes share a value.
     */
    private static int[] modeActions;
    private static String modeName2;
    private static String noModeMessage;
    private static String useItemMessage;
    private static String defaultModeName;
    private static String modeName6;
    /**
     * Item id that zone 9 removes after the awaited item has appeared, indexed by mode.
     */
    private static int[] modeExtraItems;
    /**
     * Item id that zone 9 polls for after its per-mode stage switch, indexed by mode.
     */
    private static int[] modeAwaitItems;
    private static String modeName1;
    /**
     * Refill item ids for zone 14, indexed by unit.unitType.value rather than by mode.
     */
    private static int[] zone14ItemIds;
    private static String modeName3;
    private static int[] modeStageOptions;
    private static int opaqueValue;
    private static String bagFullMessage;
    private static int[] zone16ItemIds;
    /**
     * First argument to Game.setStage in zone 9, indexed by mode; modeStageOptions supplies the
     * third argument of the same call.
     */
    private static int[] modeStages;
    private static String modeName4;
    /**
     * Every numeric constant in this class is read from this array by index, so its length must
     * cover the highest index used, numberPool[64].
     */
    private static int[] numberPool;
    /**
     * Picks the row of every per-mode table in zone 9 and the name returned by toString; when it
     * is 0, zone 9 logs noModeMessage and does nothing else.
     */
    private int mode;

    static {
        // Order matters: initNumberPool reads numberPoolData, which initStrings sets, and every
        // table below is indexed and filled from numberPool.
        initStrings();
        initNumberPool();
        // Per-mode tables, indexed by mode (0..6)
        int[] actions = new int[numberPool[18]];
        actions[numberPool[0]] = numberPool[0];
        actions[numberPool[4]] = numberPool[4];
        actions[numberPool[16]] = numberPool[4];
        actions[numberPool[19]] = numberPool[47];
        actions[numberPool[2]] = numberPool[47];
        actions[numberPool[9]] = numberPool[11];
        actions[numberPool[15]] = numberPool[11];
        modeActions = actions;
        int[] stages = new int[numberPool[18]];
        stages[numberPool[0]] = numberPool[0];
        stages[numberPool[4]] = numberPool[5];
        stages[numberPool[16]] = numberPool[5];
        stages[numberPool[19]] = numberPool[12];
        stages[numberPool[2]] = numberPool[12];
        stages[numberPool[9]] = numberPool[48];
        stages[numberPool[15]] = numberPool[48];
        modeStages = stages;
        int[] stageOptions = new int[numberPool[18]];
        stageOptions[numberPool[0]] = numberPool[0];
        stageOptions[numberPool[4]] = numberPool[0];
        stageOptions[numberPool[16]] = numberPool[4];
        stageOptions[numberPool[19]] = numberPool[0];
        stageOptions[numberPool[2]] = numberPool[4];
        stageOptions[numberPool[9]] = numberPool[0];
        stageOptions[numberPool[15]] = numberPool[4];
        modeStageOptions = stageOptions;
        // Entries from index numberPool[4] onward match the classItems table in zone 12
        // (numberPool[21] to numberPool[26]); only the numberPool[0] row differs.
        int[] awaitItems = new int[numberPool[18]];
        awaitItems[numberPool[0]] = numberPool[0];
        awaitItems[numberPool[4]] = numberPool[21];
        awaitItems[numberPool[16]] = numberPool[22];
        awaitItems[numberPool[19]] = numberPool[23];
        awaitItems[numberPool[2]] = numberPool[24];
        awaitItems[numberPool[9]] = numberPool[25];
        awaitItems[numberPool[15]] = numberPool[26];
        modeAwaitItems = awaitItems;
        // This table and the two zone tables put numberPool[7] in their numberPool[0] row, the
        // same value passed as filler arguments to addAction.
        int[] extraItems = new int[numberPool[18]];
        extraItems[numberPool[0]] = numberPool[7];
        extraItems[numberPool[4]] = numberPool[41];
        extraItems[numberPool[16]] = numberPool[49];
        extraItems[numberPool[19]] = numberPool[50];
        extraItems[numberPool[2]] = numberPool[51];
        extraItems[numberPool[9]] = numberPool[52];
        extraItems[numberPool[15]] = numberPool[53];
        modeExtraItems = extraItems;
        int[] zone14Items = new int[numberPool[18]];
        zone14Items[numberPool[0]] = numberPool[7];
        zone14Items[numberPool[4]] = numberPool[54];
        zone14Items[numberPool[16]] = numberPool[37];
        zone14Items[numberPool[19]] = numberPool[55];
        zone14Items[numberPool[2]] = numberPool[56];
        zone14Items[numberPool[9]] = numberPool[57];
        zone14Items[numberPool[15]] = numberPool[58];
        zone14ItemIds = zone14Items;
        int[] zone16Items = new int[numberPool[18]];
        zone16Items[numberPool[0]] = numberPool[7];
        zone16Items[numberPool[4]] = numberPool[59];
        zone16Items[numberPool[16]] = numberPool[60];
        zone16Items[numberPool[19]] = numberPool[61];
        zone16Items[numberPool[2]] = numberPool[62];
        zone16Items[numberPool[9]] = numberPool[63];
        zone16Items[numberPool[15]] = numberPool[64];
        zone16ItemIds = zone16Items;
    }

    /**
     * Starts in the mode numberPool[0]; initState must run first so the inherited state is ready
     * before the mode is set.
     */
    public UnitController() {
        super.initState();
        mode = numberPool[0];
    }

    /**
     * The mode is stored unchecked; toString maps anything outside 1 to 6 to defaultModeName,
     * while zone 9 indexes the tables with it directly.
     */
    public UnitController(int mode) {
        super.initState();
        this.mode = mode;
    }

    /**
     * Decodes an encoded byte array: the payload is every byte but the last two, each mixed with
     * an index term ((index * 13) & 0xff) and two bytes of a 16-entry key picked by (index * 7 +
     * 3) & 0xf and index & 0xf, then reduced to 8 bits.
     */
    private static String decodeString15(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The two trailing bytes are left out of the payload; they hold the expected checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((((data[index] & 0xff) ^ ((index * 13) & 0xff) ^ (key[(index * 7 + 3) & 0xf] & 0xff))
                    - (key[index & 0xf] & 0xff)) & 0xff);
        }
        // Rolling hash kept to 16 bits: for decoded bytes 0x41, 0x42 it goes 0*31+65 = 65, then
        // 65*31+66 = 2081 (0x0821), which needs trailer bytes 0x08, 0x21.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = (checksum * 31 + (decoded[index] & 0xff)) & 0xffff;
        }
        // The last two bytes hold the checksum of the decoded text
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        // The charset-name String constructor declares UnsupportedEncodingException, so any
        // decoding failure also ends as an empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Works out one step for the unit from its zone, unit.hud.value and the current tile-map
     * action, and usually returns right after queueing or applying a single action. Zone 9 and the
     * upgrade path in zone 12 run long blocking sequences with sleeps and waits on the calling
     * thread, and they need later calls to see the results of earlier ones.
     */
    @Override
    public void update(Unit unit, int action, byte option) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Zones below numberPool[5] are handled by Level2, with the action narrowed to a byte; the
        // return keeps the switch below from running for them as well.
        if (unit.zone < numberPool[5]) {
            super.update(unit, (byte) action, option);
            return;
        }
        // Only the literal zones 9 to 16 are handled here; any other zone at or above
        // numberPool[5] leaves the unit alone.
        switch (unit.zone) {
            case 9:
                {
                    // Common two-call pattern: if the wanted action (here numberPool[6]) is
                    // already current, set state and apply an action with the Unit view flags; if
                    // not, queue the wanted action and return so a later call takes the first
                    // branch.
                    if (unit.unitType.value != 0) {
                        if (TileMap.currentAction == numberPool[6]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[6], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    if (mode == 0) {
                        GameController.log(noModeMessage);
                        GameController.currentScreen = null;
                        return;
                    }
                    // The mode's required action has to be current, or it is queued with
                    // numberPool[8] as its second argument, before any stage work begins.
                    int targetAction = UnitController.modeActions[mode];
                    if (TileMap.currentAction != targetAction) {
                        addAction(targetAction, numberPool[8], numberPool[7], numberPool[7]);
                        return;
                    }
                    // First pass: after this stage switch, every bag item whose typeCode is
                    // numberPool[10] or numberPool[11] is removed by sending its priority.
                    Game.setStage(numberPool[9], numberPool[4], numberPool[0]);
                    for (int slot = numberPool[0]; slot < unit.items.length; slot++) {
                        Task item;
                        if ((item = unit.items[slot]) != null && (item.info.typeCode == numberPool[10] || item.info.typeCode == numberPool[11])) {
                            PacketSender.getInstance().sendRemoveEntry(item.priority);
                        }
                    }
                    DebugLog.sleepFor(1000L);
                    Task equipped;
                    // If the numberPool[4] clip slot holds an item, its typeCode is sent and the
                    // code waits before the per-mode stage switch.
                    if ((equipped = unit.clips[numberPool[4]]) != null) {
                        PacketSender.getInstance().sendTypeId(equipped.info.typeCode);
                        WaitGate.waitTwoSecondsTimed();
                    }
                    Game.setStage(modeStages[mode], numberPool[4], modeStageOptions[mode]);
                    // Wait until the mode's item has arrived
                    do {
                        DebugLog.sleepFor(1000L);
                    } while (GameController.findTaskById(modeAwaitItems[mode]) == null);
                    Task extraItem;
                    // The extra item is removed before the awaited one; each is looked up again,
                    // and a null lookup is skipped.
                    if ((extraItem = GameController.findTaskById(modeExtraItems[mode])) != null) {
                        PacketSender.getInstance().sendRemoveEntry(extraItem.priority);
                    }
                    Task awaitedItem;
                    if ((awaitedItem = GameController.findTaskById(modeAwaitItems[mode])) != null) {
                        PacketSender.getInstance().sendRemoveEntry(awaitedItem.priority);
                    }
                    DebugLog.sleepFor(1000L);
                    // Last pass: bag items with a low typeCode, one of two specific typeCodes, or
                    // sizeIndex numberPool[14] have their priority sent twice through
                    // sendClampedInt.
                    Game.setStage(numberPool[2], numberPool[0], numberPool[0]);
                    for (int slot = numberPool[0]; slot < unit.items.length; slot++) {
                        Task item;
                        if ((item = unit.items[slot]) != null && (item.info.typeCode < numberPool[12] || item.info.typeCode == numberPool[13]
                                || item.info.typeCode == numberPool[3] || item.info.sizeIndex == numberPool[14])) {
                            PacketSender.getInstance().sendClampedInt(item.priority, item.priority);
                        }
                    }
                    WaitGate.waitSevenSeconds();
                    return;
                }
            // unit.hud.value picks one of three action pairs: 0 waits for numberPool[6] and
            // applies numberPool[9], numberPool[4] waits for numberPool[2] and applies
            // numberPool[15], numberPool[16] waits for numberPool[17] and applies numberPool[18];
            // any other value does nothing.
            case 10:
                if (unit.hud.value == 0) {
                    if (TileMap.currentAction == numberPool[6]) {
                        setState1(numberPool[7]);
                        applyAction(numberPool[9], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                        return;
                    }
                    addAction(numberPool[6], numberPool[7], numberPool[7], numberPool[7]);
                    return;
                }
                if (unit.hud.value == numberPool[4]) {
                    if (TileMap.currentAction == numberPool[2]) {
                        setState1(numberPool[7]);
                        applyAction(numberPool[15], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                        return;
                    }
                    addAction(numberPool[2], numberPool[7], numberPool[7], numberPool[7]);
                    return;
                }
                if (unit.hud.value == numberPool[16]) {
                    if (TileMap.currentAction == numberPool[17]) {
                        setState1(numberPool[7]);
                        applyAction(numberPool[18], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                        return;
                    }
                    addAction(numberPool[17], numberPool[7], numberPool[7], numberPool[7]);
                    return;
                }
                break;
            case 11:
                if (unit.hud.value == 0) {
                    if (TileMap.currentAction == numberPool[6]) {
                        setState1(numberPool[7]);
                        applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                        return;
                    }
                    addAction(numberPool[6], numberPool[7], numberPool[7], numberPool[7]);
                    return;
                }
                // Each call with this hud value sends the label of every non-null unit in
                // Game.playerList again; nothing records that they were sent.
                if (unit.hud.value == numberPool[4]) {
                    for (int index = numberPool[0]; index < Game.playerList.size(); index++) {
                        Unit player;
                        if ((player = (Unit) Game.playerList.elementAt(index)) != null) {
                            PacketSender.getInstance().sendText(player.label);
                        }
                    }
                }
                break;
            // Upgrade flow: find the target item for the hud value, check that stones and gold
            // cover its next level, then submit stones until the level changes or the attempts run
            // out.
            case 12:
                {
                    if (unit.hud.value == 0) {
                        if (TileMap.currentAction == numberPool[19]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[19], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    // fromEquipment stays set only when the target came from a clip slot; in that
                    // case its typeCode is sent before upgrading.
                    int fromEquipment = numberPool[0];
                    int itemId = numberPool[7];
                    Task target = null;
                    if (unit.hud.value == numberPool[4]) {
                        fromEquipment = numberPool[4];
                        // Per-class item ids, rebuilt on every call and indexed by
                        // unit.unitType.value.
                        int[] classItems = new int[numberPool[18]];
                        classItems[numberPool[0]] = numberPool[20];
                        classItems[numberPool[4]] = numberPool[21];
                        classItems[numberPool[16]] = numberPool[22];
                        classItems[numberPool[19]] = numberPool[23];
                        classItems[numberPool[2]] = numberPool[24];
                        classItems[numberPool[9]] = numberPool[25];
                        classItems[numberPool[15]] = numberPool[26];
                        itemId = classItems[unit.unitType.value];
                        if ((target = unit.clips[numberPool[4]]) == null) {
                            fromEquipment = numberPool[0];
                            target = GameController.findTaskById(itemId);
                        }
                    } else if (unit.hud.value == numberPool[16]) {
                        fromEquipment = numberPool[4];
                        itemId = numberPool[27];
                        if ((target = unit.clips[numberPool[5]]) == null) {
                            fromEquipment = numberPool[0];
                            target = GameController.findTaskById(numberPool[27]);
                        }
                    } else if (unit.hud.value == numberPool[19]) {
                        fromEquipment = numberPool[4];
                        // unit.variant numberPool[4] picks numberPool[28]; any other variant picks
                        // numberPool[29], and the slot checked is numberPool[30].
                        itemId = unit.variant == numberPool[4] ? numberPool[28] : numberPool[29];
                        if ((target = unit.clips[numberPool[30]]) == null) {
                            fromEquipment = numberPool[0];
                            target = GameController.findTaskById(itemId);
                        }
                    }
                    // No target found, including hud values outside the three handled ones: once
                    // action numberPool[2] is current, the wanted itemId is passed to setState1.
                    if (target == null) {
                        if (TileMap.currentAction == numberPool[2]) {
                            setState1(itemId);
                            applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[2], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    // Costs come from the tables for the target's upgradeLevel, with the stone
                    // cost divided by numberPool[16] and narrowed to a byte; an item that is
                    // neither weapon, armor nor accessory keeps both costs at numberPool[0].
                    int stoneCost = numberPool[0];
                    int goldCost = numberPool[0];
                    if (target.isWeapon()) {
                        stoneCost = (byte) (Game.weaponStoneCosts[target.upgradeLevel] / numberPool[16]);
                        goldCost = Game.weaponGoldCosts[target.upgradeLevel];
                    } else if (target.isArmor()) {
                        stoneCost = (byte) (Game.armorStoneCosts[target.upgradeLevel] / numberPool[16]);
                        goldCost = Game.armorGoldCosts[target.upgradeLevel];
                    } else if (target.isAccessory()) {
                        stoneCost = (byte) (Game.accessoryStoneCosts[target.upgradeLevel] / numberPool[16]);
                        goldCost = Game.accessoryGoldCosts[target.upgradeLevel];
                    }
                    // Each cost shifted left by numberPool[4] (multiplied by 2 to that power) must
                    // not exceed the bag's stone points and the unit's gold before anything is
                    // spent.
                    if (stoneCost << numberPool[4] <= stonePoints() && goldCost << numberPool[4] <= unit.gold) {
                        if (TileMap.currentAction != numberPool[10]) {
                            addAction(numberPool[10], numberPool[8], numberPool[7], numberPool[7]);
                            return;
                        }
                        if (fromEquipment != 0) {
                            PacketSender.getInstance().sendTypeId(target.info.typeCode);
                            WaitGate.waitTwoSecondsTimed();
                        }
                        // startLevel is kept so the attempt loop can stop as soon as the server
                        // changes the target's level, with at most numberPool[16] attempts.
                        int startLevel = target.upgradeLevel;
                        Game.setStage(numberPool[15], numberPool[0], numberPool[0]);
                        WaitGate.waitTwoSecondsTimed();
                        Game.upgradeTarget = target;
                        for (int attempt = numberPool[0]; attempt < numberPool[16] && target.upgradeLevel == startLevel; attempt++) {
                            // Each attempt builds a fresh material list of numberPool[31] slots
                            // and takes stones out of the bag (nulling their slots) until their
                            // weaponStoneCosts value reaches stoneCost or the bag ends.
                            // stonePoints uses the same filter and value, so this matches the
                            // check above.
                            Game.upgradeMaterials = new Task[numberPool[31]];
                            int materialCount = numberPool[0];
                            int collected = numberPool[0];
                            for (int slot = numberPool[0]; slot < unit.items.length && collected < stoneCost; slot++) {
                                Task stone;
                                if ((stone = unit.items[slot]) != null && stone.info.typeCode == numberPool[1] && stone.info.sizeIndex <= numberPool[19]) {
                                    unit.items[slot] = null;
                                    Game.upgradeMaterials[materialCount++] = stone;
                                    collected += Game.weaponStoneCosts[stone.info.sizeIndex];
                                }
                            }
                            // Resend until the server has consumed the materials
                            do {
                                DebugLog.sleepFor(1000L);
                                PacketSender.getInstance().sendUpgrade(Game.upgradeTarget, Game.upgradeMaterials, numberPool[0] != 0);
                                WaitGate.waitTwoSecondsTimed();
                            } while (Game.upgradeMaterials[numberPool[0]] != null);
                        }
                        // Clears the shared upgrade target after the attempts, then sends the
                        // target's priority through sendRemoveEntry.
                        Game.upgradeTarget = null;
                        PacketSender.getInstance().sendRemoveEntry(target.priority);
                        // A raised level ends the step after a wait; an unchanged level breaks out
                        // of the switch, so a later call starts the flow again.
                        if (target.upgradeLevel > startLevel) {
                            WaitGate.waitTwoSecondsL();
                            return;
                        }
                        break;
                    }
                    // Not enough stones or gold: once action numberPool[17] is current,
                    // numberPool[4] is passed to setState1.
                    if (TileMap.currentAction == numberPool[17]) {
                        setState1(numberPool[4]);
                        applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                        return;
                    }
                    addAction(numberPool[17], numberPool[7], numberPool[7], numberPool[7]);
                    return;
                }
            case 13:
                {
                    if (unit.hud.value == 0) {
                        if (TileMap.currentAction == numberPool[2]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[2], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    // hud numberPool[4] maps to numberPool[32], numberPool[16] to numberPool[0],
                    // and every other nonzero value to numberPool[33].
                    int shopAction = unit.hud.value == numberPool[4] ? numberPool[32]
                            : unit.hud.value == numberPool[16] ? numberPool[0] : numberPool[33];
                    if (TileMap.currentAction != shopAction) {
                        // Until the shop action is current, the caller's action must be current.
                        // Bag levels are bought first, and only a menu option is sent after that.
                        if (TileMap.currentAction != action) {
                            addAction(action, numberPool[8], numberPool[7], numberPool[7]);
                            return;
                        }
                        // Buys every missing bag level in one request only when gold covers
                        // numberPool[34] per level; for example, two levels below numberPool[12]
                        // need twice numberPool[34] gold.
                        if (Game.bagLevel < numberPool[12] && unit.gold >= numberPool[34] * (numberPool[12] - Game.bagLevel)) {
                            Game.setStage(numberPool[19], numberPool[0], numberPool[0]);
                            PacketSender.getInstance().sendBuy(numberPool[18], numberPool[4], numberPool[12] - Game.bagLevel);
                            WaitGate.waitShort();
                            return;
                        }
                        Game.setStage(option, numberPool[0], numberPool[0]);
                        PacketSender.getInstance().sendMenuOption(option, numberPool[0]);
                        TileMap.closeMenu();
                        return;
                    }
                    // Potions are used only while the unit is alive (hp above 0) and hp or mp is
                    // below its maximum divided by numberPool[16]; the mp check also tests hp.
                    if (unit.hp < unit.maxHp / numberPool[16] && unit.hp > 0) {
                        unit.usePotion(numberPool[13]);
                    }
                    if (unit.mp < unit.maxMp / numberPool[16] && unit.hp > 0) {
                        unit.usePotion(numberPool[3]);
                    }
                    Unit leader;
                    // The first entry of Game.playerList is treated as the leader, and the unit
                    // moves toward it when either axis distance exceeds the target settings'
                    // range.
                    if (Game.playerList.size() > 0 && (leader = (Unit) Game.playerList.elementAt(numberPool[0])) != null) {
                        Unit2 settings = TaskBase.target;
                        if (TrigTable.abs(unit.posX - leader.posX) > settings.rangeX || TrigTable.abs(unit.posY - leader.posY) > settings.rangeY) {
                            if (unit.hud.value == numberPool[16]) {
                                // With hud numberPool[16] and the leader out of view, the unit
                                // moves to a fixed point and taps key numberPool[7] with pauses,
                                // then ends this step without selecting the leader.
                                if (!Unit.isInView(leader)) {
                                    Unit.moveTo(numberPool[35], numberPool[36]);
                                    DebugLog.sleepFor(500L);
                                    GameCanvas.instance.listener.pressKey(numberPool[7]);
                                    DebugLog.sleepFor(250L);
                                    GameCanvas.instance.listener.releaseKey(numberPool[7]);
                                    DebugLog.sleepFor(500L);
                                    return;
                                }
                                // x is the leader's x, or numberPool[37] short of TileMap.maxX
                                // when the leader is at or beyond that limit; y is the leader's y
                                // unchanged.
                                Unit.moveTo(leader.posX < TileMap.maxX ? leader.posX : TileMap.maxX - numberPool[37], leader.posY);
                            } else {
                                Unit.moveTo(leader.posX < TileMap.maxX ? leader.posX : TileMap.maxX - numberPool[37], leader.posY);
                            }
                        }
                        // Clears both selection lists, makes the leader the only target and sends
                        // the selection on every call.
                        TaskBase.selected.removeAllElements();
                        TaskBase.targets.removeAllElements();
                        TaskBase.targets.addElement(leader);
                        PacketSender.getInstance().sendSelection(TaskBase.selected, TaskBase.targets, numberPool[4]);
                        // After cooldownMs has passed since lastEventTime, the timer restarts and
                        // flashing is set; both paths end the step.
                        if (System.currentTimeMillis() - settings.lastEventTime >= settings.cooldownMs) {
                            settings.lastEventTime = System.currentTimeMillis();
                            settings.flashing = numberPool[4] != 0;
                            return;
                        }
                        return;
                    }
                    break;
                }
            case 14:
                {
                    Task refillItem;
                    // Runs before the hud branches on every call, so a matching refill item is
                    // logged and removed each time one exists and the level is at least
                    // numberPool[38].
                    if (unit.level >= numberPool[38] && (refillItem = GameController.findTaskById(zone14ItemIds[unit.unitType.value])) != null) {
                        GameController.log(useItemMessage);
                        PacketSender.getInstance().sendRemoveEntry(refillItem.priority);
                        DebugLog.sleepFor(1000L);
                    }
                    if (unit.hud.value == 0) {
                        if (TileMap.currentAction == numberPool[39]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[39], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    // With action numberPool[39] current and more than numberPool[4] free slots,
                    // an existing numberPool[40] entity goes to setState1, or else the default
                    // action starts. A fuller bag logs bagFullMessage and clears the screen. Every
                    // path except the entity one then queues numberPool[39] again.
                    if (unit.hud.value == numberPool[4]) {
                        if (TileMap.currentAction == numberPool[39]) {
                            if (GameController.countFreeSlots() > numberPool[4]) {
                                if (DebugLog.hasEntity(numberPool[40])) {
                                    setState1(numberPool[40]);
                                    return;
                                }
                                startAction(TileMap.defaultAction);
                            } else {
                                GameController.log(bagFullMessage);
                                GameController.currentScreen = null;
                            }
                        }
                        addAction(numberPool[39], defaultArg, numberPool[7], numberPool[7]);
                        return;
                    }
                    if (unit.hud.value == numberPool[16]) {
                        if (TileMap.currentAction == numberPool[41]) {
                            // Here the action is applied before setState1, the reverse of the
                            // order in the other branches.
                            applyAction(numberPool[38], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            setState1(numberPool[42]);
                            return;
                        }
                        addAction(numberPool[41], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    break;
                }
            case 15:
                if (unit.hud.value == 0) {
                    if (TileMap.currentAction == numberPool[43]) {
                        setState1(numberPool[7]);
                        applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                        return;
                    }
                    addAction(numberPool[43], numberPool[7], numberPool[7], numberPool[7]);
                    return;
                }
                // Nonzero hud values need the caller's action current, then switch to the stage
                // given by option, wait, and reset TaskBase.
                if (TileMap.currentAction != action) {
                    addAction(action, numberPool[8], numberPool[7], numberPool[7]);
                    return;
                }
                Game.setStage(option, numberPool[0], numberPool[0]);
                WaitGate.waitTwoSecondsL();
                TaskBase.reset();
                return;
            case 16:
                {
                    Task refillItem;
                    // Same refill step as zone 14, but it uses zone16ItemIds and level
                    // numberPool[44].
                    if (unit.level >= numberPool[44] && (refillItem = GameController.findTaskById(zone16ItemIds[unit.unitType.value])) != null) {
                        GameController.log(useItemMessage);
                        PacketSender.getInstance().sendRemoveEntry(refillItem.priority);
                        DebugLog.sleepFor(1000L);
                    }
                    if (unit.hud.value == 0) {
                        if (TileMap.currentAction == numberPool[43]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[7], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[43], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    if (unit.hud.value == numberPool[4]) {
                        if (TileMap.currentAction == numberPool[43]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[14], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        addAction(numberPool[43], numberPool[7], numberPool[7], numberPool[7]);
                        return;
                    }
                    if (unit.hud.value == numberPool[16]) {
                        if (TileMap.currentAction == numberPool[45]) {
                            setState1(numberPool[7]);
                            applyAction(numberPool[46], makeParams(Unit.debugView, Unit.enabled, Unit.viewFlag));
                            return;
                        }
                        // Unlike the other branches, this queue call does not return and falls
                        // through to the break.
                        addAction(numberPool[45], numberPool[7], numberPool[7], numberPool[7]);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Returns the name for the current mode; 0 and any value outside 1 to 6 give defaultModeName.
     */
    @Override
    public String toString() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        switch (mode) {
            case 1:
                return modeName1;
            case 2:
                return modeName2;
            case 3:
                return modeName3;
            case 4:
                return modeName4;
            case 5:
                return modeName5;
            case 6:
                return modeName6;
            default:
                return defaultModeName;
        }
    }

    // Sums the stone value of all stones in the current unit's bag
    private static int stonePoints() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Reads the current unit from Unit.getCurrent(), not the unit passed to update, while zone
        // 12 compares the result with the passed unit's gold.
        Task[] items = Unit.getCurrent().items;
        int total = numberPool[0];
        for (int slot = numberPool[0]; slot < items.length; slot++) {
            Task item;
            // A stone is an item with typeCode numberPool[1] and sizeIndex at most numberPool[19],
            // valued at weaponStoneCosts[sizeIndex].
            if ((item = items[slot]) != null && item.info.typeCode == numberPool[1] && item.info.sizeIndex <= numberPool[19]) {
                total += Game.weaponStoneCosts[item.info.sizeIndex];
            }
        }
        return total;
    }

    /**
     * Returns numberPool[4] != 0 for zones at or above numberPool[3] and numberPool[0] != 0 for
     * all others, so the result is set only by those pool values.
     */
    @Override
    public boolean isFinished(Unit unit) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (unit.zone >= numberPool[3]) {
            return numberPool[4] != 0;
        }
        return numberPool[0] != 0;
    }

    /**
     * Decodes every string field in a fixed order, with numberPoolData last; bytes not assigned
     * stay 0 because Java zero-fills new arrays.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // 18 bytes decode to a 16-byte payload plus the 2 checksum bytes; data2 below gives 19
        // payload bytes.
        byte[] data = new byte[18];
        data[0] = -44;
        data[1] = -34;
        data[2] = -94;
        data[4] = -30;
        data[5] = 6;
        data[6] = 15;
        data[7] = 28;
        data[8] = 43;
        data[9] = -83;
        data[10] = 7;
        data[11] = 12;
        data[12] = -42;
        data[13] = -18;
        data[14] = 45;
        data[15] = -14;
        data[16] = -94;
        data[17] = -69;
        noModeMessage = decodeString15(data);
        useItemMessage = decodeString15(new byte[]{});
        bagFullMessage = decodeString15(new byte[]{});
        modeName1 = decodeString15(new byte[]{});
        byte[] data2 = new byte[21];
        data2[0] = -35;
        data2[1] = 12;
        data2[2] = -15;
        data2[3] = 30;
        data2[4] = -30;
        data2[5] = -70;
        data2[6] = 124;
        data2[7] = -100;
        data2[8] = -1;
        data2[9] = 97;
        data2[10] = 28;
        data2[11] = -102;
        data2[12] = -82;
        data2[13] = 105;
        data2[14] = -63;
        data2[15] = -118;
        data2[16] = -113;
        data2[17] = 41;
        data2[19] = 81;
        data2[20] = 32;
        modeName2 = decodeString15(data2);
        modeName3 = decodeString15(new byte[]{});
        modeName4 = decodeString15(new byte[]{});
        modeName5 = decodeString15(new byte[]{});
        modeName6 = decodeString15(new byte[]{});
        defaultModeName = decodeString15(new byte[]{});
        numberPoolData = decodeString15(new byte[]{});
    }

    // Every four characters of the pool string form one int
    private static void initNumberPool() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String data = numberPoolData;
        // Integer division drops any leftover characters: a 10-character string gives 2 ints and
        // ignores the last 2 characters.
        int count = data.length() / 4;
        numberPool = new int[count];
        for (int index = 0; index < count; index++) {
            // Shifts of 24, 16, 8 and 0 pack four chars into one int; chars 0, 0, 1, 2 give 0x0102
            // = 258. A char above 0xFF sets bits of the higher neighbour, since Java chars are 16
            // bits wide.
            numberPool[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }
}
