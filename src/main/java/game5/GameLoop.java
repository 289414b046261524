package game5;

import java.util.Calendar;
import java.util.Vector;

/**
 * The auto-play worker and its settings: a thread that runs the current task (currentTask)
 * step by step, the stack of tasks waiting under it, and the options the setting forms edit.
 * No copy of the program holds this class; it is written from its callers.
 */
public final class GameLoop implements Runnable {

    public static GameLoop instance;

    // the task the worker runs now, the task to come back to, and the tasks waiting under it
    public static BaseTask currentTask;
    public static BaseTask pendingTarget;
    private static final Vector waiting = new Vector();
    public static BaseTask cache;
    public static BaseTask activeItem;
    public static int nodeCount;
    public static int pauseCounter;
    public static boolean finished;

    // target frame time of the main loop and its last measured frame
    public static long threshold = 50L;
    public static long lastFrameTime;

    // daily schedule (minutes of the day) and the times to skip
    public static boolean online;
    public static boolean saveRequested;
    public static boolean dataReady;
    public static int[] scheduleData = new int[0];
    public static int[] resourceCounts = new int[0];
    public static int[] computed = new int[0];
    public static int[] lastHours = new int[0];
    public static int lastCheckHour;

    // options of the setting forms
    public static boolean bxEnabled;
    public static boolean autoBuild;
    public static boolean autoRepair;
    public static boolean showHints;
    public static boolean rallyEnabled;
    public static boolean inBattle;
    public static boolean active2;
    public static boolean plainBackground;
    public static boolean instantSync;
    public static boolean busy;
    public static boolean ready;
    public static boolean pendingExit;
    public static int imageMode;
    public static int dataValue;
    public static String filterPlayer;
    public static Vector knownNames = new Vector();
    public static int targetSlot;
    public static int targetX;
    public static int targetZ;
    public static int effectId;
    public static int spawnX;
    public static int spawnY;
    public static int target;
    public static int waitTicks;
    public static int progress;
    public static int lastSessionType;
    public static int mapRow;
    public static int selectedSlot;
    public static int pendingValue;
    public static int[] values = new int[0];
    public static int[] cellData = new int[0];
    public static short[] blockedIds = new short[0];
    public static Vector[] armyQueues = new Vector[0];
    public static boolean soundEnabled;
    public static boolean alarmOn;
    public static int selectedLevel;
    public static long lastReportTime;
    public static long lastAlertTime;
    public static long lastCheck;
    public static boolean enabled;
    public static int routeX;
    public static int scheduleMinute;
    public static int dirty;
    public static boolean overrideX;
    public static boolean overrideY;
    public static int overrideXValue;
    public static int overrideYValue;
    public static boolean heightOverridden;
    public static int overrideHeight;
    public static long pauseDelay;
    public static int maxRuns;
    public static boolean savedDefault;
    public static int homeX;
    public static int homeY;
    public static int originX;
    public static int originY;
    public static int maxDistance = -1;
    // the per-name job (SyncTask) runs while this is set; it clears it when done
    public static boolean queueRunning;
    // set: a skill use leaves the player's attack to the task (AttackScreen)
    public static boolean autoFire;

    private static long lastUpdateTime;
    private volatile boolean running;

    public static synchronized void startWorker() {
        if (instance != null && instance.running) {
            return;
        }
        instance = new GameLoop();
        instance.running = true;
        new Thread(instance).start();
    }

    public final void stop() {
        running = false;
    }

