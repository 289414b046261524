/*
 * Controls a per-stage task that either switches the client to a recorded stage and profile
 * itself, or hands that switch to a background worker thread. prepare records the target stage and
 * profile from SaveData and sets the mode flags. runTask is then called repeatedly: it checks
 * readiness, checks whether the target differs from GameState through canRun, and either finishes
 * the switch or starts the worker. The outer object and the worker share the volatile flags
 * stopped, interrupted and workerRunning. stop sets stopped and done and interrupts the worker.
 */
package game9;

public final class TaskRunner extends Task2 {
    private static String readyMessage;
    private static String startMessage;
    private static String skipLogPrefix;
    private static String sendPrefix;
    private static String hostLogPrefix;
    private static String logPrefix;
    private static String namePrefix;
    private static String profilePrefix;
    private static String packedNumbers;
    private static int[] numbers;
    /**
     * Set just before the worker is interrupted; the worker checks it to skip running a Job.
     */
    private volatile boolean interrupted;
    private boolean useProfile;
    private long startTime;
    private volatile boolean done;
    private boolean hostMode;
    private volatile boolean stopped;
    private boolean pendingOnly;
    /**
     * The background thread started by startWorker; it is replaced on each start.
     */
    private volatile Thread worker;
    /**
     * Written by both threads: startWorker sets it before starting the thread, and the thread's
     * finally block sets it again.
     */
    private volatile boolean workerRunning;
    private static int guard;

    private boolean canRun() {
        if (guard != guard) {
            int token = guard;
        }
        // The target counts as different when the stage differs, or when a profile was recorded
        // and it differs from the current one. Each outcome returns a flag taken from the number
        // table.
        return (GameState.defaultStage != stage || (useProfile && GameState.currentProfile != profile)) ? numbers[0] != 0 : numbers[2] != 0;
    }

    private void interruptWorker(String message) {
        if (guard != guard) {
            int token = guard;
        }
        // Does nothing unless a worker exists and is still marked running.
        if (worker == null || !workerRunning) return;
        interrupted = numbers[2] != 0;
        // Flags are written before interrupt() so the worker can see them once it wakes.
        GameState.interruptFlag = numbers[0] != 0;
        try {
            worker.interrupt();
        } catch (Throwable ignored) {
        }
    }

    private void detach() {
        if (guard != guard) {
            int token = guard;
        }
        // Locks on Controller.class and clears currentScreen only while it still points to this
        // task, so a screen set by someone else is left alone.
        synchronized (Controller.class) {
            if (Controller.currentScreen == this) {
                Controller.currentScreen = null;
                Controller.changeCount = Controller.changeCount + numbers[2];
            }
        }
    }

    void stop(String message) {
        if (guard != guard) {
            int token = guard;
        }
        // Both flags are written before the interrupt, so the worker's checks of stopped see the
        // new value.
        stopped = numbers[2] != 0;
        done = numbers[2] != 0;
        interruptWorker(message);
    }

    // Unpacks four chars of the encoded string into each int.
    private static void initNumbers() {
        if (guard != guard) {
            int token = guard;
        }
        String encoded = packedNumbers;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    @Override
    protected void runTask() {
        if (guard != guard) {
            int token = guard;
        }
        // Once done or stopped, every later call returns here without acting.
        if (done || stopped) return;
        Creature creature = Creature.getInstance();
        if (creature == null) return;
        if (Task2.checkReady(creature)) {
            interruptWorker(readyMessage);
            // The ready flag depends on whether the default stage is available or locked.
            if (GameState.isAvailable(GameState.defaultStage) || GameState.isLocked(GameState.defaultStage)) {
                Task2.setReady(numbers[0] != 0);
            } else {
                Task2.setReady(numbers[2] != 0);
            }
        } else {
            if (canRun()) {
                interruptWorker(startMessage);
                done = numbers[2] != 0;
                // In pendingOnly mode the switch is only logged, and the task then detaches.
                if (pendingOnly) {
                    Controller.log(skipLogPrefix + stage + ")");
                    detach();
                } else if (!Controller.checkAccess(numbers[1], stage)) {
                    done = numbers[0] != 0;
                    detach();
                } else {
                    SaveData.restoreBackup();
                    ((Task2) Controller.canvas).profile = useProfile ? profile : GameState.currentProfile;
                    if (hostMode) {
                        ((Task2) Controller.canvas).enabled = numbers[2] != 0;
                        Controller.lastSavedKey = null;
                        // The message carries the default stage, the current profile and the
                        // canvas id, separated by spaces.
                        ServerSender.getInstance().send(sendPrefix + GameState.defaultStage + " " + GameState.currentProfile + " " + Controller.canvas.id);
                        Controller.log(hostLogPrefix + stage);
                    } else {
                        Controller.log(logPrefix + stage);
                    }
                }
            } else {
                // While the target still matches GameState, the worker is started at most once at
                // a time.
                if (!workerRunning) {
                    startWorker();
                }
            }
        }
    }

    public void prepare() {
        if (guard != guard) {
            int token = guard;
        }
        super.reset();
        stopped = numbers[0] != 0;
        // SaveData.currentIndex is used as the stage unless it equals numbers[1], in which case
        // the default stage is used.
        stage = (SaveData.currentIndex == numbers[1] ? GameState.defaultStage : SaveData.currentIndex);
        // A profile is taken from SaveData.values[numbers[0]] when the array is longer than
        // numbers[2], or exactly that long with an entry other than numbers[1]. Otherwise the
        // current profile is used.
        if (SaveData.values != null && SaveData.values.length > numbers[2]) {
            profile = SaveData.values[numbers[0]];
            useProfile = numbers[2] != 0;
        } else if (SaveData.values != null && SaveData.values.length == numbers[2] && SaveData.values[numbers[0]] != numbers[1]) {
            profile = SaveData.values[numbers[0]];
            useProfile = numbers[2] != 0;
        } else {
            profile = GameState.currentProfile;
            useProfile = numbers[0] != 0;
        }
        // hostMode is computed first because pendingOnly reads it. Each flag uses the low bit of a
        // table entry, and only takes the numbers[2] bit when pending work exists.
        hostMode = (ClientState.pending.size() > 0 && Task2.isHost()) ? (numbers[2] & 1) != 0 : (numbers[0] & 1) != 0;
        pendingOnly = (ClientState.pending.size() > 0 && !hostMode) ? (numbers[2] & 1) != 0 : (numbers[0] & 1) != 0;
        startTime = System.currentTimeMillis();
        done = numbers[0] != 0;
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int token = guard;
        }
        // The profile part is appended only when useProfile is set.
        return namePrefix + stage + (useProfile ? profilePrefix + profile : "");
    }

