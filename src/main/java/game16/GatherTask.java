/*
 * Runs a step-driven gathering routine: travel to a tile, pick up listed items, approach a named
 * target, and push a target screen for each listed item still on the map, one per step. Its
 * progress lives in static Settings fields rather than in the instance. pendingRequests is the
 * phase, busyCount is the list cursor, stage counts misses and lastTick stamps the search start,
 * so all instances share one record. runStep dispatches on pendingRequests each call, and
 * finishRound resets the record and hands control to the saved screen.
 */
package game16;

public class GatherTask extends BaseTask {

    private final int tileX;
    private final int tileY;
    private final String targetName;
    /**
     * Never null after construction: a null argument becomes a new array of numbers[0] entries.
     */
    private final int[] itemIndices;

    public GatherTask(int tileX, int tileY, String targetName, int[] itemIndices) {
        super.initState();
        this.tileX = tileX;
        this.tileY = tileY;
        this.targetName = targetName;
        this.itemIndices = itemIndices != null ? itemIndices : new int[numbers[0]];

        // Shared progress is reset only while pendingRequests is negative, so a task created
        // mid-round continues the existing record.
        if (Settings.pendingRequests < 0) {
            Settings.pendingRequests = numbers[0];
            Settings.busyCount = numbers[0];
            Settings.lastTick = System.currentTimeMillis();
            Settings.stage = numbers[0];
            Settings.resetCounters();
        }
    }

    @Override
    protected void runStep() {
        if (checkUnit(Unit.create())) {
            finish(numbers[0] != 0);
            return;
        }
        // Literal phases 0 to 3 are handled here. Every other value, negative included, goes to
        // finishRound.
        switch (Settings.pendingRequests) {
            case 0:
                moveToTile();
                break;
            case 1:
                pickUpItems();
                break;
            case 2:
                approachTarget();
                break;
            case 3:
                processTargets();
                break;
            default:
                finishRound();
                break;
        }
    }

    @Override
    public String toString() {
        return TASK_NAME;
    }

    /**
     * On reaching the tile, sets phase numbers[2] and rewinds the cursor; otherwise it keeps
     * moving one step at a time.
     */
    private void moveToTile() {
        if (Config.serverId == tileX && Config.profileId == tileY) {
            Settings.pendingRequests = numbers[2];
            Settings.busyCount = numbers[0];
        } else {
            scrollOrMove(tileX, tileY, numbers[1], numbers[1]);
        }
    }

    /**
     * Stamps lastTick only while stage is 0, so the timeout counts from the first search step.
     * Each miss increments stage, and a not-found line is logged when stage mod numbers[5] equals
     * numbers[2].
     */
    private void approachTarget() {
        if (Settings.stage == 0) {
            Settings.lastTick = System.currentTimeMillis();
        }
        if (targetName == null || targetName.trim().length() == 0) {
            GameLoop.log(EMPTY_TARGET_MESSAGE);
            Settings.pendingRequests = numbers[4];
            return;
        }
        Unit target = GameCore.findByName(targetName);
        if (target == null) {
            Settings.stage += numbers[2];
            if (Settings.stage % numbers[5] == numbers[2]) {
                GameLoop.log(NOT_FOUND_PREFIX + targetName + NOT_FOUND_SUFFIX);
            }
            // Stamped at time T, a miss at T+121000 ms gives elapsed 121000, over the 120000
            // limit, so the search is abandoned. Otherwise the method sleeps 2 s and retries next
            // step.
            long elapsed = System.currentTimeMillis() - Settings.lastTick;
            if (elapsed > LONG_120000) {
                GameLoop.log(TIMEOUT_PREFIX + targetName + TIMEOUT_SUFFIX);
                Settings.pendingRequests = numbers[4];
                return;
            }
            GameCore.sleepMillis(LONG_2000);
            return;
        }
        // The target counts as reached when it is within numbers[6] on both axes; otherwise the
        // view scrolls toward it and pauses 300 ms.
        if (Math.abs(target.posX - Unit.create().posX) <= numbers[6] && Math.abs(target.posY - Unit.create().posY) <= numbers[6]) {
            Settings.pendingRequests = numbers[7];
            Settings.busyCount = numbers[0];
        } else {
            Unit.scrollTo(target.posX, target.posY);
            GameCore.sleepMillis(LONG_300);
        }
    }

    /**
     * Once lastSeenId reaches numbers[3], the round ends at once. Otherwise the cursor is advanced
     * before each check, so after a pushed UnitTarget the next step resumes with the following
     * index. Indices not present on the map are skipped within the same call.
     */
    private void processTargets() {
        if (Settings.lastSeenId >= numbers[3]) {
            Settings.pendingRequests = numbers[4];
            finishRound();
            return;
        }
        while (Settings.busyCount < itemIndices.length) {
            int target = itemIndices[Settings.busyCount];
            int current = Settings.busyCount;
            Settings.busyCount += numbers[2];
            if (GameLoop.hasMapObject(target)) {
                GameLoop.pushScreen(new UnitTarget(targetName, target));
                return;
            }
        }
        Settings.pendingRequests = numbers[4];
    }

