/*
 * Drives a per-unit automation step: handleState looks at unit.kind and unit.command.code and
 * either asks changeState to move to a wanted TileMap.mode, or, once the map is already in that
 * mode, shows a prompt and sets an option or sends a sequence of PacketSender calls with sleeps
 * between them. Kinds below a threshold go to the superclass handler instead. The state field
 * picks one entry from each of several static tables built at class load, and toString reports the
 * matching text. Class loading runs in a fixed order: initTexts decodes every text, including
 * encodedTable, then initNumbers unpacks encodedTable into lookupTable, which the table setup and
 * every method index afterwards.
 */
package s;

public class Player extends StateMachine {
    private static int opaqueFlag;
    /**
     * Integer constants unpacked from encodedTable by initNumbers; nearly every index and compared
     * value in this class comes from here, so it must be filled before any other static setup line
     * runs.
     */
    private static int[] lookupTable;
    /**
     * Shown by kind 9 when state is zero, after which the current screen is cleared.
     */
    private static String noStateText;
    /**
     * Shown just before kinds 14 and 16 use an item found through fieldIds or fieldIds2.
     */
    private static String autoUseText;
    /**
     * Required TileMap.mode for each state value in kind 9; a mismatch sends the machine to that
     * mode first.
     */
    private static int[] unitIds;
    /**
     * Per-state first argument of the second Game.transition in kind 9.
     */
    private static int[] slotIds;
    /**
     * Per-state third argument of that same transition, holding either lookupTable[0] or
     * lookupTable[4].
     */
    private static int[] flagIds;
    /**
     * Per-state building type that kind 9 polls for every second and then uses.
     */
    private static int[] waitIds;
    /**
     * Per-state building type whose count kind 9 sends before the waitIds one.
     */
    private static int[] keyIds;
    /**
     * Indexed by unit.stats.index, not by state; gives the building type kind 14 looks up once
     * rage is high enough.
     */
    private static int[] fieldIds;
    /**
     * Same role as fieldIds, but for kind 16 and its own rage threshold.
     */
    private static int[] fieldIds2;
    private static String textState2;
    private static String textState1;
    private static String textState3;
    private static String textState4;
    private static String textState6;
    /**
     * Shown by kind 14 when ScreenManager reports too few free slots.
     */
    private static String noSlotsText;
    private static String textState5;
    private static String textDefault;
    /**
     * Row index into the per-state tables and selector for toString; zero means nothing is chosen,
     * and kind 9 then stops with noStateText.
     */
    private int state;
    /**
     * Set by initTexts and read once by initNumbers, which turns each four chars into one
     * lookupTable entry.
     */
    private static String encodedTable;

