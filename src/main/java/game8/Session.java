/*
 * Keeps process-wide static state for a background worker, a debug log and a saved settings
 * snapshot. startWorker, restart and stop share the threadStarted, stopped and suspended flags,
 * and coordinate through one lock object: waitFor blocks on it and notifyWaiters wakes every
 * waiter. handleStartup reads those flags to choose between starting the worker and clearing debug
 * flags. saveState and loadState move Player and GameController settings to and from one record as
 * a fixed-order binary stream. Nearly every numeric choice goes through the constants table, which
 * the static initializer builds before any of this code runs.
 */
package game8;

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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class Session {
    private static volatile long tickCount;
    public static Random random;

    /**
     * Shared monitor: waitFor waits on it and notifyWaiters calls notifyAll on it, so both must
     * synchronize on this same object.
     */
    static private Object lock;

    public static volatile boolean running;
    public static boolean threadStarted;

    /**
     * Created by startWorker and interrupted by stop; volatile so stop sees the thread that
     * another thread assigned.
     */
    private static volatile Thread worker;
    public static volatile boolean stopped;

    public static boolean ready;
    public static volatile boolean suspended;

    /**
     * Maps a key to the millisecond time cacheTimestamp stored for it; checkRecent reads it, and
     * it is cleared as a whole once it grows past constants[14] entries.
     */
    private static HashMap<Integer, Long> timestamps;
    /**
     * Counts checkRecent calls that found their key stored less than 3000 ms earlier.
     */
    private static long hitCount;
    private static long tickTotal;

    public static boolean initialized;
    public static volatile boolean logEnabled;
    private static String cachedDevice;
    /**
     * Folder for the debug log files, taken from the homeProperty system property or defaultDir in
     * the static initializer.
     */
    private static String logDir;

    public static void log(String text) {
        if (text == null) {
            return;
        }
        if ((text.indexOf(logFilterA) >= 0 ? constants[0] : constants[1]) == 0) {
            return;
        }
        if (text.indexOf(logSkipMarker) >= 0) {
            return;
        }
    }

    private static String getDeviceName() {
        // The first lookup is cached; a missing or empty property becomes "?", so callers always
        // get a non-empty name.
        if (cachedDevice == null) {
            String v = getSystemProperty(deviceKey);
            cachedDevice = (v == null || v.length() == 0) ? "?" : v;
        }
        return cachedDevice;
    }

    /**
     * Chooses the user label in priority order: msisdn, then the player's name, then the device
     * name. Each probe has its own try, so a failure in one falls through to the next.
     */
    private static String currentUser() {
        try {
            if (MenuScreen6.msisdn != null && MenuScreen6.msisdn.length() > 0) {
                return MenuScreen6.msisdn;
            }
        } catch (Throwable t) {
        }
        try {
            Player p = Player.getInstance();
            if (p != null && p.name != null && p.name.length() > 0) {
                return p.name;
            }
        } catch (Throwable t) {
        }
        return getDeviceName();
    }

    public static void notifyWaiters() {
        log(notifyLabel);
        // notifyAll needs the monitor held, otherwise it throws IllegalMonitorStateException, so
        // the call sits inside the synchronized block.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private static void updateUserName() {
        try {
            // Copies the player's name into msisdn only while msisdn is empty, so an existing
            // value is never overwritten.
            if (MenuScreen6.msisdn == null || MenuScreen6.msisdn.length() == 0) {
                Player p = Player.getInstance();
                if (p != null && p.name != null && p.name.length() > 0) {
                    MenuScreen6.msisdn = p.name;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void silenceOutput() {
        try {
            // Discards every byte; one PrintStream over it replaces both System.out and
            // System.err.
            OutputStream nullOut = new OutputStream() {
                public void write(int b) {}
                public void write(byte[] b, int off, int len) {}
            };
            PrintStream ps = new PrintStream(nullOut);
            System.setOut(ps);
            System.setErr(ps);
        } catch (Throwable t) {
        }
        // A separate try, so a failure while swapping the streams still lets the logging reset
        // run. The reset removes the handlers, and the root level OFF drops any record logged
        // later.
        try {
            LogManager.getLogManager().reset();
            Logger root = Logger.getLogger("");
            root.setLevel(Level.OFF);
        } catch (Throwable t) {
        }
        log(outputHeader + new Date() + outputSep + logDir);
    }

    public static void onTime(long ts) {
    }

    public static void onTick(int a, int b, int c, int d) {
    }

    public static void onEntityEvent(Actor3 actor, Unit unit) {
    }

    public static void onSlot(Player player, int slot) {
    }

    public static void onCode(int code) {
    }

    public static void onDelay(long ms) {
    }

    public static void onEventAt(int a, Player p1, Player p2, int x, int y) {
    }

    public static void onPair(int a, int b) {
    }

    public static void onMessage(Actor3 actor) {
    }

    public static void onMessageAt(Actor3 actor, long ts) {
    }

    public static void onText(String s) {
    }

    public static void onFullEvent(Actor3 actor, Unit unit, SynchronizedVector extra) {
    }

    public static void onFullTick(int a, int b, int c, int d, int e, int f, Actor3 actor, boolean flag, long time) {
    }

    public static void onPairEvent(Actor3 a, Actor3 b, int code) {
    }

    public static void onDebugText(String s) {
    }

    public static void handleEvent(Unit unit, Player p1, Player p2, int a, int b, String s1, String s2) {
    }

    /**
     * Compares by identity (==), not equals, and returns the first matching slot. A null cell, a
     * missing tile array, no match or any thrown error all give constants[2].
     */
    public static int findIndex(Cell cell) {
        try {
            if (cell == null || TileRef.tiles == null) {
                return constants[2];
            }
            for (int i = constants[1]; i < TileRef.tiles.length; i++) {
                if (TileRef.tiles[i] == cell) {
                    return i;
                }
            }
        } catch (Throwable t) {
        }
        return constants[2];
    }

    /**
     * Any parse failure, a null string included (Integer.parseInt throws NumberFormatException),
     * gives constants[2] instead of an exception.
     */
    public static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return constants[2];
        }
    }

    /**
     * Linear scan over World.players; the first exact name match wins, and null means no match.
     */
    public static Player findByName(String name) {
        for (int i = constants[1]; i < World.players.size(); i++) {
            Player p = (Player) World.players.elementAt(i);
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Null entries are skipped, and the scan stops at the first object whose unit has typeId. The
     * true and false results come from the nonzero tests on constants[0] and constants[1].
     */
    public static boolean hasObjectType(int typeId) {
        for (int i = constants[1]; i < World.objects.size(); i++) {
            WorldObject obj = (WorldObject) World.objects.elementAt(i);
            if (obj != null && obj.unit.typeId == typeId) {
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    private static String timestamp() {
        try {
            Calendar c = Calendar.getInstance();
            // The Calendar fields are picked by constants[11] to constants[13], each padded to two
            // digits and joined by colons, with the current user appended in braces.
            return padTwo(c.get(constants[11])) + ":"
                    + padTwo(c.get(constants[12])) + ":"
                    + padTwo(c.get(constants[13])) + " {" + currentUser() + "}";
        } catch (Throwable t) {
            // If Calendar fails, the raw epoch milliseconds stand in for the clock time, so a log
            // line still gets a prefix.
            return System.currentTimeMillis() + " {" + currentUser() + "}";
        }
    }

    private static String padTwo(int v) {
        // A value below constants[10] gets one leading "0"; any other value is printed unchanged.
        return v < constants[10] ? "0" + v : v + "";
    }
    public static boolean soundEnabled;

    /**
     * Never returns null: an absent property and a SecurityException both come back as "".
     */
    private static String getSystemProperty(String key) {
        try {
            String v = System.getProperty(key);
            return v != null ? v : "";
        } catch (Throwable t) {
            return "";
        }
    }

    public static void onPlayer(Player p) {
    }

    public static void onRecord(String n, Player p, TileRef s) {
    }

    /**
     * Does nothing unless logEnabled is set. Each line is timestamp, separator, epoch
     * milliseconds, message and CRLF, and any failure is swallowed so logging cannot break the
     * caller.
     */
    public static void logDebug(String s) {
        if (!logEnabled) {
            return;
        }
        try {
            writeLogFile(logFileName, timestamp() + logSeparator + System.currentTimeMillis() + " " + s + "\r\n");
        } catch (Throwable t) {
        }
    }

    // Keeps only the characters inside the three configured ranges
    private static String sanitizedUser() {
        String u = currentUser();
        StringBuilder sb = new StringBuilder();
        for (int i = constants[1]; i < u.length(); i++) {
            char c = u.charAt(i);
            if ((c >= constants[4] && c <= constants[5])
                    || (c >= constants[6] && c <= constants[7])
                    || (c >= constants[8] && c <= constants[9])) {
                sb.append(c);
            }
        }
        // Falls back to unknownUser when no character passes the filter, so the file name always
        // has a user part.
        return sb.length() > 0 ? sb.toString() : unknownUser;
    }

    private static void writeLogFile(String name, String content) {
        // The file name is name, "_", the filtered user and fileSuffix, so each user gets a
        // separate log file for each name.
        String fileName = name + "_" + sanitizedUser() + fileSuffix;
        try {
            File dir = new File(logDir);
            if (!dir.exists()) {
                // Creates the log folder if needed before opening; the FileOutputStream opens in
                // append mode when constants[0] is nonzero.
                dir.mkdirs();
            }
            OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(logDir + File.separator + fileName, constants[0] != 0),
                    fileEncoding);
            out.write(content);
            out.close();
            // Returning here keeps the fallback below from writing the same content a second time.
            return;
        } catch (Throwable t) {
        }
        // Reached only if the first attempt threw; it retries the same file name in the folder
        // named by the userHomeProp property, without creating that folder.
        try {
            OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(System.getProperty(userHomeProp) + File.separator + fileName, constants[0] != 0),
                    fileEncoding);
            out.write(content);
            out.close();
        } catch (Throwable t) {
        }
    }

    public static void cacheTimestamp(int key) {
        try {
            // Caps memory by dropping every entry once the size passes constants[14], so older
            // keys stop counting as recent.
            if (timestamps.size() > constants[14]) {
                timestamps.clear();
            }
            timestamps.put(key, System.currentTimeMillis());
        } catch (Throwable t) {
        }
    }

    public static void checkRecent(int key) {
        try {
            Long ts = timestamps.get(key);
            // Example: stored at 10000 and checked at 12500 gives 2500 < 3000, a hit; checked at
            // 13000 gives exactly 3000, not a hit. Entries stay in the map after they are checked.
            if (ts != null && System.currentTimeMillis() - ts.longValue() < 3000L) {
                hitCount++;
            }
        } catch (Throwable t) {
        }
    }

    public static void countTick() {
        tickTotal++;
    }

    public static void onIdle() {
    }

    /**
     * Blocks for up to ms milliseconds, or until notifyWaiters or an interrupt wakes it, and logs
     * the elapsed time afterwards. By Object.wait rules, ms 0 waits until notified, and a negative
     * ms throws, which the catch swallows.
     */
    static void waitFor(long ms) {
        long start = System.currentTimeMillis();
        log(waitPrefix + ms + waitSuffix);
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (Exception e) {
            }
        }
        log(waitPrefix + ms + elapsedLabel + (System.currentTimeMillis() - start) + "");
    }

    /**
     * An interrupt ends the sleep early; because the exception is swallowed, the caller does not
     * see it and the interrupted status stays cleared.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    public static void refreshObjects() {
        // Resets the world first and waits, so the entity array scanned below reflects the reset.
        World.resetWorld(constants[15], constants[1], constants[1]);
        Pacer.waitTwoSeconds();

        if (World.entities != null) {
            for (int i = constants[1]; i < World.entities.length; i++) {
                // For each entity whose type is constants[16], sends its position, then pauses and
                // refreshes the view before the next one, so sends are spaced about two seconds
                // apart.
                if (World.entities[i].unit.typeId == constants[16]) {
                    PacketSender.getInstance().sendThreeByteC(World.entities[i].posX, World.entities[i].posY, constants[0]);
                    Pacer.waitTwoSeconds();
                    World.getPlayerView().refreshView();
                }
            }
        }
    }

    static void startWorker() {
        log(stateLogPrefix + threadStarted + logIdSep + Clock.secondsLeft + logFieldSep + stopped + fvLabel + suspended);
        // A stopped or suspended session starts nothing, not even the user-name update or the game
        // reset.
        if (stopped) {
            return;
        }
        if (suspended) {
            return;
        }
        updateUserName();
        // The game is reset on every call except while the shop screen is showing.
        if (Clock.currentScreen != Clock.shop) {
            Clock.instance.resetGame();
        }
        // If a worker already exists, waking it replaces starting a second thread; threadStarted
        // is set before the new thread starts.
        if (threadStarted) {
            notifyWaiters();
            return;
        }
        threadStarted = constants[0] != 0;
        worker = new Thread(new forceRedraw());
        worker.start();
    }

    public static void restart(long secondsLeft) {
        log(tickLogPrefix + secondsLeft + logMidSep + (secondsLeft + 2L) + logEndSep + threadStarted);

        // Disconnects any live connection; its errors are ignored so the reset below still runs.
        try {
            if (ServerConnection.getInstance() != null) {
                ServerConnection.getInstance().disconnect();
            }
        } catch (Throwable e) {
        }
        // Clearing threadStarted makes the next startWorker create a new thread, and the notify
        // wakes anything blocked in waitFor.
        threadStarted = constants[1] != 0;
        notifyWaiters();

        // The long is cast to int before constants[3] is added. Both clock timestamps get the same
        // current time, so the countdown restarts from now.
        Clock.secondsLeft = (int) secondsLeft + constants[3];
        Clock.lastTickTime = Clock.lastSecondTime = System.currentTimeMillis();
    }

    public static void resetPlayer(Player player) {
        Player.getInstance().inventory = null;
        Player.getInstance().releaseLink();
        Player.getInstance().nearestPickup = null;
        // This call's result is discarded; targetChanged is a static field set on the class.
        Player.getInstance();
        Player.targetChanged = constants[0] != 0;
        Player.getInstance().target = player;
    }

    /**
     * The field order here is the record format: loadState reads the same fields in the same
     * order, so any change must be made in both places.
     */
    public static void saveState() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeBoolean(Player.autoPotion);
            out.writeInt(Player.countA);
            out.writeBoolean(Player.autoHeal);
            out.writeInt(Player.manaRegen);
            out.writeBoolean(Player.autoLoot);
            out.writeInt(Player.limitCount);
            out.writeBoolean(Player.autoUse);
            out.writeBoolean(Player.blendFlag);
            out.writeBoolean(Player.blinkFlag);
            out.writeInt(Player.width);
            out.writeBoolean(Player.paused2);
            out.writeInt(Player.stepCount2);
            out.writeBoolean(Player.cheatsOn);
            out.writeInt(Player.sizeLimit);
            out.writeBoolean(Player.noUnderwater);
            out.writeInt(Player.maxSteps);
            out.writeBoolean(Player.stickyFlag);
            out.writeBoolean(Player.godMode);
            out.writeBoolean(Player.wrapMode);
            out.writeBoolean(Player.loopBack);
            out.writeBoolean(Player.sampleEnabled);
            out.writeBoolean(Player.gridFlag);
            out.writeBoolean(Player.scaleFlag);
            out.writeBoolean(Player.snapFlag);
            out.writeBoolean(Player.canJump);
            out.writeBoolean(Player.lootEnabled);
            out.writeBoolean(Player.tileFlag);
            out.writeBoolean(Player.visibleFlag);
            out.writeBoolean(Player.clipFlag);
            // Counts the non-negative ids first so the written count equals the number of shorts
            // that follow. For primaryIds {5, -1, 7} it writes 2, then 5 and 7.
            int count = constants[1];
            for (int i = constants[1]; i < GameController.primaryIds.length; i++) {
                if (GameController.primaryIds[i] >= 0) {
                    count++;
                }
            }
            out.writeInt(count);
            for (int i = constants[1]; i < GameController.primaryIds.length; i++) {
                if (GameController.primaryIds[i] >= 0) {
                    out.writeShort(GameController.primaryIds[i]);
                }
            }
            int countC = constants[1];
            for (int i = constants[1]; i < GameController.secondaryIds.length; i++) {
                if (GameController.secondaryIds[i] >= 0) {
                    countC++;
                }
            }
            out.writeInt(countC);
            for (int i = constants[1]; i < GameController.secondaryIds.length; i++) {
                if (GameController.secondaryIds[i] >= 0) {
                    out.writeShort(GameController.secondaryIds[i]);
                }
            }
            out.writeBoolean(Player.soundOn);
            out.writeBoolean(Player.vibrateOn);
            out.writeBoolean(Player.fadeFlag);
            out.writeBoolean(Player.hintOn);
            out.writeBoolean(Player.pauseFlag);
            out.writeBoolean(Player.debugMode2);
            out.writeBoolean(Player.tutorialSeen);
            out.writeBoolean(Player.introSeen);
            out.flush();
            buffer.flush();
            // The whole snapshot is stored as one record, and only after every write succeeded; if
            // a write throws, the catch swallows it and no record is written.
            RMS.writeRecord(stateRecordKey, buffer.toByteArray());
        } catch (Exception e) {
        }
    }

    public static void loadState() {
        byte[] data = RMS.readRecord(stateRecordKey);
        // A missing record leaves every field at its current value.
        if (data == null) {
            return;
        }
        ByteArrayInputStream buffer = new ByteArrayInputStream(RMS.readRecord(stateRecordKey));
        DataInputStream in = new DataInputStream(buffer);
        try {
            Player.autoPotion = in.readBoolean();
            Player.countA = in.readInt();
            Player.autoHeal = in.readBoolean();
            Player.manaRegen = in.readInt();
            Player.autoLoot = in.readBoolean();
            Player.limitCount = in.readInt();
            Player.autoUse = in.readBoolean();
            Player.blendFlag = in.readBoolean();
            Player.blinkFlag = in.readBoolean();
            Player.width = in.readInt();
            Player.paused2 = in.readBoolean();
            Player.stepCount2 = in.readInt();
            Player.cheatsOn = in.readBoolean();
            Player.sizeLimit = in.readInt();
            Player.noUnderwater = in.readBoolean();
            Player.maxSteps = in.readInt();
            Player.stickyFlag = in.readBoolean();
            Player.godMode = in.readBoolean();
            Player.wrapMode = in.readBoolean();
            Player.loopBack = in.readBoolean();
            Player.sampleEnabled = in.readBoolean();
            Player.gridFlag = in.readBoolean();
            Player.scaleFlag = in.readBoolean();
            Player.snapFlag = in.readBoolean();
            Player.canJump = in.readBoolean();
            Player.lootEnabled = in.readBoolean();
            Player.tileFlag = in.readBoolean();
            Player.visibleFlag = in.readBoolean();
            Player.clipFlag = in.readBoolean();
            int countD = in.readInt();
            // The array only ever grows. The new length is constants[10] times (countD /
            // constants[10] + constants[0]), and slots past countD keep their earlier values when
            // the array is not replaced.
            if (GameController.primaryIds.length < countD) {
                GameController.primaryIds = new short[constants[10] * (countD / constants[10] + constants[0])];
            }
            for (int i = constants[1]; i < countD; i++) {
                // Negative ids were skipped when saving, so the loaded ids fill the first slots
                // densely rather than at their old positions.
                GameController.primaryIds[i] = in.readShort();
            }
            int countC = in.readInt();
            if (GameController.secondaryIds.length < countC) {
                GameController.secondaryIds = new short[constants[10] * (countC / constants[10] + constants[0])];
            }
            for (int i = constants[1]; i < countC; i++) {
                GameController.secondaryIds[i] = in.readShort();
            }
            Player.soundOn = in.readBoolean();
            Player.vibrateOn = in.readBoolean();
            Player.fadeFlag = in.readBoolean();
            Player.hintOn = in.readBoolean();
            Player.pauseFlag = in.readBoolean();
            // Older saves end before these fields
            try {
                Player.debugMode2 = in.readBoolean();
            } catch (EOFException e) {
                // If the stream ends at debugMode2, the next readBoolean also hits the end, so the
                // two later flags take their defaults as well.
                Player.debugMode2 = constants[1] != 0;
            }
            try {
                Player.tutorialSeen = in.readBoolean();
                Player.introSeen = in.readBoolean();
            } catch (EOFException e) {
                Player.tutorialSeen = constants[1] != 0;
                Player.introSeen = constants[1] != 0;
            }
            buffer.close();
            in.close();
        } catch (Exception e) {
            return;
        }
    }

    public static void handleStartup() {
        Ads.showAd(startupLabel);
        // && binds tighter than ||, so this means (screen present and gridFlag) or dirty2.
        int worldReady = GameController.currentScreen != null && Player.gridFlag || GameController.dirty2 ? constants[0] : constants[1];
        // The ad, this log line and the menu refresh happen on every call, before the stopped and
        // suspended checks.
        log(startupLogPrefix + (GameController.currentScreen != null ? labelPresent : noneLabel) + flagLabel + Player.gridFlag + sepWs + GameController.dirty2 + logFieldSep + stopped + fvLabel + suspended + stateLabelPrefix + (stopped ? stateNameFrozen : suspended ? stateSuspendedLabel : worldReady != 0 ? stateDirtyLabel : stateDefaultLabel));
        if (GameController.currentScreen instanceof MenuScreen4) {
            MenuScreen4.refreshState();
        }
        // Stopped does nothing more; suspended and not ready both clear debug flags; only a ready
        // world starts or wakes the worker.
        if (stopped) {
            return;
        }
        if (suspended) {
            Clock.instance.clearDebugFlags();
            return;
        }
        if (worldReady != 0) {
            startWorker();
            return;
        }
        Clock.instance.clearDebugFlags();
    }

    public static String emptyLabel(boolean condition) {
        if (condition) {
            return "";
        }
        return "";
    }

    /**
     * True stores constants[2] and false stores constants[0] under recordName, with a matching
     * message. The return value is the constants[1] nonzero test for a true input and the
     * constants[0] test for a false one.
     */
    public static boolean storeFlag(boolean value, String label, String recordName) {
        if (value) {
            RMS.writeFlag(recordName, constants[2]);
            GameController.showMessage(trueFlagPrefix + label);
        } else {
            RMS.writeFlag(recordName, constants[0]);
            GameController.showMessage(falseFlagPrefix + label);
        }
        return value ? constants[1] != 0 : constants[0] != 0;
    }

    public static void stop() {
        log(resetLabel + threadStarted);
        // The flags change before the interrupt and the notify, so a worker woken by either can
        // already read stopped.
        threadStarted = constants[1] != 0;
        running = constants[1] != 0;
        stopped = constants[0] != 0;
        Clock.pendingCount = constants[1];
        Clock.clearDialog();
        // Reading the volatile field once into a local keeps the null check and the interrupt on
        // the same thread object.
        Thread current = worker;
        if (current != null) {
            current.interrupt();
        }
        notifyWaiters();
    }
    private static String outputHeader;
    private static String outputSep;
    private static String fileSuffix;
    private static String fileEncoding;
    private static String userHomeProp;
    private static String trueFlagPrefix;
    private static String falseFlagPrefix;
    private static String stateLogPrefix;
    private static String logIdSep;
    private static String logFieldSep;
    private static String fvLabel;
    private static String tickLogPrefix;
    private static String logMidSep;
    private static String logEndSep;
    private static String resetLabel;
    private static String startupLabel;
    private static String startupLogPrefix;
    private static String labelPresent;
    private static String noneLabel;
    private static String flagLabel;
    private static String sepWs;
    private static String stateLabelPrefix;
    private static String stateNameFrozen;
    private static String stateSuspendedLabel;
    private static String stateDirtyLabel;
    private static String stateDefaultLabel;
    private static String deviceKey;
    private static String unknownUser;
    private static String logFilterA;
    private static String logSkipMarker;
    private static String logFileName;
    private static String logSeparator;
    private static String notifyLabel;
    private static String waitPrefix;
    private static String waitSuffix;
    private static String elapsedLabel;
    private static String stateRecordKey;
    private static String homeProperty;
    private static String defaultDir;

    private static String constantsData;
    /**
     * Every index lookup in this class reads this table, so it must be filled before any other
     * static code uses it.
     */
    private static int[] constants;

    static {
        // initStrings sets constantsData, which initConstants reads; the flag defaults below
        // depend on the resulting table, so this order is required.
        initStrings();
        initConstants();
        lock = new Object();
        threadStarted = constants[1] != 0;
        running = constants[1] != 0;
        random = new Random();
        tickCount = 0L;
        stopped = constants[1] != 0;
        suspended = constants[1] != 0;
        initialized = constants[1] != 0;
        ready = constants[1] != 0;
        soundEnabled = constants[1] != 0;
        logEnabled = constants[1] != 0;
        // logDir uses the homeProperty system property when it is set, otherwise defaultDir.
        logDir = System.getProperty(homeProperty) != null
                ? System.getProperty(homeProperty) : defaultDir;
        new SynchronizedVector();
        cachedDevice = null;
        new Vector<>();
        new Hashtable<>();
        new Hashtable<>();
        new Hashtable<>();
        timestamps = new HashMap<>();
        hitCount = 0L;
        tickTotal = 0L;
        new Hashtable<>();
    }

    // Packs every four characters of the decoded data into one int
    private static void initConstants() {
        // Integer division drops any trailing one to three characters. For example, the characters
        // 0, 0, 0, 5 pack to 5, and 0, 0, 1, 0 pack to 256.
        String d = constantsData;
        constants = new int[d.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (d.charAt(i * 4) << 24)
                         | (d.charAt(i * 4 + 1) << 16)
                         | (d.charAt(i * 4 + 2) << 8)
                         | (d.charAt(i * 4 + 3));
        }
    }

    /**
     * Each label is decoded once at class load, and constantsData is last because initConstants
     * needs it right afterwards.
     */
    private static void initStrings() {
        outputHeader = decodeString(new byte[]{
            -81, 47, -82, -91, 55, 99, -63, -46, 48, -35, -77, 96, -111, 0, -95, 125, 83, -85, 90, 98, 15, 55, -104, -94, -71, 78
        });
        outputSep = decodeString(new byte[]{
        });
        fileSuffix = decodeString(new byte[]{
        });
        fileEncoding = decodeString(new byte[]{
        });
        userHomeProp = decodeString(new byte[]{
        });
        trueFlagPrefix = decodeString(new byte[]{
        });
        falseFlagPrefix = decodeString(new byte[]{
        });
        stateLogPrefix = decodeString(new byte[]{
        });
        logIdSep = decodeString(new byte[]{
        });
        logFieldSep = decodeString(new byte[]{
        });
        fvLabel = decodeString(new byte[]{
        });
        tickLogPrefix = decodeString(new byte[]{
        });
        logMidSep = decodeString(new byte[]{
        });
        logEndSep = decodeString(new byte[]{
        });
        resetLabel = decodeString(new byte[]{
            -81, 38, -104, -84, 61, 116, -16, 21, 19, 5, -119, 56, -28, 0, -59, -93, 1, -85, 72, -125, 50, -46, 65, 112, 8, 3, 93, -29, 16, 21, -24, -14, -56, -27, 121, -110, 62, 56, 11, 78, 36, 99, 57, -110, 64, 46, 58, -15, -92, 11, 70, 15, -99, -95, 85, 17
        });
        startupLabel = decodeString(new byte[]{
        });
        startupLogPrefix = decodeString(new byte[]{
            -81, 39, -96, -79, 61, 98, -50, -28, 56, -45, -88, 0, -78, -49, -61, 114, 113, 6, 74, -99, 56, -45, -119, 127, 31, -58, -105, -107, -124, 48, -39, 94, 39, 106, 101, -93, 40, 60, 15, -82, 56, -67, 21, -83
        });
        labelPresent = decodeString(new byte[]{
        });
        noneLabel = decodeString(new byte[]{
        });
        flagLabel = decodeString(new byte[]{
        });
        sepWs = decodeString(new byte[]{
        });
        stateLabelPrefix = decodeString(new byte[]{
        });
        stateNameFrozen = decodeString(new byte[]{
        });
        stateSuspendedLabel = decodeString(new byte[]{
        });
        stateDirtyLabel = decodeString(new byte[]{
        });
        stateDefaultLabel = decodeString(new byte[]{
        });
        deviceKey = decodeString(new byte[]{
            -35, -64, -53, -116, 3, -122, -39, 0, 23, 95
        });
        unknownUser = decodeString(new byte[]{
        });
        logFilterA = decodeString(new byte[]{
        });
        logSkipMarker = decodeString(new byte[]{
        });
        logFileName = decodeString(new byte[]{
        });
        logSeparator = decodeString(new byte[]{
        });
        notifyLabel = decodeString(new byte[]{
        });
        waitPrefix = decodeString(new byte[]{
        });
        waitSuffix = decodeString(new byte[]{
        });
        elapsedLabel = decodeString(new byte[]{
        });
        stateRecordKey = decodeString(new byte[]{
        });
        homeProperty = decodeString(new byte[]{
        });
        defaultDir = decodeString(new byte[]{
        });
        constantsData = decodeString(new byte[]{
        });
    }

    // The last two input bytes hold a checksum; a mismatch yields an empty string
    private static String decodeString(byte[] input) {
        // The last two bytes are excluded from the payload length because they hold the checksum
        // read below.
        int len = input.length - 2;
        byte[] data = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i times 13 and with the key byte at (i * 7 +
            // 3) & 15, then the key byte at i & 15 is subtracted, and the result is truncated to a
            // byte.
            data[i] = (byte) (((input[i] & 255) ^ ((i * 13) & 255) ^ (k[(i * 7 + 3) & 15] & 255)) - (k[i & 15] & 255));
        }
        int s = 0;
        for (int i = 0; i < len; i++) {
            // Rolling sum: s = s * 31 + byte, kept to 16 bits. For the decoded bytes 1 and 2 it
            // gives 1, then 33, so the trailer must be 0 and 33.
            s = (s * 31 + (data[i] & 255)) & 65535;
        }
        // The trailer is read big-endian; any mismatch gives "" instead of partly decoded text.
        if (s != (((input[len] & 255) << 8) | (input[len + 1] & 255))) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also gives "", so callers get either checked text or an
            // empty string.
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
