/*
 * Holds the auto-play session as static flags, starts and stops the GameLoop worker, lets threads
 * wait and be woken on one shared lock, keeps the bot's settings record in RMS, and builds debug
 * log lines for a per-user file. The static initializer must run initStrings before initIntTable,
 * because the table is unpacked from a string that initStrings sets, and every flag's starting
 * value comes from that table. startSession, reportState, startWorker and stopSession move the
 * flags and call sleepAndLog's partner wakeWaiters so that parked threads see each change.
 * loadSettings and saveSettings share one field order, and many other public hooks have empty
 * bodies.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The play session of the auto-play worker (started, paused, stopped), its waits, its debug log and the
 * bot's settings record. Moved from game22/GameCore; game18/AppSession and game8/Session hold the same
 * class. The worker it starts is GameLoop's.
 */
public class SessionManager {
    /**
     * Compared only with itself at the top of every method; each such test has an empty body, so
     * it changes no state.
     */
    private static int opaqueConst;
    /**
     * One shared Random, created in the static initializer.
     */
    public static Random random;
    public static boolean busy;
    /**
     * Volatile so that a write from another thread is seen. While it is set, reportState hands the
     * keys back to the canvas and startWorker returns without starting anything.
     */
    public static volatile boolean pauseRequested;
    /**
     * Cleared by startSession and stopSession and set by startWorker just before GameLoop's worker
     * starts. If it is already set when startWorker runs, waiters are woken first.
     */
    public static boolean startedFlag;
    /**
     * Set in this class only by stopSession, and no method here clears it. While it is set,
     * reportState and startWorker return at once.
     */
    public static volatile boolean stopRequested;
    public static volatile boolean restartPending;
    public static boolean savePending;
    /**
     * writeLogLine writes nothing unless this is set. The initializer gives it the truth of table
     * entry 1.
     */
    public static volatile boolean loggingEnabled;
    public static boolean debugFlag;
    /**
     * Maps a key to the millisecond time of its last rememberTime call. recordHit reads it, and
     * rememberTime empties it whole once it grows past intConsts[14].
     */
    private static HashMap<Integer, Long> lastSeen;
    /**
     * Unpacked from intTableData. Entries 0 and 1 serve as the two boolean values throughout, 2 is
     * the "none" result, 3 offsets flashTicks, 4 to 9 bound the allowed id characters, 10 is the
     * pad threshold and array growth step, 11 to 13 are Calendar fields, and 14 caps lastSeen.
     */
    private static int[] intConsts;
    private static long recentHits;
    private static long tickCount;
    /**
     * Monitor shared by sleepAndLog, which waits on it, and wakeWaiters, which notifies all
     * waiters on it.
     */
    private static Object lock;
    private static volatile long lastTime;
    /**
     * Directory of the debug log file. writeNamedFile creates it when missing and falls back to
     * another directory when writing there fails.
     */
    private static String logDir;
    /**
     * Filled on the first getDeviceName call and kept for the life of the class.
     */
    private static String cachedDeviceId;
    private static String intTableData;
    private static String logFileSuffix;
    private static String logEncoding;
    private static String defaultLogDir;
    private static String logDirProperty;
    private static String deviceNameProperty;
    private static String fallbackDirProperty;
    private static String fallbackTag;
    private static String logFileName;
    private static String logSepA;
    private static String logSepB;
    private static String userTagA;
    private static String userTagB;
    private static String markerA;
    private static String markerB;
    private static String settingsRecordName;
    private static String noticeLine;
    // places of the settings record whose field no code of game5 or of the copies reads (only this
    // record names them); they are kept here so that the record is written back as it was read
    static boolean flagAc, flagAd, debugMode, cheatMode, flagBd, flagBb, paused2, flagBg, isLoaded, flagBa,
            mode2Enabled, flagAy, debugEnabled2, flagAx, flagBo, flagBp, flagAr, flagBq, flagBl, flagBi, flagBm, flagBn;
    /**
     * Int places of the settings record, read and written at matching positions.
     */
    static int altMaxIndex, valueDt;

    static {
        // Order matters: initIntTable reads intTableData, which initStrings sets, and every flag
        // assignment below reads intConsts.
        initStrings();
        initIntTable();
        lock = new Object();
        // Each session flag starts with the truth of entry 1, the same value stopSession and
        // startSession use to clear them.
        SessionManager.startedFlag = (SessionManager.intConsts[1] != 0);
        SessionManager.restartPending = (SessionManager.intConsts[1] != 0);
        SessionManager.random = new Random();
        SessionManager.lastTime = 0L;
        SessionManager.stopRequested = (SessionManager.intConsts[1] != 0);
        SessionManager.pauseRequested = (SessionManager.intConsts[1] != 0);
        SessionManager.busy = (SessionManager.intConsts[1] != 0);
        SessionManager.debugFlag = (SessionManager.intConsts[1] != 0);
        SessionManager.savePending = (SessionManager.intConsts[1] != 0);
        SessionManager.loggingEnabled = (SessionManager.intConsts[1] != 0);
        // The property name comes from initStrings. When the property is absent, defaultLogDir is
        // used.
        logDir = ((System.getProperty(SessionManager.logDirProperty) != null) ? System.getProperty(SessionManager.logDirProperty) : SessionManager.defaultLogDir);
        new SyncVector();
        cachedDeviceId = null;
        new Vector();
        new Hashtable();
        new Hashtable();
        new Hashtable();
        // Hit tracking starts empty, with both counters at zero.
        lastSeen = new HashMap<Integer, Long>();
        recentHits = 0L;
        tickCount = 0L;
        new Hashtable();
    }
    /**
     * Log-line fragments set by initStrings. They are only joined into strings passed to logLine.
     */
    private static String sleepLogHeader;
    private static String workerLogHeader;
    private static String sleepLogTail;
    private static String sleepLogElapsed;
    private static String stateLogHeader;
    private static String workerSepA;
    private static String stateSepD;
    private static String stateSepE;
    private static String stateSepC;
    private static String stateSepF;
    private static String outputLogHeader;
    private static String outputSep;
    private static String startupTag;
    private static String flagOnPrefix;
    private static String flagOffPrefix;
    private static String resumeLogHeader;
    private static String startLogPrefix;
    private static String timeLogSep;
    private static String timeLogTail;
    private static String stateLabelStopped;
    private static String stateLabelSuspended;
    private static String stateLabelPending;
    private static String stateLabelRunning;

