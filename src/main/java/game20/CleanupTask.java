/*
 * Runnable that does end-of-session cleanup for one slot. It optionally logs a message, requests
 * garbage collection, re-enters the startup screen when the connection is enabled, closes any
 * dialog and sets the paused flag. Its strings and its int table are built once in the static
 * initializer. They are built in order: strings first, then the table that is derived from one of
 * those strings.
 */
package game20;

public class CleanupTask implements Runnable {
    /**
     * Slot number given to the constructor; run() passes it to Level2.checkSlot.
     */
    private final int slot;
    private static int[] intTable;
    private static String logMessage;
    private static int opaqueValue;
    private static String keyTableSource;

    static {
        // initStrings must run first, because initKeyTable reads keyTableSource, which initStrings
        // assigns.
        initStrings();
        initKeyTable();
    }

    CleanupTask(int slot) {
        this.slot = slot;
    }

    private static void initStrings() {
        // never true; left over from obfuscation
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        logMessage = decodeString(new byte[] {});
        keyTableSource = decodeString(new byte[] {32, -98, -25, -73, 0, 0});
    }

    @Override
    public final void run() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        try {
            // The && short-circuits, so isReady is queried only when checkSlot returns false.
            if(!Level2.checkSlot(slot) && Level2.isReady()) {
                GameController.log(logMessage);
            }
        } catch (Exception e) {
        }

        System.gc();
        // Reads the enabled field of the Connection instance after garbage collection has been
        // requested.
        if(Connection.instance().enabled) {
            GameState.startupScreen().enter();
        }

        GameCanvas.closeDialog();
        // Any nonzero first table entry pauses the canvas; zero unpauses it.
        GameCanvas.paused = intTable[0] != 0;
    }

    // Packs every four chars of keyTableSource into one int.
    private static void initKeyTable() {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        String source = keyTableSource;
        // Integer division drops trailing chars: a 10-char source gives 2 ints and ignores the
        // last 2 chars.
        int count = source.length() / 4;
        intTable = new int[count];

        for(int index = 0; index < count; ++index) {
            // Big-endian packing: chars 'A','B','C','D' (65,66,67,68) give 0x41424344.
            intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if(opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        // The last two bytes of the input are a big-endian checksum, not payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};
        byte value = 0;

        for(int index = 0; index < length; decoded[index] = (byte)(value & 255), ++index) {
            value = (byte)(encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255);
            value = (byte)((value & 255) - (key[index & 15] & 255));
        }

        int checksum = 0;

        for(int index = 0; index < length; ++index) {
            // Rolling hash kept to 16 bits: decoded bytes {1, 2} give 0*31+1 = 1, then 1*31+2 =
            // 33.
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // Trailing bytes 0 and 33 rebuild to (0<<8)|33 = 33, which matches the example hash above.
        if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
