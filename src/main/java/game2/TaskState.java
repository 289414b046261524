/*
 * Drives a unit through a multi-step task, one step per call to applyAction, choosing what to do
 * from the unit's stateCode and its selected kind. States below a threshold go to the inherited
 * controller. States 9 to 16 mostly either commit a wanted action, queue it, or run a blocking
 * sequence of scene loads, packet sends, sleeps and signal waits. Every numeric value comes from
 * the shared constants table, which the static initializer fills from a decoded string before the
 * per-mode lookup tables are built, so that initializer has to run first. The instance's mode
 * picks a row in those tables and the label that toString returns.
 */
package game2;

/**
 * Task controller: unit states below the handled range go to the base
 * controller, states 9 to 16 are handled here. The mode chosen at
 * construction selects the task variant and its label.
 */
public class TaskState extends TurnController
{
    /**
     * Uses constants[0x00] as the mode; the static initializer has already filled the table,
     * because class initialization finishes before any instance is built.
     */
    public TaskState()
    {
        super.initState();
        this.mode = constants[0x00];
    }

    /**
     * toString accepts any mode, but state 9 indexes the per-mode tables with a nonzero mode, so
     * there it must be non-negative and below constants[0x12].
     */
    public TaskState(int mode)
    {
        super.initState();
        this.mode = mode;
    }

    /**
     * Shared numeric table built by initConstants; its length is the source string's length
     * divided by four, and every index used in this class must fall below it.
     */
    private static int constants[];
    /**
     * Row used in the group tables during state 9; zero instead takes the branch that logs
     * encodedResult and clears the task type.
     */
    private int mode;

    /**
     * The six numbered labels are returned by toString for modes 1 to 6, and labelDefault for any
     * other mode; initStrings fills all of them.
     */
    private static String labelOne;
    private static String labelTwo;
    private static String labelThree;
    private static String labelFour;
    private static String labelFive;
    private static String labelSix;
    private static String labelDefault;
    /**
     * Logged by state 9 when mode is zero.
     */
    private static String encodedResult;
    /**
     * Logged by states 14 and 16 when the charge threshold is met and the matching entry is found.
     */
    private static String successMessage;
    /**
     * Logged by state 14 when too few free slots remain.
     */
    private static String idleMessage;

    /**
     * Java runs static initializers in textual order, so this block fills constants before the
     * table declarations below read constants[0x12] for their sizes; moving a table above it would
     * index a null array.
     */
    static
    {
        // strings first: the numeric constants are unpacked from one of them
        initStrings();
        initConstants();
    }

    /**
     * Indexed by mode in state 9: the action code that must be pending before the scene sequence
     * runs. Every group table fills the same seven indices, and here the entries past index
     * constants[0x00] come in equal pairs.
     */
    static private int[] groupOneCodes = new int[constants[0x12]];
    static
    {
        groupOneCodes[constants[0x00]] = constants[0x00];
        groupOneCodes[constants[0x04]] = constants[0x04];
        groupOneCodes[constants[0x10]] = constants[0x04];
        groupOneCodes[constants[0x13]] = constants[0x2f];
        groupOneCodes[constants[0x02]] = constants[0x2f];
        groupOneCodes[constants[0x09]] = constants[0x0b];
        groupOneCodes[constants[0x0f]] = constants[0x0b];
    }

    /**
     * Entry code that state 9 selects after the mode's polled entry has appeared.
     */
    static private int[] groupTwoCodes = new int[constants[0x12]];
    static
    {
        groupTwoCodes[constants[0x00]] = constants[0x07];
        groupTwoCodes[constants[0x04]] = constants[0x29];
        groupTwoCodes[constants[0x10]] = constants[0x31];
        groupTwoCodes[constants[0x13]] = constants[0x32];
        groupTwoCodes[constants[0x02]] = constants[0x33];
        groupTwoCodes[constants[0x09]] = constants[0x34];
        groupTwoCodes[constants[0x0f]] = constants[0x35];
    }

    /**
     * Third argument to the mode's scene load in state 9; alternates between constants[0x00] and
     * constants[0x04] across the filled indices.
     */
    static private int[] groupThreeFlags = new int[constants[0x12]];
    static
    {
        groupThreeFlags[constants[0x00]] = constants[0x00];
        groupThreeFlags[constants[0x04]] = constants[0x00];
        groupThreeFlags[constants[0x10]] = constants[0x04];
        groupThreeFlags[constants[0x13]] = constants[0x00];
        groupThreeFlags[constants[0x02]] = constants[0x04];
        groupThreeFlags[constants[0x09]] = constants[0x00];
        groupThreeFlags[constants[0x0f]] = constants[0x04];
    }

