package game22;

public final class LevelRunner extends Task {
    private static String levelPrefix;
    private static String maxLevelMessage;
    private static String exactKey;
    private static String startKey;
    private static String pageStatePrefix;
    private static String reportPrefix;
    private static String retryPrefix;
    private static String movePrefix;
    private static String statusSeparator;
    private static String noSlotsMessage;
    private static String fewSlotsMessage;
    private static String levelSuffix;
    private static String stateLabelPrefix;
    private static String endMarker;
    private static int level;
    public static boolean logEnabled;
    private static String constantsTable;
    private static int[] constants;
    private static String[] lookupKeys;
    private MapMarker page;
    /**
     * Tile index that retryFromStart walks back to; resetState and reset both restore it to
     * constants[0], so the field initializer only works once the constants array has been built by
     * the static block.
     */
    private int pageIndex = constants[0];
    /**
     * While set, checkWaiting holds update back each tick until the current tile is reported
     * blocked or moving.
     */
    private boolean idle;

    static {
        byte[] d_exactKey = new byte[]{}; exactKey = decodeString(d_exactKey);
        byte[] d_startKey = new byte[]{-39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16}; startKey = decodeString(d_startKey);
        byte[] d_endMarker = new byte[]{}; endMarker = decodeString(d_endMarker);
        byte[] d_maxLevelMessage = new byte[]{}; maxLevelMessage = decodeString(d_maxLevelMessage);
        byte[] d_retryPrefix = new byte[]{}; retryPrefix = decodeString(d_retryPrefix);
        byte[] d_levelSuffix = new byte[]{}; levelSuffix = decodeString(d_levelSuffix);
        byte[] d_noSlotsMessage = new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8, 52, 43, -115, -67}; noSlotsMessage = decodeString(d_noSlotsMessage);
        byte[] d_levelPrefix = new byte[]{}; levelPrefix = decodeString(d_levelPrefix);
        byte[] d_fewSlotsMessage = new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19, 0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59, -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61}; fewSlotsMessage = decodeString(d_fewSlotsMessage);
        byte[] d_movePrefix = new byte[]{}; movePrefix = decodeString(d_movePrefix);
        byte[] d_pageStatePrefix = new byte[]{}; pageStatePrefix = decodeString(d_pageStatePrefix);
        byte[] d_statusSeparator = new byte[]{}; statusSeparator = decodeString(d_statusSeparator);
        byte[] d_reportPrefix = new byte[]{}; reportPrefix = decodeString(d_reportPrefix);
        byte[] d_stateLabelPrefix = new byte[]{}; stateLabelPrefix = decodeString(d_stateLabelPrefix);
        byte[] d_constantsTable = new byte[]{}; constantsTable = decodeString(d_constantsTable);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] enc) {
        // The last two bytes are the checksum, so only the first length minus two bytes are
        // decoded.
        int len = enc.length - 2;
        byte[] key = new byte[]{};
        byte[] raw = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with a key byte, then a second key
            // byte is subtracted, all masked to 8 bits; both key indices wrap at 16, e.g. for i=2
            // the XOR term is 26, the XOR key index is 17&15=1 and the subtracted key index is 2.
            raw[i] = (byte)((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        // Base-31 rolling hash kept to 16 bits; decoded bytes 1 and 2 give 1, then 31*1+2=33.
        for (int i = 0; i < len; i++) ck = (ck * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is read big-endian, so trailing bytes 0x00 and 0x21 match a hash of
        // 33.
        if (ck != (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF))) return "";
        // The charset-name constructor declares a checked exception; any failure here also comes
        // back as an empty string.
        try { return new String(raw, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the table into one int.
    private static int[] initConstants() {
        String e = constantsTable;
        // Leftover characters past a multiple of four are dropped, e.g. a 10-char table yields 2
        // ints.
        int[] r = new int[e.length() / 4];
        for (int i = 0; i < r.length; i++) {
            // Each char is shifted into one byte lane, so "ABCD" packs to 0x41424344; a char above
            // 255 would spill into the next lane because the parts are ORed.
            r[i] = (e.charAt(i*4) << 24) | (e.charAt(i*4+1) << 16) | (e.charAt(i*4+2) << 8) | e.charAt(i*4+3);
        }
        return r;
    }

    static {
        // Must run after the string block above, because initConstants reads constantsTable and
        // initLookupKeys reads the three keys; creating any instance earlier would fail on the
        // pageIndex initializer.
        constants = initConstants();
        initLookupKeys();
    }

    public static void parseStatus(String statusText) {
        // An exact match on the key at constants[1] sets level straight to constants[5], calls
        // Renderer3.releaseB and skips parsing.
        if (statusText.equals(lookupKeys[constants[1]])) {
            level = constants[5];
            Renderer3.releaseB();
            return;
        }
        int startIdx = statusText.indexOf(lookupKeys[constants[3]]);
        // The end key is searched only after the start key; when the start key is absent, startIdx
        // is -1 and the check below rejects the result.
        int endIdx = statusText.indexOf(lookupKeys[constants[4]], startIdx + lookupKeys[constants[3]].length());
        if (startIdx >= 0 && endIdx >= 0) {
            // The number between the two keys is trimmed, so text like "<start> 12 <end>" sets
            // level to 12; text that is not a number leaves level unchanged.
            String levelStr = statusText.substring(startIdx + lookupKeys[constants[3]].length(), endIdx).trim();
            try {
                level = Integer.parseInt(levelStr);
            } catch (NumberFormatException e) {}
        }
    }

    private static void initLookupKeys() {
        // logEnabled is true only when constants[1] is nonzero.
        logEnabled = (constants[1] != 0);
        // The keys are stored at the same indices parseStatus reads back, so constants[1], [3] and
        // [4] must all be below constants[2].
        String[] k = new String[constants[2]];
        k[constants[1]] = exactKey;
        k[constants[3]] = startKey;
        k[constants[4]] = endMarker;
        lookupKeys = k;
    }

    private final void selectNextItem() {
        int i;
        // A new item is chosen only when there is no current target or its owner is in state
        // constants[4] or constants[8].
        if (Task.currentTarget == null || Task.currentTarget.owner.state == constants[4] || Task.currentTarget.owner.state == constants[8]) {
            Unit unit = Unit.getInstance();
            // Takes the first non-null entry of unit.effect from index constants[1], sets it as
            // both Task.currentTarget and unit.movement, sends its owner's defaultTexture, and
            // stops; if every entry is null nothing changes.
            for (i = constants[1]; i < unit.effect.size(); i++) {
                Cooldown item = (Cooldown)unit.effect.elementAt(i);
                if (item != null) {
                    Task.currentTarget = item;
                    unit.movement = Task.currentTarget;
                    Connection.getInstance().sendShortW(Task.currentTarget.owner.defaultTexture);
                    return;
                }
            }
        }
    }

    private final void resetState() {
        this.pageIndex = constants[0];
        // goalIndex, goalDepth and goalActive belong to Task; updateTarget sets them from page,
        // and this method sets them back.
        this.goalIndex = constants[0];
        this.goalDepth = constants[6];
        this.goalActive = (constants[1] != 0);
    }

    public final void begin() {
        this.idle = (constants[3] != 0);
        resetState();
    }

    private final boolean checkWaiting() {
        if (this.idle) {
            // Blocked clears idle, moving restarts the route, and otherwise the method waits one
            // tick plus 500 ms; the returned flag tells update whether to stop for this tick.
            if (DeathDispatcher.isBlocked(DeathDispatcher.currentTile)) {
                this.idle = (constants[1] != 0);
                return (constants[1] != 0);
            }
            if (DeathDispatcher.isMoving(DeathDispatcher.currentTile)) {
                retryFromStart();
                return (constants[3] != 0);
            }
            Task.waitTick();
            GameCore.sleepMillis(500L);
            return (constants[3] != 0);
        }
        return (constants[1] != 0);
    }

    private final void updateTarget() {
        if (this.page != null) {
            this.goalIndex = this.page.y;
            this.goalDepth = constants[6];
            // goalActive follows whether page.y is walkable, so an unwalkable target is kept as
            // the goal but not pursued.
            this.goalActive = DeathDispatcher.isWalkable(this.page.y);
        }
    }

    private final void retryFromStart() {
        resetState();
        moveTo(this.pageIndex, constants[6], constants[7], constants[7]);
    }

    @Override
    public final void update() {
        // The level cap is checked before anything else; above constants[9] the task logs and pops
        // itself without touching page.
        if (level > constants[9]) {
            GameController.logMessage(maxLevelMessage);
            GameController.popHead();
            return;
        }
        if (isInsideZoneOfTask(Unit.getInstance())) {
            Task.finish(constants[1] != 0);
            return;
        }
        this.page = Unit.findEntryById(constants[1]);
        if (checkWaiting()) return;
        // An entry whose height has reached its width counts as finished; off a blocked tile that
        // only sends the task idle.
        if (this.page != null && this.page.height >= this.page.width && !DeathDispatcher.isBlocked(DeathDispatcher.currentTile)) {
            this.idle = (constants[3] != 0);
            return;
        }
        if (DeathDispatcher.isBlocked(DeathDispatcher.currentTile)) {
            // With no entry on a blocked tile, one is spawned and fetched again, and the next tick
            // continues from there.
            if (this.page == null) {
                GameController.logMessage(retryPrefix + (level + constants[3]) + levelSuffix);
                Game.spawnEntry(constants[10], constants[3], constants[1]);
                Renderer3.waitB();
                this.page = Unit.findEntryById(constants[1]);
                return;
            }
            if (this.page.height >= this.page.width) {
                // A finished entry is only replaced when a slot is free; after a one-second pause,
                // fewer than constants[11] free slots stops the task.
                if (GameController.countFreeSlots() > 0) {
                    GameController.logMessage(levelPrefix + level + levelSuffix);
                    Game.spawnEntry(constants[10], constants[3], constants[4]);
                    GameCore.sleepMillis(1000L);
                    if (GameController.countFreeSlots() < constants[11]) {
                        GameController.logMessage(fewSlotsMessage);
                        GameController.popHead();
                        return;
                    }
                    this.page = null;
                    this.idle = (constants[3] != 0);
                    resetState();
                } else {
                    GameController.logMessage(noSlotsMessage);
                    return;
                }
            } else {
                GameController.logMessage(movePrefix + level + levelSuffix);
                Game.spawnEntry(constants[10], constants[3], constants[2]);
                updateTarget();
                DeathDispatcher.rebuildPaths();
                // Polls for arrival, sleeping 100 ms per pass from constants[1] up to
                // constants[12], so 20 passes wait at most 2 seconds before falling back to
                // moveTo.
                for (int w = constants[1];
                     this.page != null && w < constants[12] && DeathDispatcher.currentTile != this.page.y; ++w) {
                    GameCore.sleepMillis((long)100);
                }
                if (this.page != null && DeathDispatcher.currentTile != this.page.y)
                    moveTo(this.page.y, constants[6], constants[7], constants[7]);
                return;
            }
            return;
        }
        if (this.page != null && DeathDispatcher.currentTile == this.page.y) {
            if (this.page.height >= this.page.width) {
                this.idle = (constants[3] != 0);
                resetState();
                return;
            }
            // At the target tile an unfinished entry gets a new item and a resize to its animation
            // index.
            selectNextItem();
            resize(this.page.animationIndex, constants[2]);
            if (logEnabled) {
                String msg = pageStatePrefix + level + statusSeparator + this.page.height + "/" + this.page.width + " " + Actor.animations[this.page.animationIndex].label;
                GameController.logMessage(msg);
                Cache.show(reportPrefix.concat(String.valueOf(msg)), constants[13], Unit.getInstance());
                // logEnabled is reassigned from constants[1], the same value initLookupKeys gave
                // it.
                logEnabled = (constants[1] != 0);
            }
            return;
        }
        // A known entry on another tile is retargeted and walked to.
        if (this.page != null) {
            updateTarget();
            moveTo(this.page.y, constants[6], constants[7], constants[7]);
            return;
        }
        // With no entry at all, the task goes idle and walks back to pageIndex.
        this.idle = (constants[3] != 0);
        retryFromStart();
    }

    @Override
    public final String toString() {
        return stateLabelPrefix + level + levelSuffix;
    }

    @Override
    public final void refresh() {
        this.page = Unit.findEntryById(constants[1]);
        // Any of moving, blocked, no entry or a finished entry sends the task idle with its goals
        // reset; otherwise only the target is refreshed.
        if (DeathDispatcher.isMoving(DeathDispatcher.currentTile) || DeathDispatcher.isBlocked(DeathDispatcher.currentTile) || this.page == null || this.page.height >= this.page.width) {
            this.idle = (constants[3] != 0);
            resetState();
        } else {
            updateTarget();
        }
    }

    public final void reset() {
        // level is static, so resetting one runner resets the level shared by every instance and
        // read by parseStatus.
        level = constants[1];
        super.clear();
        this.pageIndex = constants[0];
        this.page = Unit.findEntryById(constants[1]);
        this.idle = (constants[3] != 0);
        resetState();
    }
}
