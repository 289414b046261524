/*
 * Drives a Unit through scripted stages: applyMove dispatches on self.stage, passes early stages
 * to the parent Behavior, and for each later stage either asks for a different GameState mode with
 * requestAction or, once in the right mode, queues work with pushAction/queueAction, sends
 * commands through PacketSender and paces itself with AppMain.sleepQuietly and WaitGate. The
 * static initializer needs initStrings to run before initConstants, because intTable is unpacked
 * from lookupSource and every lookup table below is built and indexed through intTable. The
 * instance field mode picks a row of the per-mode tables and the label toString returns, while
 * isFinished compares the stage with an intTable threshold.
 */
package game3;

/**
 * Behavior whose per-call work depends on the unit's stage and option kind; most branches do one
 * step and return, so the caller is expected to call applyMove again until isFinished reports
 * true.
 */
public class ModeState extends Behavior {
    private static int debugFlag; // never assigned; only compared with itself
    /**
     * Message and label strings below are all produced by decodeString in initStrings; a failed
     * checksum leaves the field as an empty string.
     */
    private static String msgReset;
    private static String msgNext;
    private static String msgDrop;
    private static String labelTypeOne;
    private static String labelTypeTwo;
    private static String labelTypeThree;
    private static String labelTypeFour;
    private static String labelTypeFive;
    private static String labelTypeSix;
    private static String labelDefault;
    /**
     * Source text for intTable, four characters per int, assigned last in initStrings so
     * initConstants can read it.
     */
    private static String lookupSource;
    /**
     * Shared constant pool; every index, mode number and threshold in this class is read from
     * here, so its layout must stay in step with lookupSource.
     */
    private static int[] intTable;
    /**
     * Mode that GameState.currentMode must equal before stage 9 runs its sequence, indexed by
     * this.mode.
     */
    private static int[] actionIds;
    /**
     * First argument to World.setState in stage 9, indexed by this.mode.
     */
    private static int[] keyCodes;
    /**
     * Third argument to that same World.setState call, indexed by this.mode.
     */
    private static int[] flags;
    /**
     * Item key that stage 9 polls for once a second and then uses, indexed by this.mode.
     */
    private static int[] slotsA;
    /**
     * Item key used in stage 9 just before the slotsA item, indexed by this.mode.
     */
    private static int[] slotsB;
    /**
     * Item key used in stage 14 once the level threshold is met; indexed by typeInfo.kind, not by
     * mode.
     */
    private static int[] slotsC;
    /**
     * Item key used in stage 16 once its level threshold is met; also indexed by typeInfo.kind.
     */
    private static int[] slotsD;
    /**
     * Row selector for actionIds, keyCodes, flags, slotsA and slotsB, and the switch key in
     * toString; it must be a valid index into those tables.
     */
    private int mode;

    public ModeState() {
        super.initBase();
        // Default mode is intTable[0]; toString falls back to labelDefault unless that value is
        // between 1 and 6.
        this.mode = intTable[0];
    }

    public ModeState(int m) {
        super.initBase();
        // The caller's value is stored unchecked; stage 9 indexes the per-mode tables with it, so
        // anything outside their length fails there.
        this.mode = m;
    }

