/*
 * Runs a cleanup pass that may clear one stored entry, requests garbage collection and resets
 * loading-screen, dialog and pause state on the game canvas. Its strings and its number table are
 * static and filled by the class initializer. initStrings must run before initNumbers, because the
 * table is unpacked from one of the decoded strings.
 */
package game18;

public class CleanupTask implements Runnable {
    /**
     * Slot passed to GameLoop.check; fixed at construction.
     */
    private final int slot;
    private static String cleanupKey;
    private static String numberData;
    private static int[] numbers;
    private static int opaque;

    static 
    {
        // Order matters: initNumbers reads numberData, which only initStrings sets.
        initStrings();
        initNumbers();
    }

    CleanupTask(final int slotIndex) {
        super();
        this.slot = slotIndex;
    }

    private static void initStrings() {
        // Never true; kept from the original build.
        if (opaque != opaque) {
            int ignored = opaque;
        }
        cleanupKey = decodeString(new byte[]{});
        byte[] encoded = new byte[]{32, -98, -25, -73, 0, 0};
        numberData = decodeString(encoded);
    }

    @Override
    public final void run() {
        if (opaque != opaque) {
            int ignored = opaque;
        }

        // Any exception from the check or the clear is swallowed, so the UI reset below still
        // runs.
        try {
            // Storage is cleared only when this slot fails the check while the loop reports ready.
            if (!GameLoop.check(this.slot) && GameLoop.ready()) {
                Storage.clear(cleanupKey);
            }
        } catch (Exception e) {
        }

        System.gc();
        if (Cache.instance().enabled) {
            Game.loadingScreen().clear();
        }
        GameCanvas.clearDialog();
        // Pause becomes true exactly when the first unpacked number is nonzero.
        GameCanvas.paused = numbers[0] != 0;
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            int ignored = opaque;
        }
        String s1 = numberData;
        // Leftover characters past a multiple of four are ignored; for example, 9 characters give
        // 2 numbers.
        int length = s1.length() / 4;
        numbers = new int[length];

        // Each number is packed into four chars, high byte first.
        for (int i = 0; i < length; ++i) {
            // Example: character codes 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            int value = s1.charAt(i * 4) << 24
                    | s1.charAt(i * 4 + 1) << 16
                    | s1.charAt(i * 4 + 2) << 8
                    | s1.charAt(i * 4 + 3);
            numbers[i] = value;
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) {
            int ignored = opaque;
        }

        // The last two input bytes carry the checksum; only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] xorKey = new byte[]{};

        // Decode the byte array
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i * 13) mod 256 and with a key byte at (i * 7 + 3) & 15,
            // then has the key byte at i & 15 subtracted, wrapping mod 256; for i = 2, that is 26
            // and key positions 1 and 2.
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ (xorKey[(i * 7 + 3) & 15] & 0xFF)) - (xorKey[i & 15] & 0xFF) & 0xFF);
        }

        // Calculate checksum
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Base-31 rolling hash kept to 16 bits; for example, bytes 65 and 66 give 65 * 31 + 66
            // = 2081.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // Verify checksum
        int expectedChecksum = (encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of throwing.
        if (checksum != expectedChecksum) {
            return "";
        }

        // Return decoded string
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
