/*
 * Runnable that, when run, may log a decoded message, requests garbage collection, syncs the world
 * profile if the network client reports a connection, refreshes game state and sets the loaded
 * flag. The static initializer decodes the strings first and then packs the decoded table into
 * flags, so initFlags depends on initStrings having run. The run method reads both results:
 * logMessage for logging and flags[0] for the loaded flag.
 */
package game17;

public class CleanupTask implements Runnable {
    /**
     * Fixed at construction and passed to Config7.isLocked to decide whether run logs.
     */
    private final int mode;
    private static String logMessage;
    private static int[] flags;
    private static String flagTable;
    private static int sentinel;

    // Decodes an encoded string; yields empty text when the trailing checksum does not match.
    private static String decodeText(byte[] buf) {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        // The last two bytes of buf hold a checksum, and len counts only the payload before them.
        int len = buf.length - 2;
        byte[] b = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with the low eight bits of i*13 and with one key byte,
            // then has a second key byte subtracted, with the result masked back to 0-255.
            b[i] = (byte) (((buf[i] & 255 ^ ((i * 13) & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int s = 0;
        for (int i2 = 0; i2 < len; i2++) {
            // Rolling hash kept to 16 bits: payload bytes 1, 2 give s = 1, then 1*31 + 2 = 33.
            s = ((s * 31) + (b[i2] & 255)) & 65535;
        }
        // The stored checksum is big-endian, so trailing bytes 0x00, 0x21 read as 33.
        if (s != (((buf[len] & 255) << 8) | (buf[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(b, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        // Any exception from the lock check or logging is swallowed, so the cleanup steps below
        // still run.
        try {
            if (!Config7.isLocked(this.mode) && Config7.isReady()) {
                Settings2.logMessage(logMessage);
            }
        } catch (Exception e) {
        }
        System.gc();
        if (NetworkClient.getInstance().connected) {
            World.getProfile().sync();
        }
        GameState.refresh();
        // Loaded is true exactly when the first packed flag is nonzero.
        GameState.loaded = flags[0] != 0;
    }

    // Packs every four chars of the table string into one int.
    private static void initFlags() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        String s = flagTable;
        int length = s.length() / 4;
        flags = new int[length];
        for (int i = 0; i < length; i++) {
            flags[i] = ((((s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)) | (s.charAt((i * 4) + 2) << 8)) | s.charAt((i * 4) + 3));
        }
    }

    private static void initStrings() {
        int sa = sentinel;
        if (sa != sentinel) {
            sentinel = sa;
        }
        logMessage = decodeText(new byte[]{});
        flagTable = decodeText(new byte[]{32, -98, -25, -73, 0, 0});
    }

    static {
        // Must precede initFlags, which reads the flagTable set here.
        initStrings();
        initFlags();
    }

    CleanupTask(int mode) {
        this.mode = mode;
    }
}
