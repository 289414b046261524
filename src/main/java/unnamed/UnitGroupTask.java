package unnamed;

public class UnitGroupTask extends BaseTask {
    private static int[] intConstants;
    private static String label;
    private static String emptyValue;
    private static int opaqueGuard;

    static {
        initStrings();
        initIntConstants();
    }

    private int unitType;

    public UnitGroupTask(final int kindId) {
        this.reset();
        this.unitType = kindId;
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return label;
    }

    // Unmasks the bytes and checks them against the trailing 16-bit checksum.
    private static String decodeString(final byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final int n = encoded.length - 2;
        final byte[] buf = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            int t = encoded[i] & 0xFF;
            t ^= (i * 13) & 0xFF;
            t ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            t -= key[i & 0xF] & 0xFF;
            buf[i] = (byte)(t & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        final int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        final String s = emptyValue;
        final int count = s.length() / 4;
        intConstants = new int[count];
        for (int k = 0; k < count; k++) {
            intConstants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        label = decodeString(new byte[]{(byte)172, (byte)172, (byte)100, (byte)23, (byte)20, (byte)227, (byte)4, (byte)250, (byte)53, (byte)222, (byte)55, (byte)0, (byte)247});
        emptyValue = decodeString(new byte[]{});
    }

    @Override
    protected void update() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (isReady(Creature.getInstance())) {
            complete(intConstants[0] != 0);
            return;
        }
        if (World.findById(intConstants[1]) != null) {
            if (Math.abs(World.findById(intConstants[1]).posX - Creature.getInstance().posX) > intConstants[2]
                    || Math.abs(World.findById(intConstants[1]).posY - Creature.getInstance().posY) > intConstants[2]) {
                Creature.trySetLocation(World.findById(intConstants[1]).posX, World.findById(intConstants[1]).posY);
            }
        }
        World.instance().select(intConstants[3]);
        if (CommandProcessor.countFreeSlots2() > 0) {
            for (int j = intConstants[0]; j < Creature.getInstance().itemSlots.length; j++) {
                final Deal item = Creature.getInstance().itemSlots[j];
                if (this.unitType == intConstants[4]) {
                    if (item != null) {
                        PacketSender.getInstance().sendGrade(item.quantity);
                        AppCore.sleepSafe(10L);
                    }
                } else if (item != null && item.stats.kind == this.unitType) {
                    PacketSender.getInstance().sendGrade(item.quantity);
                    AppCore.sleepSafe(10L);
                }
            }
        }
        AppCore.sleepSafe(1000L);
        CommandProcessor.currentScreen = null;
    }
}
