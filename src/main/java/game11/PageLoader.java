/*
 * Drives a repeating task that tracks one actor record and works it until its code reaches its
 * level, spawning, moving and spending as needed. The game loop calls tick repeatedly, while
 * begin, restart and onResume reset the inherited walk target through resetState or updateTarget.
 * While pendingRestart is set, handleWaiting decides whether a tick goes on. retryCount is static,
 * so parseStatus, fed status lines, updates the count every instance sees, and tick stops the task
 * once it passes a limit.
 */
package game11;

public final class PageLoader extends BaseTask {
    // Numeric constants unpacked from numberData, four chars per int.
    private static int[] numbers;

    /**
     * Fallback location: resetState copies it into targetId and retryLoad walks to it.
     */
    private int index;
    /**
     * Static and shared by all instances; written by parseStatus and restart, and compared against
     * numbers[9] at the top of tick.
     */
    private static int retryCount;
    /**
     * While set, handleWaiting runs before the main tick logic and may end the tick early.
     */
    private boolean pendingRestart;
    /**
     * Looked up again with Actor.findById(numbers[1]) in tick, restart and onResume; every use
     * checks for null because the lookup can find nothing.
     */
    private ActorInfo current;

    /**
     * One-shot switch: the next tick that spends on the current record logs and shows a dialog,
     * then clears it.
     */
    public static boolean debugLog;

    private static String opaqueZeroA;
    private static String numberData;
    private static String opaqueZeroB;
    private static String opaqueZeroC;
    private static String opaqueZeroD;
    private static String opaqueZeroE;
    private static String opaqueZeroF;
    private static String opaqueZeroG;
    private static String opaqueZeroH;
    private static String opaqueZeroI;
    private static String opaqueZeroJ;
    private static String opaqueZeroK;
    private static String lookupPrefix;
    private static String lookupSuffix;
    private static String dialogPrefix;
    /**
     * Built by initLookup; parseStatus reads the slots at numbers[1], numbers[3] and numbers[4].
     */
    private static String[] lookupKeys;

    static {
        // Order matters: initStrings sets numberData, initNumbers parses it into numbers, and
        // initLookup indexes numbers and reads the decoded strings.
        initStrings();
        initNumbers();
        initLookup();
    }

    public PageLoader() {
        // Relies on the static initializer having already filled numbers.
        index = numbers[0];
    }

    /**
     * Points the inherited target fields back at the fallback location instead of at the current
     * record.
     */
    private void resetState() {
        index = numbers[0];
        targetId = index;
        targetMode = numbers[6];
        walkable = numbers[1] != 0;
    }

    public final void begin() {
        pendingRestart = numbers[3] != 0;
        resetState();
    }

    /**
     * Returns true when tick should stop this round. With no restart pending it returns the
     * numbers[1] flag at once; otherwise a set target flag clears the pending state, a passing
     * checkFlag walks back to index, and anything else halts the base task and sleeps 500 ms.
     */
    private boolean handleWaiting() {
        if (!pendingRestart) {
            return numbers[1] != 0;
        }
        if (MapState.hasFlag(MapState.targetFlag)) {
            pendingRestart = numbers[1] != 0;
            return numbers[1] != 0;
        }
        if (MapState.checkFlag(MapState.targetFlag)) {
            retryLoad();
            return numbers[3] != 0;
        }
        BaseTask.halt();
        DebugLog.sleepQuietly(500L);
        return numbers[3] != 0;
    }