    /**
     * Hook with an empty body. Callers may invoke it at any time and nothing changes; the same
     * holds for the other empty hooks below.
     */
    public static void onFrameTick(final long value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onSceneChange(final Unit unit) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onSelect(final int value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onIdle() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onTimeoutTick(final long value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onViewport(final int value, final int value2, final int value3, final int value4) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onResize(final int value, final int value2) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onWarning(final String value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onDelay(final Unit actor, final long value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    /**
     * Returns the empty string whichever value b has.
     */
    public static String blankText(final boolean b) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        if (b) {
            return "";
        }
        return "";
    }

    public static void handlePacket(final Unit actor) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleText(final String value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleMessage(final Unit2 cooldown, final Unit unit, final Unit unit2, final int value, final int value2, final String value3, final String s) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    // GUESS: Unit (its model index) calls this; no copy calls the hook, and it is the class's only one that
    // takes a unit and an int
    public static void onModelIndex(final Unit unit, final int value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleTransfer(final Unit actor, final Unit actor2, final int value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleBatch(final int value, final int value2, final int value3, final int value4, final int value5, final int value6, final Unit actor, final boolean b, final long value7) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleMessageFor(final String value, final Unit unit, final Frame tileRef) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleAction(final Unit actor, final Unit2 cooldown) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void onSlotChanged(final int value, final Unit unit, final Unit unit2, final int value2, final int value3) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    public static void handleRequest(final Unit actor, final Unit2 cooldown, final SyncVector syncVector) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    // GUESS: AutoAttackTask's second call each step. The copies' caller names a member no copy of this class
    // holds (game22/AutoAttackTask:136 trackUnit); of the class's two hooks that take a unit (onSceneChange
    // is the other), this one
    public static void onMidletReady(final Unit unit) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
    }

    /**
     * Ends the running session and resets the canvas timing. It logs n and n + 2, disconnects the
     * network client, clears startedFlag, wakes any thread parked in sleepAndLog, sets flashTicks
     * to n plus intConsts[3], and stamps both canvas clocks with one reading. The (int) cast drops
     * the high bits of an n beyond the int range.
     */
    public static void startSession(final long n) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        logLine(String.valueOf(new StringBuffer().append(SessionManager.startLogPrefix).append(n).append(SessionManager.timeLogSep).append(n + 2L).append(SessionManager.timeLogTail).append(SessionManager.startedFlag)));
        // Any Throwable from the client is swallowed, so the flag and timer reset below always
        // runs, even if disconnecting fails.
        try {
            if (NetworkClient.getInstance() != null) {
                NetworkClient.getInstance().disconnect();
            }
        }
        catch (Throwable t) {}
        SessionManager.startedFlag = (SessionManager.intConsts[1] != 0);
        // Waking after clearing the flag means a thread returning from sleepAndLog already sees
        // the session as not started.
        wakeWaiters();
        MainCanvas.flashTicks = (int)n + SessionManager.intConsts[3];
        // One clock reading is stored in both fields, so lastSecondTime and lastTickTime start
        // equal.
        final long lastSecondTime = System.currentTimeMillis();
        MainCanvas.lastSecondTime = lastSecondTime;
        MainCanvas.lastTickTime = lastSecondTime;
    }

    /**
     * Reads the settings record when RMS has one, then always loads the forms' own records.
     * DataInputStream reads by position, so this order must match saveSettings exactly; one extra
     * or missing read would shift every later value. An error other than the two caught
     * end-of-file cases stops reading part way and leaves earlier fields already updated.
     */
    public static void loadSettings() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        // The record is loaded twice, once to test it and once to read it, so a record removed in
        // between gives a null array to ByteArrayInputStream.
        if (RMS.loadRecord(SessionManager.settingsRecordName) != null) {
            final ByteArrayInputStream is = new ByteArrayInputStream(RMS.loadRecord(SessionManager.settingsRecordName));
            final DataInputStream dataInputStream = new DataInputStream(is);
            try {
                SessionManager.flagAc = dataInputStream.readBoolean();
                Unit.cellSize = dataInputStream.readInt();
                SessionManager.flagAd = dataInputStream.readBoolean();
                Unit.cellCount = dataInputStream.readInt();
                SessionManager.debugMode = dataInputStream.readBoolean();
                SessionManager.altMaxIndex = dataInputStream.readInt();
                SessionManager.cheatMode = dataInputStream.readBoolean();
                SessionManager.flagBd = dataInputStream.readBoolean();
                SessionManager.flagBb = dataInputStream.readBoolean();
                Unit.maxDepth = dataInputStream.readInt();
                SessionManager.paused2 = dataInputStream.readBoolean();
                Unit.altTime = dataInputStream.readInt();
                Unit.isInvincible = dataInputStream.readBoolean();
                Unit.maxRetries = dataInputStream.readInt();
                Unit.noUnderwater = dataInputStream.readBoolean();
                SessionManager.valueDt = dataInputStream.readInt();
                SessionManager.flagBg = dataInputStream.readBoolean();
                SessionManager.isLoaded = dataInputStream.readBoolean();
                Unit.flagCompact = dataInputStream.readBoolean();
                SessionManager.flagBa = dataInputStream.readBoolean();
                SessionManager.mode2Enabled = dataInputStream.readBoolean();
                Unit.enabled = dataInputStream.readBoolean();
                GameLoop.busy = dataInputStream.readBoolean();
                SessionManager.flagAy = dataInputStream.readBoolean();
                Unit.debugMode3 = dataInputStream.readBoolean();
                Unit.flagStrict = dataInputStream.readBoolean();
                Unit.flagWrap = dataInputStream.readBoolean();
                SessionManager.debugEnabled2 = dataInputStream.readBoolean();
                SessionManager.flagAx = dataInputStream.readBoolean();
                // Count of saved blocked ids, followed by that many shorts.
                final int int1 = dataInputStream.readInt();
                // The array only grows, to a multiple of the step intConsts[10]: the count divided
                // by the step, rounded down, plus entry 0, times the step. Slots past the count
                // keep whatever they held before.
                if (GameLoop.blockedIds.length < int1) {
                    GameLoop.blockedIds = new short[SessionManager.intConsts[10] * (int1 / SessionManager.intConsts[10] + SessionManager.intConsts[0])];
                }
                // Starts at entry 1's value and fills the slots in the order they were saved.
                for (int i = SessionManager.intConsts[1]; i < int1; ++i) {
                    GameLoop.blockedIds[i] = dataInputStream.readShort();
                }
                final int int2 = dataInputStream.readInt();
                if (GameLoop.pinnedIds.length < int2) {
                    GameLoop.pinnedIds = new short[SessionManager.intConsts[10] * (int2 / SessionManager.intConsts[10] + SessionManager.intConsts[0])];
                }
                for (int j = SessionManager.intConsts[1]; j < int2; ++j) {
                    GameLoop.pinnedIds[j] = dataInputStream.readShort();
                }
                SessionManager.flagBo = dataInputStream.readBoolean();
                SessionManager.flagBp = dataInputStream.readBoolean();
                SessionManager.flagAr = dataInputStream.readBoolean();
                SessionManager.flagBq = dataInputStream.readBoolean();
                SessionManager.flagBl = dataInputStream.readBoolean();
                // Records saved by older versions may end before these flags
                try {
                    SessionManager.flagBi = dataInputStream.readBoolean();
                }
                catch (EOFException ex) {
                    SessionManager.flagBi = (SessionManager.intConsts[1] != 0);
                }
                // Both flags share one try block. If the record holds flagBm but ends before
                // flagBn, the catch resets both, including the flagBm just read.
                try {
                    SessionManager.flagBm = dataInputStream.readBoolean();
                    SessionManager.flagBn = dataInputStream.readBoolean();
                }
                catch (EOFException ex2) {
                    SessionManager.flagBm = (SessionManager.intConsts[1] != 0);
                    SessionManager.flagBn = (SessionManager.intConsts[1] != 0);
                }
                // The streams are closed only when every read succeeded.
                is.close();
                dataInputStream.close();
            }
            catch (Exception ex3) {}
        }
        // the bot forms keep their own records: each loads here, at start, so that its menu command opens it
        SettingsForm3.loadSettings();
        SettingsForm4.loadSettings();
        SettingsForm7.loadSettings();
        SettingsForm8.loadSettings();
        SettingsScreen.loadSettings();
        AutoUseOptions.load();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(final byte[] input) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        // The last two bytes hold the checksum, so n bytes remain for the text.
        final int n = input.length - 2;
        final byte[] enc = new byte[n];
        final byte[] key = new byte[0];
        // Each byte is transformed using its index and two positions in the key table. The input
        // must have at least two bytes.
        for (int i = 0; i < n; ++i) {
            enc[i] = (byte)(((input[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int exp = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling hash over the decoded bytes, kept to 16 bits. For decoded bytes 1 and 2:
            // 0*31+1 = 1, then 1*31+2 = 33.
            exp = (exp * 31 + (enc[j] & 0xFF) & 0xFFFF);
        }
        // Big-endian 16-bit value from the two trailing bytes: 0x01 then 0x02 gives 258.
        final int got = ((input[n] & 0xFF) << 8) | (input[n + 1] & 0xFF);
        if (got != exp) {
            return "";
        }
        try {
            // Bytes that pass the check but fail the UTF-8 conversion also yield "".
            return new String(enc, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Unpacks the integer table: four chars form one big-endian int
    private static void initIntTable() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        final String intTableData = SessionManager.intTableData;
        // Integer division drops any trailing one to three chars.
        SessionManager.intConsts = new int[intTableData.length() / 4];
        for (int i = 0; i < SessionManager.intConsts.length; ++i) {
            // Each char is expected to fit in 8 bits, since a wider char would spill into its
            // neighbour's bits. Chars 0, 0, 1, 2 give 258.
            SessionManager.intConsts[i] = (intTableData.charAt(i * 4) << 24 | intTableData.charAt(i * 4 + 1) << 16 | intTableData.charAt(i * 4 + 2) << 8 | intTableData.charAt(i * 4 + 3));
        }
    }

    /**
     * Fills LevelSelectScreen.currentName from the player unit's label, but only when the name is
     * null or empty. An existing name is never overwritten, and any exception is ignored.
     */
    private static void loadUserName() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            final Unit unit;
            if ((LevelSelectScreen.currentName == null || LevelSelectScreen.currentName.length() == 0) && (unit = Unit.getInstance()) != null && unit.label != null && unit.label.length() > 0) {
                LevelSelectScreen.currentName = unit.label;
            }
        }
        catch (Exception ex) {}
    }

    // the connected link has been idle past 500 ms (PacketReader): the worker goes on, or the canvas takes the keys again
    public static void reportState() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        // here the copies also hand startupTag to a member of the mode class (game22 OptionStore.load, game18
        // Notifier.show, game8 Ads.showAd) that game5's SelectionStore lacks
        final int shouldStart = ((GameLoop.currentTask != null && Unit.enabled) || GameLoop.alarmOn) ? SessionManager.intConsts[0] : SessionManager.intConsts[1];
        // The state label follows the same priority as the branches below: stopped, then
        // suspended, then pending start, then running.
        logLine(String.valueOf(new StringBuffer().append(SessionManager.stateLogHeader).append((GameLoop.currentTask != null) ? SessionManager.userTagA : SessionManager.userTagB).append(SessionManager.logSepA).append(Unit.enabled)
                .append(SessionManager.stateSepC).append(GameLoop.alarmOn).append(SessionManager.stateSepD).append(SessionManager.stopRequested)
                .append(SessionManager.stateSepE).append(SessionManager.pauseRequested).append(SessionManager.stateSepF)
                .append(SessionManager.stopRequested ? SessionManager.stateLabelStopped : (SessionManager.pauseRequested ? SessionManager.stateLabelSuspended : (shouldStart != 0 ? SessionManager.stateLabelPending : SessionManager.stateLabelRunning)))));
        // here the copies also reset the current task when it is of one kind (game22 Item2, game18 OverlayView,
        // game8 MenuScreen4); game5 knows that kind only as RootView (RouteStep), which has no member
        if (SessionManager.stopRequested) {
            return;
        }
        // A pause gives the keys back to the canvas even when a start is due.
        if (SessionManager.pauseRequested) {
            MainCanvas.instance.requestReset();
            return;
        }
        if (shouldStart != 0) {
            startWorker();
        }
        else {
            MainCanvas.instance.requestReset();
        }
    }

    // GUESS: AutoAttackTask's first call each step. The copies' caller names a member no copy of this class
    // holds (game22/AutoAttackTask:135 prepareTick); this is the class's tick counter
    public static void onResume() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        ++SessionManager.tickCount;
    }

    /**
     * Counts a hit only when the key was remembered less than 3000 ms ago. Remembered at 10000 and
     * hit at 12500, the 2500 ms gap counts; at 13000 it does not. It never updates lastSeen
     * itself.
     */
    public static void recordHit(final int key) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            final Long n;
            if ((n = SessionManager.lastSeen.get(key)) != null && System.currentTimeMillis() - n < 3000L) {
                ++SessionManager.recentHits;
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Stores the current time for the key, replacing any earlier time for it. When the map already
     * exceeds the cap, every entry is dropped first, so the map holds at most the cap plus one
     * entries.
     */
    public static void rememberTime(final int key) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            if (SessionManager.lastSeen.size() > SessionManager.intConsts[14]) {
                SessionManager.lastSeen.clear();
            }
            SessionManager.lastSeen.put(key, System.currentTimeMillis());
        }
        catch (Throwable t) {}
    }

    /**
     * Starts the worker unless a stop or pause is pending. Before starting, it fills in the user
     * name, resets the game unless the current screen is the save manager, and wakes waiters if a
     * session was already marked started. It then marks the session started and asks GameLoop to
     * start its worker.
     */
    static void startWorker() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        logLine(String.valueOf(new StringBuffer().append(SessionManager.workerLogHeader).append(SessionManager.startedFlag).append(SessionManager.workerSepA).append(MainCanvas.flashTicks).append(SessionManager.stateSepD)
                .append(SessionManager.stopRequested).append(SessionManager.stateSepE).append(SessionManager.pauseRequested)));
        if (SessionManager.stopRequested) {
            return;
        }
        if (SessionManager.pauseRequested) {
            return;
        }
        loadUserName();
        // Compares screens by identity, so only the saveManager instance itself skips the reset.
        if (MainCanvas.currentScreen != MainCanvas.saveManager) {
            MainCanvas.instance.resetGame();
        }
        if (SessionManager.startedFlag) {
            wakeWaiters();
        }
        SessionManager.startedFlag = (SessionManager.intConsts[0] != 0);
        // the worker is GameLoop's; NetworkClient.disconnect stops it, so it starts again here (and runs on if it runs)
        GameLoop.startWorker();
    }

    /**
     * Parks the caller on the shared lock for up to n ms. wakeWaiters or an interrupt ends the
     * wait early, and the exception is swallowed. An n of 0 waits until notified, and a negative n
     * throws inside the try, so the call returns at once. The second log line carries the time
     * actually waited.
     */
    static void sleepAndLog(final long n) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        final long currentTimeMillis = System.currentTimeMillis();
        logLine(String.valueOf(new StringBuffer().append(SessionManager.sleepLogHeader).append(n).append(SessionManager.sleepLogTail)));
        synchronized (SessionManager.lock) {
            try {
                SessionManager.lock.wait(n);
            }
            catch (Exception ex) {}
        }
        logLine(String.valueOf(new StringBuffer().append(SessionManager.sleepLogHeader).append(n).append(SessionManager.sleepLogElapsed).append(System.currentTimeMillis() - currentTimeMillis).append("")));
    }

    /**
     * notifyAll wakes every thread parked in sleepAndLog at once, not just one.
     */
    public static void wakeWaiters() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        logLine(SessionManager.noticeLine);
        synchronized (SessionManager.lock) {
            SessionManager.lock.notifyAll();
        }
    }

    /**
     * Stops the session for good, as far as this class goes. It clears the start flags, raises
     * stopRequested, clears the canvas dialog and stops the GameLoop instance, and only then wakes
     * waiters, so any woken thread sees stopRequested already set.
     */
    public static void stopSession() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        logLine(String.valueOf(new StringBuffer().append(SessionManager.resumeLogHeader).append(SessionManager.startedFlag)));
        SessionManager.startedFlag = (SessionManager.intConsts[1] != 0);
        SessionManager.restartPending = (SessionManager.intConsts[1] != 0);
        SessionManager.stopRequested = (SessionManager.intConsts[0] != 0);
        // GUESS: the canvas field that only this class writes; game5's MainCanvas holds one unread int
        MainCanvas.timerTicks = SessionManager.intConsts[1];
        MainCanvas.clearDialog();
        if (GameLoop.instance != null) {
            GameLoop.instance.stop();
        }
        wakeWaiters();
    }

    /**
     * Saves entry 2 under name when flagDirty is set, and entry 0 otherwise, then shows the on or
     * off message followed by s. The result is entry 1's truth when flagDirty is set and entry 0's
     * truth when it is not.
     */
    public static boolean saveFlag(final boolean flagDirty, final String s, final String name) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        if (flagDirty) {
            RMS.saveInt(name, SessionManager.intConsts[2]);
            GameLoop.showMessage(String.valueOf(new StringBuffer().append(SessionManager.flagOnPrefix).append(s)));
        }
        else {
            RMS.saveInt(name, SessionManager.intConsts[0]);
            GameLoop.showMessage(String.valueOf(new StringBuffer().append(SessionManager.flagOffPrefix).append(s)));
        }
        if (!flagDirty) {
            return SessionManager.intConsts[0] != 0;
        }
        return SessionManager.intConsts[1] != 0;
    }

