/*
 * Camps at one map location and repeats a network exchange there. The task walks until the map's
 * group and profile ids match the target pair, then on each tick requests unit data, waits for the
 * reply, sends a further message and waits for World.active to drop, counting each drop as an
 * attempt. Progress lives in the instance field state, which starts at numbers[0] and selects the
 * walking, waiting or acting case of tick; leaving the location in a later step sends it back to
 * walking. The public ready flag is volatile, so each write is visible to other threads.
 */
package game4;

public class WaitTask extends BotTask {
    private static String attemptPrefix;
    private static String taskName;
    private static String numberData;
    private static int[] numbers;

    private final int targetX;
    private final int targetY;

    /**
     * These initializers can read numbers because the static block has filled it before any
     * WaitTask is constructed.
     */
    private int state = numbers[0];

    private int attempts = numbers[0];

    public volatile boolean ready = numbers[0] != 0;

    static {
        initStrings();
        initNumbers();
    }

    public WaitTask(int targetX, int targetY) {
        super.initTask();
        this.targetX = targetX;
        this.targetY = targetY;
        // The target is also stored as the inherited spawn coordinates.
        this.spawnX = targetX;
        this.spawnY = targetY;
    }

    @Override
    protected void tick() {
        if (shouldSkip(Player.getInstance())) {
            setReady(numbers[0] != 0);
            return;
        }

        // Cases 0 to 2 select walking, waiting and acting; any other state makes tick do nothing.
        switch (state) {
            case 0:
                walkToTarget();
                break;
            case 1:
                waitForRespawn();
                break;
            case 2:
                attackTarget();
                break;
            default:
                break;
        }
    }

    private void walkToTarget() {
        if (MapState.groupId == targetX && MapState.profileId == targetY) {
            state = numbers[2];
            return;
        }

        walkTo(targetX, targetY, numbers[1], numbers[1]);
    }

    private void waitForRespawn() {
        // Leaving the target location returns the task to its starting state, so the next tick
        // walks back.
        if (MapState.groupId != targetX || MapState.profileId != targetY) {
            state = numbers[0];
            return;
        }
        // While the world is inactive the tick does nothing, and the next tick tries again.
        if (!World.active) {
            return;
        }

        World.netState().pendingUpdate = numbers[0];
        // A fresh array of numbers[3] slots is sent, so the request starts from empty unit data.
        World.unitList = new InventoryItem[numbers[3]];

        NetworkClient.getInstance().sendUnitIds(numbers[0], World.unitList);

        World.netState().requestStep = numbers[2];

        long waitStart = System.currentTimeMillis();
        // Polls every 100 ms until the response step matches the request step; an inactive world
        // or a reply slower than 10 seconds abandons this tick, and the whole exchange restarts on
        // the next one.
        while (World.netState().responseStep != numbers[2]) {
            SessionManager.sleepQuietly(100L);
            if (!World.active) {
                return;
            }
            if (System.currentTimeMillis() - waitStart > 10000L) {
                return;
            }
        }

        waitStart = System.currentTimeMillis();
        // A fixed two-second pause, still polled so that an inactive world ends it early.
        while (System.currentTimeMillis() - waitStart < 2000L) {
            SessionManager.sleepQuietly(100L);
            if (!World.active) {
                return;
            }
        }

        NetworkClient.getInstance().sendEmptyMessageQ();

        World.netState().requestStep = numbers[4];
        waitStart = System.currentTimeMillis();
        // Waits up to 10 seconds for World.active to turn false; if it stays true, the method
        // returns and the next tick repeats the full exchange.
        while (World.active) {
            SessionManager.sleepQuietly(100L);
            if (System.currentTimeMillis() - waitStart > 10000L) {
                break;
            }
        }

        if (World.active) {
            return;
        }

        // Only a world that did go inactive counts as an attempt; the count is logged followed by
        // a closing parenthesis.
        attempts += numbers[2];
        GameController.logMessage(attemptPrefix + attempts + ")");
        // Without Settings.vibrateOn, state is left unchanged, so the exchange repeats after each
        // attempt.
        if (Settings.vibrateOn) {
            ready = numbers[2] != 0;
            state = numbers[4];
        }
    }

    private void attackTarget() {
        if (MapState.groupId != targetX || MapState.profileId != targetY) {
            ready = numbers[0] != 0;
            state = numbers[0];
            return;
        }

        // When the current group is neither locked nor hidden, the task moves to state numbers[2]
        // without acting.
        if (!MapState.isLocked(MapState.groupId) && !MapState.isHidden(MapState.groupId)) {
            ready = numbers[0] != 0;
            state = numbers[2];
            return;
        }

        // Acts when unit numbers[5] is missing or lies within numbers[6] on both axes; a unit
        // farther away on either axis is scrolled toward instead.
        if (World.findUnitById(numbers[5]) == null || !(Math.abs(World.findUnitById(numbers[5]).posX - Player.getInstance().posX) > numbers[6] || Math.abs(World.findUnitById(numbers[5]).posY - Player.getInstance().posY) > numbers[6])) {
            World.netState().select(numbers[7]);
            int[] targetTypeIds = Settings.parseLevelIds();
            // Items are sent only when countFreeSlots2 reports at least one free slot.
            if (GameController.countFreeSlots2() > 0) {
                InventoryItem[] inventory = Player.getInstance().bodySlots;
                for (int i = numbers[0]; i < inventory.length; i++) {
                    InventoryItem item = inventory[i];
                    if (item != null) {
                        // An empty id list matches every item; otherwise only listed type ids are
                        // sent, one message per item carrying its health field, 10 ms apart.
                        if (targetTypeIds.length == 0 || contains(item.info.typeId, targetTypeIds)) {
                            NetworkClient.getInstance().sendByteMessageK(item.health);
                            SessionManager.sleepQuietly(10L);
                        }
                    }
                }
            }
            SessionManager.sleepQuietly(1000L);
            // After a one-second pause, ready returns to its starting value and state becomes
            // numbers[2].
            ready = numbers[0] != 0;
            state = numbers[2];
        } else {
            Player.tryScrollTo(World.findUnitById(numbers[5]).posX, World.findUnitById(numbers[5]).posY);
        }
    }

    /**
     * Linear scan that returns numbers[2] != 0 on the first match and numbers[0] != 0 otherwise,
     * including for an empty array.
     */
    private static boolean contains(int value, int[] values) {
        for (int i = numbers[0]; i < values.length; i++) {
            if (values[i] == value) {
                return numbers[2] != 0;
            }
        }
        return numbers[0] != 0;
    }

    @Override
    public String toString() {
        return taskName;
    }

    // Decrypts a byte array whose last two bytes hold a 16-bit checksum of the plain text.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Same per-byte transform as the other task's decode: XOR with position times 13 and a
            // key byte, then subtract a key byte, modulo 256.
            plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        }
        // A checksum mismatch returns an empty string.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        attemptPrefix = decode(new byte[]{92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27, 67,
                93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16});
        taskName = decode(new byte[]{});
        numberData = decode(new byte[]{24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119,
                -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50, -72, 2, -124, 114, -62,
                30});
    }

    // Each constant is packed as four characters, high byte first.
    private static void initNumbers() {
        String data = numberData;
        // Characters after the last full group of four are ignored.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }
}
