/*
 * Runs one step of a fight task each time tick is called. Away from the map and zone saved by
 * setTarget, it walks back. There, it either spends qualifying slots on attacks when free slots
 * run low or, by mode, starts an action on the entity whose index equals targetId or sends the
 * speed byte of the unit with the saved index. Its numbers and text come from strings decoded in
 * the static block.
 */
package game10;

public class FightState
extends BaseTask {
    private static int[] constants;
    private static String label;
    private static int guard;
    private static String encodedConstants;
    private static String encodedMessage;
    private int mode;
    private int index;
    public static int targetId;

    static {
        // initStrings must run first because initConstants packs encodedConstants, which is null
        // until then.
        FightState.initStrings();
        FightState.initConstants();
        // The new SyncVector is not kept, so only what its constructor does at class load matters.
        new SyncVector();
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        // The final two bytes are the checksum, so data must hold at least two bytes or the array
        // size goes negative.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int pos = 0;
        do {
            if (pos >= length) {
                break;
            }
            // Each byte is XORed with pos*13 and one key byte, then a second key byte is
            // subtracted, all kept to 0..255; the & 15 masks keep both key indexes in 0..15.
            decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
            ++pos;
        } while (true);
        int checksum = 0;
        int i = 0;
        do {
            if (i >= length) break;
            // Rolling hash with multiplier 31 kept to 16 bits: decoded bytes 1 and 2 give 1, then
            // 1*31+2 = 33, so the trailer must be 0x00 0x21, high byte first.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
            ++i;
        } while (true);
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    @Override
    protected void tick() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        // While the unit is busy, the task only finishes, and only when the fast path flag is set;
        // otherwise the tick does nothing.
        if (this.isBusy(Unit.getInstance())) {
            if (Unit.useFastPath) {
                this.finish(constants[0] != 0);
                return;
            }
        } else {
            if (Unit.getInstance().finished && Unit.ignoreCase) {
                this.stop();
                return;
            }
            if (this.targetMap == Physics.mapId && this.targetZone == Physics.zoneId) {
                // With free slots at or below constants[2] the mode handling is skipped: it
                // attacks if some slot qualifies, waits 200 ms, and returns either way.
                if (GameLoop.countFreeSlots() <= constants[2]) {
                    if (this.hasNearbyEnemy()) {
                        this.attackNearby();
                        SessionManager.pause(200L);
                    }
                    return;
                }
                if (this.mode == 0) {
                    if (GameLoop.hasUnitWithId(this.index)) {
                        // No live match for targetId, so the unit's speed byte is sent and the
                        // loop waits 300 ms before the next tick retries.
                        if (FightState.findTarget() == null) {
                            PacketSender.getInstance().sendByteAndReset(GameLoop.findById(this.index).speed);
                            SessionManager.pause(300L);
                        } else {
                            this.startAction(targetId, this.buildOptions(Unit.caseSensitive, Unit.allowRecovery, Unit.useCache));
                        }
                    } else {
                        GameLoop.log(encodedMessage);
                        GameLoop.currentScreen = null;
                    }
                }
                if (this.mode == constants[1]) {
                    if (GameLoop.hasUnitWithId(this.index)) {
                        // In this mode the speed byte is resent every 25 ms for as long as the
                        // saved unit exists.
                        PacketSender.getInstance().sendByteAndReset(GameLoop.findById(this.index).speed);
                        SessionManager.pause(25L);
                        return;
                    }
                    GameLoop.log(encodedMessage);
                    GameLoop.currentScreen = null;
                    return;
                }
            } else {
                // Away from the saved map or zone, the task walks there, passing constants[3] as
                // both coordinates.
                this.moveTo(this.targetMap, this.targetZone, constants[3], constants[3]);
                return;
            }
        }
    }

    @Override
    public String toString() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        return label;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        String packed = encodedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        int pos = 0;
        do {
            if (pos >= count) {
                return;
            }
            // Each char is shifted into its byte position and ORed, so chars 0, 0, 1, 0 pack to
            // 256; a trailing group of fewer than four chars is dropped.
            constants[pos] = packed.charAt(pos * 4) << 24 | packed.charAt(pos * 4 + 1) << 16 | packed.charAt(pos * 4 + 2) << 8 | packed.charAt(pos * 4 + 3);
            ++pos;
        } while (true);
    }

    /**
     * A slot qualifies when present, not refreshed and its stats category is in ActionRules'
     * table; the scan starts at constants[0] and returns constants[1] != 0 at the first match,
     * else constants[0] != 0.
     */
    boolean hasNearbyEnemy() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        Unit unit = Unit.getInstance();
        int i = constants[0];
        do {
            if (i >= unit.slots.length) {
                return constants[0] != 0;
            }
            Unit2 slot = unit.slots[i];
            if (slot != null && !slot.refreshed && ActionRules.isInTable(slot.stats.category)) {
                return constants[1] != 0;
            }
            ++i;
        } while (true);
    }

    /**
     * Overwrites found on each match, so the last entity whose state is neither 0 nor constants[1]
     * and whose index equals targetId wins; null when none match. Every element is cast to
     * AnimationState.
     */
    private static AnimationState findTarget() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        AnimationState found = null;
        int i = constants[0];
        do {
            AnimationState candidate;
            if (i >= World.entities.size()) return found;
            if ((candidate = (AnimationState)World.entities.elementAt(i)).state != 0 && candidate.state != constants[1] && candidate.index == targetId) {
                found = candidate;
            }
            ++i;
        } while (true);
    }

    private static void initStrings() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        encodedMessage = FightState.decodeString(new byte[]{});
        label = FightState.decodeString(new byte[]{});
        encodedConstants = FightState.decodeString(new byte[]{});
    }

    /**
     * Uses the same slot test as hasNearbyEnemy; && short-circuits, so Tracer.tryAttack runs only
     * for qualifying slots, and the 50 ms pause follows only a successful attempt.
     */
    void attackNearby() {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        Unit unit = Unit.getInstance();
        int i = constants[0];
        do {
            Unit2 slot;
            if (i >= unit.slots.length) return;
            if ((slot = unit.slots[i]) != null && !slot.refreshed && ActionRules.isInTable(slot.stats.category) && Tracer.tryAttack(slot.speed, slot)) {
                SessionManager.pause(50L);
            }
            ++i;
        } while (true);
    }

    /**
     * super.reset runs first, then the current map and zone are recorded, so tick compares the
     * unit's location with where it stood at this call.
     */
    public void setTarget(int index, int mode) {
        if (guard != FightState.guard) {
            int copy = guard;
        }
        super.reset();
        this.index = index;
        this.targetMap = Physics.mapId;
        this.targetZone = Physics.zoneId;
        this.mode = mode;
    }
}
