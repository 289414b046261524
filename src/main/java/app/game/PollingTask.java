/*
 * Runs while the Game screen is shown, sending a remove-entry packet for its task's priority and
 * then waiting, and stops after the task's repeat count. The starting count comes from a small int
 * table decoded in the static initializer. The loop goes on only while GameController reports free
 * slots.
 */
package app.game;

public class PollingTask implements Runnable {
    /**
     * Supplies priority, the packet argument, and repeatCount, the stop limit.
     */
    private Task settings;
    private static int[] packedInts;
    /**
     * Starts at 0, so the first pass normally sends at once.
     */
    private long lastTickTime;
    private static String packedStrings;

    static {
        initPackedStrings();
        initPackedInts();
    }

    PollingTask(Task task) {
        this.settings = task;
    }

    private static void initPackedStrings() {
        packedStrings = decodeString(new byte[]{75, 52, -89, 110, 0, 0});
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        // len leaves out the two trailing checksum bytes.
        int len = data.length - 2;
        byte[] result = new byte[len];

        byte[] table = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (table[(i * 7 + 3) & 0x0F] & 0xFF)) - (table[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch yields an empty string and so an empty int table.
        if (checksum != ((((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        // An interrupt during the sleep ends run without a report.
        try {
            // Counting starts from the first table entry, not from zero.
            int tickCount = packedInts[0];
            do {
                // Leaving the Game screen ends the thread.
                if (!(GameScreen.currentScreen instanceof Game)) {
                    return;
                }
                if (System.currentTimeMillis() - lastTickTime >= OptionsMenu.timeLimit) {
                    PacketSender.getInstance().sendRemoveEntry(this.settings.priority);
                    Thread.sleep(OptionsMenu.timeLimit);

                    // The timestamp is taken after the sleep, so sends end up about two timeLimits
                    // apart: with 1000 ms, sleep 1000, then wait another 1000.
                    lastTickTime = System.currentTimeMillis();
                    tickCount += 1;

                    // With a start of 0 and repeatCount 3, run stops after the third send.
                    if (tickCount >= this.settings.repeatCount) {
                        return;
                    }
                }
            } while (GameController.countFreeSlots() > 0);
        } catch (InterruptedException exception) {}
    }

    // Packs every four characters of the decoded string into one int.
    private static void initPackedInts() {
        // Packs each four characters of the decoded text into one int, first character highest.
        String src = packedStrings;
        int intCount = src.length() / 4;
        packedInts = new int [intCount];

        for (int i = 0; i < intCount; i++) {
            packedInts[i] =
                (src.charAt(i * 4)     << 24) |
                (src.charAt(i * 4 + 1) << 16) |
                (src.charAt(i * 4 + 2) << 8) |
                 src.charAt(i * 4 + 3);
        }
    }
}
