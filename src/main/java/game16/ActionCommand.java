package game16;

/**
 * Carries out one automated step for a unit, chosen by unit.actionType, and is labelled by its
 * kind for display. All of its numeric literals are read from the constants25 table, and its
 * per-kind lookup tables are filled once in the static initializer.
 */
public class ActionCommand extends Behavior {
    /**
     * Row index into the per-kind tables (attackCodes, moveCodes, flagCodes, slotCodes,
     * altSlotCodes) and the selector for toString; a value of 0 makes action type 9 log
     * noKindMessage and stop.
     */
    private int kind;
    /**
     * Per-kind tables, each indexed by kind and sized constants25[18]; only seven positions are
     * assigned in the static block, and any other index keeps Java's default of 0.
     */
    private static int[] attackCodes;
    private static int[] moveCodes;
    private static int[] flagCodes;
    private static int[] slotCodes;
    private static int[] altSlotCodes;
    private static int[] reviveSlotsA;
    private static int[] reviveSlotsB;
    private static int unusedFlag;
    private static String noKindMessage;
    private static String manaItemMessage;
    private static String noFreeSlotsMessage;
    private static String labelOne;
    private static String labelTwo;
    private static String labelThree;
    private static String labelFour;
    private static String labelFive;
    private static String labelSix;
    private static String labelDefault;
    /**
     * Packed source text that initConstants18 unpacks into constants25; it is set by initStrings,
     * so initStrings must run first.
     */
    private static String constantsSource;
    /**
     * Shared table of every integer constant the class uses; it must be filled before any other
     * static table or instance method reads it.
     */
    private static int[] constants25;

    /**
     * Defaults kind to constants25[0], the same index that every per-kind table treats as its
     * empty row.
     */
    public ActionCommand() {
        init();
        kind = constants25[0];
    }

    public ActionCommand(int kind) {
        init();
        this.kind = kind;
    }

