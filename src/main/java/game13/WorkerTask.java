/*
 * A task state that moves the world to a recorded level and, optionally, a sub-target. prepare
 * fills stateKind, stateSub and the flags from SaveState and Session. Each work call then stops on
 * a passing actor check, takes the isSameTarget path (restore the snapshot, set the config's sub
 * value, and send or log a move message), or starts one background thread that switches level and
 * runs a Job. The volatile flags running, paused, interrupted and active are shared between the
 * caller's thread and that worker. The static initializers decode strings and int tables, and the
 * members index numberTable at positions 0 to 2.
 */
package game13;

public final class WorkerTask extends BaseState{

	private static byte[] deobfuscationKey = {};
    private long startTime;
    /**
     * Chosen in prepare. It decides whether the isSameTarget path sends the move packet or only
     * logs a pending message.
     */
    private boolean followUp;
    private static int opaqueValue;
    private static String numberData;
    private static String msgCheck;
    private static String msgSent;
    /**
     * While set, work returns at once; it is written from table entries in prepare, pause and
     * work.
     */
    private volatile boolean active;
    private static String msgRecheck;
    private static String msgPending;
    private static String msgDenied;
    /**
     * Set when a worker starts and rewritten by that worker's finally block; work starts a new
     * worker only while it is clear.
     */
    private volatile boolean running;
    private static String descPrefix;
    /**
     * When set, the isSameTarget path logs a denial and unregisters instead of applying the move.
     */
    private boolean blocked;
    /**
     * Whether stateSub counts in isSameTarget and is appended in toString.
     */
    private boolean hasTarget;
    private static String descTargetSuffix;
    private static String msgMoved;
    private volatile Thread worker;
    /**
     * Read by the worker before it runs a Job, so setting it between the two steps changes whether
     * the Job runs.
     */
    private volatile boolean interrupted;
    private volatile boolean paused;
    private static int[] numberTable;
    
    static {
        decodeStrings();
        parseNumberList();
    }
    
    @Override
    public String toString() {
        // Prefix plus level, then suffix plus sub-target when hasTarget is set; for level 3 and
        // sub 7 that is prefix, 3, suffix, 7.
        String string = WorkerTask.descPrefix + this.stateKind;
        if (this.hasTarget) {
            string += WorkerTask.descTargetSuffix + this.stateSub;
        }
        return string;
    }
    
    private boolean isSameTarget() {
        if (opaqueValue != opaqueValue) {
            return false;
        }
        // Returns table entry 0 when the level differs, or when a target is set and the profile
        // differs; in every other case it returns entry 2.
        return (World.defaultLevel != this.stateKind || (this.hasTarget && World.profileId != this.stateSub)) ? (this.numberTable[0] != 0) : (this.numberTable[2] != 0);
    }
    
    private void interruptWorker(final String s) {
        if (opaqueValue != opaqueValue) {
            return;
        }
        // Acts only on a live worker that is marked running. The debug flag and interrupted are
        // written before the interrupt so the worker can observe them, and any Throwable from
        // interrupt is swallowed.
        if (this.worker != null && this.running) {
            this.interrupted = (this.numberTable[2] != 0);
            World.debugFlag = (this.numberTable[0] != 0);
            try {
                this.worker.interrupt();
            }
            catch (Throwable t) {}
        }
    }
    
