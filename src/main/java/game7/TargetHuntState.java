/*
 * Hunts for a level tied to an entry found through Player.findEntryById. pickTarget and restart
 * look up the entry. update requests the entry when it is missing, moves to its map and zone, and
 * then hunts while topping up armor and health. The task removes itself through
 * GameLoop2.removeHead when the entry reports x at or above y, or when no target map is set.
 */
package game7;

public final class TargetHuntState extends BaseTask {
    // never assigned, so the guards comparing it with itself are always false
    private static int opaqueSeed;
    private static String tableSource;
    private static String description;
    private static int[] numericTable;
    private static String noticeText;

    /**
     * target may be null until the entry exists. update requests it and checks again.
     */
    private LabelData target;
    /**
     * Copied from target.width. It is the level passed to huntTarget.
     */
    private int targetLevel;

    static {
        initStrings();
        initIntTable();
    }

    @Override
    public final String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return description;
    }

    /**
     * Each group of four chars is packed into one int with shifts of 24/16/8/0. Any leftover chars
     * are ignored.
     */
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final String table = tableSource;
        final int count = table.length() / 4;
        numericTable = new int[count];
        for (int k = 0; k < count; k++) {
            numericTable[k] =
                    (table.charAt(k * 4) << 24)
                            | (table.charAt(k * 4 + 1) << 16)
                            | (table.charAt(k * 4 + 2) << 8)
                            | table.charAt(k * 4 + 3);
        }
    }

    /**
     * Decodes each byte with a position term and key bytes, then checks a 16-bit rolling hash
     * (times 31) against the last two input bytes, read high byte first. It returns "" on a
     * mismatch or a charset failure.
     */
    private static String decodeString(final byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int m = 0; m < len; m++) {
            checksum = (checksum * 31 + (decoded[m] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    public final void pickTarget() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.resetState();
        target = Player.findEntryById(numericTable[0]);
        if (target != null) {
            targetLevel = target.width;
            targetMap = target.height;
            // The current zone is kept only on the target's map and only when profileId divides
            // evenly by numericTable[1]. With a divisor of 5, zone 10 is kept and zone 12 falls to
            // the default below.
            if (Session.mapId == target.height && Session.profileId % numericTable[1] == 0) {
                targetZone = Session.profileId;
                return;
            }
        }
        // This default also applies when no entry was found.
        targetZone = numericTable[1];
    }

    @Override
    public void restart() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The entry is fetched again before the base restart, so a stale reference is not kept.
        target = Player.findEntryById(numericTable[0]);
        super.restart();
    }

    @Override
    public final void update() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (target == null) {
            if (Session.canAcceptTask(Session.mapId)) {
                // The request is followed by a 2 s wait before checking again. Unlike pickTarget,
                // this path returns without setting a default zone.
                World.sendRequest(numericTable[2], numericTable[3], numericTable[4]);
                SessionManager.waitMillis(2000L);
                target = Player.findEntryById(numericTable[0]);
                if (target == null) {
                    return;
                }
                targetLevel = target.width;
                targetMap = target.height;
                if (Session.mapId == target.height && Session.profileId % numericTable[1] == 0) {
                    targetZone = Session.profileId;
                    return;
                }
                return;
            } else {
                // There is no return after this move, so the targetMap checks below still run on
                // the same call.
                moveTo(numericTable[0], numericTable[5], numericTable[6], numericTable[6]);
            }
        }
        if (targetMap >= 0) {
            if (BaseTask.needsRecovery(Player.getInstance())) {
                if (Player.autoRevive) {
                    BaseTask.recover(numericTable[0] != 0);
                }
            } else {
                if (Session.mapId != targetMap || Session.profileId != targetZone) {
                    moveTo(targetMap, targetZone, targetX, targetY);
                    return;
                }
                // Once the entry's x reaches its y, a notice is logged and the task removes
                // itself.
                if (target != null && target.x >= target.y) {
                    GameLoop2.logMessage(noticeText);
                    GameLoop2.removeHead();
                    return;
                }
                huntTarget(targetLevel, numericTable[7]);
                // Thresholds are integer fractions of the maximum. With capacityA 30, a divisor of
                // 100 and maxHealth2 1000, health under 300 triggers a use.
                if (Player.getInstance().armor < Player.getInstance().baseY * Player.capacityB / numericTable[8]) {
                    Player.getInstance().containsKind(numericTable[9]);
                }
                if (Player.getInstance().health < Player.getInstance().maxHealth2 * Player.capacityA / numericTable[8]) {
                    final int now = (int) (System.currentTimeMillis() / 1000L);
                    for (int k = numericTable[4]; k < Player.getInstance().actionQueue.size(); k++) {
                        final SpriteFrame frame;
                        // A frame's remaining time is duration minus the seconds since
                        // frame.index. For example, duration 60 started 50 s ago leaves 10. An
                        // existing effect of the same type with enough time left skips the use.
                        if ((frame = (SpriteFrame) Player.getInstance().actionQueue.elementAt(k)).item.typeId == numericTable[10]
                                && frame.duration - (now - frame.index) >= numericTable[3]) {
                            return;
                        }
                    }
                    Player.getInstance().containsKind(numericTable[11]);
                }
            }
        } else {
            // A negative targetMap means there is no destination, so the task is dropped.
            GameLoop2.removeHead();
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        noticeText = decodeString(new byte[]{});
        description = decodeString(new byte[]{});
        tableSource = decodeString(new byte[]{});
    }
}
