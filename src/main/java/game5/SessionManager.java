package game22;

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

public class GameCore {
    private static int opaqueConst;
    public static Random random;
    public static boolean sleepingFlag;
    public static volatile boolean suspended;
    public static boolean running;
    public static volatile boolean stopRequested;
    public static volatile boolean restartPending;
    public static boolean savePending;
    public static volatile boolean loggingEnabled;
    public static boolean debugFlag;
    private static HashMap<Integer, Long> lastSeen;
    private static int[] intConsts;
    private static long recentHits;
    private static long tickCount;
    private static volatile Thread worker;
    private static Object lock;
    private static volatile long lastTime;
    private static String logDir;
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

    static {
        initStrings();
        initIntTable();
        lock = new Object();
        GameCore.running = (GameCore.intConsts[1] != 0);
        GameCore.restartPending = (GameCore.intConsts[1] != 0);
        GameCore.random = new Random();
        GameCore.lastTime = 0L;
        GameCore.stopRequested = (GameCore.intConsts[1] != 0);
        GameCore.suspended = (GameCore.intConsts[1] != 0);
        GameCore.sleepingFlag = (GameCore.intConsts[1] != 0);
        GameCore.debugFlag = (GameCore.intConsts[1] != 0);
        GameCore.savePending = (GameCore.intConsts[1] != 0);
        GameCore.loggingEnabled = (GameCore.intConsts[1] != 0);
        logDir = ((System.getProperty(GameCore.logDirProperty) != null) ? System.getProperty(GameCore.logDirProperty) : GameCore.defaultLogDir);
        new SyncVector();
        cachedDeviceId = null;
        new Vector();
        new Hashtable();
        new Hashtable();
        new Hashtable();
        lastSeen = new HashMap<Integer, Long>();
        recentHits = 0L;
        tickCount = 0L;
        new Hashtable();
    }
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

