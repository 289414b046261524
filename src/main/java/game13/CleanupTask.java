/*
 * Runs one round of cleanup for a given slot. If GameState.checkSlot rejects the slot while
 * GameState.isReady holds, it first logs the stored message through GameEngine. It then requests
 * garbage collection and flushes the world loader when the config enables cleanup. Finally it
 * clears the screen dialog and sets the pause flag from the first table value. The static block
 * decodes the strings before unpacking the int table, because the table is read from one of those
 * strings.
 */
package game13;

public class CleanupTask implements Runnable {
    private static String logMessage;
    /**
     * Unpacked from numberTable by initNumbers, and only numbers[0] is read, by run.
     */
    private static int[] numbers;
    private static String numberTable;
    private final int slot;
    private static int opaqueGuard;

    // ------------------------------------------------------------------
    // Strings
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        logMessage = decode(new byte[] {});
        numberTable = decode(new byte[] { 32, -98, -25, -73, 0, 0 });
    }

    static {
        // initNumbers reads numberTable, so initStrings must run first or that field is still
        // null.
        initStrings();
        initNumbers();
    }

    CleanupTask(int slot) {
        this.slot = slot;
    }

    @Override
    public final void run() {
        // An int always equals itself, so this empty branch is skipped.
        if (opaqueGuard != opaqueGuard) {
        }
        try {
            // Any exception from the checks or the logging is swallowed, so the cleanup steps
            // below still run.
            if (!GameState.checkSlot(this.slot) && GameState.isReady()) {
                GameEngine.logMessage(logMessage);
            }
        }
        catch (Exception ignored) {
        }
        System.gc();
        if (Config.instance().cleanupEnabled) {
            World.loader().flush();
        }
        GameScreen.clearDialog();
        // Any nonzero first table value pauses the screen, and zero unpauses it.
        GameScreen.paused = (numbers[0] != 0);
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        String s = numberTable;
        // Four chars make one int, and chars past the last full group of four are dropped, so 10
        // chars give 2 ints.
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            // Chars are not masked before the OR, so each stays within its own byte only up to
            // 0xFF; for example, chars 0,0,1,2 give 0x0102 = 258.
            numbers[i] =
                (s.charAt(i * 4 + 0) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8)  |
                (s.charAt(i * 4 + 3));
        }
    }

    private static String decode(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            // Unreachable; opaque-predicate resistance scaffolding.
        }
        // The last two bytes carry the checksum, so the payload is everything before them.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; ++idx) {
            // XOR the byte with the low 8 bits of idx*13 and the key byte at (idx*7+3)&15, then
            // subtract the key byte at idx&15, keeping the result mod 256.
            plain[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; ++idx) {
            // Rolling hash (checksum*31 + byte) mod 65536; for example, bytes 1,2 give 1 and then
            // 31+2 = 33.
            checksum = checksum * 31 + (plain[idx] & 0xff) & 0xffff;
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also ends in "", the same result as a checksum mismatch.
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
