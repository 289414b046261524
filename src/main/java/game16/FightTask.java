/*
 * Runs a step-driven fight routine: travel to a fixed tile, wait through a load exchange with the
 * game, then send the player's active units to attack. runStep is called repeatedly. Each call
 * first passes a fresh Unit.create() to checkUnit and ends the task if that returns true;
 * otherwise it dispatches on state to one of three phase methods, which move state forward or
 * back. Most numbers the logic compares or assigns are read from the numbers table, and names and
 * log text come from decodeString, so the static block must finish before any instance runs.
 */
package game16;

public class FightTask extends BaseTask {

    /**
     * Volatile, so writes made by the phase methods are seen by other threads without locking.
     */
    public volatile boolean running;
    /**
     * Counts completed disconnect cycles in waitForLoad; each cycle adds numbers[2] and the new
     * total is logged.
     */
    private int attemptCount;
    private final int tileX;
    private final int tileY;
    /**
     * Selects the phase in runStep: 0 moves, 1 waits for load, 2 attacks. Any other value leaves
     * runStep doing only the unit check.
     */
    private int state = numbers[0];

    /**
     * initState runs before the tile fields are set. The inherited startX and startY are set to
     * the same target tile.
     */
    public FightTask(int tileX, int tileY) {
        this.attemptCount = numbers[0];
        this.running = numbers[0] != 0;
        super.initState();
        this.tileX = tileX;
        this.tileY = tileY;
        this.startX = tileX;
        this.startY = tileY;
    }

