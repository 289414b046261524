/*
 * Walks a unit to a fixed map and profile, then runs a sequence of steps: queue an attack per
 * listed id, find a named unit and close in on it, then queue a command for each listed id that
 * the game loop reports. The current step, a list index, a search attempt count and the search
 * start time live in static Settings fields rather than on the instance, so the sequence continues
 * across update calls and is shared by every instance. A negative Settings.minHp at construction
 * marks a fresh start. finishTask logs an outcome, clears that state and hands
 * GameLoop.currentTask back to any task saved in Settings.currentScreen.
 */
package game5;

public class TravelTask extends BaseTask {
    // Decodes an encoded string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] encoded) {

        // The last two bytes hold the checksum, so only the bytes before them are data.
        int length = encoded.length - 2;
        byte[] data = new byte[length];
        byte[] keyBytes = {};

        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and a key byte picked by (i * 7 + 3) & 0x0f,
            // then reduced by the key byte at i & 0x0f, with the result kept to 8 bits.
            data[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[(i * 7 + 3) & 0x0f] & 0xFF)) - (keyBytes[i & 0x0f] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        // Rolling hash kept to 16 bits; for data bytes 1 and 2 it gives 1, then 1 * 31 + 2 = 33.
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (data[i] & 0xFF);
            checksum &= 0xFFFF;
        }

        // The stored checksum is read big-endian from the two trailing bytes.
        int stored = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

        if (checksum != stored) {
            return "";
        }

        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static String timeoutPrefix;
    /**
     * Used to look up the target unit by name in seekTarget, and passed into each queued
     * UnitCommand.
     */
    private final String name;
    private final int x;
    private final int y;
    /**
     * Ids walked by attackItems and pickUpItems, with Settings.minTick used as the shared cursor.
     */
    private final int[] itemIds;
    private static String noTargetMessage;
    private static int[] constants;
    private static String encodedConstants;
    private static String nameString;
    private static int opaqueValue;
    private static String doneMessage;
    private static String timeoutSuffix;
    private static String idleMessage;
    private static String searchPrefix;
    private static String searchSuffix;
    @Override
    public String toString() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        return nameString;
    }

    static {
        // initStrings must run first, because initConstants reads encodedConstants, which
        // initStrings fills.
        initStrings();
        initConstants();
    }

    public TravelTask(int x, int y, String name, int[] itemIds) {
        super.reset();
        this.x = x;
        this.y = y;
        this.name = name;
        // A null list is replaced by a new array of length constants[0], so later code never reads
        // a null list.
        this.itemIds = itemIds == null ? new int[constants[0]] : itemIds;
        // Only a negative step value resets the shared Settings state, so building another
        // instance partway through does not restart the sequence.
        if (Settings.minHp < 0) {
            Settings.minHp = constants[0];
            Settings.minTick = constants[0];
            Settings.lastSaveTime = System.currentTimeMillis();
            Settings.maxTick = constants[0];
            Settings.resetCounters();
        }
    }

    @Override
    protected void update() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (isDead(Unit.getInstance())) {
            handleDeath(constants[0] != 0);
            return;
        }
        // Settings.minHp is the step number here; any value other than 0 to 3 ends the task.
        switch (Settings.minHp) {
            case 0:
                travelToPosition();
                return;
            case 1:
                attackItems();
                return;
            case 2:
                seekTarget();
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
     * Ends the task at once when Settings.defaultSpeed has reached constants[3]. Otherwise it
     * skips ids the game loop does not report, queues one UnitCommand, and returns, so each update
     * call handles at most one id.
     */
    private void pickUpItems() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (Settings.defaultSpeed >= constants[3]) {
            Settings.minHp = constants[4];
            finishTask();
            return;
        }
        while (Settings.minTick < itemIds.length) {
            int itemId = itemIds[Settings.minTick];
            int slot = Settings.minTick;
            Settings.minTick += constants[2];
            if (GameLoop.hasUnitOfType(itemId)) {
                GameLoop.addSelected(new UnitCommand(name, itemId));
                return;
            }
        }
        // Reached only after every remaining id has been checked without a match.
        Settings.minHp = constants[4];
    }

    /**
     * When at the place it moves to the attack step and resets the cursor; otherwise it issues one
     * moveTo per call.
     */
    private void travelToPosition() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (TileMap.mapId == x && TileMap.profileId == y) {
            Settings.minHp = constants[2];
            Settings.minTick = constants[0];
            return;
        }
        moveTo(x, y, constants[1], constants[1]);
    }

    /**
     * A blank name ends the search at once. While the named unit is missing, it counts attempts,
     * logs periodically and sleeps 2 s, and it times out 120 s after the first attempt. Once
     * found, it scrolls toward the unit until it is within constants[6] on both axes, then moves
     * on.
     */
    private void seekTarget() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        // The start time is taken only on the first attempt of a search, so the 120 s limit covers
        // the whole search.
        if (Settings.maxTick == 0) {
            Settings.lastSaveTime = System.currentTimeMillis();
        }
        if (name == null || name.trim().length() == 0) {
            GameLoop.logMessage(noTargetMessage);
            Settings.minHp = constants[4];
            return;
        }
        Unit scanner = SessionManager.findMidletByName(name);
        if (scanner == null) {
            Settings.maxTick += constants[2];
            // The search message is logged only on attempts whose count leaves remainder
            // constants[2] when divided by constants[5].
            if (Settings.maxTick % constants[5] == constants[2]) {
                GameLoop.logMessage(searchPrefix + name + searchSuffix);
            }
            if (System.currentTimeMillis() - Settings.lastSaveTime > 120000L) {
                GameLoop.logMessage(timeoutPrefix + name + timeoutSuffix);
                Settings.minHp = constants[4];
                return;
            }
            SessionManager.sleepMillis(2000L);
            return;
        } else if (Math.abs(scanner.posX - Unit.getInstance().posX) > constants[6] || Math.abs(scanner.posY - Unit.getInstance().posY) > constants[6]) {
            Unit.scrollTo(scanner.posX, scanner.posY);
            SessionManager.sleepMillis(300L);
            return;
        } else {
            Settings.minHp = constants[7];
            Settings.minTick = constants[0];
            return;
        }
    }

    /**
     * The logged message depends on whether Settings.defaultSpeed has reached constants[3]. All
     * shared step state is cleared, so the next instance begins fresh.
     */
    private void finishTask() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (Settings.defaultSpeed >= constants[3]) {
            GameLoop.logMessage(doneMessage);
        } else {
            GameLoop.logMessage(idleMessage);
        }
        Settings.minHp = constants[1];
        Settings.minTick = constants[0];
        Settings.maxTick = constants[0];
        Settings.resetCounters();
        // The saved task is taken out of Settings before it is installed, so it is handed back
        // only once; with none saved, currentTask becomes null.
        BaseTask saved = Settings.currentScreen;
        Settings.currentScreen = null;
        if (saved != null) {
            GameLoop.currentTask = saved;
        } else {
            GameLoop.currentTask = null;
        }
        GameLoop.nodeCount += constants[2];
    }

    /**
     * Queues one AttackTask per call, taking the id at the shared cursor. An empty list, or
     * standing outside both zone kinds, skips straight to the next step without resetting the
     * cursor.
     */
    private void attackItems() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (itemIds.length == 0) {
            Settings.minHp = constants[3];
            return;
        }
        if (!TileMap.isPrimaryZone(TileMap.mapId) && !TileMap.isSecondaryZone(TileMap.mapId)) {
            Settings.minHp = constants[3];
            return;
        }
        if (Settings.minTick < itemIds.length) {
            int slot = itemIds[Settings.minTick];
            int idx = Settings.minTick;
            Settings.minTick += constants[2];
            GameLoop.addSelected(new AttackTask(slot));
            return;
        }
        Settings.minHp = constants[3];
        Settings.minTick = constants[0];
    }

    /**
     * Runs once from the static block; each message is decoded from its byte array by
     * decodeString.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        noTargetMessage = decodeString(new byte[]{
                
        });
        searchPrefix = decodeString(new byte[]{
                
        });
        searchSuffix = decodeString(new byte[]{
                
        });
        timeoutPrefix = decodeString(new byte[]{
                (byte) 0x7f, (byte) 0x57, (byte) 0x23, (byte) 0xa4, (byte) 0xd1, (byte) 0x36, (byte) 0x75, (byte) 0x13, (byte) 0x2b, (byte) 0x14, (byte) 0xfa, (byte) 0x17, (byte) 0xe1, (byte) 0x11, (byte) 0x4b, (byte) 0xab, (byte) 0xce, (byte) 0x82, (byte) 0xe7, (byte) 0x00, (byte) 0x7b, (byte) 0x69, (byte) 0x96, (byte) 0x6d, (byte) 0x4d, (byte) 0x8b, (byte) 0x75, (byte) 0x3e, (byte) 0xb5, (byte) 0x40, (byte) 0x27, (byte) 0xa1, (byte) 0x7f, (byte) 0x3c, (byte) 0x74, (byte) 0x4e, (byte) 0x31, (byte) 0x35, (byte) 0x33
        });
        timeoutSuffix = decodeString(new byte[]{
                
        });
        doneMessage = decodeString(new byte[]{
                
        });
        idleMessage = decodeString(new byte[]{
                
        });
        nameString = decodeString(new byte[]{
                (byte) 0x7f, (byte) 0x57, (byte) 0x23, (byte) 0xa4, (byte) 0xd1, (byte) 0x36, (byte) 0x75, (byte) 0x13, (byte) 0x55, (byte) 0xb8, (byte) 0xda, (byte) 0x63, (byte) 0x99, (byte) 0x1f, (byte) 0x78, (byte) 0x00
        });
        encodedConstants = decodeString(new byte[]{
                
        });
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        String s = encodedConstants;
        // Integer division drops any trailing chars that do not fill a group of four; for example,
        // chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }
}
