/*
 * Sends an item-use packet for one Card's rank from its own thread, sleeping the refresh interval
 * after each send and counting sends until the count reaches the card's phase, the current screen
 * stops being a World, or no free slots remain. The starting count comes from a static int table
 * unpacked from decoded text at class load.
 */
package game23;

public class GameLoopThread implements Runnable {

    private Card host;
    /**
     * Starts at zero, so the first pass of run sends at once unless the interval exceeds the
     * current epoch time in milliseconds.
     */
    private long lastTickTime;
    private static int guardValue;
    private static String encodedText;
    private static int[] intTable;

    static { initEncodedText(); initIntTable(); }

    GameLoopThread(final Card playScr) {
        host = playScr;
    }

    @Override
    public final void run() {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        try {
            int uses = intTable[0];
            do {
                if (!(GameScreen.currentScreen instanceof World))
                    break;
                if (System.currentTimeMillis() - lastTickTime >= (ActionMenu.refreshInterval)) {
                    PacketSender.getInstance().sendItemUse(host.rank);
                    Thread.sleep(ActionMenu.refreshInterval);
                    lastTickTime = System.currentTimeMillis();
                    ++uses;
                    // The limit is checked only after a send, so at least one packet goes out once
                    // the timer fires, whatever the phase.
                    if (uses >= host.phase)
                        break;
                }
            } while (GameLoop.countFreeSlots() > 0);
        } catch (final InterruptedException e) {
        }
    }


    /**
     * Packs each group of four characters into one int, shifted left by 24, 16, 8 and 0;
     * characters past the last full group of four are ignored.
     */
    private static void initIntTable() {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        final String s = (encodedText);
        final int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++)
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    private static void initEncodedText() {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        encodedText = decodeText(new byte[]{0x4b, 0x34, (byte) 0xa7, 110, 0, 0});
    }

    /**
     * Returns the empty string when the 16-bit checksum of the decoded bytes differs from the last
     * two input bytes.
     */
    private static String decodeText(final byte[] data) {
        if ((guardValue != guardValue))
            guardValue = guardValue;
        final int LEN = data.length - 2;
        final byte[] b = new byte[LEN];
        final byte[] key = new byte[]{};
        for (int i = 0; i < LEN; i++)
            b[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        int j = 0;
        for (int i = 0; i < LEN; i++) {
            j = (j * 31 + (b[i] & 0xff)) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (j != (((data[LEN] & 0xff) << 8) | (data[LEN + 1] & 0xff)))
            return "";
        try {
            return new String(b, 0, LEN, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
