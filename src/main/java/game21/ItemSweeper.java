package game21;

public class ItemSweeper extends BaseTask {
    private int itemType;
    private static String label;
    private static String emptyValue;
    private static int[] intTable;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntTable();
    }

    public ItemSweeper(int i) {
        reset();
        this.itemType = i;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        byte[] raw = bytes;
        byte[] value = new byte[raw.length - 2];
        byte[] key = {};
        for (int i2 = 0; i2 < value.length; i2++) {
            value[i2] = (byte) (((raw[i2] & 255) ^ ((i2 * 13) & 255) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < value.length; i3++) {
            hash = ((hash * 31) + (value[i3] & 255)) & 65535;
        }
        if (hash != (((raw[raw.length - 2] & 255) << 8) | (raw[(raw.length - 2) + 1] & 255))) {
            return "";
        }
        try {
            return new String(value, 0, value.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        String data = emptyValue;
        intTable = new int[data.length() / 4];
        for (int i2 = 0; i2 < intTable.length; i2++) {
            intTable[i2] = (data.charAt(i2 * 4) << 24) | (data.charAt((i2 * 4) + 1) << 16) | (data.charAt((i2 * 4) + 2) << 8) | data.charAt((i2 * 4) + 3);
        }
    }

    @Override // game21.BaseTask
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        return label;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        label = decodeString(new byte[]{-84, -84, 100, 23, 20, -29, 4, -6, 53, -34, 55, 0, -9});
        emptyValue = decodeString(new byte[]{});
    }

    @Override // game21.BaseTask
    protected void tick() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (isDead(Creature.getInstance())) {
            stop(intTable[0] != 0);
            return;
        }
        if (World.findById(intTable[1]) != null && (Math.abs(World.findById(intTable[1]).posX - Creature.getInstance().posX) > intTable[2] || Math.abs(World.findById(intTable[1]).posY - Creature.getInstance().posY) > intTable[2])) {
            Creature.moveTo(World.findById(intTable[1]).posX, World.findById(intTable[1]).posY);
        }
        World.getInstance().openPanel(intTable[3]);
        if (BotController.countFreeSlots() > 0) {
            for (int i2 = intTable[0]; i2 < Creature.getInstance().activeSlots.length; i2++) {
                Task quest = Creature.getInstance().activeSlots[i2];
                if (this.itemType == intTable[4]) {
                    if (quest != null) {
                        PacketSender.getInstance().sendByteU(quest.count);
                        GameSessionManager.sleepMillis(10L);
                    }
                } else if (quest != null && quest.status.type == this.itemType) {
                    PacketSender.getInstance().sendByteU(quest.count);
                    GameSessionManager.sleepMillis(10L);
                }
            }
        }
        GameSessionManager.sleepMillis(1000L);
        BotController.current = null;
    }
}
