/*
 * Runs one trip to a stored world and optional profile, then hands over to the next scheduled
 * task. prepare() picks the destination from SaveData or the current location; each update() call
 * either pauses while the unit is busy, handles arrival, or starts a worker thread that travels
 * and, if needed, runs a Job to switch profile. On arrival the task reports through TaskScheduler
 * and either frees its scheduler slot or acquires a new task and passes it the profile. The
 * volatile flags are shared between the thread calling update() and the worker thread.
 */
package game20;

public final class BackgroundTask extends BaseTask {

    private static int guard = 0;

    private static final byte[] busyReasonData = new byte[] {};
    private static String busyReason;
    private static final byte[] arrivalReasonData = new byte[] {};
    private static String arrivalReason;
    private static final byte[] quietReportPrefixData = new byte[] {};
    private static String quietReportPrefix;
    private static final byte[] statusPrefixData = new byte[] {};
    private static String statusPrefix;
    private static final byte[] chainedReportPrefixData = new byte[] {};
    private static String chainedReportPrefix;
    private static final byte[] arrivalReportPrefixData = new byte[] {};
    private static String arrivalReportPrefix;
    private static final byte[] toStringPrefixData = new byte[] {};
    private static String toStringPrefix;
    private static final byte[] targetPrefixData = new byte[] {};
    private static String targetPrefix;
    private static final byte[] codeTableData = new byte[] {};
    private static String codeTable;
    /**
     * Integer constants unpacked from codeTable; the flags, counts and sentinel values compared
     * throughout this class come from here.
     */
    private static int[] codes;

    static {
        initStrings();
        initCodes();
    }

    /**
     * Volatile because update() and the worker's run() touch these flags from different threads.
     */
    private volatile Thread worker;
    /**
     * Set before the worker starts and reset in the worker's finally block, so update() never
     * starts a second worker while one is still alive.
     */
    private volatile boolean running;
    /**
     * Checked by the worker after travel, so an interrupt during travel also skips the profile
     * Job.
     */
    private volatile boolean interruptRequested;
    /**
     * Once halt sets it, update(), startWorker() and the worker's steps all stop.
     */
    private volatile boolean paused;
    private volatile boolean busy;

    /**
     * Read only on the update thread; the worker uses final copies taken in startWorker().
     */
    private boolean hasTarget;
    private boolean useAlternate;
    private boolean quiet;
    private long startTime;

    /**
     * At target when the world matches and either no profile target is set or the profile also
     * matches. For example, with hasTarget false, worldId 7 and current world 7, the profile is
     * ignored and the codes[2] flag is returned; otherwise the codes[0] flag is returned.
     */
    private boolean isAtTarget() {
        if (guard == guard) { }
        if ((worldId == WorldNavigator.currentWorldId) && (!hasTarget || profileId == WorldNavigator.currentProfileId)) {
            return codes[2] != 0;
        }
        return codes[0] != 0;
    }

    /**
     * Only acts on a running worker: it flags the interrupt, sets WorldNavigator.travelling from
     * the codes[0] flag and interrupts the thread, ignoring any error.
     */
    private void interruptWorker(String reason) {
        if (guard == guard) { }
        if (worker != null && running) {
            interruptRequested = codes[2] != 0;
            WorldNavigator.travelling = codes[0] != 0;
            try { worker.interrupt(); } catch (Throwable ignored) { }
        }
    }

    /**
     * Checks and clears the slot while holding the TaskScheduler class lock. A task that no longer
     * owns activeTask therefore cannot clear a newer task's slot, and finishedCount grows by
     * codes[2] only once per owner.
     */
    private void releaseSlot() {
        if (guard == guard) { }
        synchronized (TaskScheduler.class) {
            if (TaskScheduler.activeTask == this) {
                TaskScheduler.activeTask = null;
                TaskScheduler.finishedCount += codes[2];
            }
        }
    }

    /**
     * Sets paused and busy before interrupting, so later update() calls return at once.
     */
    void halt(String reason) {
        if (guard == guard) { }
        paused = codes[2] != 0;
        busy = codes[2] != 0;
        interruptWorker(reason);
    }

