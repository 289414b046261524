/*
 * Drives a unit through automated game phases: update dispatches on unit.phase, handing phases
 * below constants[5] to the superclass and running phase-specific steps for phases 9 through 16.
 * Most steps follow one pattern: if GameState.screen is not the required screen, call goTo and
 * return, so a later update call continues once the screen matches; otherwise act through
 * World.navigate, ServerPacketSender calls and fixed sleeps. Static initialization must decode the
 * strings first, then unpack the numeric constants from CONSTANT_DATA, then build seven lookup
 * tables. The instance field state picks a column in those tables for phase 9 and picks the name
 * that toString returns.
 */
package game14;

public class UnitCommand extends StateHandler {
    private static int guard;

    private static String NO_MODE_MESSAGE;
    private static String ITEM_USE_MESSAGE;
    private static String NO_SPACE_MESSAGE;
    private static String FIRST_MODE_NAME;
    private static String SECOND_MODE_NAME;
    private static String THIRD_MODE_NAME;
    private static String FOURTH_MODE_NAME;
    private static String FIFTH_MODE_NAME;
    private static String SIXTH_MODE_NAME;
    private static String DEFAULT_MODE_NAME;
    private static String CONSTANT_DATA;
    /**
     * Mode index used as the column into the confirm* tables in phase 9 and by toString; phase 9
     * treats the value 0 as "no mode selected".
     */
    private int state;

    // Numeric constants unpacked from CONSTANT_DATA
    private static int[] constants;
    /**
     * Each confirm* table has length constants[18] and only the seven indices constants[0], 4, 16,
     * 19, 2, 9 and 15 are assigned; any other index keeps Java's default 0. Phase 9 reads them
     * with this.state, and phases 14 and 16 read them with unit.aura.value, so those values must
     * stay below constants[18].
     */
    private static int[] confirmScreens;
    private static int[] confirmActions;
    private static int[] confirmParams;
    private static int[] confirmSlotTypes;
    private static int[] confirmSlotParams;
    private static int[] confirmOptionParams;
    private static int[] confirmSecondaryParams;