    static {
        // initTexts must run first because initNumbers reads encodedTable, and every following
        // line indexes the lookupTable that initNumbers builds.
        initTexts();
        initNumbers();
        // Each of the seven tables is sized lookupTable[18] and filled at the same seven positions
        // (the values of lookupTable[0], [4], [16], [19], [2], [9] and [15]), so a state equal to
        // one of those positions selects one entry from every table; any other position inside the
        // bounds keeps Java's default of 0.
        unitIds = new int[lookupTable[18]];
        unitIds[lookupTable[0]] = lookupTable[0];
        unitIds[lookupTable[4]] = lookupTable[4];
        unitIds[lookupTable[16]] = lookupTable[4];
        unitIds[lookupTable[19]] = lookupTable[47];
        unitIds[lookupTable[2]] = lookupTable[47];
        unitIds[lookupTable[9]] = lookupTable[11];
        unitIds[lookupTable[15]] = lookupTable[11];
        slotIds = new int[lookupTable[18]];
        slotIds[lookupTable[0]] = lookupTable[0];
        slotIds[lookupTable[4]] = lookupTable[5];
        slotIds[lookupTable[16]] = lookupTable[5];
        slotIds[lookupTable[19]] = lookupTable[12];
        slotIds[lookupTable[2]] = lookupTable[12];
        slotIds[lookupTable[9]] = lookupTable[48];
        slotIds[lookupTable[15]] = lookupTable[48];
        flagIds = new int[lookupTable[18]];
        flagIds[lookupTable[0]] = lookupTable[0];
        flagIds[lookupTable[4]] = lookupTable[0];
        flagIds[lookupTable[16]] = lookupTable[4];
        flagIds[lookupTable[19]] = lookupTable[0];
        flagIds[lookupTable[2]] = lookupTable[4];
        flagIds[lookupTable[9]] = lookupTable[0];
        flagIds[lookupTable[15]] = lookupTable[4];
        // Apart from the first position, waitIds holds the same lookupTable entries as the
        // indexMap that kind 12 builds for the same positions.
        waitIds = new int[lookupTable[18]];
        waitIds[lookupTable[0]] = lookupTable[0];
        waitIds[lookupTable[4]] = lookupTable[21];
        waitIds[lookupTable[16]] = lookupTable[22];
        waitIds[lookupTable[19]] = lookupTable[23];
        waitIds[lookupTable[2]] = lookupTable[24];
        waitIds[lookupTable[9]] = lookupTable[25];
        waitIds[lookupTable[15]] = lookupTable[26];
        keyIds = new int[lookupTable[18]];
        keyIds[lookupTable[0]] = lookupTable[7];
        keyIds[lookupTable[4]] = lookupTable[41];
        keyIds[lookupTable[16]] = lookupTable[49];
        keyIds[lookupTable[19]] = lookupTable[50];
        keyIds[lookupTable[2]] = lookupTable[51];
        keyIds[lookupTable[9]] = lookupTable[52];
        keyIds[lookupTable[15]] = lookupTable[53];
        fieldIds = new int[lookupTable[18]];
        fieldIds[lookupTable[0]] = lookupTable[7];
        fieldIds[lookupTable[4]] = lookupTable[54];
        fieldIds[lookupTable[16]] = lookupTable[37];
        fieldIds[lookupTable[19]] = lookupTable[55];
        fieldIds[lookupTable[2]] = lookupTable[56];
        fieldIds[lookupTable[9]] = lookupTable[57];
        fieldIds[lookupTable[15]] = lookupTable[58];
        fieldIds2 = new int[lookupTable[18]];
        fieldIds2[lookupTable[0]] = lookupTable[7];
        fieldIds2[lookupTable[4]] = lookupTable[59];
        fieldIds2[lookupTable[16]] = lookupTable[60];
        fieldIds2[lookupTable[19]] = lookupTable[61];
        fieldIds2[lookupTable[2]] = lookupTable[62];
        fieldIds2[lookupTable[9]] = lookupTable[63];
        fieldIds2[lookupTable[15]] = lookupTable[64];
    }

    /**
     * Calls the superclass setup before choosing the starting state from lookupTable[0].
     */
    public Player() {
        super.initialize();
        this.state = lookupTable[0];
    }

