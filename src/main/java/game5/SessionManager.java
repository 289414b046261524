package game5;

/**
 * The play session of the auto-play worker (started, paused, stopped), its waits and its debug log.
 * No copy of the program holds this class; it is written from its callers.
 */
public final class SessionManager {

    public static boolean startedFlag;
    public static boolean stopRequested;
    public static boolean pauseRequested;
    public static boolean restartPending;
    public static boolean busy;

    private static boolean silent;

    private SessionManager() {
    }

    public static void silenceOutput() {
        silent = true;
    }

    public static void logLine(String line) {
        if (!silent) {
            System.out.println(line);
        }
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static void sleepAndLog(long millis) {
        logLine("sleep " + millis);
        sleepMillis(millis);
    }

    public static void startWorker() {
        startedFlag = true;
        stopRequested = false;
        GameLoop.startWorker();
    }

    public static void stopSession() {
        startedFlag = false;
        stopRequested = true;
        GameLoop.stopCurrentScreen();
    }

    public static void reportState() {
        logLine("started=" + startedFlag + " stop=" + stopRequested + " pause=" + pauseRequested
                + " restart=" + restartPending + " task=" + GameLoop.currentScreen);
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

    public static Unit findMidletByName(String name) {
        for (int i = 0; i < GameState.actorList.size(); i++) {
            Object o = GameState.actorList.elementAt(i);
            if (o instanceof Unit && name.equals(((Unit) o).label)) {
                return (Unit) o;
            }
        }
        return null;
    }

    // debug hooks of the auto-attack task
    public static void onResume() {
        logLine("resume " + GameLoop.currentScreen);
    }

    public static void onMidletReady(Unit player) {
        logLine("player " + (player == null ? null : player.label));
    }

    public static void onSlotChanged(int slot, Unit player, Unit target, int x, int y) {
        logLine("skill " + slot + " " + player.label + " -> " + target.label + " " + x + "," + y);
    }

    public static void handleMessage(Unit2 skill, Unit player, Unit target, int x, int y, String first,
            String second) {
        logLine("cast " + player.label + " -> " + target.label + " " + x + "," + y + " " + first + " " + second);
    }

    public static void onModelIndex(Unit unit, int frameIndex) {
        logLine("frame " + unit.label + " " + frameIndex);
    }

    public static void onFrameTick(long elapsed) {
        logLine("search " + elapsed);
    }

    public static void onTimeoutTick(long elapsed) {
        logLine("search(map) " + elapsed);
    }
}