    @Override
    protected void runStep() {
        if (checkUnit(Unit.create())) {
            finish(numbers[0] != 0);
            return;
        }
        // The case labels are literals while the phase methods assign from numbers, so each
        // transition depends on which of 0, 1 or 2 those table entries hold.
        switch (state) {
            case 0:
                moveToTarget();
                break;
            case 1:
                waitForLoad();
                break;
            case 2:
                scanAndAttack();
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return TASK_NAME;
    }

    /**
     * Arrival means Config.serverId and Config.profileId both equal the target coordinates. Until
     * then, scrollOrMove is called once per step with numbers[1] as both extra arguments.
     */
    private void moveToTarget() {
        if (Config.serverId == tileX && Config.profileId == tileY) {
            state = numbers[2];
        } else {
            scrollOrMove(tileX, tileY, numbers[1], numbers[1]);
        }
    }

    /**
     * Acts only while still on the target tile; otherwise running is cleared and state goes back
     * to numbers[0] so travel restarts. If neither hasAccess nor isReady holds for the current
     * serverId, the attack is skipped.
     */
    private void scanAndAttack() {
        if (Config.serverId == tileX && Config.profileId == tileY) {
            boolean mapOpen = Config.hasAccess(Config.serverId) || Config.isReady(Config.serverId);
            if (!mapOpen) {
                running = numbers[0] != 0;
                state = numbers[2];
                return;
            }
            // A unit found by the id in numbers[5] that is more than numbers[6] away on either
            // axis is scrolled to first. The method then returns and the attack is retried on a
            // later step. For example, a unit at x 40 with the player at x 30 gives a gap of 10,
            // which is compared against numbers[6].
            Unit boss = Game.findUnit(numbers[5]);
            if (boss != null) {
                // 距离该单位还远则先移动过去
                if (Math.abs(boss.posX - Unit.create().posX) > numbers[6] || Math.abs(boss.posY - Unit.create().posY) > numbers[6]) {
                    Unit.scrollTo(boss.posX, boss.posY);
                    return;
                }
            }
            Game.getState().setMode(numbers[7]);
            // Runs only when countFreeSlots2 reports a free slot. An empty savedIds lets every
            // non-null active unit through; otherwise a unit's state.kindId must appear in it.
            // Each chosen unit's sequence is sent, with a 10 ms pause between sends.
            int[] savedIds = Settings.getSavedIds();
            int free = GameLoop.countFreeSlots2();
            if (free > 0) {
                Unit self = Unit.create();
                Task[] active = self.activeUnits;
                for (int i = numbers[0]; i < active.length; i++) {
                    Task unit = active[i];
                    if (unit != null) {
                        if (savedIds.length == 0 || contains(unit.state.kindId, savedIds)) {
                            PacketSender.getInstance().sendByteU(unit.sequence);
                            GameCore.sleepMillis(10L);
                        }
                    }
                }
            }
            // Pauses for one second after the pass before running is cleared and state is set.
            GameCore.sleepMillis(LONG_1000);
            running = numbers[0] != 0;
            state = numbers[2];
        } else {
            running = numbers[0] != 0;
            state = numbers[0];
        }
    }

    /**
     * While connected on the tile, sends a unit id list over a new array of numbers[3] entries and
     * sets the phase. It then polls phaseAck every 100 ms for up to 10 s, waits 2 s, sends flag Q,
     * and waits up to 10 s for the connection to drop. Every early return leaves state unchanged,
     * so the whole sequence restarts on the next step.
     */
    private void waitForLoad() {
        if (Config.serverId != tileX || Config.profileId != tileY) {
            state = numbers[0];
            return;
        }

        if (!Game.connected) {
            return;
        }
        Game.getState().setupFlag = numbers[0];
        Game.units = new Task[numbers[3]];
        PacketSender.getInstance().sendUnitIdList(numbers[0], Game.units);
        Game.getState().phase = numbers[2];

        // Holds the start time, not an end time; the loop gives up once more than 10000 ms have
        // passed.
        long deadline = System.currentTimeMillis();
        while (Game.getState().phaseAck != numbers[2]) {
            GameCore.sleepMillis(LONG_100);
            if (!Game.connected) {
                return;
            }
            if (System.currentTimeMillis() - deadline > LONG_10000) {
                return;
            }
        }

        long settle = System.currentTimeMillis();
        while (System.currentTimeMillis() - settle < LONG_2000) {
            GameCore.sleepMillis(LONG_100);
            if (!Game.connected) {
                return;
            }
        }

        PacketSender.getInstance().sendFlagQ();
        Game.getState().phase = numbers[4];
        deadline = System.currentTimeMillis();
        // Ends when the connection drops or after 10 s. If the connection is still up afterwards,
        // the next line returns and the cycle is retried.
        while (Game.connected) {
            GameCore.sleepMillis(LONG_100);
            if (System.currentTimeMillis() - deadline > LONG_10000) {
                break;
            }
        }

        if (Game.connected) {
            return;
        }
        // Reached only after a disconnect. The log line is the prefix, the running total, then
        // ")". The phase changes only when Settings.musicEnabled is set.
        attemptCount += numbers[2];
        GameLoop.log(ATTEMPT_PREFIX + attemptCount + ")");
        if (Settings.musicEnabled) {
            running = numbers[2] != 0;
            state = numbers[4];
        }
    }

    /**
     * Linear scan that returns on the first match. An empty array yields the no-match result,
     * which is why the caller tests savedIds.length first.
     */
    private static boolean contains(int value, int[] array) {
        for (int i = numbers[0]; i < array.length; i++) {
            if (array[i] == value) {
                return numbers[2] != 0;
            }
        }
        return numbers[0] != 0;
    }

    /**
     * Millisecond durations used for sleeps and timeouts.
     */
    private static final long LONG_1000 = 1000L;

    private static final long LONG_10000 = 10000L;

    private static final long LONG_100 = 100L;

    private static final long LONG_2000 = 2000L;

    private static String ATTEMPT_PREFIX;
    private static String TASK_NAME;

    /**
     * Built by initConstants. opaqueCheck is read only by empty if statements.
     */
    private static int[] numbers;
    private static int opaqueCheck;
    private static String constantsSource;

    static {
        // initStrings must run first because initConstants reads constantsSource, which
        // initStrings assigns.
        if (opaqueCheck != 0) {}
        initStrings();
        initConstants();
    }

    /**
     * Packs each run of four chars into one int, with the first char in the top byte: chars 4k to
     * 4k+3 become numbers[k]. Leftover chars are dropped, so a 10-char source yields 2 entries.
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
     * The last two input bytes are a big-endian checksum. Each other byte is XORed with
     * (i*13)&0xFF and a lut entry, then has a second lut entry subtracted. A 16-bit rolling sum,
     * sum*31 plus each byte, must match the checksum. For decoded bytes 1 and 2 the sum goes 1,
     * then 33. A mismatch or encoding failure returns "".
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
     * Assigns the attempt log prefix, the task name and the packed constants source.
     */
    private static void initStrings() {
        if (opaqueCheck != 0) {}
        ATTEMPT_PREFIX = decodeString(new byte[] {0x5c, 0x12,
            0x67, (byte) 0xf3, (byte) 0xea, (byte) 0x88, (byte) 0xc2,
            (byte) 0xfd, (byte) 0x9e, 0x56, 0x4b, 0x7e, (byte) 0xb4,
            (byte) 0xe7, (byte) 0xe5, 0x43, 0x5d, 0x52, 0x3c, (byte) 0xda,
            (byte) 0x9b, 0x14, (byte) 0xd3, 0x00, (byte) 0xa0, 0x52,
            0x10});
        TASK_NAME = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {0x18, (byte) 0xa2,
            0x24, (byte) 0x96, 0x45, 0x39, (byte) 0x9f, 0x03,
            (byte) 0x97, 0x40, (byte) 0xa0, (byte) 0xdd, (byte) 0xf0,
            0x74, (byte) 0xc4, (byte) 0x89, (byte) 0xc8, 0x72, (byte) 0xd4,
            (byte) 0xba, (byte) 0xba, (byte) 0xaa, 0x0a, (byte) 0xac,
            (byte) 0x80, (byte) 0xb3, 0x35, 0x4b, 0x00, (byte) 0xa4,
            (byte) 0xf4, (byte) 0xce, (byte) 0xb8, 0x02, (byte) 0x84,
            0x72, (byte) 0xc2, 0x1e});
    }

}
