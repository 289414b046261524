/*
 * Runs a collect routine whose progress lives in static Settings fields, so all CollectTask
 * instances share one step (errorCount), one item index (pending), one poll counter (phase) and
 * one start time (timestamp). Each update call checks for interruption, then runs the one step
 * picked by errorCount. A step does a little work and returns, or moves errorCount on through the
 * constants table. The steps walk to a tile, queue attacks per item id, wait for the target unit
 * to come near, queue orders for item types that are present, then log, reset the shared fields
 * and restore the saved screen.
 */
package game20;

public class CollectTask extends BaseTask {
    private final int tileX;
    private final int tileY;
    /**
     * Name of the unit searched for and ordered; null or blank makes the seek step skip ahead.
     */
    private final String target;
    private final int[] itemIds;

    private static int opaqueValue;
    private static String finishMessage;
    private static String failMessage;
    private static String noTargetMessage;
    private static String waitingPrefix;
    private static String waitingSuffix;
    private static String timeoutPrefix;
    private static String timeoutSuffix;
    private static String constantsEncoded;
    private static String taskName;
    /**
     * Built once by initConstants. Step targets, increments, the distance limit and the logging
     * modulus are read from here by index, so the order of its entries matters.
     */
    private static int[] constants;
    static { initStrings(); initConstants(); }

    public CollectTask(int tileX, int tileY, String target, int[] itemIds) {
        super.init();
        this.tileX = tileX;
        this.tileY = tileY;
        this.target = target;
        // A null list is replaced by a new array sized by constants[0], so later code reads
        // itemIds.length without a null check.
        this.itemIds = itemIds != null ? itemIds : new int[constants[0]];

        // Shared progress is reset only when errorCount is negative; otherwise a new instance
        // resumes from whatever step the shared fields hold.
        if (Settings.errorCount < 0) {
            Settings.errorCount = constants[0];
            Settings.pending = constants[0];
            Settings.timestamp = System.currentTimeMillis();
            Settings.phase = constants[0];
            Settings.resetLockState();
        }
    }

    @Override
    protected void update() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // An interrupted task is marked finished and no step runs on this call.
        if (isInterrupted(Unit.getInstance())) {
            setFinished(constants[0] != 0);
            return;
        }