    @Override
    public final void tick() {
        // Past the limit the task logs, pops the head unit and does nothing else.
        if (retryCount > numbers[9]) {
            GameLoop.log(opaqueZeroD);
            GameLoop.popHeadUnit();
            return;
        }
        if (isOwned(Actor.getInstance())) {
            BaseTask.setDone(numbers[1] != 0);
            return;
        }
        current = Actor.findById(numbers[1]);
        if (handleWaiting()) {
            return;
        }
        // The else branch is reached only with a non-null record whose code is at or above its
        // level and with the target flag clear, so only a restart is scheduled.
        if (current == null || current.code < current.level || MapState.hasFlag(MapState.targetFlag)) {
            if (MapState.hasFlag(MapState.targetFlag)) {
                if (current == null) {
                    // The logged count is retryCount plus numbers[3].
                    GameLoop.log(new StringBuilder(opaqueZeroC).append(retryCount + numbers[3]).append(opaqueZeroK).toString());
                    World.spawn(numbers[10], numbers[3], numbers[1]);
                    // The record is looked up again after the spawn and a two-second wait, so the
                    // next tick sees whatever it produced.
                    Pauser.waitTwoSecondsBv();
                    current = Actor.findById(numbers[1]);
                    return;
                }
                if (current.code >= current.level) {
                    // With no free slot the tick only logs and returns, so the same branch is
                    // tried again on the next tick.
                    if (GameLoop.countFreeSlots() <= 0) {
                        GameLoop.log(opaqueZeroG);
                        return;
                    }
                    GameLoop.log(new StringBuilder(opaqueZeroB).append(retryCount).append(opaqueZeroK).toString());
                    World.spawn(numbers[10], numbers[3], numbers[4]);
                    DebugLog.sleepQuietly(1000L);
                    // After a one-second wait the free slots are counted again; fewer than
                    // numbers[11] ends the task by popping the head unit.
                    if (GameLoop.countFreeSlots() < numbers[11]) {
                        GameLoop.log(opaqueZeroH);
                        GameLoop.popHeadUnit();
                        return;
                    }
                    current = null;
                    pendingRestart = numbers[3] != 0;
                    resetState();
                    return;
                }
                GameLoop.log(new StringBuilder(opaqueZeroA).append(retryCount).append(opaqueZeroK).toString());
                World.spawn(numbers[10], numbers[3], numbers[2]);
                updateTarget();
                MapState.clearCollision();
                // Polls every 100 ms, at most numbers[12] times, until the target flag equals the
                // record's value; if it still differs, moveTo walks there.
                for (int i = numbers[1]; current != null && i < numbers[12] && MapState.targetFlag != current.value; i++) {
                    DebugLog.sleepQuietly(100L);
                }
                if (current != null && MapState.targetFlag != current.value) {
                    moveTo(current.value, numbers[6], numbers[7], numbers[7]);
                }
            } else {
                // Standing on the record's location: either restart because the level is reached,
                // or pick a page and spend its cost.
                if (current != null && MapState.targetFlag == current.value) {
                    if (current.code >= current.level) {
                        pendingRestart = numbers[3] != 0;
                        resetState();
                        return;
                    }
                    selectNextPage();
                    spend(current.cost, numbers[2]);
                    if (debugLog) {
                        String text;
                        // Reads ByteTableHolder.frames at index current.cost, so the cost must be
                        // a valid frame index.
                        GameLoop.log(text = new StringBuilder(opaqueZeroE).append(retryCount).append(opaqueZeroF).append(current.code).append("/").append(current.level).append(" ").append(ByteTableHolder.frames[current.cost].label).toString());
                        Dialog.showPages(dialogPrefix.concat(String.valueOf(text)), numbers[13], Actor.getInstance());
                        debugLog = numbers[1] != 0;
                    }
                    return;
                }
                if (current != null) {
                    updateTarget();
                    moveTo(current.value, numbers[6], numbers[7], numbers[7]);
                } else {
                    pendingRestart = numbers[3] != 0;
                    retryLoad();
                }
            }
        } else {
            pendingRestart = numbers[3] != 0;
        }
    }

