/*
 * A task that moves the player's own unit toward a named target, queries it, and, when the world
 * is waiting for a unit choice, picks unchanged equipped units, either all or only those of one
 * type id, and sends them as a list. group serves as that type filter, with intTable[0] meaning no
 * filter. After sending, the task waits first briefly and then up to 15 seconds on World.waiting;
 * depending on isAllowedToAct it clears the picked slots from the equipped array, logs the outcome
 * into GameSettings pending fields through recordAction, and closes the current screen. The static
 * initializer decodes strings before it builds intTable.
 */
package game3;

public class AttackAction
extends Task2 {
    private String targetName;
    private int group;
    private long lastCheckTime;
    private long lastRequestTime = 0L;
    private static String timeoutMessageA;
    private static String timeoutMessageB;
    private static String failedMessage;
    private static String noUnitsMessage;
    private static String ungroupedText;
    private static String groupPrefix;
    private static String tableSource;
    private static int[] intTable;
    private static int guard = 0x0;

    public AttackAction(String targetName, int group) {
        super.init();
        this.targetName = targetName;
        this.group = group;
    }

    /**
     * Without a group the intTable[0] sentinel is stored, so toString and step treat the task as
     * ungrouped.
     */
    public AttackAction(String targetName) {
        super.init();
        this.targetName = targetName;
        this.group = AttackAction.intTable[0];
    }

    @Override
    public String toString() {
        if (guard != 0) {
            int unused = guard;
        }
        // The sentinel group prints as the ungrouped label plus the target name; any other prints
        // as prefix, group number, a slash and the name.
        if (this.group == AttackAction.intTable[0]) {
            return new StringBuilder(AttackAction.ungroupedText).append(this.targetName).toString();
        }
        return new StringBuilder(AttackAction.groupPrefix).append(this.group).append("/").append(this.targetName).toString();
    }

    private static void initStrings() {
        if (guard != 0) {
            int unused = guard;
        }
        AttackAction.timeoutMessageA = AttackAction.decodeString(new byte[]{});
        AttackAction.timeoutMessageB = AttackAction.decodeString(new byte[]{});
        AttackAction.failedMessage = AttackAction.decodeString(new byte[]{});
        AttackAction.noUnitsMessage = AttackAction.decodeString(new byte[]{});
        AttackAction.ungroupedText = AttackAction.decodeString(new byte[]{});
        AttackAction.groupPrefix = AttackAction.decodeString(new byte[]{});
        AttackAction.tableSource = AttackAction.decodeString(new byte[]{});
    }

    private int countNonNull(Task[] units) {
        if (guard != 0) {
            int unused = guard;
        }
        // Counting starts from intTable[1], and a null array returns that same starting value.
        int count = AttackAction.intTable[1];
        if (units == null) {
            return AttackAction.intTable[1];
        }
        int index = AttackAction.intTable[1];
        while (index < units.length) {
            if (units[index] != null) {
                ++count;
            }
            ++index;
        }
        return count;
    }

    /**
     * Walks the equipped slots in order, taking unchanged non-null units until count runs out; the
     * sentinel type accepts any type id, otherwise progress.typeId must equal type. The result
     * holds intTable[3] slots and may end in nulls, and step caps count at intTable[3] before
     * calling.
     */
    public Task[] findUnits(int count, int type) {
        if (guard != 0) {
            int unused = guard;
        }
        Task[] equipped = Unit.getInstance().equipped;
        Task[] result = new Task[AttackAction.intTable[3]];
        int next = AttackAction.intTable[1];
        int index = AttackAction.intTable[1];
        while (index < equipped.length) {
            if (!(equipped[index] == null || equipped[index].changed || count <= 0 || type != AttackAction.intTable[0] && equipped[index].progress.typeId != type)) {
                result[next++] = equipped[index];
                --count;
            }
            ++index;
        }
        return result;
    }

    private boolean isAllowedToAct() {
        if (guard != 0) {
            int unused = guard;
        }
        // Only a HelperUnit owner with a real group gets the intTable[2] flag; every other task
        // gets the intTable[1] flag.
        if (this.owner instanceof HelperUnit && this.group != AttackAction.intTable[0]) {
            return AttackAction.intTable[2] != 0;
        }
        return AttackAction.intTable[1] != 0;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != 0) {
            int unused = guard;
        }
        // The two trailing bytes are the stored checksum, so the text is data.length - 2 bytes
        // long.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int index = 0;
        while (index < length) {
            // XOR with index*13 and a key byte, then subtract a second key byte, modulo 256, with
            // key indices wrapped to 16.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
        int checksum = 0;
        int position = 0;
        while (position < length) {
            // 16-bit rolling hash, checksum*31 plus each byte, compared with the stored pair
            // below.
            checksum = checksum * 31 + (decoded[position] & 255) & 65535;
            ++position;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the table source into one int.
    private static void loadIntTable() {
        if (guard != 0) {
            int unused = guard;
        }
        String source = AttackAction.tableSource;
        // Each int is built from four chars, one byte lane each, and trailing chars beyond a
        // multiple of four are ignored.
        int count = source.length() / 4;
        AttackAction.intTable = new int[count];
        int index = 0;
        while (index < count) {
            AttackAction.intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
            ++index;
        }
    }

    private boolean hasActiveUnit() {
        if (guard != 0) {
            int unused = guard;
        }
        Task[] equipped = Unit.getInstance().equipped;
        int index = AttackAction.intTable[1];
        while (index < equipped.length) {
            // Returns on the first non-null, unchanged slot without scanning the rest.
            if (equipped[index] != null && !equipped[index].changed) {
                return AttackAction.intTable[2] != 0;
            }
            ++index;
        }
        return AttackAction.intTable[1] != 0;
    }

    private void recordAction(boolean success, String message, int count) {
        if (guard != 0) {
            int unused = guard;
        }
        // Nothing is recorded unless the task may act; the pending mode and count are set before
        // the flag.
        if (!this.isAllowedToAct()) {
            return;
        }
        GameSettings.pendingMode = this.group;
        GameSettings.pendingCount = count;
        // Success resets pendingFlag to intTable[1]; failure adds intTable[2] and lowers
        // retryCount by intTable[2], but only while it is positive.
        if (success) {
            GameSettings.pendingFlag = AttackAction.intTable[1];
        } else {
            GameSettings.pendingFlag += AttackAction.intTable[2];
            if (GameSettings.retryCount > 0) {
                GameSettings.retryCount -= AttackAction.intTable[2];
            }
        }
    }

    private int countUnitsOfType(int type) {
        if (guard != 0) {
            int unused = guard;
        }
        Task[] equipped = Unit.getInstance().equipped;
        int count = AttackAction.intTable[1];
        int index = AttackAction.intTable[1];
        while (index < equipped.length) {
            if (!(equipped[index] == null || equipped[index].changed || equipped[index].progress.typeId != type)) {
                // Weighted types add their rank instead of one: a weighted match of rank 3 plus a
                // plain match adds 4.
                if (equipped[index].progress.weighted) {
                    count += equipped[index].rank;
                } else {
                    ++count;
                }
            }
            ++index;
        }
        return count;
    }

    private int countAllUnits() {
        if (guard != 0) {
            int unused = guard;
        }
        Task[] equipped = Unit.getInstance().equipped;
        int count = AttackAction.intTable[1];
        int index = AttackAction.intTable[1];
        while (index < equipped.length) {
            // Unlike countUnitsOfType, this ignores type and weighting and counts each active slot
            // once.
            if (equipped[index] != null && !equipped[index].changed) {
                ++count;
            }
            ++index;
        }
        return count;
    }

    @Override
    protected void step() {
        if (guard != 0) {
            int unused = guard;
        }
        boolean allowed = this.isAllowedToAct();
        // Nonzero when there is something to send: any active unit when ungrouped, or a positive
        // weighted count of the group's type.
        int available = this.group == AttackAction.intTable[0] ? (this.hasActiveUnit() ? 1 : 0) : (this.countUnitsOfType(this.group) > 0 ? AttackAction.intTable[2] : AttackAction.intTable[1]);
        if (this.isBlocked(Unit.getInstance())) {
            this.complete(AttackAction.intTable[1] != 0);
            return;
        }
        if (available != 0) {
            Task[] units = new Task[AttackAction.intTable[3]];
            Unit target = Log.findProfileByName(this.targetName);
            if (target != null) {
                // Beyond intTable[4] cells on either axis the unit pans toward the target; within
                // range the target's cooldown is sent at most every 500 ms.
                if (Math.abs(target.posX - Unit.getInstance().posX) > AttackAction.intTable[4] || Math.abs(target.posY - Unit.getInstance().posY) > AttackAction.intTable[4]) {
                    Unit.tryPanTo(target.posX, target.posY);
                } else if (System.currentTimeMillis() - this.lastCheckTime >= 500L && (this.lastRequestTime == 0L || System.currentTimeMillis() - this.lastRequestTime >= 0L)) {
                    PacketSender.getInstance().sendIntJ(target.cooldown);
                    this.lastCheckTime = System.currentTimeMillis();
                }
            }
            // World.waiting marks that a unit choice is expected; the units are picked only then.
            if (World.waiting) {
                int wanted = this.group == AttackAction.intTable[0] ? this.countAllUnits() : this.countUnitsOfType(this.group);
                // Capping at intTable[3] keeps findUnits within its result array.
                if (wanted >= AttackAction.intTable[3]) {
                    wanted = AttackAction.intTable[3];
                }
                World.getNetworkScreen().pendingState = AttackAction.intTable[1];
                units = this.findUnits(wanted, this.group);
                int selected = this.countNonNull(units);
                // With nothing to send, the screen is closed only for an allowed task; either way
                // the step ends here.
                if (selected <= 0) {
                    if (allowed) {
                        GameLoop.currentScreen = null;
                    }
                    return;
                }
                World.pendingUnits = units;
                PacketSender.getInstance().sendUnitList(AttackAction.intTable[1], World.pendingUnits);
                World.getNetworkScreen().waitState = AttackAction.intTable[2];
                long sendTime = System.currentTimeMillis();
                // For up to 300 ms, checked every 100 ms, a cleared World.waiting counts as an
                // early answer, and an allowed task hands off to runAction with timeoutMessageA.
                while (System.currentTimeMillis() - sendTime < 300L) {
                    Log.sleepQuietly(100L);
                    if (!World.waiting) {
                        if (!allowed) return;
                        this.runAction(AttackAction.timeoutMessageA, selected, AttackAction.intTable[1] != 0);
                        return;
                    }
                }
                // Still waiting after 300 ms: an empty packet goes out and waitState is set again.
                PacketSender.getInstance().sendEmptyP();
                World.getNetworkScreen().waitState = AttackAction.intTable[2];
                // A task that may not act clears the picked slots right away, by each unit's
                // slotIndex, and then waits in the loop at the end.
                if (!allowed) {
                    int index = AttackAction.intTable[1];
                    while (index < AttackAction.intTable[3]) {
                        if (!(units[index] == null)) {
                            int slot = units[index].slotIndex;
                            Unit.getInstance().equipped[slot] = null;
                        }
                        ++index;
                    }
                }
                if (allowed) {
                    // Waits up to 15 s in 200 ms steps; if still waiting, the task ends through
                    // runAction with timeoutMessageB, otherwise it clears the sent slots, records
                    // the outcome and stamps lastRequestTime.
                    long waitStart = System.currentTimeMillis();
                    while (World.waiting && System.currentTimeMillis() - waitStart < 15000L) {
                        Log.sleepQuietly(200L);
                    }
                    if (World.waiting) {
                        this.runAction(AttackAction.timeoutMessageB, selected, AttackAction.intTable[2] != 0);
                        return;
                    }
                    int index = AttackAction.intTable[1];
                    while (index < AttackAction.intTable[3]) {
                        if (!(units[index] == null)) {
                            int slot = units[index].slotIndex;
                            Unit.getInstance().equipped[slot] = null;
                        }
                        ++index;
                    }
                    this.recordAction(AttackAction.intTable[2] != 0, AttackAction.failedMessage, selected);
                    this.lastRequestTime = System.currentTimeMillis();
                    return;
                }
                // Reached only when the task may not act; it has no time limit and returns once
                // World.waiting clears.
                do {
                    if (!World.waiting) return;
                    Log.sleepQuietly(200L);
                } while (true);
            }
        } else {
            // No usable unit: the message is logged and the screen closed.
            GameLoop.logMessage(AttackAction.noUnitsMessage);
            GameLoop.currentScreen = null;
        }
    }

    private void runAction(String message, int count, boolean cancel) {
        if (guard != 0) {
            int unused = guard;
        }
        // Records the outcome, cancels the network wait only when asked to and still waiting, and
        // always closes the current screen.
        this.recordAction(AttackAction.intTable[1] != 0, message, count);
        if (cancel && World.waiting) {
            World.getNetworkScreen().cancelWait();
        }
        GameLoop.currentScreen = null;
    }

    static {
        // initStrings must run first, since loadIntTable reads the decoded tableSource.
        AttackAction.initStrings();
        AttackAction.loadIntTable();
    }
}
