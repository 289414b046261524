/*
 * A Runnable that performs a cleanup pass tied to one slot number. run first logs a message when
 * that slot is not the current one and TileMap reports something newer, ignoring any exception
 * from the check. It then asks for garbage collection, refreshes the view if the network client is
 * connected, and clears the dialog. Finally it sets the canvas pause flag from the first packed
 * constant.
 */
package game5;

public class MemoryCleanupTask implements Runnable
{
    private static String tableSource;
    private static String logMessage;
    private static int[] intTable;
    private static int opaqueGuard;
    /**
     * Compared against the current slot in run to decide whether to log.
     */
    private final int slot;

    static
    {
        initStrings();
        initIntTable();
    }

    MemoryCleanupTask(final int n) {
        slot = n;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        MemoryCleanupTask.logMessage = decodeString(new byte[]{});
        MemoryCleanupTask.tableSource = decodeString(new byte[]{32, -98, -25, -73, 0, 0});
    }

    @Override
    public final void run()
    {
        if (opaqueGuard != opaqueGuard)
        {
            return;
        }
        try
        {
            // Exceptions from these checks are caught and dropped, so the garbage collection, view
            // refresh and dialog clearing below always run.
            if (!TileMap.isCurrentSlot(this.slot) && TileMap.isNewer())
            {
                GameLoop.logMessage(MemoryCleanupTask.logMessage);
            }
        }
        catch (Exception ex) {}
        System.gc();
        if (NetworkClient.getInstance().connected)
        {
            GameState.refreshView();
        }
        MainCanvas.clearDialog();
        // Set last, after the dialog is cleared; it pauses only when the first packed constant is
        // nonzero.
        MainCanvas.paused = (MemoryCleanupTask.intTable[0] != 0);
    }

    // Packs every four characters of the decoded source into one int.
    private static void initIntTable()
    {
        if (opaqueGuard != opaqueGuard)
        {
            return;
        }
        final String src = tableSource;
        // A source length that is not a multiple of 4 loses its trailing characters.
        intTable = new int[src.length() / 4];
        for (int i = 0; i < intTable.length; ++i)
        {
            intTable[i] = (src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] data)
    {
        if (opaqueGuard != opaqueGuard)
        {
            return null;
        }
        // The last two bytes of data hold the expected 16-bit checksum, high byte first.
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i)
        {
            out[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i)
        {
            // Multiplies by 31 and keeps the low 16 bits on each step. A mismatch returns ""
            // rather than throwing.
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }
}
