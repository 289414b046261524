package game5;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The play session of the auto-play worker (started, paused, stopped), its waits and its debug log.
 * Written from its callers; the copies game22/GameCore, game18/AppSession and game8/Session hold a
 * class of this kind under other names, and the members that game5 calls follow them (their debug
 * hooks are empty there too).
 */
public final class SessionManager {

    public static volatile boolean startedFlag;
    public static volatile boolean stopRequested;
    public static volatile boolean pauseRequested;
    public static volatile boolean restartPending;
    public static boolean busy;

    private static final Object lock = new Object();

    private SessionManager() {
    }

    // the console of the device is not shown: what the program prints goes nowhere
    public static void silenceOutput() {
        try {
            PrintStream sink = new PrintStream(new OutputStream() {
                public void write(int b) {
                }

                public void write(byte[] b, int off, int len) {
                }
            });
            System.setOut(sink);
            System.setErr(sink);
        } catch (Throwable t) {
        }
    }

    public static void logLine(String line) {
        System.out.println(line);
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // waits the given time, or until the session is started again or stopped
    public static void sleepAndLog(long millis) {
        long start = System.currentTimeMillis();
        logLine("wait " + millis);
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException e) {
            }
        }
        logLine("wait " + millis + " done after " + (System.currentTimeMillis() - start));
    }

    public static void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public static void startWorker() {
        logLine("start started=" + startedFlag + " stop=" + stopRequested + " pause=" + pauseRequested);
        if (stopRequested || pauseRequested) {
            return;
        }
        if (startedFlag) {
            wakeWaiters();
            return;
        }
        startedFlag = true;
        GameLoop.startWorker();
    }

    public static void stopSession() {
        logLine("stop started=" + startedFlag);
        startedFlag = false;
        restartPending = false;
        stopRequested = true;
        MainCanvas.clearDialog();
        GameLoop.stopCurrentScreen();
        wakeWaiters();
    }

    // the connection came back: the session goes on where it was
    public static void reportState() {
        boolean resume = GameLoop.currentScreen != null && Unit.enabled;
        logLine("state task=" + GameLoop.currentScreen + " stop=" + stopRequested + " pause=" + pauseRequested);
        if (stopRequested) {
            return;
        }
        if (pauseRequested || !resume) {
            MainCanvas.resetInputFlags();
            return;
        }
        startWorker();
    }

    // the settings the player setup form saves (GameLoop.saveSettings2)
    public static void loadSettings() {
        String text = RMS.readString(GameLoop.SETTINGS_RECORD);
        if (text == null || text.length() == 0) {
            return;
        }
        try {
            String[] parts = GameLoop.splitString(text, ";");
            GameLoop.ready = parts[0].equals("1");
            GameLoop.dataValue = Integer.parseInt(parts[1]);
            GameLoop.filterPlayer = parts[2].length() == 0 ? null : parts[2];
            GameLoop.knownNames.removeAllElements();
            for (int i = 3; i < parts.length; i++) {
                GameLoop.knownNames.addElement(parts[i]);
            }
        } catch (Exception e) {
            logLine(String.valueOf(e));
        }
    }

    // an item of that kind lies on the map (copies: game18/AppSession.hasSlot, game8/Session.hasObjectType)
    public static boolean hasEntity(int id) {
        for (int i = 0; i < GameState.moveOrders.size(); i++) {
            MoveOrder item = (MoveOrder) GameState.moveOrders.elementAt(i);
            if (item != null && item.tile != null && item.tile.id == id) {
                return true;
            }
        }
        return false;
    }

    public static Unit findMidletByName(String name) {
        for (int i = 0; i < GameState.units.size(); i++) {
            Unit unit = (Unit) GameState.units.elementAt(i);
            if (unit.label.equals(name)) {
                return unit;
            }
        }
        return null;
    }

    // debug hooks of the tasks; empty in the copies as well
    public static void onResume() {
    }

    public static void onMidletReady(Unit player) {
    }

    public static void onSlotChanged(int slot, Unit player, Unit target, int x, int y) {
    }

    public static void handleMessage(Unit2 skill, Unit player, Unit target, int x, int y, String first,
            String second) {
    }

    public static void onModelIndex(Unit unit, int frameIndex) {
    }

    public static void onFrameTick(long elapsed) {
    }

    public static void onTimeoutTick(long elapsed) {
    }

    // flips an on/off option of the bot menu (MenuController2 156), saves it under key and shows the
    // option's name; game18/AppSession.saveFlag does the same with two hidden prefixes before the name
    public static boolean saveFlag(boolean enabled, String name, String key) {
        RMS.writeInt(key, enabled ? 0 : 1);
        GameLoop.showMessage(name);
        return !enabled;
    }
}
