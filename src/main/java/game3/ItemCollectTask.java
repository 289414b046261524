/*
 * Runs a multi-phase collection job one step per tick. It travels to a destination region, then
 * queues pickups for a list of item ids while the current region is closed or busy. It then finds
 * and approaches a named unit, queues a group action for each item id the game loop holds a unit
 * of, and finally reports and resets. The phase, list cursor, sighting counter and timer live in
 * static GameSettings fields rather than in the instance, so progress is shared with other code
 * reading them and carries over to a new instance. tick dispatches on GameSettings.pendingLevel,
 * and each phase method moves it on when its step completes.
 */
package game3;

public class ItemCollectTask extends Task2 {

    private final int destRegionX;
    private final int destRegionY;
    private final String targetName;
    private final int[] itemIds;

    public ItemCollectTask(int destRegionX, int destRegionY, String targetName, int[] itemIds) {
        initTask();
        this.destRegionX = destRegionX;
        this.destRegionY = destRegionY;
        this.targetName = targetName;
        // A null list is replaced by a fresh array sized by numericConstants[0], so later phases
        // can read itemIds.length without a null check.
        this.itemIds = itemIds != null ? itemIds : new int[numericConstants[0]];

        // Shared progress is seeded only when pendingLevel is negative. Otherwise the constructor
        // keeps whatever phase, cursor and timer an earlier instance left in GameSettings.
        if (GameSettings.pendingLevel < 0) {
            GameSettings.pendingLevel = numericConstants[0];
            GameSettings.retryCount = numericConstants[0];
            GameSettings.lastTick = System.currentTimeMillis();
            GameSettings.lastSeen = numericConstants[0];
            GameSettings.resetCounters();
        }
    }

    /**
     * Finds the unit named targetName and pans toward it until it is within numericConstants[6] on
     * both axes. It gives up once 120 seconds pass after lastTick without finding it.
     */
    private void chaseTarget() {
        // A zero sighting counter marks the first attempt, so the 120-second timeout clock starts
        // here.
        if (GameSettings.lastSeen == 0) {
            GameSettings.lastTick = System.currentTimeMillis();
        }

        if (targetName == null || targetName.trim().length() == 0) {
            GameLoop.logMessage(noTargetMessage);
            GameSettings.pendingLevel = numericConstants[4];
            return;
        }

        Unit target;
        if ((target = AppMain.findProfileByName(targetName)) == null) {
            // Each failed lookup bumps lastSeen. The status line is logged only when the counter
            // modulo numericConstants[5] equals numericConstants[2], which throttles output across
            // the 2-second retries.
            if ((GameSettings.lastSeen += numericConstants[2]) % numericConstants[5] == numericConstants[2]) {
                GameLoop.logMessage(statusPrefix + targetName + statusSuffix);
            }

            // A failed lookup does not refresh lastTick, so a first attempt at time t followed by
            // a check at t+121000 ms exceeds 120000 and aborts.
            if (System.currentTimeMillis() - GameSettings.lastTick > 120000L) {
                GameLoop.logMessage(timeoutPrefix + targetName + timeoutSuffix);
                GameSettings.pendingLevel = numericConstants[4];
                return;
            }

            AppMain.sleepQuietly(2000L);
            return;
        }

        // Both axis distances must fit within numericConstants[6]; being close on one axis alone
        // keeps panning.
        if (Math.abs(target.posX - Unit.getInstance().posX) <= numericConstants[6]
                && Math.abs(target.posY - Unit.getInstance().posY) <= numericConstants[6]) {
            GameSettings.pendingLevel = numericConstants[7];
            // retryCount is reset so the later item scan starts from the cursor value
            // numericConstants[0].
            GameSettings.retryCount = numericConstants[0];
            return;
        }

        // After panning it pauses 300 ms, so the next tick sees the updated position instead of
        // issuing the same move again at once.
        Unit.tryPanTo(target.posX, target.posY);
        AppMain.sleepQuietly(300L);
    }

