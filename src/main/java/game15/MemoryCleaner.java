/*
 * Runnable that does housekeeping: it may log a message when the level at index is not unlocked
 * but progress exists, requests garbage collection, resets combat state in debug mode, clears
 * dialogs and sets the pause flag from the numbers table.
 */
package game15;

public class MemoryCleaner implements Runnable {
    private static final String logMessage;
    private static final int[] numbers;
    static {
        logMessage = decodeString(new byte[]{});
        // The last two bytes are the checksum that decodeString compares against the decoded text.
        byte[] encrypted = new byte[]{32, -98, -25, -73, 0, 0};
        numbers = unpackNumbers(decodeString(encrypted));
    }
    private final int index;
    MemoryCleaner(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            // Any exception from the check or the log is swallowed, so the cleanup steps below
            // still run.
            if (!Level2.isUnlocked(index) && Level2.hasProgress()) {
                GameLoop.log(logMessage);
            }
        } catch (Exception e) {
        }

        System.gc();
        if (Config.getInstance().debugMode) {
            World.getCombat().reset();
        }

        GameCanvas.clearDialogs();
        // The pause flag is true only when numbers[0] is non-zero.
        GameCanvas.paused = numbers[0] != 0;
    }

    // Each int is packed as four chars, high byte first.
    private static int[] unpackNumbers(String packed) {
        int count = packed.length() / 4;
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
        return values;
    }

    // Returns an empty string when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
