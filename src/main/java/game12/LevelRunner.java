/*
 * Runs a per-tick bot task that walks a unit through numbered stages. Each update checks the stage
 * limit and whether the target is done, then re-reads the marker from Unit.findById. It then
 * either waits on the current tile, spawns through World.spawn, moves toward the marker's tile
 * (current.height), or picks the next attack target from the unit's hull list. Instance state
 * (cursor, waiting, current) is shared with the inherited target fields (targetTile, targetMode,
 * pathOpen, currentTarget). The static stage is set by restart and by parseLevel from incoming
 * text lines.
 */
package game12;

public final class LevelRunner extends BotTask {
    /**
     * When set, the next tick that reaches the marker tile logs and shows a status line, then sets
     * this flag from numbers[1]; it is static, so every instance shares it.
     */
    public static boolean verbose;
    /**
     * Home tile: resetPosition sets it to numbers[0], and rewind moves there.
     */
    private int cursor;
    /**
     * Static stage counter, written by restart and parseLevel and compared with numbers[9] at the
     * start of each update.
     */
    private static int stage;
    /**
     * When true, shouldWait checks the current tile before update goes any further.
     */
    private boolean waiting;
    /**
     * Marker looked up by numbers[1]; update, refresh and restart treat x >= y as the finished
     * case.
     */
    private MarkerInfo current;

    public LevelRunner() {
        cursor = numbers[0];
    }

    public final void initState() {
        waiting = numbers[3] != 0;
        resetPosition();
    }

    /**
     * Returns whether update should stop this tick. If waiting is off, it returns the numbers[1]
     * flag. If the tile is blocked, it copies that flag into waiting. If the tile is reachable, it
     * goes home via rewind. Otherwise it halts the bot and sleeps 500 ms.
     */
    private boolean shouldWait() {
        if (!waiting) {
            return numbers[1] != 0;
        }
        if (TileMap.isBlocked(TileMap.currentTile)) {
            waiting = numbers[1] != 0;
            return numbers[1] != 0;
        }
        if (TileMap.isReachable(TileMap.currentTile)) {
            rewind();
            return numbers[3] != 0;
        }
        BotTask.halt();
        AppCore.sleepFor(500L);
        return numbers[3] != 0;
    }

