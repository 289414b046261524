/*
 * Runnable cleanup task. When run, it first passes a stored message to Settings2.process, but only
 * if Config has no entry for this task's index and Config is active. It then requests garbage
 * collection, refreshes the World while the server link reports connected, clears the screen
 * overlay and sets the paused flag from the first table value. The static initializer decodes the
 * text and builds the integer table when the class loads, before any instance can run.
 */
package game4;

public class MemoryCleaner implements Runnable
{
    private final int index;
    
    /**
     * The index is the key later checked against Config in run.
     */
    MemoryCleaner(final int index) {
        this.index = index;
    }
    
    @Override
    public final void run() {
        // Any exception from the config check or from processing is swallowed, so the cleanup
        // steps below still run.
        try {
            if (!Config.hasEntry(this.index) && Config.isActive()) {
                Settings2.process(MemoryCleaner.messageText);
            }
        }
        catch (Exception ex) {}
        System.gc();
        if (ServerLink.getInstance().connected) {
            World.getInstance().refresh();
        }
        GameScreen.clearOverlay();
        // The paused flag becomes true exactly when the first table value is nonzero.
        GameScreen.paused = (MemoryCleaner.intTable[0] != 0);
    }
    
    private static int[] intTable;
    private static String messageText;
    private static String intTableStr;
    
    private static void initStrings() {
        MemoryCleaner.messageText = decodeString(new byte[0]);
        MemoryCleaner.intTableStr = decodeString(new byte[] { 32, -98, -25, -73, 0, 0 });
    }
    
    private static void initIntTable() {
        final String intTableStr = MemoryCleaner.intTableStr;
        MemoryCleaner.intTable = new int[intTableStr.length() / 4];
        for (int i = 0; i < MemoryCleaner.intTable.length; ++i) {
            // Each int packs four consecutive chars from the string, with the first char in the
            // highest position; chars past the last full group of four are ignored, so a 9-char
            // string yields 2 ints.
            MemoryCleaner.intTable[i] = (intTableStr.charAt(i * 4) << 24 | intTableStr.charAt(i * 4 + 1) << 16 | intTableStr.charAt(i * 4 + 2) << 8 | intTableStr.charAt(i * 4 + 3));
        }
    }
    
    static {
        // initIntTable reads intTableStr, which initStrings sets, so this order must hold.
        initStrings();
        initIntTable();
    }
    
    /**
     * The last two input bytes are a big-endian 16-bit checksum. The preceding bytes are
     * transformed by position, then hashed by multiplying by 31 and adding each byte, keeping the
     * low 16 bits. A checksum mismatch or a UTF-8 decoding failure returns an empty string instead
     * of throwing.
     */
    private static String decodeString(final byte[] array) {
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF));
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
