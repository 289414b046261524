/*
 * Runs a per-tick routine for a game unit. Each tick it looks up a tracked item and then does one
 * of these: waits, acts on the current level, moves to the item's level, or walks back to a home
 * slot, logging progress with a stage counter. Every numeric constant is read from configValues,
 * which is unpacked once at class load from a decoded string; messages come from strings decoded
 * in the same static block. The static stage is shared: parseStatus sets it from incoming text
 * lines, and tick and toString read it. reset, restart and onResume reload the instance fields
 * before ticking continues.
 */
package game20;

public final class AutoPlayer2 extends BaseTask {
    /**
     * Integer table that every numeric constant in the class indexes into; it is filled by
     * initConfigValues before any instance exists.
     */
    private static int[] configValues;
    /**
     * This initializer can read configValues because the static block has finished before any
     * constructor runs.
     */
    private int slot = configValues[0];
    private static String movePrefix, progressSuffix, lookupKeyTwo, lookupKeyThree, progressPrefix, toStringPrefix,
            configData;
    private static String stopMessage, timeoutMessage, waitPrefix, timeoutMessage2;
    private ObjectDef current;
    /**
     * Static, so all instances share one counter; parseStatus writes it, and tick and toString
     * read it.
     */
    private static int stage;
    private boolean paused;
    /**
     * Three strings used by parseStatus: one line matched exactly, plus a start marker and an end
     * marker around a number.
     */
    private static String[] lookup;
    private static String checkPrefix, checkMiddle, logPrefix;
    /**
     * When set, the next on-level tick logs and shows one check message and then clears the flag,
     * so each setting yields one message.
     */
    public static boolean logEnabled;
    private static int opaqueFlag;
    private static String emptyKey;

