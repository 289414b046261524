/*
 * A task whose act step first checks that the Unit's state counter still equals the value captured
 * in run. If the counter changed, it logs a message and clears the current screen. Otherwise it
 * handles the action when isReady is true, or works toward the selected row and column. On another
 * row it calls navigate; on the current row it updates the cell, sends it as three bytes and waits
 * on the gate. run must precede act, or lastCount holds the int default 0.
 */
package game7;

public class PendingAction extends BaseTask {
    /**
     * Unit state counter captured by run and compared on every act call.
     */
    private int lastCount;
    private static String label;
    private static String staleMessage;
    private static String failMessage;
    private static int[] lookupTable;
    private static String encodedTable;

    @Override
    protected void act() {
        // Any change since run cancels the action: the message is logged and the current screen is
        // cleared.
        if (Unit.getInstance().stateCounter != this.lastCount) {
            GameLoop2.logMessage(staleMessage);
            GameLoop2.currentScreen = null;
        } else if (this.isReady()) {
            // Passes true only when lookupTable[0] is nonzero.
            this.handle(lookupTable[0] != 0);
        } else {
            byte curRow = World.selectedRow();
            byte curCol = World.selectedCol();
            // A negative row or column ends the action with failMessage.
            if (curRow >= 0 && curCol >= 0) {
                if (Session.currentRow != curRow) {
                    this.navigate(curRow, lookupTable[1], lookupTable[2], lookupTable[2]);
                } else {
                    World.setCell(curCol, lookupTable[0], lookupTable[0]);
                    // Every act call that reaches this branch runs the local update, the send and
                    // the wait in that order.
                    MessageSender.getInstance().sendThreeBytes(curCol, lookupTable[0], lookupTable[2]);
                    WaitGate2.armSecondaryAndWait();
                }
            } else {
                GameLoop2.logMessage(failMessage);
                GameLoop2.currentScreen = null;
            }
        }
    }

    @Override
    public String toString() {
        // Returns the decoded label, which is the same for every instance.
        return label;
    }

    public void run() {
        // prepare runs first and the counter is captured after it, so changes made during prepare
        // are not treated as stale.
        super.prepare();
        this.lastCount = Unit.getInstance().stateCounter;
    }

    private static void initStrings() {
        // Each array ends with two checksum bytes that decodeText compares against its hash of the
        // payload.
        byte[] staleBytes = new byte[]{99, 51, 85, -125, 22, 103, -61, 100, -24, 31, -12, 21, -30, 3, -89, -25, 69, -104, -113, -54, -89, 98, 3, 94, -118, -115, 112, -107, -80, 18, -55, 39, -7, -124, -38, -120, 14, 88, -83, 29, -68, 118, -92, -29, 4, 17, -127, -7, -119, 18, 31, 11, 76, -39, -88, -39, -124, -46, 67, -34, -1, -71, -59, -25, -120, 0, 0, -39, -74};
        staleMessage = decodeText(staleBytes);
        byte[] failBytes = new byte[]{-57, 100, -128, -71, -117, -11, 35, -125, -71, -81, -39, -25, 92, 102, -82, 88, -75, -40, -97, -87, -117, 21, -119, 122, 60, 55, -114, 123, 58, -53, -125, 125, 85, -95, 46, -106, 33, 79, 24, -70, -54, -57, -45, 56, 30, 122, 124, 55, -17, -36, 47, 105, 75, 55, -110, 81, -1, 28, 'S', -70, -20, 73, -125, 90, -113, 6, 0, 0, -39, -74};
        failMessage = decodeText(failBytes);
        byte[] labelBytes = new byte[]{28, 60, 26, -42, -26, -93, 26, 28, -11, 71, -93, 108, 44, 50, 31, -43, 48, 114, -11, -35, 84, -109, 13, -33, -105, -102, -93, -114, -56, -105, -74, -2, -47, 67, -11, -40, -109, 7, 39, -1, -88, -47, -109, -30, -40, -3, 102, 84, 15, -10, 35, -6, 101, -12, -78, 111, 75, -128, 0, 0, -39, -74};
        label = decodeText(labelBytes);
        byte[] tableBytes = new byte[]{-52, -111, 76, 59, -47, -21, -109, -45, -64, -85, -38, 108, -89, 36, -23, -103, -5, -84, -88, -69, 70, -32, -70, 65, -93, -39, 55, -25, 31, 74, -41, 87, -25, 54, 106, 13, -85, -109, -21, -53, 107, -26, 40, -2, 40, 48, 122, 118, 119, 37, 61, 7, -36, 32, 102, 28, 0, 0, -39, -74};
        encodedTable = decodeText(tableBytes);
    }

    // unpacks four chars of the decoded string into each int
    private static void initLookupTable() {
        String lookupTable = encodedTable;
        PendingAction.lookupTable = new int[lookupTable.length() / 4];

        for (int i = 0; i < PendingAction.lookupTable.length; i++) {
            PendingAction.lookupTable[i] = lookupTable.charAt(i * 4) << 24
                    | lookupTable.charAt(i * 4 + 1) << 16
                    | lookupTable.charAt(i * 4 + 2) << 8
                    | lookupTable.charAt(i * 4 + 3);
        }
    }

    // decodes an obfuscated UTF-8 string; returns an empty string when the trailing checksum does not match
    private static String decodeText(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        // This class has its own 16-byte key. The transform and 16-bit checksum match the other
        // decoders, so an array built for another key fails the check here.
        byte[] key = new byte[]{40, 73, 113, -77, -108, -127, 97, -112, -17, -43, 0, -106, 51, -34, -66, 104};

        int mask;
        for (mask = 0; mask < len; ++mask) {
            decoded[mask] = (byte) ((data[mask] ^ (mask * 13) & 255 ^ key[mask * 7 + 3 & 15]) - key[mask & 15]);
        }

        mask = 0;
        for (int i = 0; i < len; ++i) {
            mask = mask * 31 + (decoded[i] & 255) & '\uffff';
        }

        int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (mask != checksum) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    static {
        // Decoding must come before unpacking, and both finish before act or toString can read
        // these fields.
        initStrings();
        initLookupTable();
    }
}