    public static void onTick(final long value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onSceneChange(final Unit unit) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onSelect(final int value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onIdle() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onTimeStamp(final long value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onViewport(final int value, final int value2, final int value3, final int value4) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onResize(final int value, final int value2) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onWarning(final String value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onDelay(final Actor actor, final long value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static String blankText(final boolean b) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (b) {
            return "";
        }
        return "";
    }

    public static void handlePacket(final Actor actor) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleText(final String value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleStateChange(final Cooldown cooldown, final Unit unit, final Unit unit2, final int value, final int value2, final String value3, final String s) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleProgress(final Unit unit, final int value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleTransfer(final Actor actor, final Actor actor2, final int value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleBatch(final int value, final int value2, final int value3, final int value4, final int value5, final int value6, final Actor actor, final boolean b, final long value7) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleMessageFor(final String value, final Unit unit, final TileRef tileRef) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleAction(final Actor actor, final Cooldown cooldown) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleKeyEvent(final int value, final Unit unit, final Unit unit2, final int value2, final int value3) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void handleRequest(final Actor actor, final Cooldown cooldown, final SyncVector syncVector) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void onUnitUpdate(final Unit unit) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
    }

    public static void startSession(final long n) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        logMessage(String.valueOf(new StringBuffer().append(GameCore.startLogPrefix).append(n).append(GameCore.timeLogSep).append(n + 2L).append(GameCore.timeLogTail).append(GameCore.running)));
        try {
            if (Connection2.getInstance() != null) {
                Connection2.getInstance().disconnect();
            }
        }
        catch (Throwable t) {}
        GameCore.running = (GameCore.intConsts[1] != 0);
        wakeWaiters();
        GameScreen.secondsLeft = (int)n + GameCore.intConsts[3];
        final long lastSecondTime = System.currentTimeMillis();
        GameScreen.lastSecondTime = lastSecondTime;
        GameScreen.currentSecondTime = lastSecondTime;
    }

    public static void loadSettings() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (RMS.loadRecord(GameCore.settingsRecordName) != null) {
            final ByteArrayInputStream is = new ByteArrayInputStream(RMS.loadRecord(GameCore.settingsRecordName));
            final DataInputStream dataInputStream = new DataInputStream(is);
            try {
                Unit.flagAc = dataInputStream.readBoolean();
                Unit.instanceCount = dataInputStream.readInt();
                Unit.flagAd = dataInputStream.readBoolean();
                Unit.maxIndex = dataInputStream.readInt();
                Unit.debugMode = dataInputStream.readBoolean();
                Unit.altMaxIndex = dataInputStream.readInt();
                Unit.cheatMode = dataInputStream.readBoolean();
                Unit.flagBd = dataInputStream.readBoolean();
                Unit.flagBb = dataInputStream.readBoolean();
                Unit.frameCount = dataInputStream.readInt();
                Unit.paused2 = dataInputStream.readBoolean();
                Unit.stateCount = dataInputStream.readInt();
                Unit.showAllLabels = dataInputStream.readBoolean();
                Unit.tableSize = dataInputStream.readInt();
                Unit.flagBf = dataInputStream.readBoolean();
                Unit.valueDt = dataInputStream.readInt();
                Unit.flagBg = dataInputStream.readBoolean();
                Unit.isLoaded = dataInputStream.readBoolean();
                Unit.flagBj = dataInputStream.readBoolean();
                Unit.flagBa = dataInputStream.readBoolean();
                Unit.mode2Enabled = dataInputStream.readBoolean();
                Unit.flagBk = dataInputStream.readBoolean();
                Unit.flagAw = dataInputStream.readBoolean();
                Unit.flagAy = dataInputStream.readBoolean();
                Unit.flagAs = dataInputStream.readBoolean();
                Unit.mode1Enabled = dataInputStream.readBoolean();
                Unit.flagAu = dataInputStream.readBoolean();
                Unit.debugEnabled2 = dataInputStream.readBoolean();
                Unit.flagAx = dataInputStream.readBoolean();
                final int int1 = dataInputStream.readInt();
                if (GameController.markedShorts.length < int1) {
                    GameController.markedShorts = new short[GameCore.intConsts[10] * (int1 / GameCore.intConsts[10] + GameCore.intConsts[0])];
                }
                for (int i = GameCore.intConsts[1]; i < int1; ++i) {
                    GameController.markedShorts[i] = dataInputStream.readShort();
                }
                final int int2 = dataInputStream.readInt();
                if (GameController.activeSlots.length < int2) {
                    GameController.activeSlots = new short[GameCore.intConsts[10] * (int2 / GameCore.intConsts[10] + GameCore.intConsts[0])];
                }
                for (int j = GameCore.intConsts[1]; j < int2; ++j) {
                    GameController.activeSlots[j] = dataInputStream.readShort();
                }
                Unit.flagBo = dataInputStream.readBoolean();
                Unit.flagBp = dataInputStream.readBoolean();
                Unit.flagAr = dataInputStream.readBoolean();
                Unit.flagBq = dataInputStream.readBoolean();
                Unit.flagBl = dataInputStream.readBoolean();
                // Records saved by older versions may end before these flags
                try {
                    Unit.flagBi = dataInputStream.readBoolean();
                }
                catch (EOFException ex) {
                    Unit.flagBi = (GameCore.intConsts[1] != 0);
                }
                try {
                    Unit.flagBm = dataInputStream.readBoolean();
                    Unit.flagBn = dataInputStream.readBoolean();
                }
                catch (EOFException ex2) {
                    Unit.flagBm = (GameCore.intConsts[1] != 0);
                    Unit.flagBn = (GameCore.intConsts[1] != 0);
                }
                is.close();
                dataInputStream.close();
            }
            catch (Exception ex3) {}
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(final byte[] input) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        final int n = input.length - 2;
        final byte[] enc = new byte[n];
        final byte[] key = new byte[0];
        for (int i = 0; i < n; ++i) {
            enc[i] = (byte)(((input[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int exp = 0;
        for (int j = 0; j < n; ++j) {
            exp = (exp * 31 + (enc[j] & 0xFF) & 0xFFFF);
        }
        final int got = ((input[n] & 0xFF) << 8) | (input[n + 1] & 0xFF);
        if (got != exp) {
            return "";
        }
        try {
            return new String(enc, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Unpacks the integer table: four chars form one big-endian int
    private static void initIntTable() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        final String intTableData = GameCore.intTableData;
        GameCore.intConsts = new int[intTableData.length() / 4];
        for (int i = 0; i < GameCore.intConsts.length; ++i) {
            GameCore.intConsts[i] = (intTableData.charAt(i * 4) << 24 | intTableData.charAt(i * 4 + 1) << 16 | intTableData.charAt(i * 4 + 2) << 8 | intTableData.charAt(i * 4 + 3));
        }
    }

    private static void loadUserName() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            final Unit unit;
            if ((MenuScreen2.lastTitle == null || MenuScreen2.lastTitle.length() == 0) && (unit = Unit.getInstance()) != null && unit.label != null && unit.label.length() > 0) {
                MenuScreen2.lastTitle = unit.label;
            }
        }
        catch (Exception ex) {}
    }

    public static void dispatchState() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        OptionStore.load(GameCore.startupTag);
        final int shouldStart = ((GameController.connection2 != null && Unit.flagBk) || GameController.pendingRetreat) ? GameCore.intConsts[0] : GameCore.intConsts[1];
        logMessage(String.valueOf(new StringBuffer().append(GameCore.stateLogHeader).append((GameController.connection2 != null) ? GameCore.userTagA : GameCore.userTagB).append(GameCore.logSepA).append(Unit.flagBk)
                .append(GameCore.stateSepC).append(GameController.pendingRetreat).append(GameCore.stateSepD).append(GameCore.stopRequested)
                .append(GameCore.stateSepE).append(GameCore.suspended).append(GameCore.stateSepF)
                .append(GameCore.stopRequested ? GameCore.stateLabelStopped : (GameCore.suspended ? GameCore.stateLabelSuspended : (shouldStart != 0 ? GameCore.stateLabelPending : GameCore.stateLabelRunning)))));
        if (GameController.connection2 instanceof Item2) {
            Item2.reset();
        }
        if (GameCore.stopRequested) {
            return;
        }
        if (GameCore.suspended) {
            GameScreen.instance.resetInputs();
            return;
        }
        if (shouldStart != 0) {
            startWorker();
        }
        else {
            GameScreen.instance.resetInputs();
        }
    }

    public static void incrementTicks() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        ++GameCore.tickCount;
    }

    public static void recordHit(final int key) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            final Long n;
            if ((n = GameCore.lastSeen.get(key)) != null && System.currentTimeMillis() - n < 3000L) {
                ++GameCore.recentHits;
            }
        }
        catch (Throwable t) {}
    }

    public static void rememberTime(final int key) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            if (GameCore.lastSeen.size() > GameCore.intConsts[14]) {
                GameCore.lastSeen.clear();
            }
            GameCore.lastSeen.put(key, System.currentTimeMillis());
        }
        catch (Throwable t) {}
    }

    static void startWorker() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        logMessage(String.valueOf(new StringBuffer().append(GameCore.workerLogHeader).append(GameCore.running).append(GameCore.workerSepA).append(GameScreen.secondsLeft).append(GameCore.stateSepD)
                .append(GameCore.stopRequested).append(GameCore.stateSepE).append(GameCore.suspended)));
        if (GameCore.stopRequested) {
            return;
        }
        if (GameCore.suspended) {
            return;
        }
        loadUserName();
        if (GameScreen.currentScreen != GameScreen.saveManager) {
            GameScreen.instance.pause();
        }
        if (GameCore.running) {
            wakeWaiters();
            return;
        }
        GameCore.running = (GameCore.intConsts[0] != 0);
        (GameCore.worker = new Thread(new WorkerTask())).start();
    }

    static void pauseFor(final long n) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        final long currentTimeMillis = System.currentTimeMillis();
        logMessage(String.valueOf(new StringBuffer().append(GameCore.sleepLogHeader).append(n).append(GameCore.sleepLogTail)));
        synchronized (GameCore.lock) {
            try {
                GameCore.lock.wait(n);
            }
            catch (Exception ex) {}
        }
        logMessage(String.valueOf(new StringBuffer().append(GameCore.sleepLogHeader).append(n).append(GameCore.sleepLogElapsed).append(System.currentTimeMillis() - currentTimeMillis).append("")));
    }

    public static void wakeWaiters() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        logMessage(GameCore.noticeLine);
        synchronized (GameCore.lock) {
            GameCore.lock.notifyAll();
        }
    }

    public static void stopSession() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        logMessage(String.valueOf(new StringBuffer().append(GameCore.resumeLogHeader).append(GameCore.running)));
        GameCore.running = (GameCore.intConsts[1] != 0);
        GameCore.restartPending = (GameCore.intConsts[1] != 0);
        GameCore.stopRequested = (GameCore.intConsts[0] != 0);
        GameScreen.phase = GameCore.intConsts[1];
        GameScreen.clearPopups();
        final Thread worker;
        if ((worker = GameCore.worker) != null) {
            worker.interrupt();
        }
        wakeWaiters();
    }

