package game13;

public class Spawner implements Runnable {
    private int loopCount;
    private static int[] intTable;
    private static String keyText;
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
    private static void initKeyText() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        byte[] iinit = new byte[]{-63, 20, 75, 3, -84, -13, -122, -86, 0, 30};
        keyText = decodeString(iinit);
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
        initKeyText();
        initIntTable();
    }
    public Spawner(int loopCount) {
        this.loopCount = loopCount;
    }
    @Override
    public void run() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        for (int i = intTable[0]; i < loopCount; i++) {
            World.spawn(intTable[1], intTable[0], intTable[0]);
            World.tickValue = intTable[0];
            PacketSender.getInstance().sendCurrentState();
            try {
                Thread.sleep(GameEngine.loopDelay);
            } catch (InterruptedException ignored) {
            }

            if (i > GameEngine.loopLimit) {
                break;
            }
        }
    }
}
