/*
 * Moves the player to a target map and, when one was given, a target profile, both taken from
 * IntListParser. prepare snapshots the target and sets the mode flags. Each update then handles
 * death, checks whether the target is already current, and otherwise starts one background thread
 * that switches map and then runs a Job to switch profile. Once the target is current, update
 * either releases the GameLoop slot or restores the snapshot and writes the profile into the
 * cache. The death path and requestStop reach the worker through cancelled, TileMap.stopRequested
 * and an interrupt.
 */
package game5;

/**
 * 进入场景任务：根据 {@link IntListParser} 快照切到目标场景 + 目标分组账号。
 *
 * <p>执行流程：
 * <ol>
 *   <li>进入场景（目标不在当前场景时）—— 使用快照的 {@link #targetMap}；</li>
 *   <li>按需调用 {@code new Job(profileId, ...).run()} 完成账号切换；</li>
 * </ol>
 */
public final class TaskWorker extends BaseTask {
    private static final String msgBlocked;
    private static final String msgNoTarget;
    private static final String msgPrefix;
    private static final String msgSwitch;
    private static final String msgRestarted;
    private static final String msgSkipped;
    private static final String descPrefix;
    private static final String targetSuffix;
    private static final int[] CODES;

    static {
    	final byte[] ENC_BLOCKED = new byte[] {  };
    	final byte[] ENC_NO_TARGET = new byte[] {  };
    	final byte[] ENC_PREFIX = new byte[] {  };
    	final byte[] ENC_SWITCH = new byte[] {  };
    	final byte[] ENC_RESTARTED = new byte[] {  };
    	final byte[] ENC_SKIPPED = new byte[] {  };
    	final byte[] ENC_DESC_PREFIX = new byte[] {  };
    	final byte[] ENC_TARGET_SUFFIX = new byte[] {  };
    	final byte[] ENC_CODES = new byte[] {  };
        msgBlocked = decodeText(ENC_BLOCKED);
        msgNoTarget = decodeText(ENC_NO_TARGET);
        msgPrefix = decodeText(ENC_PREFIX);
        msgSwitch = decodeText(ENC_SWITCH);
        msgRestarted = decodeText(ENC_RESTARTED);
        msgSkipped = decodeText(ENC_SKIPPED);
        descPrefix = decodeText(ENC_DESC_PREFIX);
        targetSuffix = decodeText(ENC_TARGET_SUFFIX);
        CODES = parseCodes(decodeText(ENC_CODES));
    }

    /** 是否需要切换到目标分组账号。 */
    private boolean hasTarget;
    /** 为 true 时切回后设置 cache 的 active 并发送切换包；由 {@link #prepare} 根据队列状态决定。 */
    private boolean resumeMode;
    /**
     * Takes the low bit of CODES[2] only when the pending queue is non-empty and resumeMode is
     * false. When set, reaching the target just logs and frees the slot, without restoring the
     * snapshot.
     */
    private boolean forceMode;
    /** 任务起始时间戳。 */
    private long startTime;
    /**
     * Read by the worker after its map switch. It is written in interruptWorker and rewritten by
     * startThread before each new thread.
     */
    private volatile boolean cancelled;
    /** 任务暂停标志——暂停中不会启动后台线程。 */
    private volatile boolean paused;
    /** 后台线程正在跑，下一帧不要重复进入。 */
    private volatile boolean running;
    /**
     * Holds the last thread started and is kept after that thread ends, so interruptWorker also
     * tests running.
     */
    private volatile Thread worker;
    /** 为 true 时 update 直接 return。 */
    private volatile boolean busy;

    /** 当前场景（及需要时的分组账号）是否已是目标。 */
    private boolean isTargetCurrent() {
        // Compares the map first and checks the profile only when hasTarget is set. A mismatch
        // returns the CODES[0] test; a match returns the CODES[2] test.
        if (TileMap.mapId != this.targetMap) return CODES[0] != 0;
        if (this.hasTarget && TileMap.profileId != this.targetZone) return CODES[0] != 0;
        return CODES[2] != 0;
    }

    /**
     * update tests busy and paused first, and startThread tests paused, so these writes decide
     * whether later frames do any work.
     */
    void requestStop(String reason) {
        this.paused = CODES[2] != 0;
        this.busy = CODES[2] != 0;
        interruptWorker(reason);
    }

