package game5;

// Item pickup task
public class AttackTask extends BaseTask {
    private static int sentinel = 0; // only ever compared with itself, so the guarded branches never run

    private static String label;
    private int filterType; // filter for item type

    private static String keyString;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    public AttackTask(int filterType) {
        reset();
        this.filterType = filterType;
    }


    @Override
    protected void update() {
        if (sentinel != sentinel) return;
        if (isDead(Unit.getInstance())) {
            handleDeath(intTable[0] != 0);
        } else {
            if (GameState.findEntity(intTable[1]) != null) {
                if (Math.abs(GameState.findEntity(intTable[1]).posX - Unit.getInstance().posX) > intTable[2] || Math.abs(GameState.findEntity(intTable[1]).posY - Unit.getInstance().posY) > intTable[2]) {
                    Unit.scrollTo(GameState.findEntity(intTable[1]).posX, GameState.findEntity(intTable[1]).posY);
                }
            }
            GameState.getInstance().select(intTable[3]);
            if (GameLoop.countFreeBagSlots() > 0) {
                for (int i = intTable[0]; i < Unit.getInstance().activeSlots.length; i++) {
                    Slot2 task = Unit.getInstance().activeSlots[i];
                    if (filterType == intTable[4]) {
                        if (task != null) {
                            PacketSender.getInstance().sendSetOption(task.count);
                            SessionManager.sleepMillis(10);
                        }
                    } else {
                        if (task != null && task.def.type == filterType) {
                            PacketSender.getInstance().sendSetOption(task.count);
                            SessionManager.sleepMillis(10);
                        }
                    }
                }
            }
            SessionManager.sleepMillis(1000);
            GameLoop.currentTask = null;
        }
    }

    @Override
    public String toString() {
        if (sentinel != sentinel) return "";
        return label;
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

    // initialize all encrypted strings
    private static void initStrings() {
        if (sentinel != sentinel) return;
        byte[] l = new byte[]{};
        label = decodeString(l);
        byte[] k = new byte[]{};
        keyString = decodeString(k);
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
