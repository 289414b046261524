/*
 * Runnable that calls PacketSender.sendRemoveEntry with its task's priority once per timing
 * window. It keeps going while the current screen is a Game, free slots remain and step is below
 * OptionsMenu.maxLevel. step starts at initTable[0] and grows by initTable[1] per send. initTable
 * is parsed from a string decoded from embedded bytes at class load.
 */
package app.game;

public class TimedWorker implements Runnable {
    private static int[] initTable;
    private static int opaqueGuard;
    private static String encodedTable;
    private Task task;
    private long lastTick;
    private int step;
    static {
        initStrings();
        buildInitTable();
    }

    public TimedWorker(Task task) {
        step = initTable[0];
        this.task = task;
    }

    private static void buildInitTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String encoded = encodedTable;
        int len = encoded.length() / 4;
        initTable = new int[len];
        for (int i = 0, j = 0; i < len; i++, j += 4) {
            initTable[i] = (encoded.charAt(j) << 24) | (encoded.charAt(j + 1) << 16)
                    | (encoded.charAt(j + 2) << 8) | encoded.charAt(j + 3);
        }
    }

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        while (step < OptionsMenu.maxLevel && GameScreen.currentScreen instanceof Game) {
            if (GameController.countFreeSlots() <= 0) {
                break;
            }
            // lastTick starts at 0, so the first pass sends at once. After each send the thread
            // sleeps for timeLimit and then records lastTick, so the loop spins for about another
            // timeLimit before the next send. Sends therefore come roughly two limits apart, for
            // example 2000 ms for a limit of 1000.
            if (System.currentTimeMillis() - lastTick >= OptionsMenu.timeLimit) {
                PacketSender.getInstance().sendRemoveEntry(task.priority);
                step += initTable[1];
                DebugLog.sleepFor(OptionsMenu.timeLimit);
                lastTick = System.currentTimeMillis();
            }
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; ++i) {
            int val = data[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            val -= key[i & 0xF] & 0xFF;
            buf[i] = (byte) (val & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        // The last two input bytes give the expected checksum, high byte first; on a mismatch the
        // result is an empty string.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedTable = decodeString(new byte[]{82, 60, -86, -7, 63, -41, -115, -85, 0, 1});
    }

}
