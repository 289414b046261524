/*
 * Runs a multi-step gather routine one step per update call, with the current step held in the
 * shared Settings.retryCount and chosen from the constants table. The steps are: walk to a fixed
 * tile; push an AttackTask3 for each id in itemIds; find and approach the player named targetName;
 * push a CollectTask for each id the controller has units of; then finish. Settings.pendingCount
 * is a cursor into itemIds, so the step continues where it stopped after a pushed screen returns.
 * Because the step, cursor, stage and timer live in static Settings, they survive across instances
 * until finish resets them.
 */
package game8;

public class GatherTask extends Task {

    private final int tileX;
    private final int tileY;
    private final String targetName;
    /**
     * A null argument is replaced by a new array of length constants[0]; both the collect and
     * attack steps index this array through Settings.pendingCount.
     */
    private final int[] itemIds;

    public GatherTask(int tileX, int tileY, String targetName, int[] itemIds) {
        super.initTask();
        this.tileX = tileX;
        this.tileY = tileY;
        this.targetName = targetName;
        this.itemIds = itemIds != null ? itemIds : new int[constants[0]];

        // A negative retryCount marks no routine in progress, so only then are the shared step,
        // cursor, stage and timer reset. A task built while a routine is running keeps that
        // routine's progress.
        if (Settings.retryCount < 0) {
            Settings.retryCount = constants[0];
            Settings.pendingCount = constants[0];
            Settings.lastSyncTime = System.currentTimeMillis();
            Settings.stage = constants[0];
            Settings.resetCounters();
        }
    }

    @Override
    protected void update() {
        Player me = Player.getInstance();
        // Interruption ends the task before any step runs. Otherwise the switch runs one step per
        // call, and any retryCount outside 0 to 3 goes to finish.
        if (isInterrupted(me)) {
            setFinished(constants[0] != 0);
            return;
        }
        switch (Settings.retryCount) {
            case 0: approachTile(); break;
            case 1: collectItems(); break;
            case 2: findTarget();   break;
            case 3: attackTargets();   break;
            default: finish(); break;
        }
    }

    private void approachTile() {
        // Arrival is checked by comparing World2.worldId and profileId with the tile. Until they
        // match, walkTo is issued again on each update.
        if (World2.worldId == tileX && World2.profileId == tileY) {
            Settings.retryCount = constants[2]; Settings.pendingCount = constants[0];
            return;
        }
        walkTo(tileX, tileY, constants[1], constants[1]);
    }

    private void collectItems() {
        if (itemIds.length == 0) { Settings.retryCount = constants[3]; return; }
        // The step is skipped when the current tile is neither passable nor walled, just as it is
        // when there are no ids.
        if (!World2.canPass(World2.worldId) && !World2.isWalled(World2.worldId)) { Settings.retryCount = constants[3]; return; }
        if (Settings.pendingCount < itemIds.length) {
            // The cursor advances before the push, so a returning update moves on to the next id
            // instead of pushing the same one again.
            int __tmpId = itemIds[Settings.pendingCount]; Settings.pendingCount += constants[2];
            GameController.pushScreen(new AttackTask3(__tmpId));
        } else { Settings.retryCount = constants[3]; Settings.pendingCount = constants[0]; }
    }

    private void findTarget() {
        // A stage of zero marks the first search call, so the timeout clock starts there;
        // afterwards stage counts failed lookups.
        if (Settings.stage == 0) Settings.lastSyncTime = System.currentTimeMillis();
        if (targetName == null || targetName.trim().length() == 0) {
            GameController.log(noTargetMessage); Settings.retryCount = constants[4]; return;
        }
        Player target = Session.findByName(targetName);
        if (target == null) {
            Settings.stage += constants[2];
            // The miss message is logged only when stage % constants[5] equals constants[2], that
            // is, once per constants[5] misses rather than on every miss.
            if (Settings.stage % constants[5] == constants[2]) {
                GameController.log(new StringBuilder().append(prefixFound).append(targetName).append(suffixFound).toString());
            }
            // The 120000 ms timeout runs from lastSyncTime. With the 2000 ms sleep per miss, that
            // allows roughly 120000 / 2000 = 60 lookups before the step gives up.
            if (System.currentTimeMillis() - Settings.lastSyncTime > 120000L) {
                GameController.log(new StringBuilder().append(prefixTimeout).append(targetName).append(suffixTimeout).toString());
                Settings.retryCount = constants[4]; return;
            }
            Session.sleep(2000L); return;
        }
        // Closeness is tested on each axis separately, so it covers a square of half-width
        // constants[6]. When the target is outside it, the task walks toward the target and sleeps
        // 300 ms.
        if (Math.abs(target.posX - Player.getInstance().posX) <= constants[6] &&
            Math.abs(target.posY - Player.getInstance().posY) <= constants[6]) {
            Settings.retryCount = constants[7]; Settings.pendingCount = constants[0];
        } else { Player.walkTo(target.posX, target.posY); Session.sleep(300L); }
    }

