/*
 * Runs scripted steps for a unit whose phase is at or above a table threshold, and hands lower
 * phases to the TurnController base. Each call to handleAction checks the current area in
 * Collision.mode against the area a phase and stage need. It then either travels there, starts a
 * target in a picked area, or opens panels and sends packets with fixed sleeps between them.
 * Nearly every number comes from the static numbers table. The static initializer unpacks that
 * table from text set up by initStrings and then builds the per-state lookup arrays, so the order
 * of those three steps matters. Most branches make one travel or start request and return, so
 * moving from stage to stage depends on handleAction being called again.
 */
package game17;

/**
 * The instance holds only state, which picks the row of the state-indexed tables used in phase 9
 * and the label returned by toString; everything else is static and shared by all instances.
 */
public class BotPhase
extends TurnController {
    /**
     * Texts set once by initStrings through decodeText; the three message fields are passed to
     * StringTable.logMessage in handleAction, and the label fields are returned by toString.
     */
    private static String noStateMessage;
    private static String useItemMessage;
    private static String noSpaceMessage;
    private static String labelState1;
    private static String labelState2;
    private static String labelState3;
    private static String labelState4;
    private static String labelState5;
    private static String labelState6;
    private static String labelDefault;
    /**
     * Packed source text for the numbers table; initStrings must set it before initNumbers reads
     * it.
     */
    private static String textNumbers;
    /**
     * Constant table unpacked by initNumbers; handleAction, the constructors, isBlocked and the
     * static tables read every constant from it by index, so moving an entry changes all of them
     * at once.
     */
    private static int[] numbers;
    /**
     * The state-indexed tables all have numbers[18] entries; kindByState gives the area a phase-9
     * step must be in, and slotByState and gateByState give the panel arguments.
     */
    private static int[] kindByState;
    private static int[] slotByState;
    private static int[] gateByState;
    private static int[] pieceSlotByState;
    private static int[] pieceByState;
    /**
     * pieceBySlot and pieceSlotByState2 are indexed by unit.unitType.stage in phases 14 and 16,
     * not by state.
     */
    private static int[] pieceBySlot;
    private static int[] pieceSlotByState2;
    /**
     * A state of 0 has no usable row: phase 9 logs noStateMessage for it and clears the current
     * task, and toString returns labelDefault.
     */
    private int state;
    /**
     * Only read by empty if statements at the top of methods, so its value changes nothing.
     */
    private static int unusedFlag = 0;

    /**
     * Resets the base controller and then starts in state numbers[0].
     */
    public BotPhase() {
        super.reset();
        this.state = numbers[0];
    }

    /**
     * The state must be below numbers[18], or phase 9 throws ArrayIndexOutOfBoundsException when
     * it indexes the state tables.
     */
    public BotPhase(int state) {
        super.reset();
        this.state = state;
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeText(byte[] data) {
        if (unusedFlag != 0) {
        }
        // The last two bytes are the checksum, so only data.length - 2 bytes are payload.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};
        // Each payload byte is XORed with its position times 13 and with one key byte, then has a
        // second key byte subtracted; every step is masked to 0..255.
        for (int i = 0; i < length; ++i) {
            plain[i] = (byte)(((data[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // A base-31 polynomial hash over the decoded bytes, cut to 16 bits at each step; for the
        // bytes 1 and 2 it gives 1, then 1*31+2 = 33.
        int hash = 0;
        for (int i = 0; i < length; ++i) {
            hash = hash * 31 + (plain[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, high byte first; on a mismatch the method returns an
        // empty string, so callers get "" and not an exception.
        if (hash != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        // Decodes the bytes as UTF-8; the checked exception for an unknown charset name is caught
        // and also gives "".
        try {
            return new String(plain, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    /**
     * Dispatches on unit.phase. In phases 13 and 15, mode is the area id to travel to and option
     * is the panel id to open.
     */
    @Override
    public void handleAction(Unit unit, int mode, byte option) {
        if (unusedFlag != 0) {
        }
        // Phases below numbers[5] go to the base class, and mode is cast to byte on the way, which
        // keeps its low 8 bits, so 300 arrives as 44.
        if (unit.phase < numbers[5]) {
            super.handleAction(unit, (byte)mode, option);
            return;
        }
        // Only the literal phases 9 to 16 have branches; any other phase at or above numbers[5]
        // does nothing.
        switch (unit.phase) {
            case 9: {
                // A recurring pattern: if Collision.mode already equals the wanted area, call
                // setTarget and then startAt with an area from pickArea; otherwise call travelTo
                // with that area id and return.
                if (unit.unitType.stage != 0) {
                    if (Collision.mode == numbers[6]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[6], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                // With state 0 the per-state tables give nothing useful, so the step logs a
                // message, clears StringTable.currentTask and stops.
                if (this.state == 0) {
                    StringTable.logMessage(noStateMessage);
                    StringTable.currentTask = null;
                    return;
                }
                // The state's row in kindByState names the area this step must run in, and
                // travelTo is called with option numbers[8] until Collision.mode matches.
                int kind = kindByState[this.state];
                if (Collision.mode != kind) {
                    this.travelTo(kind, numbers[8], numbers[7], numbers[7]);
                    return;
                }
                // Opens a panel, then sends the energy value of every active item whose
                // status.kind is numbers[10] or numbers[11].
                Session.openPanel(numbers[9], numbers[4], numbers[0]);
                for (int i = numbers[0]; i < unit.activeItems.length; ++i) {
                    Pet2 item;
                    if ((item = unit.activeItems[i]) == null || item.status.kind != numbers[10] && item.status.kind != numbers[11]) continue;
                    PacketSender.getInstance().sendByteClearChat(item.energy);
                }
                // These sleeps block the calling thread for the whole sequence, so one call in
                // this phase can last many seconds.
                AppMain.sleepFor(1000L);
                // If buff slot numbers[4] is filled, that item is unequipped by its kind, with a
                // two-second wait before the next panel opens.
                Pet2 equipped = unit.buffs[numbers[4]];
                if (equipped != null) {
                    PacketSender.getInstance().sendUnequip(equipped.status.kind);
                    DelayUtil.waitTwoSeconds();
                }
                // Opens the state's panel, then polls once a second until the item with id
                // pieceSlotByState[state] is found, and keeps waiting for as long as the lookup
                // returns null.
                Session.openPanel(slotByState[this.state], numbers[4], gateByState[this.state]);
                do {
                    AppMain.sleepFor(1000L);
                } while (StringTable.findByMapId(pieceSlotByState[this.state]) == null);
                // Sends the state's piece item, then looks up the slot item again and sends it;
                // each send happens only if its lookup finds something.
                Pet2 piece = StringTable.findByMapId(pieceByState[this.state]);
                if (piece != null) {
                    PacketSender.getInstance().sendByteClearChat(piece.energy);
                }
                if ((piece = StringTable.findByMapId(pieceSlotByState[this.state])) != null) {
                    PacketSender.getInstance().sendByteClearChat(piece.energy);
                }
                AppMain.sleepFor(1000L);
                // Moves every active item whose kind is below numbers[12], equals numbers[13] or
                // numbers[3], or whose size equals numbers[14], passing its energy as both
                // arguments.
                Session.openPanel(numbers[2], numbers[0], numbers[0]);
                for (int i = numbers[0]; i < unit.activeItems.length; ++i) {
                    Pet2 item;
                    if ((item = unit.activeItems[i]) == null || item.status.kind >= numbers[12] && item.status.kind != numbers[13] && item.status.kind != numbers[3] && item.status.size != numbers[14]) continue;
                    PacketSender.getInstance().sendMoveItem(item.energy, item.energy);
                }
                DelayUtil.waitSevenSeconds();
                return;
            }
            case 11: {
                // Stage 0 goes to area numbers[6]. Stage numbers[4] sends the label of each
                // non-null teammate. Other stages do nothing.
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[6]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[6], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage == numbers[4]) {
                    for (int i = numbers[0]; i < Session.teammates.size(); ++i) {
                        Unit member;
                        if ((member = (Unit)Session.teammates.elementAt(i)) == null) continue;
                        PacketSender.getInstance().sendStringP(member.label);
                    }
                }
                break;
            }
            // Each of the three stages handled here has its own area and its own startAt argument;
            // any other stage breaks out with no action.
            case 10: {
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[6]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[9], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[6], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage == numbers[4]) {
                    if (Collision.mode == numbers[2]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[15], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[2], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage != numbers[16]) break;
                if (Collision.mode == numbers[17]) {
                    this.setTarget(numbers[7]);
                    this.startAt(numbers[18], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                    return;
                }
                this.travelTo(numbers[17], numbers[7], numbers[7], numbers[7]);
                return;
            }
            case 12: {
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[19]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[19], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                // Picks the item to upgrade by scoreboard stage. If the matching buff slot is
                // filled, that item is used and wasEquipped is set so it is unequipped first;
                // otherwise the item is looked up by id in StringTable.
                Pet2 target = null;
                int wasEquipped = numbers[0];
                int itemId = numbers[7];
                if (unit.scoreboard.stage == numbers[4]) {
                    wasEquipped = numbers[4];
                    // The table is built again on each call and indexed by unit.unitType.stage, so
                    // a stage at or above numbers[18] throws ArrayIndexOutOfBoundsException.
                    int[] pieces = new int[numbers[18]];
                    pieces[numbers[0]] = numbers[20];
                    pieces[numbers[4]] = numbers[21];
                    pieces[numbers[16]] = numbers[22];
                    pieces[numbers[19]] = numbers[23];
                    pieces[numbers[2]] = numbers[24];
                    pieces[numbers[9]] = numbers[25];
                    pieces[numbers[15]] = numbers[26];
                    itemId = pieces[unit.unitType.stage];
                    if ((target = unit.buffs[numbers[4]]) == null) {
                        wasEquipped = numbers[0];
                        target = StringTable.findByMapId(itemId);
                    }
                } else if (unit.scoreboard.stage == numbers[16]) {
                    wasEquipped = numbers[4];
                    itemId = numbers[27];
                    if ((target = unit.buffs[numbers[5]]) == null) {
                        wasEquipped = numbers[0];
                        target = StringTable.findByMapId(numbers[27]);
                    }
                } else if (unit.scoreboard.stage == numbers[19]) {
                    wasEquipped = numbers[4];
                    // At this stage the item id depends on whether hitboxWidth equals numbers[4].
                    itemId = unit.hitboxWidth == numbers[4] ? numbers[28] : numbers[29];
                    if ((target = unit.buffs[numbers[30]]) == null) {
                        wasEquipped = numbers[0];
                        target = StringTable.findByMapId(itemId);
                    }
                }
                // If the item is neither equipped nor found, the step goes to area numbers[2] and
                // passes itemId to setTarget, not the usual numbers[7].
                if (target == null) {
                    if (Collision.mode == numbers[2]) {
                        this.setTarget(itemId);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[2], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                // Weight and cost come from the Session table for the item's type, indexed by
                // target.stage; an item of none of the three types keeps both at numbers[0].
                int requiredWeight = numbers[0];
                int cost = numbers[0];
                if (target.isFood()) {
                    // The byte cast keeps the low 8 bits of the quotient, so a quotient of 200
                    // becomes -56.
                    requiredWeight = (byte)(Session.weightByType[target.stage] / numbers[16]);
                    cost = Session.carriedA[target.stage];
                } else if (target.isSpecial()) {
                    requiredWeight = (byte)(Session.weightAlt[target.stage] / numbers[16]);
                    cost = Session.carriedB[target.stage];
                } else if (target.isTypeA()) {
                    requiredWeight = (byte)(Session.weightThird[target.stage] / numbers[16]);
                    cost = Session.carriedC[target.stage];
                }
                // Both needs are shifted left by numbers[4] bits before they are compared with the
                // carried material weight and with unit.maxHealth; if either is too large, the
                // step goes to area numbers[17] instead of upgrading.
                if (requiredWeight << numbers[4] > BotPhase.sumCarriedWeight() || cost << numbers[4] > unit.maxHealth) {
                    if (Collision.mode == numbers[17]) {
                        this.setTarget(numbers[4]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[17], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                // The upgrade itself runs only in area numbers[10]; until then each call just
                // travels.
                if (Collision.mode != numbers[10]) {
                    this.travelTo(numbers[10], numbers[8], numbers[7], numbers[7]);
                    return;
                }
                if (wasEquipped != 0) {
                    PacketSender.getInstance().sendUnequip(target.status.kind);
                    DelayUtil.waitTwoSeconds();
                }
                // startStage lets the loop end as soon as target.stage changes; otherwise it runs
                // at most numbers[16] rounds.
                int startStage = target.stage;
                Session.openPanel(numbers[15], numbers[0], numbers[0]);
                DelayUtil.waitTwoSeconds();
                Session.selectedGroup = target;
                for (int i = numbers[0]; i < numbers[16] && target.stage == startStage; ++i) {
                    // Each round fills a new buffer of numbers[31] slots with matching materials
                    // until their weight reaches requiredWeight, and it nulls each one in
                    // activeItems so later rounds cannot take it again.
                    Session.groupBuffer = new Pet2[numbers[31]];
                    int index = numbers[0];
                    int weight = numbers[0];
                    for (int j = numbers[0]; j < unit.activeItems.length && weight < requiredWeight; ++j) {
                        Pet2 material;
                        if ((material = unit.activeItems[j]) == null || material.status.kind != numbers[1] || material.status.size > numbers[19]) continue;
                        unit.activeItems[j] = null;
                        Session.groupBuffer[index++] = material;
                        weight += Session.weightByType[material.status.size];
                    }
                    // Resends the upgrade about every three seconds, and leaves the loop only once
                    // the first buffer slot reads null.
                    do {
                        AppMain.sleepFor(1000L);
                        PacketSender.getInstance().sendUpgrade(Session.selectedGroup, Session.groupBuffer, numbers[0] != 0);
                        DelayUtil.waitTwoSeconds();
                    } while (Session.groupBuffer[numbers[0]] != null);
                }
                // Clears the selection and sends the item's energy. A raised stage waits through
                // waitOnCL before returning; an unchanged stage just breaks.
                Session.selectedGroup = null;
                PacketSender.getInstance().sendByteClearChat(target.energy);
                if (target.stage > startStage) {
                    DelayUtil.waitOnCL();
                    return;
                }
                break;
            }
            case 13: {
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[2]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[2], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                // The area for this phase: numbers[32] at stage numbers[4], numbers[0] at stage
                // numbers[16], and numbers[33] at any other nonzero stage.
                int targetMode = numbers[33];
                if (unit.scoreboard.stage == numbers[4]) {
                    targetMode = numbers[32];
                } else if (unit.scoreboard.stage == numbers[16]) {
                    targetMode = numbers[0];
                }
                // Outside that area the step first travels to mode. Once there, it tops the
                // countdown up to numbers[12] if maxHealth covers numbers[34] per missing unit,
                // and otherwise opens the option panel and refreshes Collision.
                if (Collision.mode != targetMode) {
                    if (Collision.mode != mode) {
                        this.travelTo(mode, numbers[8], numbers[7], numbers[7]);
                        return;
                    }
                    // If numbers[12] is 10 and the countdown is 7, it buys 3, and maxHealth must
                    // be at least 3 times numbers[34].
                    if (Session.countdown < numbers[12] && unit.maxHealth >= numbers[34] * (numbers[12] - Session.countdown)) {
                        Session.openPanel(numbers[19], numbers[0], numbers[0]);
                        PacketSender.getInstance().sendBuy(numbers[18], numbers[4], numbers[12] - Session.countdown);
                        DelayUtil.waitDefault();
                        return;
                    }
                    Session.openPanel(option, numbers[0], numbers[0]);
                    PacketSender.getInstance().sendOpenPanel(option, numbers[0]);
                    Collision.refresh();
                    return;
                }
                // When health2 falls below maxHealth2 / numbers[16] while still positive, it
                // selects a unit of type numbers[13]. The bodyFrame check that follows is also
                // gated on health2 being positive.
                if (unit.health2 < unit.maxHealth2 / numbers[16] && unit.health2 > 0) {
                    unit.selectUnitOfType(numbers[13]);
                }
                if (unit.bodyFrame < unit.bodyPhase / numbers[16] && unit.health2 > 0) {
                    unit.selectUnitOfType(numbers[3]);
                }
                Unit leader;
                // The first teammate is the leader. If unit.posX differs from the leader's by more
                // than config.defaultHeight, or posY by more than config.defaultWidth, the unit
                // moves toward the leader, with x clamped to Collision.boundX - numbers[37].
                if (Session.teammates.size() > 0 && (leader = (Unit)Session.teammates.elementAt(numbers[0])) != null) {
                    FollowConfig config = Task2.limits;
                    if (FixedTrig.abs(unit.posX - leader.posX) > config.defaultHeight || FixedTrig.abs(unit.posY - leader.posY) > config.defaultWidth) {
                        if (unit.scoreboard.stage == numbers[16]) {
                            // At stage numbers[16], if the leader is off screen, the unit moves to
                            // a fixed point and taps key numbers[7] with pauses, then returns
                            // without updating targets.
                            if (!Unit.isOnScreen(leader)) {
                                Unit.moveTo(numbers[35], numbers[36]);
                                AppMain.sleepFor(500L);
                                GameCanvas.instance.listener.pressKey(numbers[7]);
                                AppMain.sleepFor(250L);
                                GameCanvas.instance.listener.releaseKey(numbers[7]);
                                AppMain.sleepFor(500L);
                                return;
                            }
                            Unit.moveTo(leader.posX < Collision.boundX ? leader.posX : Collision.boundX - numbers[37], leader.posY);
                        } else {
                            Unit.moveTo(leader.posX < Collision.boundX ? leader.posX : Collision.boundX - numbers[37], leader.posY);
                        }
                    }
                    // Clears both target lists and leaves only the leader in the pending list
                    // before sending them.
                    Task2.selected.removeAllElements();
                    Task2.pending.removeAllElements();
                    Task2.pending.addElement(leader);
                    PacketSender.getInstance().sendTargets(Task2.selected, Task2.pending, numbers[4]);
                    // Once durationMs has passed since startMs, it restarts the timer and sets
                    // flashing to numbers[4] != 0.
                    if (System.currentTimeMillis() - config.startMs >= config.durationMs) {
                        config.startMs = System.currentTimeMillis();
                        config.flashing = numbers[4] != 0;
                    }
                    // The call returns while a leader exists; with no teammates it breaks out with
                    // no action.
                    return;
                }
                break;
            }
            case 14: {
                Pet2 item;
                // Once unit.timer reaches numbers[38], it uses the item that pieceBySlot gives for
                // the unit type's stage, if one is found, before the stage logic runs.
                if (unit.timer >= numbers[38] && (item = StringTable.findByMapId(pieceBySlot[unit.unitType.stage])) != null) {
                    StringTable.logMessage(useItemMessage);
                    PacketSender.getInstance().sendByteClearChat(item.energy);
                    AppMain.sleepFor(1000L);
                }
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[39]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[39], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage == numbers[4]) {
                    if (Collision.mode == numbers[39]) {
                        // In area numbers[39] with more than numbers[4] free slots, it targets
                        // numbers[40] and returns if AppMain holds that id, or else selects
                        // Collision.profileId. With too few free slots it logs noSpaceMessage and
                        // clears the task. Both latter paths still reach the travelTo below.
                        if (StringTable.countFreeSlots() > numbers[4]) {
                            if (AppMain.containsId(numbers[40])) {
                                this.setTarget(numbers[40]);
                                return;
                            }
                            this.selectProfile(Collision.profileId);
                        } else {
                            StringTable.logMessage(noSpaceMessage);
                            StringTable.currentTask = null;
                        }
                    }
                    this.travelTo(numbers[39], this.travelOption, numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage != numbers[16]) break;
                // Unlike the other phases, this path calls startAt before setTarget.
                if (Collision.mode == numbers[41]) {
                    this.startAt(numbers[38], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                    this.setTarget(numbers[42]);
                    return;
                }
                this.travelTo(numbers[41], numbers[7], numbers[7], numbers[7]);
                return;
            }
            case 15: {
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[43]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[43], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                // After stage 0, the step travels to mode, then opens the option panel, waits, and
                // ends the task through Task2.finish.
                if (Collision.mode != mode) {
                    this.travelTo(mode, numbers[8], numbers[7], numbers[7]);
                    return;
                }
                Session.openPanel(option, numbers[0], numbers[0]);
                DelayUtil.waitOnCL();
                Task2.finish();
                return;
            }
            case 16: {
                Pet2 item;
                // The same item-use step as phase 14, but with timer threshold numbers[44] and the
                // pieceSlotByState2 table.
                if (unit.timer >= numbers[44] && (item = StringTable.findByMapId(pieceSlotByState2[unit.unitType.stage])) != null) {
                    StringTable.logMessage(useItemMessage);
                    PacketSender.getInstance().sendByteClearChat(item.energy);
                    AppMain.sleepFor(1000L);
                }
                if (unit.scoreboard.stage == 0) {
                    if (Collision.mode == numbers[43]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[7], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[43], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage == numbers[4]) {
                    if (Collision.mode == numbers[43]) {
                        this.setTarget(numbers[7]);
                        this.startAt(numbers[14], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                        return;
                    }
                    this.travelTo(numbers[43], numbers[7], numbers[7], numbers[7]);
                    return;
                }
                if (unit.scoreboard.stage != numbers[16]) break;
                if (Collision.mode == numbers[45]) {
                    this.setTarget(numbers[7]);
                    this.startAt(numbers[46], this.pickArea(Unit.debugDraw, Unit.debugMode, Unit.full));
                    return;
                }
                this.travelTo(numbers[45], numbers[7], numbers[7], numbers[7]);
                return;
            }
        }
    }

    /**
     * States 1 to 6 map to their labels; 0 and any other value give labelDefault.
     */
    @Override
    public String toString() {
        if (unusedFlag != 0) {
        }
        switch (this.state) {
            case 1: {
                return labelState1;
            }
            case 2: {
                return labelState2;
            }
            case 3: {
                return labelState3;
            }
            case 4: {
                return labelState4;
            }
            case 5: {
                return labelState5;
            }
            case 6: {
                return labelState6;
            }
        }
        return labelDefault;
    }

    /**
     * Sums weightByType over the active items of Unit.getInstance() that pass the same filter as
     * the upgrade loop (kind numbers[1], size at most numbers[19]), so the check in phase 12
     * measures exactly what that loop can use. With no matching items it returns numbers[0].
     */
    private static int sumCarriedWeight() {
        if (unusedFlag != 0) {
        }
        Pet2[] items = Unit.getInstance().activeItems;
        int total = numbers[0];
        for (int i = numbers[0]; i < items.length; ++i) {
            Pet2 item;
            if ((item = items[i]) == null || item.status.kind != numbers[1] || item.status.size > numbers[19]) continue;
            total += Session.weightByType[item.status.size];
        }
        return total;
    }

    /**
     * Returns numbers[4] != 0 for phases at or above numbers[3] and numbers[0] != 0 otherwise, so
     * both results come from the table.
     */
    @Override
    public boolean isBlocked(Unit unit) {
        if (unusedFlag != 0) {
        }
        if (unit.phase >= numbers[3]) {
            return numbers[4] != 0;
        }
        return numbers[0] != 0;
    }

    private static void initStrings() {
        if (unusedFlag != 0) {
        }
        // Indexes not assigned here, such as 3, keep Java's default of 0 as part of the encoded
        // input.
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
        noStateMessage = BotPhase.decodeText(encoded);
        useItemMessage = BotPhase.decodeText(new byte[]{});
        noSpaceMessage = BotPhase.decodeText(new byte[]{});
        labelState1 = BotPhase.decodeText(new byte[]{});
        byte[] encodedLabel = new byte[21];
        encodedLabel[0] = -35;
        encodedLabel[1] = 12;
        encodedLabel[2] = -15;
        encodedLabel[3] = 30;
        encodedLabel[4] = -30;
        encodedLabel[5] = -70;
        encodedLabel[6] = 124;
        encodedLabel[7] = -100;
        encodedLabel[8] = -1;
        encodedLabel[9] = 97;
        encodedLabel[10] = 28;
        encodedLabel[11] = -102;
        encodedLabel[12] = -82;
        encodedLabel[13] = 105;
        encodedLabel[14] = -63;
        encodedLabel[15] = -118;
        encodedLabel[16] = -113;
        encodedLabel[17] = 41;
        encodedLabel[19] = 81;
        encodedLabel[20] = 32;
        labelState2 = BotPhase.decodeText(encodedLabel);
        labelState3 = BotPhase.decodeText(new byte[]{});
        labelState4 = BotPhase.decodeText(new byte[]{});
        labelState5 = BotPhase.decodeText(new byte[]{});
        labelState6 = BotPhase.decodeText(new byte[]{});
        labelDefault = BotPhase.decodeText(new byte[]{});
        // textNumbers is decoded last, and initNumbers depends on it.
        textNumbers = BotPhase.decodeText(new byte[]{});
    }

    // Unpacks the constant table: every four chars form one int.
    private static void initNumbers() {
        if (unusedFlag != 0) {
        }
        String packed = textNumbers;
        // Integer division drops any trailing 1 to 3 characters, so a 10-character string gives 2
        // ints.
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Big-endian packing: the chars 0, 0, 1, 2 give 1<<8 | 2 = 258. Chars are not masked
            // before shifting, so only values up to 0xFF keep each byte in its own position.
            BotPhase.numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    static {
        // Strings must be decoded before numbers are unpacked, and numbers before any table below
        // is sized or filled.
        BotPhase.initStrings();
        BotPhase.initNumbers();
        // Every table is filled at the same seven indices that phase 12 uses for its pieces table,
        // and all of those indices must be below numbers[18].
        kindByState = new int[numbers[18]];
        BotPhase.kindByState[numbers[0]] = numbers[0];
        BotPhase.kindByState[numbers[4]] = numbers[4];
        BotPhase.kindByState[numbers[16]] = numbers[4];
        BotPhase.kindByState[numbers[19]] = numbers[47];
        BotPhase.kindByState[numbers[2]] = numbers[47];
        BotPhase.kindByState[numbers[9]] = numbers[11];
        BotPhase.kindByState[numbers[15]] = numbers[11];
        slotByState = new int[numbers[18]];
        BotPhase.slotByState[numbers[0]] = numbers[0];
        BotPhase.slotByState[numbers[4]] = numbers[5];
        BotPhase.slotByState[numbers[16]] = numbers[5];
        BotPhase.slotByState[numbers[19]] = numbers[12];
        BotPhase.slotByState[numbers[2]] = numbers[12];
        BotPhase.slotByState[numbers[9]] = numbers[48];
        BotPhase.slotByState[numbers[15]] = numbers[48];
        // gateByState holds only numbers[0] or numbers[4], which becomes the third argument of
        // Session.openPanel in phase 9.
        gateByState = new int[numbers[18]];
        BotPhase.gateByState[numbers[0]] = numbers[0];
        BotPhase.gateByState[numbers[4]] = numbers[0];
        BotPhase.gateByState[numbers[16]] = numbers[4];
        BotPhase.gateByState[numbers[19]] = numbers[0];
        BotPhase.gateByState[numbers[2]] = numbers[4];
        BotPhase.gateByState[numbers[9]] = numbers[0];
        BotPhase.gateByState[numbers[15]] = numbers[4];
        // For the six entries other than index numbers[0], the values here are the same item ids
        // that phase 12 puts in its pieces table.
        pieceSlotByState = new int[numbers[18]];
        BotPhase.pieceSlotByState[numbers[0]] = numbers[0];
        BotPhase.pieceSlotByState[numbers[4]] = numbers[21];
        BotPhase.pieceSlotByState[numbers[16]] = numbers[22];
        BotPhase.pieceSlotByState[numbers[19]] = numbers[23];
        BotPhase.pieceSlotByState[numbers[2]] = numbers[24];
        BotPhase.pieceSlotByState[numbers[9]] = numbers[25];
        BotPhase.pieceSlotByState[numbers[15]] = numbers[26];
        // In row numbers[0], pieceByState holds numbers[7], where pieceSlotByState holds
        // numbers[0].
        pieceByState = new int[numbers[18]];
        BotPhase.pieceByState[numbers[0]] = numbers[7];
        BotPhase.pieceByState[numbers[4]] = numbers[41];
        BotPhase.pieceByState[numbers[16]] = numbers[49];
        BotPhase.pieceByState[numbers[19]] = numbers[50];
        BotPhase.pieceByState[numbers[2]] = numbers[51];
        BotPhase.pieceByState[numbers[9]] = numbers[52];
        BotPhase.pieceByState[numbers[15]] = numbers[53];
        // These last two tables are read with unit.unitType.stage in phases 14 and 16, and each
        // gives an item id to look up once the unit's timer passes its threshold.
        pieceBySlot = new int[numbers[18]];
        BotPhase.pieceBySlot[numbers[0]] = numbers[7];
        BotPhase.pieceBySlot[numbers[4]] = numbers[54];
        BotPhase.pieceBySlot[numbers[16]] = numbers[37];
        BotPhase.pieceBySlot[numbers[19]] = numbers[55];
        BotPhase.pieceBySlot[numbers[2]] = numbers[56];
        BotPhase.pieceBySlot[numbers[9]] = numbers[57];
        BotPhase.pieceBySlot[numbers[15]] = numbers[58];
        pieceSlotByState2 = new int[numbers[18]];
        BotPhase.pieceSlotByState2[numbers[0]] = numbers[7];
        BotPhase.pieceSlotByState2[numbers[4]] = numbers[59];
        BotPhase.pieceSlotByState2[numbers[16]] = numbers[60];
        BotPhase.pieceSlotByState2[numbers[19]] = numbers[61];
        BotPhase.pieceSlotByState2[numbers[2]] = numbers[62];
        BotPhase.pieceSlotByState2[numbers[9]] = numbers[63];
        BotPhase.pieceSlotByState2[numbers[15]] = numbers[64];
    }
}
