package game16;

// Item pickup task
public class ItemPickupTask extends BaseTask {
    private static int sentinel = 0; // only ever compared with itself, so the guarded branches never run

    private static String label;
    private int filterType; // filter for item type

    private static String keyString;
    private static int[] intTable;

    static {
        initStrings();
        initIntTable();
    }

    public ItemPickupTask(int filterType) {
        reset();
        this.filterType = filterType;
    }


    @Override
    protected void update() {
        if (sentinel != sentinel) return;
        if (isEligible(Unit.create())) {
            finish(intTable[0] != 0);
        } else {
            if (Game.findById(intTable[1]) != null) {
                if (Math.abs(Game.findById(intTable[1]).posX - Unit.create().posX) > intTable[2] || Math.abs(Game.findById(intTable[1]).posY - Unit.create().posY) > intTable[2]) {
                    Unit.scrollTo(Game.findById(intTable[1]).posX, Game.findById(intTable[1]).posY);
                }
            }
            Game.getScreen().select(intTable[3]);
            if (GameLoop.countFreeSlots() > 0) {
                for (int i = intTable[0]; i < Unit.create().pendingHitSplats.length; i++) {
                    Task task = Unit.create().pendingHitSplats[i];
                    if (filterType == intTable[4]) {
                        if (task != null) {
                            PacketSender.getInstance().sendByteT(task.sequence);
                            GameCore.sleepMillis(10);
                        }
                    } else {
                        if (task != null && task.state.typeId == filterType) {
                            PacketSender.getInstance().sendByteT(task.sequence);
                            GameCore.sleepMillis(10);
                        }
                    }
                }
            }
            GameCore.sleepMillis(1000);
            GameLoop.activeScreen = null;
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