    @Override
    public final void update() {
        // A stage above numbers[9] skips the current loop entry before any lookup or movement.
        if (stage > numbers[9]) {
            GameLoop.log(logSkipMessage);
            GameLoop.skipCurrent();
            return;
        }
        if (isTargetDone(Unit.getInstance())) {
            BotTask.setActive(numbers[1] != 0);
            return;
        }

        // Looked up again on every tick, so a marker that appears or disappears between ticks is
        // noticed.
        current = Unit.findById(numbers[1]);
        if (shouldWait()) {
            return;
        }
        // A finished marker while off a blocked tile only sets waiting, so the next tick is routed
        // through shouldWait.
        if (current != null && current.x >= current.y && !TileMap.isBlocked(TileMap.currentTile)) {
            waiting = numbers[3] != 0;
            return;
        }
        // On a blocked tile there are three cases: no marker spawns with numbers[1], a finished
        // marker spawns with numbers[4] after a slot check, and any other marker spawns with
        // numbers[2] and heads for its tile.
        if (TileMap.isBlocked(TileMap.currentTile)) {
            if (current == null) {
                GameLoop.log(waitPrefix + (stage + numbers[3]) + messageSuffix);
                World.spawn(numbers[10], numbers[3], numbers[1]);
                // parseLevel calls Delay.release when a line equals markers[numbers[1]].
                Delay.hold();
                current = Unit.findById(numbers[1]);
                return;
            }
            if (current.x >= current.y) {
                // With no free slots nothing is spawned; the same branch runs again next tick.
                if (GameLoop.countFreeSlots() <= 0) {
                    GameLoop.log(logNoEntriesMessage);
                    return;
                }

                GameLoop.log(levelStartPrefix + stage + messageSuffix);
                World.spawn(numbers[10], numbers[3], numbers[4]);
                AppCore.sleepFor(1000L);

                // Checked after the one-second pause, so it sees the slots that remain after the
                // spawn above.
                if (GameLoop.countFreeSlots() < numbers[11]) {
                    GameLoop.log(logWaitMessage);
                    GameLoop.skipCurrent();
                    return;
                }

                current = null;
                waiting = numbers[3] != 0;
                resetPosition();
                return;
            }
            GameLoop.log(loadPrefix + stage + messageSuffix);
            World.spawn(numbers[10], numbers[3], numbers[2]);
            updateTarget();
            TileMap.rebuild();
            // Wait briefly until the current tile is the target tile
            for (int i = numbers[1]; current != null && i < numbers[12] && TileMap.currentTile != current.height; i++) {
                AppCore.sleepFor(100L);
            }
            // The wait loop can end on the numbers[12] count rather than on arrival, so an
            // explicit move is issued here.
            if (current != null && TileMap.currentTile != current.height) {
                moveTo(current.height, numbers[6], numbers[7], numbers[7]);
            }
            return;
        }
        if (current != null && TileMap.currentTile == current.height) {
            if (current.x >= current.y) {
                waiting = numbers[3] != 0;
                resetPosition();
                return;
            }
            // selectNext runs first so that currentTarget and the unit's attachment are set before
            // selectUnit.
            selectNext();
            selectUnit(current.width, numbers[2]);

            if (verbose) {
                // With x 3 and y 5 the line reads statusPrefix, stage, statusSeparator, then "3/5
                // " and the actor label indexed by current.width.
                String text = statusPrefix + stage + statusSeparator + current.x + "/" + current.y + " " + Actor.entries[current.width].label;
                GameLoop.log(text);
                Session.showText(reportPrefix.concat(String.valueOf(text)), numbers[13], Unit.getInstance());
                verbose = numbers[1] != 0;
            }
            return;
        }
        // A marker exists but the unit is elsewhere: refresh the target fields and walk to the
        // marker tile.
        if (current != null) {
            updateTarget();
            moveTo(current.height, numbers[6], numbers[7], numbers[7]);
            return;
        }
        // With no marker at all, set waiting and head back to the home tile.
        waiting = numbers[3] != 0;
        rewind();
    }

    private void selectNext() {
        // Keeps the current target unless its level state equals numbers[4] or numbers[8]; a null
        // target always falls through to the search.
        if (currentTarget != null && currentTarget.level.state != numbers[4] && currentTarget.level.state != numbers[8]) {
            return;
        }

        Unit unit = Unit.getInstance();
        // Takes the first non-null entry of hullRef and sends its targetId once. If every entry is
        // null, the target stays unchanged.
        for (int i = numbers[1]; i < unit.hullRef.size(); i++) {
            MapObject target = (MapObject) unit.hullRef.elementAt(i);
            if (target != null) {
                currentTarget = target;
                unit.attachment = target;
                Dispatcher.getInstance().sendShortCode(target.level.targetId);
                return;
            }
        }
    }

    private void updateTarget() {
        if (current != null) {
            targetTile = current.height;
            targetMode = numbers[6];
            // Records whether TileMap reports a path open to the marker tile.
            pathOpen = TileMap.isOpenTo(current.height);
        }
    }

    /**
     * resetPosition must run first, because moveTo reads the cursor it restores.
     */
    private void rewind() {
        resetPosition();
        moveTo(cursor, numbers[6], numbers[7], numbers[7]);
    }

    private void resetPosition() {
        cursor = numbers[0];
        targetTile = cursor;
        targetMode = numbers[6];
        pathOpen = numbers[1] != 0;
    }

    /**
     * Resets the static stage as well as the instance state, so it affects every instance.
     */
    public final void restart() {
        stage = numbers[1];
        super.clearState();
        cursor = numbers[0];
        current = Unit.findById(numbers[1]);
        waiting = numbers[3] != 0;
        resetPosition();
    }

    @Override
    public final void refresh() {
        current = Unit.findById(numbers[1]);
        // Keeps heading to the marker only when the tile is neither reachable nor blocked and the
        // marker is unfinished; every other case falls back to home.
        if (!TileMap.isReachable(TileMap.currentTile) && !TileMap.isBlocked(TileMap.currentTile) && current != null && current.x < current.y) {
            updateTarget();
            return;
        }
        waiting = numbers[3] != 0;
        resetPosition();
    }

