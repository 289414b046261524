/*
 * Drives one multi-step automated game task, picked by a kind number, by reacting to the player's
 * current stage and action state each time dispatch is called. Class initialisation runs in a set
 * order: the strings are unpacked first, then an integer constants table is built from one of
 * those strings, and then seven per-kind lookup tables are filled from that table. Each dispatch
 * call usually does one step and then returns. Many branches share one pattern: if the world phase
 * already matches the step's phase, they set a status and queue an action; otherwise they call
 * request with that phase. Longer sequences in stages 9 and 12 block with sleeps and response
 * waits while they send packets.
 */
package game8;

public class Command2 extends BoardTurn {
    /**
     * Selects which row of the per-kind tables dispatch reads and which label toString returns; it
     * is set once by a constructor.
     */
    private int kind;
    private static String kind1Label;
    private static String kind2Label;
    private static String kind3Label;
    private static String kind4Label;
    private static String kind5Label;
    private static String kind6Label;
    private static String defaultLabel;
    private static String noKindMessage;
    private static String dropMessage;
    private static String noFreeSlotsMessage;
    private static String constantTableSource;
    /**
     * Holds every numeric value used in this class. It is filled by initConstants, and all other
     * static tables and branch numbers read from it by index, so it must exist before anything
     * else in the static block runs.
     */
    private static int[] constants;
    /**
     * The per-kind tables: cp, nextTask, cl, pr and tp are read with the kind as index, while ti
     * and tsi are read with the player's effects index. Each has constants[18] slots.
     */
    private static int[] cp;
    private static int[] nextTask;
    private static int[] cl;
    private static int[] pr;
    private static int[] tp;
    private static int[] ti;
    private static int[] tsi;