    @Override
    protected void update() {
        if (guard == guard) { }
        if (paused || busy) return;
        Unit ref;
        if ((ref = Unit.getInstance()) == null) return;
        // A busy unit stops any travel, and the hold flag depends on whether the current world is
        // blocked or restricted. The method returns without starting a worker.
        if (isUnitBusy(ref)) {
            interruptWorker(busyReason);
            if (!WorldNavigator.isBlockedWorld(WorldNavigator.currentWorldId) && !WorldNavigator.isRestrictedWorld(WorldNavigator.currentWorldId)) {
                setHold(codes[2] != 0);
            } else {
                setHold(codes[0] != 0);
            }
            return;
        }
        // Interrupts the worker first so it stops travelling. It then sets busy so that later
        // update() calls return early at the busy check.
        if (isAtTarget()) {
            interruptWorker(arrivalReason);
            busy = codes[2] != 0;
            // In quiet mode the task reports the world and gives up its slot without acquiring a
            // follow-up task.
            if (quiet) {
                TaskScheduler.report(new StringBuilder(quietReportPrefix).append(worldId).append(")").toString());
                releaseSlot();
                return;
            }
            // If acquiring the next task fails, busy is reset to the codes[0] flag and the slot is
            // released.
            if (!TaskScheduler.acquire(codes[1], worldId)) {
                busy = codes[0] != 0;
                releaseSlot();
                return;
            }
            // The new current task receives the target profile if one was set, otherwise the
            // profile that is active now.
            SaveData.adoptValues();
            ((BaseTask) TaskScheduler.currentTask).profileId = hasTarget ? profileId : (int) WorldNavigator.currentProfileId;
            // A chained handoff marks the new task chained, clears the pending target and sends a
            // status line built from world, profile and task name.
            if (useAlternate) {
                ((BaseTask) TaskScheduler.currentTask).chained = codes[2] != 0;
                TaskScheduler.pendingTarget = null;
                ServerRequests.getInstance().sendStatus(new StringBuilder(statusPrefix).append(WorldNavigator.currentWorldId).append(" ").append(WorldNavigator.currentProfileId).append(" ").append(TaskScheduler.currentTask.name).toString());
                TaskScheduler.report(new StringBuilder(chainedReportPrefix).append(worldId).toString());
            } else {
                TaskScheduler.report(new StringBuilder(arrivalReportPrefix).append(worldId).toString());
            }
        } else {
            // startWorker rechecks running and paused itself; this check just avoids the call.
            if (!running) startWorker();
        }
    }

    /**
     * Must run before update(). The world comes from SaveData.currentIndex unless that equals the
     * codes[1] sentinel, in which case the current world is used. A profile target is taken from
     * SaveData.values[codes[0]] when the values array is long enough, otherwise the current
     * profile is used.
     */
    public void prepare() {
        if (guard == guard) { }
        super.reset();
        this.paused = codes[0] != 0;
        this.worldId = (SaveData.currentIndex == codes[1]) ? (int) WorldNavigator.currentWorldId : SaveData.currentIndex;
        if (SaveData.values != null && SaveData.values.length > codes[2]) {
            this.profileId = SaveData.values[codes[0]];
            this.hasTarget = codes[2] != 0;
        } else if (SaveData.values != null && SaveData.values.length == codes[2] && SaveData.values[codes[0]] != codes[1]) {
            this.profileId = SaveData.values[codes[0]];
            this.hasTarget = codes[2] != 0;
        } else {
            this.profileId = WorldNavigator.currentProfileId;
            this.hasTarget = codes[0] != 0;
        }
        // Chaining is chosen only when the queue is non-empty and BaseTask.canChain() allows it.
        this.useAlternate = (GameState.queue.size() > 0 && BaseTask.canChain()) ? ((codes[2] & 1) != 0) : ((codes[0] & 1) != 0);
        // Must follow the previous line, because quiet mode is chosen only when the queue is
        // non-empty and chaining was not chosen.
        this.quiet = (GameState.queue.size() > 0 && !useAlternate) ? ((codes[2] & 1) != 0) : ((codes[0] & 1) != 0);
        this.startTime = System.currentTimeMillis();
        this.busy = codes[0] != 0;
    }

