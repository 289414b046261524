/*
 * Moves the game to a stored world, and optionally a level, through repeated update() polls.
 * reset() takes the target from SaveData or WorldState and sets runOnCurrentThread and forceLocal
 * from the NetSession pending list. update() ends the task when the player is current, hands off
 * to GameLoop.mainHandler once canStart() holds, and otherwise launches a worker thread that calls
 * WorldState.switchWorld and may run a Job for the level. The volatile flags are shared between
 * the polling thread and that worker, and requestStop() and interruptWorker() stop the worker.
 * Constant flags and strings come from codeTable and the decoded strings set up in the static
 * block.
 */
package game18;

public final class BackgroundTask extends BaseTask {
    // Always equal to itself; only used in guards that never run.
    private static int opaqueInt;
    /**
     * Built by initCodeTable from encodedTable, four chars per entry; indexes 0 to 2 are read, so
     * encodedTable must hold at least twelve chars or those reads throw.
     */
    private static int[] codeTable;
    private static String encodedTable;
    private static String currentPlayerReason;
    private static String readyReason;
    /**
     * The log prefixes are passed to GameLoop.logStatus, and commandPrefix starts the text sent
     * through PacketSender.
     */
    private static String pendingLogPrefix;
    private static String commandPrefix;
    private static String remoteLogPrefix;
    private static String localLogPrefix;
    private static String describePrefix;
    private static String levelLabel;

    /**
     * Set from a codeTable flag only on the reset branches that take levelId from
     * SaveData.savedLevels; when set, canStart also compares levels and the worker may run a Job.
     */
    private boolean hasTarget;

    /**
     * Chosen in reset; in update it picks between sending the command text through PacketSender
     * and only logging locally.
     */
    private boolean runOnCurrentThread;

    private volatile boolean active;

    /**
     * Read by the worker before each step, so requestStop can keep it from switching world or
     * starting a Job.
     */
    private volatile boolean paused;

    /**
     * Set before the worker starts and rewritten in the worker's finally block; startWorker
     * refuses to launch while it holds.
     */
    private volatile boolean running;

    /**
     * Checked by the worker just before it starts a Job.
     */
    private volatile boolean stopRequested;

    /**
     * When set, update only logs and drops this task from GameLoop.currentScreen instead of
     * handing off.
     */
    private boolean forceLocal;

    private volatile Thread worker;

    private long startTime;