    /**
     * Turns a packed byte array back into text. The last two bytes hold a checksum, and every byte
     * before them is unmixed with its position and two key bytes. Returns an empty string when the
     * checksum fails or the UTF-8 conversion throws, so callers never get null.
     */
    private static String decodeString63(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        // For each position, XOR with (idx*13) masked to one byte, then XOR with key byte
        // (idx*7+3)&0xF, then subtract key byte idx&0xF, and keep the low eight bits when casting.
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF)) ^ (key[(idx * 7 + 3) & 0xF] & 0xFF))
                    - (key[idx & 0xF] & 0xFF));
        }
        // A rolling 16-bit checksum of the decoded bytes; for decoded bytes 1 and 2 it gives 1,
        // then 1*31+2 = 33.
        int sum = 0;
        for (int idx = 0; idx < len; idx++) {
            sum = (sum * 31 + (out[idx] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian in the two trailing bytes: high byte first, then low
        // byte.
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills every static text field at once. It must run before initConstants, because that method
     * reads constantTableSource, which is set here last.
     */
    private static void initStrings() {
        byte[] p0 = { (byte) 0xD4, (byte) 0xDE, (byte) 0xA2, (byte) 0x00, (byte) 0xE2, (byte) 0x06,
                (byte) 0x0F, (byte) 0x1C, (byte) 0x2B, (byte) 0xAD, (byte) 0x07, (byte) 0x0C, (byte) 0xD6, (byte) 0xEE,
                (byte) 0x2D, (byte) 0xF2, (byte) 0xA2, (byte) 0xBB };
        noKindMessage = decodeString63(p0);
        dropMessage = decodeString63(new byte[] {});
        noFreeSlotsMessage = decodeString63(new byte[] {});
        kind1Label = decodeString63(new byte[] {});
        byte[] p1 = { (byte) 0xDD, (byte) 0x0C, (byte) 0xF1, (byte) 0x1E, (byte) 0xE2, (byte) 0xBA,
                (byte) 0x7C, (byte) 0x9C, (byte) 0xFF, (byte) 0x61, (byte) 0x1C, (byte) 0x9A, (byte) 0xAE, (byte) 0x69,
                (byte) 0xC1, (byte) 0x8A, (byte) 0x8F, (byte) 0x29, (byte) 0x00, (byte) 0x51, (byte) 0x20 };
        kind2Label = decodeString63(p1);
        kind3Label = decodeString63(new byte[] {});
        kind4Label = decodeString63(new byte[] {});
        kind5Label = decodeString63(new byte[] {});
        kind6Label = decodeString63(new byte[] {});
        defaultLabel = decodeString63(new byte[] {});
        constantTableSource = decodeString63(new byte[] {});
    }

    static {
        // The order matters: initConstants parses constantTableSource, and every table below reads
        // constants by index.
        initStrings();
        initConstants();
        // cp maps each kind to the world phase that stage 9 must reach before its sequence starts;
        // unfilled slots stay zero.
        int[] resets = new int[constants[18]];
        resets[constants[0]] = constants[0];
        resets[constants[4]] = constants[4];
        resets[constants[16]] = constants[4];
        resets[constants[19]] = constants[47];
        resets[constants[2]] = constants[47];
        resets[constants[9]] = constants[11];
        resets[constants[15]] = constants[11];
        cp = resets;
        // nextTask and cl give the first and third arguments of the mid-sequence World.transition
        // call in stage 9 for each kind.
        int[] nextScripts = new int[constants[18]];
        nextScripts[constants[0]] = constants[0];
        nextScripts[constants[4]] = constants[5];
        nextScripts[constants[16]] = constants[5];
        nextScripts[constants[19]] = constants[12];
        nextScripts[constants[2]] = constants[12];
        nextScripts[constants[9]] = constants[48];
        nextScripts[constants[15]] = constants[48];
        nextTask = nextScripts;
        int[] checks = new int[constants[18]];
        checks[constants[0]] = constants[0];
        checks[constants[4]] = constants[0];
        checks[constants[16]] = constants[4];
        checks[constants[19]] = constants[0];
        checks[constants[2]] = constants[4];
        checks[constants[9]] = constants[0];
        checks[constants[15]] = constants[4];
        cl = checks;
        // pr is the entry id that stage 9 polls for after its transition, and tp is a second entry
        // that is dropped if found.
        int[] targetTiles = new int[constants[18]];
        targetTiles[constants[0]] = constants[0];
        targetTiles[constants[4]] = constants[21];
        targetTiles[constants[16]] = constants[22];
        targetTiles[constants[19]] = constants[23];
        targetTiles[constants[2]] = constants[24];
        targetTiles[constants[9]] = constants[25];
        targetTiles[constants[15]] = constants[26];
        pr = targetTiles;
        int[] targetItems = new int[constants[18]];
        targetItems[constants[0]] = constants[7];
        targetItems[constants[4]] = constants[41];
        targetItems[constants[16]] = constants[49];
        targetItems[constants[19]] = constants[50];
        targetItems[constants[2]] = constants[51];
        targetItems[constants[9]] = constants[52];
        targetItems[constants[15]] = constants[53];
        tp = targetItems;
        // ti and tsi are indexed by the player's effects index, not by kind; stages 14 and 16 use
        // them to find an entry to drop once a timer passes its limit.
        int[] targetEquipment = new int[constants[18]];
        targetEquipment[constants[0]] = constants[7];
        targetEquipment[constants[4]] = constants[54];
        targetEquipment[constants[16]] = constants[37];
        targetEquipment[constants[19]] = constants[55];
        targetEquipment[constants[2]] = constants[56];
        targetEquipment[constants[9]] = constants[57];
        targetEquipment[constants[15]] = constants[58];
        ti = targetEquipment;
        int[] targetSpecialEquipment = new int[constants[18]];
        targetSpecialEquipment[constants[0]] = constants[7];
        targetSpecialEquipment[constants[4]] = constants[59];
        targetSpecialEquipment[constants[16]] = constants[60];
        targetSpecialEquipment[constants[19]] = constants[61];
        targetSpecialEquipment[constants[2]] = constants[62];
        targetSpecialEquipment[constants[9]] = constants[63];
        targetSpecialEquipment[constants[15]] = constants[64];
        tsi = targetSpecialEquipment;
    }

    /**
     * The kind comes from the constants table, so this constructor relies on the class's static
     * initialisation having already finished.
     */
    public Command2() {
        super.initBase();
        kind = constants[0];
    }

    public Command2(int kind) {
        super.initBase();
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Kinds 1 to 6 each have their own label; every other value, kind 0 included, falls to
        // defaultLabel.
        switch (kind) {
            case 1:
                return kind1Label;
            case 2:
                return kind2Label;
            case 3:
                return kind3Label;
            case 4:
                return kind4Label;
            case 5:
                return kind5Label;
            case 6:
                return kind6Label;
            default:
                return defaultLabel;
        }
    }

    /**
     * Adds up the size value of every active-slot item that can be fed as material. It uses the
     * same kind and level filter as the batch loop in stage 12, so it gives the total weight that
     * loop could collect.
     */
    private static int queuedWeight() {
        ItemState[] items = Player.getInstance().activeSlots;
        int total = constants[0];
        for (int idx = constants[0]; idx < items.length; idx++) {
            ItemState item;
            // Because the level must be at most constants[19], it also bounds the index into
            // World.sizesA.
            if ((item = items[idx]) != null && item.info.kind == constants[1] && item.info.level <= constants[19]) {
                total += World.sizesA[item.info.level];
            }
        }
        return total;
    }

    /**
     * Stages below constants[5] go to the base class with the target narrowed to a byte; higher
     * stages are handled by the switch, where each call usually does one step and returns.
     */
    @Override
    public void dispatch(Player player, int target, byte targetName) {
        if (player.stage < constants[5]) {
            super.dispatch(player, (byte) target, targetName);
            return;
        }
        switch (player.stage) {
            case 9: {
                // A nonzero effects index means the kind-specific sequence cannot run yet. The
                // player is sent to phase constants[6] and an action is queued there instead.
                if (player.effects.index != 0) {
                    if (World2.phase == constants[6]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[6], constants[7], constants[7], constants[7]);
                    return;
                }
                // Kind 0 has no sequence: it logs noKindMessage and clears the current screen, and
                // no tables are read.
                if (kind == 0) {
                    GameController.log(noKindMessage);
                    GameController.currentScreen = null;
                    return;
                }
                // Each kind has its own starting phase. Until World2.phase matches cp[kind], the
                // call only makes a request and returns.
                int targetLoc = cp[kind];
                if (World2.phase != targetLoc) {
                    request(targetLoc, constants[8], constants[7], constants[7]);
                    return;
                }
                World.transition(constants[9], constants[4], constants[0]);
                // Drops every active item whose kind matches either of two constant kinds before
                // moving on.
                for (int idx = constants[0]; idx < player.activeSlots.length; idx++) {
                    ItemState item;
                    if ((item = player.activeSlots[idx]) != null
                            && (item.info.kind == constants[10] || item.info.kind == constants[11])) {
                        PacketSender.getInstance().sendDropItem(item.maxStack);
                    }
                }
                Session.sleep(1000);
                ItemState equipped;
                // If equipment slot constants[4] holds an item, its kind is selected and the code
                // waits for a response before the next transition.
                if ((equipped = player.equipment[constants[4]]) != null) {
                    PacketSender.getInstance().sendSelectType(equipped.info.kind);
                    ResponseWait.waitTwoSecondsChecked();
                }
                World.transition(nextTask[kind], constants[4], cl[kind]);
                // Blocks with one-second sleeps until the pr[kind] entry appears; there is no
                // other exit from this loop.
                do {
                    Session.sleep(1000);
                } while (GameController.findEntryById(pr[kind]) == null);
                ItemState locState;
                // Both lookups may return null. Each drop is sent only when its entry is found.
                if ((locState = GameController.findEntryById(tp[kind])) != null) {
                    PacketSender.getInstance().sendDropItem(locState.maxStack);
                }
                ItemState tileState;
                if ((tileState = GameController.findEntryById(pr[kind])) != null) {
                    PacketSender.getInstance().sendDropItem(tileState.maxStack);
                }
                Session.sleep(1000);
                // After the last transition, sendIntMax is sent for every active item that matches
                // any of four kind or level tests, with its maxStack value as both arguments.
                World.transition(constants[2], constants[0], constants[0]);
                for (int idx = constants[0]; idx < player.activeSlots.length; idx++) {
                    ItemState item;
                    if ((item = player.activeSlots[idx]) != null
                            && (item.info.kind < constants[12] || item.info.kind == constants[13]
                                    || item.info.kind == constants[3] || item.info.level == constants[14])) {
                        PacketSender.getInstance().sendIntMax(item.maxStack, item.maxStack);
                    }
                }
                ResponseWait.waitSevenSeconds();
                return;
            }
            case 10:
                // Stage 10 has three action states. Each one needs its own phase before it queues
                // its own action; any other state does nothing.
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[6]) {
                        setStatus(constants[7]);
                        queueAction(constants[9], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[6], constants[7], constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[4]) {
                    if (World2.phase == constants[2]) {
                        setStatus(constants[7]);
                        queueAction(constants[15], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[2], constants[7], constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[16]) {
                    if (World2.phase == constants[17]) {
                        setStatus(constants[7]);
                        queueAction(constants[18], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[17], constants[7], constants[7], constants[7]);
                    return;
                }
                break;
            case 11:
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[6]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[6], constants[7], constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[4]) {
                    // In the second action state, sends the name of every non-null entry in
                    // World.playerList. Other states after the first do nothing.
                    for (int idx = constants[0]; idx < World.playerList.size(); idx++) {
                        Player otherPlayer;
                        if ((otherPlayer = (Player) World.playerList.elementAt(idx)) != null) {
                            PacketSender.getInstance().sendStringP(otherPlayer.name);
                        }
                    }
                }
                break;
            case 12: {
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[19]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[19], constants[7], constants[7], constants[7]);
                    return;
                }
                // fromEquipment records whether the item came from an equipment slot, which later
                // decides if a select-type packet must be sent first. entryId is the lookup id
                // used when the slot is empty.
                int fromEquipment = constants[0];
                int entryId = constants[7];
                ItemState upgradeItem = null;
                if (player.actionState.index == constants[4]) {
                    fromEquipment = constants[4];
                    // A seven-entry table built on each call and indexed by effects.index to
                    // choose the entry id for the first upgrade target.
                    int[] tierEntries = new int[constants[18]];
                    tierEntries[constants[0]] = constants[20];
                    tierEntries[constants[4]] = constants[21];
                    tierEntries[constants[16]] = constants[22];
                    tierEntries[constants[19]] = constants[23];
                    tierEntries[constants[2]] = constants[24];
                    tierEntries[constants[9]] = constants[25];
                    tierEntries[constants[15]] = constants[26];
                    entryId = tierEntries[player.effects.index];
                    if ((upgradeItem = player.equipment[constants[4]]) == null) {
                        fromEquipment = constants[0];
                        upgradeItem = GameController.findEntryById(entryId);
                    }
                } else if (player.actionState.index == constants[16]) {
                    fromEquipment = constants[4];
                    entryId = constants[27];
                    if ((upgradeItem = player.equipment[constants[5]]) == null) {
                        fromEquipment = constants[0];
                        upgradeItem = GameController.findEntryById(constants[27]);
                    }
                } else if (player.actionState.index == constants[19]) {
                    fromEquipment = constants[4];
                    // The third upgrade target picks one of two entry ids by whether drawRange
                    // equals constants[4].
                    entryId = player.drawRange == constants[4] ? constants[28] : constants[29];
                    if ((upgradeItem = player.equipment[constants[30]]) == null) {
                        fromEquipment = constants[0];
                        upgradeItem = GameController.findEntryById(entryId);
                    }
                }
                // If no item was found in equipment or by lookup, the code sets the status to the
                // missing entry id and queues an action at phase constants[2].
                if (upgradeItem == null) {
                    if (World2.phase == constants[2]) {
                        setStatus(entryId);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[2], constants[7], constants[7], constants[7]);
                    return;
                }
                // Requirements come from the tables for the item's group, looked up by its row.
                // The weight is divided by constants[16] and then cast to a byte, which keeps only
                // the low eight bits as a signed value.
                int requiredWeight = constants[0];
                int requiredTimer = constants[0];
                if (upgradeItem.isKindGroupB()) {
                    requiredWeight = (byte) (World.sizesA[upgradeItem.row] / constants[16]);
                    requiredTimer = World.rowsA[upgradeItem.row];
                } else if (upgradeItem.isKindGroupA()) {
                    requiredWeight = (byte) (World.sizesB[upgradeItem.row] / constants[16]);
                    requiredTimer = World.rowsB[upgradeItem.row];
                } else if (upgradeItem.isKindOne()) {
                    requiredWeight = (byte) (World.sizesC[upgradeItem.row] / constants[16]);
                    requiredTimer = World.rowsC[upgradeItem.row];
                }
                // Both requirements are shifted left by constants[4] before being compared with
                // the material weight on hand and with combatTimer. If either comparison fails,
                // control falls through to the phase constants[17] fallback below.
                if (requiredWeight << constants[4] <= queuedWeight()
                        && requiredTimer << constants[4] <= player.combatTimer) {
                    // The upgrade can only run at phase constants[10]; otherwise the code requests
                    // it and returns, so the weight checks are repeated on the next call.
                    if (World2.phase != constants[10]) {
                        request(constants[10], constants[8], constants[7], constants[7]);
                        return;
                    }
                    if (fromEquipment != 0) {
                        PacketSender.getInstance().sendSelectType(upgradeItem.info.kind);
                        ResponseWait.waitTwoSecondsChecked();
                    }
                    // startRow is taken before any feeding. The loop's stop test and the success
                    // check below both compare the item's row against it.
                    int startRow = upgradeItem.row;
                    World.transition(constants[15], constants[0], constants[0]);
                    ResponseWait.waitTwoSecondsChecked();
                    World.heldItem = upgradeItem;
                    // Feed material items in batches until the item's row changes or attempts run out
                    for (int attempt = constants[0]; attempt < constants[16] && upgradeItem.row == startRow; attempt++) {
                        // Each attempt starts a new batch with constants[31] slots and takes
                        // material items out of the active slots until the collected weight
                        // reaches requiredWeight.
                        World.batch = new ItemState[constants[31]];
                        int batchIndex = constants[0];
                        int collected = constants[0];
                        for (int idx = constants[0]; idx < player.activeSlots.length && collected < requiredWeight; idx++) {
                            ItemState item;
                            if ((item = player.activeSlots[idx]) != null && item.info.kind == constants[1]
                                    && item.info.level <= constants[19]) {
                                // The slot is cleared as the item is moved into the batch, so
                                // queuedWeight counts it no longer.
                                player.activeSlots[idx] = null;
                                World.batch[batchIndex++] = item;
                                collected += World.sizesA[item.info.level];
                            }
                        }
                        // Resends the held item with the batch every second or so. The loop ends
                        // only once the batch's first slot becomes null, and nothing in this
                        // method clears it.
                        do {
                            Session.sleep(1000);
                            PacketSender.getInstance().sendUnitsFlag(World.heldItem, World.batch, constants[0] != 0);
                            ResponseWait.waitTwoSecondsChecked();
                        } while (World.batch[constants[0]] != null);
                    }
                    // heldItem is cleared after the attempts whatever their outcome. Then a drop
                    // is sent for the upgraded item.
                    World.heldItem = null;
                    PacketSender.getInstance().sendDropItem(upgradeItem.maxStack);
                    // A row greater than startRow counts as success; otherwise the switch breaks
                    // and the call ends without a fallback.
                    if (upgradeItem.row > startRow) {
                        ResponseWait.pauseB();
                        return;
                    }
                    break;
                }
                if (World2.phase == constants[17]) {
                    setStatus(constants[4]);
                    queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                    return;
                }
                request(constants[17], constants[7], constants[7], constants[7]);
                return;
            }
            case 13: {
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[2]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[2], constants[7], constants[7], constants[7]);
                    return;
                }
                // The fight phase depends on the action state: the second and third states have
                // their own values, and any later state uses constants[33].
                int fightPhase;
                if (player.actionState.index == constants[4]) {
                    fightPhase = constants[32];
                }
                else if (player.actionState.index == constants[16]) {
                    fightPhase = constants[0];
                }
                else {
                    fightPhase = constants[33];
                }
                // Away from the fight phase, the code first reaches the caller's target phase.
                // Then it either spends combatTimer on the missing spawns or moves to targetName
                // and resets World2.
                if (World2.phase != fightPhase) {
                    if (World2.phase != target) {
                        request(target, constants[8], constants[7], constants[7]);
                        return;
                    }
                    // Example: with constants[12] at 5 and spawnsLeft at 3, two spawns are
                    // missing, so combatTimer must reach constants[34]*2.
                    if (World.spawnsLeft < constants[12]
                            && player.combatTimer >= constants[34] * (constants[12] - World.spawnsLeft)) {
                        World.transition(constants[19], constants[0], constants[0]);
                        PacketSender.getInstance().sendThreeByteC(constants[18], constants[4],
                                constants[12] - World.spawnsLeft);
                        ResponseWait.waitTwoSeconds();
                        return;
                    }
                    World.transition(targetName, constants[0], constants[0]);
                    PacketSender.getInstance().sendIntPair(targetName, constants[0]);
                    World2.reset();
                    return;
                }
                // Each item use needs health above zero. Health is compared with maxHealth2
                // divided by constants[16], and burnTimer with blastRange divided the same way.
                if (player.currentHealth < player.maxHealth2 / constants[16] && player.currentHealth > 0) {
                    player.useItem(constants[13]);
                }
                if (player.burnTimer < player.blastRange / constants[16] && player.currentHealth > 0) {
                    player.useItem(constants[3]);
                }
                // The first entry of World.playerList is the target. If the list is empty or that
                // entry is null, the switch breaks and nothing is sent.
                Player attackable;
                if (World.playerList.size() > 0
                        && (attackable = (Player) World.playerList.elementAt(constants[0])) != null) {
                    Unit enemy = Task.focus;
                    // The code moves only when either axis distance to the target is greater than
                    // the focus unit's baseLevel or defaultRank range.
                    if (TrigTables.abs(player.posX - attackable.posX) > enemy.baseLevel
                            || TrigTables.abs(player.posY - attackable.posY) > enemy.defaultRank) {
                        if (player.actionState.index == constants[16]) {
                            // In the third action state, a target out of view makes the player
                            // walk to a fixed point and press and release one key. The call then
                            // returns without attacking.
                            if (!Player.isInView(attackable)) {
                                Player.walkTo(constants[35], constants[36]);
                                Session.sleep(500);
                                GameCanvas.instance.listener.pressKey(constants[7]);
                                Session.sleep(250);
                                GameCanvas.instance.listener.releaseKey(constants[7]);
                                Session.sleep(500);
                                return;
                            }
                            // x is held below World2.boundX: a target at or beyond the bound is
                            // approached at boundX minus constants[37].
                            Player.walkTo(attackable.posX < World2.boundX ? attackable.posX
                                    : World2.boundX - constants[37], attackable.posY);
                        } else {
                            Player.walkTo(attackable.posX < World2.boundX ? attackable.posX
                                    : World2.boundX - constants[37], attackable.posY);
                        }
                    }
                    // Both task lists are emptied first so the packet carries exactly one target
                    // and no selection.
                    Task.selectedList.removeAllElements();
                    Task.targetList.removeAllElements();
                    Task.targetList.addElement(attackable);
                    PacketSender.getInstance().sendLists(Task.selectedList, Task.targetList, constants[4]);
                    // The flash restarts only after the previous flash duration has passed. Both
                    // paths return, so the break below is reached only when there is no target.
                    if (System.currentTimeMillis() - enemy.flashStart >= enemy.flashDuration) {
                        enemy.flashStart = System.currentTimeMillis();
                        enemy.flashing = constants[4] != 0;
                        return;
                    }
                    return;
                }
                break;
            }
            case 14: {
                ItemState item;
                // Once pendingTimer reaches constants[38], the ti entry for the current effects
                // index is dropped if found. This happens before the action-state checks, so it
                // can happen on any call in this stage.
                if (player.pendingTimer >= constants[38]
                        && (item = GameController.findEntryById(ti[player.effects.index])) != null) {
                    GameController.log(dropMessage);
                    PacketSender.getInstance().sendDropItem(item.maxStack);
                    Session.sleep(1000);
                }
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[39]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[39], constants[7], constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[4]) {
                    if (World2.phase == constants[39]) {
                        // With more than constants[4] free slots, the code either sets the status
                        // to constants[40], when the session has that entry, or selects the
                        // profile. Otherwise it logs and clears the screen. Except for the status
                        // path, the request below runs in every case.
                        if (GameController.countFreeSlots() > constants[4]) {
                            if (Session.hasEntry(constants[40])) {
                                setStatus(constants[40]);
                                return;
                            }
                            selectProfile(World2.profileId);
                        } else {
                            GameController.log(noFreeSlotsMessage);
                            GameController.currentScreen = null;
                        }
                    }
                    request(constants[39], tileCursor, constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[16]) {
                    // Here the action is queued before the status is set, the reverse of the other
                    // branches.
                    if (World2.phase == constants[41]) {
                        queueAction(constants[38], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        setStatus(constants[42]);
                        return;
                    }
                    request(constants[41], constants[7], constants[7], constants[7]);
                    return;
                }
                break;
            }
            case 15:
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[43]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[43], constants[7], constants[7], constants[7]);
                    return;
                }
                // After the first action state, the code waits for the caller's target phase, then
                // moves to targetName, pauses, and clears the task.
                if (World2.phase != target) {
                    request(target, constants[8], constants[7], constants[7]);
                    return;
                }
                World.transition(targetName, constants[0], constants[0]);
                ResponseWait.pauseB();
                Task.clear();
                return;
            case 16: {
                ItemState item;
                // Same drop rule as stage 14, but using the tsi table and the constants[44] limit.
                if (player.pendingTimer >= constants[44]
                        && (item = GameController.findEntryById(tsi[player.effects.index])) != null) {
                    GameController.log(dropMessage);
                    PacketSender.getInstance().sendDropItem(item.maxStack);
                    Session.sleep(1000);
                }
                if (player.actionState.index == 0) {
                    if (World2.phase == constants[43]) {
                        setStatus(constants[7]);
                        queueAction(constants[7], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[43], constants[7], constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[4]) {
                    if (World2.phase == constants[43]) {
                        setStatus(constants[7]);
                        queueAction(constants[14], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[43], constants[7], constants[7], constants[7]);
                    return;
                }
                if (player.actionState.index == constants[16]) {
                    if (World2.phase == constants[45]) {
                        setStatus(constants[7]);
                        queueAction(constants[46], resolve(Player.canJump, Player.lootEnabled, Player.tileFlag));
                        return;
                    }
                    request(constants[45], constants[7], constants[7], constants[7]);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean isDone(Player player) {
        if (player.stage < constants[3]) {
            return constants[0] != 0;
        } else {
            return constants[4] != 0;
        }
    }

    // Unpacks the integer constants table: four chars of the source string per value
    private static void initConstants() {
        String s = constantTableSource;
        // Any leftover characters beyond a multiple of four are ignored. An empty source gives an
        // empty table.
        int count = s.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Packs four chars big-endian into one int; for example, chars 0, 0, 1, 2 give
            // (1<<8)|2 = 258.
            constants[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }
}
