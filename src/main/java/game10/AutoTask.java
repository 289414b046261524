/*
 * Runs a repeating level loop as a task. Each update checks a level ceiling, looks up a tracked
 * tile item, and then, depending on whether the current map is busy, either requests spawns
 * through World.spawn, walks to the target's map, or interacts with the target. Static setup runs
 * in a fixed order: decode the text fields, unpack the int table from constantsData, then build
 * the markers that parseLevel matches against. Instance state (waiting, target, phase and the
 * inherited cursor fields) is shared by start, restart, refresh and update. level is static, so
 * every instance shares it and parseLevel updates it from outside the loop.
 */
package game10;

public final class AutoTask extends BaseTask {
    /**
     * Filled by initConstants; every numeric setting below is read from it by index, so the static
     * block must run before the phase initializer reads constants[0].
     */
    private static int[] constants;
    private static int guard;
    private static String constantsData;
    private static String nameZero;
    private static String nameOne;
    private static String nameTwo;
    /**
     * Restored to constants[0] by resetPosition and restart; reposition walks to this value.
     */
    private int phase = constants[0];
    private static String debugPrefix;
    private static String spawnPrefix;
    private static String levelPrefix;
    private static String attackPrefix;
    private static String statusPrefix;
    private static String statusSeparator;
    private static String stringPrefix;
    private static String warningText;
    private static String slotsEmptyText;
    private static String slotsLowText;
    private static String separator;
    /**
     * Read by checkReady at the start of each update to decide whether this tick ends early.
     */
    private boolean waiting;
    /**
     * Looked up again on each update and refresh; index >= row marks it finished, offsetY is used
     * as a map id and offsetX indexes AnimationState.templates.
     */
    private Tile2 target;
    /**
     * Shared by all instances; parseLevel sets it, restart resets it, and update drops the head
     * task once it exceeds constants[9].
     */
    private static int level;
    /**
     * Holds three markers, read at indexes constants[1], constants[3] and constants[4] by
     * parseLevel.
     */
    private static String[] levelMarkers;
    public static boolean debug;

    static {
        // The order is required: initConstants reads constantsData, which initStrings sets, and
        // initNames reads the table initConstants builds.
        initStrings();
        initConstants();
        initNames();
    }

