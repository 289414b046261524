/*
 * Extends the base action handler with a dispatcher for higher state values and sends lower states
 * to the base class. Most branches use a two-step pattern on the shared Config.mode: while the
 * mode differs from what the branch needs, the call only issues sendOrder and returns. A later
 * call that finds the mode already set then changes the mode and schedules the next step, or does
 * the real work of stage changes, network sends and waits. The constructor's kind selects entries
 * in parallel static tables that the static block builds from intTable. That table is unpacked
 * from a decoded string, so initStrings must run before initIntTable, and both must run before any
 * table is filled.
 */
package game4;

/**
 * kind is the only per-instance state; every table and string is static, so all instances share
 * values built once when the class loads.
 */
public class ActionHandler2 extends ActionHandler
{
    /**
     * The seven int arrays below are parallel, all of length intTable[18]; entries at one position
     * describe one kind. typeA, typeG, flagE, slotB and slotC are read with the instance kind,
     * while slotD and slotF are read with the body kind of the unit passed in.
     */
    private static final int[] slotB;
    private static final int[] slotC;
    private static final int[] slotD;
    private static final int[] slotF;
    private static final int[] typeA;
    private static final int[] flagE;
    private static final int[] typeG;
    /**
     * Filled once by initStrings; each one is an empty string if its checksum does not match.
     */
    private static String abortMessage;
    private static String promptMessage;
    private static String stopMessage;
    private static String labelOne;
    private static String labelTwo;
    private static String labelThree;
    private static String labelFour;
    private static String labelFive;
    private static String labelSix;
    private static String labelDefault;
    /**
     * Read only by initIntTable, so initStrings must have set it first.
     */
    private static String intTableSource;
    /**
     * Every branch takes its mode, stage, id and threshold values from fixed positions in this
     * table, so reordering its entries changes behaviour throughout the class.
     */
    private static int[] intTable;
    // 常に偽となる比較にだけ使う値
    private static int opaqueGuard;

    static
    {
        // Order matters: initIntTable reads intTableSource, which initStrings sets, and every
        // table fill below reads intTable.
        initStrings();
        initIntTable();

        // Each table is filled at the same seven positions taken from intTable; any other position
        // below the length keeps Java's default of 0, and a kind at or past the length makes the
        // lookup throw ArrayIndexOutOfBoundsException.
        typeA = new int[intTable[18]];
        typeA[intTable[0]] = intTable[0];
        typeA[intTable[4]] = intTable[4];
        typeA[intTable[16]] = intTable[4];
        typeA[intTable[19]] = intTable[47];
        typeA[intTable[2]] = intTable[47];
        typeA[intTable[9]] = intTable[11];
        typeA[intTable[15]] = intTable[11];
        typeG = new int[intTable[18]];
        typeG[intTable[0]] = intTable[0];
        typeG[intTable[4]] = intTable[5];
        typeG[intTable[16]] = intTable[5];
        typeG[intTable[19]] = intTable[12];
        typeG[intTable[2]] = intTable[12];
        typeG[intTable[9]] = intTable[48];
        typeG[intTable[15]] = intTable[48];
        flagE = new int[intTable[18]];
        flagE[intTable[0]] = intTable[0];
        flagE[intTable[4]] = intTable[0];
        flagE[intTable[16]] = intTable[4];
        flagE[intTable[19]] = intTable[0];
        flagE[intTable[2]] = intTable[4];
        flagE[intTable[9]] = intTable[0];
        flagE[intTable[15]] = intTable[4];
        // slotC repeats the id constants of the ids array in state 12, intTable[21] through
        // intTable[26], except at position intTable[0], which holds intTable[0] here and
        // intTable[20] there.
        slotC = new int[intTable[18]];
        slotC[intTable[0]] = intTable[0];
        slotC[intTable[4]] = intTable[21];
        slotC[intTable[16]] = intTable[22];
        slotC[intTable[19]] = intTable[23];
        slotC[intTable[2]] = intTable[24];
        slotC[intTable[9]] = intTable[25];
        slotC[intTable[15]] = intTable[26];
        slotB = new int[intTable[18]];
        // slotB, slotD and slotF all hold intTable[7] at position intTable[0], the same value most
        // sendOrder calls pass for their trailing arguments.
        slotB[intTable[0]] = intTable[7];
        slotB[intTable[4]] = intTable[41];
        slotB[intTable[16]] = intTable[49];
        slotB[intTable[19]] = intTable[50];
        slotB[intTable[2]] = intTable[51];
        slotB[intTable[9]] = intTable[52];
        slotB[intTable[15]] = intTable[53];
        slotD = new int[intTable[18]];
        slotD[intTable[0]] = intTable[7];
        slotD[intTable[4]] = intTable[54];
        slotD[intTable[16]] = intTable[37];
        slotD[intTable[19]] = intTable[55];
        slotD[intTable[2]] = intTable[56];
        slotD[intTable[9]] = intTable[57];
        slotD[intTable[15]] = intTable[58];
        slotF = new int[intTable[18]];
        slotF[intTable[0]] = intTable[7];
        slotF[intTable[4]] = intTable[59];
        slotF[intTable[16]] = intTable[60];
        slotF[intTable[19]] = intTable[61];
        slotF[intTable[2]] = intTable[62];
        slotF[intTable[9]] = intTable[63];
        slotF[intTable[15]] = intTable[64];
    }

