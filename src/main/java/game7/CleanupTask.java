/*
 * Runs one cleanup pass when executed as a Runnable. It checks the slot with Session, and if the
 * check fails and logging is on, it logs a message. It then asks for garbage collection, refreshes
 * the World when audio is enabled, clears the dialog and sets the paused flag. The static
 * initializer decodes the text fields first and then parses the number table from one of them.
 */
package game7;

public class CleanupTask implements Runnable {

    private static int opaque;

    private static String logMessageText;
    private static String numbersEncoded;
    private static int[] numbers;

    private final int slot;

    static {
        // initStrings must run before initNumbers, because initNumbers parses numbersEncoded and
        // only initStrings sets it.
        initStrings();
        initNumbers();
    }

    CleanupTask(int slot) {
        this.slot = slot;
    }

    private static void initStrings() {
        if (opaque != opaque) {
            // dead code trap
        }
        logMessageText = decodeString(new byte[]{});
        byte[] bytes = new byte[6];
        bytes[0] = (byte) 32;
        bytes[1] = (byte) 158;
        bytes[2] = (byte) 231;
        bytes[3] = (byte) 183;
        numbersEncoded = decodeString(bytes);
    }

    @Override
    public final void run() {
        if (opaque != opaque) {
            // dead code trap
        }
        // Any exception from the slot check or the logging is caught and dropped, so the cleanup
        // steps below still run.
        try {
            if (!Session.checkSlot(slot)) {
                if (Session.shouldLog()) {
                    GameLoop2.logMessage(logMessageText);
                }
            }
        } catch (Exception ex) {
        }
        System.gc();
        if (Audio.getInstance().enabled) {
            World.getInstance().refresh();
        }
        GameCanvasScreen.clearDialog();
        // Paused becomes true exactly when the first parsed number is nonzero.
        GameCanvasScreen.paused = numbers[0] != 0;
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            // dead code trap
        }
        String encoded = numbersEncoded;
        // Each group of four chars becomes one int, first char highest, and leftover chars are
        // ignored; a length of 10 gives 2 ints.
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] bytes) {
        if (opaque != opaque) {
            // dead code trap
        }
        // The last two input bytes hold a 16-bit checksum, and only the bytes before them are
        // payload.
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each payload byte is XORed with (i*13)&0xFF and one key byte, then a second key byte
            // is subtracted; masking with 0xF limits the key index to 0..15.
            byte xored = (byte) ((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            out[i] = (byte) ((xored - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: payload {1,2} gives 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of an exception, as does a failed
        // UTF-8 conversion.
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