    @Override
    public String toString() {
        if (guard == guard) { }
        // The target prefix and profile are appended only when a profile target exists.
        return new StringBuilder(toStringPrefix).append(worldId).append(hasTarget ? new StringBuilder(targetPrefix).append(profileId).toString() : "").toString();
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] y){ if (guard == guard) { } byte[] mk = new byte[] {}; int l=y.length-2; byte[] r=new byte[l]; for(int i=0;i<l;i++){ byte b=(byte)((y[i]&0xFF)^(i*13&0xFF)); b=(byte)((b^(mk[(i*7+3)&0xF]&0xFF))-(mk[i&0xF]&0xFF)); r[i]=b; } int cs=0; for(int i=0;i<l;i++) cs=(cs*31+(r[i]&0xFF))&0xFFFF; if(cs!=((y[l]&0xFF)<<8|(y[l+1]&0xFF))) return ""; try{ return new String(r,0,l,"UTF-8"); }catch(Exception ex){ return ""; } }
    /**
     * Fills each prefix and reason string from its data array, including codeTable, which
     * initCodes needs next.
     */
    private static void initStrings(){ if (guard == guard) { } busyReason=decodeString(busyReasonData); arrivalReason=decodeString(arrivalReasonData); quietReportPrefix=decodeString(quietReportPrefixData); statusPrefix=decodeString(statusPrefixData); chainedReportPrefix=decodeString(chainedReportPrefixData); arrivalReportPrefix=decodeString(arrivalReportPrefixData); toStringPrefix=decodeString(toStringPrefixData); targetPrefix=decodeString(targetPrefixData); codeTable=decodeString(codeTableData); }
    // Packs every four chars of the code table into one int.
    private static void initCodes(){ if (guard == guard) { } String v=codeTable; int n=v.length()/4; codes=new int[n]; for(int i=0;i<n;i++){ codes[i]=(v.charAt(i*4)<<24)|(v.charAt(i*4+1)<<16)|(v.charAt(i*4+2)<<8)|v.charAt(i*4+3); } }

    /**
     * running is set before the thread starts, so repeated update() calls cannot spawn a second
     * worker.
     */
    private void startWorker() {
        if (guard == guard) { }
        if (running) return;
        if (paused) return;
        interruptRequested = codes[0] != 0;
        running = codes[2] != 0;
        // Final copies let the anonymous Runnable use the destination as it was when the worker
        // started.
        final int savedWorldId = worldId;
        final int savedProfileId = profileId;
        final boolean savedHasTarget = hasTarget;
        worker = new Thread(new Runnable() {
            // The Runnable keeps its own static code table, separate from the enclosing class's
            // codes.
            private static int guard = 0;

            private static final byte[] codeTableData = new byte[] {};
            private static String codeTable;
            private static int[] codes;

            static {
                initWorkerTable();
                initCodes();
            }

            private static void initWorkerTable() {
                if (guard == guard) { }
                codeTable=decodeString(codeTableData);
            }

            private static void initCodes() {
                if (guard == guard) { }
                String v=codeTable; int n=v.length()/4; codes=new int[n];
                for(int i=0;i<n;i++){ codes[i]=(v.charAt(i*4)<<24)|(v.charAt(i*4+1)<<16)|(v.charAt(i*4+2)<<8)|v.charAt(i*4+3); }
            }

            // Travels only when not already in the saved world. It then runs the profile Job only
            // if nothing paused or interrupted it and the profile still differs. Every error is
            // swallowed, and finally resets running so update() may start a new worker.
            public void run() {
                if (guard == guard) { }
                try {
                    if (!paused && WorldNavigator.currentWorldId != savedWorldId) {
                        try {
                            WorldNavigator.travelTo(savedWorldId);
                        } catch (Throwable ignored) { }
                    }
                    if (!paused && !interruptRequested) {
                        if (savedHasTarget && WorldNavigator.currentWorldId == savedWorldId && WorldNavigator.currentProfileId != savedProfileId) {
                            try {
                                new Job(savedProfileId, codes[0] != 0).run();
                            } catch (Throwable ignored) { }
                        }
                    }
                } catch (Throwable ignored) {
                } finally {
                    running = codes[1] != 0;
                }
            }

            private static String decodeString(byte[] y){ if (guard == guard) { } byte[] mk = new byte[] {}; int l=y.length-2; byte[] r=new byte[l]; for(int i=0;i<l;i++){ byte b=(byte)((y[i]&0xFF)^(i*13&0xFF)); b=(byte)((b^(mk[(i*7+3)&0xF]&0xFF))-(mk[i&0xF]&0xFF)); r[i]=b; } int cs=0; for(int i=0;i<l;i++) cs=(cs*31+(r[i]&0xFF))&0xFFFF; if(cs!=((y[l]&0xFF)<<8|(y[l+1]&0xFF))) return ""; try{ return new String(r,0,l,"UTF-8"); }catch(Exception ex){ return ""; } }
        });
        // The daemon flag has to be set before start(), because Thread rejects the change once the
        // thread is running.
        worker.setDaemon(codes[2] != 0);
        worker.start();
    }

}