    public static void parseStatus(String line) {
        // An exact match with the first key sets retryCount to numbers[5] and releases the pause
        // flag.
        if (line.equals(lookupKeys[numbers[1]])) {
            retryCount = numbers[5];
            Pauser.releaseFlagBv();
            return;
        }
        int indexOf, end;
        // Otherwise the number between the prefix key and the suffix key is read; the suffix
        // search starts after the prefix, so an earlier suffix is ignored. For a line "<prefix> 7
        // <suffix>" the trimmed text "7" makes retryCount 7.
        if ((indexOf = line.indexOf(lookupKeys[numbers[3]])) >= 0 && (end = line.indexOf(lookupKeys[numbers[4]], indexOf + lookupKeys[numbers[3]].length())) >= 0) {
            String numText = line.substring(indexOf + lookupKeys[numbers[3]].length(), end).trim();
            try {
                retryCount = Integer.parseInt(numText);
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    /**
     * Aims the inherited target fields at the record's value and asks MapState whether that
     * location is walkable.
     */
    private void updateTarget() {
        if (current != null) {
            targetId = current.value;
            targetMode = numbers[6];
            walkable = MapState.isWalkable(current.value);
        }
    }

    /**
     * Full reset: clears the shared count and base state, looks the record up again and schedules
     * a restart.
     */
    public final void restart() {
        retryCount = numbers[1];
        super.clearState();
        index = numbers[0];
        current = Actor.findById(numbers[1]);
        pendingRestart = numbers[3] != 0;
        resetState();
    }

    @Override
    public final String toString() {
        return new StringBuilder(opaqueZeroJ).append(retryCount).append(opaqueZeroK).toString();
    }

    @Override
    public final void onResume() {
        current = Actor.findById(numbers[1]);
        // Keeps the current target only when neither flag check holds and the record still has
        // code below level; any other case schedules a restart.
        if (!MapState.checkFlag(MapState.targetFlag) && !MapState.hasFlag(MapState.targetFlag) && current != null && current.code < current.level) {
            updateTarget();
        } else {
            pendingRestart = numbers[3] != 0;
            resetState();
        }
    }

    private static void initLookup() {
        debugLog = numbers[1] != 0;
        // The array length is numbers[2], so numbers[1], numbers[3] and numbers[4] must each be
        // below it.
        String[] keys = new String[numbers[2]];
        keys[numbers[1]] = opaqueZeroI;
        keys[numbers[3]] = lookupPrefix;
        keys[numbers[4]] = lookupSuffix;
        lookupKeys = keys;
    }

    // Decodes a payload whose last two bytes hold a checksum; returns "" when it does not match.
    private static String decryptString(byte[] data) {
        // The input needs at least two bytes: everything before the last two is payload.
        int payloadLength = data.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = {};
        for (int i = 0; i < payloadLength; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // The checksum is a 16-bit rolling hash: sum = sum*31 + byte, masked to 0xffff. For
        // decoded bytes 1 and 2 it is 1, then 31 + 2 = 33, so the trailing bytes must be 0x00 and
        // 0x21.
        int sum = 0;
        for (int j = 0; j < payloadLength; j++) {
            sum = sum * 31 + (decoded[j] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian: high byte first, then low byte.
        if (sum != ((data[payloadLength] & 0xff) << 8 | data[payloadLength + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void selectNextPage() {
        // Keeps the existing focus unless its model's blocked2 equals numbers[4] or numbers[8].
        if (focus != null && focus.model.blocked2 != numbers[4] && focus.model.blocked2 != numbers[8]) {
            return;
        }
        Actor actor = Actor.getInstance();
        // Takes the first non-null inbox entry as both focus and current animation and sends its
        // elapsedTicks; every entry is cast to Actor4.
        for (int i = numbers[1]; i < actor.inbox.size(); i++) {
            Actor4 candidate;
            if ((candidate = (Actor4) actor.inbox.elementAt(i)) == null) continue;
            focus = candidate;
            actor.currentAnim = candidate;
            PacketSender.getInstance().sendShortW(candidate.model.elapsedTicks);
            break;
        }
    }

    private static void initNumbers() {
        String data = numberData;
        // Each int takes four chars, and leftover chars past a multiple of four are dropped.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are combined high to low: chars 0, 0, 1, 2 give 0x0102, which is 258.
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * numberData is filled last, and initNumbers reads it right after this method returns.
     */
    private static void initStrings() {
        opaqueZeroI = decryptString(new byte[]{});
        byte[] bs = new byte[44];
        bs[0] = -39;
        bs[1] = -52;
        bs[2] = 113;
        bs[3] = -52;
        bs[4] = -21;
        bs[5] = 62;
        bs[6] = 119;
        bs[7] = 83;
        bs[8] = 120;
        bs[9] = -124;
        bs[10] = 120;
        bs[12] = -68;
        bs[13] = 36;
        bs[14] = 38;
        bs[15] = 82;
        bs[16] = 127;
        bs[17] = 68;
        bs[18] = -25;
        bs[19] = 52;
        bs[20] = 7;
        bs[21] = 60;
        bs[22] = 91;
        bs[23] = 116;
        bs[24] = 96;
        bs[25] = -19;
        bs[26] = 61;
        bs[27] = 10;
        bs[28] = -65;
        bs[29] = 58;
        bs[30] = 72;
        bs[31] = -44;
        bs[32] = -102;
        bs[33] = -103;
        bs[34] = -13;
        bs[35] = -94;
        bs[36] = 14;
        bs[37] = -42;
        bs[38] = 106;
        bs[39] = -21;
        bs[40] = 23;
        bs[41] = -28;
        bs[42] = -47;
        bs[43] = 16;
        lookupPrefix = decryptString(bs);
        lookupSuffix = decryptString(new byte[]{});
        opaqueZeroD = decryptString(new byte[]{});
        opaqueZeroC = decryptString(new byte[]{});
        opaqueZeroK = decryptString(new byte[]{});
        byte[] bs1 = new byte[20];
        bs1[0] = 69;
        bs1[1] = 49;
        bs1[2] = 84;
        bs1[3] = -80;
        bs1[4] = -6;
        bs1[5] = 62;
        bs1[6] = 127;
        bs1[8] = 63;
        bs1[9] = -38;
        bs1[10] = 103;
        bs1[11] = 71;
        bs1[12] = -78;
        bs1[13] = -50;
        bs1[14] = -69;
        bs1[15] = -8;
        bs1[16] = 52;
        bs1[17] = 43;
        bs1[18] = -115;
        bs1[19] = -67;
        opaqueZeroG = decryptString(bs1);
        opaqueZeroB = decryptString(new byte[]{});
        byte[] bs2 = new byte[44];
        bs2[0] = 69;
        bs2[1] = 49;
        bs2[2] = 84;
        bs2[3] = -80;
        bs2[4] = -6;
        bs2[5] = 62;
        bs2[6] = 127;
        bs2[8] = 63;
        bs2[9] = -38;
        bs2[10] = 103;
        bs2[11] = 71;
        bs2[12] = 18;
        bs2[13] = 3;
        bs2[14] = -24;
        bs2[15] = 19;
        bs2[17] = 9;
        bs2[18] = 95;
        bs2[19] = -110;
        bs2[20] = -104;
        bs2[21] = 110;
        bs2[22] = -8;
        bs2[23] = 50;
        bs2[24] = -92;
        bs2[25] = -76;
        bs2[26] = -80;
        bs2[27] = -48;
        bs2[28] = 75;
        bs2[29] = -8;
        bs2[30] = 22;
        bs2[31] = -59;
        bs2[32] = -35;
        bs2[33] = 19;
        bs2[34] = 3;
        bs2[35] = 94;
        bs2[36] = 17;
        bs2[37] = -98;
        bs2[38] = -11;
        bs2[39] = -116;
        bs2[40] = -80;
        bs2[41] = -38;
        bs2[42] = -99;
        bs2[43] = -61;
        opaqueZeroH = decryptString(bs2);
        opaqueZeroA = decryptString(new byte[]{});
        opaqueZeroE = decryptString(new byte[]{});
        opaqueZeroF = decryptString(new byte[]{});
        dialogPrefix = decryptString(new byte[]{});
        opaqueZeroJ = decryptString(new byte[]{});
        numberData = decryptString(new byte[]{});
    }

    /**
     * Re-aims the target at the fallback location, then walks there with the same mode and
     * arguments tick uses.
     */
    private void retryLoad() {
        resetState();
        moveTo(index, numbers[6], numbers[7], numbers[7]);
    }
}