    /** 通知后台线程退出。 */
    private void interruptWorker(String reason) {
        // Acts only while a worker exists and is marked running. It sets cancelled and
        // TileMap.stopRequested, which the thread can observe, before interrupting it.
        if (worker == null || !running) return;
        this.cancelled = CODES[2] != 0;
        TileMap.stopRequested = CODES[0] != 0;
        try {
            worker.interrupt();
        } catch (Throwable ignored) {
        }
    }

    /** 若本任务仍占用 {@link GameLoop} 的 currentScreen，则释放并计数。 */
    private void releaseSlot() {
        // Locking on the GameLoop class makes the check and the clear of currentTask one step.
        // nodeCount changes only if this task still held the slot, so a repeated call adds
        // nothing.
        synchronized (GameLoop.class) {
            if (GameLoop.currentTask == this) {
                GameLoop.currentTask = null;
                GameLoop.nodeCount += CODES[2];
            }
        }
    }

    @Override
    protected void update() {
        if (busy || paused) return;

        Unit peer = Unit.getInstance();
        if (peer == null) return;
        // The worker is interrupted before death is handled. The flag passed to handleDeath
        // depends on whether the current map is a primary or secondary zone.
        if (isDead(peer)) {
            interruptWorker(msgBlocked);
            if (!TileMap.isPrimaryZone(TileMap.mapId) && !TileMap.isSecondaryZone(TileMap.mapId)) {
                handleDeath(
                        CODES[2] != 0
                );
            } else {
                handleDeath(
                        CODES[0] != 0
                );
            }
            return;
        }
        if (isTargetCurrent()) {
            interruptWorker(msgNoTarget);
            busy = CODES[2] != 0;
            if (forceMode) {
                GameLoop.logMessage(msgPrefix + targetMap + ")");
                releaseSlot();
                return;
            }
            // If the position check fails, busy is rewritten and the slot is released without
            // restoring the snapshot.
            if (!GameLoop.checkPosition(CODES[1], targetMap)) {
                busy = CODES[0] != 0;
                releaseSlot();
                return;
            }
            // 恢复快照，并把目标账号写入 cache
            IntListParser.restore();
            // With no explicit target, the current profile is written instead.
            GameLoop.cache.targetZone = this.hasTarget ? this.targetZone : (int) TileMap.profileId;
            if (resumeMode) {
                GameLoop.cache.locked = CODES[2] != 0;
                GameLoop.pendingTarget = null;
                // The kick text is the switch prefix followed by map, profile and cache revision,
                // separated by spaces; map 12, profile 3 and revision 7 give prefix + "12 3 7".
                PacketSender.getInstance().sendKick(msgSwitch + TileMap.mapId + " " + TileMap.profileId + " " + GameLoop.cache.revision);
                GameLoop.logMessage(msgRestarted + targetMap);
                return;
            }
            GameLoop.logMessage(msgSkipped + targetMap);
            return;
        }
        // startThread repeats the running check and also refuses to start while paused.
        if (!running) startThread();
    }

    /**
     * 从 {@link IntListParser} 提取目标场景 / 账号，并初始化 {@link #paused}、{@link #resumeMode}、
     * {@link #startTime} 等标志。
     */
    public void prepare() {
        super.reset();
        this.paused = CODES[0] != 0;
        // When currentId equals CODES[1], the current map is used as the target instead.
        this.targetMap = (IntListParser.currentId == CODES[1] ? (int) TileMap.mapId : IntListParser.currentId);
        // An array longer than CODES[2] takes entry CODES[0] as the profile. An array of exactly
        // that length does so only if the entry differs from CODES[1]. Anything else, null
        // included, falls back to the current profile with hasTarget from CODES[0].
        if (IntListParser.values != null && IntListParser.values.length > CODES[2]) {
            this.targetZone = IntListParser.values[CODES[0]];
            this.hasTarget = CODES[2] != 0;
        } else if (IntListParser.values != null && IntListParser.values.length == CODES[2] && IntListParser.values[CODES[0]] != CODES[1]) {
            this.targetZone = IntListParser.values[CODES[0]];
            this.hasTarget = CODES[2] != 0;
        } else {
            this.targetZone = TileMap.profileId;
            this.hasTarget = CODES[0] != 0;
        }
        // Uses the low bit of CODES[2] only when the pending queue is non-empty and the player is
        // online; in every other case it uses the low bit of CODES[0].
        this.resumeMode = (GameState.pendingQueue.size() > 0 && BaseTask.isOnline()
                ? (CODES[2] & 1) != 0 : (CODES[0] & 1) != 0);
        this.forceMode = (GameState.pendingQueue.size() > 0 && !resumeMode ? (CODES[2] & 1) != 0 : (CODES[0] & 1) != 0);
        this.startTime = System.currentTimeMillis();
        this.busy = CODES[0] != 0;
    }

