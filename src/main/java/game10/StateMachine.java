/*
 * Runs a staged scripted sequence for the `Unit` singleton, one small action per call of `onTick`.
 * Each tick it either stops, travels toward a map, or sends a menu choice or interaction and then
 * waits. `onTick` deals with skipping, blocking, a missing script and the final steps of a script
 * itself. Every other case goes to `handleState`, which branches on `unit.stage` and then on
 * `unit.script.step`. Its constants are read from `intTable`, which the static initializer builds
 * from `encodedTable` after `initStrings` has decoded it.
 */
package game10;

public class StateMachine extends BaseTask {

    /**
     * Text that `handleState` compares against column `intTable[2]` of each row of an NPC's
     * `textTable` to find the row to select.
     */
    private static String emptyCell;
    /**
     * Written to the game log when `shouldSkip` stops the tick early.
     */
    private static String logMessage;
    /**
     * Integer constants used throughout for steps, map ids, menu indexes and flags; filled once by
     * `loadIntTable`.
     */
    private static int[] intTable;
    /**
     * Decoded text whose characters `loadIntTable` packs, four at a time, into `intTable`.
     */
    private static String encodedTable;
    /**
     * The fixed text that `toString` returns for this task.
     */
    private static String textValue;
    private static int guardInt;

    static {
        // The order matters: `loadIntTable` reads `encodedTable`, which is only set by
        // `initStrings`, so swapping these calls would call `length()` on null.
        initStrings();
        loadIntTable();
    }

    public StateMachine() {
        super();
        // Calls the inherited `reset` right after construction, so each new instance starts from
        // whatever state `BaseTask.reset` sets.
        super.reset();
    }

    @Override
    public String toString() {if (guardInt != guardInt) {}
        return textValue;
    }