    static {
        // Order matters: initConstants reads lookupSource, which initStrings assigns, and every
        // line after this indexes intTable.
        initStrings();
        initConstants();
        // Each table has intTable[18] entries with the same seven positions filled (intTable[0],
        // [4], [16], [19], [2], [9], [15]); the specs array in stage 12 uses those positions too,
        // so the tables line up by row.
        int[] t1 = new int[intTable[18]];
        t1[intTable[0]] = intTable[0];
        t1[intTable[4]] = intTable[4];
        t1[intTable[16]] = intTable[4];
        t1[intTable[19]] = intTable[47];
        t1[intTable[2]] = intTable[47];
        t1[intTable[9]] = intTable[11];
        t1[intTable[15]] = intTable[11];
        actionIds = t1;
        int[] t2 = new int[intTable[18]];
        t2[intTable[0]] = intTable[0];
        t2[intTable[4]] = intTable[5];
        t2[intTable[16]] = intTable[5];
        t2[intTable[19]] = intTable[12];
        t2[intTable[2]] = intTable[12];
        t2[intTable[9]] = intTable[48];
        t2[intTable[15]] = intTable[48];
        keyCodes = t2;
        int[] t3 = new int[intTable[18]];
        t3[intTable[0]] = intTable[0];
        t3[intTable[4]] = intTable[0];
        t3[intTable[16]] = intTable[4];
        t3[intTable[19]] = intTable[0];
        t3[intTable[2]] = intTable[4];
        t3[intTable[9]] = intTable[0];
        t3[intTable[15]] = intTable[4];
        flags = t3;
        int[] t4 = new int[intTable[18]];
        t4[intTable[0]] = intTable[0];
        t4[intTable[4]] = intTable[21];
        t4[intTable[16]] = intTable[22];
        t4[intTable[19]] = intTable[23];
        t4[intTable[2]] = intTable[24];
        t4[intTable[9]] = intTable[25];
        t4[intTable[15]] = intTable[26];
        slotsA = t4;
        int[] t5 = new int[intTable[18]];
        t5[intTable[0]] = intTable[7];
        t5[intTable[4]] = intTable[41];
        t5[intTable[16]] = intTable[49];
        t5[intTable[19]] = intTable[50];
        t5[intTable[2]] = intTable[51];
        t5[intTable[9]] = intTable[52];
        t5[intTable[15]] = intTable[53];
        slotsB = t5;
        int[] t6 = new int[intTable[18]];
        t6[intTable[0]] = intTable[7];
        t6[intTable[4]] = intTable[54];
        t6[intTable[16]] = intTable[37];
        t6[intTable[19]] = intTable[55];
        t6[intTable[2]] = intTable[56];
        t6[intTable[9]] = intTable[57];
        t6[intTable[15]] = intTable[58];
        slotsC = t6;
        int[] t7 = new int[intTable[18]];
        t7[intTable[0]] = intTable[7];
        t7[intTable[4]] = intTable[59];
        t7[intTable[16]] = intTable[60];
        t7[intTable[19]] = intTable[61];
        t7[intTable[2]] = intTable[62];
        t7[intTable[9]] = intTable[63];
        t7[intTable[15]] = intTable[64];
        slotsD = t7;
    }