        // Shared state machine: approach, attack, seek target, collect, finish
        switch (Settings.errorCount) {
            // Any errorCount other than 0 to 3 falls through to finishTask.
            case 0: approachTile(); break;
            case 1: attackItems(); break;
            case 2: seekTarget(); break;
            case 3: collectItems(); break;
            default: finishTask(); break;
        }
    }

    private void approachTile() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }

        // Arrival compares Level2.profileId with tileY; until both match, every call issues
        // another walkTo, so walking is retried each tick.
        if (Level2.tileX == tileX && Level2.profileId == tileY) {
            Settings.errorCount = constants[2];
            Settings.pending = constants[0];
        } else {
            walkTo(tileX, tileY, constants[1], constants[1]);
        }
    }

    private void attackItems() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }

        // An empty list, or a tile neither available nor reserved, skips attacking entirely.
        if (itemIds.length == 0) { Settings.errorCount = constants[3]; return; }
        if (!Level2.isAvailable(Level2.tileX) && !Level2.isReserved(Level2.tileX)) {
            Settings.errorCount = constants[3]; return;
        }

        // One AttackRoutine is queued per call, and pending moves past that id first. Once every
        // id is used, the step advances and pending resets so the collect step scans the list from
        // its start.
        if (Settings.pending < itemIds.length) {
            int typeId = itemIds[Settings.pending];
            int i = Settings.pending;
            Settings.pending += constants[2];
            GameController.enqueueUnit(new AttackRoutine(typeId));
        } else {
            Settings.errorCount = constants[3];
            Settings.pending = constants[0];
        }
    }

    private void seekTarget() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }

        // A zero phase marks the first poll of this search, so the two-minute window counts from
        // that poll; later polls keep the timestamp.
        if (Settings.phase == 0) Settings.timestamp = System.currentTimeMillis();
        if (target == null || target.trim().length() == 0) {
            GameController.log(noTargetMessage);
            Settings.errorCount = constants[4];
            return;
        }

        Unit unit = SessionManager.findUnit(target);
        if (unit == null) {
            Settings.phase += constants[2];
            // phase counts failed lookups, and the waiting message is logged only when phase
            // modulo constants[5] equals constants[2], not on every poll.
            if (Settings.phase % constants[5] == constants[2])
                GameController.log(waitingPrefix + target + waitingSuffix);
            // Give up after two minutes without finding the target
            if (System.currentTimeMillis() - Settings.timestamp > 120000L) {
                GameController.log(timeoutPrefix + target + timeoutSuffix);
                Settings.errorCount = constants[4];
                return;
            }
            // With a 2000 ms pause per failed lookup, at most about 60 lookups fit in the 120000
            // ms window.
            SessionManager.sleepSafely(2000);
        } else {
            // A target farther than constants[6] on either axis makes the view scroll toward it.
            // The step is left unchanged, so the next call checks the distance again.
            if (Math.abs(unit.posX - Unit.getInstance().posX) > constants[6] ||
                Math.abs(unit.posY - Unit.getInstance().posY) > constants[6]) {
                Unit.tryScroll(unit.posX, unit.posY);
                SessionManager.sleepSafely(300);
                return;
            }
            Settings.errorCount = constants[7];
            Settings.pending = constants[0];
        }
    }

    private void collectItems() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // Once lockState reaches constants[3], the step is set and finishTask runs in this same
        // call.
        if (Settings.lockState >= constants[3]) { Settings.errorCount = constants[4]; finishTask(); return; }

        // Types with no matching unit are skipped, with pending advanced for each. The first
        // present type gets one UnitGroupOrder and the method returns, so the next call continues
        // from the following index.
        while (Settings.pending < itemIds.length) {
            int typeId = itemIds[Settings.pending];
            int i = Settings.pending;
            Settings.pending += constants[2];
            if (GameController.hasUnitOfType(typeId)) {
                GameController.enqueueUnit(new UnitGroupOrder(target, typeId));
                return;
            }
        }
        Settings.errorCount = constants[4];
    }

    private void finishTask() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // The lock state picks which result message is logged.
        if (Settings.lockState >= constants[3]) GameController.log(finishMessage);
        else GameController.log(failMessage);
        // Resets the shared step, index, poll counter and lock state, so the next run begins from
        // the step in constants[1].
        Settings.errorCount = constants[1];
        Settings.pending = constants[0];
        Settings.phase = constants[0];
        Settings.resetLockState();
        // The screen saved in Settings is taken and cleared there, then handed to GameController,
        // which gets null when none was saved.
        BaseTask saved = Settings.currentScreen;
        Settings.currentScreen = null;
        if (saved != null) GameController.currentScreen = saved;
        else GameController.currentScreen = null;
        // Counts each finished run in GameController.count.
        GameController.count += constants[2];
    }

    @Override
    public String toString() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        return taskName;
    }

    // Unpacks four chars per int from the encoded constants string
    private static void initConstants() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        String s = constantsEncoded;
        // Characters past the last multiple of four are ignored; a 10-character string gives 2
        // ints. A char above 0xFF would overlap the neighbouring byte positions.
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload and checks the trailing two-byte hash
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // The last two bytes hold a big-endian checksum and are not part of the text.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keys = {};
        for (int j = 0; j < len; j++) {
            result[j] = (byte) ((((data[j] & 0xff) ^ (j * 13 & 0xff)) ^ (keys[(j * 7 + 3) & 15] & 0xff))
                       - (keys[j & 15] & 0xff) & 0xff);
        }
        int hash = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash kept to 16 bits: for decoded bytes 1 then 2, hash becomes 1, then
            // 1*31+2 = 33.
            hash = ((hash * 31 + (result[j] & 0xff)) & 0xffff);
        }
        // A checksum mismatch yields an empty string instead of an exception.
        if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) return "";
        try { return new String(result, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) { int value = opaqueValue; }
        // constantsEncoded is assigned here too, so initConstants can unpack it afterwards.
        noTargetMessage = decodeString(new byte[0]);
        waitingPrefix = decodeString(new byte[0]);
        waitingSuffix = decodeString(new byte[0]);
        timeoutPrefix = decodeString(new byte[]{(byte)127, (byte)87, (byte)35, (byte)164, (byte)209, (byte)54, (byte)117, (byte)19, (byte)43, (byte)20, (byte)250, (byte)23, (byte)225, (byte)17, (byte)75, (byte)171, (byte)206, (byte)130, (byte)231, (byte)0, (byte)123, (byte)105, (byte)150, (byte)109, (byte)77, (byte)139, (byte)117, (byte)62, (byte)181, (byte)64, (byte)39, (byte)161, (byte)127, (byte)60, (byte)116, (byte)78, (byte)49, (byte)53, (byte)51});
        timeoutSuffix = decodeString(new byte[0]);
        finishMessage = decodeString(new byte[0]);
        failMessage = decodeString(new byte[0]);
        taskName = decodeString(new byte[]{(byte)127, (byte)87, (byte)35, (byte)164, (byte)209, (byte)54, (byte)117, (byte)19, (byte)85, (byte)184, (byte)218, (byte)99, (byte)153, (byte)31, (byte)120, (byte)0});
        constantsEncoded = decodeString(new byte[0]);
    }
}
