/*
 * Runs one step of an automatic walk each time update is called, and ends itself by clearing
 * GameLoop.currentTask. It stops when the unit's state id differs from the one stored by run, or
 * when the target read from GameState is negative. A dead unit is passed to handleDeath instead.
 * Otherwise it either acts on the target cell or calls moveTo. The static block fills the messages
 * and the numbers table that these steps read.
 */
package game5;

/**
 * Task that walks to a target read from {@link GameState} and then acts on it.
 * It stops when the unit's state changes or the target is invalid.
 */
public class AutoWalkTask extends BaseTask {

    /** Unit state captured when the task starts. */
    private int savedState;

    private static String resetMessage;

    private static String invalidMessage;

    private static String description;

    private static int opaqueGuard;

    @Override
    protected void update() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        if (Unit.getInstance().stateId != savedState) {
            /* State changed since the task started: report and stop. */
            GameLoop.logMessage(resetMessage);
            // Setting currentTask to null ends the task, and the return skips the rest of this
            // tick.
            GameLoop.currentTask = null;
            return;
        }
        if (isDead(Unit.getInstance())) {
            // handleDeath gets true only when numbers[0] is nonzero, and the return skips all
            // targeting while the unit is dead.
            handleDeath(numbers[0] != 0);
            return;
        }

        /* Read the target; negative values are invalid. */
        byte tx = GameState.getTargetX();
        byte ty = GameState.getTargetY();
        if (tx < 0 || ty < 0) {
            GameLoop.logMessage(invalidMessage);
            GameLoop.currentTask = null;
            return;
        }

        /* Walk to the target first, then act on it. */
        if (TileMap.mapId == tx) {
            GameState.setCell(ty, numbers[0], numbers[0]);
            PacketSender.getInstance().sendTriple(ty, numbers[0], numbers[2]);
            TimedWait.waitForPending();
        } else {
            moveTo(tx, numbers[1], numbers[2], numbers[2]);
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        return description;
    }

    public void run() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        super.reset();
        // update compares each tick against this id, so run must come first or the check uses the
        // default of 0.
        savedState = Unit.getInstance().stateId;
    }

    private static String numberData;
    private static int[] numbers;

    static {
        // initStrings must run before initNumbers, because initNumbers reads numberData.
        initStrings();
        initNumbers();

    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        resetMessage = decodeString(new byte[]{});
        invalidMessage = decodeString(new byte[]{});
        description = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        String s = numberData;
        // Each four chars make one int with the first char most significant, so chars 0,0,1,2 give
        // 258; chars left over past a multiple of four are dropped.
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        return;
    }

    private static String decodeString(byte[] d) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // The last two bytes of d hold a big-endian checksum, and the bytes before them are the
        // payload.
        int n = d.length - 2;
        byte[] s = new byte[n];
        byte[] k = new byte[16]; // decoding key placeholder
        byte[] kb = k;
        for (int i = 0; i < n; i++) {
            int token = ((d[i] & 0xFF) ^ (i * 13 & 0xFF));

            s[i] = (byte) (((token ^ (kb[i * 7 + 3 & 0xF] & 0xFF)) - (kb[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        // The hash is sum*31 plus the byte, kept to 16 bits, so bytes 1,2 give 33; any mismatch
        // with the stored checksum returns an empty string.
        for (int i = 0; i < n; i++) sum = (sum * 31 + (s[i] & 0xFF)) & 0xFFFF;
        int csum = ((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF);
        if (sum != csum) return "";
        try {
            return new String(s, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
