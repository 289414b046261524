/*
 * Runs a gather routine one phase per call to step(), which dispatches on the shared
 * GameSettings.pendingCodeA code: walk to a start tile, queue one GatherTask2 per listed item id,
 * wait for and approach a named unit, then queue a GatherTask for item ids that GameLoop reports
 * present. All progress lives in static GameSettings fields (stateB indexes itemIds, stateD counts
 * wait polls, lastTick marks the wait start), so it is shared between instances and carries over
 * from step to step. Phase codes and limits come from numericConstants, which initConstants builds
 * from constantsEncoded, so the static block must call initMessages first.
 */
package game14;

public class ItemGatherTask extends BaseTask {
    /**
     * tileX is compared with GameState.currentX and tileY with GameState.profileId by moveToStart.
     */
    private final int tileX;
    private final int tileY;
    private final String targetName;
    /**
     * Never null after construction, since a null argument is replaced by a fresh array.
     */
    private final int[] itemIds;

    /**
     * Each call queues at most one GatherTask and returns, keeping the phase so the next step
     * resumes the scan where stateB left off.
     */
    private void pickUpItems() {
        // Once stateC reaches the limit in numericConstants[3], the run ends before any further
        // item is queued.
        if (GameSettings.stateC >= numericConstants[3]) {
            GameSettings.pendingCodeA = numericConstants[4];
            finish();
            return;
        }
        while (GameSettings.stateB < itemIds.length) {
            int id = itemIds[GameSettings.stateB];
            // The index moves past the id before the presence check, so a found id is not queued
            // twice and an absent one is skipped for good.
            GameSettings.stateB += numericConstants[2];
            if (GameLoop.hasEntityOfType(id)) {
                GameLoop.addNode(new GatherTask(targetName, id));
                return;
            }
        }
        // Reached only when every remaining id was absent, which moves the routine to the phase
        // numericConstants[4] selects.
        GameSettings.pendingCodeA = numericConstants[4];
    }

    private void walkToTarget() {
        // stateD is zero only before the first failed lookup, so the 120 s timeout is measured
        // from the first call of this wait.
        if (GameSettings.stateD == 0) {
            GameSettings.lastTick = System.currentTimeMillis();
        }
        // A null or blank name cannot be looked up, so the wait is skipped with a log line.
        if (targetName == null || targetName.trim().length() == 0) {
            GameLoop.log(noTargetMessage);
            GameSettings.pendingCodeA = numericConstants[4];
            return;
        }
        Unit profile = DebugLog.findProfile(targetName);
        if (profile == null) {
            GameSettings.stateD = GameSettings.stateD + numericConstants[2];
            // Logs only on every numericConstants[5]-th failed poll, when the counter's remainder
            // equals numericConstants[2], to avoid a line per poll.
            if (GameSettings.stateD % numericConstants[5] == numericConstants[2]) {
                GameLoop.log(new StringBuilder().append(waitingMessage).append(targetName).append(idleSuffix).toString());
            }
            if (System.currentTimeMillis() - GameSettings.lastTick > 120000L) {
                GameLoop.log(new StringBuilder().append(timeoutMessage).append(targetName).append(timeoutSuffix).toString());
                GameSettings.pendingCodeA = numericConstants[4];
                return;
            }
            // Sleeps 2 s between failed lookups, so the 120 s timeout allows about 60 polls.
            DebugLog.sleepFor(2000L);
            return;
        }
        // Arrival means both axes are within numericConstants[6] of the player; stateB is reset so
        // the next phase scans itemIds from its start.
        if (Math.abs(profile.posX - Unit.getInstance().posX) <= numericConstants[6]
                && Math.abs(profile.screenY - Unit.getInstance().screenY) <= numericConstants[6]) {
            GameSettings.pendingCodeA = numericConstants[7];
            GameSettings.stateB = numericConstants[0];
            return;
        }
        // Otherwise scrolls toward the unit and waits 300 ms; the distance is checked again on the
        // next step.
        Unit.tryScrollTo(profile.posX, profile.screenY);
        DebugLog.sleepFor(300L);
    }

    @Override
    protected void step() {
        // The stop check runs before any phase, so a stopped task deactivates without touching
        // shared state.
        if (shouldStop(Unit.getInstance())) {
            setActive(numericConstants[0] != 0);
            return;
        }
        switch (GameSettings.pendingCodeA) {
            case 0:
                moveToStart();
                break;
            case 1:
                gatherItems();
                break;
            case 2:
                walkToTarget();
                break;
            case 3:
                pickUpItems();
                break;
            // Any code outside 0 to 3 ends the run through finish.
            default:
                finish();
        }
    }

    private static int[] numericConstants;
    private static String constantsEncoded;

