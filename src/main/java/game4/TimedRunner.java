/*
 * A Runnable that repeats a fixed routine up to iterations times. Each pass places a tile, sets
 * World.frame, sends an empty message and sleeps for GameController.idleTimeout, and the loop
 * stops early once the counter passes GameController.maxLoops. All constants come from delayTable,
 * which is unpacked from a label decoded in the static block, so initLabel must run before
 * initIntTable.
 */
package game4;

public class TimedRunner implements Runnable {
    private static int[] delayTable;
    /**
     * Upper bound for the loop counter in run; it is fixed at construction.
     */
    private int iterations;

    private static String label;
    private static int opaqueFlag;

    static {
        initLabel();
        initIntTable();
    }

    public TimedRunner(int iterations) {
        this.iterations = iterations;
    }

    // Packs every four chars of the decoded label into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { return; }
        String s = label;
        // One to three trailing chars past a multiple of four are ignored.
        int n = s.length() / 4;
        delayTable = new int[n];
        for (int j = 0; j < n; j++) {
            delayTable[j] = (s.charAt(j * 4) << 24)
                | (s.charAt(j * 4 + 1) << 16)
                | (s.charAt(j * 4 + 2) << 8)
                | s.charAt(j * 4 + 3);
        }
    }

    @Override
    public void run() {
        if (opaqueFlag != opaqueFlag) { return; }
        // The count starts at delayTable[0]; if that is already at least iterations, nothing runs.
        for (int count = delayTable[0]; count < iterations; count++) {
            World.placeTile(delayTable[1], delayTable[0], delayTable[0]);
            World.frame = delayTable[0];
            NetworkClient.getInstance().sendEmptyMessageB();
            // An interrupt during the sleep is swallowed, so the loop carries on rather than
            // ending.
            try {
                Thread.sleep(GameController.idleTimeout);
            } catch (InterruptedException e) {
            }
            // The check comes after the sleep, so the pass where count first exceeds maxLoops
            // still runs in full; e.g. with maxLoops 3 and start 0, counts 0 through 4 run.
            if (count > GameController.maxLoops) { break; }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { return null; }
        int n = data.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) {
            decoded[j] = (byte) (((data[j] & 0xFF) ^ (((j * 13) & 0xFF)
                    ^ (key[((j * 7) + 3) & 0x0F] & 0xFF))) - (key[j & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < n; k++) {
            hash = ((hash * 31) + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        // Compares the 16-bit rolling hash with the big-endian value of the two trailing bytes; a
        // mismatch yields "".
        if (hash != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initLabel() {
        if (opaqueFlag != opaqueFlag) { return; }
        // Ten bytes give an eight-byte payload and a two-byte checksum.
        byte[] bytes = new byte[10];
        bytes[0] = -63;
        bytes[1] = 20;
        bytes[2] = 75;
        bytes[3] = 3;
        bytes[4] = -84;
        bytes[5] = -13;
        bytes[6] = -122;
        bytes[7] = -86;
        bytes[9] = 30;
        label = decodeString(bytes);
    }
}
