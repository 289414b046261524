/*
 * Drives one unit through a multi-step routine chosen by its current stateCode, one dispatch call
 * at a time. Most branches either steer the client toward a required screen or, once that screen
 * is current, run a fixed sequence of packet sends, sleeps and waits. The static initializer
 * decodes the strings and the integer table first, then builds per-kind and per-battle-type lookup
 * tables from that table. The constructor's kind picks a row in those tables and the label
 * returned by toString. totalUnitWeight supplies the budget check for the card-feeding loop in
 * state 12.
 */
package game23;

public class StanceCommand extends Behavior
{
    private static String labelFive;
    private static String encodedConstants;
    private static int[] primaryIds;
    private static String labelTwo;
    private static String stopMessage;
    private static String notifyMessage;
    private static String labelDefault;
    private static String labelSix;
    private static int[] keyIds;
    private static int[] slotKeys;
    private static String labelOne;
    private static int[] altSlotKeys;
    private static String labelThree;
    private static int[] flagIds;
    private static int opaqueGuard;
    private static String idleMessage;
    private static int[] altKeyIds;
    private static int[] secondaryIds;
    private static String labelFour;
    /**
     * Integer table unpacked by initConstants; nearly every numeric value in this class is read
     * from it by index, including the array sizes, indices and IDs used below.
     */
    private static int[] constants;
    /**
     * Row selector for primaryIds, secondaryIds, flagIds, slotKeys and keyIds in state 9, and for
     * the label in toString; the no-argument constructor sets it to constants[0].
     */
    private int kind;

    static
    {
        // Strings must be decoded first because initConstants reads encodedConstants, and every
        // table built below indexes into constants, so these two calls cannot be reordered or
        // moved after the tables.
        initStrings();
        initConstants();
        // Each table has constants[18] entries and is filled at the same index positions;
        // primaryIds holds the screen that state 9 must be on for a given kind.
        int[] primary = new int[constants[18]];
        primary[constants[0]] = constants[0];
        primary[constants[4]] = constants[4];
        primary[constants[16]] = constants[4];
        primary[constants[19]] = constants[47];
        primary[constants[2]] = constants[47];
        primary[constants[9]] = constants[11];
        primary[constants[15]] = constants[11];
        primaryIds = primary;
        // secondaryIds and flagIds supply the first and third arguments of the World.setMode call
        // in state 9 for each kind.
        int[] secondary = new int[constants[18]];
        secondary[constants[0]] = constants[0];
        secondary[constants[4]] = constants[5];
        secondary[constants[16]] = constants[5];
        secondary[constants[19]] = constants[12];
        secondary[constants[2]] = constants[12];
        secondary[constants[9]] = constants[48];
        secondary[constants[15]] = constants[48];
        secondaryIds = secondary;
        int[] flags = new int[constants[18]];
        flags[constants[0]] = constants[0];
        flags[constants[4]] = constants[0];
        flags[constants[16]] = constants[4];
        flags[constants[19]] = constants[0];
        flags[constants[2]] = constants[4];
        flags[constants[9]] = constants[0];
        flags[constants[15]] = constants[4];
        flagIds = flags;
        // slotKeys holds the ID that state 9 polls for and then uses; apart from the first
        // position, its values match candidateTypes in state 12.
        int[] slots = new int[constants[18]];
        slots[constants[0]] = constants[0];
        slots[constants[4]] = constants[21];
        slots[constants[16]] = constants[22];
        slots[constants[19]] = constants[23];
        slots[constants[2]] = constants[24];
        slots[constants[9]] = constants[25];
        slots[constants[15]] = constants[26];
        slotKeys = slots;
        // keyIds holds the ID that state 9 uses just before the slotKeys entry.
        int[] keys = new int[constants[18]];
        keys[constants[0]] = constants[7];
        keys[constants[4]] = constants[41];
        keys[constants[16]] = constants[49];
        keys[constants[19]] = constants[50];
        keys[constants[2]] = constants[51];
        keys[constants[9]] = constants[52];
        keys[constants[15]] = constants[53];
        keyIds = keys;
        // altSlotKeys and altKeyIds are indexed by battleData.type, not kind, and give the item
        // used when energy is high enough in states 14 and 16.
        int[] altSlots = new int[constants[18]];
        altSlots[constants[0]] = constants[7];
        altSlots[constants[4]] = constants[54];
        altSlots[constants[16]] = constants[37];
        altSlots[constants[19]] = constants[55];
        altSlots[constants[2]] = constants[56];
        altSlots[constants[9]] = constants[57];
        altSlots[constants[15]] = constants[58];
        altSlotKeys = altSlots;
        int[] altKeys = new int[constants[18]];
        altKeys[constants[0]] = constants[7];
        altKeys[constants[4]] = constants[59];
        altKeys[constants[16]] = constants[60];
        altKeys[constants[19]] = constants[61];
        altKeys[constants[2]] = constants[62];
        altKeys[constants[9]] = constants[63];
        altKeys[constants[15]] = constants[64];
        altKeyIds = altKeys;
    }