    /**
     * Indexed by the unit's movement.state in state 14, not by mode; names the entry that is
     * selected once charge reaches constants[0x26].
     */
    static private int[] groupFourCodes = new int[constants[0x12]];
    static
    {
        groupFourCodes[constants[0x00]] = constants[0x07];
        groupFourCodes[constants[0x04]] = constants[0x36];
        groupFourCodes[constants[0x10]] = constants[0x25];
        groupFourCodes[constants[0x13]] = constants[0x37];
        groupFourCodes[constants[0x02]] = constants[0x38];
        groupFourCodes[constants[0x09]] = constants[0x39];
        groupFourCodes[constants[0x0f]] = constants[0x3a];
    }

    /**
     * Same role as groupFourCodes, for state 16 with threshold constants[0x2c].
     */
    static private int[] groupFiveCodes = new int[constants[0x12]];
    static
    {
        groupFiveCodes[constants[0x00]] = constants[0x07];
        groupFiveCodes[constants[0x04]] = constants[0x3b];
        groupFiveCodes[constants[0x10]] = constants[0x3c];
        groupFiveCodes[constants[0x13]] = constants[0x3d];
        groupFiveCodes[constants[0x02]] = constants[0x3e];
        groupFiveCodes[constants[0x09]] = constants[0x3f];
        groupFiveCodes[constants[0x0f]] = constants[0x40];
    }

    /**
     * Scene id loaded for each mode in state 9, paired like groupOneCodes.
     */
    static private int[] groupSixCodes = new int[constants[0x12]];
    static
    {
        groupSixCodes[constants[0x00]] = constants[0x00];
        groupSixCodes[constants[0x04]] = constants[0x05];
        groupSixCodes[constants[0x10]] = constants[0x05];
        groupSixCodes[constants[0x13]] = constants[0x0c];
        groupSixCodes[constants[0x02]] = constants[0x0c];
        groupSixCodes[constants[0x09]] = constants[0x30];
        groupSixCodes[constants[0x0f]] = constants[0x30];
    }

    /**
     * Entry code that state 9 polls for and then selects; its values are constants[0x15] to
     * constants[0x1a], the same as the local codes table in state 12 except at index
     * constants[0x00].
     */
    static private int[] stepOffsets = new int[constants[0x12]];
    static
    {
        stepOffsets[constants[0x00]] = constants[0x00];
        stepOffsets[constants[0x04]] = constants[0x15];
        stepOffsets[constants[0x10]] = constants[0x16];
        stepOffsets[constants[0x13]] = constants[0x17];
        stepOffsets[constants[0x02]] = constants[0x18];
        stepOffsets[constants[0x09]] = constants[0x19];
        stepOffsets[constants[0x0f]] = constants[0x1a];
    }

