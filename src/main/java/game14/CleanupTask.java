/*
 * Runs a cleanup step for one slot on a worker thread. The step logs a decoded message when
 * GameState.checkSlot rejects the slot while GameState.hasSave reports a save, then asks for
 * garbage collection. It shows the world splash screen when the network client is connected,
 * clears the game view's dialog and sets the paused flag. The static block must decode intSource
 * before initIntTable reads it, and run reads intTable[0].
 */
package game14;

public class CleanupTask
        implements Runnable {
    private static String logMessage;
    private static String intSource;
    private static int guard;
    private static int[] intTable;
    private final int slot;

    static {
        initStrings();
        initIntTable();
    }

    /**
     * The slot is kept only to be passed to GameState.checkSlot when run executes.
     */
    CleanupTask(int paramInt) {
        this.slot = paramInt;
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        logMessage = decodeString(new byte[]{});
        byte[] localbyte1 = new byte[6];
        localbyte1[0] = 32;
        localbyte1[1] = -98;
        localbyte1[2] = -25;
        localbyte1[3] = -73;
        intSource = decodeString(localbyte1);
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int copy = guard;
        }
        // Any exception from the slot check, the save check or the log call is dropped, so the
        // collection, splash and dialog steps still run.
        try {
            if ((!GameState.checkSlot(this.slot)) && (GameState.hasSave())) {
                GameLoop.log(logMessage);
            }
        } catch (Exception localException) {
        }
        System.gc();
        if (NetworkClient.getInstance().connected) {
            World.getSplashScreen().show();
        }
        GameView.clearDialog();
        // Paused becomes true exactly when the first unpacked table entry is nonzero.
        GameView.paused = (intTable[0] != 0);
    }

    // Unpacks four chars of the encoded string into each int of the table.
    private static void initIntTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String localObject = intSource;
        // Each int takes four chars, high char first, and up to three trailing chars are ignored,
        // so a 10-char source gives a 2-entry table.
        int i = localObject.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            int i1 = (localObject.charAt(j * 4) << 24) | (localObject.charAt(j * 4 + 1) << 16) | (localObject.charAt(j * 4 + 2) << 8)
                    | localObject.charAt(j * 4 + 3);
            intTable[j] = i1;
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] paramArrayOfByte) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two input bytes are not payload: they hold a big-endian 16-bit checksum that is
        // compared below.
        int length = paramArrayOfByte.length - 2;
        byte[] localObject1 = new byte[length];
        byte[] localObject2 = new byte[0];
        for (int i1 = 0; i1 < length; i1++) {
            localObject1[i1] = (byte) (((paramArrayOfByte[i1] & 0xFF ^ i1 * 13 & 0xFF ^ localObject2[(i1 * 7 + 3 & 0xF)] & 0xFF) - (localObject2[i1 & 0xF] & 0xFF)) & 0xFF);
        }
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            // Rolling hash kept to 16 bits at each step; payload bytes 1, 2 give 1, then 1*31+2 =
            // 33.
            i = i * 31 + (localObject1[i2] & 0xFF) & 0xFFFF;
        }
        int i3 = (paramArrayOfByte[length] & 0xFF) << 8 | paramArrayOfByte[(length + 1)] & 0xFF;
        if (i != i3) {
            return "";
        }
        try {
            return new String(localObject1, 0, length, "UTF-8");
        } catch (Exception localException) {
        }
        return "";
    }
}
