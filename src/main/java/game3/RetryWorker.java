/*
 * Runs a per-tick routine for the current unit. Each tick reads the unit's blueprint, checks a
 * shared attempt cap and the state of the current map, then does one of four things: requests a
 * new target, retries once the target's progress has reached its goal, travels toward the target's
 * map, or works on the target by selecting a buff and a template. The static attempt count is
 * shared by all instances; handleStatus sets it from status lines and reset() sets it back.
 * restoreState and restart point the inherited travel fields back at the stored home position.
 */
package game3;

public final class RetryWorker extends Task2 {
    private boolean waiting;
    /**
     * Reads numbers when an instance is created, so it depends on the static block having filled
     * the table first.
     */
    private int position = numbers[0];
    /**
     * Static, so one count is shared by every instance; tick compares it against the cap
     * numbers[9] and prints it in its messages.
     */
    private static int attempts;
    private static int opaqueFlag;

    /**
     * Refreshed from Unit.getBlueprint at the start of each tick and in onResume; null when the
     * unit has no blueprint.
     */
    private Blueprint current;

    public static boolean verbose;

    private static String stopMessage;
    private static String maxAttemptsMessage;
    private static String giveUpMessage;
    private static String toStringPrefix;
    private static String attemptPrefix;
    private static String attemptSuffix;
    private static String retryPrefix;
    private static String waitPrefix;
    private static String progressPrefix;
    private static String progressSeparator;
    private static String lookupStart;
    private static String lookupEnd;
    private static String lookupStatus;
    private static String progressLogTag;
    private static String numberTable;
    private static int[] numbers;
    private static String[] lookupStrings;

    static {
        // Order matters: initNumbers parses numberTable, which initStrings produces, and
        // initLookup reads both numbers and the decoded lookup strings.
        initStrings();
        initNumbers();
        initLookup();
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;
        lookupStart = decodeString(new byte[]{

        });
        lookupEnd = decodeString(new byte[]{
                -39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82,
                127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44,
                -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16
        });
        lookupStatus = decodeString(new byte[]{

        });
        stopMessage = decodeString(new byte[]{

        });
        attemptPrefix = decodeString(new byte[]{

        });
        attemptSuffix = decodeString(new byte[]{

        });
        maxAttemptsMessage = decodeString(new byte[]{
                69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8,
                52, 43, -115, -67
        });
        retryPrefix = decodeString(new byte[]{

        });
        giveUpMessage = decodeString(new byte[]{
                69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19,
                0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59,
                -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61
        });
        waitPrefix = decodeString(new byte[]{

        });
        progressPrefix = decodeString(new byte[]{

        });
        progressSeparator = decodeString(new byte[]{

        });
        progressLogTag = decodeString(new byte[]{

        });
        toStringPrefix = decodeString(new byte[]{

        });
        numberTable = decodeString(new byte[]{

        });
    }