    /**
     * Decodes each static string through `decodeString`; `encodedTable` must be set here before
     * `loadIntTable` runs.
     */
    private static void initStrings() {if (guardInt != guardInt) {}
        emptyCell = decodeString(new byte[]{});
        logMessage = decodeString(new byte[]{});
        textValue = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    @Override
    protected void onTick() {if (guardInt != guardInt) {}
        final Unit unit = Unit.getInstance();
        // When skipping, the tick logs `logMessage`, clears `GameLoop.currentScreen` and returns
        // before any movement or packet is sent.
        if (shouldSkip(unit)) {
            GameLoop.log(this.logMessage);
            GameLoop.currentScreen = null;
            return;
        }

        // The home map and home NPC are looked up afresh on every tick; `side` is passed on to
        // `handleState` as its `phase` argument.
        final byte side = World.homeMapId();
        final byte npcId = World.homeNpcId();
        // A blocked unit stops the task with the flag `intTable[2] != 0`, and nothing else happens
        // on that tick.
        if (this.isBlocked(unit)) {
            this.stop((intTable[2] != 0));
        } else if (unit.script == null) {
            if (Physics.mapId != side) {
                this.moveTo(side, intTable[17], intTable[3], intTable[3]);
            } else {
                World.selectMenu(npcId, intTable[2], intTable[2]);
                PacketSender.getInstance().sendMenuChoice(npcId, intTable[2], intTable[3]);
                ThreadWaiter.resetAndWaitL();
                this.targetZone = intTable[3];
            }
        } else if (unit.script.step >= unit.script.steps.length - intTable[1]) {
            if (Physics.mapId != side) {
                this.moveTo(side, intTable[17], intTable[3], intTable[3]);
            } else {
                World.selectMenu(npcId, intTable[2], intTable[2]);
                PacketSender.getInstance().sendMenuChoice(npcId, intTable[2], intTable[3]);
                ThreadWaiter.resetAndWaitL();
                this.targetZone = intTable[3];
            }
        } else {
            // Only reached with a non-null script, which `handleState` relies on for every stage
            // except 0.
            this.handleState(unit, side, npcId);
        }
    }

    /**
     * Builds `intTable` with one int per four characters of `encodedTable`, placing the first
     * character in the top byte. For example, characters 0, 0, 1, 2 give `1<<8 | 2` = 258.
     */
    private static void loadIntTable() {if (guardInt != guardInt) {}
        final String data = encodedTable;
        // Integer division drops leftover characters: a 10-character table yields 2 ints, and its
        // last 2 characters are ignored.
        final int count = data.length() / 4;
        intTable = new int[count];
        for (int j = 0; j < count; j++) {
            intTable[j] = (data.charAt(4 * j) << 24 | data.charAt(4 * j + 1) << 16 | data.charAt(4 * j + 2) << 8 | data.charAt(4 * j + 3));
        }
    }

    /**
     * Returns the flag `intTable[1] != 0` once `unit.stage` reaches `intTable[0]`, and the flag
     * `intTable[2] != 0` before that.
     */
    public boolean shouldSkip(Unit unit) {if (guardInt != guardInt) {}
        return (unit.stage >= intTable[0]) ? (intTable[1] != 0) : (intTable[2] != 0);
    }

    /**
     * Performs one action for the current stage and script step. Steps are matched by `if`-`else`
     * chains in order, so if two table entries hold the same value, the earlier branch wins. A
     * step with no matching branch does nothing on that tick.
     */
    public void handleState(Unit unit, int phase, byte id) {if (guardInt != guardInt) {}
        switch (unit.stage) {
            case 0: {
                // Scans the rows of the NPC's text table from index `intTable[2]` and selects the
                // first row whose key column equals `emptyCell`, then stops. If no row matches,
                // nothing is sent.
                final TileDef tileDef = MapActor.frames[id];
                for (int i = intTable[2]; i < tileDef.textTable.length; i++) {
                    if (tileDef.textTable[i][intTable[2]].equals(emptyCell)) {
                        World.selectMenu(id, i, intTable[2]);
                        ThreadWaiter.resetAndWaitL();
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (unit.script.step == 0) {
                    World.selectMenu(id, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                } else if (unit.script.step == intTable[1]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[2], intTable[3]);
                } else if (unit.script.step == intTable[4]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                } else if (unit.script.step == intTable[5]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                } else if (unit.script.step == intTable[6]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[2], intTable[3]);
                } else {
                    // An unmatched step leaves the `switch` before `resetAndWaitL`, so the task
                    // only waits after a choice has actually been sent.
                    break;
                }
                ThreadWaiter.resetAndWaitL();
                break;
            }
            case 2: {
                if (unit.script.step == 0) {
                    // Sends the `speed` byte of the first non-null slot whose `stats.typeId`
                    // equals `intTable[7]`. The wait after the loop runs even when no slot
                    // matches.
                    for (int k = intTable[2]; k < unit.slots.length; k++) {
                        final Unit2 slot;
                        if ((slot = unit.slots[k]) != null && slot.stats.typeId == intTable[7]) {
                            PacketSender.getInstance().sendByteAndReset(slot.speed);
                            break;
                        }
                    }
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[1]) {
                    // Each tick either interacts, when already on the target map, or moves toward
                    // it. After a move, the same step repeats on a later tick and does the
                    // interaction once the map matches.
                    if (Physics.mapId == intTable[8]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[2], intTable[1]);
                    } else {
                        this.moveTo(intTable[8], intTable[3], intTable[3], intTable[3]);
                    }
                }
                break;
            }
            case 3: {
                if (unit.script.step == 0) {
                    // Waits 2000 ms before opening the menu and sending the request.
                    SessionManager.pause(2000L);
                    World.selectMenu(intTable[6], intTable[2], intTable[2]);
                    PacketSender.getInstance().sendRequest(intTable[0], intTable[2], intTable[5]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[1]) {
                    for (int l = intTable[2]; l < unit.slots.length; l++) {
                        final Unit2 slot;
                        if ((slot = unit.slots[l]) != null && slot.stats.typeId == intTable[9]) {
                            PacketSender.getInstance().sendByteAndReset(slot.speed);
                            break;
                        }
                    }
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[4]) {
                    if (Physics.mapId == intTable[9]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[1], intTable[1]);
                    } else {
                        this.moveTo(intTable[9], intTable[3], intTable[3], intTable[3]);
                    }
                } else if (unit.script.step == intTable[5]) {
                    if (Physics.mapId == intTable[9]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[4], intTable[1]);
                    } else {
                        this.moveTo(intTable[9], intTable[3], intTable[3], intTable[3]);
                    }
                }
                break;
            }
            case 4: {
                if (unit.script.step == 0) {
                    // Steps 0 and `intTable[1]` both need map `intTable[10]` but talk to different
                    // NPCs and choices. Step `intTable[4]` uses map `intTable[9]` instead.
                    if (Physics.mapId == intTable[10]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[3], intTable[1]);
                    } else {
                        this.moveTo(intTable[10], intTable[3], intTable[3], intTable[3]);
                    }
                } else if (unit.script.step == intTable[1]) {
                    if (Physics.mapId == intTable[10]) {
                        this.selectNpc(intTable[11]);
                        this.interact(intTable[5], intTable[1]);
                    } else {
                        this.moveTo(intTable[10], intTable[3], intTable[3], intTable[3]);
                    }
                } else if (unit.script.step == intTable[4]) {
                    if (Physics.mapId == intTable[9]) {
                        this.selectNpc(intTable[12]);
                        this.interact(intTable[6], intTable[1]);
                    } else {
                        this.moveTo(intTable[9], intTable[3], intTable[3], intTable[3]);
                    }
                }
                break;
            }
            case 5: {
                if (unit.script.step == 0) {
                    if (Physics.mapId == intTable[13]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[5], intTable[1]);
                    } else {
                        this.moveTo(intTable[13], intTable[3], intTable[3], intTable[3]);
                    }
                } else if (unit.script.step == intTable[1]) {
                    if (Physics.mapId == intTable[13]) {
                        this.selectNpc(intTable[14]);
                        this.interact(intTable[15], intTable[1]);
                    } else {
                        this.moveTo(intTable[13], intTable[3], intTable[3], intTable[3]);
                    }
                }
                break;
            }
            case 6: {
                if (unit.script.step == 0) {
                    if (Physics.mapId == intTable[16]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[3], intTable[1]);
                    } else {
                        this.moveTo(intTable[16], intTable[3], intTable[3], intTable[3]);
                    }
                } else if (unit.script.step == intTable[1]) {
                    // These steps move without first checking the current map, and pause 500 ms
                    // after each move.
                    this.moveTo(intTable[4], intTable[17], intTable[3], intTable[3]);
                    SessionManager.pause(500L);
                } else if (unit.script.step == intTable[4]) {
                    this.moveTo(intTable[18], intTable[17], intTable[3], intTable[3]);
                    SessionManager.pause(500L);
                } else if (unit.script.step == intTable[5]) {
                    this.moveTo(intTable[16], intTable[17], intTable[3], intTable[3]);
                    SessionManager.pause(500L);
                }
                break;
            }
            case 7: {
                if (unit.script.step == 0) {
                    if (Physics.mapId == intTable[18]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[3], intTable[1]);
                    } else {
                        this.moveTo(intTable[18], intTable[3], intTable[3], intTable[3]);
                    }
                } else if (unit.script.step == intTable[1]) {
                    // Moves back to the home map, which arrives as `phase`, before opening the
                    // home NPC's menu. The later steps only send a further choice and wait for the
                    // reply.
                    this.moveTo(phase, intTable[17], intTable[3], intTable[3]);
                    World.selectMenu(id, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[4]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[2], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[5]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[6]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[19]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[20]) {
                    World.selectMenu(id, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[21]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[2], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[22]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[0]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[23]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[24]) {
                    World.selectMenu(id, intTable[2], intTable[2]);
                    PacketSender.getInstance().sendMenuChoice(id, intTable[2], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[25]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[26]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[27]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[4], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                } else if (unit.script.step == intTable[28]) {
                    PacketSender.getInstance().sendMenuChoice(id, intTable[1], intTable[3]);
                    ThreadWaiter.resetAndWaitL();
                }
                break;
            }
            case 8: {
                if (unit.script.step == 0) {
                    if (Physics.mapId == intTable[16]) {
                        this.selectNpc(intTable[3]);
                        this.interact(intTable[3], intTable[1]);
                    } else {
                        this.moveTo(intTable[16], intTable[3], intTable[3], intTable[3]);
                    }
                    // The early return keeps step 0 from falling into the return-home sequence
                    // below.
                    return;
                }
                // For every step after 0: go home, open the dialog, and select the first row whose
                // key column equals `emptyCell`, as in stage 0.
                this.moveTo(phase, intTable[17], intTable[3], intTable[3]);
                World.openDialog(id);
                final TileDef tileDef = MapActor.frames[id];
                for (int i = intTable[2]; i < tileDef.textTable.length; i++) {
                    if (tileDef.textTable[i][intTable[2]].equals(emptyCell)) {
                        World.selectMenu(id, i, intTable[2]);
                        ThreadWaiter.resetAndWaitL();
                        // After a successful selection it waits for the reply and then pauses 1000
                        // ms. If no row matches, it leaves through the `break` without any pause.
                        SessionManager.pause(1000L);
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Undoes a per-byte transform that mixes in each byte's position and entries of key `k`. The
     * last two input bytes hold a check value for the decoded bytes.
     */
    private static String decodeString(final byte[] encoded) {if (guardInt != guardInt) {}
        final int n = encoded.length - 2;
        final byte[] out = new byte[n];
        final byte[] k = {};
        for (int i = 0; i < n; ++i) {
            out[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[i * 7 + 3 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < n; ++i) {
            // A base-31 rolling hash kept to 16 bits at each step; decoded bytes 1, 2 give `h =
            // 1`, then `31 + 2 = 33`.
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored check is big-endian: bytes 0 and 33 give 33, matching the example hash above.
        final int expect = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        // A checksum mismatch, or a failure while building the UTF-8 string, yields an empty
        // string rather than an exception.
        if (h != expect) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