    /**
     * Selects the per-kind table entries in state 9 and the label in toString; state 9 logs
     * abortMessage and stops when it is 0.
     */
    private int kind;

    public ActionHandler2()
    {
        super.initBase();
        // The no-argument constructor starts at position intTable[0]; both constructors call
        // initBase before storing kind.
        kind = intTable[0];
    }

    public ActionHandler2(int kind)
    {
        super.initBase();
        // Stored without a range check; state 9 indexes typeA with it only after the zero check.
        this.kind = kind;
    }

    // 埋め込み文字列を復号し、末尾2バイトのチェックサムが合わなければ空文字を返す
    private static String decodeString36(byte[] encoded)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        // The last two input bytes hold the checksum, so the payload is two bytes shorter than the
        // input.
        byte[] tmp = new byte[encoded.length - 2];
        byte[] key = new byte[0];
        for (int i = 0; i < tmp.length; i++)
        {
            // Each output byte mixes the input byte with a position term, i*13 kept to 8 bits, and
            // with two key bytes chosen by position; every step is masked back to 0..255.
            tmp[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // Rolling checksum over the decoded bytes: multiply by 31, add the unsigned byte, keep the
        // low 16 bits. For bytes 65 and 66 it is 65 after the first step and 65*31+66 = 2081 after
        // the second.
        int actual = 0;
        for (int i = 0; i < tmp.length; i++)
        {
            actual = (actual * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the first trailing byte gives bits 8 to 15 and the
        // second gives bits 0 to 7.
        int recorded = ((encoded[tmp.length] & 0xFF) << 8) | (encoded[tmp.length + 1]
                & 0xFF);
        if (actual != recorded)
        {
            // A mismatch yields an empty string rather than an exception, so callers always get a
            // non-null value.
            return "";
        }
        try
        {
            // Naming UTF-8 as a string makes this constructor throw a checked
            // UnsupportedEncodingException; the catch turns that and any other failure into an
            // empty string.
            return new String(tmp, 0, tmp.length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Advances one step of the action chosen by u.anchorZ; each call returns after at most one
     * major action, so the caller must call it again to reach the following step. targetMode and
     * targetKind are used only by states 13 and 15.
     */
    @Override
    public void dispatchState(Unit u, int targetMode, byte targetKind)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        // States below intTable[5] go to the base handler. The byte cast keeps only the low 8
        // bits, so a targetMode of 200 reaches it as -56.
        if (u.anchorZ < intTable[5])
        {
            super.dispatchState(u, (byte) targetMode, targetKind);
            return;
        }
        // Case labels are literal values while the threshold comes from intTable[5]; a state at or
        // above the threshold that matches no case reaches default and does nothing.
        switch (u.anchorZ)
        {
            case 9:
            {
                if (u.body.kind != 0)
                {
                    // The common pattern: if Config.mode already has the required value,
                    // setMode(intTable[7]) and scheduleNext queue the follow-up; otherwise
                    // sendOrder requests that mode and this call ends, so the same branch runs
                    // again later.
                    if (Config.mode == intTable[6])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7],
                                computeDelay(Unit.alwaysShow, Unit.debugEnabled, Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[6], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                // With no kind selected the action cannot continue; clearing currentScreen ends it
                // after the log message.
                if (kind == 0)
                {
                    GameController.logMessage(abortMessage);
                    GameController.currentScreen = null;
                    return;
                }
                // typeA maps kind to the mode this step needs; until Config.mode equals it only
                // the order is sent, and the rest of the case runs on a later call.
                int cmd = typeA[kind];
                if (Config.mode != cmd)
                {
                    sendOrder(cmd, intTable[8], intTable[7], intTable[7]);
                    return;
                }
                // Each body slot whose unitKind equals intTable[10] or intTable[11] gets one
                // sendByteMessageB with its health value, after the stage change.
                World.setStage(intTable[9], intTable[4], intTable[0]);
                for (int i = intTable[0]; i < u.bodySlots.length; i++)
                {
                    Creature2 slot;
                    if ((slot = u.bodySlots[i]) != null
                            && (slot.info.unitKind == intTable[10]
                            || slot.info.unitKind == intTable[11]))
                    {
                        NetworkClient.getInstance().sendByteMessageB(slot.health);
                    }
                }

                SessionManager.sleepQuietly(1000L);
                Creature2 c;
                // Only position intTable[4] of bullets is checked; when it holds a creature, its
                // unitKind is sent and the wait runs before the next stage change.
                if ((c = u.bullets[intTable[4]]) != null)
                {
                    int type = c.info.unitKind;
                    NetworkClient.getInstance().sendKind(type);

                    Waiter.waitAndCheckElapsed();
                }

                // typeG and flagE give this kind's stage arguments; for example, the kind at
                // position intTable[16] gets flagE value intTable[4], while the kind at position
                // intTable[19] gets intTable[0].
                World.setStage(typeG[kind], intTable[4], flagE[kind]);
                // 対象が現れるまで待つ
                do
                {
                    // Polls once a second with no upper bound, so the call does not return until
                    // findById resolves slotC[kind].
                    SessionManager.sleepQuietly(1000L);
                } while (GameController.findById(slotC[kind]) == null);

                // Both ids are looked up again after the loop because the loop only tested
                // slotC[kind] for null and kept no reference.
                if ((c = GameController.findById(slotB[kind])) != null)
                {
                    NetworkClient.getInstance()
                            .sendByteMessageB(c.health);
                }
                if ((c = GameController.findById(slotC[kind])) != null)
                {
                    NetworkClient.getInstance()
                            .sendByteMessageB(c.health);
                }

                SessionManager.sleepQuietly(1000L);
                // A second scan with a wider filter: a slot qualifies if its unitKind is below
                // intTable[12] or equals intTable[13] or intTable[3], or if its unitLevel equals
                // intTable[14]. Its health is passed as both arguments.
                World.setStage(intTable[2], intTable[0], intTable[0]);
                for (int i = intTable[0]; i < u.bodySlots.length; i++)
                {
                    Creature2 slot;
                    if ((slot = u.bodySlots[i]) != null
                            && (slot.info.unitKind < intTable[12]
                            || slot.info.unitKind == intTable[13]
                            || slot.info.unitKind == intTable[3]
                            || slot.info.unitLevel == intTable[14]))
                    {
                        NetworkClient.getInstance()
                                .sendByteInt(slot.health, slot.health);
                    }
                }

                Waiter.waitLongAndCheck();
                return;
            }

            case 10:
                // Each timer kind needs a different mode and next step: kind 0 needs intTable[6]
                // and schedules intTable[9], the value at intTable[4] needs intTable[2] and
                // schedules intTable[15], and the value at intTable[16] needs intTable[17] and
                // schedules intTable[18]. Any other kind reaches break and does nothing.
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[6])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[9],
                                computeDelay(Unit.alwaysShow, Unit.debugEnabled, Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[6], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[4])
                {
                    if (Config.mode == intTable[2])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[15],
                                computeDelay(Unit.alwaysShow, Unit.debugEnabled, Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[2], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[16])
                {
                    if (Config.mode == intTable[17])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[18],
                                computeDelay(Unit.alwaysShow, Unit.debugEnabled, Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[17], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                break;

            case 11:
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[6])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[6], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[4])
                {
                    // No mode check here: each non-null entry of World.units has its label sent in
                    // list order, on every call while the timer kind stays at this value.
                    for (int i = intTable[0]; i < World.units.size(); i++)
                    {
                        Unit p;
                        if ((p = (Unit) World.units.elementAt(i)) != null)
                        {
                            NetworkClient.getInstance()
                                    .sendStringMessageQ(p.label);
                        }
                    }
                }
                break;

            case 12:
            {
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[19])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[19], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                // 装備中のものを使うなら 1
                int equipped = intTable[0];
                int itemId = intTable[7];
                Creature2 target = null;
                // Each timer kind names its candidate: a bullets slot is tried first and, if it is
                // empty, findById looks up the fixed id; kinds outside these three leave target
                // null.
                if (u.timerState.kind == intTable[4])
                {
                    equipped = intTable[4];
                    // ids maps the body kind to an item id at the same seven positions the static
                    // tables use.
                    int[] ids = new int[intTable[18]];
                    ids[intTable[0]] = intTable[20];
                    ids[intTable[4]] = intTable[21];
                    ids[intTable[16]] = intTable[22];
                    ids[intTable[19]] = intTable[23];
                    ids[intTable[2]] = intTable[24];
                    ids[intTable[9]] = intTable[25];
                    ids[intTable[15]] = intTable[26];
                    itemId = ids[u.body.kind];
                    if ((target = u.bullets[intTable[4]]) == null)
                    {
                        equipped = intTable[0];
                        target = GameController.findById(itemId);
                    }
                }
                else if (u.timerState.kind == intTable[16])
                {
                    equipped = intTable[4];
                    itemId = intTable[27];
                    if ((target = u.bullets[intTable[5]]) == null)
                    {
                        equipped = intTable[0];
                        target = GameController.findById(intTable[27]);
                    }
                }
                else if (u.timerState.kind == intTable[19])
                {
                    equipped = intTable[4];
                    // variant equal to intTable[4] selects intTable[28], and any other variant
                    // selects intTable[29].
                    itemId = u.variant == intTable[4] ? intTable[28] : intTable[29];
                    if ((target = u.bullets[intTable[30]]) == null)
                    {
                        equipped = intTable[0];
                        target = GameController.findById(itemId);
                    }
                }
                if (target == null)
                {
                    // When no target exists, setMode receives itemId instead of intTable[7], so
                    // the next step knows which item is wanted.
                    if (Config.mode == intTable[2])
                    {
                        setMode(itemId);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[2], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                // Both requirements stay intTable[0] when the target is in none of the three
                // categories.
                int requiredSize = intTable[0];
                int requiredCost = intTable[0];
                if (target.isFirstCategory())
                {
                    // The size from the grade's table is divided by intTable[16] and cast to byte,
                    // which keeps only the low 8 bits of the quotient.
                    requiredSize = (byte) (World.sizeTable[target.grade] / intTable[16]);
                    requiredCost = World.costTable[target.grade];
                }
                else if (target.isSecondCategory())
                {
                    requiredSize = (byte) (World.sizeTable2[target.grade] / intTable[16]);
                    requiredCost = World.costTable2[target.grade];
                }
                else if (target.isThirdCategory())
                {
                    requiredSize = (byte) (World.sizeTable3[target.grade] / intTable[16]);
                    requiredCost = World.costTable3[target.grade];
                }
                // Both requirements are shifted left by intTable[4] before comparing, and each
                // shift doubles them: a shift of 1 makes a size of 5 need at least 10 from
                // countUnits. Collection below uses the unshifted size.
                if (requiredSize << intTable[4] <= countUnits() && requiredCost << intTable[4] <= u.maxHealth)
                {
                    if (Config.mode != intTable[10])
                    {
                        sendOrder(intTable[10], intTable[8], intTable[7], intTable[7]);
                        return;
                    }
                    if (equipped != 0)
                    {
                        NetworkClient.getInstance().sendKind(target.info.unitKind);
                        Waiter.waitAndCheckElapsed();
                    }
                    // startGrade is kept so that both the round loop and the final check can
                    // detect whether the grade rose.
                    int startGrade = target.grade;
                    World.setStage(intTable[15], intTable[0], intTable[0]);
                    Waiter.waitAndCheckElapsed();
                    // World.upgradeTarget and World.upgradeMaterials are shared with sendUpgrade;
                    // the target is cleared once the rounds end.
                    World.upgradeTarget = target;
                    // At most intTable[16] rounds, stopping early as soon as the target's grade
                    // changes.
                    for (int round = intTable[0]; round < intTable[16] && target.grade == startGrade; round++)
                    {
                        // A new materials array each round, so slots sent in an earlier round are
                        // not sent again.
                        World.upgradeMaterials = new Creature2[intTable[31]];
                        int count = intTable[0];
                        int collected = intTable[0];
                        // Taken slots are nulled in bodySlots, so later rounds see only what
                        // remains; collecting stops once the summed sizes reach requiredSize. For
                        // example, a required size of 6 with two slots of size 4 takes both, 4 and
                        // then 8.
                        for (int i = intTable[0]; i < u.bodySlots.length && collected < requiredSize; i++)
                        {
                            Creature2 slot;
                            // Uses the same filter as countUnits, so the check above and this
                            // collection count the same kind of slot.
                            if ((slot = u.bodySlots[i]) != null && slot.info.unitKind == intTable[1]
                                    && slot.info.unitLevel <= intTable[19])
                            {
                                u.bodySlots[i] = null;
                                World.upgradeMaterials[count++] = slot;
                                collected += World.sizeTable[slot.info.unitLevel];
                            }
                        }
                        // 素材が受け取られるまで送り直す
                        do
                        {
                            // Resends every second; this loop never clears the first material slot
                            // itself, so it ends only when that slot is nulled outside this
                            // method.
                            SessionManager.sleepQuietly(1000L);
                            NetworkClient.getInstance().sendUpgrade(World.upgradeTarget, World.upgradeMaterials,
                                    intTable[0] != 0);
                            Waiter.waitAndCheckElapsed();
                        } while (World.upgradeMaterials[intTable[0]] != null);
                    }
                    World.upgradeTarget = null;
                    NetworkClient.getInstance().sendByteMessageB(target.health);
                    // A higher grade waits for the signal and returns. An unchanged grade breaks
                    // out of the switch, which also ends the call.
                    if (target.grade > startGrade)
                    {
                        Waiter.waitForSignalD();
                        return;
                    }
                    break;
                }
                // Without enough material or health, Config.mode must be intTable[17] before
                // setMode(intTable[4]) schedules the next step.
                if (Config.mode == intTable[17])
                {
                    setMode(intTable[4]);
                    scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                            Unit.alphaUpdated));
                    return;
                }
                sendOrder(intTable[17], intTable[7], intTable[7], intTable[7]);
                return;
            }

            case 13:
            {
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[2])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[2], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                // The required mode follows the timer kind: the value at intTable[4] needs
                // intTable[32], the value at intTable[16] needs intTable[0], and any other nonzero
                // kind needs intTable[33].
                int reqMode = u.timerState.kind == intTable[4] ? intTable[32]
                        : u.timerState.kind == intTable[16] ? intTable[0] : intTable[33];
                if (Config.mode != reqMode)
                {
                    // Until the required mode is set, the caller's targetMode is requested first.
                    if (Config.mode != targetMode)
                    {
                        sendOrder(targetMode, intTable[8], intTable[7], intTable[7]);
                        return;
                    }
                    // Sends the shortfall only when filled is below intTable[12] and maxHealth
                    // covers intTable[34] per missing place. With a limit of 10, 7 filled and a
                    // price of 20, maxHealth must be at least 60, and 3 is sent.
                    if (World.filled < intTable[12]
                            && u.maxHealth >= intTable[34] * (intTable[12] - World.filled))
                    {
                        World.setStage(intTable[19], intTable[0], intTable[0]);
                        NetworkClient.getInstance().sendByteIntShort(intTable[18], intTable[4],
                                intTable[12] - World.filled);
                        Waiter.pause();
                        return;
                    }
                    // Otherwise the stage moves to targetKind and settings are reset, so the next
                    // call starts from fresh configuration.
                    World.setStage(targetKind, intTable[0], intTable[0]);
                    NetworkClient.getInstance().sendIntPair(targetKind, intTable[0]);
                    Config.resetSettings();
                    return;
                }
                // Items are used only while health is still positive: type intTable[13] when
                // health is below maxHealth2 divided by intTable[16], and type intTable[3] below
                // when baseFrame is under bgTick divided by the same value.
                if (u.health < u.maxHealth2 / intTable[16] && u.health > 0)
                {
                    u.useItemOfType(intTable[13]);
                }
                if (u.baseFrame < u.bgTick / intTable[16] && u.health > 0)
                {
                    u.useItemOfType(intTable[3]);
                }
                Unit p;
                // Only the first entry of World.units is followed; an empty list reaches break.
                if (World.units.size() > 0 && (p = (Unit) World.units.elementAt(intTable[0])) != null)
                {
                    Cooldown cd = BotTask.cooldown;
                    // Scrolls only when the horizontal or vertical distance exceeds the cooldown's
                    // limits; x is clamped to boundX minus intTable[37] once the unit is at or
                    // past boundX.
                    if (TrigTables.abs(u.posX - p.posX) > cd.defaultY
                            || TrigTables.abs(u.posY - p.posY) > cd.defaultCount)
                    {
                        if (u.timerState.kind == intTable[16])
                        {
                            // An off-screen unit gets a scroll to a fixed point and a key press
                            // and release with pauses, and this call ends without selecting it.
                            if (!Unit.isOnScreen(p))
                            {
                                Unit.tryScrollTo(intTable[35], intTable[36]);
                                SessionManager.sleepQuietly(500L);
                                GameCanvas.instance.listener.pressKey(intTable[7]);
                                SessionManager.sleepQuietly(250L);
                                GameCanvas.instance.listener.releaseKey(intTable[7]);
                                SessionManager.sleepQuietly(500L);
                                return;
                            }
                            Unit.tryScrollTo(
                                    p.posX < Config.boundX ? p.posX : Config.boundX - intTable[37],
                                    p.posY);
                        }
                        else
                        {
                            Unit.tryScrollTo(
                                    p.posX < Config.boundX ? p.posX : Config.boundX - intTable[37],
                                    p.posY);
                        }
                    }
                    // Both lists are cleared first, so the selection sent contains only this one
                    // unit and no candidates.
                    BotTask.candidates.removeAllElements();
                    BotTask.chosen.removeAllElements();
                    BotTask.chosen.addElement(p);
                    NetworkClient.getInstance().sendSelection(BotTask.candidates, BotTask.chosen,
                            intTable[4]);
                    // Both paths return; the timer restarts and flashing is set only after
                    // durationMs has passed since startTime.
                    if (System.currentTimeMillis() - cd.startTime >= cd.durationMs)
                    {
                        cd.startTime = System.currentTimeMillis();
                        cd.flashing = intTable[4] != 0;
                        return;
                    }
                    return;
                }
                break;
            }

            case 14:
            {
                // At or above the energy threshold the body kind's slotD creature, if found, is
                // sent before any mode handling.
                if (u.baseEnergy >= intTable[38])
                {
                    Creature2 c;
                    if ((c = GameController.findById(slotD[u.body.kind])) != null)
                    {
                        GameController.logMessage(promptMessage);
                        NetworkClient.getInstance().sendByteMessageB(c.health);
                        SessionManager.sleepQuietly(1000L);
                    }
                }
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[39])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[39], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[4])
                {
                    if (Config.mode == intTable[39])
                    {
                        // With the mode matched: more than intTable[4] free slots either sets mode
                        // intTable[40] and returns, when SessionManager knows that id, or selects
                        // the configured profile; too few slots log stopMessage and clear the
                        // screen. Every path except the early return still reaches the sendOrder
                        // below.
                        if (GameController.countFreeSlots() > intTable[4])
                        {
                            if (SessionManager.containsId(intTable[40]))
                            {
                                setMode(intTable[40]);
                                return;
                            }
                            selectProfile(Config.profileId);
                        }
                        else
                        {
                            GameController.logMessage(stopMessage);
                            GameController.currentScreen = null;
                        }
                    }
                    sendOrder(intTable[39], pendingTarget, intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[16])
                {
                    if (Config.mode == intTable[41])
                    {
                        // Here scheduleNext runs before setMode, and the mode is set to
                        // intTable[42] rather than intTable[7].
                        scheduleNext(intTable[38], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        setMode(intTable[42]);
                        return;
                    }
                    sendOrder(intTable[41], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                break;
            }

            case 15:
            {
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[43])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[43], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                else
                {
                    // Every nonzero timer kind first needs the caller's targetMode, then moves the
                    // stage to targetKind, waits for the signal and resets the bot.
                    if (Config.mode != targetMode)
                    {
                        sendOrder(targetMode, intTable[8], intTable[7], intTable[7]);
                        return;
                    }
                    World.setStage(targetKind, intTable[0], intTable[0]);
                    Waiter.waitForSignalD();
                    BotTask.resetBot();
                }
            }
            return;

            case 16:
            {
                // Same pre-step as state 14, with the slotF table and the intTable[44] energy
                // threshold.
                if (u.baseEnergy >= intTable[44])
                {
                    Creature2 c;
                    if ((c = GameController.findById(slotF[u.body.kind])) != null)
                    {
                        GameController.logMessage(promptMessage);
                        NetworkClient.getInstance().sendByteMessageB(c.health);

                        SessionManager.sleepQuietly(1000L);
                    }
                }
                if (u.timerState.kind == 0)
                {
                    if (Config.mode == intTable[43])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[7], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[43], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[4])
                {
                    if (Config.mode == intTable[43])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[14], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    sendOrder(intTable[43], intTable[7], intTable[7], intTable[7]);
                    return;
                }
                if (u.timerState.kind == intTable[16])
                {
                    if (Config.mode == intTable[45])
                    {
                        setMode(intTable[7]);
                        scheduleNext(intTable[46], computeDelay(Unit.alwaysShow, Unit.debugEnabled,
                                Unit.alphaUpdated));
                        return;
                    }
                    // No return follows this call; the break below ends the method the same way.
                    sendOrder(intTable[45], intTable[7], intTable[7], intTable[7]);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Returns true for states at or above intTable[3] and false below; the two booleans come from
     * comparing intTable[4] and intTable[0] with zero.
     */
    @Override
    public boolean isTerminal(Unit u)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        return u.anchorZ >= intTable[3] ? intTable[4] != 0 : intTable[0] != 0;
    }

    /**
     * Kinds 1 to 6 map to their own labels; 0, negatives and anything above 6 give labelDefault.
     */
    @Override
    public String toString()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        switch (kind)
        {
            case 1:
                return labelOne;
            case 2:
                return labelTwo;
            case 3:
                return labelThree;
            case 4:
                return labelFour;
            case 5:
                return labelFive;
            case 6:
                return labelSix;
            default:
                return labelDefault;
        }
    }

    /**
     * Sums sizeTable by unitLevel over body slots of kind intTable[1] with a level of at most
     * intTable[19]. It reads Unit.getInstance rather than the unit passed to dispatchState, so the
     * check in state 12 matches the collection only when both refer to the same slots.
     */
    private static int countUnits()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        Creature2[] army = Unit.getInstance().bodySlots;
        int mySize = intTable[0];
        for (int i = intTable[0]; i < army.length; i++)
        {
            Creature2 c;
            if ((c = army[i]) != null && c.info.unitKind == intTable[1]
                    && c.info.unitLevel <= intTable[19])
            {
                mySize += World.sizeTable[c.info.unitLevel];
            }
        }
        return mySize;
    }

    private static void initStrings()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        // Each field is decoded independently; a failed checksum leaves only that field empty.
        abortMessage = decodeString36(new byte[]{(byte) 0xD4, (byte) 0xDE, (byte) 0xA2,
                0x00, (byte) 0xE2, (byte) 0x06, (byte) 0x0F, (byte) 0x1C, (byte) 0x2B, (byte) 0xAD,
                (byte) 0x07, (byte) 0x0C, (byte) 0xD6, (byte) 0xEE, (byte) 0x2D, (byte) 0xF2,
                (byte) 0xA2, (byte) 0xBB,});
        promptMessage = decodeString36(new byte[]{});
        stopMessage = decodeString36(new byte[]{});
        labelOne = decodeString36(new byte[]{});
        labelTwo = decodeString36(new byte[]{(byte) 0xDD, (byte) 0x0C, (byte) 0xF1, (byte) 0x1E,
                (byte) 0xE2, (byte) 0xBA, 0x7C, (byte) 0x9C, (byte) 0xFF, (byte) 0x61, 0x1C,
                (byte) 0x9A, (byte) 0xAE, 0x69, (byte) 0xC1, (byte) 0x8A, (byte) 0x8F, 0x29,
                0x00, 0x51, 0x20,});
        labelThree = decodeString36(new byte[]{});
        labelFour = decodeString36(new byte[]{});
        labelFive = decodeString36(new byte[]{});
        labelSix = decodeString36(new byte[]{});
        labelDefault = decodeString36(new byte[]{});
        intTableSource = decodeString36(new byte[]{});
    }

    // 4文字ずつ1つの int に詰めて定数表を作る
    private static void initIntTable()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        // Characters past the last full group of four are ignored: 10 characters give 2 entries.
        String src = intTableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Big-endian packing: the first character fills bits 24 to 31 and the last fills bits
            // 0 to 7, so characters with codes 0, 0, 1, 2 give 0x0102, which is 258.
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4
                    + 2) << 8) | (src.charAt(i * 4 + 3));
        }
    }
}