    static {
        // Order matters: initConfigValues reads configData, which is set here, and initLookup
        // reads both configValues and the decoded strings.
        initStrings();
        initConfigValues();
        initLookup();
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        emptyKey = decodeString(new byte[] { });

        // Elements not assigned keep their default of zero; decodeString treats the last two bytes
        // as a checksum.
        byte[] lookupKeyTwoArray = new byte[44];
        lookupKeyTwoArray[0] = -39;
        lookupKeyTwoArray[1] = -52;
        lookupKeyTwoArray[2] = 113;
        lookupKeyTwoArray[3] = -52;
        lookupKeyTwoArray[4] = -21;
        lookupKeyTwoArray[5] = 62;
        lookupKeyTwoArray[6] = 119;
        lookupKeyTwoArray[7] = 83;
        lookupKeyTwoArray[8] = 120;
        lookupKeyTwoArray[9] = -124;
        lookupKeyTwoArray[10] = 120;
        lookupKeyTwoArray[12] = -68;
        lookupKeyTwoArray[13] = 36;
        lookupKeyTwoArray[14] = 38;
        lookupKeyTwoArray[15] = 82;
        lookupKeyTwoArray[16] = 127;
        lookupKeyTwoArray[17] = 68;
        lookupKeyTwoArray[18] = -25;
        lookupKeyTwoArray[19] = 52;
        lookupKeyTwoArray[20] = 7;
        lookupKeyTwoArray[21] = 60;
        lookupKeyTwoArray[22] = 91;
        lookupKeyTwoArray[23] = 116;
        lookupKeyTwoArray[24] = 96;
        lookupKeyTwoArray[25] = -19;
        lookupKeyTwoArray[26] = 61;
        lookupKeyTwoArray[27] = 10;
        lookupKeyTwoArray[28] = -65;
        lookupKeyTwoArray[29] = 58;
        lookupKeyTwoArray[30] = 72;
        lookupKeyTwoArray[31] = -44;
        lookupKeyTwoArray[32] = -102;
        lookupKeyTwoArray[33] = -103;
        lookupKeyTwoArray[34] = -13;
        lookupKeyTwoArray[35] = -94;
        lookupKeyTwoArray[36] = 14;
        lookupKeyTwoArray[37] = -42;
        lookupKeyTwoArray[38] = 106;
        lookupKeyTwoArray[39] = -21;
        lookupKeyTwoArray[40] = 23;
        lookupKeyTwoArray[41] = -28;
        lookupKeyTwoArray[42] = -47;
        lookupKeyTwoArray[43] = 16;
        lookupKeyTwo = decodeString(lookupKeyTwoArray);

        lookupKeyThree = decodeString(new byte[] { });
        stopMessage = decodeString(new byte[] { });
        progressPrefix = decodeString(new byte[] { });
        progressSuffix = decodeString(new byte[] { });

        byte[] timeoutMessageArray = new byte[20];
        timeoutMessageArray[0] = 69;
        timeoutMessageArray[1] = 49;
        timeoutMessageArray[2] = 84;
        timeoutMessageArray[3] = -80;
        timeoutMessageArray[4] = -6;
        timeoutMessageArray[5] = 62;
        timeoutMessageArray[6] = 127;
        timeoutMessageArray[8] = 63;
        timeoutMessageArray[9] = -38;
        timeoutMessageArray[10] = 103;
        timeoutMessageArray[11] = 71;
        timeoutMessageArray[12] = -78;
        timeoutMessageArray[13] = -50;
        timeoutMessageArray[14] = -69;
        timeoutMessageArray[15] = -8;
        timeoutMessageArray[16] = 52;
        timeoutMessageArray[17] = 43;
        timeoutMessageArray[18] = -115;
        timeoutMessageArray[19] = -67;
        timeoutMessage =decodeString(timeoutMessageArray);

        waitPrefix = decodeString(new byte[] { });

        byte[] timeoutMessage2Array = new byte[44];
        timeoutMessage2Array[0] = 69;
        timeoutMessage2Array[1] = 49;
        timeoutMessage2Array[2] = 84;
        timeoutMessage2Array[3] = -80;
        timeoutMessage2Array[4] = -6;
        timeoutMessage2Array[5] = 62;
        timeoutMessage2Array[6] = 127;
        timeoutMessage2Array[8] = 63;
        timeoutMessage2Array[9] = -38;
        timeoutMessage2Array[10] = 103;
        timeoutMessage2Array[11] = 71;
        timeoutMessage2Array[12] = 18;
        timeoutMessage2Array[13] = 3;
        timeoutMessage2Array[14] = -24;
        timeoutMessage2Array[15] = 19;
        timeoutMessage2Array[17] = 9;
        timeoutMessage2Array[18] = 95;
        timeoutMessage2Array[19] = -110;
        timeoutMessage2Array[20] = -104;
        timeoutMessage2Array[21] = 110;
        timeoutMessage2Array[22] = -8;
        timeoutMessage2Array[23] = 50;
        timeoutMessage2Array[24] = -92;
        timeoutMessage2Array[25] = -76;
        timeoutMessage2Array[26] = -80;
        timeoutMessage2Array[27] = -48;
        timeoutMessage2Array[28] = 75;
        timeoutMessage2Array[29] = -8;
        timeoutMessage2Array[30] = 22;
        timeoutMessage2Array[31] = -59;
        timeoutMessage2Array[32] = -35;
        timeoutMessage2Array[33] = 19;
        timeoutMessage2Array[34] = 3;
        timeoutMessage2Array[35] = 94;
        timeoutMessage2Array[36] = 17;
        timeoutMessage2Array[37] = -98;
        timeoutMessage2Array[38] = -11;
        timeoutMessage2Array[39] = -116;
        timeoutMessage2Array[40] = -80;
        timeoutMessage2Array[41] = -38;
        timeoutMessage2Array[42] = -99;
        timeoutMessage2Array[43] = -61;
        timeoutMessage2 =decodeString(timeoutMessage2Array);

        movePrefix = decodeString(new byte[] { });
        checkPrefix = decodeString(new byte[] { });
        checkMiddle = decodeString(new byte[] { });
        logPrefix = decodeString(new byte[] { });
        toStringPrefix = decodeString(new byte[] { });
        configData = decodeString(new byte[] { });
    }

