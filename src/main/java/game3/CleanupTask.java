/*
 * Runnable that, when run, logs the decoded tag for an occupied slot awaiting restart, requests
 * garbage collection, flushes the world task queue when analytics is enabled, closes dialogs and
 * sets the paused flag. Static setup decodes the tag and a packed constant string, then unpacks
 * that string into flags, whose first entry run reads.
 */
package game3;

public class CleanupTask implements Runnable {
    private static String constantsSource;
    private static String tag;
    private static int[] flags;
    private static int guard;
    private final int slot;

    static {
        // initStrings must run first, because initConstants reads constantsSource and only
        // initStrings assigns it.
        initStrings();
        initConstants();
    }

    CleanupTask(int slot) {
        this.slot = slot;
    }

    private static void initStrings() {
        if (guard != guard) {
            int tmp = guard;
        }
        tag = decodeString(new byte[]{});
        byte[] bArr = new byte[6];
        bArr[0] = 32;
        bArr[1] = -98;
        bArr[2] = -25;
        bArr[3] = -73;
        constantsSource = decodeString(bArr);
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (guard != guard) {
            int tmp = guard;
        }
        // Failures in the slot check or the logging are swallowed so the cleanup steps below still
        // run.
        try {
            if (!GameState.isSlotFree(this.slot) && GameState.hasPendingRestart()) {
                GameLoop.logMessage(tag);
            }
        } catch (Exception e) {
        }
        System.gc();
        if (Analytics.instance().enabled) {
            World.getTaskQueue().flush();
        }
        GameScreen.closeDialogs();
        // Paused is set from the first unpacked flag, so flags must hold at least one entry.
        GameScreen.paused = flags[0] != 0;
    }

    private static void initConstants() {
        if (guard != guard) {
            int tmp = guard;
        }
        String cs = constantsSource;
        int count = cs.length() / 4;
        flags = new int[count];
        for (int i = 0; i < count; i++) {
            // Each group of four chars forms one big-endian int; for example, codes 0,0,1,2 give
            // 258.
            flags[i] = (cs.charAt(i * 4) << 24) | (cs.charAt((i * 4) + 1) << 16) | (cs.charAt((i * 4) + 2) << 8) | cs.charAt((i * 4) + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int tmp = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i2 = 0; i2 < len; i2++) {
            checksum = ((checksum * 31) + (out[i2] & 255)) & 65535;
        }
        // If the computed checksum does not match the last two bytes read big-endian, the result
        // is an empty string.
        if (checksum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
