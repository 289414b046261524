package game13;

public class ItemAction extends BaseState {
    private int kind;

    private static String nameText;
    private static String keyText;
    private static int[] intTable;
    private static int opaqueInt;
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        {byte[] key = new byte[]{};for (int idx = 0; idx < length; idx++) { int mixed = key[(idx * 7 + 3) & 0xf] & 0xff; mixed ^= (idx * 13) & 0xff; mixed ^= (bytes[idx] & 0xff); int keyByte = key[idx & 0xf] & 0xff; decoded[idx] = (byte) ((mixed - keyByte) & 0xff); }; }
        int hash = 0;
        for(int idx = 0; idx < length; idx++) hash = (hash * 31 + (decoded[idx] & 0xff)) & 0xffff;
        int expected = ((bytes[length] & 0xff) << 8) | (bytes[length+1] & 0xff);
        if (hash != expected) return "";
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception ex) { return ""; }
    }
    private static void initStrings() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        byte[] sinit0 = new byte[]{};
        nameText = decodeString(sinit0);
        byte[] sinit1 = new byte[]{};
        keyText = decodeString(sinit1);
    }
    // Packs every four characters of keyText into one int.
    private static void initIntTable() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        String s = keyText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b = i * 4;
            intTable[i] = ((int) s.charAt(b) << 24)
                | ((int) s.charAt(b + 1) << 16)
                | ((int) s.charAt(b + 2) << 8)
                | (int) s.charAt(b + 3);
        }
    }
    static {
        initStrings();
        initIntTable();
    }
    public ItemAction(int kind) {
        reset();
        this.kind = kind;
    }
    @Override
    protected void tick() {
        if (opaqueInt != opaqueInt) opaqueInt=0;

        if (isBlocked(Player.getInstance())) {
            finish(intTable[0] != 0);
            return;
        }

        if (World.findPlayer(intTable[1]) != null) {
            if (Math.abs(World.findPlayer(intTable[1]).posX - Player.getInstance().posX) > intTable[2]
                    || Math.abs(World.findPlayer(intTable[1]).posY - Player.getInstance().posY) > intTable[2]) {
                Player.moveTo(World.findPlayer(intTable[1]).posX,
                        World.findPlayer(intTable[1]).posY);
            }
        }

        World.queue().setMode(intTable[3]);

        if (GameEngine.countFree() > 0) {
            for (int i = intTable[0]; i < Player.getInstance().items.length; i++) {
                Task item = Player.getInstance().items[i];

                if (kind == intTable[4]) {
                    if (item != null) {
                        PacketSender.getInstance().sendByteSlot(item.height);
                        Log.sleepQuietly(10L);
                    }
                } else {
                    if (item != null && item.state.category == kind) {
                        PacketSender.getInstance().sendByteSlot(item.height);
                        Log.sleepQuietly(10L);
                    }
                }
            }
        }

        Log.sleepQuietly(1000L);
        GameEngine.currentState = null;
    }
    @Override
    public String toString() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        return nameText;
    }
}
