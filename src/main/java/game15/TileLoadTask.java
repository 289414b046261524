/*
 * TileLoadTask runs a staged job whose stage lives in the shared Settings.pendingCount rather than
 * in the instance. Settings.retries is the cursor into indices, and Settings.selectedSlot counts
 * failed name lookups. step runs in turn: moving to the target tile, queuing one ActionTask per
 * index, finding the named actor and scrolling to it, and queuing a GroupTask for indices GameLoop
 * contains; any other stage value finishes. Because this state is static, a new instance resets it
 * only when pendingCount is negative, and finishTask resets it again and hands the screen stored
 * in Settings back to GameLoop.
 */
package game15;

public class TileLoadTask extends BaseTask {
    private final int targetX, targetY;
    private final String name;
    /**
     * A null argument is replaced by an array of constants[0] elements, so reads of indices.length
     * never see null.
     */
    private final int[] indices;

    private static int opaqueCheck;

    static {
        initStrings();
        initConstants();
    }

    private static String noNameMessage;
    private static String foundMessagePrefix;
    private static String foundMessageSuffix;
    private static String timeoutMessagePrefix;
    private static String timeoutMessageSuffix;
    private static String finishMessageOk;
    private static String finishMessageFail;
    private static String toStringLabel;
    private static String encodedConstants;

    public TileLoadTask(int x, int y, String name, int[] indices) {
        super.initBase();
        this.targetX = x;
        this.targetY = y;
        this.name = name;
        this.indices = indices == null ? new int[constants[0]] : indices;
        // A negative pendingCount marks the shared state as unset. Only then are stage, cursor,
        // timestamp, slot counter and counters reset.
        if (Settings.pendingCount < 0) {
            Settings.pendingCount = constants[0];
            Settings.retries = constants[0];
            Settings.timestamp = System.currentTimeMillis();
            Settings.selectedSlot = constants[0];
            Settings.resetCounters();
        }
    }

    private void stepToward() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // The timestamp is refreshed only while selectedSlot is 0, so once lookups start failing,
        // the 120 s timeout counts from a fixed start.
        if (Settings.selectedSlot == 0) Settings.timestamp = System.currentTimeMillis();

        // A null or blank name cannot be looked up, so this logs and moves the stage to
        // constants[4].
        if (name == null || name.trim().length() == 0) {
            GameLoop.log(noNameMessage);
            Settings.pendingCount = constants[4];
            return;
        }

        Actor actor;
        if ((actor = RuntimeController.findByName(name)) == null) {
            // selectedSlot grows by constants[2] per failed lookup. A log line is written only
            // when the new value mod constants[5] equals constants[2], which limits how often it
            // logs.
            if ((Settings.selectedSlot += constants[2]) % constants[5] == constants[2])
                GameLoop.log(new StringBuilder(foundMessagePrefix).append(name).append(foundMessageSuffix).toString());
            // After 120000 ms without a match, the stage moves to constants[4]. Otherwise it waits
            // 2 s and the next step looks again.
            if (System.currentTimeMillis() - Settings.timestamp > 120000L) {
                GameLoop.log(new StringBuilder(timeoutMessagePrefix).append(name).append(timeoutMessageSuffix).toString());
                Settings.pendingCount = constants[4];
                return;
            }
            RuntimeController.sleepFor(2000L);
            return;
        }

        // If the actor is more than constants[6] away on either axis, the view scrolls toward it,
        // then waits 300 ms before the next check.
        if (Math.abs(actor.posX - Actor.getInstance().posX) > constants[6] || Math.abs(actor.posY - Actor.getInstance().posY) > constants[6]) {
            Actor.scrollTo(actor.posX, actor.posY);
            RuntimeController.sleepFor(300L);
            return;
        }