    public StanceCommand()
    {
        // The base initialize call runs before kind is assigned, in both constructors.
        super.initialize();
        kind = constants[0];
    }

    public StanceCommand(int kind_param)
    {
        super.initialize();
        kind = kind_param;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // The final two bytes are excluded from the payload and read afterward as the expected
        // checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++)
        {
            // Each output byte is the input byte XORed with (i * 13) and with key[(i * 7 + 3) &
            // 0xf], minus key[i & 0xf], all masked to 8 bits, so both key lookups wrap over 16
            // positions.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++)
        {
            // Rolling hash over the decoded bytes, multiplied by 31 and kept to 16 bits at each
            // step; for decoded bytes 65 and 66 it gives 65, then 65 * 31 + 66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The expected value is the big-endian 16-bit number in the last two bytes; a mismatch
        // yields an empty string instead of throwing.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
        {
            return "";
        }
        try
        {
            // The decoded bytes are read as UTF-8; any failure in that conversion also yields an
            // empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    @Override
    public void dispatch(Unit context, int t, byte flagByte)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // States below constants[5] go to the superclass; t is narrowed to a byte there, so values
        // outside -128..127 wrap.
        if (context.stateCode < constants[5])
        {
            super.dispatch(context, (byte)t, flagByte);
            return;
        }
        // Only stateCodes 9 through 16 are handled here; any other code reaches default and does
        // nothing.
        switch (context.stateCode)
        {
            case 9:
            {
                // A nonzero battle type takes the common steering pattern: when already on screen
                // constants[6], it calls switchTo and queues an action tagged with combineFlags of
                // the last map ID and position, then returns; otherwise it asks for that screen
                // with requestAction. Most branches below follow the same shape with other screens
                // and codes.
                if (context.battleData.type != 0)
                {
                    if (MapRenderer.currentScreen == constants[6])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[6], constants[7], constants[7], constants[7]);
                }
                else if (kind == 0) {
                    GameLoop.log(stopMessage);
                    GameLoop.connection = null;
                } else
                {
                    int targetStance = primaryIds[kind];
                    // The per-kind screen must be current before anything runs; requestAction here
                    // passes constants[8] as its second argument, unlike the steering calls.
                    if (MapRenderer.currentScreen != targetStance) {
                        requestAction(targetStance, constants[8], constants[7], constants[7]);
                    }
                    else
                    {
                        World.setMode(constants[9], constants[4], constants[0]);

                        // Uses every active cell whose unitType is constants[10] or constants[11],
                        // by rank, before changing equipment.
                        int i = constants[0];
                        while (true) {
                            if (i < context.activeCells.length) {
                                Card card = context.activeCells[i];
                                if (card != null && (card.info.unitType == constants[10] || card.info.unitType == constants[11])) {
                                    PacketSender.getInstance().sendItemUse(card.rank);
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                        GameState.sleep(1000L);
                        // An item in equipment slot constants[4] is unequipped and waited on
                        // before the per-kind mode is set.
                        Card slotItem = context.slotItems[constants[4]];
                        if (slotItem != null)
                        {
                            PacketSender.getInstance().sendUnequip(slotItem.info.unitType);
                            Pauser.waitAndReport();
                        }
                        World.setMode(secondaryIds[kind], constants[4], flagIds[kind]);
                        // Blocks this thread, polling once per second, until an entry with the
                        // kind's slotKeys ID exists; there is no cap on the number of polls.
                        do
                        {
                            GameState.sleep(1000L);
                        } while (GameLoop.findEntryById(slotKeys[kind]) == null);
                        // The keyIds entry is used before the slotKeys entry, and either use is
                        // skipped when its lookup returns null.
                        Card found = GameLoop.findEntryById(keyIds[kind]);
                        if (found != null)
                        {
                            PacketSender.getInstance().sendItemUse(found.rank);
                        }
                        Card slotCard = GameLoop.findEntryById(slotKeys[kind]);
                        if (slotCard != null)
                        {
                            PacketSender.getInstance().sendItemUse(slotCard.rank);
                        }
                        GameState.sleep(1000L);
                        World.setMode(constants[2], constants[0], constants[0]);
                        // After the mode change, cells below unitType constants[12], of unitType
                        // constants[13] or constants[3], or of tier constants[14] are sent through
                        // sendByteMax with their rank as both arguments.
                        int idx = constants[0];
                        while (idx < context.activeCells.length)
                        {
                            Card card2 = context.activeCells[idx];
                            if (card2 != null && (card2.info.unitType < constants[12] || card2
                                .info.unitType == constants[13] || card2.info.unitType == constants[3] || card2
                                .info.tier == constants[14]))
                            {
                                PacketSender.getInstance().sendByteMax(card2.rank, card2.rank);
                            }
                            idx++;
                        }
                        Pauser.waitLong();
                    }
                }
                return;
            }
            case 10:
                // Each of the three tab types maps to its own screen and queued code: tab 0 to
                // screen constants[6], tab constants[4] to constants[2], and tab constants[16] to
                // constants[17]; any other tab type breaks out and does nothing.
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[6])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[9], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[6], constants[7], constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[4])
                {
                    if (MapRenderer.currentScreen == constants[2])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[15], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[2], constants[7], constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[16])
                {
                    if (MapRenderer.currentScreen == constants[17])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[18], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[17], constants[7], constants[7], constants[7]);
                    return;
                }
                break;
            case 11:
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[6])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[6], constants[7], constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[4])
                {
                    // Sends one unit request per non-null entry in World.units, by label, in list
                    // order.
                    int index = constants[0];
                    while (true)
                    {
                        if (index < World.units.size())
                        {
                            Unit pet = (Unit)World.units.elementAt(index);
                            if (pet != null)
                            {
                                PacketSender.getInstance().sendUnitRequest(pet.label);
                            }
                            index++;
                            continue;
                        }
                        break;
                    }
                }
                break;
            case 12:
            {
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[19])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[19], constants[7], constants[7], constants[7]);
                    return;
                }

