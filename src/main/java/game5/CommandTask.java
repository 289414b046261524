package game5;

public class CommandTask extends BaseTask {
    private int typeId;
    // decoded in the static initializer
    private static String encodedNumbers;
    private static String text;
    private static int[] intTable;
    private static int opaqueFlag;

    static {
        initStrings();
        initNumbers();
    }

    public CommandTask(int typeId) {
        reset();
        this.typeId = typeId;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            // opaque control flow
        }
        byte[] buf = new byte[13];
        buf[0] = (byte) 0xAC;
        buf[1] = (byte) 0xAC;
        buf[2] = (byte) 0x64;
        buf[3] = (byte) 0x17;
        buf[4] = (byte) 0x14;
        buf[5] = (byte) 0xE3;
        buf[6] = (byte) 0x04;
        buf[7] = (byte) 0xFA;
        buf[8] = (byte) 0x35;
        buf[9] = (byte) 0xDE;
        buf[10] = (byte) 0x37;
        buf[12] = (byte) 0xF7;
        String decoded = decodeString(buf);
        text = decoded;

        decoded = decodeString(new byte[0]);
        encodedNumbers = decoded;
    }

    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            // opaque control flow
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        final byte[] KEY = new byte[0];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((data[i] & 0xFF
                                ^ i * 13 & 0xFF
                                ^ KEY[(i * 7 + 3) & 0xF] & 0xFF)
                                - (KEY[i & 0xF] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            // opaque control flow
        }
        String s = encodedNumbers;
        // every four chars form one big-endian int
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; ++i) {
            intTable[i] = ((s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3));
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            // opaque control flow
        }
        return text;
    }

    @Override
    protected void update() {
        if (opaqueFlag != opaqueFlag) {
            // opaque control flow
        }
        if (isDead(Unit.getInstance())) {
            handleDeath(intTable[0] != 0);
            return;
        }

        // move to the entity if it is too far away
        if (GameState.findEntity(intTable[1]) != null
            && (Math.abs(GameState.findEntity(intTable[1]).posX - Unit.getInstance().posX) > intTable[2]
                || Math.abs(GameState.findEntity(intTable[1]).posY - Unit.getInstance().posY) > intTable[2])) {
            Unit.scrollTo(GameState.findEntity(intTable[1]).posX, GameState.findEntity(intTable[1]).posY);
        }

        GameState.getInstance().select(intTable[3]);

        if (GameLoop.countFreeBoxSlots() > 0) {
            for (int i = intTable[0]; i < Unit.getInstance().activeSlots.length; i++) {
                Slot2 tabItem = Unit.getInstance().activeSlots[i];
                if (typeId == intTable[4]) {
                    if (tabItem != null) {
                        PacketSender.getInstance().sendOpenWindow(tabItem.count);
                        SessionManager.sleepMillis(10);
                    }
                } else if (tabItem != null && tabItem.def.type == typeId) {
                    PacketSender.getInstance().sendOpenWindow(tabItem.count);
                    SessionManager.sleepMillis(10);
                }
            }
        }
        SessionManager.sleepMillis(1000);
        GameLoop.currentTask = null;
    }

}