    @Override
    public String toString() {
        // Appends the profile part only when hasTarget is set.
        return descPrefix + targetMap
                + (hasTarget ? targetSuffix + targetZone : "");
    }

    private static int[] parseCodes(String s) {
        // Packs each group of four chars into one int, highest first, so chars 0, 0, 1, 2 give
        // 258. Chars beyond a multiple of four are dropped, and an empty string gives an empty
        // array.
        int[] out = new int[s.length() / 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
        return out;
    }

    private static String decodeText(byte[] enc) {
        int n = enc.length - 2;
        byte[] tmp = new byte[n];
        final byte[] KEY = new byte[] {  };
        for (int i = 0; i < n; i++) {
            int whiten = (i * 13) & 0xFF;
            int kidx = (3 + i * 7) & 0xF;
            int vv = (enc[i] & 0xFF) ^ whiten ^ (KEY[kidx] & 0xFF);
            vv = (vv - (KEY[i & 0xF] & 0xFF)) & 0xFF;
            tmp[i] = (byte) vv;
        }
        int c = 0;
        for (int i = 0; i < n; i++) c = (c * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
        int exp = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);
        if (c != exp) return "";
        try {
            return new String(tmp, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** 启动后台线程：切到目标场景，并按需切换分组账号。 */
    private void startThread() {
        if (running) return;
        if (paused) return;          // 暂停中不立即启动线程
        this.cancelled = CODES[0] != 0;
        this.running = CODES[2] != 0;
        // Copies the target into finals so the thread acts on the values as of its start, even if
        // prepare runs again meanwhile.
        final int startScene = targetMap;

        final int startProfile = targetZone;
        final boolean startHasTarget = hasTarget;
        // The Runnable decodes its own CODES table in its initializer, so indices inside run refer
        // to that table, not the outer one.
        worker = new Thread(new Runnable() {
            private final int[] CODES;
            private final String TEXT;

            {
            	final byte[] ENC = new byte[] {  };
                TEXT = decodeText(ENC);
                CODES = parseCodes(TEXT);
            }

            private int[] parseCodes(String s) {
                int[] out = new int[s.length() / 4];
                for (int i = 0; i < out.length; i++) {
                    out[i] = (s.charAt(i * 4) << 24)
                            | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8)
                            | s.charAt(i * 4 + 3);
                }
                return out;
            }

            private String decodeText(byte[] enc) {
                int n = enc.length - 2;
                byte[] tmp = new byte[n];
                final byte[] KEY = new byte[] {  };
                for (int i = 0; i < n; i++) {
                    int whiten = (i * 13) & 0xFF;
                    int kidx = (3 + i * 7) & 0xF;
                    int vv = (enc[i] & 0xFF) ^ whiten ^ (KEY[kidx] & 0xFF);
                    vv = (vv - (KEY[i & 0xF] & 0xFF)) & 0xFF;
                    tmp[i] = (byte) vv;
                }
                int c = 0;
                for (int i = 0; i < n; i++) c = (c * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
                int exp = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);
                if (c != exp) return "";
                try {
                    return new String(tmp, 0, n, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            public void run() {
                try {
                    // 暂停/抢占检查
                    if (paused) return;
                    // 1) 进入场景
                    if (TileMap.mapId != startScene) {
                        // Errors from the switch are swallowed; the profile step below rechecks
                        // mapId and is skipped if the switch did not land.
                        try {
                            TileMap.switchTo(startScene);
                        } catch (Throwable ignored) {
                        }
                    }
                    // Checked again after the switch, so a stop that arrives during it skips the
                    // profile step.
                    if (paused || cancelled) return;
                    // 2) 切换分组账号（如有）
                    if (startHasTarget && TileMap.mapId == startScene && TileMap.profileId != startProfile) {
                        // Runs the Job synchronously on this thread, only when the map matches and
                        // the profile still differs.
                        try {
                            new Job(startProfile, CODES[0] != 0).run();
                        } catch (Throwable ignored) {
                        }
                    }

                } catch (Throwable ignored) {
                } finally {
                    // Sits in finally, so running is rewritten however run ends, and a later
                    // update can start a new thread.
                    running = CODES[1] != 0;
                }
            }
        });
        worker.setDaemon(CODES[2] != 0);
        worker.start();
    }
}
