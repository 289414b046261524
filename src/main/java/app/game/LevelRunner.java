package app.game;

public final class LevelRunner extends TaskBase {
    private int tile = numbers[0];
    private static int level;
    private boolean idle;
    private TileInfo current;
    public static boolean logEnabled;
    /**
     * Decoded string constants and the number pool
     */
    private static String keyReset;
    private static String keyLevel;
    private static String keyStatus;
    private static String abandonMsg;
    private static String retryMsg;
    private static String levelSuffix;
    private static String noLivesMsg;
    private static String msgRoomFull;
    private static String lowSlotsMsg;
    private static String moveMsg;
    private static String progressMsg;
    private static String separatorStr;
    private static String logMsgPrefix;
    private static String prefixToString;
    private static String numbersStr;
    private static String[] keys;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        initLookups();
    }

    private static void initStrings() {
        keyReset = decodeString(new byte[]{});
        keyLevel = decodeString(new byte[]{-39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16});
        keyStatus = decodeString(new byte[]{});
        abandonMsg = decodeString(new byte[]{});
        retryMsg = decodeString(new byte[]{});
        levelSuffix = decodeString(new byte[]{});
        noLivesMsg = decodeString(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8, 52, 43, -115, -67});
        msgRoomFull = decodeString(new byte[]{});
        lowSlotsMsg = decodeString(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19, 0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59, -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61});
        moveMsg = decodeString(new byte[]{});
        progressMsg = decodeString(new byte[]{});
        separatorStr = decodeString(new byte[]{});
        logMsgPrefix = decodeString(new byte[]{});
        prefixToString = decodeString(new byte[]{});
        numbersStr = decodeString(new byte[]{});
    }

    private void reset() {
        tile = numbers[0];
        targetTile = tile;
        delay = numbers[6];
        selected = (numbers[1] != 0);
    }

    public final void begin() {
        idle = (numbers[3] != 0);
        reset();
    }

    private boolean waitForReady() {
        if(idle) {
            if(TileMap.isPending(TileMap.targetId)) {
                idle = (numbers[1] != 0);
                return (numbers[1] != 0);
            }
            if(TileMap.isReady(TileMap.targetId)) {
                rewind();
                return (numbers[3] != 0);
            }
            TaskBase.pause();
            DebugLog.sleepFor((long) 500);
            return (numbers[3] != 0);
        }
        return (numbers[1] != 0);
    }

    @Override
    public final void tick() {
        if(level > numbers[9]) {
            GameController.log(abandonMsg);
            GameController.removeHeadUnit();
            return;
        }
        if(isDone(Unit.getCurrent())) {
            TaskBase.setDone((numbers[1] != 0));
            return;
        }
        current = Unit.findItemById(numbers[1]);
        if(waitForReady()) return;
        if(current == null || current.column < current.row || TileMap.isPending(TileMap.targetId)) {
            if(TileMap.isPending(TileMap.targetId)) {
                if(current == null) {
                    GameController.log(new StringBuilder(retryMsg).append(level + numbers[3]).append(levelSuffix).toString());
                    Game.placeUnit(numbers[10], numbers[3], numbers[1]);
                    WaitGate.waitTwoSecondsV();
                    current = Unit.findItemById(numbers[1]);
                    return;
                }
                if(current.column >= current.row) {
                    if(GameController.countFreeSlots() <= (int) 0) {
                        GameController.log(noLivesMsg);
                        return;
                    }
                    GameController.log(new StringBuilder(msgRoomFull).append(level).append(levelSuffix).toString());
                    Game.placeUnit(numbers[10], numbers[3], numbers[4]);
                    DebugLog.sleepFor((long) 1000);
                    if(GameController.countFreeSlots() < numbers[11]) {
                        GameController.log(lowSlotsMsg);
                        GameController.removeHeadUnit();
                        return;
                    }
                    current = null;
                    idle = (numbers[3] != 0);
                    reset();
                    return;
                }
                GameController.log(new StringBuilder(moveMsg).append(level).append(levelSuffix).toString());
                Game.placeUnit(numbers[10], numbers[3], numbers[2]);
                syncTarget();
                TileMap.advanceTiles();
                for(int i = numbers[1]; current != null && i < numbers[12] && TileMap.targetId != current.height; ++i) DebugLog.sleepFor((long) 100);
                if(current != null && TileMap.targetId != current.height) travelTo(current.height, numbers[6], numbers[7], numbers[7]);
            } else if(current != null && TileMap.targetId == current.height) {
                if(current.column >= current.row) {
                    idle = (numbers[3] != 0);
                    reset();
                    return;
                }
                selectNext();
                applyAction(current.width, numbers[2]);
                if(logEnabled) {
                    String message;
                    GameController.log(message = (new StringBuilder(progressMsg).append(level).append(separatorStr).append(current.column).append("/").append(current.row).append(" ").append(Actor2.channels[current.width].label)).toString());
                    Network.showText(logMsgPrefix.concat(String.valueOf(message)), numbers[13], Unit.getCurrent());
                    logEnabled = (numbers[1] != 0);
                }
            } else {
                if(current != null) {
                    syncTarget();
                    travelTo(current.height, numbers[6], numbers[7], numbers[7]);
                } else {
                    idle = (numbers[3] != 0);
                    rewind();
                }
            }
            return;
        }
        idle = (numbers[3] != 0);
    }

    public static void handleMessage(String message) {
        if(message.equals(keys[numbers[1]])) {
            level = numbers[5];
            WaitGate.notifyIfPendingV();
        } else {
            int start;
            if((start = message.indexOf(keys[numbers[3]])) >= 0) {
                String value = message.substring(start + keys[numbers[3]].length(), message.indexOf(keys[numbers[4]])).trim();
                try {
                    level = Integer.parseInt(value);
                } catch (NumberFormatException ex) {}
            }
        }
    }

    private void syncTarget() {
        if(current != null) {
            targetTile = current.height;
            delay = numbers[6];
            selected = TileMap.isSelected(current.height);
        }
    }

    public final void restart() {
        level = numbers[1];
        super.clearState();
        tile = numbers[0];
        current = Unit.findItemById(numbers[1]);
        idle = (numbers[3] != 0);
        reset();
    }

    @Override
    public final String toString() {
        return new StringBuilder(prefixToString).append(level).append(levelSuffix).toString();
    }

    @Override
    public final void refresh() {
        current = Unit.findItemById(numbers[1]);
        if(TileMap.isReady(TileMap.targetId) || TileMap.isPending(TileMap.targetId) || current == null || current.column >= current.row) {
            idle = (numbers[3] != 0);
            reset();
        } else {
            syncTarget();
        }
    }

    private static void initLookups() {
        logEnabled = (numbers[1] != 0);
        String[] lookup = new String[numbers[2]];
        lookup[numbers[1]] = keyReset;
        lookup[numbers[3]] = keyLevel;
        lookup[numbers[4]] = keyStatus;
        keys = lookup;
    }

    /**
     * Decodes a string constant; the last two bytes hold a checksum, and a mismatch yields an empty string.
     */
    private static String decodeString(byte[] src) {
        int dataLen = src.length - 2;
        byte[] result = new byte[dataLen];
        byte[] key = {};
        for(int i = 0; i < dataLen; ++i) {
            result[i] = (byte)((((src[i] & 255) ^ i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255));
            result[i] = (byte)(((result[i] & 255) - (key[i & 15] & 255)) & 255);
        }
        int hash = 0;
        for(int i = 0; i < dataLen; ++i) hash = (hash * 31 + (result[i] & 255)) & 65535;
        if(hash != (((src[dataLen] & 255) << 8) | (src[dataLen + 1] & 255))) return "";
        try {
            return new String(result, 0, dataLen, "UTF-8");
        } catch(Exception ex) {
            return "";
        }
    }

    private void selectNext() {
        if(TaskBase.activeTarget != null) {
            if(TaskBase.activeTarget.template.canFire != numbers[4] &&
                TaskBase.activeTarget.template.canFire != numbers[8]) return;
        }
        Unit unit = Unit.getCurrent();
        for(int i = numbers[1]; i < unit.appearance.size(); ++i) {
            Target target = (Target)unit.appearance.elementAt(i);
            if(target != null) {
                TaskBase.activeTarget = target;
                unit.camera = target;
                PacketSender.getInstance().sendShortW(target.template.frameCounter);
                break;
            }
        }
    }

    /**
     * Unpacks the number pool: every four chars form one int.
     */
    private static void initNumbers() {
        String s = numbersStr;
        int n = s.length() / 4;
        numbers = new int[n];
        for(int i = 0; i < n; ++i) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                        (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private void rewind() {
        reset();
        travelTo(tile, numbers[6], numbers[7], numbers[7]);
    }

}