    /**
     * Pushes one ItemPickupTask per step, advancing the cursor first. An empty list or no access
     * to the current serverId jumps to phase numbers[3] without touching the cursor. A finished
     * list also rewinds the cursor for the next phase.
     */
    private void pickUpItems() {
        if (itemIndices.length == 0) {
            Settings.pendingRequests = numbers[3];
            return;
        }
        if (!Config.hasAccess(Config.serverId) && !Config.isReady(Config.serverId)) {
            Settings.pendingRequests = numbers[3];
            return;
        }
        if (Settings.busyCount < itemIndices.length) {
            int current = itemIndices[Settings.busyCount];
            int previous = Settings.busyCount;
            Settings.busyCount += numbers[2];
            GameLoop.pushScreen(new ItemPickupTask(current));
        } else {
            Settings.pendingRequests = numbers[3];
            Settings.busyCount = numbers[0];
        }
    }

    /**
     * The log message depends on whether lastSeenId has reached numbers[3]. The shared record is
     * then reset to phase numbers[1]. Settings.currentScreen becomes the active screen, or none if
     * it is null, and is cleared so it is used only once. GameLoop.count goes up by numbers[2].
     */
    private void finishRound() {
        if (Settings.lastSeenId >= numbers[3]) {
            GameLoop.log(LIMIT_REACHED_MESSAGE);
        } else {
            GameLoop.log(ROUND_FINISHED_MESSAGE);
        }
        Settings.pendingRequests = numbers[1];
        Settings.busyCount = numbers[0];
        Settings.stage = numbers[0];
        Settings.resetCounters();
        BaseTask next = Settings.currentScreen;
        Settings.currentScreen = null;
        if (next != null) {
            GameLoop.activeScreen = next;
        } else {
            GameLoop.activeScreen = null;
        }
        GameLoop.count += numbers[2];
    }

    /**
     * Millisecond durations for the search timeout and pauses.
     */
    private static final long LONG_120000 = 120000L;

    private static final long LONG_2000 = 2000L;

    private static final long LONG_300 = 300L;

    private static String TASK_NAME;
    private static String EMPTY_TARGET_MESSAGE;
    private static String NOT_FOUND_PREFIX;
    private static String NOT_FOUND_SUFFIX;
    private static String TIMEOUT_PREFIX;
    private static String TIMEOUT_SUFFIX;
    private static String LIMIT_REACHED_MESSAGE;
    private static String ROUND_FINISHED_MESSAGE;

    private static int[] numbers;
    private static int opaqueCheck;
    private static String constantsSource;

    static {
        // initStrings must run first because initConstants reads constantsSource.
        if (opaqueCheck != 0) {}
        initStrings();
        initConstants();
    }

    /**
     * Four chars form one int, high byte first; leftover chars beyond a multiple of four are
     * ignored.
     */
    private static void initConstants() {
        if (opaqueCheck != 0) {}
        String source = constantsSource;
        int count = source.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            numbers[index] = (source.charAt(index * 4) << 24) |
                              (source.charAt(index * 4 + 1) << 16) |
                              (source.charAt(index * 4 + 2) << 8) |
                              source.charAt(index * 4 + 3);
        }
    }

    /**
     * Same scheme as the fight task: per-byte XOR and subtract using lut, then a 16-bit sum*31
     * checksum against the trailing two bytes. A mismatch gives "".
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != 0) {}
        byte[] lut = new byte[] {};
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= (lut[(i * 7 + 3) & 15] & 0xFF);
            v -= (lut[i & 15] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the log messages, the task name and the packed constants source used by initConstants.
     */
    private static void initStrings() {
        if (opaqueCheck != 0) {}
        EMPTY_TARGET_MESSAGE = decodeString(new byte[] {});
        NOT_FOUND_PREFIX = decodeString(new byte[] {});
        NOT_FOUND_SUFFIX = decodeString(new byte[] {});
        TIMEOUT_PREFIX = decodeString(new byte[] {0x7f, 0x57,
            0x23, (byte) 0xa4, (byte) 0xd1, 0x36, 0x75, 0x13, 0x2b,
            0x14, (byte) 0xfa, 0x17, (byte) 0xe1, 0x11, 0x4b,
            (byte) 0xab, (byte) 0xce, (byte) 0x82, (byte) 0xe7, 0x00,
            0x7b, 0x69, (byte) 0x96, 0x6d, 0x4d, (byte) 0x8b, 0x75,
            0x3e, (byte) 0xb5, 0x40, 0x27, (byte) 0xa1, 0x7f, 0x3c,
            0x74, 0x4e, 0x31, 0x35, 0x33});
        TIMEOUT_SUFFIX = decodeString(new byte[] {});
        LIMIT_REACHED_MESSAGE = decodeString(new byte[] {});
        ROUND_FINISHED_MESSAGE = decodeString(new byte[] {});
        TASK_NAME = decodeString(new byte[] {0x7f, 0x57, 0x23,
            (byte) 0xa4, (byte) 0xd1, 0x36, 0x75, 0x13, 0x55,
            (byte) 0xb8, (byte) 0xda, 0x63, (byte) 0x99, 0x1f, 0x78,
            0x00});
        constantsSource = decodeString(new byte[] {});
    }

}