    /**
     * Sets destination to the stored home position, takes the travel mode from numbers[6], and
     * takes the reachable flag from numbers[1].
     */
    private void restoreState() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;
        position = numbers[0];
        destination = position;
        travelMode = numbers[6];
        reachable = numbers[1] != 0;
    }

    public final void start() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;
        waiting = numbers[3] != 0;
        restoreState();
    }

    /**
     * tick returns early whenever this returns true. When not waiting, it passes numbers[1]
     * straight through. On an active map it clears waiting, on a blocked map it restarts toward
     * home, and otherwise it pauses the task and sleeps 500 ms.
     */
    private boolean shouldWait() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        if (!waiting)
            return numbers[1] != 0;
        else if (GameState.isActive(GameState.currentMap)) {
            waiting = numbers[1] != 0;
            return numbers[1] != 0;
        } else if (GameState.isBlocked(GameState.currentMap)) {
            restart();
            return numbers[3] != 0;
        } else {
            Task2.pause();
            AppMain.sleep(500L);
            return numbers[3] != 0;
        }
    }

    @Override
    public final void tick() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        // Checked before anything else, so once the count parsed from status lines passes
        // numbers[9] the session is stopped and no further action is taken.
        if (attempts > numbers[9]) {
            Session.print(stopMessage);
            Session.stop();
            return;
        }
        // While the unit is busy, the task's enabled flag is set from numbers[1] and the rest of
        // the tick is skipped.
        if (isBusy(Unit.current())) {
            Task2.setEnabled(numbers[1] != 0);
            return;
        }

        // Get current target
        current = Unit.getBlueprint(numbers[1]);

        if (shouldWait())
            return;

        // A finished target on a map that is not active only sets waiting, so the next tick's
        // shouldWait decides what to do based on the map state.
        if (current != null && current.progress >= current.goal && !GameState.isActive(GameState.currentMap)) {
            waiting = numbers[3] != 0;
            return;
        }

        if (GameState.isActive(GameState.currentMap)) {
            if (current == null) {
                Session.print(attemptPrefix + (attempts + numbers[3]) + attemptSuffix);
                World.request(numbers[10], numbers[3], numbers[1]);
                Renderer3.refresh();
                current = Unit.getBlueprint(numbers[1]);
            } else if (current.progress >= current.goal) {
                // No retry request is sent when the session count is already zero or below. After
                // the request and a one-second pause, a count below numbers[11] stops the session.
                if (Session.getCount() <= 0) {
                    Session.print(maxAttemptsMessage);
                    return;
                }
                Session.print(retryPrefix + attempts + attemptSuffix);
                World.request(numbers[10], numbers[3], numbers[4]);
                AppMain.sleep(1000L);
                if (Session.getCount() < numbers[11]) {
                    Session.print(giveUpMessage);
                    Session.stop();
                    return;
                }
                // Clear target and wait again
                current = null;
                waiting = numbers[3] != 0;
                restoreState();
            } else {
                Session.print(waitPrefix + attempts + attemptSuffix);
                World.request(numbers[10], numbers[3], numbers[2]);
                updateTarget();
                GameState.update();
                // Wait briefly until the target map is reached
                for (int i = numbers[1]; current != null && i < numbers[12] && GameState.currentMap != current.mapId; ++i)
                    AppMain.sleep(100L);
                // Falls back to an explicit move only if polling ended without arriving.
                if (current != null && GameState.currentMap != current.mapId)
                    moveTo(current.mapId, numbers[6], numbers[7], numbers[7]);
            }
            return;
        }

        // At the target map
        if (current != null && GameState.currentMap == current.mapId) {
            // Arriving with the goal already met sends the worker home instead of working.
            if (current.progress >= current.goal) {
                waiting = numbers[3] != 0;
                restoreState();
                return;
            }

            // findActive must run before select, so that a buff is focused when the template is
            // selected.
            findActive();
            select(current.templateIndex, numbers[2]);

            // The flag is reset from numbers[1] after one message is printed and recorded, so a
            // single set of verbose produces one report per set.
            if (verbose) {
                String message = progressPrefix + attempts + progressSeparator
                        + current.progress + "/" + current.goal + " " + Templates.entries[current.templateIndex].name;
                Session.print(message);
                Keeper.record(progressLogTag.concat(String.valueOf(message)), numbers[13], Unit.current());
                verbose = numbers[1] != 0;
            }
        } else if (current != null) {
            // The target is on another map, so the destination is refreshed before moving.
            updateTarget();
            moveTo(current.mapId, numbers[6], numbers[7], numbers[7]);
        } else {
            // With no target and no active map, the worker marks itself waiting and heads back to
            // the home position.
            waiting = numbers[3] != 0;
            restart();
        }
    }

    // Reads the attempt count from a status line
    public static void handleStatus(String status) {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        // An exact match on the first lookup string sets attempts to numbers[5]. Any other line is
        // searched for the text between the second and third lookup strings. For example, a start
        // marker found at index 10 with length 6 yields the trimmed text from index 16 up to the
        // end marker. Text that does not parse as an integer leaves attempts unchanged.
        if (status.equals(lookupStrings[numbers[1]])) {
            attempts = numbers[5];
            Renderer3.reset();
        } else {
            int index = status.indexOf(lookupStrings[numbers[3]]);
            int end = status.indexOf(lookupStrings[numbers[4]], index + lookupStrings[numbers[3]].length());
            if (index >= 0 && end >= 0) {
                String digits = status.substring(index + lookupStrings[numbers[3]].length(),
                        end).trim();
                try {
                    attempts = Integer.parseInt(digits);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    private void updateTarget() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        // Does nothing without a target; otherwise reachability comes from GameState for the
        // target's map.
        if (current != null) {
            destination = current.mapId;
            travelMode = numbers[6];
            reachable = GameState.isReachable(current.mapId);
        }
    }

    /**
     * Sets the shared count back, clears the superclass state, reloads the home position and the
     * blueprint, then reapplies the home travel fields.
     */
    public final void reset() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        attempts = numbers[1];
        super.clear();
        position = numbers[0];
        current = Unit.getBlueprint(numbers[1]);
        waiting = numbers[3] != 0;
        restoreState();
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        // Reports the shared attempt count, not anything specific to this instance.
        return toStringPrefix + attempts + attemptSuffix;
    }

    @Override
    public final void onResume() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        current = Unit.getBlueprint(numbers[1]);
        // Travel toward the target resumes only when the map is neither blocked nor active and the
        // target is unfinished; in every other case the worker returns to waiting at home.
        if (!GameState.isBlocked(GameState.currentMap) && !GameState.isActive(GameState.currentMap)
                && current != null && current.progress < current.goal)
            updateTarget();
        else {
            waiting = numbers[3] != 0;
            restoreState();
        }
    }

    private static void initLookup() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        verbose = numbers[1] != 0;

        // The array has length numbers[2], so numbers[1], numbers[3] and numbers[4] must all be
        // valid indices below it.
        lookupStrings = new String[numbers[2]];
        lookupStrings[numbers[1]] = lookupStart;
        lookupStrings[numbers[3]] = lookupEnd;
        lookupStrings[numbers[4]] = lookupStatus;
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum of the decoded bytes, computed as cs =
     * cs * 31 + byte, masked to 16 bits. For example, decoded bytes {1, 2} give 1, then 33. A
     * mismatch or a failed UTF-8 conversion returns an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        int lenOff = encoded.length - 2;
        byte[] buf = new byte[lenOff];
        byte[] key = {};
        for (int i = 0; i < buf.length; i++)
            buf[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        int cs = 0;
        for (byte b : buf) cs = cs * 31 + (b & 0xFF) & 0xFFFF;
        int stored = ((encoded[lenOff] & 0xFF) << 8) | (encoded[lenOff + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(buf, 0, buf.length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private void findActive() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        // An already focused buff is kept unless its state equals numbers[4] or numbers[8].
        // Otherwise the first non-null buff in the unit's list is focused, selected on the unit,
        // and its id is sent.
        if (focusedBuff != null && focusedBuff.info.state != numbers[4] && focusedBuff.info.state != numbers[8])
            return;
        Unit unit = Unit.current();
        for (int i = numbers[1]; i < unit.buffs.size(); ++i) {
            Buff buf = (Buff) unit.buffs.elementAt(i);
            if (buf != null) {
                focusedBuff = buf;
                unit.selectedBuff = buf;
                PacketSender.getInstance().sendShortG(buf.info.id);
                return;
            }
        }
    }

    /**
     * Each int is built from four consecutive chars in big-endian order, so chars 0, 0, 1, 2 give
     * 258. Any trailing chars beyond a multiple of four are ignored, so a length of 10 yields 2
     * ints.
     */
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        String s = numberTable;
        int count = s.length() / 4;
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            arr[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        numbers = arr;
    }

    /**
     * Resets the travel fields and then moves to the stored home position using the mode from
     * numbers[6].
     */
    private void restart() {
        if (opaqueFlag != opaqueFlag) ++opaqueFlag;

        restoreState();
        moveTo(position, numbers[6], numbers[7], numbers[7]);
    }
}
