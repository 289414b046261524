/*
 * A task that finishes once checkUnit accepts the current unit. Until then each call pans toward a
 * unit found through World.findUnit if it is too far away, and sets the network stage. When there
 * are empty slots, it sends the slot index of the equipped items: all of them, or only those
 * matching the configured type. Each call ends with a one-second wait and clears the current
 * screen. The label and int table are decoded once in the static initializer.
 */
package game3;

public class EquippedItemTask extends Task2 {
    private int itemType;

    /**
     * reset runs before the type is stored.
     */
    public EquippedItemTask(int type) {
        reset();
        itemType = type;
    }

    @Override
    protected void run() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        if (checkUnit(Unit.getInstance())) {
            finish(intTable[0] != 0);

        } else {
            // Pans only when the unit exists and the gap on either axis exceeds intTable[2]. With
            // a threshold of 3, dx = 5 and dy = 0, it pans. Each findUnit call repeats the lookup.
            if (World.findUnit(intTable[1]) != null
                    && (Math.abs(World.findUnit(intTable[1]).posX
                    - Unit.getInstance().posX) > intTable[2] || Math.abs(World
                    .findUnit(intTable[1]).posY - Unit.getInstance().posY) > intTable[2])) {
                Unit.tryPanTo(
                        World.findUnit(intTable[1]).posX,
                        World.findUnit(intTable[1]).posY);
            }

            World.getNetwork().setStage(intTable[3]);
            int empty = GameLoop.countEmptySlots();
            // With no empty slots nothing is sent, but the wait and screen reset below still
            // happen.
            if (empty > 0) {
                for (int i = intTable[0]; i < Unit.getInstance().equipped.length; i++) {
                    Task ei = Unit.getInstance().equipped[i];
                    // An itemType equal to intTable[4] matches every equipped item. Any other
                    // value is compared with the item's progress type.
                    if (itemType == intTable[4]) {
                        if (ei != null) {
                            PacketSender.getInstance()
                                    .sendByteJ(ei.slotIndex);
                            // 10000000 / 1000000 is a 10 ms pause between packets.
                            AppMain.sleepQuietly(10000000L / 1000000L);
                        }
                    } else {
                        if (ei != null && ei.progress.type == itemType) {
                            PacketSender.getInstance()
                                    .sendByteJ(ei.slotIndex);
                            AppMain.sleepQuietly(10000000L / 1000000L);
                        }
                    }
                }
            }

            // 1000000000 / 1000000 is a 1000 ms pause before the screen is cleared.
            AppMain.sleepQuietly(1000000000L / 1000000L);
            GameLoop.currentScreen = null;
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        return label;
    }

    private static int opaqueFlag;

    private static int[] intTable;

    private static String tableData;

    /**
     * Same big-endian four-characters-per-int packing as the other task classes.
     */
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        String s = tableData;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String label;

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        byte[] encoded0 = new byte[]{
                (byte) 0xAC, (byte) 0xAC, 0x64, 0x17, 0x14, (byte) 0xE3, 0x04,
                (byte) 0xFA, 0x35, (byte) 0xDE, 0x37, 0x00, (byte) 0xF7};
        label = decodeString(encoded0);
        tableData = decodeString(new byte[]{});
    }

    static {
        // initStrings runs first because initIntTable reads tableData.
        initStrings();
        initIntTable();
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        int len = encoded.length - 2;
        byte[] key = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            int k1 = keyBytes[i * 7 + 3 & 0xF] & 0xFF;
            int k2 = keyBytes[i & 0xF] & 0xFF;
            int xor = (i * 13) & 0xFF;
            int val = encoded[i] & 0xFF;
            key[i] = (byte) ((val ^ xor ^ k1) - k2 & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (key[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        if (hash != expected)
            return "";

        try {
            return new String(key, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
