package game10;

public class ItemAction extends BaseTask {

    // Расшифровка строки с проверкой контрольной суммы
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int xorVal = (enc[i] & 0xFF) ^ (i * 0x0D & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            data[i] = (byte)((xorVal - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] constants;

    static {
        initLabels();
        loadConstants();
    }

    private static void loadConstants() {
        String encoded = encodedConstants;
        int n = encoded.length() / 4;
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                        (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
        constants = values;
    }

    private int targetType;

    public ItemAction(int t) {
        reset();
        targetType = t;
    }

    @Override
    protected void tick() {
        if (isBlocked(Unit.getInstance())) {
            finish((constants[0] != 0));
            return;
        }
        if (World.findUnit(constants[1]) != null) {
            if (Math.abs(World.findUnit(constants[1]).posX - Unit.getInstance().posX) > constants[2] ||
                Math.abs(World.findUnit(constants[1]).posY - Unit.getInstance().posY) > constants[2]) {
                Unit.scrollTo(World.findUnit(constants[1]).posX, World.findUnit(constants[1]).posY);
            }
        }
        World.touchHandler().setMode(constants[3]);
        if (GameLoop.countFreeSlots() > 0) {
            for (int i = constants[0]; i < Unit.getInstance().inventory2.length; i++) {
                Unit2 item = Unit.getInstance().inventory2[i];
                if (targetType == constants[4]) {
                    if (item != null) {
                        PacketSender.getInstance().sendByteAction5(item.speed);
                        SessionManager.pause(10);
                    }
                } else if (item != null && item.stats.typeCode == targetType) {
                    PacketSender.getInstance().sendByteAction5(item.speed);
                    SessionManager.pause(10);
                }
            }
        }
        SessionManager.pause(1000);
        GameLoop.currentScreen = null;
    }

    private static String label;
    private static String encodedConstants;

    private static void initLabels() {
        byte[] enc_l = {};
        label = decodeString(enc_l);
        byte[] enc_ec = {};
        encodedConstants = decodeString(enc_ec);
    }

    @Override
    public String toString() {
        return label;
    }
}