    public final void run() {
        while (running) {
            BaseTask task = resume();
            if (task == null) {
                pause(200L);
                continue;
            }
            try {
                task.update();
            } catch (Exception e) {
            }
            pause(threshold);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // runs a task now and keeps the current one to come back to
    public static void addSelected(BaseTask task) {
        synchronized (GameLoop.class) {
            task.owner = currentTask;
            if (currentTask != null) {
                waiting.insertElementAt(currentTask, 0);
            }
            currentTask = task;
        }
    }

    // the task to step now: when the current one has ended, the one it interrupted
    private static BaseTask resume() {
        synchronized (GameLoop.class) {
            if (currentTask == null && waiting.size() > 0) {
                popHead();
            }
            return currentTask;
        }
    }

    // the current task is done: go back to the one it interrupted
    public static void popHead() {
        synchronized (GameLoop.class) {
            if (waiting.size() > 0) {
                currentTask = (BaseTask) waiting.elementAt(0);
                waiting.removeElementAt(0);
                currentTask.refresh();
            } else {
                currentTask = null;
            }
        }
    }

    public static void stopCurrentTask() {
        synchronized (GameLoop.class) {
            waiting.removeAllElements();
            currentTask = null;
        }
    }

    public static void restartSession() {
        stopCurrentTask();
        SessionManager.startWorker();
    }

    public static void logMessage(String message) {
        MenuController.logMessage(message);
    }

    public static void showMessage(String message) {
        MainCanvas.showInfoMessage(message);
    }

    public static void logSpeed(long elapsed) {
        lastFrameTime = elapsed;
    }

    // the fire key: walk to the player's target
    public static void onFire(boolean force) {
        Unit player = Unit.getInstance();
        if (player != null && player.attackTarget != null) {
            Unit.scrollTo(player.attackTarget.posX, player.attackTarget.posY);
        }
    }

    public static boolean isActive() {
        return currentTask != null;
    }

    public static boolean isBlocked() {
        return busy;
    }

    public static boolean isSpecialSession() {
        return lastSessionType > 0;
    }

    public static int getCurrentLevel() {
        return mapRow;
    }

    // the player filter changed: targets are looked up again
    public static void resetState3() {
        nodeCount++;
    }

    // writes the one settings record that SessionManager.loadSettings reads at start. GUESS: that record (the
    // copies' own) has no place for the player setup form's choices, so these last until the program ends
    public static void saveSettings() {
        SessionManager.saveSettings();
    }

    // the scheduled event time came: the running task gives way
    public static void reportState(boolean stop) {
        if (stop) {
            stopCurrentTask();
        }
    }

    // waits up to the given seconds for the player to stand in the scene
    public static boolean checkPosition(int seconds, int scene) {
        for (int i = 0; i < seconds && TileMap.mapId != scene; i++) {
            SessionManager.sleepMillis(1000L);
        }
        return TileMap.mapId == scene;
    }

    // the activation check (SearchScheduler): asks the licence server
    public static boolean isListed(String key) {
        return ServerClient.authenticate(key);
    }

    public static void runSafely(String action) {
        try {
            logMessage(action);
        } catch (Throwable t) {
            SessionManager.logLine(String.valueOf(t));
        }
    }

    public static void sendPacket(byte type, byte[] data) {
        SessionManager.logLine("packet " + type + " (" + data.length + ")");
    }

    // sends the player's position now and then while a task waits on its spot
    public static void sendPeriodicUpdate() {
        long now = System.currentTimeMillis();
        Unit player = Unit.getInstance();
        if (player != null && now - lastUpdateTime >= 5000L) {
            lastUpdateTime = now;
            PacketSender.getInstance().sendPosition(player.posX, player.posY);
        }
    }

    public static String[] splitString(String text, String delimiter) {
        return TrigTables.splitString(text, delimiter, 0);
    }

    private static int countFree(Slot2[] slots) {
        int free = 0;
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] == null) {
                free++;
            }
        }
        return free;
    }

    // free places in the bag
    public static int countFreeBagSlots() {
        return countFree(Unit.getInstance().activeSlots);
    }

    // free places in the box
    public static int countFreeBoxSlots() {
        return countFree(Unit.getInstance().slots);
    }

    public static boolean hasAnyFullSlot() {
        return countFreeBagSlots() < Unit.getInstance().activeSlots.length;
    }

    public static Slot2 findById(int id) {
        return Unit.findItemById(id);
    }

    public static boolean hasUnitOfType(int id) {
        return findById(id) != null;
    }

    // after the per-name request (SyncTask): walk to the unit of that name. GUESS: no copy holds the body
    public static void travelToMap(String name) {
        Unit unit = SessionManager.findMidletByName(name);
        if (unit != null) {
            Unit.scrollTo(unit.posX, unit.posY);
        }
    }

    public static boolean isNameActive(String name) {
        return name != null && (knownNames.contains(name) || name.equals(filterPlayer));
    }

    // "h:mm" or plain minutes, split by commas
    public static int[] parseCoordinates(String text) {
        Vector list = new Vector();
        String[] parts = splitString(text, ",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            try {
                int colon = part.indexOf(':');
                if (colon >= 0) {
                    list.addElement(new Integer(Integer.parseInt(part.substring(0, colon).trim()) * 60
                            + Integer.parseInt(part.substring(colon + 1).trim())));
                } else if (part.length() > 0) {
                    list.addElement(new Integer(Integer.parseInt(part)));
                }
            } catch (Exception e) {
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) list.elementAt(i)).intValue();
        }
        return result;
    }

    private static String formatTime(int minutes) {
        int m = minutes % 60;
        return (minutes / 60) + (m < 10 ? ":0" : ":") + m;
    }

    public static String formatIntList(int[] times) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < times.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(formatTime(times[i]));
        }
        return text.toString();
    }

    // one "day done" mark per time, none set yet
    public static int[] encodeCoords(int[] times) {
        int[] marks = new int[times.length];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = -1;
        }
        return marks;
    }

    public static boolean containsValue(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    // the next time of the schedule after now (the first one of tomorrow when none is left today)
    public static String nextTimeText() {
        Calendar cal = Calendar.getInstance();
        int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int next = -1;
        int first = -1;
        for (int i = 0; i < scheduleData.length; i++) {
            int t = scheduleData[i];
            if (first < 0 || t < first) {
                first = t;
            }
            if (t > now && (next < 0 || t < next)) {
                next = t;
            }
        }
        if (next < 0) {
            next = first;
        }
        return next < 0 ? "" : formatTime(next);
    }

    // The bot menu's own settings and lists (MenuController2 edits them; no other class of game5 or of any
    // copy reads them). Two id lists: pinnedIds (menu 145/146, 1191-1193, 143/144 by the item) and
    // blockedIds (147/148, 1181-1183; UnitRules.isKnownId reads it); 0 marks a free place. targetIds: 109/110.
    public static boolean activeC;
    public static boolean attached;
    public static int attachedSlot;
    public static boolean busy2;
    public static long checkAndLogTask;
    public static long lastAction;
    public static int gameTimeMillis;
    public static long holdDuration;
    public static int gridWidth;
    public static boolean showSpeed;
    public static int selectedOption;
    public static int speed;
    public static int timerValue;
    public static int levelId;
    public static String levelLabel;
    public static short[] pinnedIds = new short[0];
    public static short[] targetIds = new short[0];
    // the three tasks the menu keeps ready (1113-1115); MenuController2 makes them
    public static LevelRunner soundPlayerHolder;
    public static WaitTask cacheHolder;
    public static PatrolTask pointerHolder;

    public static void setSpeed(int value) {
        speed = value;
    }

    // the menu warns when the value is above its bound; the bound is in its hidden table
    public static int limitGridWidth(int value) {
        return value;
    }

    public static void selectLevel(int id, String label) {
        levelId = id;
        levelLabel = label;
    }

    public static String formatValues() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; values != null && i < values.length; i++) {
            text.append(i > 0 ? "," : "").append(values[i]);
        }
        return text.toString();
    }

    public static void parseIntList(String text) {
        values = IntListParser.parseIntList(text);
    }

    private static short[] addId(short[] list, int id) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == id) {
                return list;
            }
        }
        for (int i = 0; i < list.length; i++) {
            if (list[i] == 0) {
                list[i] = (short) id;
                return list;
            }
        }
        short[] longer = new short[list.length + 1];
        System.arraycopy(list, 0, longer, 0, list.length);
        longer[list.length] = (short) id;
        return longer;
    }

    private static void removeId(short[] list, int id) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == id) {
                list[i] = 0;
            }
        }
    }

    private static short[] compact(short[] list) {
        int count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] > 0) {
                count++;
            }
        }
        short[] packed = new short[count];
        for (int i = 0, j = 0; i < list.length; i++) {
            if (list[i] > 0) {
                packed[j++] = list[i];
            }
        }
        return packed;
    }

    public static void addPinned(int id) {
        pinnedIds = addId(pinnedIds, id);
    }

    public static void addPinned(Slot2 item) {
        addPinned(item.def.id);
    }

    public static void removePinned(int id) {
        removeId(pinnedIds, id);
    }

    public static void removePinned(Slot2 item) {
        removePinned(item.def.id);
    }

    public static void compactPinned() {
        pinnedIds = compact(pinnedIds);
    }

    public static void addToQueue(int id) {
        blockedIds = addId(blockedIds, id);
    }

    public static void removeFromQueue(int id) {
        removeId(blockedIds, id);
    }

    public static void compactSlotTypes() {
        blockedIds = compact(blockedIds);
    }

    public static void addTarget(int id) {
        targetIds = addId(targetIds, id);
    }

    public static void removeTarget(int id) {
        removeId(targetIds, id);
    }
}