    /**
     * Writes the fields in the order loadSettings reads them and stores the bytes under
     * settingsRecordName. Each id list is written as a count of its positive entries, followed by
     * only those entries, so zero and negative slots are dropped and the list is packed. For
     * blockedIds {5, 0, 7}, it writes 2, then 5 and 7, which loadSettings puts back in slots 0 and
     * 1.
     */
    public static void saveSettings() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(out);
        try {
            dataOutputStream.writeBoolean(SessionManager.flagAc);
            dataOutputStream.writeInt(Unit.cellSize);
            dataOutputStream.writeBoolean(SessionManager.flagAd);
            dataOutputStream.writeInt(Unit.cellCount);
            dataOutputStream.writeBoolean(SessionManager.debugMode);
            dataOutputStream.writeInt(SessionManager.altMaxIndex);
            dataOutputStream.writeBoolean(SessionManager.cheatMode);
            dataOutputStream.writeBoolean(SessionManager.flagBd);
            dataOutputStream.writeBoolean(SessionManager.flagBb);
            dataOutputStream.writeInt(Unit.maxDepth);
            dataOutputStream.writeBoolean(SessionManager.paused2);
            dataOutputStream.writeInt(Unit.altTime);
            dataOutputStream.writeBoolean(Unit.isInvincible);
            dataOutputStream.writeInt(Unit.maxRetries);
            dataOutputStream.writeBoolean(Unit.noUnderwater);
            dataOutputStream.writeInt(SessionManager.valueDt);
            dataOutputStream.writeBoolean(SessionManager.flagBg);
            dataOutputStream.writeBoolean(SessionManager.isLoaded);
            dataOutputStream.writeBoolean(Unit.flagCompact);
            dataOutputStream.writeBoolean(SessionManager.flagBa);
            dataOutputStream.writeBoolean(SessionManager.mode2Enabled);
            dataOutputStream.writeBoolean(Unit.enabled);
            dataOutputStream.writeBoolean(GameLoop.busy);
            dataOutputStream.writeBoolean(SessionManager.flagAy);
            dataOutputStream.writeBoolean(Unit.debugMode3);
            dataOutputStream.writeBoolean(Unit.flagStrict);
            dataOutputStream.writeBoolean(Unit.flagWrap);
            dataOutputStream.writeBoolean(SessionManager.debugEnabled2);
            dataOutputStream.writeBoolean(SessionManager.flagAx);
            int n = SessionManager.intConsts[1];
            // The first pass only counts, because the count must precede the values in the stream.
            for (int i = SessionManager.intConsts[1]; i < GameLoop.blockedIds.length; ++i) {
                if (GameLoop.blockedIds[i] > 0) {
                    ++n;
                }
            }
            dataOutputStream.writeInt(n);
            for (int j = SessionManager.intConsts[1]; j < GameLoop.blockedIds.length; ++j) {
                if (GameLoop.blockedIds[j] > 0) {
                    dataOutputStream.writeShort((int)GameLoop.blockedIds[j]);
                }
            }
            int n2 = SessionManager.intConsts[1];
            for (int k = SessionManager.intConsts[1]; k < GameLoop.pinnedIds.length; ++k) {
                if (GameLoop.pinnedIds[k] > 0) {
                    ++n2;
                }
            }
            dataOutputStream.writeInt(n2);
            for (int l = SessionManager.intConsts[1]; l < GameLoop.pinnedIds.length; ++l) {
                if (GameLoop.pinnedIds[l] > 0) {
                    dataOutputStream.writeShort((int)GameLoop.pinnedIds[l]);
                }
            }
            dataOutputStream.writeBoolean(SessionManager.flagBo);
            dataOutputStream.writeBoolean(SessionManager.flagBp);
            dataOutputStream.writeBoolean(SessionManager.flagAr);
            dataOutputStream.writeBoolean(SessionManager.flagBq);
            dataOutputStream.writeBoolean(SessionManager.flagBl);
            dataOutputStream.writeBoolean(SessionManager.flagBi);
            dataOutputStream.writeBoolean(SessionManager.flagBm);
            dataOutputStream.writeBoolean(SessionManager.flagBn);
            // Flushed before toByteArray so that every written byte is in the array. Any exception
            // before RMS.save discards the whole save, and the old record stays.
            dataOutputStream.flush();
            out.flush();
            RMS.save(SessionManager.settingsRecordName, out.toByteArray());
        }
        catch (Exception ex) {}
    }

    /**
     * Linear search of GameState.units by exact label match. Returns the first match, or null when
     * none matches.
     */
    public static Unit findMidletByName(final String s) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        for (int i = SessionManager.intConsts[1]; i < GameState.units.size(); ++i) {
            final Unit unit;
            if ((unit = (Unit)GameState.units.elementAt(i)).label.equals(s)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Identity search of Frame.parts for tile. Returns entry 2 when tile or the array is null,
     * when nothing matches, or when a Throwable occurs.
     */
    public static int indexOfEntry(final Counters tile) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            if (tile != null && Frame.parts != null) {
                for (int i = SessionManager.intConsts[1]; i < Frame.parts.length; ++i) {
                    if (Frame.parts[i] == tile) {
                        return i;
                    }
                }
            }
        }
        catch (Throwable t) {}
        return SessionManager.intConsts[2];
    }

    /**
     * Scans the move orders, skipping null elements, and reports entry 0's truth as soon as one
     * order's tile id equals n. Otherwise it reports entry 1's truth.
     */
    public static boolean hasEntity(final int n) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        for (int i = SessionManager.intConsts[1]; i < GameState.moveOrders.size(); ++i) {
            final MoveOrder actor2;
            if ((actor2 = (MoveOrder)GameState.moveOrders.elementAt(i)) != null && actor2.tile.id == n) {
                return SessionManager.intConsts[0] != 0;
            }
        }
        return SessionManager.intConsts[1] != 0;
    }

    // game22 holds two more members here that nothing calls, in game5 or in any copy: refreshEntries (opens
    // the map entries of one kind) and resetCurrent (sets the player's target anew). They read world and
    // player members game5 has no counterpart for (GameState has no entry array or exit handler; Unit no
    // battle, nearestPickup, alerted, target2 or detach), so they are left out.

    public static int parseIntOrDefault(final String s) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            return Integer.parseInt(s);
        }
        catch (Exception ex) {
            return SessionManager.intConsts[2];
        }
    }

    /**
     * An interrupt ends the sleep early and is swallowed, so the caller cannot tell a full sleep
     * from a short one.
     */
    public static void sleepMillis(final long millis) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            Thread.sleep(millis);
        }
        catch (Exception ex) {}
    }

    // Silences System.out, System.err and java.util.logging
    public static void silenceOutput() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            final PrintStream printStream;
            // One stream serves both System.out and System.err, and both write overloads drop
            // their bytes.
            System.setOut(printStream = new PrintStream(new OutputStream() {
                private int opaqueConst;

                @Override
                public void write(final int value) {
                    if (opaqueConst != opaqueConst) {}
                }

                @Override
                public void write(final byte[] array, final int value, final int value2) {
                    if (opaqueConst != opaqueConst) {}
                }
            }));
            System.setErr(printStream);
        }
        catch (Throwable t) {}
        try {
            // The reset removes the logging handlers, and the root logger's level is set to OFF so
            // that later records are discarded.
            LogManager.getLogManager().reset();
            Logger.getLogger("").setLevel(Level.OFF);
        }
        catch (Throwable t2) {}
        logLine(String.valueOf(new StringBuffer().append(SessionManager.outputLogHeader).append(new Date()).append(SessionManager.outputSep).append(SessionManager.logDir)));
    }

    // Only filters the message; nothing is written
    public static void logLine(final String s) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        if (s == null) {
            return;
        }
        // Maps whether markerA is present to entry 0 or entry 1, then leaves when that value is 0.
        if ((s.indexOf(SessionManager.markerA) >= 0 ? SessionManager.intConsts[0] : SessionManager.intConsts[1]) == 0) {
            return;
        }
        if (s.indexOf(SessionManager.markerB) >= 0) {
            return;
        }
    }

    /**
     * Appends one line when loggingEnabled is set: timestamp, separator, epoch milliseconds, a
     * space, the text and CRLF. The line goes to the file logFileName_userid plus suffix, and any
     * failure is ignored.
     */
    public static void writeLogLine(final String s) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        if (!SessionManager.loggingEnabled) {
            return;
        }
        try {
            writeNamedFile(SessionManager.logFileName, String.valueOf(new StringBuffer().append(formatTimestamp()).append(SessionManager.logSepB).append(System.currentTimeMillis()).append(" ").append(s).append("\r\n")));
        }
        catch (Throwable t) {}
    }

    /**
     * Builds hours, minutes and seconds from the three Calendar fields in table entries 11 to 13,
     * each padded, then the user id in braces. If Calendar fails, the raw epoch milliseconds take
     * the place of the clock part.
     */
    private static String formatTimestamp() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            final Calendar instance = Calendar.getInstance();
            return String.valueOf(new StringBuffer().append(padTwoDigits(instance.get(SessionManager.intConsts[11]))).append(":").append(padTwoDigits(instance.get(SessionManager.intConsts[12]))).append(":").append(padTwoDigits(instance.get(SessionManager.intConsts[13]))).append(" {").append(getUserId()).append("}"));
        }
        catch (Throwable t) {
            return String.valueOf(new StringBuffer().append(System.currentTimeMillis()).append(" {").append(getUserId()).append("}"));
        }
    }

    /**
     * A value below the threshold intConsts[10] gets one leading zero, so 7 gives "07" when 7 is
     * under it. Larger values are returned as plain decimal.
     */
    private static String padTwoDigits(final int n) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        if (n < SessionManager.intConsts[10]) {
            return String.valueOf(new StringBuffer().append("0").append(n));
        }
        return String.valueOf(n);
    }

    /**
     * Picks the first non-empty choice in order: the level screen's current name, then the player
     * unit's label, then the cached device name. A Throwable in either of the first two steps
     * moves on to the next.
     */
    private static String getUserId() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            if (LevelSelectScreen.currentName != null && LevelSelectScreen.currentName.length() > 0) {
                return LevelSelectScreen.currentName;
            }
        }
        catch (Throwable t) {}
        try {
            final Unit instance;
            if ((instance = Unit.getInstance()) != null && instance.label != null && instance.label.length() > 0) {
                return instance.label;
            }
        }
        catch (Throwable t2) {}
        return getDeviceName();
    }

    /**
     * getSystemProperty returns "" for a missing property, so "?" is used in that case. Whichever
     * value is found first, "?" included, is cached for good.
     */
    private static String getDeviceName() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        if (SessionManager.cachedDeviceId == null) {
            final String systemProperty;
            SessionManager.cachedDeviceId = (((systemProperty = getSystemProperty(SessionManager.deviceNameProperty)) != null && systemProperty.length() != 0) ? systemProperty : "?");
        }
        return SessionManager.cachedDeviceId;
    }

    // Keeps only the characters of the user id that fall in the three allowed ranges
    private static String getSafeUserId() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        final String userId = getUserId();
        final StringBuffer sb = new StringBuffer();
        for (int i = SessionManager.intConsts[1]; i < userId.length(); ++i) {
            final char char1;
            // Keeps a char when it lies in any of three inclusive ranges, bounded by entries 4 to
            // 5, 6 to 7 and 8 to 9.
            if (((char1 = userId.charAt(i)) >= SessionManager.intConsts[4] && char1 <= SessionManager.intConsts[5]) || (char1 >= SessionManager.intConsts[6] && char1 <= SessionManager.intConsts[7]) || (char1 >= SessionManager.intConsts[8] && char1 <= SessionManager.intConsts[9])) {
                sb.append(char1);
            }
        }
        // When no character survives, fallbackTag is used so the file name never has an empty id
        // part.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return SessionManager.fallbackTag;
    }

    private static void writeNamedFile(final String s, final String value) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        // File name: base name, underscore, filtered user id, then the suffix.
        final String name = String.valueOf(new StringBuffer().append(s).append("_").append(getSafeUserId()).append(SessionManager.logFileSuffix));
        try {
            final File file;
            if (!(file = new File(SessionManager.logDir)).exists()) {
                file.mkdirs();
            }
            final Writer out;
            (out = new OutputStreamWriter(new FileOutputStream(String.valueOf(new StringBuffer().append(SessionManager.logDir).append(File.separator).append(name)), SessionManager.intConsts[0] != 0), SessionManager.logEncoding)).write(value);
            out.close();
            return;
        }
        catch (Throwable t) {
            try {
                final Writer out2;
                (out2 = new OutputStreamWriter(new FileOutputStream(String.valueOf(new StringBuffer().append(System.getProperty(SessionManager.fallbackDirProperty)).append(File.separator).append(name)), SessionManager.intConsts[0] != 0), SessionManager.logEncoding)).write(value);
                out2.close();
            }
            catch (Throwable t2) {}
        }
    }

    /**
     * Returns "" both for a missing property and when the lookup throws, so callers only need to
     * test for emptiness.
     */
    private static String getSystemProperty(final String s) {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        try {
            final String property;
            if ((property = System.getProperty(s)) == null) {
                return "";
            }
            return property;
        }
        catch (Throwable t) {
            return "";
        }
    }

    /**
     * Sets every string field from its byte array through decodeString. intTableData is assigned
     * here, so this must finish before initIntTable runs.
     */
    private static void initStrings() {
        if (SessionManager.opaqueConst != SessionManager.opaqueConst) {}
        byte[] array = new byte[26];
        array[0] = -81;
        array[1] = 47;
        array[2] = -82;
        array[3] = -91;
        array[4] = 55;
        array[5] = 99;
        array[6] = -63;
        array[7] = -46;
        array[8] = 48;
        array[9] = -35;
        array[10] = -77;
        array[11] = 96;
        array[12] = -111;
        array[14] = -95;
        array[15] = 125;
        array[16] = 83;
        array[17] = -85;
        array[18] = 90;
        array[19] = 98;
        array[20] = 15;
        array[21] = 55;
        array[22] = -104;
        array[23] = -94;
        array[24] = -71;
        array[25] = 78;
        SessionManager.outputLogHeader = decodeString(array);
        byte[] array2 = new byte[0];
        SessionManager.outputSep = decodeString(array2);
        array2 = new byte[0];
        SessionManager.logFileSuffix = decodeString(array2);
        array2 = new byte[0];
        SessionManager.logEncoding = decodeString(array2);
        array2 = new byte[0];
        SessionManager.fallbackDirProperty = decodeString(array2);
        array2 = new byte[0];
        SessionManager.flagOnPrefix = decodeString(array2);
        array2 = new byte[0];
        SessionManager.flagOffPrefix = decodeString(array2);
        array2 = new byte[0];
        SessionManager.workerLogHeader = decodeString(array2);
        array2 = new byte[0];
        SessionManager.workerSepA = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateSepD = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateSepE = decodeString(array2);
        array2 = new byte[0];
        SessionManager.startLogPrefix = decodeString(array2);
        array2 = new byte[0];
        SessionManager.timeLogSep = decodeString(array2);
        array2 = new byte[0];
        SessionManager.timeLogTail = decodeString(array2);
        array = new byte[56];
        array[0] = -81;
        array[1] = 38;
        array[2] = -104;
        array[3] = -84;
        array[4] = 61;
        array[5] = 116;
        array[6] = -16;
        array[7] = 21;
        array[8] = 19;
        array[9] = 5;
        array[10] = -119;
        array[11] = 56;
        array[12] = -28;
        array[14] = -59;
        array[15] = -93;
        array[16] = 1;
        array[17] = -85;
        array[18] = 72;
        array[19] = -125;
        array[20] = 50;
        array[21] = -46;
        array[22] = 65;
        array[23] = 112;
        array[24] = 8;
        array[25] = 3;
        array[26] = 93;
        array[27] = -29;
        array[28] = 16;
        array[29] = 21;
        array[30] = -24;
        array[31] = -14;
        array[32] = -56;
        array[33] = -27;
        array[34] = 121;
        array[35] = -110;
        array[36] = 62;
        array[37] = 56;
        array[38] = 11;
        array[39] = 78;
        array[40] = 36;
        array[41] = 99;
        array[42] = 57;
        array[43] = -110;
        array[44] = 64;
        array[45] = 46;
        array[46] = 58;
        array[47] = -15;
        array[48] = -92;
        array[49] = 11;
        array[50] = 70;
        array[51] = 15;
        array[52] = -99;
        array[53] = -95;
        array[54] = 85;
        array[55] = 17;
        SessionManager.resumeLogHeader = decodeString(array);
        array2 = new byte[0];
        SessionManager.startupTag = decodeString(array2);
        array = new byte[44];
        array[0] = -81;
        array[1] = 39;
        array[2] = -96;
        array[3] = -79;
        array[4] = 61;
        array[5] = 98;
        array[6] = -50;
        array[7] = -28;
        array[8] = 56;
        array[9] = -45;
        array[10] = -88;
        array[12] = -78;
        array[13] = -49;
        array[14] = -61;
        array[15] = 114;
        array[16] = 113;
        array[17] = 6;
        array[18] = 74;
        array[19] = -99;
        array[20] = 56;
        array[21] = -45;
        array[22] = -119;
        array[23] = 127;
        array[24] = 31;
        array[25] = -58;
        array[26] = -105;
        array[27] = -107;
        array[28] = -124;
        array[29] = 48;
        array[30] = -39;
        array[31] = 94;
        array[32] = 39;
        array[33] = 106;
        array[34] = 101;
        array[35] = -93;
        array[36] = 40;
        array[37] = 60;
        array[38] = 15;
        array[39] = -82;
        array[40] = 56;
        array[41] = -67;
        array[42] = 21;
        array[43] = -83;
        SessionManager.stateLogHeader = decodeString(array);
        array2 = new byte[0];
        SessionManager.userTagA = decodeString(array2);
        array2 = new byte[0];
        SessionManager.userTagB = decodeString(array2);
        array2 = new byte[0];
        SessionManager.logSepA = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateSepC = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateSepF = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateLabelStopped = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateLabelSuspended = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateLabelPending = decodeString(array2);
        array2 = new byte[0];
        SessionManager.stateLabelRunning = decodeString(array2);
        array2 = new byte[10];
        array2[0] = -35;
        array2[1] = -64;
        array2[2] = -53;
        array2[3] = -116;
        array2[4] = 3;
        array2[5] = -122;
        array2[6] = -39;
        array2[8] = 23;
        array2[9] = 95;
        SessionManager.deviceNameProperty = decodeString(array2);
        array2 = new byte[0];
        SessionManager.fallbackTag = decodeString(array2);
        array2 = new byte[0];
        SessionManager.markerA = decodeString(array2);
        array2 = new byte[0];
        SessionManager.markerB = decodeString(array2);
        array2 = new byte[0];
        SessionManager.logFileName = decodeString(array2);
        array2 = new byte[0];
        SessionManager.logSepB = decodeString(array2);
        array2 = new byte[0];
        SessionManager.noticeLine = decodeString(array2);
        array2 = new byte[0];
        SessionManager.sleepLogHeader = decodeString(array2);
        array2 = new byte[0];
        SessionManager.sleepLogTail = decodeString(array2);
        array2 = new byte[0];
        SessionManager.sleepLogElapsed = decodeString(array2);
        array2 = new byte[0];
        SessionManager.settingsRecordName = decodeString(array2);
        array2 = new byte[0];
        SessionManager.logDirProperty = decodeString(array2);
        array2 = new byte[0];
        SessionManager.defaultLogDir = decodeString(array2);
        array2 = new byte[0];
        SessionManager.intTableData = decodeString(array2);
    }
}