    static {
        initMessages();
        initConstants();
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        String encoded = constantsEncoded;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is ORed in at an 8-bit offset, so only chars below 256 stay within their
            // own byte; trailing chars past a multiple of four are ignored.
            numericConstants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Queues one GatherTask2 per step, advancing stateB each time; once every id has been queued,
     * stateB is reset for the next phase.
     */
    private void gatherItems() {
        if (itemIds.length == 0) {
            GameSettings.pendingCodeA = numericConstants[3];
            return;
        }
        // Gathering only happens on a field or instance map; elsewhere, as with an empty list, the
        // phase is skipped.
        if (!GameState.isFieldMap(GameState.currentX) && !GameState.isInstanceMap(GameState.currentX)) {
            GameSettings.pendingCodeA = numericConstants[3];
            return;
        }
        if (GameSettings.stateB < itemIds.length) {
            int dropId = itemIds[GameSettings.stateB];
            GameSettings.stateB += numericConstants[2];
            GameLoop.addNode(new GatherTask2(dropId));
        } else {
            GameSettings.pendingCodeA = numericConstants[3];
            GameSettings.stateB = numericConstants[0];
        }
    }

    private static String noTargetMessage;
    private static String waitingMessage;
    private static String idleSuffix;
    private static String timeoutMessage;

    private static String timeoutSuffix;
    private static String limitMessage;
    private static String finishedMessage;
    private static String label;

    /**
     * Each message is decoded once at class load; constantsEncoded is assigned last and must be
     * set before initConstants reads it.
     */
    private static void initMessages() {
        byte[] data = new byte[] {};
        noTargetMessage = decodeString(data);
        data = new byte[] {};
        waitingMessage = decodeString(data);
        data = new byte[] {};
        idleSuffix = decodeString(data);
        data = new byte[] {127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85, -50, -126, -25, 0,
                123, 105, -106, 109, 77, -117, 117, 62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53, 51};
        timeoutMessage = decodeString(data);
        data = new byte[] {};
        timeoutSuffix = decodeString(data);
        data = new byte[] {};
        limitMessage = decodeString(data);
        data = new byte[] {};
        finishedMessage = decodeString(data);
        data = new byte[] {127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38, 99, -103, 31, 120, 0};
        label = decodeString(data);
        data = new byte[] {};
        constantsEncoded = decodeString(data);
    }

    /**
     * Builds a task that gathers items at the specified tile.
     *
     * @param x target grid X
     * @param y target grid Y
     * @param name name of the unit to walk to after the tile is reached
     * @param ids array of item type IDs to collect
     */
    public ItemGatherTask(int x, int y, String name, int[] ids) {
        // initTask runs before the fields are assigned, so it cannot depend on the tile, name or
        // ids.
        initTask();
        tileX = x;
        tileY = y;
        targetName = name;
        itemIds = ids == null ? new int[numericConstants[0]] : ids;
        // A negative code means no run is in progress, so the shared phase, index, timer and
        // counters are reset; otherwise a new instance continues the phase already underway.
        if (GameSettings.pendingCodeA < 0) {
            GameSettings.pendingCodeA = numericConstants[0];
            GameSettings.stateB = numericConstants[0];
            GameSettings.lastTick = System.currentTimeMillis();
            GameSettings.stateD = numericConstants[0];
            GameSettings.resetCounters();
        }
    }

    private void moveToStart() {
        if (GameState.currentX == tileX && GameState.profileId == tileY) {
            GameSettings.pendingCodeA = numericConstants[2];
            GameSettings.stateB = numericConstants[0];
        } else {
            // Called again on each step until the position matches, with numericConstants[1] as
            // both final arguments.
            walkTo(tileX, tileY, numericConstants[1], numericConstants[1]);
        }
    }

    private void finish() {
        // Logs limitMessage when the stateC limit was reached and finishedMessage otherwise.
        if (GameSettings.stateC >= numericConstants[3]) {
            GameLoop.log(limitMessage);
        } else {
            GameLoop.log(finishedMessage);
        }
        GameSettings.pendingCodeA = numericConstants[1];
        GameSettings.stateB = numericConstants[0];
        GameSettings.stateD = numericConstants[0];
        GameSettings.resetCounters();
        // The saved BaseTask is cleared before it is restored, so GameLoop.currentState is handed
        // back only once; with nothing saved it becomes null.
        BaseTask returnState = GameSettings.currentScreen;
        GameSettings.currentScreen = null;
        if (returnState != null) {
            GameLoop.currentState = returnState;
        } else {
            GameLoop.currentState = null;
        }
        GameLoop.listCount = GameLoop.listCount + numericConstants[2];
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // The checksum is a 16-bit base-31 rolling hash of the decoded bytes compared with the
        // last two input bytes read big-endian; the output is then read as UTF-8.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        if (hash != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public String toString() {
        return label;
    }

}