    static {
        // Order matters: initConstants reads CONSTANT_DATA, which initStrings assigns, and every
        // table built below indexes constants, so both calls must finish first.
        initStrings();
        initConstants();

        // Screen that phase 9 requires before it starts its sequence; two modes can share one
        // screen, as the paired assignments show.
        int[] confirmTypeMap = new int[constants[18]];
        confirmTypeMap[constants[0]] = constants[0];
        confirmTypeMap[constants[4]] = constants[4];
        confirmTypeMap[constants[16]] = constants[4];
        confirmTypeMap[constants[19]] = constants[47];
        confirmTypeMap[constants[2]] = constants[47];
        confirmTypeMap[constants[9]] = constants[11];
        confirmTypeMap[constants[15]] = constants[11];
        confirmScreens = confirmTypeMap;

        // Action passed to World.navigate in phase 9 after the first item pass; confirmParams
        // supplies the third argument of that same call.
        int[] confirmActionMap = new int[constants[18]];
        confirmActionMap[constants[0]] = constants[0];
        confirmActionMap[constants[4]] = constants[5];
        confirmActionMap[constants[16]] = constants[5];
        confirmActionMap[constants[19]] = constants[12];
        confirmActionMap[constants[2]] = constants[12];
        confirmActionMap[constants[9]] = constants[48];
        confirmActionMap[constants[15]] = constants[48];
        confirmActions = confirmActionMap;

        int[] confirmParamMap = new int[constants[18]];
        confirmParamMap[constants[0]] = constants[0];
        confirmParamMap[constants[4]] = constants[0];
        confirmParamMap[constants[16]] = constants[4];
        confirmParamMap[constants[19]] = constants[0];
        confirmParamMap[constants[2]] = constants[4];
        confirmParamMap[constants[9]] = constants[0];
        confirmParamMap[constants[15]] = constants[4];
        confirmParams = confirmParamMap;

        // Entry id that phase 9 polls with GameLoop.findEntry until it appears, then sends.
        int[] confirmSlotTypeMap = new int[constants[18]];
        confirmSlotTypeMap[constants[0]] = constants[0];
        confirmSlotTypeMap[constants[4]] = constants[21];
        confirmSlotTypeMap[constants[16]] = constants[22];
        confirmSlotTypeMap[constants[19]] = constants[23];
        confirmSlotTypeMap[constants[2]] = constants[24];
        confirmSlotTypeMap[constants[9]] = constants[25];
        confirmSlotTypeMap[constants[15]] = constants[26];
        confirmSlotTypes = confirmSlotTypeMap;

        // Entry id sent in phase 9 just before the slot-type entry, if GameLoop.findEntry finds
        // it.
        int[] confirmSlotParamMap = new int[constants[18]];
        confirmSlotParamMap[constants[0]] = constants[7];
        confirmSlotParamMap[constants[4]] = constants[41];
        confirmSlotParamMap[constants[16]] = constants[49];
        confirmSlotParamMap[constants[19]] = constants[50];
        confirmSlotParamMap[constants[2]] = constants[51];
        confirmSlotParamMap[constants[9]] = constants[52];
        confirmSlotParamMap[constants[15]] = constants[53];
        confirmSlotParams = confirmSlotParamMap;

        // Entry id looked up in phase 14, indexed by unit.aura.value instead of state, once growth
        // reaches constants[38].
        int[] confirmOptionParamMap = new int[constants[18]];
        confirmOptionParamMap[constants[0]] = constants[7];
        confirmOptionParamMap[constants[4]] = constants[54];
        confirmOptionParamMap[constants[16]] = constants[37];
        confirmOptionParamMap[constants[19]] = constants[55];
        confirmOptionParamMap[constants[2]] = constants[56];
        confirmOptionParamMap[constants[9]] = constants[57];
        confirmOptionParamMap[constants[15]] = constants[58];
        confirmOptionParams = confirmOptionParamMap;

        // Entry id looked up in phase 16, indexed by unit.aura.value, once growth reaches
        // constants[44].
        int[] confirmSecondaryParamMap = new int[constants[18]];
        confirmSecondaryParamMap[constants[0]] = constants[7];
        confirmSecondaryParamMap[constants[4]] = constants[59];
        confirmSecondaryParamMap[constants[16]] = constants[60];
        confirmSecondaryParamMap[constants[19]] = constants[61];
        confirmSecondaryParamMap[constants[2]] = constants[62];
        confirmSecondaryParamMap[constants[9]] = constants[63];
        confirmSecondaryParamMap[constants[15]] = constants[64];
        confirmSecondaryParams = confirmSecondaryParamMap;
    }

    public UnitCommand() {
        // The superclass init runs before state is set, in both constructors.
        super.init();
        this.state = constants[0];
    }

