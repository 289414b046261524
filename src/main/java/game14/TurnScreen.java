/*
 * run() records the unit's turn, and each onUpdate() drops the state by logging and clearing
 * GameLoop.currentState if that turn has changed. While a request is pending, the task completes
 * with a flag taken from codeTable. Otherwise it reads the world's primary and secondary indices
 * and drops the state if either is negative. It then either redirects to the primary index or
 * applies the secondary one, sends it to the server and arms the wait gate.
 */
package game14;

public class TurnScreen extends BaseTask {

    /**
     * Captured by run(); onUpdate compares against it, so run must come first.
     */
    private int savedTurn;

    static {
        initStrings();
        initIntTable();
    }

    private static String noTurnMessage;
    private static String invalidMessage;
    private static String displayName;
    private static String tableData;

    private static int[] codeTable;

    /**
     * Decoded once in the static block; tableData must be set here before initIntTable reads it.
     */
    private static void initStrings() {
        noTurnMessage = new String(decodeString(new byte[]{}));
        invalidMessage = new String(decodeString(new byte[]{}));
        displayName = new String(decodeString(new byte[]{}));
        tableData = new String(decodeString(new byte[]{}));
    }

    @Override
    protected void onUpdate() {
        if (Unit.getInstance().turn != savedTurn) {
            GameLoop.log(noTurnMessage);
            GameLoop.currentState = null;
            return;
        }
        if (isPending()) {
            // Completes with true only when codeTable[0] is non-zero, and skips the index checks
            // below for this tick.
            complete(codeTable[0] != 0);
            return;
        }
        byte primary = World.getPrimaryIndex();
        byte secondary = World.getSecondaryIndex();
        if (primary < 0 || secondary < 0) {
            GameLoop.log(invalidMessage);
            GameLoop.currentState = null;
            return;
        }
        // Redirects only when the game's primary index differs from the world's; when they match,
        // the secondary index is applied locally and sent.
        if (GameState.primaryIndex != primary) {
            redirect(primary, codeTable[1], codeTable[2],
                    codeTable[2]);
        } else {
            World.applySecondary(secondary, codeTable[0],
                    codeTable[0]);
            ServerPacketSender.getInstance().sendThreeBytes(secondary, codeTable[0], codeTable[2]);
            WaitGate.armWaitD();
        }
    }

    @Override
    public String toString() {
        return displayName;
    }

    public void run() {
        super.prepare();
        savedTurn = Unit.getInstance().turn;
    }

    /**
     * Packs four chars per int, highest first, like the other tables.
     */
    private static void initIntTable() {
        String data = tableData;
        int count = data.length() / 4;
        codeTable = new int[count];
        for (int index = 0; index < count; ++index) {
            codeTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }
    }


    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        // placeholder for the 16-byte key
        byte[] key = new byte[16];
        for (int index = 0; index < length; index++) {
            out[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ (key[index * 7 + 3 & 15]) & 255) - ((key[index & 15]) & 255) & 255);
        }

        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (out[index] & 255) & 65535;
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
