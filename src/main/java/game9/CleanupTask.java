/*
 * Runs one cleanup pass: logs messageText when the slot is free but save data exists, requests
 * garbage collection, runs the startup task once the connection reports ready, clears canvas
 * overlays and sets the paused flag from flagTable. The static block must call initStrings before
 * initNumericTable, because the table is packed from flagTableSource, which initStrings fills
 * through decodeString.
 */
package game9;

// Checks the given slot, frees memory and refreshes the canvas state.
public class CleanupTask implements java.lang.Runnable {
    private static String messageText;
    private static String flagTableSource;
    /**
     * Packed from flagTableSource; run reads only element 0, and any nonzero value means paused.
     */
    private static int[] flagTable;

    static {
        initStrings();
        initNumericTable();
    }

    private final int slot;

    CleanupTask(final int slot) {
        this.slot = slot;
    }

    @Override
    public final void run() {
        // Exceptions from the slot check or logging are swallowed, so the garbage collection and
        // canvas updates below still run.
        try {
            if (!Map.isSlotUsed(slot) && Map.hasSaveData()) {
                GameController.log(messageText);
            }
        } catch (final Exception ex) {
        }
        System.gc();
        if (Connection.instance().ready) {
            Game.getStartupTask().execute();
        }
        MainCanvas.clearOverlays();
        MainCanvas.paused = (flagTable[0] != 0);
    }

    private static void initStrings() {
        messageText = decodeString(new byte[] {  });
        byte[] _b = new byte[6];
        _b[0] = (byte)32; _b[1] = (byte)158; _b[2] = (byte)231; _b[3] = (byte)183; 
        flagTableSource = decodeString(_b);
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericTable() {
        final String src = flagTableSource;
        final int N = src.length() / 4;
        flagTable = new int[N];
        for (int i = 0; i < N; i++) {
            // A 7-character source gives N = 1, so characters that do not fill a whole group of
            // four are dropped.
            flagTable[i] = (src.charAt(i*4) << 24) | (src.charAt(i*4+1) << 16) | (src.charAt(i*4+2) << 8) | src.charAt(i*4+3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(final byte[] encoded) {
        final int len = encoded.length - 2;
        final byte[] result = new byte[len];
        final byte[] key = new byte[] {  };
        for (int i = 0; i < len; i++) {
            final int b1 = ((int)encoded[i]) & 0xFF;
            final int k1 = ((i * 13) & 0xFF);
            final int k2 = ((int)key[(i * 7 + 3) & 0xF]) & 0xFF;
            final int k3 = ((int)key[i & 0xF]) & 0xFF;
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
            // keeping the low eight bits; key positions wrap every 16 bytes through & 0xF.
            result[i] = (byte)(((b1 ^ k1 ^ k2) - k3) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // Rolling base-31 hash kept to 16 bits: bytes 1 then 2 give 1, then 1*31+2 = 33.
            chk = (chk * 31 + (((int)result[i]) & 0xFF)) & 0xFFFF;
        }
        final int expected = (((int)encoded[len]) & 0xFF) << 8 | (((int)encoded[len + 1]) & 0xFF);
        if (chk != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
