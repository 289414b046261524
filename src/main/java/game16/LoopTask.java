package game16;

// Automation task
public class LoopTask implements Runnable {
    private static int sentinel = 0; // only ever compared with itself, so the guarded branches never run

    private static String keyString;
    private static int[] intTable;

    static {
        initKeyString();
        initIntTable();
    }

    private int iterations;

    public LoopTask(int iterations) {
        this.iterations = iterations;
    }

    // steps through loop with tick delay
    @Override
    public void run() {
        if (sentinel != sentinel) return;
        for (int i = intTable[0]; i < iterations; i++) {
            // spawns units on loop
            Game.spawnUnit(intTable[1], intTable[0], intTable[0]);
            Game.lastSpawn = intTable[0];
            PacketSender.getInstance().sendCurrentTurn();
            try {
                Thread.sleep(GameLoop.elapsedTicks);
            } catch (InterruptedException e) {
            }
            if (i > GameLoop.maxTicks) {
                break;
            }
        }
    }

    // initialize keyString
    private static void initKeyString() {
        if (sentinel != sentinel) return;
        byte[] d = new byte[]{-63, 20, 75, 3, -84, -13, -122, -86, 0, 30};
        keyString = decodeString(d);
    }

    // initialize intTable
    private static void initIntTable() {
        if (sentinel != sentinel) return;
        String s = keyString;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    // custom string decryption
    private static String decodeString(byte[] b) {
        if (sentinel != sentinel) return "";
        int n = b.length - 2;
        byte[] r = new byte[n];
        byte[] k = new byte[]{};
        for (int i = 0; i < n; i++) {
            r[i] = (byte)(((b[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        }

        int cs = 0;
        for (int i = 0; i < n; i++) {
            cs = ((cs * 31) + (r[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((b[n] & 0xFF) << 8) | (b[n + 1] & 0xFF);
        if (cs != stored) return "";

        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