    @Override
    protected void tick() {
        // An interrupted unit ends the task through setDone before any phase runs.
        if (isInterrupted(Unit.getInstance())) {
            setDone(numericConstants[0] != 0);
            return;
        }
        // Values 0 to 3 select a phase. Any other value, including ones set by an aborted or
        // completed phase, falls through to finishTask.
        switch (GameSettings.pendingLevel) {
            case 0:
                travelToDestination();
                return;
            case 1:
                queuePickups();
                return;
            case 2:
                chaseTarget();
                return;
            case 3:
                pickUpItems();
                return;
            default:
                finishTask();
                return;
        }
    }

    /**
     * Queues at most one ItemPickupTask per tick, using retryCount as the cursor into itemIds. For
     * example, with three ids it queues on three successive ticks and advances the phase on the
     * fourth.
     */
    private void queuePickups() {
        if (itemIds.length == 0) {
            GameSettings.pendingLevel = numericConstants[3];
            return;
        }

        // When the region is neither closed nor busy, nothing is queued and the phase advances
        // with retryCount left unchanged.
        if (GameState.isRegionClosed(GameState.regionX) || GameState.isRegionBusy(GameState.regionX)) {
            if (GameSettings.retryCount < itemIds.length) {
                int itemId = itemIds[GameSettings.retryCount];
                int previousIndex = GameSettings.retryCount;
                GameSettings.retryCount += numericConstants[2];
                GameLoop.addItem(new ItemPickupTask(itemId));
            } else {
                GameSettings.pendingLevel = numericConstants[3];
                GameSettings.retryCount = numericConstants[0];
            }
        } else {
            GameSettings.pendingLevel = numericConstants[3];
        }
    }

    /**
     * Scans itemIds from retryCount and queues one UnitGroupAction for the first id that
     * hasUnitOfType accepts. It then returns, so the next tick resumes after that id; ids without
     * a unit are skipped within the same tick.
     */
    private void pickUpItems() {
        // Once pendingFlag reaches numericConstants[3], the job counts as done and reports
        // immediately.
        if (GameSettings.pendingFlag >= numericConstants[3]) {
            GameSettings.pendingLevel = numericConstants[4];
            finishTask();
            return;
        }

        while (GameSettings.retryCount < itemIds.length) {
            int itemId = itemIds[GameSettings.retryCount];
            int previousIndex = GameSettings.retryCount;
            GameSettings.retryCount += numericConstants[2];

            if (GameLoop.hasUnitOfType(itemId)) {
                GameLoop.addItem(new UnitGroupAction(targetName, itemId));
                return;
            }
        }
        GameSettings.pendingLevel = numericConstants[4];
    }

    /**
     * regionX is compared with destRegionX and profileId with destRegionY. Until both match,
     * startTravel is issued again on every tick.
     */
    private void travelToDestination() {
        if (GameState.regionX == destRegionX && GameState.profileId == destRegionY) {
            GameSettings.pendingLevel = numericConstants[2];
            GameSettings.retryCount = numericConstants[0];
        } else {
            startTravel(destRegionX, destRegionY, numericConstants[1], numericConstants[1]);
        }
    }

    /**
     * Logs success or failure using the same pendingFlag threshold as pickUpItems, then clears the
     * shared progress and bumps GameLoop.count.
     */
    private void finishTask() {
        if (GameSettings.pendingFlag >= numericConstants[3]) {
            GameLoop.logMessage(lootSuccessMessage);
        } else {
            GameLoop.logMessage(lootFailMessage);
        }

        GameSettings.pendingLevel = numericConstants[1];
        GameSettings.retryCount = numericConstants[0];
        GameSettings.lastSeen = numericConstants[0];
        GameSettings.resetCounters();

        // Any screen parked in GameSettings.currentScreen is handed back to GameLoop and the
        // parking slot is cleared, so it is restored once.
        Task2 screen = GameSettings.currentScreen;
        GameSettings.currentScreen = null;
        if (screen != null) {
            GameLoop.currentScreen = screen;
        } else {
            GameLoop.currentScreen = null;
        }

        GameLoop.count += numericConstants[2];
    }

