/*
 * Runs a loop that sends slot-use packets for settings.level through PacketSender while the
 * current screen is a World. A send happens once MenuFactory.saveInterval has elapsed since the
 * last stamp, and each send increments a counter that starts at keyTable[0]. The loop stops when
 * the counter reaches settings.attackBonus, when GameLoop.countFreeSlots reports no free slots,
 * when the thread is interrupted, or when the screen stops being a World.
 */
package game11;

public class PollingTask implements Runnable {
    /**
     * Starts at 0, so on the first pass the elapsed time is huge and the first send happens at
     * once.
     */
    private long lastTickMillis;
    private Slot3 settings;

    /**
     * settings is read again on each pass, so later changes to its level or attackBonus take
     * effect.
     */
    PollingTask(Slot3 settings) {
        this.settings = settings;
    }

    // 一定間隔でスロット使用を送信し続ける
    @Override
    public final void run() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        int ticks = keyTable[0];
        while (GameCanvas.currentScreen instanceof World) {
            try {
                long currentMillis = System.currentTimeMillis();

                if (currentMillis - this.lastTickMillis >= MenuFactory.saveInterval) {
                    PacketSender.getInstance().sendSlotUse(this.settings.level);

                    // Because the task sleeps a full interval and only then restamps, sends end up
                    // about two intervals apart: a send at T, a stamp at T + I, and the next send
                    // at T + 2I.
                    Thread.sleep(MenuFactory.saveInterval);

                    this.lastTickMillis = System.currentTimeMillis();

                    ticks++;

                    // The check comes after the increment, so a starting count already at or above
                    // attackBonus still sends once.
                    if (ticks >= this.settings.attackBonus) {
                        break;
                    }
                }

                // This check runs on every pass, including passes where nothing was sent.
                if (GameLoop.countFreeSlots() <= 0) {
                    // 空きスロットがなくなったら終了する
                    return;
                }
            } catch (InterruptedException addSubscription) {
                // An interruption during the sleep ends the task.
                return;
            }
        }
    }

    private static String encodedStrings;

    static {
        initEncodedStrings();
        initKeyTable();
    }

    private static void initEncodedStrings() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // Six bytes give four decoded chars after the two checksum bytes, which is enough for
        // exactly one keyTable entry.
        byte[] data = new byte[6];
        data[0] = 75;
        data[1] = 52;
        data[2] = -89;
        data[3] = 110;

        encodedStrings = decodeString(data);
    }

    /**
     * Uses the same decoding and checksum as MenuRenderer.decodeString.
     */
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        // XORキー
        byte[] key = new byte[]{};

        // XOR デコードループ
        int dataLen = data.length - 2;
        byte[] out = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            int prod = (i * 13) & 0xFF;
            int x1 = (data[i] & 0xFF) ^ prod;
            int x2 = x1 ^ (key[(7 * i + 3) & 15] & 0xFF);
            out[i] = (byte) ((x2 - (key[i & 15] & 0xFF)) & 0xFF);
        }

        // 末尾2バイトとのチェックサム検証
        int t = 0;
        for (int i = 0; i < dataLen; i++) {
            int t1 = t * 31 + (out[i] & 0xFF);
            t = t1 & 0xFFFF;
        }
        int expected = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (t != expected) {
            return "";
        }

        try {
            return new String(out, 0, dataLen, "UTF-8");
        } catch (Exception addSubscription) {
            return "";
        }
    }

    private static int opaqueFlag;
    private static int[] keyTable;

    private static void initKeyTable() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }
        String s = encodedStrings;
        // run reads keyTable[0], so the decoded string must contain at least four chars.
        int count = s.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++) {
            keyTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