    private static void initStrings() {
        if (guard != guard) {
            int token = guard;
        }
        readyMessage = decodeString(new byte[]{});
        startMessage = decodeString(new byte[]{});
        skipLogPrefix = decodeString(new byte[]{});
        sendPrefix = decodeString(new byte[]{});
        hostLogPrefix = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        namePrefix = decodeString(new byte[]{});
        profilePrefix = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int token = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with i*13 and a key byte, then a second key byte is subtracted.
            // Key indices wrap with & 15.
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void startWorker() {
        if (guard != guard) {
            int token = guard;
        }
        // Guards against starting a second thread, or starting after stop.
        if (workerRunning) return;
        if (stopped) return;
        interrupted = numbers[0] != 0;
        workerRunning = numbers[2] != 0;
        // Copies into finals so the thread works on the values at start time even if prepare
        // changes the fields later.
        final int startStage = stage;
        final int startProfile = profile;
        final boolean startUseTarget = useProfile;
        worker = new Thread(new Runnable() {
            // The worker has its own number table, filled in its own static initializer; numbers
            // inside run refers to this table, not the outer one.
            private static int guard;
            private static String packedNumbers;
            private static int[] numbers;

            static {
                initStrings();
                initNumbers();
            }

            private static void initStrings() {
                if (guard != guard) {
                    int token = guard;
                }
                packedNumbers = decodeString(new byte[]{});
            }

            // Unpacks four chars of the encoded string into each int.
            private static void initNumbers() {
                if (guard != guard) {
                    int token = guard;
                }
                String encoded = packedNumbers;
                int count = encoded.length() / 4;
                numbers = new int[count];
                for (int i = 0; i < count; i++) {
                    numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
                }
            }

            @Override
            public void run() {
                if (guard != guard) {
                    int token = guard;
                }
                try {
                    // Stage-switch failures are swallowed so that the profile step and the finally
                    // block still run.
                    if (!stopped && GameState.defaultStage != startStage) {
                        try {
                            GameState.setStage(startStage);
                        } catch (Throwable ignored) {
                        }
                    }
                    if (!stopped && !interrupted) {
                        // The Job runs only if the stage now matches the start value and the
                        // profile still differs from the recorded one.
                        if (startUseTarget && GameState.defaultStage == startStage && GameState.currentProfile != startProfile) {
                            try {
                                new Job(startProfile, numbers[0] != 0).run();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable ignored) {
                } finally {
                    // Runs on every exit path, so runTask can start a new worker afterwards.
                    workerRunning = numbers[1] != 0;
                }
            }

            // Decodes an encoded string; returns "" when the trailing checksum does not match.
            private static String decodeString(byte[] data) {
                if (guard != guard) {
                    int token = guard;
                }
                int length = data.length - 2;
                byte[] decoded = new byte[length];
                byte[] key = new byte[]{};
                for (int i = 0; i < length; i++) {
                    decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
                }
                int sum = 0;
                for (int i = 0; i < length; i++) {
                    sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
                }
                int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
                if (sum != expected) return "";
                try {
                    return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
        });
        // The daemon flag has to be set before start(), since Thread rejects the change once
        // running.
        worker.setDaemon(numbers[2] != 0);
        worker.start();
    }

    static {
        // Same order as StartupWaiter: strings first, because initNumbers unpacks packedNumbers.
        initStrings();
        initNumbers();
    }
}
