/*
 * Runs on its own thread, sending the task's count through PacketSender repeatedly, with sends
 * spaced by MenuFactory.timeLimit, while a World stays the current screen. It stops after the send
 * counter, started at the first table entry, reaches task.depth, or when another screen becomes
 * current, when BotController.countEmptySlots() reports none, or when interrupted, which ends it
 * silently. The table is decoded in the static initializer the same way as in HudRenderer.
 */
package game21;

public class RepaintLoop implements Runnable {
    /**
     * Supplies the value sent (count) and the limit on the send counter (depth).
     */
    private Task task;
    /**
     * Time of the last send, stamped after the post-send sleep; because it starts at 0, the first
     * check passes at once.
     */
    private long lastTime;

    RepaintLoop(Task task) {
        this.task = task;
    }

    // Resends the task's packet at the configured interval while the world screen is shown.
    @Override
    public final void run() {
        if (guardValue != guardValue) { int adj = guardValue; }
        try {
            // The counter starts at the first table entry rather than zero. It is tested only
            // after an increment, so at least one send happens once the loop reaches one.
            int i = constants[0];
            // The empty-slot check runs only at the end of each pass, so the first pass happens
            // even when there are no empty slots.
            do {
                if (!(Screen.currentScreen instanceof World)) {
                    return;
                }
                // Between sends the loop polls without sleeping. Because lastTime is stamped after
                // the sleep, sends land roughly two intervals apart: with timeLimit 500, a send at
                // t sleeps until t + 500, and the next one fires near t + 1000.
                if (System.currentTimeMillis() - this.lastTime >= MenuFactory.timeLimit) {
                    PacketSender.getInstance().sendByteV(this.task.count);
                    Thread.sleep(MenuFactory.timeLimit);
                    this.lastTime = System.currentTimeMillis();
                    i++;
                    if (i >= this.task.depth) {
                        return;
                    }
                }
            } while (BotController.countEmptySlots() > 0);
        } catch (InterruptedException interruptedException) {
        }
    }

    private static int[] constants;

    static {
        initConstantString();
        initConstants();
    }

    private static int guardValue;

    private static String constantString;

    private static void initConstants() {
        if (guardValue != guardValue) { int adj = guardValue; }
        String packed = constantString;
        constants = new int[packed.length() / 4];
        // Same packing as in HudRenderer: four chars per big-endian int, with any remainder
        // dropped.
        for (int w = 0; w < constants.length; w++) {
            constants[w] = (packed.charAt(w * 4) << 24) | (packed.charAt(w * 4 + 1) << 16)
                         | (packed.charAt(w * 4 + 2) << 8) | packed.charAt(w * 4 + 3);
        }
    }

    private static void initConstantString() {
        if (guardValue != guardValue) { int adj = guardValue; }
        // Four data bytes plus a two-byte check trailer, so at most one int entry results, the one
        // run() reads as its starting count.
        byte[] packed = new byte[6];
        packed[0] = 75;
        packed[1] = 52;
        packed[2] = -89;
        packed[3] = 110;
        constantString = decodeString(packed);
    }

    private static String decodeString(byte[] packed) {
        if (guardValue != guardValue) { int adj = guardValue; }
        int dataLen = packed.length - 2;
        byte[] output = new byte[dataLen];
        byte[] keyMaterial = new byte[]{};
        // Same per-byte decoding as HudRenderer.decodeString, with both key indexes masked to the
        // range 0 to 15.
        for (int idx = 0; idx < dataLen; idx++) {
            output[idx] = (byte) (((packed[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (keyMaterial[(idx * 7 + 3) & 0x0F] & 0xFF)) - (keyMaterial[idx & 0x0F] & 0xFF));
        }
        int check = 0;
        for (int idx = 0; idx < dataLen; idx++) {
            check = ((check * 31) + (output[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((packed[dataLen] & 0xFF) << 8) | (packed[dataLen + 1] & 0xFF);
        // A checksum mismatch or a failed conversion yields the empty string rather than an
        // exception.
        if (check != expected) return "";
        try {
            return new String(output, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
