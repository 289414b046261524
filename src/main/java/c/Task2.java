/*
 * Runs as a background job for one slot. It logs a message when TileMap has no data for that slot
 * and logging is on, then requests garbage collection. It refreshes the renderer only when the
 * network connection reports connected, then dismisses the dialog and sets GameScreen.paused from
 * constants[0]. The static block decodes the message and the packed table before any instance
 * runs.
 */
package c;

public class Task2
        implements Runnable {
    private final int slot;
    private static String flagData;
    private static int[] constants;
    private static int opaqueSeed;
    private static String logMessage;

    static {
        Task2.initStrings();
        Task2.initConstants();
    }

    Task2(int i) {
        this.slot = i;
    }

    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        try {
            // An exception from the check or the log call is swallowed, so the cleanup steps after
            // it still run.
            if (!TileMap.hasData(this.slot) && TileMap.isLoggingEnabled()) {
                GameController.log(logMessage);
            }
        } catch (Exception exception) {
        }
        System.gc();
        if (NetworkConnection.getInstance().connected) {
            Game.renderer().refresh();
        }
        GameScreen.dismissDialog();
        // Paused becomes true exactly when constants[0] is nonzero.
        GameScreen.paused = Task2.constants[0] != 0;
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        logMessage = decode(new byte[]{});
        // flagData is the input for initConstants, so it must be decoded first.
        flagData = decode(new byte[]{32, -98, -25, -73, 0, 0});
    }

    // Unpacks the constant table: every four chars form one int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        // Only whole groups of four chars become ints; leftover chars are dropped.
        int n = (flagData = Task2.flagData).length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            Task2.constants[i] = Task2.flagData.charAt(i * 4) << 24 | Task2.flagData.charAt(i * 4 + 1) << 16 | Task2.flagData.charAt(i * 4 + 2) << 8 | Task2.flagData.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decode(byte[] stringData) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        int length = stringData.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((stringData[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // The checksum is the same 16-bit h*31+b hash used to reject a payload that does not
            // match its last two bytes.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((stringData[length] & 0xFF) << 8 | stringData[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