    public static void parseLevel(String line) {
        // A line equal to markers[numbers[1]] sets stage to numbers[5]. Otherwise the text between
        // the start marker and the next end marker is trimmed and parsed, so " 12 " gives stage
        // 12.
        if (line.equals(markers[numbers[1]])) {
            stage = numbers[5];
            Delay.release();
        } else {
            int idx, end;
            // The end marker is searched for only after the start marker, so it cannot match
            // inside it.
            if ((idx = line.indexOf(markers[numbers[3]])) >= 0 && (end = line.indexOf(markers[numbers[4]], idx + markers[numbers[3]].length())) >= 0) {
                String value = line.substring(idx + markers[numbers[3]].length(), end).trim();
                try {
                    stage = Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    @Override
    public final String toString() {
        return toStringPrefix + stage + messageSuffix;
    }

    private static String logSkipMessage;
    private static String waitPrefix;
    private static String messageSuffix;
    private static String logNoEntriesMessage;
    private static String levelStartPrefix;
    private static String logWaitMessage;
    private static String loadPrefix;
    private static String statusPrefix;
    private static String statusSeparator;
    private static String reportPrefix;
    private static String toStringPrefix;
    private static String levelMarker;
    private static String endMarker;
    private static String completeMarker;
    private static String numbersSource;


    private static void initStrings() {
        logSkipMessage = decodeString(new byte[]{});
        waitPrefix = decodeString(new byte[]{});
        messageSuffix = decodeString(new byte[]{});
        logNoEntriesMessage = decodeString(new byte[]{
                69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8, 52, 43, -115, -67
        });
        levelStartPrefix = decodeString(new byte[]{});
        completeMarker = decodeString(new byte[]{});
        levelMarker = decodeString(new byte[]{
                -39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16
        });
        endMarker = decodeString(new byte[]{});
        logWaitMessage = decodeString(new byte[]{
                69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19, 0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59, -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61
        });
        loadPrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        statusSeparator = decodeString(new byte[]{});
        reportPrefix = decodeString(new byte[]{});
        toStringPrefix = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    /**
     * The completion, start and end markers used by parseLevel, at indices numbers[1], numbers[3]
     * and numbers[4].
     */
    private static String[] markers;

    private static void initMarkers() {
        verbose = numbers[1] != 0;
        // The array length comes from numbers[2], so that value must exceed each of the three
        // indices used below.
        String[] names = new String[numbers[2]];
        names[numbers[1]] = completeMarker;
        names[numbers[3]] = levelMarker;
        names[numbers[4]] = endMarker;
        markers = names;
    }

    /**
     * Integer table used both as constants and as array indices; it is filled before initMarkers
     * reads it.
     */
    private static int[] numbers;

    // Decodes an encoded string; the last two bytes hold a checksum, an empty string is returned on mismatch
    private static String decodeString(final byte[] data) {
        // The last two bytes are excluded from decoding because they carry the checksum.
        final int n = data.length - 2;

        final byte[] decoded = new byte[n];
        final byte[] key = {};

        for (int i = 0; i < n; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // Rolling base-31 hash kept to 16 bits; for decoded bytes 1 and 2 it goes 0 to 1, then
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is read big-endian from the final two bytes.
        final int expected = (data[n] & 0xFF) << 8 | (data[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception ignored) {
        }
        return "";
    }

    static {
        initStrings();
        initNumbers();
        initMarkers();
    }

    // Every four characters of the source string form one int
    private static void initNumbers() {
        final String numbersSource1 = numbersSource;
        // Characters beyond the last full group of four are ignored.
        final int n = numbersSource1.length() / 4;
        numbers = new int[n];

        for (int i = 0; i < n; i++) {
            // The four characters are packed high to low; the characters 0, 0, 1, 2 give 1<<8 | 2
            // = 258.
            numbers[i] = numbersSource1.charAt(4 * i) << 24 | numbersSource1.charAt(4 * i + 1) << 16 | numbersSource1.charAt(4 * i + 2) << 8 | numbersSource1.charAt(4 * i + 3);
        }
    }

}
