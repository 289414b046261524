/*
 * Runs a lookup of a typed user id. submit opens a data dialog, search checks the input and stages
 * it with an 800 ms deadline, flushPending later hands it to a background thread, and that thread
 * either saves the user and starts the game or shows an error. Three volatile statics, busy,
 * pendingText and deadline, are shared between the calling thread and the worker. Every text and
 * numeric constant comes from a packed number table built in the static initializer, so
 * initStrings, initNumbers and the constant setup must finish before any other method runs.
 */
package game23;

public final class SearchDispatcher {
    /**
     * Packed characters that initNumbers turns into numTable, four chars per entry.
     */
    private static String encodedTable;
    /**
     * Source of every index, length, byte value and flag used below; entries are read only by
     * position, so reordering the table changes every use.
     */
    private static int[] numTable;
    /**
     * These arrays stay encoded in memory and are passed through decodeBytes each time their text
     * is shown.
     */
    private static final byte[] submitKey;
    private static final byte[] submitMessage;
    private static final byte[] pendingMessage;
    private static final byte[] emptyMessage;
    private static final byte[] defaultMessage;
    private static final byte[] errorPrefix;
    /**
     * Action codes handed to ActionButton; kindSubmit equals kindDefault, and kindA, kindB and
     * kindC sit at fixed offsets below it.
     */
    private static final int kindDefault;
    public static final int kindSubmit;
    public static final int kindA;
    public static final int kindB;
    public static final int kindC;
    /**
     * Gate for search, staged input and the time after which flushPending may start the worker;
     * volatile because the worker thread writes busy.
     */
    private static volatile boolean busy;
    private static volatile String pendingText;
    private static volatile long deadline;