    /**
     * A match needs the live world to equal worldId, and also the live level to equal levelId when
     * hasTarget is set. A match returns codeTable[2]'s flag and a mismatch returns codeTable[0]'s.
     */
    private boolean canStart() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (WorldState.worldId == worldId && (!hasTarget || WorldState.levelId == levelId)) {
            return codeTable[2] != 0;
        }
        return codeTable[0] != 0;
    }

    /**
     * Acts only while a worker exists and running holds. It records the stop in stopRequested,
     * sets WorldState.interruptFlag and interrupts the thread, swallowing anything interrupt
     * throws so update carries on.
     */
    private void interruptWorker(String reason) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (worker != null && running) {
            stopRequested = codeTable[2] != 0;
            WorldState.interruptFlag = codeTable[0] != 0;
            try {
                worker.interrupt();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The check and the reset happen under the GameLoop class lock, so a screen installed
     * concurrently is not cleared; releaseCount grows only when this task was the current screen.
     */
    private void clearCurrent() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        synchronized (GameLoop.class) {
            if (GameLoop.currentScreen == this) {
                GameLoop.currentScreen = null;
                GameLoop.releaseCount += codeTable[2];
            }
        }
    }

    /**
     * paused and active take the same codeTable[2] flag; either one being set makes update return
     * at once, and paused also makes the worker skip its steps.
     */
    void requestStop(String reason) {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        paused = codeTable[2] != 0;
        active = codeTable[2] != 0;
        interruptWorker(reason);
    }

    /**
     * Called once per poll, it does nothing while active or paused is set. Otherwise it settles at
     * most one of three outcomes: finishing because the player is current, handing off at the
     * target, or starting a worker that moves toward the target.
     */
    @Override
    protected void update() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (!active && !paused) {
            Unit player;
            // With no player instance nothing can be decided, so it retries on the next poll.
            if ((player = Unit.getInstance()) == null) {
                return;
            }
            // The result depends on whether the live world is neither locked nor hidden.
            if (isCurrentPlayer(player)) {
                interruptWorker(currentPlayerReason);
                if (!WorldState.isWorldLocked(WorldState.worldId) && !WorldState.isWorldHidden(WorldState.worldId)) {
                    setResult(codeTable[2] != 0);
                } else {
                    setResult(codeTable[0] != 0);
                }
                return;
            }
            if (canStart()) {
                interruptWorker(readyReason);
                // Set before the branches, so later polls return early unless the position check
                // below resets it.
                active = codeTable[2] != 0;
                if (forceLocal) {
                    GameLoop.logStatus(pendingLogPrefix + worldId + ")");
                    clearCurrent();
                    return;
                }
                // If GameLoop does not report the position, active is reset and the task leaves
                // currentScreen.
                if (!GameLoop.isAtPosition(codeTable[1], worldId)) {
                    active = codeTable[0] != 0;
                    clearCurrent();
                } else {
                    // mainHandler gets the stored target level when hasTarget is set, otherwise
                    // the live level.
                    SaveData.restore();
                    ((BaseTask) GameLoop.mainHandler).levelId = hasTarget ? levelId : (int) WorldState.levelId;
                    if (runOnCurrentThread) {
                        ((BaseTask) GameLoop.mainHandler).remote = codeTable[2] != 0;
                        GameLoop.pendingRequest = null;
                        // The text is commandPrefix, then the live world, level and commandArg
                        // separated by spaces; for example, world 3, level 7 and arg x give
                        // commandPrefix followed by "3 7 x".
                        PacketSender.getInstance()
                            .sendText(commandPrefix + WorldState.worldId + " "
                                + WorldState.levelId + " " + GameLoop.mainHandler.commandArg);
                        GameLoop.logStatus(remoteLogPrefix + worldId);
                    } else {
                        GameLoop.logStatus(localLogPrefix + worldId);
                    }
                }
            } else if (!running) {
                // Reached only when the target is not yet reached and no worker is running.
                startWorker();
            }
        }
    }

    /**
     * Reinitialises the base state, then recomputes the target. worldId is SaveData.levelIndex
     * unless it equals codeTable[1], in which case the live world is used. levelId comes from
     * savedLevels[codeTable[0]] when the array is longer than codeTable[2], or exactly that long
     * with that entry unequal to codeTable[1]. Otherwise it falls back to the live level.
     */
    public void reset() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        super.init();
        paused = codeTable[0] != 0 ? true : false;
        worldId = SaveData.levelIndex == codeTable[1] ? (int) WorldState.worldId : SaveData.levelIndex;
        if (SaveData.savedLevels != null && SaveData.savedLevels.length > codeTable[2]) {
            levelId = SaveData.savedLevels[codeTable[0]];
            hasTarget = codeTable[2] != 0;
        } else if (SaveData.savedLevels != null && SaveData.savedLevels.length == codeTable[2]
            && SaveData.savedLevels[codeTable[0]] != codeTable[1]) {
            levelId = SaveData.savedLevels[codeTable[0]];
            hasTarget = codeTable[2] != 0;
        } else {
            levelId = WorldState.levelId;
            hasTarget = codeTable[0] != 0 ? true : false;
        }
        // Only the low bit of each table entry is used. forceLocal can take codeTable[2]'s bit
        // only when pending entries exist and runOnCurrentThread is clear.
        runOnCurrentThread = NetSession.pendingList.size() > 0 && BaseTask.hasPending()
            ? (codeTable[2] & 1) != 0
            : (codeTable[0] & 1) != 0;
        forceLocal = NetSession.pendingList.size() > 0 && !runOnCurrentThread
            ? (codeTable[2] & 1) != 0
            : (codeTable[0] & 1) != 0;
        startTime = System.currentTimeMillis();
        active = codeTable[0] != 0 ? true : false;
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        // The last two bytes are a big-endian checksum and are excluded from the output.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        // A running sum times 31 plus each byte, kept to 16 bits; for example, decoded bytes 1 and
        // 2 give 1, then 33, so the trailing bytes must be 0x00 and 0x21.
        for (int i = 0; i < len; i++) { sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF; }
        if (sum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // String decoder static initializers
    private static void initStrings() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        currentPlayerReason = decodeString(new byte[]{});
        readyReason = decodeString(new byte[]{});
        pendingLogPrefix = decodeString(new byte[]{});
        commandPrefix = decodeString(new byte[]{});
        remoteLogPrefix = decodeString(new byte[]{});
        localLogPrefix = decodeString(new byte[]{});
        describePrefix = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{});
        // Assigned here because initCodeTable reads it next.
        encodedTable = decodeString(new byte[]{});
    }

    // Packs each group of four chars into one int.
    private static void initCodeTable() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        String s = encodedTable;
        // Chars past a multiple of four are dropped; for example, 14 chars give three entries.
        int n = s.length() / 4;
        codeTable = new int[n];
        for (int i = 0; i < n; i++) {
            // For example, "ABCD" packs to 0x41424344.
            codeTable[i] = s.charAt(i * 4) << 24
                | s.charAt(i * 4 + 1) << 16
                | s.charAt(i * 4 + 2) << 8
                | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: initCodeTable reads encodedTable, which initStrings sets.
        initStrings();
        initCodeTable();
    }

    /**
     * The level label and level are appended only when hasTarget is set.
     */
    @Override
    public String toString() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        return describePrefix + worldId
            + (hasTarget ? levelLabel + levelId : "");
    }

    /**
     * Returns while running or paused. The target is copied into locals before launch so the
     * thread keeps the values from launch time even if reset later changes the fields. running is
     * set before start() so the next poll sees it.
     */
    private void startWorker() {
        if (opaqueInt != opaqueInt) {
            int ignored = opaqueInt;
        }
        if (running) {
            return;
        }
        if (paused) {
            return;
        }
        stopRequested = codeTable[0] != 0;
        running = codeTable[2] != 0;
        int world = worldId;
        int level = levelId;
        boolean hadTarget = hasTarget;

        worker = new Thread(new Runnable() {
            private static int opaqueInt;
            // This table belongs to the Runnable and is built from its own encodedTable; the
            // entries read in run() come from it, not from the outer table.
            private static int[] codeTable;
            private static String encodedTable;
            static {
                initStrings();
                initCodeTable();
            }
            private static void initStrings() {
                if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
                encodedTable = decodeString(new byte[]{});
            }
            private static void initCodeTable() {
                if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
                String s = encodedTable;
                int n = s.length() / 4;
                codeTable = new int[n];
                for (int i = 0; i < n; i++) {
                    codeTable[i] = s.charAt(i * 4) << 24
                        | s.charAt(i * 4 + 1) << 16
                        | s.charAt(i * 4 + 2) << 8
                        | s.charAt(i * 4 + 3);
                }
            }
            private static String decodeString(byte[] data) {
                if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
                int len = data.length - 2;
                byte[] out = new byte[len];
                byte[] key = new byte[]{};
                for (int i = 0; i < len; i++) {
                    out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
                }
                int sum = 0;
                for (int i = 0; i < len; i++) { sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF; }
                if (sum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
                try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
            }
            @Override
            public void run() {
                if (opaqueInt != opaqueInt) {
                    int ignored = opaqueInt;
                }
                try {
                    if (!paused && WorldState.worldId != world) {
                        try {
                            // A failed switch leaves the live world unequal to world, so the level
                            // step below is skipped as well.
                            WorldState.switchWorld(world);
                        } catch (Throwable t) {
                        }
                    }
                    if (!paused && !stopRequested && hadTarget && WorldState.worldId == world && WorldState.levelId != level) {
                        try {
                            // Runs only when a target exists, nothing has stopped the task, the
                            // world was reached and the level still differs.
                            new Job(level, codeTable[0] != 0).run();
                        } catch (Throwable t) {
                        }
                    }
                } catch (Throwable t) {
                    return;
                } finally {
                    // Runs on every exit path, including the return in the catch block, so update
                    // can start a fresh worker afterwards.
                    running = codeTable[1] != 0;
                }
            }
        });
        // The daemon flag comes from the outer table's codeTable[2].
        worker.setDaemon(codeTable[2] != 0);
        worker.start();
    }
}