                // nonzero when the item is taken from an equipment slot
                int slot = constants[0];
                int prefer_unitType = constants[7];
                Card prefer = null;
                // Each tab type picks its card from one equipment slot and falls back to an
                // inventory search by ID when that slot is empty; the fallback resets slot to
                // constants[0], so no unequip happens later.
                if (context.tab.type == constants[4])
                {
                    slot = constants[4];
                    int[] candidateTypes = new int[constants[18]];
                    candidateTypes[constants[0]] = constants[20];
                    candidateTypes[constants[4]] = constants[21];
                    candidateTypes[constants[16]] = constants[22];
                    candidateTypes[constants[19]] = constants[23];
                    candidateTypes[constants[2]] = constants[24];
                    candidateTypes[constants[9]] = constants[25];
                    candidateTypes[constants[15]] = constants[26];
                    // battleData.type indexes candidateTypes directly, so it must lie between 0
                    // and constants[18] - 1 or the lookup throws.
                    prefer_unitType = candidateTypes[context.battleData.type];
                    prefer = context.slotItems[constants[4]];
                    if (prefer == null)
                    {
                        slot = constants[0];
                        prefer = GameLoop.findEntryById(prefer_unitType);
                    }
                }
                else if (context.tab.type == constants[16])
                {
                    slot = constants[4]; prefer_unitType = constants[27];
                    prefer = context.slotItems[constants[5]];
                    if (prefer == null)
                    {
                        slot = constants[0];
                        prefer = GameLoop.findEntryById(constants[27]);
                    }
                }
                else if (context.tab.type == constants[19])
                {
                    slot = constants[4];
                    // For this tab type the wanted ID depends on deathState: constants[28] when it
                    // equals constants[4], constants[29] otherwise.
                    if (context.deathState == constants[4])
                        prefer_unitType = constants[28];
                    else
                        prefer_unitType = constants[29];
                    prefer = context.slotItems[constants[30]];
                    if (prefer == null)
                    {
                        slot = constants[0];
                        prefer = GameLoop.findEntryById(prefer_unitType);
                    }
                }