    private void attackTargets() {
        // When batchSize reaches constants[3], the routine ends at once, even if ids remain
        // unscanned.
        if (Settings.batchSize >= constants[3]) { Settings.retryCount = constants[4]; finish(); return; }
        // Ids for which hasUnitOfType is false are skipped. The cursor moves past each id before
        // the push, so a CollectTask is not repeated when control returns.
        for (; Settings.pendingCount < itemIds.length; ) {
            int __tmpId = itemIds[Settings.pendingCount];
            Settings.pendingCount += constants[2];
            if (GameController.hasUnitOfType(__tmpId)) {
                GameController.pushScreen(new CollectTask(targetName, __tmpId)); return;
            }
        }
        Settings.retryCount = constants[4];
    }

    private void finish() {
        // The log message depends on whether batchSize reached constants[3]. After logging, all
        // shared routine state is reset.
        if (Settings.batchSize >= constants[3]) GameController.log(doneMessage);
        else GameController.log(idleMessage);
        Settings.retryCount = constants[1]; Settings.pendingCount = constants[0];
        Settings.stage = constants[0];
        Settings.resetCounters();
        // The saved screen is cleared before it is restored, so a later finish cannot restore it
        // twice. When nothing was saved, the controller's screen is set to null.
        Task restore = Settings.currentScreen; Settings.currentScreen = null;
        if (restore != null) GameController.currentScreen = restore;
        else GameController.currentScreen = null;
        GameController.changeCount += constants[2];
    }

    @Override
    public String toString() {
        return displayName;
    }

    // strings
    private static String prefixFound;
    private static String suffixFound;
    private static String prefixTimeout;
    private static String suffixTimeout;
    private static String noTargetMessage;
    private static String doneMessage;
    private static String idleMessage;
    private static String displayName;

    // constants
    private static int[] constants;

    static {
        // initStrings must run first, because it fills constantsData, which initConstants reads.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        noTargetMessage = decodeString(new byte[]{});
        prefixFound = decodeString(new byte[]{});
        suffixFound = decodeString(new byte[]{});
        prefixTimeout = decodeString(new byte[]{(byte)0x7f, (byte)0x57, (byte)0x23, (byte)0xa4, (byte)0xd1, (byte)0x36, (byte)0x75, (byte)0x13, (byte)0x2b, (byte)0x14, 
                                                 (byte)0xfa, (byte)0x17, (byte)0xe1, (byte)0x11, (byte)0x4b, (byte)0xab, (byte)0xce, (byte)0x82, (byte)0xe7, (byte)0x00, 
                                                 (byte)0x7b, (byte)0x69, (byte)0x96, (byte)0x6d, (byte)0x4d, (byte)0x8b, (byte)0x75, (byte)0x3e, (byte)0xb5, (byte)0x40, 
                                                 (byte)0x27, (byte)0xa1, (byte)0x7f, (byte)0x3c, (byte)0x74, (byte)0x4e, (byte)0x31, (byte)0x35, (byte)0x33});
        suffixTimeout = decodeString(new byte[]{});
        doneMessage = decodeString(new byte[]{});
        idleMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{(byte)0x7f, (byte)0x57, (byte)0x23, (byte)0xa4, (byte)0xd1, (byte)0x36, (byte)0x75, (byte)0x13, (byte)0x55, (byte)0xb8, 
                                               (byte)0xda, (byte)0x63, (byte)0x99, (byte)0x1f, (byte)0x78, (byte)0x00});
        constantsData = decodeString(new byte[]{});
    }

    private static void initConstants() {
        String s = constantsData;
        // Every four chars are packed high-first into one int. For example, the chars 0, 0, 1, 2
        // give 258, and a 10-char string gives count 2, with its last 2 chars ignored.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String constantsData;

    private static String decodeString(final byte[] encoded) {
        // The last two bytes hold a big-endian 16-bit check value, and the rest is the payload.
        // For example, payload bytes 0x41 0x42 hash to 65, then 65 * 31 + 66 = 2081, which must
        // equal the trailer 0x08 0x21.
        final int len = encoded.length - 2;
        final byte[] data = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A check mismatch or a failed UTF-8 conversion yields an empty string instead of an
        // exception.
        if (h != stored) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