    private void unregister() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        // The check and the clear happen under the GameEngine class lock. A state that has already
        // replaced this one is left in place, and changeCount moves only when this state is
        // actually cleared.
        synchronized (GameEngine.class) {
            if (GameEngine.currentState == this) {
                GameEngine.currentState = null;
                GameEngine.changeCount += this.numberTable[2];
            }
        }
    }
    
    void pause(final String s) {
        if (opaqueValue != opaqueValue) {
            return;
        }
        // Both flags are written before the interrupt, so later work calls return early and
        // startWorker refuses to start again.
        this.paused = (this.numberTable[2] != 0);
        this.active = (this.numberTable[2] != 0);
        this.interruptWorker(s);
    }
    
    private static void parseNumberList() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        final String numberData = WorkerTask.numberData;
        // Same four-char packing as in the worker's table, so each entry is built from four
        // consecutive chars.
        WorkerTask.numberTable = new int[numberData.length() / 4];
        for (int i = 0; i < WorkerTask.numberTable.length; ++i) {
            WorkerTask.numberTable[i] = (numberData.charAt(i * 4) << 24) | (numberData.charAt(i * 4 + 1) << 16) | (numberData.charAt(i * 4 + 2) << 8) | numberData.charAt(i * 4 + 3);
        }
    }
    
    @Override
    protected void work() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        // While either flag is set no check, completion or worker start happens.
        if (this.active || this.paused) {
            return;
        }
        Actor entity;
        if ((entity = Actor.getInstance()) == null) {
            return;
        }
        if (BaseState.checkState(entity)) {
            this.interruptWorker(WorkerTask.msgCheck);
            // The flag passed on depends on whether the default level is enabled or locked.
            BaseState.applyFlag((World.isEnabled(World.defaultLevel) || World.isLocked(World.defaultLevel)) ? (this.numberTable[0] != 0) : (this.numberTable[2] != 0));
            return;
        }
        if (this.isSameTarget()) {
            this.interruptWorker(WorkerTask.msgRecheck);
            this.active = (this.numberTable[2] != 0);
            if (this.blocked) {
                GameEngine.logMessage(WorkerTask.msgDenied + this.stateKind + ")");
                this.unregister();
                return;
            }
            // The position rule is checked with table entry 1 and this level; a refused position
            // unregisters without touching the config.
            if (!GameEngine.isPositionAllowed(this.numberTable[1], this.stateKind)) {
                this.active = (this.numberTable[0] != 0);
                this.unregister();
                return;
            }
            // The snapshot is restored before the config's sub value is overwritten, so the
            // restore cannot undo that value.
            SaveState.restoreSnapshot();
            ((BaseState) GameEngine.config).stateSub = (this.hasTarget ? this.stateSub : World.profileId);
            if (this.followUp) {
                ((BaseState) GameEngine.config).pendingFlag = (this.numberTable[2] != 0);
                GameEngine.lastReportedLocation = null;
                // The message is built as the decoded prefix, then level, profile and config
                // stateCode separated by spaces.
                PacketSender.getInstance().sendRaw(WorkerTask.msgMoved + World.defaultLevel + " " + World.profileId + " " + GameEngine.config.stateCode);
                GameEngine.logMessage(WorkerTask.msgSent + this.stateKind);
            }
            else {
                GameEngine.logMessage(WorkerTask.msgPending + this.stateKind);
            }
            return;
        }
        // At most one worker runs at a time; when running is set, work does nothing further.
        if (!this.running) {
            this.startWorker();
        }
    }
    
    /**
     * Must run before work, since it sets the level, target and flags that work reads.
     */
    public void prepare() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        super.resetBase();
        this.paused = (this.numberTable[0] != 0);
        // When the saved id equals table entry 1, the current level is used instead.
        this.stateKind = ((SaveState.currentId == this.numberTable[1]) ? World.defaultLevel : SaveState.currentId);
        // Three cases. If there are more saved values than entry 2, the target is taken from the
        // value at index entry 0. If the count equals entry 2, it is taken only when that value
        // differs from entry 1. Otherwise the current profile is used.
        if (SaveState.values != null && SaveState.values.length > this.numberTable[2]) {
            this.stateSub = SaveState.values[this.numberTable[0]];
            this.hasTarget = (this.numberTable[2] != 0);
        }
        else if (SaveState.values != null && SaveState.values.length == this.numberTable[2] && SaveState.values[this.numberTable[0]] != this.numberTable[1]) {
            this.stateSub = SaveState.values[this.numberTable[0]];
            this.hasTarget = (this.numberTable[2] != 0);
        }
        else {
            this.stateSub = World.profileId;
            this.hasTarget = (this.numberTable[0] != 0);
        }
        // Only the low bit of table entries 0 or 2 is used. An empty pending list always picks
        // entry 0 for both flags.
        this.followUp = (((Session.pendingList.size() <= 0 || !BaseState.isBusy()) ? (this.numberTable[0] & 0x1) : (this.numberTable[2] & 0x1)) != 0x0);
        this.blocked = (((Session.pendingList.size() <= 0 || this.followUp) ? (this.numberTable[0] & 0x1) : (this.numberTable[2] & 0x1)) != 0x0);
        this.startTime = System.currentTimeMillis();
        this.active = (this.numberTable[0] != 0);
    }
    
    private static String decodeString(final byte[] array) {
        if (opaqueValue != opaqueValue) {
            return null;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        long n2 = 0L;
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (WorkerTask.deobfuscationKey[i * 7 + 3 & 0xF] & 0xFF)) - (WorkerTask.deobfuscationKey[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31L + (array2[j] & 0xFF) & 0xFFFFL;
        }
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * numberData is decoded last but before parseNumberList reads it.
     */
    private static void decodeStrings() {
        if (opaqueValue != opaqueValue) {
            return;
        }
        WorkerTask.msgCheck = decodeString(new byte[]{});
        WorkerTask.msgRecheck = decodeString(new byte[]{});
        WorkerTask.msgDenied = decodeString(new byte[]{});
        WorkerTask.msgMoved = decodeString(new byte[]{});
        WorkerTask.msgSent = decodeString(new byte[]{});
        WorkerTask.msgPending = decodeString(new byte[]{});
        WorkerTask.descPrefix = decodeString(new byte[]{});
        WorkerTask.descTargetSuffix = decodeString(new byte[]{});
        WorkerTask.numberData = decodeString(new byte[]{});
    }
    
    /**
     * Level, target and hasTarget are copied into finals so the thread works on the values at
     * start, even if prepare changes the fields later.
     */
    private void startWorker() {
        if (this.running) {
            return;
        }
        if (this.paused) {
            return;
        }
        this.interrupted = (this.numberTable[0] != 0);
        this.running = (this.numberTable[2] != 0);
        final int startState = this.stateKind;
        final int startSub = this.stateSub;
        final boolean startHasTarget = this.hasTarget;
        this.worker = new Thread(new Runnable() {
            // The worker's Runnable has its own key and int table, decoded when the Runnable class
            // is first initialized.
            private static byte[] deobfuscationKey = {};
            private static int opaqueValue;
            private static String numberData;
            private static int[] numberTable;

            static {
                decodeStrings();
                parseNumberList();
            }

            private static void decodeStrings() {
                if (opaqueValue != opaqueValue) {
                    return;
                }
                numberData = decodeString(new byte[]{});
            }

            private static void parseNumberList() {
                if (opaqueValue != opaqueValue) {
                    return;
                }
                final String data = numberData;
                numberTable = new int[data.length() / 4];
                for (int i = 0; i < numberTable.length; ++i) {
                    numberTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
                }
            }

            @Override
            public void run() {
                if (opaqueValue != opaqueValue) {
                    return;
                }
                try {
                    // paused is checked again before each step, so a pause issued after start
                    // skips any step not yet begun.
                    if (!WorkerTask.this.paused && World.defaultLevel != startState) {
                        try {
                            World.switchTo(startState);
                        }
                        catch (Throwable t) {}
                    }
                    // The Job runs only if the switch left the world on the start level and the
                    // profile still differs from the target.
                    if (!WorkerTask.this.paused && !WorkerTask.this.interrupted && startHasTarget && World.defaultLevel == startState && World.profileId != startSub) {
                        try {
                            new Job(startSub, numberTable[0] != 0).run();
                        }
                        catch (Throwable t2) {}
                    }
                }
                catch (Throwable t3) {}
                finally {
                    // The finally block rewrites running on every exit, including swallowed
                    // failures, which lets work start another worker.
                    WorkerTask.this.running = (numberTable[1] != 0);
                }
            }

            private static String decodeString(final byte[] array) {
                if (opaqueValue != opaqueValue) {
                    return null;
                }
                final int n = array.length - 2;
                final byte[] array2 = new byte[n];
                long n2 = 0L;
                for (int i = 0; i < n; ++i) {
                    array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (deobfuscationKey[i * 7 + 3 & 0xF] & 0xFF)) - (deobfuscationKey[i & 0xF] & 0xFF) & 0xFF);
                }
                for (int j = 0; j < n; ++j) {
                    n2 = n2 * 31L + (array2[j] & 0xFF) & 0xFFFFL;
                }
                if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
                    return "";
                }
                try {
                    return new String(array2, 0, n, "UTF-8");
                }
                catch (Exception ex) {
                    return "";
                }
            }
        });
        // Daemon status comes from table entry 2 and is set before start, as Thread requires.
        this.worker.setDaemon(this.numberTable[2] != 0);
        this.worker.start();
    }
}