    /**
     * Reverses a byte transform and checks a 16-bit trailer; any checksum mismatch or encoding
     * failure yields the empty string rather than an exception.
     */
    private static String decodeText(byte[] encoded) {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        // The last two bytes are the checksum trailer, so only the preceding bytes are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; ++index) {
            // Each output byte XORs the input with (index*13) truncated to a byte and with one key
            // byte, then subtracts another key byte; the 0xf masks keep both key positions within
            // the first sixteen entries.
            decoded[index] = (byte) ((((encoded[index] & 0xff) ^ (index * 13 & 0xff) ^ (key[index * 7 + 3 & 0xf] & 0xff)) - (key[index & 0xf] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int pos = 0; pos < length; ++pos) {
            // Rolling hash with multiplier 31 kept to 16 bits; for decoded bytes 1 then 2, it goes
            // 0*31+1 = 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[pos] & 0xff) & 0xffff);
        }
        // The trailer is big-endian: bytes 0x01, 0x21 give 256 + 33 = 289.
        int expected = ((encoded[length] & 0xff) << 8 | (encoded[length + 1] & 0xff));
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception _ex) {
        }
        return "";
    }

    /**
     * Dispatches on unit.actionType from 9 to 16. Most branches follow one pattern: if
     * Config7.mode already equals the mode the step needs, act through showPrompt and
     * recordAction; otherwise call enqueueAction to request that mode and return, so the step runs
     * on a later call.
     */
    @Override
    public void handleState(Unit unit, int stateId, byte flag) {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        if (unit.actionType < constants25[5]) {
            // stateId is narrowed to a byte before delegating, so a value outside -128..127 wraps;
            // for example, 200 becomes -56.
            super.handleState(unit, (byte) stateId, flag);
            return;
        }
        switch (unit.actionType) {
            case 9: {
                if (unit.unitType.kind != 0) {
                    if (Config7.mode == constants25[6]) {
                        showPrompt(constants25[7]);
                        // recordAction receives the cost from estimateCost using the three static
                        // Unit settings, the same arguments every prompt path in this method
                        // passes.
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                        return;
                    }
                    enqueueAction(constants25[6], constants25[7], constants25[7], constants25[7]);
                    return;
                }
                if (kind == 0) {
                    Settings2.log(noKindMessage);
                    Settings2.activity = null;
                    return;
                }
                // Each kind needs its own mode, so attackCodes[kind] must be current before the
                // sequence below starts.
                int expectedAction = attackCodes[kind];
                if (Config7.mode != expectedAction) {
                    enqueueAction(expectedAction, constants25[8], constants25[7], constants25[7]);
                    return;
                }
                World.setPhase(constants25[9], constants25[4], constants25[0]);
                int index = constants25[0];
                // Sends a cancel for every active slot whose unitCode matches either of the two
                // listed codes; null slots are skipped.
                while (index < unit.activeUnits.length) {
                    Unit3 slot = unit.activeUnits[index];
                    if (slot != null && (slot.state.unitCode == constants25[10] || slot.state.unitCode == constants25[11])) {
                        Dispatcher.getInstance().sendCancelByte(slot.sequence);
                    }
                    ++index;
                }
                Log.sleepMillis(1000L);
                // The unit at index constants25[4] of activeUnits2 is retreated only if present,
                // followed by a two-second wait.
                Unit3 anchor2 = unit.activeUnits2[constants25[4]];
                if (anchor2 != null) {
                    Dispatcher.getInstance().sendRetreat(anchor2.state.unitCode);
                    Renderer3.awaitTwoSecondsTimed();
                }
                World.setPhase(moveCodes[kind], constants25[4], flagCodes[kind]);
                // Sleeps at least once before the first check, then keeps polling every second
                // with no upper limit until the kind's slotCodes entry can be found on the map,
                // blocking the calling thread meanwhile.
                do {
                    Log.sleepMillis(1000L);
                } while (Settings2.findByMapId(slotCodes[kind]) == null);
                Unit3 trace = Settings2.findByMapId(altSlotCodes[kind]);
                if (trace != null) {
                    Dispatcher.getInstance().sendCancelByte(trace.sequence);
                }
                // Looked up again rather than reused, because trace may still hold the
                // altSlotCodes lookup; both slots are cancelled if they exist.
                if ((trace = Settings2.findByMapId(slotCodes[kind])) != null) {
                    Dispatcher.getInstance().sendCancelByte(trace.sequence);
                }
                Log.sleepMillis(1000L);
                World.setPhase(constants25[2], constants25[0], constants25[0]);
                int cursor = constants25[0];
                // Sends sendIntClamped with each slot's sequence as both arguments for slots
                // matching any of the four listed code or level conditions.
                while (cursor < unit.activeUnits.length) {
                    Unit3 slot = unit.activeUnits[cursor];
                    if (slot != null && (slot.state.unitCode < constants25[12] || slot.state.unitCode == constants25[13] || slot.state.unitCode == constants25[3] || slot.state.level == constants25[14])) {
                        Dispatcher.getInstance().sendIntClamped(slot.sequence, slot.sequence);
                    }
                    ++cursor;
                }
                Renderer3.awaitSevenSecondsTimed();
                return;
            }
            case 10:
                // Each selector kind pairs a required mode with its own recordAction argument; a
                // selector kind outside the three listed ones does nothing and leaves the switch.
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[6]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[9], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                        return;
                    } else {
                        enqueueAction(constants25[6], constants25[7], constants25[7], constants25[7]);
                        return;
                    }
                } else if (unit.selector.kind == constants25[4]) {
                    if (Config7.mode == constants25[2]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[15], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                        return;
                    } else {
                        enqueueAction(constants25[2], constants25[7], constants25[7], constants25[7]);
                        return;
                    }
                } else if (unit.selector.kind == constants25[16]) {
                    if (Config7.mode == constants25[17]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[18], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[17], constants25[7], constants25[7], constants25[7]);
                    }
                }
                break;
            case 11:
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[6]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                        return;
                    } else {
                        enqueueAction(constants25[6], constants25[7], constants25[7], constants25[7]);
                        return;
                    }
                } else if (unit.selector.kind == constants25[4]) {
                    int index = constants25[0];
                    // Sends the label of each non-null unit in World.units, in list order.
                    while (index < World.units.size()) {
                        Unit entry = (Unit) World.units.elementAt(index);
                        if (entry != null) {
                            Dispatcher.getInstance().sendString(entry.label);
                        }
                        ++index;
                    }
                }
                break;
            case 12: {
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[19]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[19], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                }
                // non-zero when the unit is taken from the unit's own slots and has to be retreated first
                int mergeRetreat = constants25[0];
                int fallback2 = constants25[7];
                Unit3 tail = null;
                // For each selector kind, first tries a fixed index of activeUnits2; if that slot
                // is empty, it clears mergeRetreat and falls back to a map lookup by fallback2.
                if (unit.selector.kind == constants25[4]) {
                    mergeRetreat = constants25[4];
                    // Seven entries indexed by unitType.kind, so kind must lie in 0..6; these are
                    // the same constants25 entries used for slotCodes in the static block.
                    int[] slotFlags = new int[]{constants25[20], constants25[21], constants25[22], constants25[23], constants25[24], constants25[25], constants25[26]};
                    fallback2 = slotFlags[unit.unitType.kind];
                    if ((tail = unit.activeUnits2[constants25[4]]) == null) {
                        mergeRetreat = constants25[0];
                        tail = Settings2.findByMapId(fallback2);
                    }
                } else if (unit.selector.kind == constants25[16]) {
                    mergeRetreat = constants25[4];
                    fallback2 = constants25[27];
                    if ((tail = unit.activeUnits2[constants25[5]]) == null) {
                        mergeRetreat = constants25[0];
                        tail = Settings2.findByMapId(constants25[27]);
                    }
                } else if (unit.selector.kind == constants25[19]) {
                    mergeRetreat = constants25[4];
                    // The fallback map id depends on which lane the unit is in.
                    fallback2 = unit.lane == constants25[4] ? constants25[28] : constants25[29];
                    if ((tail = unit.activeUnits2[constants25[30]]) == null) {
                        mergeRetreat = constants25[0];
                        tail = Settings2.findByMapId(fallback2);
                    }
                }
                // With no target found, fallback2 is passed to showPrompt instead of the usual
                // constant.
                if (tail == null) {
                    if (Config7.mode == constants25[2]) {
                        showPrompt(fallback2);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[2], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                }
                // Size and level limits come from the first of isLocked, isTerminal and isFinal
                // that holds for tail; if none holds, both stay constants25[0].
                int threshold = constants25[0];
                int retreatLevel = constants25[0];
                if (tail.isLocked()) {
                    // The size is divided by constants25[16], then cast to byte, so a quotient
                    // above 127 wraps to a negative value.
                    threshold = (byte) (World.unitSizes[tail.position] / constants25[16]);
                    retreatLevel = World.offsetIfLocked[tail.position];
                } else if (tail.isTerminal()) {
                    threshold = (byte) (World.sizeIfTerminal[tail.position] / constants25[16]);
                    retreatLevel = World.offsetIfTerminal[tail.position];
                } else if (tail.isFinal()) {
                    threshold = (byte) (World.sizeIfFinal[tail.position] / constants25[16]);
                    retreatLevel = World.offsetIfFinal[tail.position];
                }
                // Both limits are shifted left by constants25[4] bits, which multiplies them by
                // two to that power; with a shift of one and a threshold of 5, the step proceeds
                // only if countPlacedUnits returns at least 10 and baseLevel is at least twice
                // retreatLevel.
                if (threshold << constants25[4] <= countPlacedUnits() && retreatLevel << constants25[4] <= unit.baseLevel) {
                    if (Config7.mode != constants25[10]) {
                        enqueueAction(constants25[10], constants25[8], constants25[7], constants25[7]);
                        return;
                    }
                    if (mergeRetreat != 0) {
                        Dispatcher.getInstance().sendRetreat(tail.state.unitCode);
                        Renderer3.awaitTwoSecondsTimed();
                    }
                    // Remembered so that the loop can tell when tail has moved; a change in
                    // position ends the passes early.
                    int originalPosition = tail.position;
                    World.setPhase(constants25[15], constants25[0], constants25[0]);
                    Renderer3.awaitTwoSecondsTimed();
                    World.selectedUnit = tail;
                    int pass = constants25[0];
                    // Makes at most constants25[16] passes, and stops as soon as tail.position
                    // changes.
                    while (pass < constants25[16] && tail.position == originalPosition) {
                        // A fresh selection array is used for each pass, so slots taken in earlier
                        // passes are not sent again.
                        World.selectedUnits = new Unit3[constants25[31]];
                        int filled = constants25[0];
                        int levelUsed = constants25[0];
                        int cursor2 = constants25[0];
                        // Uses the same filter as countPlacedUnits, and nulls each taken slot in
                        // activeUnits so it cannot be picked twice; it stops once the summed
                        // unitSizes reach threshold.
                        while (cursor2 < unit.activeUnits.length && levelUsed < threshold) {
                            Unit3 slot = unit.activeUnits[cursor2];
                            if (slot != null && slot.state.unitCode == constants25[1] && slot.state.level <= constants25[19]) {
                                unit.activeUnits[cursor2] = null;
                                World.selectedUnits[filled++] = slot;
                                levelUsed += World.unitSizes[slot.state.level];
                            }
                            ++cursor2;
                        }
                        // Re-sends the selection every few seconds until the first entry of
                        // World.selectedUnits reads null; this method never clears that entry
                        // itself.
                        do {
                            Log.sleepMillis(1000L);
                            Dispatcher.getInstance().sendUnitSelection(World.selectedUnit, World.selectedUnits, constants25[0] != 0);
                            Renderer3.awaitTwoSecondsTimed();
                        } while (World.selectedUnits[constants25[0]] != null);
                        ++pass;
                    }
                    World.selectedUnit = null;
                    Dispatcher.getInstance().sendCancelByte(tail.sequence);
                    // Both exits end the call; awaitSkipD runs only when tail ended up at a higher
                    // position than it started.
                    if (tail.position <= originalPosition) break;
                    Renderer3.awaitSkipD();
                    return;
                }
                // Reached when the placed-unit total or baseLevel falls short of the limits; it
                // asks for mode constants25[17] instead.
                if (Config7.mode == constants25[17]) {
                    showPrompt(constants25[4]);
                    recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    return;
                }
                enqueueAction(constants25[17], constants25[7], constants25[7], constants25[7]);
                return;
            }
            case 13: {
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[2]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[2], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                } else {
                    // The mode that counts as "already engaged" depends on selector kind: one
                    // value for constants25[4], another for constants25[16], and a third for any
                    // other selector.
                    int expectedFlag = unit.selector.kind == constants25[4] ? constants25[32] : (unit.selector.kind == constants25[16] ? constants25[0] : constants25[33]);
                    if (Config7.mode != expectedFlag) {
                        if (Config7.mode != stateId) {
                            enqueueAction(stateId, constants25[8], constants25[7], constants25[7]);
                            return;
                        }
                        // Tops up pending items when fewer than constants25[12] are pending and
                        // baseLevel covers constants25[34] per missing one; if constants25[12]
                        // were 5 and two were pending, three are requested and baseLevel must be
                        // at least three times constants25[34].
                        if (World.pendingCount < constants25[12] && unit.baseLevel >= constants25[34] * (constants25[12] - World.pendingCount)) {
                            World.setPhase(constants25[19], constants25[0], constants25[0]);
                            Dispatcher.getInstance().sendDistanceBytes(constants25[18], constants25[4], constants25[12] - World.pendingCount);
                            Renderer3.sleepTwoSeconds();
                            return;
                        }
                        // With no top-up needed, the phase switches to flag, flag is sent, and
                        // Config7 is reset.
                        World.setPhase(flag, constants25[0], constants25[0]);
                        Dispatcher.getInstance().sendIntPair(flag, constants25[0]);
                        Config7.reset();
                        return;
                    } else {
                        // Uses an item only while the unit is alive and below the fraction of
                        // maxHealth2 set by constants25[16]; the next check does the same for
                        // bestRank against bonusGold.
                        if (unit.healthCurrent < unit.maxHealth2 / constants25[16] && unit.healthCurrent > 0) {
                            unit.selectItemOfKind(constants25[13]);
                        }
                        if (unit.bestRank < unit.bonusGold / constants25[16] && unit.healthCurrent > 0) {
                            unit.selectItemOfKind(constants25[3]);
                        }
                        // Only the first entry of World.units is targeted; an empty list skips
                        // targeting, and a null first entry ends the call.
                        if (World.units.size() > 0) {
                            Unit firstUnit = (Unit) World.units.elementAt(constants25[0]);
                            if (firstUnit != null) {
                                Target target = Selection2.target;
                                // The view is moved only when the target lies outside target's
                                // default width or height from the unit on either axis.
                                if (MathUtil.abs(unit.posX - firstUnit.posX) > target.defaultWidth || MathUtil.abs(unit.posY - firstUnit.posY) > target.defaultHeight) {
                                    if (unit.selector.kind == constants25[16]) {
                                        // For this selector kind, an off-screen target makes the
                                        // code scroll to a fixed point and send a timed press and
                                        // release, then end this call, so targeting happens on a
                                        // later call.
                                        if (!Unit.isInView(firstUnit)) {
                                            Unit.scrollTo(constants25[35], constants25[36]);
                                            Log.sleepMillis(500L);
                                            Screens.mainScreen.handler.press(constants25[7]);
                                            Log.sleepMillis(250L);
                                            Screens.mainScreen.handler.release(constants25[7]);
                                            Log.sleepMillis(500L);
                                            return;
                                        }
                                        // An x at or beyond Config7.maxX is replaced by maxX minus
                                        // constants25[37].
                                        Unit.scrollTo(firstUnit.posX < Config7.maxX ? firstUnit.posX : Config7.maxX - constants25[37], firstUnit.posY);
                                    } else {
                                        Unit.scrollTo(firstUnit.posX < Config7.maxX ? firstUnit.posX : Config7.maxX - constants25[37], firstUnit.posY);
                                    }
                                }
                                // Resets the selection so that the target is the single candidate
                                // before sending the pair.
                                Selection2.selected.removeAllElements();
                                Selection2.candidates.removeAllElements();
                                Selection2.candidates.addElement(firstUnit);
                                Dispatcher.getInstance().sendUnitPair(Selection2.selected, Selection2.candidates, constants25[4]);
                                // The target flashes at most once per cooldownMs, measured from
                                // lastUsedTime.
                                if (System.currentTimeMillis() - target.lastUsedTime >= target.cooldownMs) {
                                    target.lastUsedTime = System.currentTimeMillis();
                                    target.flashing = constants25[4] != 0;
                                }
                            } else {
                                return;
                            }
                        }
                        break;
                    }
                }
            }
            case 14: {
                // The mana-driven item use runs before the selector checks, for every selector
                // kind; the slot id is picked by unitType.kind from reviveSlotsA.
                if (unit.mana >= constants25[38]) {
                    Unit3 slot = Settings2.findByMapId(reviveSlotsA[unit.unitType.kind]);
                    if (slot != null) {
                        Settings2.log(manaItemMessage);
                        Dispatcher.getInstance().sendCancelByte(slot.sequence);
                        Log.sleepMillis(1000L);
                    }
                }
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[39]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[39], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                } else if (unit.selector.kind == constants25[4]) {
                    if (Config7.mode == constants25[39]) {
                        // A free-slot count at or below constants25[4] logs noFreeSlotsMessage and
                        // clears the activity; unless the prompt branch returned, enqueueAction
                        // still runs below in every outcome.
                        if (Settings2.countFreeSlots() > constants25[4]) {
                            if (Log.hasEntry(constants25[40])) {
                                showPrompt(constants25[40]);
                                return;
                            } else {
                                selectProfile(Config7.profileId);
                            }
                        } else {
                            Settings2.log(noFreeSlotsMessage);
                            Settings2.activity = null;
                        }
                    }
                    enqueueAction(constants25[39], net, constants25[7], constants25[7]);
                    return;
                } else if (unit.selector.kind == constants25[16]) {
                    if (Config7.mode == constants25[41]) {
                        // In this branch, recordAction is called before showPrompt, the reverse of
                        // the order used elsewhere.
                        recordAction(constants25[38], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                        showPrompt(constants25[42]);
                    } else {
                        enqueueAction(constants25[41], constants25[7], constants25[7], constants25[7]);
                    }
                }
                break;
            }
            case 15:
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[43]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[43], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                } else if (Config7.mode != stateId) {
                    enqueueAction(stateId, constants25[8], constants25[7], constants25[7]);
                } else {
                    World.setPhase(flag, constants25[0], constants25[0]);
                    Renderer3.awaitSkipD();
                    Selection2.reset();
                }
                break;
            case 16:
                // Same item check as action type 14, but with the constants25[44] mana limit and
                // the reviveSlotsB table.
                if (unit.mana >= constants25[44]) {
                    Unit3 slot = Settings2.findByMapId(reviveSlotsB[unit.unitType.kind]);
                    if (slot != null) {
                        Settings2.log(manaItemMessage);
                        Dispatcher.getInstance().sendCancelByte(slot.sequence);
                        Log.sleepMillis(1000L);
                    }
                }
                if (unit.selector.kind == 0) {
                    if (Config7.mode == constants25[43]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[7], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[43], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                } else if (unit.selector.kind == constants25[4]) {
                    if (Config7.mode == constants25[43]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[14], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[43], constants25[7], constants25[7], constants25[7]);
                    }
                    return;
                } else if (unit.selector.kind == constants25[16]) {
                    if (Config7.mode == constants25[45]) {
                        showPrompt(constants25[7]);
                        recordAction(constants25[46], estimateCost(Unit.debugMode, Unit.costParameter, Unit.trimWhitespace));
                    } else {
                        enqueueAction(constants25[45], constants25[7], constants25[7], constants25[7]);
                    }
                }
        }
    }

    @Override
    public String toString() {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        switch (kind) {
            case 1: {
                return labelOne;
            }
            case 2: {
                return labelTwo;
            }
            case 3: {
                return labelThree;
            }
            case 4: {
                return labelFour;
            }
            case 5: {
                return labelFive;
            }
            case 6: {
                return labelSix;
            }
        }
        return labelDefault;
    }

    /**
     * Sums World.unitSizes over the slots of the unit returned by Unit.create() whose unitCode is
     * constants25[1] and whose level is at most constants25[19]; two such slots of levels a and b
     * give unitSizes[a] + unitSizes[b]. Case 12 compares this total against its threshold.
     */
    private static int countPlacedUnits() {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        Unit self = Unit.create();
        Unit3[] units = self.activeUnits;
        int total = constants25[0];
        int index = constants25[0];
        while (index < units.length) {
            Unit3 slot = units[index];
            if (slot != null && slot.state.unitCode == constants25[1] && slot.state.level <= constants25[19]) {
                total += World.unitSizes[slot.state.level];
            }
            ++index;
        }
        return total;
    }

    @Override
    public boolean isFinished(Unit unit) {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        if (unit.actionType >= constants25[3]) {
            return constants25[4] != 0;
        }
        return constants25[0] != 0;
    }

    static {
        // The order matters: initStrings sets constantsSource, initConstants18 unpacks it into
        // constants25, and only then can the tables below index constants25.
        initStrings();
        initConstants18();
        // The seven kind rows pair up: rows constants25[4] and [16], rows [19] and [2], and rows
        // [9] and [15] share one attack code each; moveCodes follows the same pairing.
        attackCodes = new int[constants25[18]];
        ActionCommand.attackCodes[constants25[0]] = constants25[0];
        ActionCommand.attackCodes[constants25[4]] = constants25[4];
        ActionCommand.attackCodes[constants25[16]] = constants25[4];
        ActionCommand.attackCodes[constants25[19]] = constants25[47];
        ActionCommand.attackCodes[constants25[2]] = constants25[47];
        ActionCommand.attackCodes[constants25[9]] = constants25[11];
        ActionCommand.attackCodes[constants25[15]] = constants25[11];
        moveCodes = new int[constants25[18]];
        ActionCommand.moveCodes[constants25[0]] = constants25[0];
        ActionCommand.moveCodes[constants25[4]] = constants25[5];
        ActionCommand.moveCodes[constants25[16]] = constants25[5];
        ActionCommand.moveCodes[constants25[19]] = constants25[12];
        ActionCommand.moveCodes[constants25[2]] = constants25[12];
        ActionCommand.moveCodes[constants25[9]] = constants25[48];
        ActionCommand.moveCodes[constants25[15]] = constants25[48];
        // Within each pair of kinds, one row gets constants25[0] and the other gets
        // constants25[4], so flagCodes tells apart two kinds that share attack and move codes.
        flagCodes = new int[constants25[18]];
        ActionCommand.flagCodes[constants25[0]] = constants25[0];
        ActionCommand.flagCodes[constants25[4]] = constants25[0];
        ActionCommand.flagCodes[constants25[16]] = constants25[4];
        ActionCommand.flagCodes[constants25[19]] = constants25[0];
        ActionCommand.flagCodes[constants25[2]] = constants25[4];
        ActionCommand.flagCodes[constants25[9]] = constants25[0];
        ActionCommand.flagCodes[constants25[15]] = constants25[4];
        // Rows are constants25[21] to [26], the same entries slotFlags uses in case 12.
        slotCodes = new int[constants25[18]];
        ActionCommand.slotCodes[constants25[0]] = constants25[0];
        ActionCommand.slotCodes[constants25[4]] = constants25[21];
        ActionCommand.slotCodes[constants25[16]] = constants25[22];
        ActionCommand.slotCodes[constants25[19]] = constants25[23];
        ActionCommand.slotCodes[constants25[2]] = constants25[24];
        ActionCommand.slotCodes[constants25[9]] = constants25[25];
        ActionCommand.slotCodes[constants25[15]] = constants25[26];
        altSlotCodes = new int[constants25[18]];
        // altSlotCodes, reviveSlotsA and reviveSlotsB put constants25[7] in their empty row, not
        // the constants25[0] that the first four tables use.
        ActionCommand.altSlotCodes[constants25[0]] = constants25[7];
        ActionCommand.altSlotCodes[constants25[4]] = constants25[41];
        ActionCommand.altSlotCodes[constants25[16]] = constants25[49];
        ActionCommand.altSlotCodes[constants25[19]] = constants25[50];
        ActionCommand.altSlotCodes[constants25[2]] = constants25[51];
        ActionCommand.altSlotCodes[constants25[9]] = constants25[52];
        ActionCommand.altSlotCodes[constants25[15]] = constants25[53];
        reviveSlotsA = new int[constants25[18]];
        ActionCommand.reviveSlotsA[constants25[0]] = constants25[7];
        ActionCommand.reviveSlotsA[constants25[4]] = constants25[54];
        ActionCommand.reviveSlotsA[constants25[16]] = constants25[37];
        ActionCommand.reviveSlotsA[constants25[19]] = constants25[55];
        ActionCommand.reviveSlotsA[constants25[2]] = constants25[56];
        ActionCommand.reviveSlotsA[constants25[9]] = constants25[57];
        ActionCommand.reviveSlotsA[constants25[15]] = constants25[58];
        reviveSlotsB = new int[constants25[18]];
        ActionCommand.reviveSlotsB[constants25[0]] = constants25[7];
        ActionCommand.reviveSlotsB[constants25[4]] = constants25[59];
        ActionCommand.reviveSlotsB[constants25[16]] = constants25[60];
        ActionCommand.reviveSlotsB[constants25[19]] = constants25[61];
        ActionCommand.reviveSlotsB[constants25[2]] = constants25[62];
        ActionCommand.reviveSlotsB[constants25[9]] = constants25[63];
        ActionCommand.reviveSlotsB[constants25[15]] = constants25[64];
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        // Positions not assigned below keep Java's default of zero when the array is decoded.
        byte[] encoded = new byte[18];
        encoded[0] = -44;
        encoded[1] = -34;
        encoded[2] = -94;
        encoded[4] = -30;
        encoded[5] = 6;
        encoded[6] = 15;
        encoded[7] = 28;
        encoded[8] = 43;
        encoded[9] = -83;
        encoded[10] = 7;
        encoded[11] = 12;
        encoded[12] = -42;
        encoded[13] = -18;
        encoded[14] = 45;
        encoded[15] = -14;
        encoded[16] = -94;
        encoded[17] = -69;
        noKindMessage = decodeText(encoded);
        manaItemMessage = decodeText(new byte[]{});
        noFreeSlotsMessage = decodeText(new byte[]{});
        labelOne = decodeText(new byte[]{});
        byte[] encoded2 = new byte[21];
        encoded2[0] = -35;
        encoded2[1] = 12;
        encoded2[2] = -15;
        encoded2[3] = 30;
        encoded2[4] = -30;
        encoded2[5] = -70;
        encoded2[6] = 124;
        encoded2[7] = -100;
        encoded2[8] = -1;
        encoded2[9] = 97;
        encoded2[10] = 28;
        encoded2[11] = -102;
        encoded2[12] = -82;
        encoded2[13] = 105;
        encoded2[14] = -63;
        encoded2[15] = -118;
        encoded2[16] = -113;
        encoded2[17] = 41;
        encoded2[19] = 81;
        encoded2[20] = 32;
        // constantsSource must be assigned in this method, because the static block calls
        // initConstants18 right after it and reads that field.
        labelTwo = decodeText(encoded2);
        labelThree = decodeText(new byte[]{});
        labelFour = decodeText(new byte[]{});
        labelFive = decodeText(new byte[]{});
        labelSix = decodeText(new byte[]{});
        labelDefault = decodeText(new byte[]{});
        constantsSource = decodeText(new byte[]{});
    }

    private static void initConstants18() {
        if (unusedFlag != unusedFlag) {
            int x = unusedFlag;
        }
        // every four chars of the source string pack one int, high byte first
        String source = constantsSource;
        // Integer division drops one to three trailing chars; a 10-char source yields 2 ints.
        int count = source.length() / 4;
        constants25 = new int[count];
        for (int index = 0; index < count; index++) {
            // The four chars 0x00, 0x00, 0x01, 0x02 pack to 256 + 2 = 258.
            constants25[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8
                    | source.charAt(index * 4 + 3);
        }
    }
}