    static {
        // initNumbers reads encodedTable, which initStrings sets, and every later line reads
        // numTable, so these two calls must come first and in this order.
        initStrings();
        initNumbers();
        // The value depends on the class name's String.hashCode, so renaming or moving the class
        // changes all four action codes.
        kindSubmit = kindDefault = (SearchDispatcher.class.getName().hashCode() ^ numTable[5]) & numTable[6] | numTable[7];
        kindA = kindDefault - numTable[1];
        kindB = kindDefault - numTable[8];
        kindC = kindDefault - numTable[9];
        busy = numTable[0] != 0;
        pendingText = null;
        deadline = 0L;

        // Each array is sized and filled one slot at a time from table entries; both the index and
        // the stored byte are table lookups.
        byte[] bytes0 = new byte[numTable[10]];
        bytes0[numTable[0]] = (byte) numTable[11];
        bytes0[numTable[1]] = (byte) numTable[12];
        bytes0[numTable[8]] = (byte) numTable[13];
        bytes0[numTable[14]] = (byte) numTable[15];
        bytes0[numTable[16]] = (byte) numTable[17];
        bytes0[numTable[9]] = (byte) numTable[18];
        bytes0[numTable[19]] = (byte) numTable[20];
        bytes0[numTable[3]] = (byte) numTable[21];
        bytes0[numTable[22]] = (byte) numTable[23];
        bytes0[numTable[12]] = (byte) numTable[21];
        bytes0[numTable[24]] = (byte) numTable[25];
        submitKey = bytes0;

        byte[] bytes1 = new byte[numTable[26]];
        bytes1[numTable[0]] = (byte) numTable[27];
        bytes1[numTable[1]] = (byte) numTable[28];
        bytes1[numTable[8]] = (byte) numTable[12];
        bytes1[numTable[14]] = (byte) numTable[1];
        bytes1[numTable[16]] = (byte) numTable[29];
        bytes1[numTable[9]] = (byte) numTable[30];
        bytes1[numTable[19]] = (byte) numTable[31];
        bytes1[numTable[3]] = (byte) numTable[32];
        bytes1[numTable[22]] = (byte) numTable[33];
        bytes1[numTable[12]] = (byte) numTable[34];
        bytes1[numTable[24]] = (byte) numTable[35];
        bytes1[numTable[10]] = (byte) numTable[36];
        bytes1[numTable[37]] = (byte) numTable[38];
        bytes1[numTable[18]] = (byte) numTable[39];
        bytes1[numTable[40]] = (byte) numTable[41];
        bytes1[numTable[42]] = (byte) numTable[43];
        bytes1[numTable[44]] = (byte) numTable[45];
        bytes1[numTable[29]] = (byte) numTable[46];
        bytes1[numTable[47]] = (byte) numTable[48];
        bytes1[numTable[49]] = (byte) numTable[50];
        bytes1[numTable[11]] = (byte) numTable[51];
        bytes1[numTable[52]] = (byte) numTable[53];
        bytes1[numTable[54]] = (byte) numTable[55];
        pendingMessage = bytes1;

        byte[] bytes2 = new byte[numTable[52]];
        bytes2[numTable[0]] = (byte) numTable[37];
        bytes2[numTable[1]] = (byte) numTable[11];
        bytes2[numTable[8]] = (byte) numTable[1];
        bytes2[numTable[14]] = (byte) numTable[56];
        bytes2[numTable[16]] = (byte) numTable[57];
        bytes2[numTable[9]] = (byte) numTable[58];
        bytes2[numTable[19]] = (byte) numTable[59];
        bytes2[numTable[3]] = (byte) numTable[60];
        bytes2[numTable[22]] = (byte) numTable[61];
        bytes2[numTable[12]] = (byte) numTable[62];
        bytes2[numTable[24]] = (byte) numTable[41];
        bytes2[numTable[10]] = (byte) numTable[63];
        bytes2[numTable[37]] = (byte) numTable[56];
        bytes2[numTable[18]] = (byte) numTable[42];
        bytes2[numTable[40]] = (byte) numTable[29];
        bytes2[numTable[42]] = (byte) numTable[64];
        bytes2[numTable[44]] = (byte) numTable[45];
        bytes2[numTable[29]] = (byte) numTable[46];
        bytes2[numTable[47]] = (byte) numTable[48];
        bytes2[numTable[49]] = (byte) numTable[50];
        bytes2[numTable[11]] = (byte) numTable[65];
        emptyMessage = bytes2;

        byte[] bytes3 = new byte[numTable[54]];
        bytes3[numTable[0]] = (byte) numTable[29];
        bytes3[numTable[1]] = (byte) numTable[16];
        bytes3[numTable[8]] = (byte) numTable[29];
        bytes3[numTable[14]] = (byte) numTable[56];
        bytes3[numTable[16]] = (byte) numTable[66];
        bytes3[numTable[9]] = (byte) numTable[52];
        bytes3[numTable[19]] = (byte) numTable[67];
        bytes3[numTable[3]] = (byte) numTable[68];
        bytes3[numTable[22]] = (byte) numTable[69];
        bytes3[numTable[12]] = (byte) numTable[70];
        bytes3[numTable[24]] = (byte) numTable[71];
        bytes3[numTable[10]] = (byte) numTable[63];
        bytes3[numTable[37]] = (byte) numTable[56];
        bytes3[numTable[18]] = (byte) numTable[40];
        bytes3[numTable[40]] = (byte) numTable[72];
        bytes3[numTable[42]] = (byte) numTable[64];
        bytes3[numTable[44]] = (byte) numTable[45];
        bytes3[numTable[29]] = (byte) numTable[48];
        bytes3[numTable[47]] = (byte) numTable[73];
        bytes3[numTable[49]] = (byte) numTable[74];
        bytes3[numTable[11]] = (byte) numTable[75];
        bytes3[numTable[52]] = (byte) numTable[53];
        defaultMessage = bytes3;

        byte[] bytes4 = new byte[numTable[37]];
        bytes4[numTable[0]] = (byte) numTable[29];
        bytes4[numTable[1]] = (byte) numTable[43];
        bytes4[numTable[8]] = (byte) numTable[76];
        bytes4[numTable[14]] = (byte) numTable[37];
        bytes4[numTable[16]] = (byte) numTable[77];
        bytes4[numTable[9]] = (byte) numTable[30];
        bytes4[numTable[19]] = (byte) numTable[78];
        bytes4[numTable[3]] = (byte) numTable[79];
        bytes4[numTable[22]] = (byte) numTable[33];
        bytes4[numTable[12]] = (byte) numTable[35];
        bytes4[numTable[24]] = (byte) numTable[1];
        bytes4[numTable[10]] = (byte) numTable[80];
        submitMessage = bytes4;

        byte[] bytes5 = new byte[numTable[3]];
        bytes5[numTable[0]] = (byte) numTable[54];
        bytes5[numTable[1]] = (byte) numTable[71];
        bytes5[numTable[8]] = (byte) numTable[80];
        bytes5[numTable[14]] = (byte) numTable[81];
        bytes5[numTable[16]] = (byte) numTable[72];
        bytes5[numTable[9]] = (byte) numTable[67];
        bytes5[numTable[19]] = (byte) numTable[20];
        errorPrefix = bytes5;
    }