    // XOR/subtract decode; the last two bytes hold a 16-bit checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (debugFlag != debugFlag) {
            // never taken
        }
        // The last two bytes are the checksum, so the payload is everything before them; an
        // 18-byte input yields a 16-byte payload.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            // Keystream byte for position i: a key byte chosen at stride 7, offset 3, wrapped to
            // 16 slots, XORed with i*13 and kept to 8 bits.
            int k = (key[(i * 7 + 3) & 0xF] ^ (i * 13)) & 0xFF;
            int v = (encoded[i] ^ k) & 0xFF;
            // After the XOR the second key byte, chosen by i wrapped to 16, is subtracted modulo
            // 256, so decoding undoes an add-then-XOR.
            v = (v - (key[i & 0xF] & 0xFF)) & 0xFF;
            out[i] = (byte) v;
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // Base-31 rolling hash over the decoded bytes kept to 16 bits; for payload bytes 1 and
            // 2 it goes 0*31+1 = 1, then 1*31+2 = 33.
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // Checksum is stored big-endian: high byte at encoded[len], low byte at encoded[len + 1];
        // bytes 0x00 0x21 give 33.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (check != expected) return "";
        // Bytes that pass the checksum are read as UTF-8; any exception from the conversion also
        // yields an empty string.
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void applyMove(Unit self, int dx, byte dy) {
        if (debugFlag != debugFlag) {
            // never taken
        }
        // Stages below intTable[5] are handled by the parent; dx is narrowed to a byte when
        // forwarded, while later stages use the full int dx.
        if (self.stage < intTable[5]) {
            super.applyMove(self, (byte) dx, dy);
            return;
        }
        // Stages 9 to 16 are handled below; any other stage at or above intTable[5] does nothing
        // here.
        switch (self.stage) {
        case 9: {
            // A recurring pattern starts here: if already in the required mode, pushAction then
            // queueAction with mixFlags of Unit's three static values; otherwise requestAction for
            // that mode. Either way the method returns, so the next call repeats the check.
            if (self.typeInfo.kind != 0) {
                if (GameState.currentMode == intTable[6]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[6], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // Mode 0 has no row to act on: a message is logged and the screen cleared instead of
            // running the sequence.
            if (this.mode == 0) {
                GameLoop.logMessage(msgReset);
                GameLoop.currentScreen = null;
                return;
            }
            int needAction = actionIds[this.mode];
            // Until the mode listed for this.mode is active, only the switch is requested and the
            // rest waits for a later call.
            if (GameState.currentMode != needAction) {
                requestAction(needAction, intTable[8], intTable[7], intTable[7]);
                return;
            }
            World.setState(intTable[9], intTable[4], intTable[0]);
            // Uses each equipped item whose kind is intTable[10] or intTable[11] before the
            // per-mode sequence starts.
            for (int i = intTable[0]; i < self.equipped.length; i++) {
                Task t;
                if ((t = self.equipped[i]) != null
                        && (t.progress.kindId == intTable[10] || t.progress.kindId == intTable[11])) {
                    PacketSender.getInstance().sendItemUse(t.slotIndex);
                }
            }
            AppMain.sleepQuietly(1000L);
            Task t;
            // Only when itemSlots[intTable[4]] holds a task is its kind sent, followed by a timed
            // wait.
            if ((t = self.itemSlots[intTable[4]]) != null) {
                PacketSender.getInstance().sendType(t.progress.kindId);
                WaitGate.waitAndCheckElapsed();
            }
            World.setState(keyCodes[this.mode], intTable[4], flags[this.mode]);
            // Polls once a second with no limit; if the slotsA key never appears, this call never
            // returns.
            do {
                AppMain.sleepQuietly(1000L);
            } while (GameLoop.findByKey(slotsA[this.mode]) == null);
            if ((t = GameLoop.findByKey(slotsB[this.mode])) != null) {
                PacketSender.getInstance().sendItemUse(t.slotIndex);
            }
            if ((t = GameLoop.findByKey(slotsA[this.mode])) != null) {
                PacketSender.getInstance().sendItemUse(t.slotIndex);
            }
            AppMain.sleepQuietly(1000L);
            World.setState(intTable[2], intTable[0], intTable[0]);
            for (int i = intTable[0]; i < self.equipped.length; i++) {
                Task item;
                if ((item = self.equipped[i]) != null) {
                    // Items matching any of the four tests are sent with sendIntMax using their
                    // slot index for both arguments; kinds intTable[13] and intTable[3] are also
                    // the types claimed in stage 13.
                    if (item.progress.kindId < intTable[12]
                            || item.progress.kindId == intTable[13]
                            || item.progress.kindId == intTable[3]
                            || item.progress.sizeIndex == intTable[14]) {
                        PacketSender.getInstance().sendIntMax(item.slotIndex, item.slotIndex);
                    }
                }
            }
            // The whole stage-9 sequence runs in one call and blocks here until the gate is
            // signalled.
            WaitGate.waitForSignal();
            return;
        }
        case 10:
            // Three option kinds each map to a required mode and a queued action; any other kind
            // falls through to break and does nothing.
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[6]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[9], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[6], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            if (self.option.kind == intTable[4]) {
                if (GameState.currentMode == intTable[2]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[15], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[2], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            if (self.option.kind == intTable[16]) {
                if (GameState.currentMode == intTable[17]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[18], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[17], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            break;
        case 11:
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[6]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[6], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // Sends the label of every non-null unit in World.units, one packet per unit, with no
            // mode check.
            if (self.option.kind == intTable[4]) {
                Unit u;
                for (int i = intTable[0]; i < World.units.size(); i++) {
                    if ((u = (Unit) World.units.elementAt(i)) != null) {
                        PacketSender.getInstance().sendString(u.label);
                    }
                }
            }
            break;
        case 12: {
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[19]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[19], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // mode2 records whether spec came from the unit's own itemSlots (then its kind must be
            // sent first) or from GameLoop.findByKey; target is the key pushed when no spec
            // exists.
            int mode2 = intTable[0];
            int target = intTable[7];
            Task spec = null;
            if (self.option.kind == intTable[4]) {
                mode2 = intTable[4];
                int[] specs = new int[intTable[18]];
                specs[intTable[0]] = intTable[20];
                specs[intTable[4]] = intTable[21];
                specs[intTable[16]] = intTable[22];
                specs[intTable[19]] = intTable[23];
                specs[intTable[2]] = intTable[24];
                specs[intTable[9]] = intTable[25];
                specs[intTable[15]] = intTable[26];
                // typeInfo.kind must be one of the seven filled positions, or target reads an
                // unset zero entry.
                target = specs[self.typeInfo.kind];
                if ((spec = self.itemSlots[intTable[4]]) == null) {
                    mode2 = intTable[0];
                    spec = GameLoop.findByKey(target);
                }
            } else if (self.option.kind == intTable[16]) {
                mode2 = intTable[4];
                target = intTable[27];
                if ((spec = self.itemSlots[intTable[5]]) == null) {
                    mode2 = intTable[0];
                    spec = GameLoop.findByKey(intTable[27]);
                }
            } else if (self.option.kind == intTable[19]) {
                mode2 = intTable[4];
                // The key depends on variant: intTable[28] when variant equals intTable[4],
                // intTable[29] otherwise.
                target = (self.variant == intTable[4]) ? intTable[28] : intTable[29];
                if ((spec = self.itemSlots[intTable[30]]) == null) {
                    mode2 = intTable[0];
                    spec = GameLoop.findByKey(target);
                }
            }
            // No spec from either source: in mode intTable[2] the target key is pushed so it can
            // be obtained, otherwise that mode is requested.
            if (spec == null) {
                if (GameState.currentMode == intTable[2]) {
                    pushAction(target);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[2], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // unitW and unitC stay at intTable[0] when spec is none of normal, failed or done; the
            // size table is chosen by that state and indexed by spec.phase, with the size divided
            // by intTable[16] and narrowed to a byte.
            int unitW = intTable[0];
            int unitC = intTable[0];
            if (spec.isNormal()) {
                unitW = (byte) (World.sizes[spec.phase] / intTable[16]);
                unitC = World.limits[spec.phase];
            } else if (spec.isFailed()) {
                unitW = (byte) (World.sizesB[spec.phase] / intTable[16]);
                unitC = World.limitsB[spec.phase];
            } else if (spec.isDone()) {
                unitW = (byte) (World.sizesC[spec.phase] / intTable[16]);
                unitC = World.limitsC[spec.phase];
            }
            // Both costs are shifted left by intTable[4] bits before comparison: the stack weight
            // from totalStackWeight must cover the scaled unitW and money the scaled unitC, else
            // the else-branch runs.
            if ((unitW << intTable[4]) <= totalStackWeight()
                    && (unitC << intTable[4]) <= self.money) {
                if (GameState.currentMode != intTable[10]) {
                    requestAction(intTable[10], intTable[8], intTable[7], intTable[7]);
                    return;
                }
                if (mode2 != 0) {
                    PacketSender.getInstance().sendType(spec.progress.kindId);
                    WaitGate.waitAndCheckElapsed();
                }
                // startPhase lets the rounds stop early and decides afterwards whether the phase
                // advanced.
                int startPhase = spec.phase;
                World.setState(intTable[15], intTable[0], intTable[0]);
                WaitGate.waitAndCheckElapsed();
                World.focus = spec;
                // At most intTable[16] rounds, ending as soon as spec.phase changes.
                for (int round = intTable[0]; round < intTable[16] && spec.phase == startPhase; round++) {
                    World.batch = new Task[intTable[31]];
                    int idx = intTable[0];
                    int sum = intTable[0];
                    // Moves matching items out of equipped into a fresh batch until the summed
                    // size reaches unitW; with unitW 5 and two items of size 3, both are taken (3,
                    // then 6) and the scan stops.
                    for (int i = intTable[0]; i < self.equipped.length && sum < unitW; i++) {
                        Task t;
                        if ((t = self.equipped[i]) != null) {
                            if (t.progress.kindId == intTable[1] && t.progress.sizeIndex <= intTable[19]) {
                                self.equipped[i] = null;
                                World.batch[idx++] = t;
                                sum += World.sizes[t.progress.sizeIndex];
                            }
                        }
                    }
                    // Resends the batch once a second until batch[intTable[0]] becomes null; if no
                    // item matched, that slot is already null and the body runs once.
                    do {
                        AppMain.sleepQuietly(1000L);
                        PacketSender.getInstance().sendUnitsFlag(World.focus, World.batch, intTable[0] != 0);
                        WaitGate.waitAndCheckElapsed();
                    } while (World.batch[intTable[0]] != null);
                }
                World.focus = null;
                PacketSender.getInstance().sendItemUse(spec.slotIndex);
                // A phase advance releases the gate and ends the call; otherwise control reaches
                // break and the stage is retried on a later call.
                if (spec.phase > startPhase) {
                    WaitGate.releaseGate();
                    return;
                }
            } else {
                // Too little stack weight or money: mode intTable[17] is used or requested
                // instead.
                if (GameState.currentMode == intTable[17]) {
                    pushAction(intTable[4]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[17], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            break;
        }
        case 13: {
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[2]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[2], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // Required mode by option kind: intTable[32] for kind intTable[4], intTable[0] for
            // kind intTable[16], intTable[33] for any other non-zero kind.
            int wantMode = self.option.kind == intTable[4]
                    ? intTable[32]
                    : (self.option.kind == intTable[16] ? intTable[0] : intTable[33]);
            // Outside the required mode, the caller's dx is the mode to reach and dy the state to
            // set on failure.
            if (GameState.currentMode != wantMode) {
                if (GameState.currentMode != dx) {
                    requestAction(dx, intTable[8], intTable[7], intTable[7]);
                    return;
                }
                // Top-up check: for a cap of 10, fill level 7 and unit price 5, it needs money of
                // at least 15 and sends a request for 3; otherwise it falls back to state dy and
                // restarts the game state.
                if (World.fillLevel < intTable[12]
                        && self.money >= intTable[34] * (intTable[12] - World.fillLevel)) {
                    World.setState(intTable[19], intTable[0], intTable[0]);
                    PacketSender.getInstance().sendTriple(intTable[18], intTable[4], intTable[12] - World.fillLevel);
                    WaitGate.pauseBriefly();
                } else {
                    World.setState(dy, intTable[0], intTable[0]);
                    PacketSender.getInstance().sendIntPair(dy, intTable[0]);
                    GameState.restart();
                }
                return;
            }
            // Below a fraction of max hp, set by intTable[16], and still alive, type intTable[13]
            // is claimed; the cooldown check after it is independent, so both may fire in one
            // call.
            if (self.hp < self.maxHp / intTable[16] && self.hp > 0) {
                self.claimType(intTable[13]);
            }
            if (self.cooldown2 < self.cooldown2Max / intTable[16] && self.hp > 0) {
                self.claimType(intTable[3]);
            }
            Unit u;
            // Only the first unit in World.units is targeted, and only when the list is not empty.
            if (World.units.size() > 0 && (u = (Unit) World.units.elementAt(intTable[0])) != null) {
                Buff buff = Task2.buff;
                // Out of range means beyond buff.baseLimit horizontally or buff.baseCount
                // vertically from this unit.
                if (Trig.abs(self.posX - u.posX) > buff.baseLimit
                        || Trig.abs(self.posY - u.posY) > buff.baseCount) {
                    if (self.option.kind == intTable[16]) {
                        // For option kind intTable[16] an off-screen target causes a pan to a
                        // fixed point and a timed press and release of key intTable[7], then the
                        // call returns without targeting.
                        if (!Unit.isInView(u)) {
                            Unit.tryPanTo(intTable[35], intTable[36]);
                            AppMain.sleepQuietly(500L);
                            GameCanvas.instance.screen.pressKey(intTable[7]);
                            AppMain.sleepQuietly(250L);
                            GameCanvas.instance.screen.releaseKey(intTable[7]);
                            AppMain.sleepQuietly(500L);
                            return;
                        }
                        // The pan x is clamped to mapWidth minus intTable[37] when the target lies
                        // at or past the map width.
                        Unit.tryPanTo(u.posX < GameState.mapWidth ? u.posX : GameState.mapWidth - intTable[37], u.posY);
                    } else {
                        Unit.tryPanTo(u.posX < GameState.mapWidth ? u.posX : GameState.mapWidth - intTable[37], u.posY);
                    }
                }
                // Selection is rebuilt so the chosen unit is the only candidate sent.
                Task2.selected.removeAllElements();
                Task2.candidates.removeAllElements();
                Task2.candidates.addElement(u);
                PacketSender.getInstance().sendTargets(Task2.selected, Task2.candidates, intTable[4]);
                // Once buff.durationMs has elapsed since startTime, the timer restarts and
                // blinking is set from intTable[4].
                if (System.currentTimeMillis() - buff.startTime >= buff.durationMs) {
                    buff.startTime = System.currentTimeMillis();
                    buff.blinking = intTable[4] != 0;
                }
            }
            break;
        }
        case 14:
            // The level check runs before the option branches and does not return, so the item use
            // can share a call with a mode request.
            if (self.level >= intTable[38]) {
                Task t;
                if ((t = GameLoop.findByKey(slotsC[self.typeInfo.kind])) != null) {
                    GameLoop.logMessage(msgNext);
                    PacketSender.getInstance().sendItemUse(t.slotIndex);
                    AppMain.sleepQuietly(1000L);
                }
            }
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[39]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[39], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            if (self.option.kind == intTable[4]) {
                if (GameState.currentMode == intTable[39]) {
                    // More than intTable[4] free slots are needed to continue; otherwise msgDrop
                    // is logged and the screen cleared.
                    if (GameLoop.countFreeSlots() > intTable[4]) {
                        if (AppMain.hasEntry(intTable[40])) {
                            pushAction(intTable[40]);
                            return;
                        }
                        selectMode(GameState.difficulty);
                    } else {
                        GameLoop.logMessage(msgDrop);
                        GameLoop.currentScreen = null;
                    }
                }
                // Reached in every path of this branch except the hasEntry return, including after
                // selectMode, so mode intTable[39] is always requested with actionParam.
                requestAction(intTable[39], actionParam, intTable[7], intTable[7]);
                return;
            }
            if (self.option.kind == intTable[16]) {
                if (GameState.currentMode == intTable[41]) {
                    // Unlike the other branches, the action is queued before the push here.
                    queueAction(intTable[38], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                    pushAction(intTable[42]);
                } else {
                    requestAction(intTable[41], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            break;
        case 15:
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[43]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[43], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // After option kind 0, dx is the mode this stage needs; once in it, state dy is set,
            // the gate released and the selection reset.
            if (GameState.currentMode != dx) {
                requestAction(dx, intTable[8], intTable[7], intTable[7]);
                return;
            }
            World.setState(dy, intTable[0], intTable[0]);
            WaitGate.releaseGate();
            Task2.resetSelection();
            return;
        case 16: {
            Task t;
            // Same pattern as stage 14 but with threshold intTable[44] and key table slotsD.
            if (self.level >= intTable[44]) {
                if ((t = GameLoop.findByKey(slotsD[self.typeInfo.kind])) != null) {
                    GameLoop.logMessage(msgNext);
                    PacketSender.getInstance().sendItemUse(t.slotIndex);
                    AppMain.sleepQuietly(1000L);
                }
            }
            if (self.option.kind == 0) {
                if (GameState.currentMode == intTable[43]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[7], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[43], intTable[7], intTable[7], intTable[7]);
                }
                return;
            }
            // The branches for kinds intTable[4] and intTable[16] do not return, so control
            // reaches break after either.
            if (self.option.kind == intTable[4]) {
                if (GameState.currentMode == intTable[43]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[14], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[43], intTable[7], intTable[7], intTable[7]);
                }
            } else if (self.option.kind == intTable[16]) {
                if (GameState.currentMode == intTable[45]) {
                    pushAction(intTable[7]);
                    queueAction(intTable[46], mixFlags(Unit.debugMode2, Unit.modeFlag, Unit.modeParam));
                } else {
                    requestAction(intTable[45], intTable[7], intTable[7], intTable[7]);
                }
            }
            break;
        }
        }
    }

    @Override
    public String toString() {
        if (debugFlag != debugFlag) {
            // never taken
        }
        // Modes 1 to 6 have their own label; any other value, including 0, gets labelDefault.
        switch (this.mode) {
        case 1:
            return labelTypeOne;
        case 2:
            return labelTypeTwo;
        case 3:
            return labelTypeThree;
        case 4:
            return labelTypeFour;
        case 5:
            return labelTypeFive;
        case 6:
            return labelTypeSix;
        }
        return labelDefault;
    }

    /**
     * Sums World.sizes over equipped items of kind intTable[1] with size index at most
     * intTable[19], the same filter stage 12 uses to fill its batch; it reads Unit.getInstance(),
     * not the unit passed to applyMove.
     */
    private static int totalStackWeight() {
        if (debugFlag != debugFlag) {
            // never taken
        }
        Task[] equipped = Unit.getInstance().equipped;
        int total = intTable[0];
        Task t;
        for (int i = intTable[0]; i < equipped.length; i++) {
            if ((t = equipped[i]) != null) {
                if (t.progress.kindId == intTable[1] && t.progress.sizeIndex <= intTable[19]) {
                    total += World.sizes[t.progress.sizeIndex];
                }
            }
        }
        return total;
    }

    @Override
    public boolean isFinished(Unit self) {
        if (debugFlag != debugFlag) {
            // never taken
        }
        // The threshold intTable[3] is separate from intTable[5], below which applyMove delegates
        // to the parent.
        if (self.stage < intTable[3]) {
            return intTable[0] != 0;
        }
        return intTable[4] != 0;
    }

    private static void initStrings() {
        if (debugFlag != debugFlag) {
            // never taken
        }
        // The last two bytes of each encoded array are its checksum, so this 18-byte input decodes
        // to at most 16 bytes.
        byte[] enc = new byte[18];
        enc[0] = -44;  enc[1] = -34;  enc[2] = -94;  enc[3] = 0;
        enc[4] = -30;  enc[5] = 6;    enc[6] = 15;   enc[7] = 28;
        enc[8] = 43;   enc[9] = -83;  enc[10] = 7;   enc[11] = 12;
        enc[12] = -42; enc[13] = -18; enc[14] = 45;  enc[15] = -14;
        enc[16] = -94; enc[17] = -69;
        msgReset = decodeString(enc);
        msgNext = decodeString(new byte[0]);
        msgDrop = decodeString(new byte[0]);
        labelTypeOne = decodeString(new byte[0]);
        byte[] enc2 = new byte[21];
        enc2[0] = -35;  enc2[1] = 12;  enc2[2] = -15;  enc2[3] = 30;
        enc2[4] = -30;  enc2[5] = -70; enc2[6] = 124;  enc2[7] = -100;
        enc2[8] = -1;   enc2[9] = 97;  enc2[10] = 28;  enc2[11] = -102;
        enc2[12] = -82; enc2[13] = 105; enc2[14] = -63; enc2[15] = -118;
        enc2[16] = -113; enc2[17] = 41; enc2[18] = 0;   enc2[19] = 81;
        enc2[20] = 32;
        labelTypeTwo = decodeString(enc2);
        labelTypeThree = decodeString(new byte[0]);
        labelTypeFour = decodeString(new byte[0]);
        labelTypeFive = decodeString(new byte[0]);
        labelTypeSix = decodeString(new byte[0]);
        labelDefault = decodeString(new byte[0]);
        // lookupSource is assigned last; initConstants depends on it being set before it runs.
        lookupSource = decodeString(new byte[0]);
    }

    // packs every four chars of lookupSource into one int
    private static void initConstants() {
        if (debugFlag != debugFlag) {
            // never taken
        }
        // Whole groups of four characters only: a 10-character source gives 2 ints and the last 2
        // characters are ignored.
        int len = lookupSource.length() / 4;
        intTable = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // Characters are packed high to low, so the first of each group lands in the top 8
            // bits of its int.
            intTable[idx] = (lookupSource.charAt(idx * 4) << 24)
                    | (lookupSource.charAt(idx * 4 + 1) << 16)
                    | (lookupSource.charAt(idx * 4 + 2) << 8)
                    | (lookupSource.charAt(idx * 4 + 3));
        }
    }
}
