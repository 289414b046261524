/*
 * Runs one repeating level task: each update() tick gives up once the shared static level passes a
 * cap, handles death, then fetches a FrameInfo entry through Unit.findEntry and, by which map zone
 * the unit is in, requests a run, travels to the entry's map, or picks a target and attacks. While
 * idle is set, waitForReady holds every tick until the unit is back in the primary zone. The
 * static handleMessage reads incoming text to set level or wake an update() blocked in
 * TimedWait.waitForWake. resetState and syncTarget write the inherited targetMap, targetZone and
 * enabled fields that moveTo and the base task rely on.
 */
package game5;

public final class LevelRunner extends BaseTask {
    /**
     * Read from the pool when an instance is built, after class initialization has filled numbers;
     * rewind sends the unit back to this map.
     */
    private int tile = numbers[0];
    /**
     * Shared by every instance; written by handleMessage and restart and checked against the
     * numbers[9] cap at the top of update.
     */
    private static int level;
    private boolean idle;
    /**
     * Refetched on each update and refresh; an entry whose originX has reached originY is handled
     * as finished.
     */
    private FrameInfo current;
    /**
     * One-shot switch: update logs a progress line once, then resets it from the pool.
     */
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
        // The order is required: initNumbers reads numbersStr set by initStrings, and initLookups
        // indexes numbers.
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

    /**
     * Points the inherited targets back at tile and zone numbers[6]; begin, restart, refresh,
     * rewind and update all use it to fall back to the home map.
     */
    private void resetState() {
        tile = numbers[0];
        targetMap = tile;
        targetZone = numbers[6];
        enabled = (numbers[1] != 0);
    }

    public final void begin() {
        idle = (numbers[3] != 0);
        resetState();
    }

    /**
     * A true result makes update return early. While idle, a primary-zone map clears idle, a
     * secondary-zone map rewinds toward tile, and any other map calls returnHome and blocks the
     * tick for 500 ms.
     */
    private boolean waitForReady() {
        if(idle) {
            if(TileMap.isPrimaryZone(TileMap.mapId)) {
                idle = (numbers[1] != 0);
                return (numbers[1] != 0);
            }
            if(TileMap.isSecondaryZone(TileMap.mapId)) {
                rewind();
                return (numbers[3] != 0);
            }
            BaseTask.returnHome();
            SessionManager.sleepMillis(500L);
            return (numbers[3] != 0);
        }
        return (numbers[1] != 0);
    }

    @Override
    public final void update() {
        // Once level exceeds numbers[9], the task logs, pops the head of the GameLoop queue and
        // does nothing else this tick.
        if(level > numbers[9]) {
            GameLoop.logMessage(abandonMsg);
            GameLoop.popHead();
            return;
        }
        if(isDead(Unit.getInstance())) {
            handleDeath((numbers[1] != 0));
            return;
        }
        current = Unit.findEntry(numbers[1]);
        if(waitForReady()) return;
        // Reached when there is no entry, the entry is finished, or the unit stands in the primary
        // zone; otherwise only idle is set, so the next tick sends the unit home.
        if(current == null || current.originX < current.originY || TileMap.isPrimaryZone(TileMap.mapId)) {
            if(TileMap.isPrimaryZone(TileMap.mapId)) {
                // With no entry, this logs level + numbers[3], sets a GameState cell, then blocks
                // until handleMessage signals the wake before fetching the entry again.
                if(current == null) {
                    GameLoop.logMessage(new StringBuilder(retryMsg).append(level + numbers[3]).append(levelSuffix).toString());
                    GameState.setCell(numbers[10], numbers[3], numbers[1]);
                    TimedWait.waitForWake();
                    current = Unit.findEntry(numbers[1]);
                    return;
                }
                // A finished entry with no free bag slots only logs, so this repeats every tick.
                // Otherwise it sets a cell, waits one second, and pops the task if slots fall
                // below numbers[11]; if not, it goes idle and resets.
                if(current.originX >= current.originY) {
                    if(GameLoop.countFreeBagSlots() <= 0) {
                        GameLoop.logMessage(noLivesMsg);
                        return;
                    }
                    GameLoop.logMessage(new StringBuilder(msgRoomFull).append(level).append(levelSuffix).toString());
                    GameState.setCell(numbers[10], numbers[3], numbers[4]);
                    SessionManager.sleepMillis(1000L);
                    if(GameLoop.countFreeBagSlots() < numbers[11]) {
                        GameLoop.logMessage(lowSlotsMsg);
                        GameLoop.popHead();
                        return;
                    }
                    current = null;
                    idle = (numbers[3] != 0);
                    resetState();
                    return;
                }
                GameLoop.logMessage(new StringBuilder(moveMsg).append(level).append(levelSuffix).toString());
                GameState.setCell(numbers[10], numbers[3], numbers[2]);
                syncTarget();
                TileMap.advanceTiles();
                // Polls every 100 ms, at most numbers[12] times, for the map to match the entry's
                // height, then walks there if it still differs.
                for(int i = numbers[1]; current != null && i < numbers[12] && TileMap.mapId != current.height; ++i) SessionManager.sleepMillis(100L);
                if(current != null && TileMap.mapId != current.height) moveTo(current.height, numbers[6], numbers[7], numbers[7]);
            } else if(current != null && TileMap.mapId == current.height) {
                if(current.originX >= current.originY) {
                    idle = (numbers[3] != 0);
                    resetState();
                    return;
                }
                // On the entry's map an unfinished entry gets a target chosen and an attack on
                // current.width.
                selectNext();
                attack(current.width, numbers[2]);
                if(logEnabled) {
                    String message;
                    // The line is built once so the log and the paged display show the same text.
                    GameLoop.logMessage(message = (new StringBuilder(progressMsg).append(level).append(separatorStr).append(current.originX).append("/").append(current.originY).append(" ").append(Sprite2.blockPool[current.width].name)).toString());
                    Focus.showPaged(logMsgPrefix.concat(String.valueOf(message)), numbers[13], Unit.getInstance());
                    logEnabled = (numbers[1] != 0);
                }
            } else {
                // On any other map, travel toward the entry's map; with no entry, go idle and head
                // back to tile.
                if(current != null) {
                    syncTarget();
                    moveTo(current.height, numbers[6], numbers[7], numbers[7]);
                } else {
                    idle = (numbers[3] != 0);
                    rewind();
                }
            }
            return;
        }
        idle = (numbers[3] != 0);
    }