    /**
     * Sets every static text field through decodeString; constantsData is assigned last and feeds
     * initConstants.
     */
    private static void initStrings() {
        guard = guard != guard ? -1 : 0;
        nameZero = decodeString(new byte[]{});
        byte[] nameOneBytes = new byte[44];
        nameOneBytes[0] = (byte) 217;
        nameOneBytes[1] = (byte) 204;
        nameOneBytes[2] = (byte) 113;
        nameOneBytes[3] = (byte) 204;
        nameOneBytes[4] = (byte) 235;
        nameOneBytes[5] = (byte) 62;
        nameOneBytes[6] = (byte) 119;
        nameOneBytes[7] = (byte) 83;
        nameOneBytes[8] = (byte) 120;
        nameOneBytes[9] = (byte) 132;
        nameOneBytes[10] = (byte) 120;
        nameOneBytes[12] = (byte) 188;
        nameOneBytes[13] = (byte) 36;
        nameOneBytes[14] = (byte) 38;
        nameOneBytes[15] = (byte) 82;
        nameOneBytes[16] = (byte) 127;
        nameOneBytes[17] = (byte) 68;
        nameOneBytes[18] = (byte) 231;
        nameOneBytes[19] = (byte) 52;
        nameOneBytes[20] = (byte) 7;
        nameOneBytes[21] = (byte) 60;
        nameOneBytes[22] = (byte) 91;
        nameOneBytes[23] = (byte) 116;
        nameOneBytes[24] = (byte) 96;
        nameOneBytes[25] = (byte) 237;
        nameOneBytes[26] = (byte) 61;
        nameOneBytes[27] = (byte) 10;
        nameOneBytes[28] = (byte) 191;
        nameOneBytes[29] = (byte) 58;
        nameOneBytes[30] = (byte) 72;
        nameOneBytes[31] = (byte) 212;
        nameOneBytes[32] = (byte) 154;
        nameOneBytes[33] = (byte) 153;
        nameOneBytes[34] = (byte) 243;
        nameOneBytes[35] = (byte) 162;
        nameOneBytes[36] = (byte) 14;
        nameOneBytes[37] = (byte) 214;
        nameOneBytes[38] = (byte) 106;
        nameOneBytes[39] = (byte) 235;
        nameOneBytes[40] = (byte) 23;
        nameOneBytes[41] = (byte) 228;
        nameOneBytes[42] = (byte) 209;
        nameOneBytes[43] = (byte) 16;
        nameOne = decodeString(nameOneBytes);
        nameTwo = decodeString(new byte[]{});
        warningText = decodeString(new byte[]{});
        spawnPrefix = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        byte[] slotsEmptyBytes = new byte[20];
        slotsEmptyBytes[0] = (byte) 69;
        slotsEmptyBytes[1] = (byte) 49;
        slotsEmptyBytes[2] = (byte) 84;
        slotsEmptyBytes[3] = (byte) 176;
        slotsEmptyBytes[4] = (byte) 250;
        slotsEmptyBytes[5] = (byte) 62;
        slotsEmptyBytes[6] = (byte) 127;
        slotsEmptyBytes[8] = (byte) 63;
        slotsEmptyBytes[9] = (byte) 218;
        slotsEmptyBytes[10] = (byte) 103;
        slotsEmptyBytes[11] = (byte) 71;
        slotsEmptyBytes[12] = (byte) 178;
        slotsEmptyBytes[13] = (byte) 206;
        slotsEmptyBytes[14] = (byte) 187;
        slotsEmptyBytes[15] = (byte) 248;
        slotsEmptyBytes[16] = (byte) 52;
        slotsEmptyBytes[17] = (byte) 43;
        slotsEmptyBytes[18] = (byte) 141;
        slotsEmptyBytes[19] = (byte) 189;
        slotsEmptyText = decodeString(slotsEmptyBytes);
        levelPrefix = decodeString(new byte[]{});
        byte[] slotsLowBytes = new byte[44];
        slotsLowBytes[0] = (byte) 69;
        slotsLowBytes[1] = (byte) 49;
        slotsLowBytes[2] = (byte) 84;
        slotsLowBytes[3] = (byte) 176;
        slotsLowBytes[4] = (byte) 250;
        slotsLowBytes[5] = (byte) 62;
        slotsLowBytes[6] = (byte) 127;
        slotsLowBytes[8] = (byte) 63;
        slotsLowBytes[9] = (byte) 218;
        slotsLowBytes[10] = (byte) 103;
        slotsLowBytes[11] = (byte) 71;
        slotsLowBytes[12] = (byte) 18;
        slotsLowBytes[13] = (byte) 3;
        slotsLowBytes[14] = (byte) 232;
        slotsLowBytes[15] = (byte) 19;
        slotsLowBytes[17] = (byte) 9;
        slotsLowBytes[18] = (byte) 95;
        slotsLowBytes[19] = (byte) 146;
        slotsLowBytes[20] = (byte) 152;
        slotsLowBytes[21] = (byte) 110;
        slotsLowBytes[22] = (byte) 248;
        slotsLowBytes[23] = (byte) 50;
        slotsLowBytes[24] = (byte) 164;
        slotsLowBytes[25] = (byte) 180;
        slotsLowBytes[26] = (byte) 176;
        slotsLowBytes[27] = (byte) 208;
        slotsLowBytes[28] = (byte) 75;
        slotsLowBytes[29] = (byte) 248;
        slotsLowBytes[30] = (byte) 22;
        slotsLowBytes[31] = (byte) 197;
        slotsLowBytes[32] = (byte) 221;
        slotsLowBytes[33] = (byte) 19;
        slotsLowBytes[34] = (byte) 3;
        slotsLowBytes[35] = (byte) 94;
        slotsLowBytes[36] = (byte) 17;
        slotsLowBytes[37] = (byte) 158;
        slotsLowBytes[38] = (byte) 245;
        slotsLowBytes[39] = (byte) 140;
        slotsLowBytes[40] = (byte) 176;
        slotsLowBytes[41] = (byte) 218;
        slotsLowBytes[42] = (byte) 157;
        slotsLowBytes[43] = (byte) 195;
        slotsLowText = decodeString(slotsLowBytes);
        attackPrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        statusSeparator = decodeString(new byte[]{});
        debugPrefix = decodeString(new byte[]{});
        stringPrefix = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * phase is reset first, so cursorY always ends equal to constants[0].
     */
    private void resetPosition() {
        guard = guard != guard ? -1 : 0;
        this.phase = constants[0];
        this.cursorY = this.phase;
        this.cursorMode = constants[6];
        this.cursorVisible = constants[1] != 0;
    }

    public final void start() {
        guard = guard != guard ? -1 : 0;
        this.waiting = constants[3] != 0;
        this.resetPosition();
    }

    /**
     * Returns whether update should stop for this tick. If not waiting, it returns at once. If the
     * map is busy it clears waiting. If the map is done it walks back to phase. Otherwise it
     * yields and blocks for 500 ms.
     */
    private boolean checkReady() {
        guard = guard != guard ? -1 : 0;
        if (!this.waiting) {
            return constants[1] != 0;
        }
        if (Physics.isBusy(Physics.currentMapId)) {
            this.waiting = constants[1] != 0;
            return constants[1] != 0;
        }
        if (Physics.isDone(Physics.currentMapId)) {
            this.reposition();
            return constants[3] != 0;
        }
        yieldTask();
        sessionManager.pause(500L);
        return constants[3] != 0;
    }

    @Override
    public final void update() {
        guard = guard != guard ? -1 : 0;
        // Above the level ceiling the task logs a warning and removes the loop's head task instead
        // of doing anything else.
        if (level > constants[9]) {
            GameLoop.log(warningText);
            GameLoop.removeHeadTask();
            return;
        }
        if (isOwnedBy(Unit.getInstance())) {
            completeTask(constants[1] != 0);
            return;
        }
        this.target = Unit.findItemById(constants[1]);
        if (this.checkReady()) {
            return;
        }
        // A finished target on a map that is not busy only sets waiting, so checkReady handles the
        // next tick.
        if (this.target != null && this.target.index >= this.target.row && !Physics.isBusy(Physics.currentMapId)) {
            this.waiting = constants[3] != 0;
            return;
        }
        if (Physics.isBusy(Physics.currentMapId)) {
            // With no target it requests a spawn, then blocks in ThreadWaiter until parseLevel's
            // exact-match branch wakes waiters, then looks the item up again.
            if (this.target == null) {
                GameLoop.log(spawnPrefix + (level + constants[3]) + separator);
                World.spawn(constants[10], constants[3], constants[1]);
                ThreadWaiter.resetAndWaitV();
                this.target = Unit.findItemById(constants[1]);
                return;
            }
            // A finished target needs at least one free slot before the next spawn. After a 1000
            // ms pause, fewer than constants[11] free slots removes the head task; otherwise the
            // task clears the target and starts over.
            if (this.target.index >= this.target.row) {
                if (GameLoop.countFreeSlots() <= 0) {
                    GameLoop.log(slotsEmptyText);
                    return;
                }
                GameLoop.log(levelPrefix + level + separator);
                World.spawn(constants[10], constants[3], constants[4]);
                sessionManager.pause(1000L);
                if (GameLoop.countFreeSlots() < constants[11]) {
                    GameLoop.log(slotsLowText);
                    GameLoop.removeHeadTask();
                } else {
                    this.target = null;
                    this.waiting = constants[3] != 0;
                    this.resetPosition();
                }
            } else {
                // An unfinished target gets a spawn request, then the cursor is pointed at its map
                // and the path is cleared before the task polls for arrival.
                GameLoop.log(attackPrefix + level + separator);
                World.spawn(constants[10], constants[3], constants[2]);
                updateTarget();
                Physics.resetPath();
                // Polls in 100 ms steps until the current map matches the target's; with a bound
                // 30 above the start index, this is at most 30 pauses, about 3 seconds.
                for (int i = constants[1]; this.target != null && i < constants[12] && Physics.currentMapId != this.target.offsetY; ++i) {
                    sessionManager.pause(100L);
                }
                // Walks there only if polling ended without arriving.
                if (this.target != null && Physics.currentMapId != this.target.offsetY) {
                    walkTo(this.target.offsetY, constants[6], constants[7], constants[7]);
                }
            }
            return;
        }
        // On the target's map, a finished target restarts the cycle; otherwise the task picks
        // equipment through findNextTarget and interacts with the target's template.
        if (this.target != null && Physics.currentMapId == this.target.offsetY) {
            if (this.target.index >= this.target.row) {
                this.waiting = constants[3] != 0;
                this.resetPosition();
            } else {
                findNextTarget();
                interact(this.target.offsetX, constants[2]);
                // Builds the report once, then sets debug back to the default initNames gives it,
                // so a caller has to set it again for another report.
                if (debug) {
                    String debugMsg = statusPrefix + level + statusSeparator +
                            this.target.index + "/" + this.target.row + " " +
                            AnimationState.templates[this.target.offsetX].label;
                    GameLoop.log(debugMsg);
                    Dialog.show(debugPrefix.concat(String.valueOf(debugMsg)), constants[13], Unit.getInstance());
                    debug = constants[1] != 0;
                }
            }
        } else if (this.target != null) {
            // The target is on another map, so the task moves the cursor and walks there.
            updateTarget();
            walkTo(this.target.offsetY, constants[6], constants[7], constants[7]);
        } else {
            // No target at all: the task marks itself waiting and returns to phase.
            this.waiting = constants[3] != 0;
            this.reposition();
        }
    }

    /**
     * An exact match with the first marker sets level to constants[5] and wakes the update blocked
     * after a spawn. Otherwise the trimmed text between the second and third markers is parsed.
     * For example, with markers A and B, the message "xA 12 B" yields "12", so level becomes 12.
     */
    public static void parseLevel(String msg) {
        guard = guard != guard ? -1 : 0;
        if (msg.equals(levelMarkers[constants[1]])) {
            level = constants[5];
            ThreadWaiter.wakeWaitersV();
            return;
        }
        int prefixIdx = msg.indexOf(levelMarkers[constants[3]]);
        // The search for the end marker starts after the prefix, so the end marker cannot match
        // inside the prefix itself.
        int endIdx = msg.indexOf(levelMarkers[constants[4]], prefixIdx + levelMarkers[constants[3]].length());
        // If the prefix is missing, prefixIdx is -1 and nothing is parsed, even when endIdx was
        // found.
        if (prefixIdx >= 0 && endIdx >= 0) {
            String levelStr = msg.substring(prefixIdx + levelMarkers[constants[3]].length(),
                    endIdx).trim();
            try {
                level = Integer.parseInt(levelStr);
            } catch (NumberFormatException ex) {
                // not a number: the previous level is kept
            }
        }
    }

    /**
     * Does nothing without a target; otherwise it aims the cursor at the target's map and asks
     * Physics whether that map is visible.
     */
    private void updateTarget() {
        guard = guard != guard ? -1 : 0;
        if (this.target != null) {
            this.cursorY = this.target.offsetY;
            this.cursorMode = constants[6];
            this.cursorVisible = Physics.isVisible(this.target.offsetY);
        }
    }

    /**
     * Resets the shared level for every instance, then resets the base task and this task's own
     * state, fetches the target again and marks the task waiting.
     */
    public final void restart() {
        guard = guard != guard ? -1 : 0;
        level = constants[1];
        super.resetTask();
        this.phase = constants[0];
        this.target = Unit.findItemById(constants[1]);
        this.waiting = constants[3] != 0;
        this.resetPosition();
    }

    @Override
    public final String toString() {
        guard = guard != guard ? -1 : 0;
        // Renders the shared level between stringPrefix and separator.
        return stringPrefix + level + separator;
    }

    @Override
    public final void refresh() {
        guard = guard != guard ? -1 : 0;
        this.target = Unit.findItemById(constants[1]);
        // A done or busy map, a missing target or a finished target all send the task back to
        // waiting at phase; only an unfinished target on an idle map keeps the cursor on it.
        if (Physics.isDone(Physics.currentMapId) || Physics.isBusy(Physics.currentMapId) || this.target == null || this.target.index >= this.target.row) {
            this.waiting = constants[3] != 0;
            this.resetPosition();
        } else {
            this.updateTarget();
        }
    }

    private static void initNames() {
        guard = guard != guard ? -1 : 0;
        debug = constants[1] != 0;
        // The array length comes from constants[2], which must exceed each of the three indexes
        // written below.
        String[] names = new String[constants[2]];
        names[constants[1]] = nameZero;
        names[constants[3]] = nameOne;
        names[constants[4]] = nameTwo;
        levelMarkers = names;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        guard = guard != guard ? -1 : 0;
        int totalLen = encoded.length;
        int dataLen = totalLen - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; ++i) {
            int c = encoded[i] & 0xFF;
            // Each position is mixed with its own index times 13 and with two key bytes, chosen by
            // index modulo 16.
            int stepMod13 = (i * 13) & 0xFF;
            int stepMod7 = key[(i * 7 + 3) & 15] & 0xFF;
            int keyIdx = key[i & 15] & 0xFF;
            // Reverses the encoding by XORing with both masks and then subtracting a key byte
            // modulo 256.
            int result = ((c ^ stepMod13 ^ stepMod7) - keyIdx) & 0xFF;
            decoded[i] = (byte) result;
        }
        int checksum = 0;
        for (int i = 0; i < dataLen; ++i) {
            // Uses a rolling hash modulo 65536; for example, decoded bytes 1 and 2 give 1, then
            // 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, so 33 would be held as 0x00 then 0x21.
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // Decoding failures also yield "", so callers cannot tell them apart from a checksum
            // mismatch.
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private void findNextTarget() {
        guard = guard != guard ? -1 : 0;
        // A new item is chosen only when none is held or the held item's activeFlag equals
        // constants[4] or constants[8].
        if (current == null || current.template.activeFlag == constants[4] || current.template.activeFlag == constants[8]) {
            Unit player = Unit.getInstance();
            // Takes the first non-null entry of equipment2, records it in current and
            // player.orders, and sends its contextHolder; if no entry is found, nothing changes.
            for (int i = constants[1]; i < player.equipment2.size(); ++i) {
                Unit3 item = (Unit3) player.equipment2.elementAt(i);
                if (item != null) {
                    current = item;
                    player.orders = item;
                    PacketSender.getInstance().sendShortAction5(item.template.contextHolder);
                    return;
                }
            }
        }
    }

    // Unpacks the constant table: four chars per int, high char first.
    private static void initConstants() {
        guard = guard != guard ? -1 : 0;
        String data = constantsData;
        // Any characters left over after the last full group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // For example, chars with codes 0, 0, 1 and 44 give 256 + 44 = 300.
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Puts the cursor back at phase and then walks there, using the same mode and arguments as the
     * other walkTo calls.
     */
    private void reposition() {
        guard = guard != guard ? -1 : 0;
        this.resetPosition();
        walkTo(this.phase, constants[6], constants[7], constants[7]);
    }
}