    public static boolean persistFlag(final boolean flagDirty, final String s, final String name) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (flagDirty) {
            RMS.saveInt(name, GameCore.intConsts[2]);
            GameController.showMessage(String.valueOf(new StringBuffer().append(GameCore.flagOnPrefix).append(s)));
        }
        else {
            RMS.saveInt(name, GameCore.intConsts[0]);
            GameController.showMessage(String.valueOf(new StringBuffer().append(GameCore.flagOffPrefix).append(s)));
        }
        if (!flagDirty) {
            return GameCore.intConsts[0] != 0;
        }
        return GameCore.intConsts[1] != 0;
    }

    public static void saveSettings() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(out);
        try {
            dataOutputStream.writeBoolean(Unit.flagAc);
            dataOutputStream.writeInt(Unit.instanceCount);
            dataOutputStream.writeBoolean(Unit.flagAd);
            dataOutputStream.writeInt(Unit.maxIndex);
            dataOutputStream.writeBoolean(Unit.debugMode);
            dataOutputStream.writeInt(Unit.altMaxIndex);
            dataOutputStream.writeBoolean(Unit.cheatMode);
            dataOutputStream.writeBoolean(Unit.flagBd);
            dataOutputStream.writeBoolean(Unit.flagBb);
            dataOutputStream.writeInt(Unit.frameCount);
            dataOutputStream.writeBoolean(Unit.paused2);
            dataOutputStream.writeInt(Unit.stateCount);
            dataOutputStream.writeBoolean(Unit.showAllLabels);
            dataOutputStream.writeInt(Unit.tableSize);
            dataOutputStream.writeBoolean(Unit.flagBf);
            dataOutputStream.writeInt(Unit.valueDt);
            dataOutputStream.writeBoolean(Unit.flagBg);
            dataOutputStream.writeBoolean(Unit.isLoaded);
            dataOutputStream.writeBoolean(Unit.flagBj);
            dataOutputStream.writeBoolean(Unit.flagBa);
            dataOutputStream.writeBoolean(Unit.mode2Enabled);
            dataOutputStream.writeBoolean(Unit.flagBk);
            dataOutputStream.writeBoolean(Unit.flagAw);
            dataOutputStream.writeBoolean(Unit.flagAy);
            dataOutputStream.writeBoolean(Unit.flagAs);
            dataOutputStream.writeBoolean(Unit.mode1Enabled);
            dataOutputStream.writeBoolean(Unit.flagAu);
            dataOutputStream.writeBoolean(Unit.debugEnabled2);
            dataOutputStream.writeBoolean(Unit.flagAx);
            int n = GameCore.intConsts[1];
            for (int i = GameCore.intConsts[1]; i < GameController.markedShorts.length; ++i) {
                if (GameController.markedShorts[i] >= 0) {
                    ++n;
                }
            }
            dataOutputStream.writeInt(n);
            for (int j = GameCore.intConsts[1]; j < GameController.markedShorts.length; ++j) {
                if (GameController.markedShorts[j] >= 0) {
                    dataOutputStream.writeShort((int)GameController.markedShorts[j]);
                }
            }
            int n2 = GameCore.intConsts[1];
            for (int k = GameCore.intConsts[1]; k < GameController.activeSlots.length; ++k) {
                if (GameController.activeSlots[k] >= 0) {
                    ++n2;
                }
            }
            dataOutputStream.writeInt(n2);
            for (int l = GameCore.intConsts[1]; l < GameController.activeSlots.length; ++l) {
                if (GameController.activeSlots[l] >= 0) {
                    dataOutputStream.writeShort((int)GameController.activeSlots[l]);
                }
            }
            dataOutputStream.writeBoolean(Unit.flagBo);
            dataOutputStream.writeBoolean(Unit.flagBp);
            dataOutputStream.writeBoolean(Unit.flagAr);
            dataOutputStream.writeBoolean(Unit.flagBq);
            dataOutputStream.writeBoolean(Unit.flagBl);
            dataOutputStream.writeBoolean(Unit.flagBi);
            dataOutputStream.writeBoolean(Unit.flagBm);
            dataOutputStream.writeBoolean(Unit.flagBn);
            dataOutputStream.flush();
            out.flush();
            RMS.saveRecord(GameCore.settingsRecordName, out.toByteArray());
        }
        catch (Exception ex) {}
    }

    public static Unit findByName(final String s) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        for (int i = GameCore.intConsts[1]; i < Game.units.size(); ++i) {
            final Unit unit;
            if ((unit = (Unit)Game.units.elementAt(i)).label.equals(s)) {
                return unit;
            }
        }
        return null;
    }

    public static int indexOfEntry(final Tile tile) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            if (tile != null && TileRef.tiles != null) {
                for (int i = GameCore.intConsts[1]; i < TileRef.tiles.length; ++i) {
                    if (TileRef.tiles[i] == tile) {
                        return i;
                    }
                }
            }
        }
        catch (Throwable t) {}
        return GameCore.intConsts[2];
    }

    public static boolean hasEntryWithId(final int n) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        for (int i = GameCore.intConsts[1]; i < Game.actors.size(); ++i) {
            final Actor2 actor2;
            if ((actor2 = (Actor2)Game.actors.elementAt(i)) != null && actor2.cell.typeId == n) {
                return GameCore.intConsts[0] != 0;
            }
        }
        return GameCore.intConsts[1] != 0;
    }

    public static void refreshEntries() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        Game.changeState(GameCore.intConsts[15], GameCore.intConsts[1], GameCore.intConsts[1]);
        ThreadGate.step();
        if (Game.entries != null) {
            for (int j = GameCore.intConsts[1]; j < Game.entries.length; ++j) {
                if (Game.entries[j].cell.typeId == GameCore.intConsts[16]) {
                    Connection.getInstance().sendIntTripleD(Game.entries[j].entryId, Game.entries[j].ownerId, GameCore.intConsts[0]);
                    ThreadGate.step();
                    Game.exitHandler().execute();
                }
            }
        }
    }

    public static void resetCurrent(final Unit target2) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        Unit.getInstance().battle = null;
        Unit.getInstance().detach();
        Unit.getInstance().nearestPickup = null;
        Unit.getInstance();
        Unit.alerted = (GameCore.intConsts[0] != 0);
        Unit.getInstance().target2 = target2;
    }

    public static int parseIntOrDefault(final String s) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            return Integer.parseInt(s);
        }
        catch (Exception ex) {
            return GameCore.intConsts[2];
        }
    }

    public static void sleepMillis(final long millis) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            Thread.sleep(millis);
        }
        catch (Exception ex) {}
    }

    // Silences System.out, System.err and java.util.logging
    public static void redirectOutput() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            final PrintStream printStream;
            System.setOut(printStream = new PrintStream(new OutputStream() {
                private static int opaqueConst;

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
            LogManager.getLogManager().reset();
            Logger.getLogger("").setLevel(Level.OFF);
        }
        catch (Throwable t2) {}
        logMessage(String.valueOf(new StringBuffer().append(GameCore.outputLogHeader).append(new Date()).append(GameCore.outputSep).append(GameCore.logDir)));
    }

    // Only filters the message; nothing is written
    public static void logMessage(final String s) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (s == null) {
            return;
        }
        if ((s.indexOf(GameCore.markerA) >= 0 ? GameCore.intConsts[0] : GameCore.intConsts[1]) == 0) {
            return;
        }
        if (s.indexOf(GameCore.markerB) >= 0) {
            return;
        }
    }

    public static void writeLogLine(final String s) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (!GameCore.loggingEnabled) {
            return;
        }
        try {
            writeNamedFile(GameCore.logFileName, String.valueOf(new StringBuffer().append(formatTimestamp()).append(GameCore.logSepB).append(System.currentTimeMillis()).append(" ").append(s).append("\r\n")));
        }
        catch (Throwable t) {}
    }

    private static String formatTimestamp() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            final Calendar instance = Calendar.getInstance();
            return String.valueOf(new StringBuffer().append(padTwoDigits(instance.get(GameCore.intConsts[11]))).append(":").append(padTwoDigits(instance.get(GameCore.intConsts[12]))).append(":").append(padTwoDigits(instance.get(GameCore.intConsts[13]))).append(" {").append(getUserId()).append("}"));
        }
        catch (Throwable t) {
            return String.valueOf(new StringBuffer().append(System.currentTimeMillis()).append(" {").append(getUserId()).append("}"));
        }
    }

    private static String padTwoDigits(final int n) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (n < GameCore.intConsts[10]) {
            return String.valueOf(new StringBuffer().append("0").append(n));
        }
        return String.valueOf(n);
    }

    private static String getUserId() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        try {
            if (MenuScreen2.lastTitle != null && MenuScreen2.lastTitle.length() > 0) {
                return MenuScreen2.lastTitle;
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

    private static String getDeviceName() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        if (GameCore.cachedDeviceId == null) {
            final String systemProperty;
            GameCore.cachedDeviceId = (((systemProperty = getSystemProperty(GameCore.deviceNameProperty)) != null && systemProperty.length() != 0) ? systemProperty : "?");
        }
        return GameCore.cachedDeviceId;
    }

    // Keeps only the characters of the user id that fall in the three allowed ranges
    private static String getSafeUserId() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        final String userId = getUserId();
        final StringBuffer sb = new StringBuffer();
        for (int i = GameCore.intConsts[1]; i < userId.length(); ++i) {
            final char char1;
            if (((char1 = userId.charAt(i)) >= GameCore.intConsts[4] && char1 <= GameCore.intConsts[5]) || (char1 >= GameCore.intConsts[6] && char1 <= GameCore.intConsts[7]) || (char1 >= GameCore.intConsts[8] && char1 <= GameCore.intConsts[9])) {
                sb.append(char1);
            }
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return GameCore.fallbackTag;
    }

    private static void writeNamedFile(final String s, final String value) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
        final String name = String.valueOf(new StringBuffer().append(s).append("_").append(getSafeUserId()).append(GameCore.logFileSuffix));
        try {
            final File file;
            if (!(file = new File(GameCore.logDir)).exists()) {
                file.mkdirs();
            }
            final Writer out;
            (out = new OutputStreamWriter(new FileOutputStream(String.valueOf(new StringBuffer().append(GameCore.logDir).append(File.separator).append(name)), GameCore.intConsts[0] != 0), GameCore.logEncoding)).write(value);
            out.close();
            return;
        }
        catch (Throwable t) {
            try {
                final Writer out2;
                (out2 = new OutputStreamWriter(new FileOutputStream(String.valueOf(new StringBuffer().append(System.getProperty(GameCore.fallbackDirProperty)).append(File.separator).append(name)), GameCore.intConsts[0] != 0), GameCore.logEncoding)).write(value);
                out2.close();
            }
            catch (Throwable t2) {}
        }
    }

    private static String getSystemProperty(final String s) {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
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

    private static void initStrings() {
        if (GameCore.opaqueConst != GameCore.opaqueConst) {}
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
        GameCore.outputLogHeader = decodeString(array);
        byte[] array2 = new byte[0];
        GameCore.outputSep = decodeString(array2);
        array2 = new byte[0];
        GameCore.logFileSuffix = decodeString(array2);
        array2 = new byte[0];
        GameCore.logEncoding = decodeString(array2);
        array2 = new byte[0];
        GameCore.fallbackDirProperty = decodeString(array2);
        array2 = new byte[0];
        GameCore.flagOnPrefix = decodeString(array2);
        array2 = new byte[0];
        GameCore.flagOffPrefix = decodeString(array2);
        array2 = new byte[0];
        GameCore.workerLogHeader = decodeString(array2);
        array2 = new byte[0];
        GameCore.workerSepA = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateSepD = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateSepE = decodeString(array2);
        array2 = new byte[0];
        GameCore.startLogPrefix = decodeString(array2);
        array2 = new byte[0];
        GameCore.timeLogSep = decodeString(array2);
        array2 = new byte[0];
        GameCore.timeLogTail = decodeString(array2);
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
        GameCore.resumeLogHeader = decodeString(array);
        array2 = new byte[0];
        GameCore.startupTag = decodeString(array2);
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
        GameCore.stateLogHeader = decodeString(array);
        array2 = new byte[0];
        GameCore.userTagA = decodeString(array2);
        array2 = new byte[0];
        GameCore.userTagB = decodeString(array2);
        array2 = new byte[0];
        GameCore.logSepA = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateSepC = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateSepF = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateLabelStopped = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateLabelSuspended = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateLabelPending = decodeString(array2);
        array2 = new byte[0];
        GameCore.stateLabelRunning = decodeString(array2);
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
        GameCore.deviceNameProperty = decodeString(array2);
        array2 = new byte[0];
        GameCore.fallbackTag = decodeString(array2);
        array2 = new byte[0];
        GameCore.markerA = decodeString(array2);
        array2 = new byte[0];
        GameCore.markerB = decodeString(array2);
        array2 = new byte[0];
        GameCore.logFileName = decodeString(array2);
        array2 = new byte[0];
        GameCore.logSepB = decodeString(array2);
        array2 = new byte[0];
        GameCore.noticeLine = decodeString(array2);
        array2 = new byte[0];
        GameCore.sleepLogHeader = decodeString(array2);
        array2 = new byte[0];
        GameCore.sleepLogTail = decodeString(array2);
        array2 = new byte[0];
        GameCore.sleepLogElapsed = decodeString(array2);
        array2 = new byte[0];
        GameCore.settingsRecordName = decodeString(array2);
        array2 = new byte[0];
        GameCore.logDirProperty = decodeString(array2);
        array2 = new byte[0];
        GameCore.defaultLogDir = decodeString(array2);
        array2 = new byte[0];
        GameCore.intTableData = decodeString(array2);
    }
}