    /**
     * The state is stored unchecked; a value outside the tables' bounds makes kind 9 throw
     * ArrayIndexOutOfBoundsException at the unitIds lookup, while toString just falls back to
     * textDefault.
     */
    public Player(int state) {
        super.initialize();
        this.state = state;
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // The trailing two bytes are the checksum, so the decoded output is two bytes shorter than
        // the input.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            // Each output byte XORs the input byte with the low byte of idx*13 and with the key
            // byte at (idx*7+3) mod 16, then subtracts the key byte at idx mod 16, all kept modulo
            // 256.
            out[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < out.length; k++) {
            // Rolling hash kept to 16 bits: for decoded bytes 1 then 2 it goes 0*31+1 = 1, then
            // 1*31+2 = 33.
            checksum = checksum * 31 + (out[k] & 0xff) & 0xffff;
        }
        // Compared with the trailing pair read big-endian; a mismatch yields the empty string, as
        // does a failed UTF-8 conversion below.
        if (checksum != ((data[out.length] & 0xff) << 8 | data[out.length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Handles one step for the given unit: every path either hands off to the superclass, asks
     * changeState for a mode, shows a prompt, or runs a send sequence, and most paths return right
     * away so the next call sees the new mode.
     */
    @Override
    public void handleState(Unit unit, int action, byte flags) {
        Unit unit2;
        Creature item;
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        // Kinds below lookupTable[5] belong to the superclass; action is narrowed to a byte for
        // that call.
        if (unit.kind < lookupTable[5]) {
            super.handleState(unit, (byte) action, flags);
            return;
        }
        // The cases are literal kinds 9 to 16; any other kind at or above the threshold does
        // nothing.
        switch (unit.kind) {
            case 9: {
                Creature buff;
                int targetType;
                // A nonzero stats.index takes the prompt route; only index zero runs the per-state
                // sequence below.
                if (unit.stats.index != 0) {
                    // Pattern used throughout: if the map is already in the wanted mode, show the
                    // prompt and set the option picked from Unit's auto flags; otherwise request
                    // that mode and return, so the prompt happens on a later call.
                    if (TileMap.mode == lookupTable[6]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[6], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (this.state == 0) {
                    ScreenManager.showText(noStateText);
                    ScreenManager.currentScreen = null;
                    return;
                }
                // The mode required by the current state must hold before any sends; changeState
                // gets lookupTable[8] as its second argument here, as in the other cases that move
                // to a computed mode.
                if (TileMap.mode != (targetType = unitIds[this.state])) {
                    changeState(targetType, lookupTable[8], lookupTable[7], lookupTable[7]);
                    return;
                }
                Game.transition(lookupTable[9], lookupTable[4], lookupTable[0]);
                // Sends the slot byte of every item whose template type is lookupTable[10] or
                // lookupTable[11]; empty slots are skipped.
                for (int slot = lookupTable[0]; slot < unit.itemSlots.length; ++slot) {
                    if ((item = unit.itemSlots[slot]) == null) continue;
                    if (item.template.type == lookupTable[10] || item.template.type == lookupTable[11]) {
                        PacketSender.getInstance().sendSlotByte(item.count);
                    }
                }
                AppSession.sleep(1000L);
                // The buff in slot lookupTable[4] is reported by type code only when present,
                // followed by the elapsed-time wait.
                if ((buff = unit.buffs[lookupTable[4]]) != null) {
                    PacketSender.getInstance().sendTypeCode(buff.template.type);
                    ThreadPauser.waitCheckElapsed();
                }
                Game.transition(slotIds[this.state], lookupTable[4], flagIds[this.state]);
                // Polls once a second and loops for as long as the state's waitIds building is
                // absent, so this step blocks until it appears.
                do {
                    AppSession.sleep(1000L);
                } while (ScreenManager.findBuildingByType(waitIds[this.state]) == null);
                Creature keyUnit = ScreenManager.findBuildingByType(keyIds[this.state]);
                if (keyUnit != null) {
                    PacketSender.getInstance().sendSlotByte(keyUnit.count);
                }
                // Looked up again after the key building, so the count sent is the one current at
                // this point.
                Creature waitUnit = ScreenManager.findBuildingByType(waitIds[this.state]);
                if (waitUnit != null) {
                    PacketSender.getInstance().sendSlotByte(waitUnit.count);
                }
                AppSession.sleep(1000L);
                Game.transition(lookupTable[2], lookupTable[0], lookupTable[0]);
                for (int i = lookupTable[0]; i < unit.itemSlots.length; ++i) {
                    if ((item = unit.itemSlots[i]) == null) continue;
                    // An item is sent when its type is below lookupTable[12], or equals
                    // lookupTable[13] or lookupTable[3], or its size equals lookupTable[14]; every
                    // other item is skipped.
                    if (!(item.template.type < lookupTable[12] || item.template.type == lookupTable[13] || item.template.type == lookupTable[3] || item.template.size == lookupTable[14])) continue;
                    PacketSender.getInstance().sendByteInt(item.count, item.count);
                }
                ThreadPauser.waitSevenSeconds();
                return;
            }
            case 10: {
                // Each command code has its own mode and option: code 0 uses mode [6] and option
                // [9], code [4] uses mode [2] and option [15], code [16] uses mode [17] and option
                // [18]; any other code leaves the switch.
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[6]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[9], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[6], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code == lookupTable[4]) {
                    if (TileMap.mode == lookupTable[2]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[15], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[2], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code != lookupTable[16]) break;
                if (TileMap.mode == lookupTable[17]) {
                    showPrompt(lookupTable[7]);
                    setOption(lookupTable[18], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                    return;
                }
                changeState(lookupTable[17], lookupTable[7], lookupTable[7], lookupTable[7]);
                return;
            }
            case 11: {
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[6]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[6], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code != lookupTable[4]) break;
                // Sends the label of every non-null roster unit, then breaks instead of returning.
                for (int k = lookupTable[0]; k < Game.roster.size(); ++k) {
                    if ((unit2 = (Unit) Game.roster.elementAt(k)) == null) continue;
                    PacketSender.getInstance().sendTextR(unit2.label);
                }
                break;
            }
            case 12: {
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[19]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[19], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                int[] indexMap;
                int actionId;
                // tagged is true only when the target came from unit.buffs; a target found through
                // ScreenManager clears it, and only tagged targets get their type code sent before
                // spending.
                boolean tagged = lookupTable[0] != 0;
                actionId = lookupTable[7];
                Creature target = null;
                if (unit.command.code == lookupTable[4]) {
                    tagged = lookupTable[4] != 0;
                    // Rebuilt on every call; stats.index picks the action id, an unfilled position
                    // gives 0 and an index past the end throws.
                    indexMap = new int[lookupTable[18]];
                    indexMap[lookupTable[0]] = lookupTable[20];
                    indexMap[lookupTable[4]] = lookupTable[21];
                    indexMap[lookupTable[16]] = lookupTable[22];
                    indexMap[lookupTable[19]] = lookupTable[23];
                    indexMap[lookupTable[2]] = lookupTable[24];
                    indexMap[lookupTable[9]] = lookupTable[25];
                    indexMap[lookupTable[15]] = lookupTable[26];
                    actionId = indexMap[unit.stats.index];
                    if ((target = unit.buffs[lookupTable[4]]) == null) {
                        tagged = lookupTable[0] != 0;
                        target = ScreenManager.findBuildingByType(actionId);
                    }
                } else if (unit.command.code == lookupTable[16]) {
                    tagged = lookupTable[4] != 0;
                    actionId = lookupTable[27];
                    if ((target = unit.buffs[lookupTable[5]]) == null) {
                        tagged = lookupTable[0] != 0;
                        target = ScreenManager.findBuildingByType(lookupTable[27]);
                    }
                } else if (unit.command.code == lookupTable[19]) {
                    tagged = lookupTable[4] != 0;
                    // deathStage equal to lookupTable[4] selects lookupTable[28] as the action id,
                    // anything else lookupTable[29].
                    actionId = unit.deathStage == lookupTable[4] ? lookupTable[28] : lookupTable[29];
                    if ((target = unit.buffs[lookupTable[30]]) == null) {
                        tagged = lookupTable[0] != 0;
                        target = ScreenManager.findBuildingByType(actionId);
                    }
                }
                // With no target, code 0 and every unlisted code alike end here, moving to mode
                // [2] and prompting with the action id.
                if (target == null) {
                    if (TileMap.mode == lookupTable[2]) {
                        showPrompt(actionId);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[2], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                // needed and minLevel come from the first table pair whose group test passes; if
                // none match they stay at lookupTable[0].
                int needed = lookupTable[0];
                int minLevel = lookupTable[0];
                if (target.isStateB()) {
                    // The quotient is cast to byte, so values above 127 wrap: a quotient of 200
                    // becomes -56.
                    needed = (byte) (Game.widths[target.phase] / lookupTable[16]);
                    minLevel = Game.offsetX[target.phase];
                } else if (target.isInGroupA()) {
                    needed = (byte) (Game.widthsA[target.phase] / lookupTable[16]);
                    minLevel = Game.offsetXA[target.phase];
                } else if (target.isFlagSet()) {
                    needed = (byte) (Game.widthsB[target.phase] / lookupTable[16]);
                    minLevel = Game.offsetXB[target.phase];
                }
                // Both requirements are shifted left by lookupTable[4] bits before comparison;
                // failing either (too few pieces from countPieces or too little cooldown2) moves
                // to mode [17] and prompts with lookupTable[4].
                if (needed << lookupTable[4] > this.countPieces() || minLevel << lookupTable[4] > unit.cooldown2) {
                    if (TileMap.mode == lookupTable[17]) {
                        showPrompt(lookupTable[4]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[17], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                // Spending only starts once the map is in mode [10].
                if (TileMap.mode != lookupTable[10]) {
                    changeState(lookupTable[10], lookupTable[8], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (tagged) {
                    PacketSender.getInstance().sendTypeCode(target.template.type);
                    ThreadPauser.waitCheckElapsed();
                }
                // The starting phase is kept so the loop below and the final check can tell
                // whether the target advanced.
                int phase = target.phase;
                Game.transition(lookupTable[15], lookupTable[0], lookupTable[0]);
                ThreadPauser.waitCheckElapsed();
                // The target and the items chosen each round are published on Game so the repeated
                // move sends refer to them; pendingUnit is cleared after the rounds.
                Game.pendingUnit = target;
                // At most two rounds, stopping once the target's phase has changed.
                for (int round = lookupTable[0]; round < lookupTable[16] && target.phase == phase; ++round) {
                    // A fresh array of lookupTable[31] entries each round, so items from an
                    // earlier round are not resent.
                    Game.pending = new Creature[lookupTable[31]];
                    int count = lookupTable[0];
                    int total = lookupTable[0];
                    // Takes items of type [1] with size at most [19], emptying their slots, until
                    // their summed Game.widths reaches needed; this is the same measure
                    // countPieces adds up, so the earlier check predicts whether one round can
                    // pay.
                    for (int i = lookupTable[0]; i < unit.itemSlots.length && total < needed; ++i) {
                        if ((item = unit.itemSlots[i]) != null && item.template.type == lookupTable[1] && item.template.size <= lookupTable[19]) {
                            unit.itemSlots[i] = null;
                            Game.pending[count++] = item;
                            total += Game.widths[item.template.size];
                        }
                    }
                    // Resends once a second and ends only when the first pending entry becomes
                    // null; this method never clears it, so the wait lasts until Game.pending is
                    // emptied.
                    do {
                        AppSession.sleep(1000L);
                        PacketSender.getInstance().sendMoveFlagged(Game.pendingUnit, Game.pending, lookupTable[0] != 0);
                        ThreadPauser.waitCheckElapsed();
                    } while (Game.pending[lookupTable[0]] != null);
                }
                Game.pendingUnit = null;
                PacketSender.getInstance().sendSlotByte(target.count);
                // If the phase did not rise, the switch is left without the final wait; a rise
                // gets waitSetCL before returning.
                if (target.phase <= phase) break;
                ThreadPauser.waitSetCL();
                return;
            }
            case 13: {
                int group;
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[2]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[2], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                // Code [4] targets mode [32], code [16] mode [0], and any other nonzero code mode
                // [33].
                group = unit.command.code == lookupTable[4] ? lookupTable[32] : (unit.command.code == lookupTable[16] ? lookupTable[0] : lookupTable[33]);
                if (TileMap.mode != group) {
                    // Outside the group mode the machine first goes to the passed action mode;
                    // only from there is the shortfall test below made.
                    if (TileMap.mode != action) {
                        changeState(action, lookupTable[8], lookupTable[7], lookupTable[7]);
                        return;
                    } else {
                        // Tops up when remaining is under lookupTable[12] and cooldown2 covers
                        // lookupTable[34] per missing unit: with a shortfall of 3, cooldown2 must
                        // be at least three times lookupTable[34], and the sent amount is that
                        // same shortfall.
                        if (Game.remaining < lookupTable[12] && unit.cooldown2 >= lookupTable[34] * (lookupTable[12] - Game.remaining)) {
                            Game.transition(lookupTable[19], lookupTable[0], lookupTable[0]);
                            PacketSender.getInstance().sendIntPairC(lookupTable[18], lookupTable[4], lookupTable[12] - Game.remaining);
                            ThreadPauser.waitTwoSeconds();
                        } else {
                            // Otherwise leaves through the flags target and resets the tile map.
                            Game.transition(flags, lookupTable[0], lookupTable[0]);
                            PacketSender.getInstance().sendIntPairB(flags, lookupTable[0]);
                            TileMap.reset();
                        }
                        return;
                    }
                }
                // Each check needs the unit alive (currentHp above zero) and below a fraction of
                // its maximum set by lookupTable[16].
                if (unit.currentHp < unit.maxHp / lookupTable[16] && unit.currentHp > 0) {
                    unit.hasItemOfType(lookupTable[13]);
                }
                if (unit.cooldown3 < unit.maxEnergy / lookupTable[16] && unit.currentHp > 0) {
                    unit.hasItemOfType(lookupTable[3]);
                }
                // The first roster unit is the one followed, selected and targeted.
                if (Game.roster.size() > 0 && (unit2 = (Unit) Game.roster.elementAt(lookupTable[0])) != null) {
                    Flash f = BaseTask.flash;
                    // Moves only when the gap exceeds the box given by the flash settings,
                    // comparing the x gap with baseY and the y gap with baseX.
                    if (Trig.abs(unit.posX - unit2.posX) > f.baseY || Trig.abs(unit.posY - unit2.posY) > f.baseX) {
                        if (unit.command.code == lookupTable[16]) {
                            // For code [16] with the leader out of range, the unit walks to a
                            // fixed point, taps key [7] with short pauses, and returns without
                            // selecting anything.
                            if (!Unit.inRange(unit2)) {
                                Unit.moveTo(lookupTable[35], lookupTable[36]);
                                AppSession.sleep(500L);
                                TouchCanvas.instance.listener.pressKey(lookupTable[7]);
                                AppSession.sleep(250L);
                                TouchCanvas.instance.listener.releaseKey(lookupTable[7]);
                                AppSession.sleep(500L);
                                return;
                            }
                            // An x at or beyond the map width is replaced by the width minus
                            // lookupTable[37], keeping the move target on the map.
                            Unit.moveTo(unit2.posX < TileMap.width ? unit2.posX : TileMap.width - lookupTable[37], unit2.posY);
                        } else {
                            Unit.moveTo(unit2.posX < TileMap.width ? unit2.posX : TileMap.width - lookupTable[37], unit2.posY);
                        }
                    }
                    // Clears both selection lists so the sent selection holds just the leader as
                    // target.
                    BaseTask.selectedUnits.removeAllElements();
                    BaseTask.targets.removeAllElements();
                    BaseTask.targets.addElement(unit2);
                    PacketSender.getInstance().sendSelection(BaseTask.selectedUnits, BaseTask.targets, lookupTable[4]);
                    // Restarts the flash only after the previous duration has fully elapsed, so
                    // repeated calls do not keep resetting it.
                    if (System.currentTimeMillis() - f.startTime >= f.duration) {
                        f.startTime = System.currentTimeMillis();
                        f.flashing = lookupTable[4] != 0;
                    }
                }
                return;
            }
            case 14: {
                // Runs before the command check, so the item is used whenever rage reaches
                // lookupTable[38] and the building exists, whatever the code.
                if (unit.rageLevel >= lookupTable[38] && (item = ScreenManager.findBuildingByType(fieldIds[unit.stats.index])) != null) {
                    ScreenManager.showText(autoUseText);
                    PacketSender.getInstance().sendSlotByte(item.count);
                    AppSession.sleep(1000L);
                }
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[39]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[39], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code == lookupTable[4]) {
                    if (TileMap.mode == lookupTable[39]) {
                        // With more than lookupTable[4] free slots, an available slot [40] gets a
                        // prompt and an early return, otherwise the map's profile is applied; too
                        // few slots shows noSlotsText and clears the screen.
                        if (ScreenManager.countFreeSlots() > lookupTable[4]) {
                            if (AppSession.hasSlot(lookupTable[40])) {
                                showPrompt(lookupTable[40]);
                                return;
                            }
                            setProfile(TileMap.profileId);
                        } else {
                            ScreenManager.showText(noSlotsText);
                            ScreenManager.currentScreen = null;
                        }
                    }
                    // Reached after the slot handling unless it returned, passing the inherited
                    // nextState on.
                    changeState(lookupTable[39], this.nextState, lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code != lookupTable[16]) break;
                if (TileMap.mode == lookupTable[41]) {
                    // Unlike the other branches, the option is set before the prompt is shown.
                    setOption(lookupTable[38], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                    showPrompt(lookupTable[42]);
                    return;
                }
                changeState(lookupTable[41], lookupTable[7], lookupTable[7], lookupTable[7]);
                return;
            }
            case 15: {
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[43]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[43], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                // Must already be in the passed action mode; then it transitions by flags, waits,
                // and clears the task state.
                if (TileMap.mode != action) {
                    changeState(action, lookupTable[8], lookupTable[7], lookupTable[7]);
                    return;
                }
                Game.transition(flags, lookupTable[0], lookupTable[0]);
                ThreadPauser.waitSetCL();
                BaseTask.clear();
                return;
            }
            case 16: {
                // Same auto-use as kind 14, but with fieldIds2 and the lookupTable[44] rage
                // threshold.
                if (unit.rageLevel >= lookupTable[44] && (item = ScreenManager.findBuildingByType(fieldIds2[unit.stats.index])) != null) {
                    ScreenManager.showText(autoUseText);
                    PacketSender.getInstance().sendSlotByte(item.count);
                    AppSession.sleep(1000L);
                }
                if (unit.command.code == 0) {
                    if (TileMap.mode == lookupTable[43]) {
                        showPrompt(lookupTable[7]);
                        setOption(lookupTable[7], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[43], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code == lookupTable[4]) {
                    if (TileMap.mode == lookupTable[43]) {
                        showPrompt(lookupTable[7]);
                        // Code [4] differs from code 0 only in the option, lookupTable[14].
                        setOption(lookupTable[14], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                        return;
                    }
                    changeState(lookupTable[43], lookupTable[7], lookupTable[7], lookupTable[7]);
                    return;
                }
                if (unit.command.code != lookupTable[16]) break;
                if (TileMap.mode == lookupTable[45]) {
                    showPrompt(lookupTable[7]);
                    setOption(lookupTable[46], pickOption(Unit.autoSkill, Unit.flagT, Unit.flagU));
                    return;
                }
                changeState(lookupTable[45], lookupTable[7], lookupTable[7], lookupTable[7]);
            }
        }
    }

    /**
     * States 1 to 6 each have their own text; zero, negatives and anything above 6 give
     * textDefault.
     */
    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        switch (this.state) {
            case 1: {
                return textState1;
            }
            case 2: {
                return textState2;
            }
            case 3: {
                return textState3;
            }
            case 4: {
                return textState4;
            }
            case 5: {
                return textState5;
            }
            case 6: {
                return textState6;
            }
        }
        return textDefault;
    }

    /**
     * Sums Game.widths over the current Unit instance's items of type [1] with size at most [19];
     * it reads Unit.getInstance(), not the unit passed to handleState.
     */
    private static int countPieces() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        int sum = lookupTable[0];
        Creature[] items = Unit.getInstance().itemSlots;
        for (int i = lookupTable[0]; i < items.length; i++) {
            Creature item;
            if ((item = items[i]) == null) {
                continue;
            }
            if (item.template.type != lookupTable[1]) {
                continue;
            }
            if (item.template.size > lookupTable[19]) {
                continue;
            }
            sum += Game.widths[item.template.size];
        }
        return sum;
    }

    /**
     * Returns whether lookupTable[4] is nonzero for kinds at or above lookupTable[3], and whether
     * lookupTable[0] is nonzero for all lower kinds.
     */
    @Override
    public boolean isLimitReached(Unit unit) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        if (unit.kind >= lookupTable[3]) {
            return lookupTable[4] != 0;
        }
        return lookupTable[0] != 0;
    }

    /**
     * Decodes every text field with decodeString; each array ends in its own two checksum bytes,
     * and encodedTable is decoded last because initNumbers needs it next.
     */
    private static void initTexts() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        byte[] bytes = new byte[18];
        bytes[0] = -44;
        bytes[1] = -34;
        bytes[2] = -94;
        bytes[4] = -30;
        bytes[5] = 6;
        bytes[6] = 15;
        bytes[7] = 28;
        bytes[8] = 43;
        bytes[9] = -83;
        bytes[10] = 7;
        bytes[11] = 12;
        bytes[12] = -42;
        bytes[13] = -18;
        bytes[14] = 45;
        bytes[15] = -14;
        bytes[16] = -94;
        bytes[17] = -69;
        noStateText = decodeString(bytes);
        autoUseText = decodeString(new byte[] {});
        noSlotsText = decodeString(new byte[] {});
        textState1 = decodeString(new byte[] {});
        byte[] bytes1 = new byte[21];
        bytes1[0] = -35;
        bytes1[1] = 12;
        bytes1[2] = -15;
        bytes1[3] = 30;
        bytes1[4] = -30;
        bytes1[5] = -70;
        bytes1[6] = 124;
        bytes1[7] = -100;
        bytes1[8] = -1;
        bytes1[9] = 97;
        bytes1[10] = 28;
        bytes1[11] = -102;
        bytes1[12] = -82;
        bytes1[13] = 105;
        bytes1[14] = -63;
        bytes1[15] = -118;
        bytes1[16] = -113;
        bytes1[17] = 41;
        bytes1[19] = 81;
        bytes1[20] = 32;
        textState2 = decodeString(bytes1);
        textState3 = decodeString(new byte[] {});
        textState4 = decodeString(new byte[] {});
        textState5 = decodeString(new byte[] {});
        textState6 = decodeString(new byte[] {});
        textDefault = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

    // Unpacks four chars of the encoded table into each int constant.
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
        String text = encodedTable;
        // Integer division drops any leftover chars, and an empty text gives an empty table.
        int count = text.length() / 4;
        lookupTable = new int[count];
        for (int j = 0; j < count; ++j) {
            // Each char is shifted as if it held 8 bits: chars 0, 0, 1, 2 give 1<<8 | 2 = 258; a
            // char above 255 would overlap the neighbouring field.
            lookupTable[j] = text.charAt(j * 4) << 24 | text.charAt(j * 4 + 1) << 16 | text.charAt(j * 4 + 2) << 8 | text.charAt(j * 4 + 3);
        }
    }
}