    /**
     * An exact match of keys[numbers[1]] sets level to numbers[5] and wakes update. Otherwise the
     * text between two markers is parsed: with markers A and B, "xA 12 B" gives start 1, end found
     * from index 2 at 5, and substring " 12" trims to 12. Text that is not a number leaves level
     * unchanged.
     */
    public static void handleMessage(String message) {
        if(message.equals(keys[numbers[1]])) {
            level = numbers[5];
            TimedWait.signalWake();
        } else {
            int start, end;
            if((start = message.indexOf(keys[numbers[3]])) >= 0 && (end = message.indexOf(keys[numbers[4]], start + keys[numbers[3]].length())) >= 0) {
                String value = message.substring(start + keys[numbers[3]].length(), end).trim();
                try {
                    level = Integer.parseInt(value);
                } catch (NumberFormatException ex) {}
            }
        }
    }

    /**
     * With a null entry the targets stay as they were; enabled follows whether the entry's map is
     * selected.
     */
    private void syncTarget() {
        if(current != null) {
            targetMap = current.height;
            targetZone = numbers[6];
            enabled = TileMap.isSelected(current.height);
        }
    }

    public final void restart() {
        level = numbers[1];
        // The base reset runs first; the fields below are then restored so they are in place after
        // it.
        super.reset();
        tile = numbers[0];
        current = Unit.findEntry(numbers[1]);
        idle = (numbers[3] != 0);
        resetState();
    }

    @Override
    public final String toString() {
        return new StringBuilder(prefixToString).append(level).append(levelSuffix).toString();
    }

    @Override
    public final void refresh() {
        current = Unit.findEntry(numbers[1]);
        // Keeps travelling toward the entry only when it exists, is unfinished and the unit is in
        // neither zone; every other case returns to home state.
        if(TileMap.isSecondaryZone(TileMap.mapId) || TileMap.isPrimaryZone(TileMap.mapId) || current == null || current.originX >= current.originY) {
            idle = (numbers[3] != 0);
            resetState();
        } else {
            syncTarget();
        }
    }

    private static void initLookups() {
        logEnabled = (numbers[1] != 0);
        // The array is sized numbers[2] and filled at indices numbers[1], numbers[3] and
        // numbers[4], the same slots handleMessage reads.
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
        // Each byte is XORed with i * 13 and key[(i * 7 + 3) & 15], then key[i & 15] is subtracted
        // modulo 256.
        int dataLen = src.length - 2;
        byte[] result = new byte[dataLen];
        byte[] key = {};
        for(int i = 0; i < dataLen; ++i) {
            result[i] = (byte)((((src[i] & 255) ^ i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255));
            result[i] = (byte)(((result[i] & 255) - (key[i & 15] & 255)) & 255);
        }
        int hash = 0;
        // A 16-bit hash with multiplier 31, compared big-endian with the last two bytes; result
        // bytes 1, 2 hash to 1, then 1 * 31 + 2 = 33, so they need checksum bytes 0, 33.
        for(int i = 0; i < dataLen; ++i) hash = (hash * 31 + (result[i] & 255)) & 65535;
        if(hash != (((src[dataLen] & 255) << 8) | (src[dataLen + 1] & 255))) return "";
        try {
            return new String(result, 0, dataLen, "UTF-8");
        } catch(Exception ex) {
            return "";
        }
    }

    private void selectNext() {
        // An existing selection is kept unless its map kind is numbers[4] or numbers[8]; in those
        // cases a new target replaces it.
        if(BaseTask.selected != null) {
            if(BaseTask.selected.map.kind != numbers[4] &&
                BaseTask.selected.map.kind != numbers[8]) return;
        }
        Unit unit = Unit.getInstance();
        // The first non-null child from index numbers[1] becomes both the selection and the unit's
        // command, and its templateId is sent.
        for(int i = numbers[1]; i < unit.children2.size(); ++i) {
            Unit2 target = (Unit2)unit.children2.elementAt(i);
            if(target != null) {
                BaseTask.selected = target;
                unit.command = target;
                PacketSender.getInstance().sendSetNameShort(target.map.templateId);
                break;
            }
        }
    }

    /**
     * Unpacks the number pool: every four chars form one int.
     */
    private static void initNumbers() {
        String s = numbersStr;
        // Trailing characters beyond a multiple of four are dropped; nine characters give two
        // ints. The characters 0, 0, 1, 2 pack to 258.
        int n = s.length() / 4;
        numbers = new int[n];
        for(int i = 0; i < n; ++i) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                        (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private void rewind() {
        // Resets the targets before moving so the base task heads for tile, not the previous
        // entry's map.
        resetState();
        moveTo(tile, numbers[6], numbers[7], numbers[7]);
    }

}