    /**
     * The state is stored without a range check; a value at or above constants[18] makes the phase
     * 9 table lookups throw ArrayIndexOutOfBoundsException.
     */
    public UnitCommand(int state) {
        super.init();
        this.state = state;
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
    private static String decode(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The last two bytes are the checksum, stored big-endian, so only data.length - 2 bytes
        // are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        int index;
        for(index = 0; index < length; ++index) {
            // Each byte is restored independently: Java's & binds tighter than ^, so the input
            // byte is XORed with the low byte of 13 * index and with a key byte chosen by (7 *
            // index + 3) & 15, then another key byte chosen by index & 15 is subtracted, all
            // modulo 256. For index 2 the position mask is 26.
            decoded[index] = (byte)((data[index] & 255 ^ 13 * index & 255 ^ key[7 * index + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for(index = 0; index < length; ++index) {
            // Rolling hash kept to 16 bits: for decoded bytes 65 and 66 it goes 65, then 65 * 31 +
            // 66 = 2081 (0x0821), which must match the trailing bytes 0x08, 0x21.
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // A checksum mismatch yields an empty string rather than an exception, and a failed UTF-8
        // conversion does the same, so callers always get a non-null result.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public void update(Unit unit, int screenId, byte choice) {
        if (guard != guard) {
            int ignored = guard;
        }
        if (unit.phase < constants[5]) {
            // screenId is narrowed to byte here, so values outside -128..127 wrap; 200 becomes
            // -56.
            super.update(unit, (byte)screenId, choice);
        } else {
            switch(unit.phase) {
                case 9: {
                // Phase 9 runs its sequence only when aura.value is 0; otherwise it moves to
                // screen constants[6] or schedules there, and returns.
                if (unit.aura.value != 0) {
                    if (GameState.screen == constants[6]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[6], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                // With no mode selected, the phase logs a message and clears GameLoop.currentState
                // instead of using column 0 of the tables.
                if (this.state == 0) {
                    GameLoop.log(NO_MODE_MESSAGE);
                    GameLoop.currentState = null;
                    return;
                }

                int requiredScreen = confirmScreens[this.state];
                if (GameState.screen != requiredScreen) {
                    goTo(requiredScreen, constants[8], constants[7], constants[7]);
                    return;
                }

                World.navigate(constants[9], constants[4], constants[0]);

                // First pass: every occupied slot whose status category is constants[10] or
                // constants[11] has its maxHunger sent.
                for(int index = constants[0]; index < unit.slots.length; ++index) {
                    Pet pet;
                    if ((pet = unit.slots[index]) != null && (pet.status.category == constants[10] || pet.status.category == constants[11])) {
                        ServerPacketSender.getInstance().sendByteWithRefresh(pet.maxHunger);
                    }
                }

                DebugLog.sleepFor(1000L);
                Pet buff;
                // Only the buff at index constants[4] is sent here, followed by the checked
                // two-second wait.
                if ((buff = unit.buffs[constants[4]]) != null) {
                    ServerPacketSender.getInstance().sendCategory(buff.status.category);
                    WaitGate.waitTwoSecondsChecked();
                }

                World.navigate(confirmActions[this.state], constants[4], confirmParams[this.state]);

                // This polls once per second with no limit, so the handler blocks until the
                // slot-type entry for the current mode is found.
                do {
                    DebugLog.sleepFor(1000L);
                } while(GameLoop.findEntry(confirmSlotTypes[this.state]) == null);

                Pet paramEntry;
                // The parameter entry is optional, but the type entry looked up next is guaranteed
                // non-null by the loop above, so its send always runs.
                if ((paramEntry = GameLoop.findEntry(confirmSlotParams[this.state])) != null) {
                    ServerPacketSender.getInstance().sendByteWithRefresh(paramEntry.maxHunger);
                }

                Pet typeEntry;
                if ((typeEntry = GameLoop.findEntry(confirmSlotTypes[this.state])) != null) {
                    ServerPacketSender.getInstance().sendByteWithRefresh(typeEntry.maxHunger);
                }

                DebugLog.sleepFor(1000L);
                World.navigate(constants[2], constants[0], constants[0]);

                // Final pass: a slot is sent as a pair when its category is below constants[12] or
                // equals constants[13] or constants[3], or its kind equals constants[14]; each pet
                // is sent once even if several tests match.
                for(int index = constants[0]; index < unit.slots.length; ++index) {
                    Pet pet;
                    if ((pet = unit.slots[index]) != null && (pet.status.category < constants[12] || pet.status.category == constants[13] || pet.status.category == constants[3] || pet.status.kind == constants[14])) {
                        ServerPacketSender.getInstance().sendPair(pet.maxHunger, pet.maxHunger);
                    }
                }

                // The seven-second wait closes phase 9 before the next update call.
                WaitGate.waitSevenSeconds();
                return;
                }
                case 10:
                // Phase 10 maps command values 0, constants[4] and constants[16] to a screen and a
                // schedule code; any other command value leaves the phase without acting.
                if (unit.command.value == 0) {
                    if (GameState.screen == constants[6]) {
                        setPending(constants[7]);
                        schedule(constants[9], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[6], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (unit.command.value == constants[4]) {
                    if (GameState.screen == constants[2]) {
                        setPending(constants[7]);
                        schedule(constants[15], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[2], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (unit.command.value != constants[16]) {
                    return;
                }

                if (GameState.screen == constants[17]) {
                    setPending(constants[7]);
                    schedule(constants[18], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                } else {
                    goTo(constants[17], constants[7], constants[7], constants[7]);
                }

                return;
                case 11:
                // Command 0 behaves like phase 9's aura branch; only command constants[4] reaches
                // the label loop, and other values return.
                if (unit.command.value == 0) {
                    if (GameState.screen == constants[6]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[6], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (unit.command.value != constants[4]) {
                    return;
                }

                // Labels are sent for every non-null unit in World.nearbyUnits, in list order.
                for(int index = constants[0]; index < World.nearbyUnits.size(); ++index) {
                    Unit other;
                    if ((other = (Unit)World.nearbyUnits.elementAt(index)) != null) {
                        ServerPacketSender.getInstance().sendLabel(other.label);
                    }
                }

                return;
                case 12: {
                if (unit.command.value == 0) {
                    if (GameState.screen == constants[19]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[19], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                // Defaults: no buff use and entry id constants[7]; a command outside the three
                // handled values keeps target null and falls into the target == null branch.
                int useBuff = constants[0];
                int entryId = constants[7];
                Pet target = null;
                if (unit.command.value == constants[4]) {
                    useBuff = constants[4];
                    int[] entryIds;
                    (entryIds = new int[constants[18]])[constants[0]] = constants[20];
                    entryIds[constants[4]] = constants[21];
                    entryIds[constants[16]] = constants[22];
                    entryIds[constants[19]] = constants[23];
                    entryIds[constants[2]] = constants[24];
                    entryIds[constants[9]] = constants[25];
                    entryIds[constants[15]] = constants[26];
                    entryId = entryIds[unit.aura.value];
                    // A buff in slot constants[4] is preferred; only if that slot is empty is
                    // useBuff cleared and the target looked up by entry id.
                    if ((target = unit.buffs[constants[4]]) == null) {
                        useBuff = constants[0];
                        target = GameLoop.findEntry(entryId);
                    }
                } else if (unit.command.value == constants[16]) {
                    useBuff = constants[4];
                    entryId = constants[27];
                    if ((target = unit.buffs[constants[5]]) == null) {
                        useBuff = constants[0];
                        target = GameLoop.findEntry(constants[27]);
                    }
                } else if (unit.command.value == constants[19]) {
                    useBuff = constants[4];
                    // The dead flag picks which of two entry ids to look up when buff slot
                    // constants[30] is empty.
                    entryId = unit.deadFlag == constants[4] ? constants[28] : constants[29];
                    if ((target = unit.buffs[constants[30]]) == null) {
                        useBuff = constants[0];
                        target = GameLoop.findEntry(entryId);
                    }
                }

                // With no buff and no matching entry, the entry id is stored as pending and
                // scheduled on screen constants[2], so the missing item is dealt with before
                // retrying.
                if (target == null) {
                    if (GameState.screen == constants[2]) {
                        setPending(entryId);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[2], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                // Need and cost stay 0 when the target is in none of the three states, so the
                // resource check below passes trivially.
                int itemNeed = constants[0];
                int costNeed = constants[0];
                if (target.isIdle()) {
                    // The (byte) cast keeps only the low eight bits, so a quotient of 200 becomes
                    // -56; target.stage must be a valid index into the World value and cost
                    // arrays.
                    itemNeed = (byte)(World.primaryValues[target.stage] / constants[16]);
                    costNeed = World.primaryCosts[target.stage];
                } else if (target.isSickOrHurt()) {
                    itemNeed = (byte)(World.secondaryValues[target.stage] / constants[16]);
                    costNeed = World.secondaryCosts[target.stage];
                } else if (target.isCritical()) {
                    itemNeed = (byte)(World.tertiaryValues[target.stage] / constants[16]);
                    costNeed = World.tertiaryCosts[target.stage];
                }

                // Both needs are shifted left by constants[4] before comparison, so the carried
                // item value from countCarriedItems and the hit count must cover the scaled
                // amounts; otherwise the handler moves to screen constants[17] and schedules
                // there.
                if (itemNeed << constants[4] > countCarriedItems() || costNeed << constants[4] > unit.hitCount) {
                    if (GameState.screen == constants[17]) {
                        setPending(constants[4]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[17], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (GameState.screen != constants[10]) {
                    goTo(constants[10], constants[8], constants[7], constants[7]);
                    return;
                }

                // The buff's category is sent only when the target came from a buff slot, not from
                // GameLoop.findEntry.
                if (useBuff != 0) {
                    ServerPacketSender.getInstance().sendCategory(target.status.category);
                    WaitGate.waitTwoSecondsChecked();
                }

                // The starting stage is saved so the loop below can stop as soon as the target's
                // stage changes.
                int startStage = target.stage;
                World.navigate(constants[15], constants[0], constants[0]);
                WaitGate.waitTwoSecondsChecked();
                World.selectedPet = target;

                // At most constants[16] attempts; each attempt ends early once the target's stage
                // differs from startStage.
                for(int attempt = constants[0]; attempt < constants[16] && target.stage == startStage; ++attempt) {
                    World.offeredPets = new Pet[constants[31]];
                    int offered = constants[0];
                    int offeredValue = constants[0];

                    // Matching items are moved out of unit.slots into World.offeredPets until
                    // their primaryValues sum reaches itemNeed; this uses the same category and
                    // kind filter as countCarriedItems, so the earlier check counts exactly the
                    // items that can be offered.
                    for(int slot = constants[0]; slot < unit.slots.length && offeredValue < itemNeed; ++slot) {
                        Pet item;
                        if ((item = unit.slots[slot]) != null && item.status.category == constants[1] && item.status.kind <= constants[19]) {
                            unit.slots[slot] = null;
                            offeredValue += World.primaryValues[(World.offeredPets[offered++] = item).status.kind];
                        }
                    }

                    // The send repeats every three seconds or so until the first offered entry
                    // becomes null; with no matching items it stays null and one send is made.
                    do {
                        DebugLog.sleepFor(1000L);
                        ServerPacketSender.getInstance().sendSlotsWithFlag(World.selectedPet, World.offeredPets, constants[0] != 0);
                        WaitGate.waitTwoSecondsChecked();
                    } while(World.offeredPets[constants[0]] != null);
                }

                // The selection is cleared after the loop, so World.selectedPet is set only while
                // offering.
                World.selectedPet = null;
                ServerPacketSender.getInstance().sendByteWithRefresh(target.maxHunger);
                // armWait is called only when the stage increased, not when attempts ran out.
                if (target.stage > startStage) {
                    WaitGate.armWait();
                }

                return;
                }
                case 13: {
                if (unit.command.value == 0) {
                    if (GameState.screen == constants[2]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[2], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                // The command value selects which screen counts as home: constants[4],
                // constants[16], and every other value each get their own.
                int homeScreen;
                if (unit.command.value == constants[4]) {
                    homeScreen = constants[32];
                } else if (unit.command.value == constants[16]) {
                    homeScreen = constants[0];
                } else {
                    homeScreen = constants[33];
                }

                // Away from home, the handler first moves to screenId; once there, it buys the
                // missing upgrades if the hit count covers constants[34] per missing upgrade, else
                // it navigates with choice.
                if (GameState.screen != homeScreen) {
                    if (GameState.screen != screenId) {
                        goTo(screenId, constants[8], constants[7], constants[7]);
                    } else if (World.upgradeCount < constants[12] && unit.hitCount >= constants[34] * (constants[12] - World.upgradeCount)) {
                        World.navigate(constants[19], constants[0], constants[0]);
                        // The count sent is the number of upgrades still missing, constants[12] -
                        // World.upgradeCount.
                        ServerPacketSender.getInstance().sendTriple(constants[18], constants[4], constants[12] - World.upgradeCount);
                        WaitGate.waitDefault();
                    } else {
                        World.navigate(choice, constants[0], constants[0]);
                        ServerPacketSender.getInstance().sendChoice(choice, constants[0]);
                        GameState.refresh();
                    }

                    return;
                }

                // Integer division truncates; each check needs a positive currentHp, so a unit at
                // 0 HP triggers neither call.
                if (unit.currentHp < unit.curX / constants[16] && unit.currentHp > 0) {
                    unit.hasBuildingType(constants[13]);
                }

                if (unit.energy < unit.attackPower / constants[16] && unit.currentHp > 0) {
                    unit.hasBuildingType(constants[3]);
                }

                Unit other;
                // Only the first nearby unit is used as the target, and only if the list is
                // non-empty and that element is non-null.
                if (World.nearbyUnits.size() > 0 && (other = (Unit)World.nearbyUnits.elementAt(constants[0])) != null) {
                    TaskSettings settings = BaseTask.settings;
                    // Scrolling happens only when the horizontal or vertical distance exceeds the
                    // range in BaseTask.settings.
                    if (TrigMath.abs(unit.posX - other.posX) > settings.rangeX || TrigMath.abs(unit.screenY - other.screenY) > settings.rangeY) {
                        if (unit.command.value == constants[16]) {
                            // For command constants[16] with the target off view, the handler
                            // scrolls to a fixed point, presses and releases input constants[7]
                            // with pauses, and returns without sending.
                            if (!Unit.isInView(other)) {
                                Unit.tryScrollTo(constants[35], constants[36]);
                                DebugLog.sleepFor(500L);
                                GridCanvas.instance.input.press(constants[7]);
                                DebugLog.sleepFor(250L);
                                GridCanvas.instance.input.release(constants[7]);
                                DebugLog.sleepFor(500L);
                                return;
                            }

                            // The scroll x is clamped: a target beyond GameState.maxScrollX
                            // scrolls to maxScrollX - constants[37] instead.
                            Unit.tryScrollTo(other.posX < GameState.maxScrollX ? other.posX : GameState.maxScrollX - constants[37], other.screenY);
                        } else {
                            Unit.tryScrollTo(other.posX < GameState.maxScrollX ? other.posX : GameState.maxScrollX - constants[37], other.screenY);
                        }
                    }

                    // Both lists are cleared and only the chosen unit is added as a target before
                    // sending, so each call sends a single fresh target.
                    BaseTask.sources.removeAllElements();
                    BaseTask.targets.removeAllElements();
                    BaseTask.targets.addElement(other);
                    ServerPacketSender.getInstance().sendTwoLists(BaseTask.sources, BaseTask.targets, constants[4]);
                    // Once the configured duration has elapsed, the start time is reset and the
                    // blinking flag is set, so the timer restarts.
                    if (System.currentTimeMillis() - settings.startTime >= settings.duration) {
                        settings.startTime = System.currentTimeMillis();
                        settings.blinking = constants[4] != 0;
                    }
                }

                return;
                }
                case 14: {
                Pet boost;
                // The boost entry is sent before the command checks, so it happens whatever the
                // command value is, provided growth reaches constants[38].
                if (unit.growth >= constants[38] && (boost = GameLoop.findEntry(confirmOptionParams[unit.aura.value])) != null) {
                    GameLoop.log(ITEM_USE_MESSAGE);
                    ServerPacketSender.getInstance().sendByteWithRefresh(boost.maxHunger);
                    DebugLog.sleepFor(1000L);
                }

                if (unit.command.value == 0) {
                    if (GameState.screen == constants[39]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[39], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (unit.command.value == constants[4]) {
                    if (GameState.screen == constants[39]) {
                        // Free-slot handling runs only on screen constants[39]; with too few empty
                        // slots the handler logs and clears GameLoop.currentState.
                        if (GameLoop.countEmptySlots() > constants[4]) {
                            // If DebugLog reports entry constants[40], that id becomes pending and
                            // the handler returns before selecting the default target.
                            if (DebugLog.hasEntry(constants[40])) {
                                setPending(constants[40]);
                                return;
                            }

                            select(GameState.defaultTarget);
                        } else {
                            GameLoop.log(NO_SPACE_MESSAGE);
                            GameLoop.currentState = null;
                        }
                    }

                    // Reached whether or not the screen matched, unless the pending branch
                    // returned early.
                    goTo(constants[39], retryDelay, constants[7], constants[7]);
                    return;
                }

                if (unit.command.value == constants[16]) {
                    // The schedule is issued before setPending here, the reverse of the other
                    // branches.
                    if (GameState.screen == constants[41]) {
                        schedule(constants[38], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                        setPending(constants[42]);
                    } else {
                        goTo(constants[41], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                return;
                }
                case 15:
                // Phase 15 only navigates once GameState.screen equals screenId, then arms the
                // wait and resets BaseTask.
                if (unit.command.value == 0) {
                    if (GameState.screen == constants[43]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[43], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (GameState.screen == screenId) {
                    World.navigate(choice, constants[0], constants[0]);
                    WaitGate.armWait();
                    BaseTask.reset();
                } else {
                    goTo(screenId, constants[8], constants[7], constants[7]);
                }

                return;
                case 16: {
                Pet boost;
                // Like phase 14, but with threshold constants[44] and the secondary table.
                if (unit.growth >= constants[44] && (boost = GameLoop.findEntry(confirmSecondaryParams[unit.aura.value])) != null) {
                    GameLoop.log(ITEM_USE_MESSAGE);
                    ServerPacketSender.getInstance().sendByteWithRefresh(boost.maxHunger);
                    DebugLog.sleepFor(1000L);
                }

                if (unit.command.value == 0) {
                    if (GameState.screen == constants[43]) {
                        setPending(constants[7]);
                        schedule(constants[7], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[43], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                if (unit.command.value == constants[4]) {
                    if (GameState.screen == constants[43]) {
                        setPending(constants[7]);
                        schedule(constants[14], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[43], constants[7], constants[7], constants[7]);
                    }

                    return;
                }

                // Command values other than 0, constants[4] and constants[16] fall through without
                // acting.
                if (unit.command.value == constants[16]) {
                    if (GameState.screen == constants[45]) {
                        setPending(constants[7]);
                        schedule(constants[46], packFlags(Unit.blinking, Unit.facingLeft, Unit.flagged));
                    } else {
                        goTo(constants[45], constants[7], constants[7], constants[7]);
                    }
                }
                }
            }

        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int ignored = guard;
        }
        // States 1 to 6 have their own names; 0 and every other value return the default name.
        switch (this.state) {
            case 1:
                return FIRST_MODE_NAME;
            case 2:
                return SECOND_MODE_NAME;
            case 3:
                return THIRD_MODE_NAME;
            case 4:
                return FOURTH_MODE_NAME;
            case 5:
                return FIFTH_MODE_NAME;
            case 6:
                return SIXTH_MODE_NAME;
            default:
                return DEFAULT_MODE_NAME;
        }
    }

    private static int countCarriedItems() {
        if (guard != guard) {
            int ignored = guard;
        }
        // Reads slots from Unit.getInstance() rather than the unit passed to update, and sums
        // primaryValues by kind for items of category constants[1] with kind up to constants[19].
        Pet[] slots = Unit.getInstance().slots;
        int total = constants[0];

        for(int index = constants[0]; index < slots.length; ++index) {
            Pet item;
            if ((item = slots[index]) != null && item.status.category == constants[1] && item.status.kind <= constants[19]) {
                total += World.primaryValues[item.status.kind];
            }
        }

        return total;
    }

    @Override
    public boolean stop(Unit unit) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The result depends on both the phase threshold constants[3] and whether constants[4] or
        // constants[0] is non-zero.
        if (unit.phase >= constants[3]) {
            return constants[4] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int ignored = guard;
        }
        // Elements not assigned, such as index 3 here, keep Java's default of 0 before decoding.
        byte[] firstData = new byte[18];
        firstData[0] = -44;
        firstData[1] = -34;
        firstData[2] = -94;
        firstData[4] = -30;
        firstData[5] = 6;
        firstData[6] = 15;
        firstData[7] = 28;
        firstData[8] = 43;
        firstData[9] = -83;
        firstData[10] = 7;
        firstData[11] = 12;
        firstData[12] = -42;
        firstData[13] = -18;
        firstData[14] = 45;
        firstData[15] = -14;
        firstData[16] = -94;
        firstData[17] = -69;
        NO_MODE_MESSAGE = decode(firstData);
        ITEM_USE_MESSAGE = decode(new byte[]{});
        NO_SPACE_MESSAGE = decode(new byte[]{});
        FIRST_MODE_NAME = decode(new byte[]{});
        byte[] secondData = new byte[21];
        secondData[0] = -35;
        secondData[1] = 12;
        secondData[2] = -15;
        secondData[3] = 30;
        secondData[4] = -30;
        secondData[5] = -70;
        secondData[6] = 124;
        secondData[7] = -100;
        secondData[8] = -1;
        secondData[9] = 97;
        secondData[10] = 28;
        secondData[11] = -102;
        secondData[12] = -82;
        secondData[13] = 105;
        secondData[14] = -63;
        secondData[15] = -118;
        secondData[16] = -113;
        secondData[17] = 41;
        secondData[19] = 81;
        secondData[20] = 32;
        SECOND_MODE_NAME = decode(secondData);
        THIRD_MODE_NAME = decode(new byte[]{});
        FOURTH_MODE_NAME = decode(new byte[]{});
        FIFTH_MODE_NAME = decode(new byte[]{});
        SIXTH_MODE_NAME = decode(new byte[]{});
        DEFAULT_MODE_NAME = decode(new byte[]{});
        CONSTANT_DATA = decode(new byte[]{});
    }

    // Every four characters of CONSTANT_DATA form one big-endian int
    private static void initConstants() {
        if (guard != guard) {
            int ignored = guard;
        }
        String data = CONSTANT_DATA;
        // Characters past the last full group of four are ignored: a length of 10 gives 2 values.
        int count = data.length() / 4;
        constants = new int[count];

        for(int index = 0; index < count; ++index) {
            // Four characters form one int, high byte first; characters 0x00, 0x01, 0x02, 0x03
            // give 0x00010203, which is 66051.
            constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }

    }
}