                // With no card found, it steers to screen constants[2] but passes the wanted ID to
                // switchTo; any tab type not handled above arrives here with constants[7] as that
                // ID.
                if (prefer == null)
                {
                    if (MapRenderer.currentScreen == constants[2])
                    {
                        switchTo(prefer_unitType);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[2], constants[7], constants[7], constants[7]);
                    return;
                }

                // The cost is read from the table matching the card's first true state, checked as
                // sealed, then locked, then ready, at index prefer.level; a card in none of these
                // states costs nothing on both counts.
                int needWeight = constants[0];
                int needLife = constants[0];
                if (prefer.isSealed())
                {
                    // The byte cast keeps only the low 8 bits of the quotient, so a quotient of
                    // 200 becomes -56.
                    needWeight = (byte)(World.sealedWeights[prefer.level] / constants[16]);
                    needLife = World.sealedValues[prefer.level];
                }
                else if (prefer.isLocked())
                {
                    needWeight = (byte)(World.lockedWeights[prefer.level] / constants[16]);
                    needLife = World.lockedValues[prefer.level];
                }
                else if (prefer.isReady())
                {
                    needWeight = (byte)(World.readyWeights[prefer.level] / constants[16]);
                    needLife = World.readyValues[prefer.level];
                }

                // Both costs are shifted left by constants[4] before the comparison, so each cost
                // is doubled once per bit of that shift; the weight side is checked against the
                // full sum from totalUnitWeight.
                if (needWeight << constants[4] <= totalUnitWeight() && needLife << constants[4] <= context.life)
                {
                    // The feeding steps require screen constants[10]; if it is not current, this
                    // call only requests it and returns.
                    if (MapRenderer.currentScreen != constants[10])
                    {
                        requestAction(constants[10], constants[8], constants[7], constants[7]);
                        return;
                    }

                    // A nonzero slot means the card came from an equipment slot, so it is
                    // unequipped before use.
                    if (slot != 0)
                    {
                        PacketSender.getInstance().sendUnequip(prefer.info.unitType);
                        Pauser.waitAndReport();
                    }

                    // startLevel is the baseline for detecting that the card's level changed, both
                    // in the loop test and after it.
                    int startLevel = prefer.level;
                    World.setMode(constants[15], constants[0], constants[0]);
                    Pauser.waitAndReport();

                    // activeCard is the target of every sendUnitsWithFlag call below and is
                    // cleared once the attempts end.
                    World.activeCard = prefer;

                    int attempt = constants[0];
                    // At most constants[16] attempts are made, and the loop stops early as soon as
                    // prefer.level differs from startLevel.
                    while (attempt < constants[16] && prefer.level == startLevel)
                    {
                        // Each attempt starts a fresh batch of constants[31] entries and moves
                        // qualifying cells out of activeCells by nulling them, so later attempts
                        // and totalUnitWeight cannot count them again.
                        World.batch = new Card[constants[31]];
                        int insertIdx = constants[0];
                        int currentW = constants[0];
                        int inspectIdx = constants[0];
                        // Gathering stops once the accumulated weight reaches needWeight or the
                        // cells run out; the weights added here are undivided table values,
                        // whereas needWeight was divided by constants[16].
                        while (inspectIdx < context.activeCells.length && currentW < needWeight)
                        {
                            Card uCell = context.activeCells[inspectIdx];
                            if (uCell != null && uCell.info.unitType == constants[1] && uCell
                                .info.tier <= constants[19])
                            {
                                context.activeCells[inspectIdx] = null;
                                World.batch[insertIdx++] = uCell;
                                currentW += World.sealedWeights[uCell.info.tier];
                            }
                            inspectIdx++;
                        }

                        // Resends once per second until the batch's first entry is null; this loop
                        // never clears it itself, and an empty batch leaves that entry null, so it
                        // runs exactly once.
                        do
                        {
                            GameState.sleep(1000L);
                            PacketSender.getInstance().sendUnitsWithFlag(World.activeCard, World.batch, constants[0] != 0);
                            Pauser.waitAndReport();
                        } while (World.batch[constants[0]] != null);
                        attempt++;
                    }

                    World.activeCard = null;
                    // The card is used by rank after the attempts whether or not its level
                    // changed; only a raised level leads to pauseAlt, and otherwise the switch
                    // ends.
                    PacketSender.getInstance().sendItemUse(prefer.rank);
                    if (prefer.level > startLevel)
                    {
                        Pauser.pauseAlt();
                        return;
                    }
                    break;
                }
                // When either cost is not met, it steers to screen constants[17] and calls
                // switchTo with constants[4].
                if (MapRenderer.currentScreen == constants[17])
                {
                    switchTo(constants[4]);
                    queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                    return;
                }
                requestAction(constants[17], constants[7], constants[7], constants[7]);
                return;
            }
            case 13:
            {
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[2])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[2], constants[7], constants[7], constants[7]);
                    return;
                }
                // The screen expected for the current tab: constants[32] for tab constants[4],
                // constants[0] for tab constants[16], and constants[33] for any other nonzero tab.
                int expectedPetMode = ((context.tab.type == constants[4])
                    ? constants[32]
                    : ((context.tab.type == constants[16]) ? constants[0] : constants[33]));
                if (MapRenderer.currentScreen != expectedPetMode)
                {
                    // Away from the expected screen, screen t must be current first; the dispatch
                    // argument t is used as a screen here.
                    if (MapRenderer.currentScreen != t)
                    {
                        requestAction(t, constants[8], constants[7], constants[7]);
                        return;
                    }
                    // Tops up World.remaining to constants[12] when life covers constants[34] per
                    // missing unit; with a shortfall of 7, it buys 7 and needs life of at least 7
                    // × constants[34].
                    if (World.remaining < constants[12] && context.life >= constants[34] * (constants[12] -
                        World.remaining))
                    {
                        World.setMode(constants[19], constants[0], constants[0]);
                        PacketSender.getInstance().sendPurchase(constants[18], constants[4], constants[12] - World.remaining);
                        Pauser.pause();
                        return;
                    }
                    // Without a purchase, the caller's flagByte sets the mode and is sent as the
                    // request, and the selection is cleared.
                    World.setMode(flagByte, constants[0], constants[0]);
                    PacketSender.getInstance().sendRequest(flagByte, constants[0]);
                    MapRenderer.clearSelection();
                    return;
                }
                // On the expected screen, items constants[13] and constants[3] are tried when
                // their meters drop below max / constants[16].
                if (context.animState < context.animStateMax / constants[16] && context.animState > 0) {
                    context.tryUseItem(constants[13]);
                }
                if (context.cooldown3 < context.cooldown3Max / constants[16] && context.animState > 0) {
                    context.tryUseItem(constants[3]);
                }
                Unit hero;
                // The first entry of World.units is treated as the unit to follow; with an empty
                // list the case breaks and nothing is sent.
                if (World.units.size() > 0 && (hero = (Unit)World.units.elementAt(constants[0])) != null) {
                    TimedEffect timedEffect = BaseTask.effect;
                    // The effect's baseX and defaultX serve as the horizontal and vertical
                    // distances beyond which the view is scrolled toward that unit.
                    if ((MathEval.abs(context.posX - hero.posX) > timedEffect.baseX
                        || MathEval.abs(context.posY - hero.posY) > timedEffect.defaultX)) {
                        if (context.tab.type == constants[16]) {
                            // For tab constants[16], a unit that is not visible triggers a scroll
                            // to a fixed point and a timed press and release of key constants[7],
                            // then returns without selecting.
                            if (!Unit.isVisibleTo(hero)) {
                                Unit.scrollTo(constants[35], constants[36]);
                                GameState.sleep(500L);
                                PlayCanvas.instance.listener.pressKey(constants[7]);
                                GameState.sleep(250L);
                                PlayCanvas.instance.listener.releaseKey(constants[7]);
                                GameState.sleep(500L);
                                return;
                            }
                            // The x coordinate is clamped: when posX is not below mapWidth,
                            // mapWidth - constants[37] is used instead.
                            Unit.scrollTo((hero.posX < MapRenderer.mapWidth ? hero.posX : MapRenderer.mapWidth - constants[37]), hero.posY);
                        }
                        else
                            Unit.scrollTo((hero.posX < MapRenderer.mapWidth ? hero.posX : MapRenderer.mapWidth -
                            constants[37]), hero.posY);
                    }
                    // Both target lists are reset so that the selection sent contains only that
                    // one unit.
                    BaseTask.itemTargets.removeAllElements();
                    BaseTask.unitTargets.removeAllElements();
                    BaseTask.unitTargets.addElement(hero);
                    PacketSender.getInstance().sendSelection(BaseTask.itemTargets, BaseTask.unitTargets, constants[4]);
                    // The effect restarts and flashes again once durationMs has passed since its
                    // startTime.
                    if (System.currentTimeMillis() - timedEffect.startTime >= timedEffect
                        .durationMs)
                    {
                        timedEffect.startTime = System.currentTimeMillis();
                        timedEffect.flashing = constants[4] != 0;
                    }
                    return;
                }
                break;
            }
            case 14:
            {
                Card card;
                // This item use runs before the tab checks on every dispatch in state 14, whenever
                // energy reaches constants[38] and an entry for the battle type exists.
                if (context.energy >= constants[38] && (card = GameLoop.findEntryById(altSlotKeys[context.battleData.type])) != null)
                {
                    GameLoop.log(notifyMessage);
                    PacketSender.getInstance().sendItemUse(card.rank);
                    GameState.sleep(1000L);
                }
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[39])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[39], constants[7], constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[4])
                {
                    if (MapRenderer.currentScreen == constants[39])
                    {
                        // More than constants[4] free slots either switches to item constants[40]
                        // when held or restores the saved profile; with fewer, it logs idleMessage
                        // and clears the connection. Neither the restore nor the disconnect
                        // returns, so both still reach the requestAction below.
                        if (GameLoop.countFreeSlots() > constants[4])
                        {
                            if (GameState.hasItem(constants[40]))
                            {
                                switchTo(constants[40]);
                                return;
                            }
                            restoreProfile(MapRenderer.profileId);
                        }
                        else
                        {
                            GameLoop.log(idleMessage);
                            GameLoop.connection = null;
                        }
                    }
                    requestAction(constants[39], defaultDelay, constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[16])
                {
                    if (MapRenderer.currentScreen == constants[41])
                    {
                        // In this branch the action is queued before switchTo, the reverse of the
                        // order used elsewhere.
                        queueAction(constants[38], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        switchTo(constants[42]);
                        return;
                    }
                    requestAction(constants[41], constants[7], constants[7], constants[7]);
                    return;
                }
                break;
            }
            case 15:
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[43])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[43], constants[7], constants[7], constants[7]);
                    return;
                }
                // Screen t must be current before flagByte sets the mode and the task state is
                // refreshed.
                if (MapRenderer.currentScreen != t)
                {
                    requestAction(t, constants[8], constants[7], constants[7]);
                    return;
                }
                World.setMode(flagByte, constants[0], constants[0]);
                Pauser.pauseAlt();
                BaseTask.refresh();
                return;
            case 16:
            {
                Card card;
                // Same pre-step as state 14, with threshold constants[44] and altKeyIds.
                if (context.energy >= constants[44] && (card = GameLoop.findEntryById(altKeyIds[context.battleData.type])) != null)
                {
                    GameLoop.log(notifyMessage);
                    PacketSender.getInstance().sendItemUse(card.rank);
                    GameState.sleep(1000L);
                }
                if (context.tab.type == 0)
                {
                    if (MapRenderer.currentScreen == constants[43])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[7], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[43], constants[7], constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[4])
                {
                    if (MapRenderer.currentScreen == constants[43])
                    {
                        switchTo(constants[7]);
                        // For tab constants[4] the queued code is constants[14] rather than
                        // constants[7].
                        queueAction(constants[14], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[43], constants[7], constants[7], constants[7]);
                    return;
                }
                if (context.tab.type == constants[16])
                {
                    if (MapRenderer.currentScreen == constants[45])
                    {
                        switchTo(constants[7]);
                        queueAction(constants[46], combineFlags(Unit.lastMapId, Unit.lastX, Unit.lastY));
                        return;
                    }
                    requestAction(constants[45], constants[7], constants[7], constants[7]);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public String toString()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // Kinds 1 to 6 have their own labels; every other kind, including negative values, returns
        // labelDefault.
        switch (kind)
        {
            case 1: return labelOne;
            case 2: return labelTwo;
            case 3: return labelThree;
            case 4: return labelFour;
            case 5: return labelFive;
            case 6: return labelSix;
            default: return labelDefault;
        }
    }

    private static int totalUnitWeight()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // Reads the cells of Unit.getInstance(), not of the unit passed to dispatch, using the
        // same unitType and tier filter as the gathering loop in state 12, so the result bounds
        // what that loop can collect.
        Card[] activeCells = Unit.getInstance().activeCells;
        int acc = constants[0];

        for (int i = constants[0]; i < activeCells.length; ++i)
        {
            Card cell = activeCells[i];
            if (cell != null && cell.info.unitType == constants[1] && cell
                .info.tier <= constants[19])
                acc += World.sealedWeights[cell.info.tier];
        }
        return acc;
    }

    @Override
    public boolean shouldSkip(Unit context)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        // True once stateCode reaches constants[3]; both results are derived from table entries
        // compared with zero rather than written as boolean literals.
        return (context.stateCode >= constants[3]) ? constants[4] != 0 : constants[0] != 0;
    }

    private static void initStrings()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }

        // Each string is left empty when its checksum does not match; encodedConstants is decoded
        // last and is read right after by initConstants.
        stopMessage = decodeString(new byte[] { -44, -34, -94, 0, -30, 6, 15, 28, 43, -83, 7, 12, -42, -18, 45, -14, -94, -69 });
        notifyMessage = decodeString(new byte[] { });
        idleMessage = decodeString(new byte[]  { });

        labelOne = decodeString(new byte[] {});
        labelTwo = decodeString(new byte[] { -35, 12, -15, 30, -30, -70, 124, -100, -1, 97, 28, -102, -82, 105, -63, -118, -113, 41, 0, 81, 32 });
        labelThree = decodeString(new byte[] {});

        labelFour = decodeString(new byte[] {});
        labelFive = decodeString(new byte[] {});
        labelSix = decodeString(new byte[]  { });
        labelDefault = decodeString(new byte[] {});

        encodedConstants = decodeString(new byte[] {});
    }

    // Unpacks the integer table: every four chars of the encoded string form one big-endian int.
    private static void initConstants()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int guard = opaqueGuard;
        }
        String text = encodedConstants;
        // Integer division drops any one to three trailing chars that do not make up a full group.
        int count = text.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // For the chars 0, 0, 1 and 2 the value is (1 << 8) | 2 = 258; a char above 0xFF is
            // ORed across the bits of the neighbouring positions, because chars are 16 bits wide.
            constants[i] = (text.charAt(i * 4) << 24) | (text.charAt(i * 4 + 1) << 16) | (text
                .charAt(i * 4 + 2) << 8) | text.charAt(i * 4 + 3);
        }
    }
}
