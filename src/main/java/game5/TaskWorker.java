package game5;

/**
 * 进入场景任务：根据 {@link SaveState} 快照切到目标场景 + 目标分组账号。
 *
 * <p>执行流程：
 * <ol>
 *   <li>进入场景（目标不在当前场景时）—— 使用快照的 {@link #scene}；</li>
 *   <li>按需调用 {@code new Job(profileId, ...).run()} 完成账号切换；</li>
 * </ol>
 */
public final class TaskWorker extends Selection2 {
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
    private boolean forceMode;
    /** 任务起始时间戳。 */
    private long startTime;
    private volatile boolean cancelled;
    /** 任务暂停标志——暂停中不会启动后台线程。 */
    private volatile boolean paused;
    /** 后台线程正在跑，下一帧不要重复进入。 */
    private volatile boolean running;
    private volatile Thread worker;
    /** 为 true 时 execute 直接 return。 */
    private volatile boolean busy;

    /** 当前场景（及需要时的分组账号）是否已是目标。 */
    private boolean isTargetCurrent() {
        if (Config7.homeScene != this.scene) return CODES[0] != 0;
        if (this.hasTarget && Config7.profileId != this.profile) return CODES[0] != 0;
        return CODES[2] != 0;
    }

    void requestStop(String reason) {
        this.paused = CODES[2] != 0;
        this.busy = CODES[2] != 0;
        interruptWorker(reason);
    }

    /** 通知后台线程退出。 */
    private void interruptWorker(String reason) {
        if (worker == null || !running) return;
        this.cancelled = CODES[2] != 0;
        Config7.stopRequested = CODES[0] != 0;
        try {
            worker.interrupt();
        } catch (Throwable ignored) {
        }
    }

    /** 若本任务仍占用 {@link GameLoop} 的 currentScreen，则释放并计数。 */
    private void releaseSlot() {
        synchronized (GameLoop.class) {
            if (GameLoop.currentScreen == this) {
                GameLoop.currentScreen = null;
                GameLoop.nodeCount += CODES[2];
            }
        }
    }

    @Override
    protected void execute() {
        if (busy || paused) return;

        Unit peer = Unit.getInstance();
        if (peer == null) return;
        if (isLocked(peer)) {
            interruptWorker(msgBlocked);
            if (!Config7.isEnabled(Config7.homeScene) && !Config7.isBlocked(Config7.homeScene)) {
                setLocked(
                        CODES[2] != 0
                );
            } else {
                setLocked(
                        CODES[0] != 0
                );
            }
            return;
        }
        if (isTargetCurrent()) {
            interruptWorker(msgNoTarget);
            busy = CODES[2] != 0;
            if (forceMode) {
                GameLoop.logMessage(msgPrefix + scene + ")");
                releaseSlot();
                return;
            }
            if (!GameLoop.checkPosition(CODES[1], scene)) {
                busy = CODES[0] != 0;
                releaseSlot();
                return;
            }
            // 恢复快照，并把目标账号写入 cache
            SaveState.restore();
            ((Selection2) GameLoop.cache).profile = this.hasTarget ? this.profile : (int) Config7.profileId;
            if (resumeMode) {
                ((Selection2) GameLoop.cache).active = CODES[2] != 0;
                GameLoop.pendingTarget = null;
                PacketSender.getInstance().sendRaw(msgSwitch + Config7.homeScene + " " + Config7.profileId + " " + GameLoop.cache.revision);
                GameLoop.logMessage(msgRestarted + scene);
                return;
            }
            GameLoop.logMessage(msgSkipped + scene);
            return;
        }
        if (!running) startThread();
    }

    /**
     * 从 {@link SaveState} 提取目标场景 / 账号，并初始化 {@link #paused}、{@link #resumeMode}、
     * {@link #startTime} 等标志。
     */
    public void prepare() {
        super.init();
        this.paused = CODES[0] != 0;
        this.scene = (SaveState.currentId == CODES[1] ? (int) Config7.homeScene : SaveState.currentId);
        if (SaveState.values != null && SaveState.values.length > CODES[2]) {
            this.profile = SaveState.values[CODES[0]];
            this.hasTarget = CODES[2] != 0;
        } else if (SaveState.values != null && SaveState.values.length == CODES[2] && SaveState.values[CODES[0]] != CODES[1]) {
            this.profile = SaveState.values[CODES[0]];
            this.hasTarget = CODES[2] != 0;
        } else {
            this.profile = Config7.profileId;
            this.hasTarget = CODES[0] != 0;
        }
        this.resumeMode = (GameState.pendingQueue.size() > 0 && Selection2.hasSpare()
                ? (CODES[2] & 1) != 0 : (CODES[0] & 1) != 0);
        this.forceMode = (GameState.pendingQueue.size() > 0 && !resumeMode ? (CODES[2] & 1) != 0 : (CODES[0] & 1) != 0);
        this.startTime = System.currentTimeMillis();
        this.busy = CODES[0] != 0;
    }

    @Override
    public String toString() {
        return descPrefix + scene
                + (hasTarget ? targetSuffix + profile : "");
    }

    private static int[] parseCodes(String s) {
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
        final int startScene = scene;

        final int startProfile = profile;
        final boolean startHasTarget = hasTarget;
        worker = new Thread(new Runnable() {
            private static final int[] CODES;
            private static final String TEXT;

            static {
            	final byte[] ENC = new byte[] {  };
                TEXT = decodeText(ENC);
                CODES = parseCodes(TEXT);
            }

            private static int[] parseCodes(String s) {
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

            @Override
            public void run() {
                try {
                    // 暂停/抢占检查
                    if (paused) return;
                    // 1) 进入场景
                    if (Config7.homeScene != startScene) {
                        try {
                            Config7.switchTo(startScene);
                        } catch (Throwable ignored) {
                        }
                    }
                    if (paused || cancelled) return;
                    // 2) 切换分组账号（如有）
                    if (startHasTarget && Config7.homeScene == startScene && Config7.profileId != startProfile) {
                        try {
                            new Job(startProfile, CODES[0] != 0).run();
                        } catch (Throwable ignored) {
                        }
                    }

                } catch (Throwable ignored) {
                } finally {
                    running = CODES[1] != 0;
                }
            }
        });
        worker.setDaemon(CODES[2] != 0);
        worker.start();
    }
}