    @Override
    public String toString() {
        return taskLabel;
    }

    private static int[] numericConstants;
    private static String taskLabel;
    private static String noTargetMessage;
    private static String statusPrefix;
    private static String timeoutPrefix;
    private static String statusSuffix;
    private static String timeoutSuffix;
    private static String lootSuccessMessage;
    private static String lootFailMessage;
    private static String numericSource;
    private static int opaqueGuard;

    // Decodes an encoded string literal; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        // The last two bytes hold the expected checksum high byte first, so the payload is
        // input.length - 2 bytes long.
        int len = input.length - 2;
        byte[] temp = new byte[len];
        byte[] keyS = new byte[]{};
        for (int i = 0; i < len; i++) {
            int k1 = i * 13 & 255;
            int k2 = keyS[i * 7 + 3 & 15] & 255;
            int xorVal = input[i] & 255;
            int subKey = keyS[i & 15] & 255;
            // Each byte is XORed with a position term (i*13 kept to a byte) and a key byte, then
            // has another key byte subtracted, all modulo 256.
            temp[i] = (byte) (((xorVal ^ k1 ^ k2) - subKey) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash that multiplies by 31, adds the byte and keeps the low 16 bits; for
            // example, payload bytes 1 then 2 give 1 and then 33.
            checksum = (checksum * 31 + (temp[i] & 255)) & 65535;
        }
        if (checksum != (((input[len] & 255) << 8) | (input[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(temp, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the message and label fields and numericSource. It must run before
     * loadNumericConstants, which reads numericSource.
     */
    private static void initStrings() {
        noTargetMessage = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        statusSuffix = decodeString(new byte[]{});
        timeoutPrefix = decodeString(new byte[]{(byte) 127, (byte) 87, (byte) 35, (byte) -92, (byte) -47, (byte) 54,
                (byte) 117, (byte) 19, (byte) 43, (byte) 20, (byte) -6, (byte) 23, (byte) -31, (byte) 17, (byte) 75,
                (byte) -85, (byte) -50, (byte) -126, (byte) -25, (byte) 0, (byte) 123, (byte) 105, (byte) -106,
                (byte) 109, (byte) 77, (byte) -117, (byte) 117, (byte) 62, (byte) -75, (byte) 64, (byte) 39,
                (byte) -95, (byte) 127, (byte) 60, (byte) 116, (byte) 78, (byte) 49, (byte) 53, (byte) 51});
        timeoutSuffix = decodeString(new byte[]{});
        lootSuccessMessage = decodeString(new byte[]{});
        lootFailMessage = decodeString(new byte[]{});
        taskLabel = decodeString(new byte[]{(byte) 127, (byte) 87, (byte) 35, (byte) -92, (byte) -47, (byte) 54,
                (byte) 117, (byte) 19, (byte) 85, (byte) -72, (byte) -38, (byte) 99, (byte) -103, (byte) 31,
                (byte) 120, (byte) 0});
        numericSource = decodeString(new byte[]{});
    }

    // Packs every four chars of numericSource into one int.
    private static void loadNumericConstants() {
        String enc = numericSource;
        // Characters beyond a multiple of four are ignored; for example, a 9-char source yields
        // two ints.
        int count = enc.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            // Each char is shifted as a full int, so chars above 255 would overlap neighbouring
            // bytes; for example, chars 0, 0, 1, 44 give 300.
            numericConstants[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    static {
        // Order matters here, because initStrings sets numericSource before loadNumericConstants
        // parses it.
        initStrings();
        loadNumericConstants();
    }

}
