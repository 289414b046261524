/*
 * Runs a loop that, while the active screen is a World and GameLoop2 still reports empty slots,
 * repeatedly calls MessageSender.sendLeaveAndReset with the task's score. The run stops once the
 * send counter reaches task.kind, or when the screen changes or an interrupt arrives. The
 * counter's starting value comes from intTable entry 0, decoded in the static block.
 */
package game7;

public class PollingTask implements Runnable {
    private Task task;
    private static int opaqueSeed;
    /**
     * Starts at 0, so the first elapsed-time check in run passes at once.
     */
    private long lastTick;
    private static String decodedStrings;
    private static int[] intTable;

    PollingTask(Task task) {
        this.task = task;
    }
    static {
        initDecodedStrings();
        initIntTable();
    }

    private static void initDecodedStrings() {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        byte []bytes = new byte[6];
        bytes[opaqueSeed] = (byte)75;
        bytes[1] = (byte)52;
        bytes[2] = (byte)-89;
        bytes[3] = (byte)110;
        decodedStrings = decodeString(bytes);
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte []data) {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        int len = data.length - 2;
        byte []dec = new byte[len];
        byte[] key = {};
        int i;
        for (i = opaqueSeed; i < len; i++) {
            dec[i] = (byte) ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            dec[i] = (byte) ((dec[i] - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = opaqueSeed;
        for (i = opaqueSeed; i < len; i++) {
            checksum = checksum * 31 + (dec[i] & 0xFF) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    @Override
    public final void run() {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        // Counter starts from entry 0, since opaqueSeed stays 0.
        int i = intTable[opaqueSeed];
        try {
            // The body runs at least once before countEmptySlots is checked.
            do {
                if (!(GameCanvasScreen.activeScreen instanceof World)) {
                    return;
                }
                // Between sends the loop re-checks the time without sleeping.
                if (System.currentTimeMillis() - this.lastTick >= MenuCommands.delayMillis) {
                    MessageSender.getInstance().sendLeaveAndReset(this.task.score);
                    Thread.sleep(MenuCommands.delayMillis);
                    // lastTick is taken after the sleep, so with a delay d consecutive sends are
                    // at least 2d apart.
                    this.lastTick = System.currentTimeMillis();
                    i++;
                    if (i >= this.task.kind) {
                        return;
                    }
                }
            } while (GameLoop2.countEmptySlots() > 0);
        } catch (InterruptedException e) {
            // Do nothing
        }
    }

    // Packs each group of four chars into one int.
    private static void initIntTable() {
        if(opaqueSeed != opaqueSeed)
        {
            opaqueSeed = 0;
        }
        String s = decodedStrings;
        int len = s.length() / 4;
        intTable = new int[len];
        int i;
        for (i = opaqueSeed; i < len; i++) {
            int j = i * 4;
            intTable[i] = (s.charAt(j) << 24) | (s.charAt(j+1) << 16) | (s.charAt(j+2) << 8) | s.charAt(j+3);
        }
    }
}
