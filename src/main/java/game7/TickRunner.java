/*
 * Runs a loop for one Task that calls MessageSender.sendLeaveAndReset with the task's score and
 * counts each call in cursor. The loop stops once cursor reaches MenuCommands.level, once the
 * active screen is no longer a World, or once GameLoop2.countEmptySlots is no longer positive. All
 * three limits and the delay are read fresh on every pass.
 */
package game7;

public class TickRunner implements Runnable {

    private Task owner;
    private long lastTickTime;

    private static String encodedNumTable;
    private static int[] numTable;
    /**
     * This initializer can read numTable because the static block below has already run by the
     * time any instance exists.
     */
    private int cursor = TickRunner.numTable[0];

    static {
        initStrings();
        initNumTable();
    }

    public TickRunner(Task owner) {
        this.owner = owner;
    }

    // 初始化数值表
    private static void initNumTable() {
        String packed = encodedNumTable;
        int count = packed.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; i++) {
            numTable[i] = packed.charAt(i * 4) << 24
                | packed.charAt(i * 4 + 1) << 16
                | packed.charAt(i * 4 + 2) << 8
                | packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public void run() {
        while (true) {
            if (cursor >= MenuCommands.level || !(GameCanvasScreen.activeScreen instanceof World)
                || GameLoop2.countEmptySlots() <= 0) {
                break;
            }
            // lastTickTime starts at 0, so the first pass finds a large elapsed time and sends
            // right away.
            long elapsed = System.currentTimeMillis() - lastTickTime;
            if (elapsed < MenuCommands.delayMillis) {
                // Until the delay has passed, the loop spins and rechecks the stop conditions
                // without sleeping.
                continue;
            }
            MessageSender sender = MessageSender.getInstance();
            sender.sendLeaveAndReset(owner.score);
            cursor += numTable[1];
            // Sleeping before stamping lastTickTime makes the gap between sends at least the
            // delay.
            SessionManager.sleepMillis(MenuCommands.delayMillis);
            lastTickTime = System.currentTimeMillis();
        }
    }

    // 解码混淆字符串，校验和不符时返回空串
    private static String decodeText(byte[] src) {
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        // 解码：XOR(i*13) -> XOR(key[(i*7+3) & 0x0F]) -> SUB(key[i & 0x0F])
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            v = v - (key[i & 0x0F] & 0xFF);
            buf[i] = (byte) (v & 0xFF);
        }
        // 校验和
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int storedCs = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        // A mismatch between the computed and stored checksums returns the empty string.
        if (cs != storedCs) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // The final two bytes of this array are the stored checksum for the payload bytes before
        // them.
        encodedNumTable = decodeText(new byte[]{(byte) 0x52, (byte) 0x3C, (byte) 0xAA, (byte) 0xF9, (byte) 0x3F,
            (byte) 0xD7, (byte) 0x8D, (byte) 0xAB, (byte) 0x00, (byte) 0x01});
    }
}