    private SearchDispatcher() {
    }

    /**
     * Drops the active screen and starts the license countdown, without touching busy or any
     * staged input.
     */
    public static void clearAll() {
        GameScreen.activeScreen = null;
        LicenseManager.startCountdown();
    }

    // Unpacks the decoded table into ints, four chars per value.
    private static void initNumbers() {
        String src = encodedTable;
        int count = src.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char adds its value at its own byte offset; chars 0, 0, 1, 2 give 1 << 8 | 2 =
            // 258.
            numTable[i] = src.charAt(i * 4) << 24
                    | src.charAt(i * 4 + 1) << 16
                    | src.charAt(i * 4 + 2) << 8
                    | src.charAt(i * 4 + 3);
        }
    }

    /**
     * Clears the active screen and then reopens the dialog through submit, which also drops any
     * staged input.
     */
    public static void reset() {
        GameScreen.activeScreen = null;
        submit();
    }

    /**
     * Shows the message with an unlabeled button carrying kindA; notifyInfo does the same with
     * kindB.
     */
    public static void notifyError(String message) {
        GameScreen.showDialogWithAction(message, new ActionButton("", GameScreen.instance, kindA, null));
    }

    /**
     * Meant to be polled; nothing happens until search has staged text and the clock reaches its
     * deadline. The text is cleared before the worker starts, so the next poll does not launch a
     * second one.
     */
    public static void flushPending() {
        if (pendingText != null && System.currentTimeMillis() >= deadline) {
            String userId = pendingText;
            pendingText = null;
            startWorker(userId);
        }
    }

    // XORs each byte with a position-dependent value taken from the number table.
    private static String decodeBytes(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = numTable[0]; i < data.length; i++) {
            // Java binds + and * before & and & before ^, so each byte is XORed with (numTable[2]
            // + i * numTable[3]) & numTable[4]; slots below numTable[0] stay zero.
            out[i] = (byte) (data[i] ^ numTable[2] + i * numTable[3] & numTable[4]);
        }

        try {
            // charsetName is set in initStrings; an unsupported charset name yields an empty
            // string instead of an exception.
            return new String(out, charsetName);
        } catch (Exception ex) {
            return "";
        }
    }

    public static void notifyInfo(String message) {
        GameScreen.showDialogWithAction(message, new ActionButton("", GameScreen.instance, kindB, null));
    }

    /**
     * Declared without an initializer, so the value initStrings assigns during the earlier static
     * block is kept; an initializer here would run later and overwrite it.
     */
    private static String charsetName;

    /**
     * decodeString returns "" when a checksum fails, and initNumbers then builds a zero-length
     * table.
     */
    private static void initStrings() {
        charsetName = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{125, 5, -33, -64, -102, -3, 30, 26, 108, 22, 44, -69, 105, 51, -64, -45, -83, -43, 47, -19, -21, 3, 40, 3, -106, 38, -4, 6, -38, -96, -16, -118, -102, 37, 127, 32, 122, 93, -80, -71, 12, 118, 115, -79, -55, -45, 59, 122, 13, 117, 59, 112, 10, 13, -25, 116, -109, -61, 29, 34, -74, -51, -55, 42, 61, 69, -100, 125, -101, -6, 29, 36, -29, -109, 3, 81, 41, 115, -100, 95, 46, 88, 48, 45, -85, 42, -87, 41, 124, -26, -53, 1, 89, 35, -82, -113, -34, -88, -32, 29, -5, 91, -46, -124, 3, 115, -115, -78, -58, 92, 64, -70, -51, -75, 7, -51, 11, -118, 109, -76, 83, 3, -43, -95, -71, -61, 10, 47, -66, -56, -128, -67, 91, -69, 56, -103, -20, -106, 69, -46, -90, -4, 7, 31, 110, 23, 81, 109, 107, -22, 13, 20, -13, -29, 47, 65, 25, 99, 97, 10, 93, 37, 66, 93, -69, 26, -3, -60, -61, -77, 93, 114, 6, 28, -25, -65, -50, -72, 45, -16, -118, -115, 17, 9, 92, 6, 62, -31, 121, 3, -13, -17, -2, -120, -64, -3, 27, 122, -56, 89, 44, 86, 24, -110, -26, -68, 71, -33, -82, -41, -31, -83, 43, -86, 77, 84, -77, 35, 63, -127, -39, -93, 38, 15, 94, 40, 96, -99, 123, -38, 108, -7, -52, -74, -67, 50, 70, -36, 39, 127, 14, 119, 109, -80, -54, -51, 62, 52, -45, -125, 93, 98, 118, 12, 42, -81, 62, 72, 0, 61, -37, 59, -40, 25, 108, 22, -34, 82, 38, 124, -121, -97, -18, -105, -14, 16, -86, -83, 81, -108, 115, 99, -67, -126, -42, -83, 78, -49, -98, -24, -96, -35, 59, -102, 54, -71, 12, 118, 99, -14, -122, -100, 103, 63, 78, 56, -52, 112, 10, 13, -12, 116, -109, -61, 29, 34, -74, -52, -6, 42, 61, 69, -48, -128, -38, 61, -8, 36, -29, -109, 45, 18, 102, 61, -58, 26, 109, 21, -71, 45, -85, 42, -51, -44, 51, -93, 99, 66, 22, 108, -9, -113, -34, -88, -22, 29, -5, 90, -67, -124, 3, 112, -121, -78, -58, 92, -89, -1, -114, -8, -128, -51, 11, -118, 109, -76, 83, 0, -47, -30, -10, -116, 87, 47, -66, -56, -40, 64, 26, 125, -69, -103, -20, -106, 21, -111, -23, -77, -121, 31, 110, 24, 112, 109, 107, -22, 10, 20, -13, -29, 61, 2, 86, 44, 54, 79, 30, 104, 32, 93, -69, 27, -66, 57, -116, -10, -19, 49, 73, 83, 105, -6, -115, -11, 107, -16, -118, -115, 15, -12, 19, 67, -99, -94, 54, 76, 77, -86, -67, -59, 97, -3, 27, 122, -99, -92, 99, 19, -72, -110, -26, -68, 71, -33, -82, -40, -117, -83, 43, -86, 77, 84, -77, 35, -47, -62, -106, -20, 119, 15, 94, 40, 103, 50, 106});
    }

    public static void submit() {
        // Clears busy with the same expression as the initializer and the worker, and discards any
        // staged input before the dialog opens.
        busy = numTable[0] != 0;
        pendingText = null;
        GameScreen.dataDialog.show(decodeBytes(submitKey),
                new ActionButton(decodeBytes(submitMessage), GameScreen.instance, kindSubmit, null),
                numTable[0]);
    }

    // The last two bytes of the input hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input byte XORed with i * 13 and one key byte, minus a
            // second key byte, all kept to 0–255; both key positions are masked to 0–15.
            out[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits; decoded bytes 1, 2 give 0 * 31 + 1 = 1, then 1 * 31 +
            // 2 = 33.
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        // The two trailing input bytes form the expected checksum, high byte first; a mismatch
        // returns "" rather than partly decoded text.
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void search() {
        // Ignores the call while a lookup is running, so repeated clicks start at most one worker.
        if (busy) {
            return;
        }
        String input = GameScreen.dataDialog.inputField.getText();
        if (input == null) {
            input = "";
        }
        input = input.trim();
        if (input.length() == 0) {
            notifyError(decodeBytes(emptyMessage));
            return;
        }
        pendingText = input;
        // The lookup is deferred, not started here; staged at 1000 ms, the deadline is 1800, so
        // flushPending does nothing at 1799 and starts the worker at 1800.
        deadline = System.currentTimeMillis() + 800L;
        GameScreen.activeScreen = null;
        GameScreen.showErrorDialog(decodeBytes(pendingMessage));
    }

    private static void startWorker(final String userId) {
        // Set before the thread starts, so whenever this entry is nonzero, search returns early
        // until run resets busy.
        busy = (numTable[1] != 0);
        new Thread(new Runnable() {
            // These statics hide the outer ones, so numTable inside run refers to this class's own
            // table, built by its own initStrings and initNumbers.
            private static int[] numTable;
            private static String encodedTable;

            static {
                initStrings();
                initNumbers();
            }

            private static void initNumbers() {
                String src = encodedTable;
                int count = src.length() / 4;
                numTable = new int[count];
                for (int i = 0; i < count; i++) {
                    numTable[i] = src.charAt(i * 4) << 24
                            | src.charAt(i * 4 + 1) << 16
                            | src.charAt(i * 4 + 2) << 8
                            | src.charAt(i * 4 + 3);
                }
            }

            private static String decodeString(byte[] data) {
                int len = data.length - 2;
                byte[] out = new byte[len];

                byte[] key = new byte[]{};
                for (int i = 0; i < len; i++) {
                    out[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
                }

                int checksum = 0;
                for (int i = 0; i < len; i++) {
                    checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
                }
                if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
                    return "";
                }

                try {
                    return new String(out, 0, len, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            private static void initStrings() {
                encodedTable = decodeString(new byte[]{});
            }

            @Override
            public void run() {
                boolean found = false;
                String errorMessage = null;
                try {
                    // lastError is read only after exists returns, so it reflects this lookup and
                    // stays unset when the call throws.
                    found = AccountLookup.exists(userId);
                    errorMessage = SocketHttpClient.lastError;
                } catch (Throwable ex) {
                    // Catching Throwable also covers Errors; any failure counts as not found and
                    // takes the error-dialog path.
                    found = (numTable[0] != 0);
                    String err = ex.getClass().getName();
                    // lastIndexOf gets an int and searches for that character in the exception
                    // class name; when it is present, the name is cut just after it, shifted by
                    // another table entry.
                    int idx = err.lastIndexOf(numTable[1]);
                    if (idx >= 0) {
                        err = err.substring(idx + numTable[2]);
                    }
                    // decodeBytes here is the outer method and reads the outer table; the
                    // exception's message is added after ": " only when it is not null.
                    errorMessage = decodeBytes(errorPrefix) + err + (ex.getMessage() != null ? ": " + ex.getMessage() : "");
                }

                // Reset on success and on failure alike, so after an error the user can search
                // again.
                busy = (numTable[0] != 0);
                if (found) {
                    // Stores the user id with the session id from the HTTP client before the
                    // license session begins and the game starts.
                    SaveStore.saveUser(userId, SocketHttpClient.sessionId);
                    LicenseManager.beginSession(userId);
                    GameScreen.activeScreen = null;
                    Launcher2.startGame();
                } else {
                    // A null or empty error text is replaced by the stored default message, so the
                    // dialog never shows a blank message.
                    if (errorMessage == null || errorMessage.length() == 0) {
                        errorMessage = decodeBytes(defaultMessage);
                    }
                    notifyError(errorMessage);
                }
            }
        }).start();
    }
}