        // Once close enough, the stage moves to constants[7] and the cursor resets for the next
        // stage.
        Settings.pendingCount = constants[7];
        Settings.retries = constants[0];
    }

    /**
     * This field has no initializer. One here would run after the static block and replace the
     * array that initConstants filled.
     */
    private static int[] constants;

    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // Four chars per int, high first. A string of 9 chars yields 2 ints and ignores the
            // last char.
            constants[k] = (encoded.charAt(k * 4) << 24) | (encoded.charAt(k * 4 + 1) << 16) | (encoded.charAt(k * 4 + 2) << 8) | encoded.charAt(k * 4 + 3);
        }
    }

    @Override
    protected void step() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        if (shouldAbort(Actor.getInstance())) {
            finish(constants[0] != 0);
            return;
        }
        // Any value other than 0 to 3, negatives included, falls to finishTask.
        switch (Settings.pendingCount) {
            case 0: ensureAtTarget(); break;
            case 1: issueItemActions(); break;
            case 2: stepToward(); break;
            case 3: requestNamedTile(); break;
            default: finishTask(); break;
        }
    }

    private void requestNamedTile() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // Once stageIndex reaches constants[3], the job finishes at once, using the same threshold
        // that finishTask checks.
        if (Settings.stageIndex >= constants[3]) { Settings.pendingCount = constants[4]; finishTask(); return; }
        // The cursor skips indices GameLoop does not contain. The method returns after queuing one
        // GroupTask, so the next step resumes at the following index.
        while (Settings.retries < indices.length) {
            int index = indices[Settings.retries];
            Settings.retries += constants[2];
            if (GameLoop.containsUnit(index)) {
                GameLoop.addEntity(new GroupTask(name, index));
                return;
            }
        }
        // All indices have been tried, so the job moves to the finishing stage.
        Settings.pendingCount = constants[4];
    }

    private void ensureAtTarget() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // At the target, the stage moves on and the cursor resets. Otherwise requestTile repeats
        // on every step.
        if (Level2.currentX == targetX && Level2.profileId == targetY) {
            Settings.pendingCount = constants[2];
            Settings.retries = constants[0];
            return;
        }
        requestTile(targetX, targetY, constants[1], constants[1]);
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        noNameMessage = decodeString(new byte[]{});
        foundMessagePrefix = decodeString(new byte[]{});
        foundMessageSuffix = decodeString(new byte[]{});
        timeoutMessagePrefix = decodeString(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85, -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117, 62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53, 51});
        timeoutMessageSuffix = decodeString(new byte[]{});
        finishMessageOk = decodeString(new byte[]{});
        finishMessageFail = decodeString(new byte[]{});
        toStringLabel = decodeString(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38, 99, -103, 31, 120, 0});
        encodedConstants = decodeString(new byte[]{});
    }

    private void finishTask() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // The result is logged as success only when stageIndex reached constants[3].
        if (Settings.stageIndex >= constants[3]) {
            GameLoop.log(finishMessageOk);
        } else {
            GameLoop.log(finishMessageFail);
        }
        // The shared stage, cursor, slot counter and counters are reset, so the next instance
        // starts from stage constants[1].
        Settings.pendingCount = constants[1];
        Settings.retries = constants[0];
        Settings.selectedSlot = constants[0];
        Settings.resetCounters();
        // Settings.currentScreen is cleared and its old value, null included, is handed to
        // GameLoop.currentScreen.
        final BaseTask savedScreen = Settings.currentScreen;
        Settings.currentScreen = null;
        if (savedScreen != null) GameLoop.currentScreen = savedScreen;
        else GameLoop.currentScreen = null;
        // frameCounter grows by constants[2] on each finish.
        GameLoop.frameCounter += constants[2];
    }

    private void issueItemActions() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // With no indices, or a level that is neither unlocked nor cleared, this stage is skipped.
        if (indices.length == 0) { Settings.pendingCount = constants[3]; return; }
        if (!Level2.isUnlocked(Level2.currentX) && !Level2.isCleared(Level2.currentX)) { Settings.pendingCount = constants[3]; return; }
        // One ActionTask is queued per step, and the cursor advances each time.
        if (Settings.retries < indices.length) {
            int index = indices[Settings.retries];
            Settings.retries += constants[2];
            GameLoop.addEntity(new ActionTask(index));
            return;
        }
        // When every index is queued, the cursor resets, because requestNamedTile walks indices
        // again from the start.
        Settings.pendingCount = constants[3];
        Settings.retries = constants[0];
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // The last two bytes are the checksum, high byte first, and are not part of the output.
        final int len = bs.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int k = 0; k < len; k++) out[k] = (byte) (((bs[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF)) - (key[k & 0xF] & 0xFF));
        int sum = 0;
        // 16-bit rolling hash: payload 1, 2 gives 1, then 33, matching trailing bytes 0, 33.
        for (int j = 0; j < len; j++) sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (sum != (((bs[len] & 0xFF) << 8) | (bs[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    public String toString() {
        if (opaqueCheck != opaqueCheck) {
            int ignored = opaqueCheck;
        }
        // Returns the label set once during class initialization.
        return toStringLabel;
    }
}