    /**
     * Runs one step for actor; states at or above constants[0x05] outside 9 to 16 reach the
     * default and do nothing. Many branches share one pattern: if Player.pendingAction already
     * holds the wanted code, setPhase and setPendingStep commit it, with pickValue over the unit's
     * fireCooldown, interactive and useBuffer; otherwise queueAction is called with that code and
     * nothing is committed on this call.
     */
    @Override
    public void applyAction(Unit actor, int actionCode, byte sceneId)
    {
        if (actor.stateCode < constants[0x05])
        {
            // actionCode is narrowed to byte here, so codes outside -128 to 127 wrap; for example,
            // 200 becomes -56.
            super.applyAction(actor, (byte) actionCode, sceneId);
            return;
        }
        switch (actor.stateCode)
        {
            // State 9: a nonzero movement.state only commits or queues constants[0x06]; otherwise
            // mode decides between ending the task, queueing the mode's action, or running the
            // full scene sequence.
            case 9:
                if (actor.movement.state != 0)
                {
                    if (Player.pendingAction == constants[0x06])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x06], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (mode == 0)
                {
                    // Mode zero logs encodedResult and clears currentTaskType instead of touching
                    // the per-mode tables.
                    GameLoop.log(encodedResult);
                    GameLoop.currentTaskType = null;
                }
                else if (Player.pendingAction != groupOneCodes[mode])
                {
                    // The mode's code is queued with constants[0x08] as second argument; the
                    // sequence below runs only on a call where it is already the pending action.
                    queueAction(groupOneCodes[mode], constants[0x08], constants[0x07], constants[0x07]);
                }
                else
                {
                    // First phase: loads scene constants[0x09], then selects by count every entity
                    // whose unit kind is constants[0x0a] or constants[0x0b].
                    World.loadScene(constants[0x09], constants[0x04], constants[0x00]);
                    Task task;
                    for (int i = constants[0x00]; i < actor.entities.length; i++)
                    {
                        if ( (task = actor.entities[i]) != null)
                        {
                            if ( (task.details.unitKind == constants[0x0a]) ||
                                 (task.details.unitKind == constants[0x0b])
                               )
                            {
                                PacketSender.getInstance().sendSelectByte(task.count);
                            }
                        }
                    }

                    // A fixed one-second pause separates the selects from the slot send.
                    Log.sleep(1000L);
                    // If slot constants[0x04] holds a task, its kind byte is sent and the timed
                    // signal is awaited before the mode's scene loads.
                    if ( (task = actor.slots[constants[0x04]]) != null)
                    {
                        PacketSender.getInstance().sendKindByte(task.details.unitKind);
                        SignalGate.awaitTimedA();
                    }
                    World.loadScene(groupSixCodes[mode], constants[0x04], groupThreeFlags[mode]);
                    // wait until the entry for this mode is available
                    while (true)
                    {
                        // Polls once per second with no timeout, so the calling thread stays here
                        // until findEntry returns non-null.
                        Log.sleep(1000L);
                        if (GameLoop.findEntry(stepOffsets[mode]) != null)
                        {
                            break;
                        }
                    }

                    Task task2;
                    // The stepOffsets entry is looked up again rather than kept from the poll; the
                    // groupTwoCodes entry is selected first, and either one is skipped if it is
                    // missing.
                    if ( (task2 = GameLoop.findEntry(groupTwoCodes[mode])) != null)
                    {
                        PacketSender.getInstance().sendSelectByte(task2.count);
                    }
                    Task task3;
                    if ( (task3 = GameLoop.findEntry(stepOffsets[mode])) != null)
                    {
                        PacketSender.getInstance().sendSelectByte(task3.count);
                    }

                    Log.sleep(1000L);
                    // Last phase: loads scene constants[0x02] and sends count, count for every
                    // entity below kind constants[0x0c], of kind constants[0x0d] or
                    // constants[0x03], or of tier constants[0x0e].
                    World.loadScene(constants[0x02], constants[0x00], constants[0x00]);
                    for (int i = constants[0x00]; i < actor.entities.length; i++)
                    {
                        if ((task = actor.entities[i]) != null)
                        {
                            if ( (task.details.unitKind < constants[0x0c]) ||
                                 (task.details.unitKind == constants[0x0d]) ||
                                 (task.details.unitKind == constants[0x03]) ||
                                 (task.details.tier == constants[0x0e])
                               )
                            {
                                PacketSender.getInstance().sendClampedInt(task.count, task.count);
                            }
                        }
                    }

                    SignalGate.awaitLong();
                }
                break;
            // State 10: selected kinds zero, constants[0x04] and constants[0x10] each commit or
            // queue a different action code with a different pending step; any other kind does
            // nothing.
            case 10:
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x06])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x09], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x06], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (actor.selected.kind == constants[0x04])
                {
                    if (Player.pendingAction == constants[0x02])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x0f], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x02], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (actor.selected.kind == constants[0x10])
                {
                    if (Player.pendingAction == constants[0x11])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x12], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x11], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                break;
            // State 11: kind zero commits or queues constants[0x06]; kind constants[0x04] sends
            // the display name of each non-null visible unit in list order; other kinds do
            // nothing.
            case 11:
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x06])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x06], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (actor.selected.kind == constants[0x04])
                {
                    for (int i = constants[0x00]; i < World.visibleUnits.size(); i++)
                    {
                        Unit unit;
                        if ( (unit = (Unit) World.visibleUnits.elementAt(i)) != null)
                        {
                            PacketSender.getInstance().sendNoteString(unit.displayName);
                        }
                    }
                }
                break;
            // State 12: finds a task for the selected kind, checks weight and gold against the
            // costs for its stage, and repeats group sends until the task's stage changes.
            case 12:
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x13])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x13], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else
                {
                    // task, fromSlot and itemCode start as no task, constants[0x00] and
                    // constants[0x07]; a kind outside the three below leaves task null and goes to
                    // the commit-or-queue block.
                    Task task = null;
                    int fromSlot = constants[0x00];
                    int itemCode = constants[0x07];
                    // Each kind first tries a fixed slot of the actor and falls back to findEntry
                    // on the item code; fromSlot records which source supplied the task.
                    if (actor.selected.kind == constants[0x04])
                    {
                        fromSlot = constants[0x04];
                        // Rebuilt on every call and indexed by movement.state, which must be
                        // non-negative and below constants[0x12].
                        int codes[] = new int[constants[0x12]];
                        codes[constants[0x00]] = constants[0x14];
                        codes[constants[0x04]] = constants[0x15];
                        codes[constants[0x10]] = constants[0x16];
                        codes[constants[0x13]] = constants[0x17];
                        codes[constants[0x02]] = constants[0x18];
                        codes[constants[0x09]] = constants[0x19];
                        codes[constants[0x0f]] = constants[0x1a];
                        itemCode = codes[actor.movement.state];
                        if ( (task = actor.slots[constants[0x04]]) == null)
                        {
                            fromSlot = constants[0x00];
                            task = GameLoop.findEntry(itemCode);
                        }
                    }
                    else if (actor.selected.kind == constants[0x10])
                    {
                        fromSlot = constants[0x04];
                        itemCode = constants[0x1b];
                        if ( (task = actor.slots[constants[0x05]]) == null)
                        {
                            fromSlot = constants[0x00];
                            task = GameLoop.findEntry(constants[0x1b]);
                        }
                    }
                    else if (actor.selected.kind == constants[0x13])
                    {
                        fromSlot = constants[0x04];
                        // collisionFlag equal to constants[0x04] picks constants[0x1c], any other
                        // value picks constants[0x1d].
                        itemCode = (actor.collisionFlag == constants[0x04]) ? constants[0x1c] : constants[0x1d];
                        if ( (task = actor.slots[constants[0x1e]]) == null)
                        {
                            fromSlot = constants[0x00];
                            task = GameLoop.findEntry(itemCode);
                        }
                    }

                    // With no task, the step commits itemCode as the phase if constants[0x02] is
                    // pending, otherwise queues constants[0x02], and returns in both cases.
                    if (task == null)
                    {
                        if (Player.pendingAction == constants[0x02])
                        {
                            setPhase(itemCode);
                            setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                                Unit.useBuffer));
                        }
                        else
                        {
                            queueAction(constants[0x02], constants[0x07], constants[0x07], constants[0x07]);
                        }
                        return;
                    }

                    // destGain and goldCost stay constants[0x00] when the task is none of invalid,
                    // failed or done; the first status that matches picks the table pair, and both
                    // tables are indexed by task.stage.
                    int destGain = constants[0x00];
                    int goldCost = constants[0x00];

                    if (task.isInvalid())
                    {
                        // The quotient is cast to byte, so values outside -128 to 127 wrap; a
                        // quotient of 200 gives -56.
                        destGain = (byte) (World.slotCosts[task.stage] / constants[0x10]);
                        goldCost = World.slotOffsets[task.stage];
                    }
                    else if (task.isFailed())
                    {
                        destGain = (byte) (World.slotCostsB[task.stage] / constants[0x10]);
                        goldCost = World.slotOffsetsB[task.stage];
                    }
                    else if (task.isDone())
                    {
                        destGain = (byte) (World.slotCostsC[task.stage] / constants[0x10]);
                        goldCost = World.slotOffsetsC[task.stage];
                    }

                    // Both values are shifted left by constants[0x04] before comparison, destGain
                    // against the summed placed weight and goldCost against actor.gold; failing
                    // either leads to the commit-or-queue of constants[0x11] below.
                    if ( (destGain << constants[0x04] <= sumPlacedWeight()) && (goldCost << constants[0x04] <= actor.gold) )
                    {
                        // Passing the check only queues constants[0x0a] until it is the pending
                        // action; the group sends happen on a later call.
                        if (Player.pendingAction != constants[0x0a])
                        {
                            queueAction(constants[0x0a], constants[0x08], constants[0x07], constants[0x07]);
                        }
                        else
                        {
                            // The kind byte is sent first only when fromSlot is nonzero.
                            if (fromSlot != 0)
                            {
                                PacketSender.getInstance().sendKindByte(task.details.unitKind);
                                SignalGate.awaitTimedA();
                            }
                            // prevStage lets the loop stop as soon as the stage changes, and it
                            // decides whether the final signal wait runs.
                            int prevStage = task.stage;
                            World.loadScene(constants[0x0f], constants[0x00], constants[0x00]);

                            SignalGate.awaitTimedA();
                            // activeSource stays set for every send in the loop and is cleared
                            // afterwards.
                            World.activeSource = task;
                            // At most constants[0x10] rounds, fewer if the stage changes first.
                            for (int i = constants[0x00]; (i < constants[0x10]) && (task.stage == prevStage); i++)
                            {
                                int groupCost = constants[0x00];
                                int groupSize = constants[0x00];
                                // Each round gets a fresh group array of length constants[0x1f].
                                World.pendingGroup = new Task[constants[0x1f]];
                                // Greedy fill: entities are taken in array order until groupCost
                                // reaches destGain, and each one taken is removed from
                                // actor.entities. For example, with destGain 10 and a slot cost of
                                // 4 for each match, three entities are taken, for a cost of 12.
                                for (int k = constants[0x00]; (k < actor.entities.length) && (groupCost < destGain);
                                     k++
                                    )
                                {
                                    Task t;
                                    if ( (t = actor.entities[k]) != null)
                                    {
                                        // Only kind constants[0x01] with tier at most
                                        // constants[0x13] is taken here, while sumPlacedWeight
                                        // counts tiers up to constants[0x02].
                                        if ( (t.details.unitKind == constants[0x01]) &&
                                             (t.details.tier <= constants[0x13])
                                           )
                                        {
                                            actor.entities[k] = null;
                                            groupCost += World.slotCosts[t.details.tier];
                                            World.pendingGroup[groupSize++] = t;
                                        }
                                    }
                                }

                                // resend until the first queued entry has been consumed
                                do
                                {
                                    Log.sleep(1000L);
                                    PacketSender.getInstance().sendMoveUnits(World.activeSource,
                                                                               World.pendingGroup,
                                                                               constants[0x00] != 0);
                                    // The loop ends only when pendingGroup's first slot is null;
                                    // this method never clears it, and an empty group ends the
                                    // loop after one send.
                                    SignalGate.awaitTimedA();
                                }
                                while (World.pendingGroup[constants[0x00]] != null);
                            }

                            // After the rounds the source is cleared and the task is selected;
                            // signal D is awaited only if the stage went up.
                            World.activeSource = null;
                            PacketSender.getInstance().sendSelectByte(task.count);
                            if (task.stage > prevStage)
                            {
                                SignalGate.awaitSignalD();
                            }
                        }
                    }
                    else if (Player.pendingAction == constants[0x11])
                    {
                        setPhase(constants[0x04]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x11], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                break;
            // State 13: destCode is chosen by kind. Until destCode is pending, the step handles
            // actionCode and the time shortfall; once it is pending, items are removed by type
            // when health or energy is low, and the first visible unit is approached and selected.
            case 13:
                int destCode;
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x02])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x02], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else
                {
                    if (actor.selected.kind == constants[0x04])
                    {
                        destCode = constants[0x20];
                    }
                    else if (actor.selected.kind == constants[0x10])
                    {
                        destCode = constants[0x00];
                    }
                    else
                    {
                        destCode = constants[0x21];
                    }

                    // With destCode not pending, actionCode must be pending first. Then, if
                    // remainingTime is below constants[0x0c], the gold needed grows with the
                    // shortfall: a shortfall of 3 needs at least three times constants[0x22], and
                    // that shortfall is the third value sent.
                    if (Player.pendingAction != destCode)
                    {
                        if (Player.pendingAction != actionCode)
                        {
                            queueAction(actionCode, constants[0x08], constants[0x07], constants[0x07]);
                        }
                        else if ( (World.remainingTime < constants[0x0c]) &&
                                  (actor.gold >= constants[0x22] * (constants[0x0c] - World.remainingTime))
                                )
                        {
                            World.loadScene(constants[0x13], constants[0x00], constants[0x00]);
                            PacketSender.getInstance().sendTripleCommand(constants[0x12], constants[0x04], constants[0x0c] - World.remainingTime);
                            SignalGate.pause();
                        }
                        else
                        {
                            // Otherwise the given sceneId is loaded and sent, and the pending
                            // action is cancelled.
                            World.loadScene((int) sceneId, constants[0x00], constants[0x00]);
                            PacketSender.getInstance().sendIntPair(sceneId, constants[0x00]);
                            Player.cancelAction();
                        }
                    }
                    else
                    {
                        // Both checks require health above zero, including the energy check; the
                        // threshold is the maximum divided by constants[0x10].
                        if ( (actor.health < (actor.maxHealth2 / constants[0x10])) && (actor.health > 0) )
                        {
                            actor.removeItemByType(constants[0x0d]);
                        }
                        if ( (actor.energy < (actor.maxEnergy / constants[0x10])) && (actor.health > 0) )
                        {
                            actor.removeItemByType(constants[0x03]);
                        }

                        Unit unit;
                        // Only the first visible unit is considered, and only if the list is not
                        // empty.
                        if ( (World.visibleUnits.size() > 0) &&
                             (unit = (Unit) World.visibleUnits.elementAt(constants[0x00])) != null
                           )
                        {
                            CooldownIndicator indicator = Selection2.indicator;
                            // X distance is compared with fallbackHeight and Y distance with
                            // fallbackWidth; within both limits no isBlockedAt call is made.
                            if ( (TrigTable.abs(actor.posX - unit.posX) > indicator.fallbackHeight) ||
                                 (TrigTable.abs(actor.posY - unit.posY) > indicator.fallbackWidth)
                               )
                            {
                                // For kind constants[0x10], a unit that is not allied gets a call
                                // at a fixed point, a key press and release between sleeps, and an
                                // early return that skips the selection below.
                                if (actor.selected.kind == constants[0x10])
                                {
                                    if (!Unit.isAllied(unit))
                                    {
                                        Unit.isBlockedAt(constants[0x23], constants[0x24]);
                                        Log.sleep(500);
                                        GameCanvas2.instance.screen.pressKey(constants[0x07]);
                                        Log.sleep(250);
                                        GameCanvas2.instance.screen.releaseKey(constants[0x07]);
                                        Log.sleep(500);
                                        return;
                                    }
                                    else
                                    {
                                        // Target X is kept below Player.maxX, falling back to
                                        // Player.maxX minus constants[0x25].
                                        Unit.isBlockedAt(
                                                           (unit.posX < Player.maxX) ? unit.posX : (Player.maxX - constants[0x25]),
                                                           unit.posY
                                                        );
                                    }
                                }
                                else
                                {
                                    Unit.isBlockedAt(
                                                           (unit.posX < Player.maxX) ? unit.posX : (Player.maxX - constants[0x25]),
                                                           unit.posY
                                                        );
                                }
                            }

                            // Both lists are cleared so the send carries only this unit as
                            // selected.
                            Selection2.allUnits.removeAllElements();
                            Selection2.selectedUnits.removeAllElements();

                            Selection2.selectedUnits.addElement(unit);
                            PacketSender.getInstance().sendSelectionLists(Selection2.allUnits, Selection2.selectedUnits, constants[0x04]);

                            // Restarts the indicator's flash only after its duration has elapsed,
                            // so repeated calls do not reset it early.
                            if ( (System.currentTimeMillis() - indicator.startTime) >= indicator.durationMs)
                            {
                                indicator.startTime = System.currentTimeMillis();
                                indicator.flashOn = (constants[0x04] != 0);
                            }
                        }
                    }
                }
                break;
            // State 14: first a select when charge reaches constants[0x26] and the entry for
            // movement.state exists, then the kind branches; movement.state must be a valid index
            // into groupFourCodes.
            case 14:
                Task task4;
                if ( (actor.charge >= constants[0x26]) &&
                       (task4 = GameLoop.findEntry(groupFourCodes[actor.movement.state])) != null
                   )
                {
                    GameLoop.log(successMessage);
                    PacketSender.getInstance().sendSelectByte(task4.count);
                    Log.sleep(1000L);
                }
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x27])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x27], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (actor.selected.kind == constants[0x04])
                {
                    if (Player.pendingAction == constants[0x27])
                    {
                        // More than constants[0x04] free slots is needed to go on; otherwise
                        // idleMessage is logged and the task type cleared.
                        if (GameLoop.countFreeSlots() > constants[0x04])
                        {
                            // If the log holds type constants[0x28], the phase is set to it and
                            // the method returns before the queue below.
                            if (Log.containsType(constants[0x28]))
                            {
                                setPhase(constants[0x28]);
                                return;
                            }
                            startFor(Player.profileId);
                        }
                        else
                        {
                            GameLoop.log(idleMessage);
                            GameLoop.currentTaskType = null;
                        }
                    }
                    // Reached after every other outcome of this branch, so constants[0x27] is
                    // queued with the inherited delay even after startFor or after the task type
                    // is cleared.
                    queueAction(constants[0x27], delay, constants[0x07], constants[0x07]);
                }
                else if (actor.selected.kind == constants[0x10])
                {
                    // Here setPendingStep runs before setPhase, the reverse of the other branches,
                    // and the phase is constants[0x2a].
                    if (Player.pendingAction == constants[0x29])
                    {
                        setPendingStep(constants[0x26], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                        setPhase(constants[0x2a]);
                    }
                    else
                    {
                        queueAction(constants[0x29], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                break;
            // State 15: with a nonzero kind, actionCode must be pending; then the given scene
            // loads, signal D is awaited and the selection is cleared.
            case 15:
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x2b])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x2b], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (Player.pendingAction != actionCode)
                {
                    queueAction(actionCode, constants[0x08], constants[0x07], constants[0x07]);
                }
                else
                {
                    World.loadScene((int) sceneId, constants[0x00], constants[0x00]);
                    SignalGate.awaitSignalD();
                    Selection2.clearSelection();
                }
                break;
            // State 16 repeats state 14's opening check with groupFiveCodes and threshold
            // constants[0x2c]; its three kinds commit or queue with pending steps constants[0x07],
            // constants[0x0e] and constants[0x2e].
            case 16:
                Task task5;
                if ( (actor.charge >= constants[0x2c]) &&
                     (task5 = GameLoop.findEntry(groupFiveCodes[actor.movement.state])) != null)
                {
                    GameLoop.log(successMessage);
                    PacketSender.getInstance().sendSelectByte(task5.count);
                    Log.sleep(1000L);
                }
                if (actor.selected.kind == 0)
                {
                    if (Player.pendingAction == constants[0x2b])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x07], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x2b], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (actor.selected.kind == constants[0x04])
                {
                    if (Player.pendingAction == constants[0x2b])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x0e], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x2b], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                else if (actor.selected.kind == constants[0x10])
                {
                    if (Player.pendingAction == constants[0x2d])
                    {
                        setPhase(constants[0x07]);
                        setPendingStep(constants[0x2e], pickValue(Unit.fireCooldown, Unit.interactive,
                                                            Unit.useBuffer));
                    }
                    else
                    {
                        queueAction(constants[0x2d], constants[0x07], constants[0x07], constants[0x07]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Modes 1 to 6 map to their labels; zero and any other value give labelDefault.
     */
    @Override
    public String toString()
    {
        switch (mode)
        {
            case 0x01:
                return labelOne;
            case 0x02:
                return labelTwo;
            case 0x03:
                return labelThree;
            case 0x04:
                return labelFour;
            case 0x05:
                return labelFive;
            case 0x06:
                return labelSix;
        }
        return labelDefault;
    }

    /**
     * Sums slotCosts by tier over the entities of the singleton Unit.getInstance(), not the actor
     * passed to applyAction, counting kind constants[0x01] with tier at most constants[0x02]. Null
     * entries are skipped, and with no match the result is constants[0x00].
     */
    private static int sumPlacedWeight()
    {
        int total = constants[0x00];
        Task[] entries = Unit.getInstance().entities;
        Task entry;
        for (int i = constants[0x00]; i < entries.length  ; i++)
        {
            if ( (entry = entries[i]) != null)
            {
                if ( (entry.details.unitKind == constants[0x01]) && (entry.details.tier <= constants[0x02]) )
                {
                    total += World.slotCosts[entry.details.tier];
                }
            }
        }
        return total;
    }

    /**
     * The result is constants[0x04] != 0 when stateCode is at least constants[0x03], and
     * constants[0x00] != 0 otherwise.
     */
    @Override
    public boolean isFinished(Unit actor)
    {
        if (actor.stateCode >= constants[0x03])
        {
            return constants[0x04] != 0;
        }
        return constants[0x00] != 0;
    }

    /**
     * Decodes a byte array whose last two bytes are the checksum; returns an empty string when the
     * checksum does not match or the UTF-8 conversion throws.
     */
    private static String decodeString(byte[] input)
    {
        int len = input.length - 2;
        byte[] xorKey = new byte[] {
                             0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                             0, 0, 0, 0, 0, 0
                            };
        byte[] decoded = new byte[len];
        for (int i = 0; i < len; ++i)
        {
            // Each output byte XORs the input with (i * 13) & 255 and with key entry (i * 7 + 3) &
            // 15, then subtracts key entry i & 15 modulo 256; for i = 2 the entries used are 1 and
            // 2.
            decoded[i] = (byte)((input[i] & 255 ^ (i * 13) & 255 ^ xorKey[(i * 7 + 3) & 15] & 255) -
                    (xorKey[i & 15] & 255) & 255);
        }
        // the last two input bytes hold a checksum of the decoded text
        int check = 0;
        for (int i = 0; i < len; ++i)
        {
            // The rolling hash is kept to 16 bits: decoded bytes 1 then 2 give 1, then 1 * 31 + 2
            // = 33, so the trailing bytes would have to be 0x00 and 0x21.
            check = check * 31 + (decoded[i] & 255) & 65535;
        }
        // The stored checksum is read big-endian, high byte first.
        if (check != ( (input[len] & 255) << 8 | input[len + 1] & 255))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Set last by initStrings and read by initConstants; its length divided by four gives the
     * number of constants.
     */
    private static String constantsSource;

    /**
     * Fills every string field through decodeString, passing each array whole so its last two
     * bytes act as the checksum; unassigned indices stay zero because Java arrays start
     * zero-filled.
     */
    private static void initStrings()
    {
        byte b[] = new byte[0x12];
        b[0x00] = (byte) 0xd4;
        b[0x01] = (byte) 0xde;
        b[0x02] = (byte) 0xa2;
        b[0x04] = (byte) 0xe2;
        b[0x05] = (byte) 0x06;
        b[0x06] = (byte) 0x0f;
        b[0x07] = (byte) 0x1c;
        b[0x08] = (byte) 0x2b;
        b[0x09] = (byte) 0xad;
        b[0x0a] = (byte) 0x07;
        b[0x0b] = (byte) 0x0c;
        b[0x0c] = (byte) 0xd6;
        b[0x0d] = (byte) 0xee;
        b[0x0e] = (byte) 0x2d;
        b[0x0f] = (byte) 0xf2;
        b[0x10] = (byte) 0xa2;
        b[0x11] = (byte) 0xbb;
        encodedResult = decodeString(b);
        successMessage = decodeString(new byte[] {});
        idleMessage = decodeString(new byte[] {});
        labelOne = decodeString(new byte[] {});

        byte b2[] = new byte[0x15];
        b2[0x00] = (byte) 0xdd;
        b2[0x01] = (byte) 0x0c;
        b2[0x02] = (byte) 0xf1;
        b2[0x03] = (byte) 0x1e;
        b2[0x04] = (byte) 0xe2;
        b2[0x05] = (byte) 0xba;
        b2[0x06] = (byte) 0x7c;
        b2[0x07] = (byte) 0x9c;
        b2[0x08] = (byte) 0xff;
        b2[0x09] = (byte) 0x61;
        b2[0x0a] = (byte) 0x1c;
        b2[0x0b] = (byte) 0x9a;
        b2[0x0c] = (byte) 0xae;
        b2[0x0d] = (byte) 0x69;
        b2[0x0e] = (byte) 0xc1;
        b2[0x0f] = (byte) 0x8a;
        b2[0x10] = (byte) 0x8f;
        b2[0x11] = (byte) 0x29;
        b2[0x13] = (byte) 0x51;
        b2[0x14] = (byte) 0x20;

        labelTwo = decodeString(b2);
        labelThree = decodeString(new byte[] {});
        labelFour = decodeString(new byte[] {});
        labelFive = decodeString(new byte[] {});
        labelSix = decodeString(new byte[] {});
        labelDefault = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    // every four chars of the source string form one int
    private static void initConstants()
    {
        // Chars past the last full group of four are dropped; a length of 10 gives 2 constants.
        String src = constantsSource;
        int count = src.length() / 4;

        constants = new int[count];
        for (int i = 0; i < count; ++i)
        {
            // Big-endian packing: chars 1, 2, 3 and 4 give (1 << 24) | (2 << 16) | (3 << 8) | 4 =
            // 16909060. Chars are 16-bit and not masked, so a value above 0xFF spills into the
            // neighbouring field.
            constants[i] = src.charAt(i * 4) << 24 |
                    src.charAt(i * 4 + 1) << 16 |
                    src.charAt(i * 4 + 2) << 8 |
                    src.charAt(i * 4 + 3);
        }
    }
}
