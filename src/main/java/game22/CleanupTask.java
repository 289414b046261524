/*
 * A Runnable whose run method does several cleanup steps in order. It may log messageText when the
 * slot at slotIndex is unlocked and an update is pending. It then requests garbage collection and
 * runs the exit handler if the connection reports connected. Last, it clears popups and sets
 * GameScreen.paused from the first numeric constant. Its static block has to call initStrings
 * before initNumericConstants, because the int table is unpacked from the constantsSource string
 * that initStrings decodes.
 */
package game22;

public class CleanupTask implements Runnable {

    /**
     * Slot checked with TileMap2.isLocked to decide whether the message is logged.
     */
    private final int slotIndex;
    static {
        initStrings();
        initNumericConstants();
    }

    private static String messageText;
    private static String constantsSource;
    private static int[] numericConstants;
    private static int guardValue;

    CleanupTask(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        byte[] e;
        e = new byte[]{};
        messageText = decodeString(e);
        e = new byte[]{32, -98, -25, -73, 0, 0};
        constantsSource = decodeString(e);
    }

    @Override
    public final void run() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        // Any exception from the lock check, the update check or the logging is swallowed, so the
        // remaining steps still run.
        try {
            if (!TileMap2.isLocked(slotIndex) && TileMap2.hasUpdate()) {
                GameController.logMessage(messageText);
            }
        } catch (Exception ex) {
        }
        System.gc();
        Connection2 connection = Connection2.getInstance();
        if (connection.connected) {
            Game.getExitHandler().execute();
        }
        GameScreen.clearPopups();
        GameScreen.paused = (numericConstants[0] != 0);
    }

    private static void initNumericConstants() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        String s = constantsSource;
        // Only whole groups of four chars become ints; for example, a six-char source gives one
        // int and its last two chars are ignored.
        numericConstants = new int[s.length() / 4];
        for (int i = 0; i < numericConstants.length; i++) {
            int i4 = i * 4;
            // Packs four consecutive chars into one int, with char i4 placed in the highest byte.
            numericConstants[i] = (s.charAt(i4) << 24) | (s.charAt(i4 + 1) << 16)
                    | (s.charAt(i4 + 2) << 8) | s.charAt(i4 + 3);
        }
    }

    private static String decodeString(byte[] e) {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        // The last two bytes of e hold a big-endian checksum, so only the first len bytes are
        // decoded.
        int len = e.length - 2;
        byte[] d = new byte[len];
        byte[] k = new byte[]{};

        for (int i = 0; i < len; i++) {
            int c = e[i] & 0xFF;
            c ^= (i * 13) & 0xFF;
            c ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            d[i] = (byte) ((c - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int cs = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash h = h * 31 + byte, kept to 16 bits; if it differs from the stored value
            // the method returns an empty string.
            cs = (cs * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((e[len] & 0xFF) << 8) | (e[len + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }

        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

}
