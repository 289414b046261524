package game19;

public class ClearTask extends BaseTask {

    private int filterId;

    private static int guard;

    static {
        initStrings();
        loadIntTable();
    }
    private static int[] intTable;
    private static String label;
    private static String emptyText;

    public ClearTask(int filterId) {
        super.reset();
        this.filterId = filterId;
    }

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeLabel(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (
                (encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (xorKey[(i * 7 + 3) & 0x0F] & 0xFF)
            );
            decoded[i] = (byte) (
                (decoded[i] & 0xFF) - (xorKey[i & 0x0F] & 0xFF)
            );
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Unpacks four chars of the decoded text into each int.
    private static void loadIntTable() {
        if (guard != guard) {
            int unused = guard;
        }
        String s = emptyText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int unused = guard;
        }
        return label;
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] enc = new byte[13];
        enc[0] = (byte) 0xAC;
        enc[1] = (byte) 0xAC;
        enc[2] = 0x64;
        enc[3] = 0x17;
        enc[4] = 0x14;
        enc[5] = (byte) 0xE3;
        enc[6] = 0x04;
        enc[7] = (byte) 0xFA;
        enc[8] = 0x35;
        enc[9] = (byte) 0xDE;
        enc[10] = 0x37;
        enc[12] = (byte) 0xF7;
        label = decodeLabel(enc);
        emptyText = decodeLabel(new byte[]{});
    }

    @Override
    protected void tick() {
        if (guard != guard) {
            int unused = guard;
        }
        if (isGone(Unit.getInstance())) {
            finish(intTable[0] != 0);
        } else {
            if (World.getUnit(intTable[1]) != null && (Math.abs(World.getUnit(intTable[1]).posX - Unit.getInstance().posX) > intTable[2] || Math.abs(World.getUnit(intTable[1]).posY - Unit.getInstance().posY) > intTable[2])) {
                Unit.moveTo(World.getUnit(intTable[1]).posX, World.getUnit(intTable[1]).posY);
            }
            World.getRenderer().setLayer(intTable[3]);
            if (GameLoop.countEmptySlots() > 0) {
                for (int i = intTable[0]; i < Unit.getInstance().buildings.length; i++) {
                    Entity2 entity = Unit.getInstance().buildings[i];
                    if (filterId == intTable[4]) {
                        if (entity != null) {
                            PacketSender.getInstance().sendByteCmdU(entity.defense);
                            DebugLog.sleepQuietly(10L);
                        }
                    } else if (entity != null && entity.data.type == filterId) {
                        PacketSender.getInstance().sendByteCmdU(entity.defense);
                        DebugLog.sleepQuietly(10L);
                    }
                }
            }
            DebugLog.sleepQuietly(1000L);
            GameLoop.currentScene = null;
        }
    }
}