    /**
     * Points the inherited target, timeout and ready fields back at the home slot, which is the
     * state resetAndMove walks toward.
     */
    private void loadState() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        slot = configValues[0];
        target = slot;
        timeout = configValues[6];
        ready = configValues[1] != 0;
    }

    public final void reset() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        paused = configValues[3] != 0;
        loadState();
    }

    /**
     * A true result makes tick stop for this tick. If the task is not paused, the result is just
     * the configured flag. If the level is done, the pause is lifted. If the level is pending, the
     * task walks home. Otherwise focus is cleared and it sleeps 500 ms before stopping.
     */
    private boolean shouldWait() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        if (!paused) {
            return configValues[1] != 0;
        }
        if (Level2.isDone(Level2.levelId)) {
            paused = configValues[1] != 0;
            return configValues[1] != 0;
        }
        if (Level2.isPending(Level2.levelId)) {
            resetAndMove();
            return configValues[3] != 0;
        }
        BaseTask.clearFocus();
        SessionManager.sleepSafely(500);
        return configValues[3] != 0;
    }

    @Override
    public final void tick() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        // Once stage passes the configured limit, the task logs, removes the controller's head
        // node and does nothing else this tick.
        if (stage > configValues[9]) {
            GameController.log(stopMessage);
            GameController.removeHeadNode();
            return;
        }

        if (isPlayerIdle(Unit.getInstance())) {
            BaseTask.setActive(configValues[1] != 0);
            return;
        }

        // Looked up again each tick, so an item that vanished since the last tick shows up here as
        // null.
        current = Unit.findItemById(configValues[1]);

        if (shouldWait())
            return;

        // An item whose originX has reached originY counts as used up; while the level is not yet
        // done, the task only pauses.
        if (current != null && current.originX >= current.originY
                && !Level2.isDone(Level2.levelId)) {
            paused = configValues[3] != 0;
            return;
        }

        if (Level2.isDone(Level2.levelId)) {
            if (current == null) {
                GameController.log(
                        new StringBuilder(progressPrefix).append(stage + configValues[3]).append(progressSuffix).toString());
                // With no item present, it applies the action and then blocks in
                // WaitGate.awaitResume, the wait that parseStatus ends through
                // WaitGate.notifyResume when its exact-match line arrives.
                GameState.applyAction(configValues[10], configValues[3], configValues[1]);
                WaitGate.awaitResume();
                current = Unit.findItemById(configValues[1]);
                return;
            }

            if (current.originX >= current.originY) {
                // A zero or negative free-slot count stops the step before any action is sent.
                if (GameController.countFreeSlots() <= 0) {
                    GameController.log(timeoutMessage);
                    return;
                }
                GameController.log(new StringBuilder(waitPrefix).append(stage).append(progressSuffix).toString());
                GameState.applyAction(configValues[10], configValues[3], configValues[4]);
                SessionManager.sleepSafely(1000);
                // After the action and a 1000 ms pause, too few free slots removes the head node;
                // otherwise the item is dropped and state reloaded so the next tick starts over.
                if (GameController.countFreeSlots() < configValues[11]) {
                    GameController.log(timeoutMessage2);
                    GameController.removeHeadNode();
                    return;
                }
                current = null;
                paused = configValues[3] != 0;
                loadState();
                return;
            }

            GameController.log(
                    new StringBuilder(movePrefix).append(stage).append(progressSuffix).toString());
            int action = configValues[10];
            GameState.applyAction(action, configValues[3], configValues[2]);
            updateTarget();
            Level2.refresh();

            // Wait briefly for the level change to take effect
            for (int i = configValues[1]; current != null
                    && i < configValues[12]
                    && Level2.levelId != current.height; i++) {
                SessionManager.sleepSafely(100);
            }

            // If polling ran out before the level changed, the task walks to the item's level
            // instead.
            if (current != null && Level2.levelId != current.height) {
                walkTo(current.height, configValues[6], configValues[7], configValues[7]);
            }

            return;
        }

        // The unit is on the item's level: a used-up item resets the task; otherwise the next
        // focus is chosen and the unit faces the sprite at index current.width.
        if (current != null && Level2.levelId == current.height) {
            if (current.originX >= current.originY) {
                paused = configValues[3] != 0;
                loadState();
                return;
            }

            pickNextTarget();
            faceTarget(current.width, configValues[2]);

            if (logEnabled) {
                String logMessage = new StringBuilder(checkPrefix)
                        .append(stage)
                        .append(checkMiddle)
                        .append(current.originX)
                        .append("/")
                        .append(current.originY)
                        .append(" ")
                        .append(Actor.spriteTypes[current.width].name)
                        .toString();
                GameController.log(logMessage);
                // The same text goes to the log and, with logPrefix prepended, to Battle.show;
                // clearing logEnabled afterwards limits this to one message per setting.
                Battle.show(logPrefix.concat(String.valueOf(logMessage)), configValues[13], Unit.getInstance());
                logEnabled = configValues[1] != 0;
            }
            return;
        }

        // Item present but on another level: retarget to its height and walk there.
        if (current != null) {
            updateTarget();
            walkTo(current.height, configValues[6], configValues[7], configValues[7]);
            return;
        }

        // No item and the level not done: pause and return home.
        paused = configValues[3] != 0;
        resetAndMove();
    }

    /**
     * Reads one status line. An exact match with the first lookup entry sets stage from
     * configValues[5] and releases the WaitGate wait in tick. Otherwise it takes the text between
     * the start and end markers. For example, with markers "A" and "B", the line "A 12 B" yields "
     * 12 ", which trims to 12.
     */
    public static void parseStatus(String line) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        if (line.equals(lookup[configValues[1]])) {
            stage = configValues[5];
            WaitGate.notifyResume();
            return;
        }

        int index = line.indexOf(lookup[configValues[3]]);
        int end = line.indexOf(lookup[configValues[4]], index + lookup[configValues[3]].length());
        // index is checked here rather than before the second indexOf; a missing start marker
        // still skips the parse.
        if (index >= 0 && end >= 0) {
            String extracted = line
                    .substring(index + lookup[configValues[3]].length(), end)
                    .trim();
            try {
                // Text that is not an integer leaves stage unchanged.
                stage = Integer.parseInt(extracted);
            } catch (NumberFormatException e) {
                // Ignore invalid format
            }
        }
    }

    /**
     * Aims the inherited target at the item's level, readiness taken from Level2 for that height;
     * a null item leaves the fields as they were.
     */
    private void updateTarget() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        if (current != null) {
            target = current.height;
            timeout = configValues[6];
            ready = Level2.isReadyAt(current.height);
        }
    }

    /**
     * Restarts the run: resets stage and the base state, reloads the slot and item, pauses, then
     * reloads the target state.
     */
    public final void restart() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        stage = configValues[1];
        super.resetBase();
        slot = configValues[0];
        current = Unit.findItemById(configValues[1]);
        paused = configValues[3] != 0;
        loadState();
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        return new StringBuilder(toStringPrefix).append(stage).append(progressSuffix).toString();
    }

    /**
     * After a resume, a pending or done level, a missing item or a used-up item sends the task
     * back toward home; otherwise it retargets the item's level.
     */
    @Override
    public final void onResume() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        current = Unit.findItemById(configValues[1]);
        if (Level2.isPending(Level2.levelId) || Level2.isDone(Level2.levelId)
                || current == null
                || current.originX >= current.originY) {
            paused = configValues[3] != 0;
            loadState();
            return;
        }
        updateTarget();
    }

    private static void initLookup() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        logEnabled = configValues[1] != 0;
        // Array length is configValues[2], so the three indexes written below must each be smaller
        // than that.
        String[] table = new String[configValues[2]];
        table[configValues[1]] = emptyKey;
        table[configValues[3]] = lookupKeyTwo;
        table[configValues[4]] = lookupKeyThree;
        lookup = table;
    }

    // Decodes an embedded string; the last two bytes hold a checksum, mismatch yields ""
    private static String decodeString(byte[] encrypted) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        int length = encrypted.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {  };

        for (int i = 0; i < length; i++) {
            int b1 = encrypted[i] & 0xff;
            int mult = i * 13 & 0xff;
            int idx1 = (i * 7 + 3) & 15;
            int b2 = key[idx1] & 0xff;
            int b3 = key[i & 15] & 0xff;
            decoded[i] = (byte) (((b1 ^ mult ^ b2) - b3) & 0xff);
        }

        int hash = 0;
        for (int i = 0; i < length; i++) {
            int byteVal = decoded[i] & 0xff;
            hash = (hash * 31 + byteVal) & 0xffff;
        }

        int hi = encrypted[length] & 0xff;
        int lo = encrypted[length + 1] & 0xff;
        if (hash != ((hi << 8) | lo)) {
            return "";
        }

        try {
            // Invalid UTF-8 handling aside, any exception while building the string also yields
            // "".
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps an existing focus unless its kind typeId equals configValues[4] or configValues[8].
     * Otherwise it makes the first non-null item from index configValues[1] onward the focus and
     * the unit's animator, and sends that item's kind id to the room. If no item is found, the
     * focus is unchanged.
     */
    private void pickNextTarget() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        if (BaseTask.focus != null
                && BaseTask.focus.kind.typeId != configValues[4]
                && BaseTask.focus.kind.typeId != configValues[8]) {
            return;
        }
        Unit unit = Unit.getInstance();
        for (int i = configValues[1]; i < unit.items.size(); i++) {
            Actor2 candidate = (Actor2) unit.items.elementAt(i);
            if (candidate != null) {
                BaseTask.focus = candidate;
                unit.animator = candidate;
                ServerRequests.getInstance().sendShortToRoom(candidate.kind.id);
                return;
            }
        }
    }

    // Unpacks the constant table: every four chars form one int
    private static void initConfigValues() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        String data = configData;
        int size = data.length() / 4;
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3);
        }
        configValues = values;
    }

    /**
     * Reloads the home-slot target state first, so the walk and the inherited target both point at
     * slot.
     */
    private void resetAndMove() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag ^= 1;
        loadState();
        walkTo(slot, configValues[6], configValues[7], configValues[7]);
    }
}
