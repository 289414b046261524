/*
 * Drives a text-input submission flow for the game screen: reportDefault opens an input form,
 * schedule reads and trims its text and records it with a deadline, flushPending hands it to
 * submit once that deadline passes, and submit checks it on a worker thread before starting the
 * game or showing a warning popup. The static fields pendingInput, pendingDeadline and busy are
 * shared between the caller and that worker thread, which is why they are volatile. Most fixed
 * texts and integer constants are rebuilt at class load from byte arrays, with decode turning each
 * text array into a String through the numeric table. flushPending must be polled repeatedly by
 * its caller for a scheduled input to be submitted.
 */
package game22;

public final class ErrorReporter {

    /**
     * Charset name used by decode; if the platform does not support it, decode returns an empty
     * string.
     */
    private static String charsetName;
    /**
     * Decoded string whose characters initNumericTable packs four at a time into numericTable.
     */
    private static String constantTable;
    /**
     * Integer constants used for array sizes, indices, byte values and the decode key; every
     * static initialiser step after initNumericTable reads it.
     */
    private static int[] numericTable;

    /**
     * Trimmed, non-empty input waiting to be submitted, or null when nothing is pending; set by
     * schedule and cleared by reportDefault and flushPending.
     */
    private static volatile String pendingInput;
    /**
     * Wall-clock time in milliseconds from which flushPending may submit pendingInput.
     */
    private static volatile long pendingDeadline;
    /**
     * Delay between schedule and the earliest submission, e.g. scheduling at t=10000 gives a
     * deadline of 10800.
     */
    private static final int SUBMIT_DELAY_MS = 800;
    /**
     * Set while a submission is checked on the worker thread; schedule does nothing while it is
     * set.
     */
    private static volatile boolean busy;

    /**
     * Hash of the class name mixed with table constants; the three other public codes are fixed
     * table offsets below it.
     */
    private static final int baseHash;
    /**
     * Codes passed to Widget so the input form, warning and error popups carry different tags.
     */
    public static final int baseCode;
    public static final int warningCode;
    public static final int errorCode;
    public static final int infoCode;

    /**
     * Encoded texts: the form message, the waiting alert, the empty-input warning, the fallback
     * failure text, the form title and the prefix for exception messages, each turned into a
     * String by decode where it is used.
     */
    private static final byte[] messageBytes;
    private static final byte[] pendingBytes;
    private static final byte[] emptyMessageBytes;
    private static final byte[] fallbackBytes;
    private static final byte[] titleBytes;
    private static final byte[] exceptionPrefixBytes;

    static {
        // Order matters: initConstants fills charsetName and constantTable, initNumericTable
        // unpacks constantTable, and every later line reads numericTable.
        initConstants();
        initNumericTable();
        // baseCode and baseHash receive the same value; the XOR, AND and OR take their masks from
        // the table.
        baseCode = baseHash = (ErrorReporter.class.getName().hashCode() ^ numericTable[5]) & numericTable[6] | numericTable[7];
        warningCode = baseHash - numericTable[1];
        errorCode = baseHash - numericTable[8];
        infoCode = baseHash - numericTable[9];
        // The initial busy state comes from the same table entry that reportDefault uses when
        // resetting it.
        busy = numericTable[0] != 0;
        pendingInput = null;
        pendingDeadline = 0;
        // Each array is sized and filled through table lookups, one entry giving the index and
        // another the byte, so the text only exists after decode.
        messageBytes = new byte[numericTable[10]];
        messageBytes[numericTable[0]] = (byte)numericTable[11];
        messageBytes[numericTable[1]] = (byte)numericTable[12];
        messageBytes[numericTable[8]] = (byte)numericTable[13];
        messageBytes[numericTable[14]] = (byte)numericTable[15];
        messageBytes[numericTable[16]] = (byte)numericTable[17];
        messageBytes[numericTable[9]] = (byte)numericTable[18];
        messageBytes[numericTable[19]] = (byte)numericTable[20];
        messageBytes[numericTable[3]] = (byte)numericTable[21];
        messageBytes[numericTable[22]] = (byte)numericTable[23];
        messageBytes[numericTable[12]] = (byte)numericTable[21];
        messageBytes[numericTable[24]] = (byte)numericTable[25];
        pendingBytes = new byte[numericTable[26]];
        pendingBytes[numericTable[0]] = (byte)numericTable[27];
        pendingBytes[numericTable[1]] = (byte)numericTable[28];
        pendingBytes[numericTable[8]] = (byte)numericTable[12];
        pendingBytes[numericTable[14]] = (byte)numericTable[1];
        pendingBytes[numericTable[16]] = (byte)numericTable[29];
        pendingBytes[numericTable[9]] = (byte)numericTable[30];
        pendingBytes[numericTable[19]] = (byte)numericTable[31];
        pendingBytes[numericTable[3]] = (byte)numericTable[32];
        pendingBytes[numericTable[22]] = (byte)numericTable[33];
        pendingBytes[numericTable[12]] = (byte)numericTable[34];
        pendingBytes[numericTable[24]] = (byte)numericTable[35];
        pendingBytes[numericTable[10]] = (byte)numericTable[36];
        pendingBytes[numericTable[37]] = (byte)numericTable[38];
        pendingBytes[numericTable[18]] = (byte)numericTable[39];
        pendingBytes[numericTable[40]] = (byte)numericTable[41];
        pendingBytes[numericTable[42]] = (byte)numericTable[43];
        pendingBytes[numericTable[44]] = (byte)numericTable[45];
        pendingBytes[numericTable[29]] = (byte)numericTable[46];
        pendingBytes[numericTable[47]] = (byte)numericTable[48];
        pendingBytes[numericTable[49]] = (byte)numericTable[50];
        pendingBytes[numericTable[11]] = (byte)numericTable[51];
        pendingBytes[numericTable[52]] = (byte)numericTable[53];
        pendingBytes[numericTable[54]] = (byte)numericTable[55];
        emptyMessageBytes = new byte[numericTable[52]];
        emptyMessageBytes[numericTable[0]] = (byte)numericTable[37];
        emptyMessageBytes[numericTable[1]] = (byte)numericTable[11];
        emptyMessageBytes[numericTable[8]] = (byte)numericTable[1];
        emptyMessageBytes[numericTable[14]] = (byte)numericTable[56];
        emptyMessageBytes[numericTable[16]] = (byte)numericTable[57];
        emptyMessageBytes[numericTable[9]] = (byte)numericTable[58];
        emptyMessageBytes[numericTable[19]] = (byte)numericTable[59];
        emptyMessageBytes[numericTable[3]] = (byte)numericTable[60];
        emptyMessageBytes[numericTable[22]] = (byte)numericTable[61];
        emptyMessageBytes[numericTable[12]] = (byte)numericTable[62];
        emptyMessageBytes[numericTable[24]] = (byte)numericTable[41];
        emptyMessageBytes[numericTable[10]] = (byte)numericTable[63];
        emptyMessageBytes[numericTable[37]] = (byte)numericTable[56];
        emptyMessageBytes[numericTable[18]] = (byte)numericTable[42];
        emptyMessageBytes[numericTable[40]] = (byte)numericTable[29];
        emptyMessageBytes[numericTable[42]] = (byte)numericTable[64];
        emptyMessageBytes[numericTable[44]] = (byte)numericTable[45];
        emptyMessageBytes[numericTable[29]] = (byte)numericTable[46];
        emptyMessageBytes[numericTable[47]] = (byte)numericTable[48];
        emptyMessageBytes[numericTable[49]] = (byte)numericTable[50];
        emptyMessageBytes[numericTable[11]] = (byte)numericTable[65];
        fallbackBytes = new byte[numericTable[54]];
        fallbackBytes[numericTable[0]] = (byte)numericTable[29];
        fallbackBytes[numericTable[1]] = (byte)numericTable[16];
        fallbackBytes[numericTable[8]] = (byte)numericTable[29];
        fallbackBytes[numericTable[14]] = (byte)numericTable[56];
        fallbackBytes[numericTable[16]] = (byte)numericTable[66];
        fallbackBytes[numericTable[9]] = (byte)numericTable[52];
        fallbackBytes[numericTable[19]] = (byte)numericTable[67];
        fallbackBytes[numericTable[3]] = (byte)numericTable[68];
        fallbackBytes[numericTable[22]] = (byte)numericTable[69];
        fallbackBytes[numericTable[12]] = (byte)numericTable[70];
        fallbackBytes[numericTable[24]] = (byte)numericTable[71];
        fallbackBytes[numericTable[10]] = (byte)numericTable[63];
        fallbackBytes[numericTable[37]] = (byte)numericTable[56];
        fallbackBytes[numericTable[18]] = (byte)numericTable[40];
        fallbackBytes[numericTable[40]] = (byte)numericTable[72];
        fallbackBytes[numericTable[42]] = (byte)numericTable[64];
        fallbackBytes[numericTable[44]] = (byte)numericTable[45];
        fallbackBytes[numericTable[29]] = (byte)numericTable[48];
        fallbackBytes[numericTable[47]] = (byte)numericTable[73];
        fallbackBytes[numericTable[49]] = (byte)numericTable[74];
        fallbackBytes[numericTable[11]] = (byte)numericTable[75];
        fallbackBytes[numericTable[52]] = (byte)numericTable[53];
        titleBytes = new byte[numericTable[37]];
        titleBytes[numericTable[0]] = (byte)numericTable[29];
        titleBytes[numericTable[1]] = (byte)numericTable[43];
        titleBytes[numericTable[8]] = (byte)numericTable[76];
        titleBytes[numericTable[14]] = (byte)numericTable[37];
        titleBytes[numericTable[16]] = (byte)numericTable[77];
        titleBytes[numericTable[9]] = (byte)numericTable[30];
        titleBytes[numericTable[19]] = (byte)numericTable[78];
        titleBytes[numericTable[3]] = (byte)numericTable[79];
        titleBytes[numericTable[22]] = (byte)numericTable[33];
        titleBytes[numericTable[12]] = (byte)numericTable[35];
        titleBytes[numericTable[24]] = (byte)numericTable[1];
        titleBytes[numericTable[10]] = (byte)numericTable[80];
        exceptionPrefixBytes = new byte[numericTable[3]];
        exceptionPrefixBytes[numericTable[0]] = (byte)numericTable[54];
        exceptionPrefixBytes[numericTable[1]] = (byte)numericTable[71];
        exceptionPrefixBytes[numericTable[8]] = (byte)numericTable[80];
        exceptionPrefixBytes[numericTable[14]] = (byte)numericTable[81];
        exceptionPrefixBytes[numericTable[16]] = (byte)numericTable[72];
        exceptionPrefixBytes[numericTable[9]] = (byte)numericTable[67];
        exceptionPrefixBytes[numericTable[19]] = (byte)numericTable[20];
    }

    private ErrorReporter() {}

    /**
     * Clears the active popup before opening the favorites view.
     */
    public static void showFavorites() {
        GameScreen.activePopup = null;
        Favorites.open();
    }

    /**
     * Dismisses the active popup and reopens the input form through reportDefault, which also
     * drops any pending input.
     */
    public static void retry() {
        GameScreen.activePopup = null;
        reportDefault();
    }

    /**
     * Because pendingInput is cleared here, a submission scheduled earlier but not yet flushed is
     * discarded.
     */
    public static void reportDefault() {
        busy = numericTable[0] != 0;
        pendingInput = null;
        // The form widget carries the decoded title and is tagged with baseCode, while warning and
        // error popups use their own codes.
        Widget w = new Widget(decode(titleBytes), GameScreen.instance, baseCode, null);
        GameScreen.inputForm.show(decode(messageBytes), w, numericTable[0]);
    }

    public static void schedule() {
        // Ignores the request while a previous submission is still running on the worker thread.
        if (busy) return;
        String s = GameScreen.inputForm.input.getText();
        // Null text is treated as empty, so both null and whitespace-only input show the
        // empty-input warning instead of being scheduled.
        if (s == null) s = "";
        s = s.trim();
        if (s.length() == 0) {
            reportWarning(decode(emptyMessageBytes));
            return;
        }
        // Stores the input and a deadline rather than submitting now; a second schedule before the
        // deadline replaces the input and pushes the deadline back.
        pendingInput = s;
        pendingDeadline = System.currentTimeMillis() + SUBMIT_DELAY_MS;
        // Replaces the form with the decoded waiting alert until flushPending submits.
        GameScreen.activePopup = null;
        GameScreen.showAlert(decode(pendingBytes));
    }

    public static void flushPending() {
        if (pendingInput == null) return;
        // Submits only once the deadline has passed; earlier calls return without changing
        // anything.
        if (System.currentTimeMillis() >= pendingDeadline) {
            // pendingInput is copied and cleared before submit so a later poll does not submit the
            // same text again.
            String s = pendingInput;
            pendingInput = null;
            submit(s);
        }
    }

    // Checks the input on a background thread and either starts the game or shows the failure message.
    private static void submit(final String input) {
        // busy is set before the thread starts so schedule rejects new input during the check.
        busy = numericTable[1] != 0;
        new Thread(new Runnable() {
            private static String workerTableSource;
            private static int[] workerTable;

            static {
                // The worker builds its own int table the same way numericTable is built, by
                // unpacking a decoded string four characters per int.
                workerTableSource = decodeBytes(new byte[]{});
                initWorkerTable();
            }

            private static void initWorkerTable() {
                String packed = workerTableSource;
                // Integer division ignores a trailing partial group, e.g. a 10-character string
                // yields 2 ints from characters 0 to 7.
                workerTable = new int[packed.length() / 4];
                for (int i = 0; i < workerTable.length; i++) {
                    // Each character is shifted into one byte position from the top down, e.g.
                    // characters 0x12, 0x34, 0x56, 0x78 give 0x12345678.
                    workerTable[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
                }
            }

            @Override
            public void run() {
                boolean ok;
                String msg;
                try {
                    // ok takes the result of AccessCheck.isBlocked and msg whatever
                    // NetClient.message holds after that call.
                    ok = AccessCheck.isBlocked(input);
                    msg = NetClient.message;
                } catch (Throwable t) {
                    ok = workerTable[0] != 0;
                    String cls = t.getClass().getName();
                    // The class name is cut after the last occurrence of the character given by
                    // workerTable[1], skipping workerTable[2] characters; if that character is
                    // absent the full name is kept.
                    int idx = cls.lastIndexOf(workerTable[1]);
                    if (idx >= 0) cls = cls.substring(idx + workerTable[2]);
                    // The message is the decoded prefix, the shortened class name and, when the
                    // throwable has a message, ": " followed by it.
                    msg = decode(exceptionPrefixBytes) + cls
                            + (t.getMessage() != null ? ": " + t.getMessage() : "");
                }
                // busy is reset before acting on the result, so the warning path leaves the user
                // free to schedule again.
                busy = workerTable[0] != 0;
                if (ok) {
                    // On success the input is saved with NetClient.sessionToken, added to
                    // favorites, the popup closed and the game started, in that order, all on the
                    // worker thread.
                    SettingsStore2.saveSettings(input, NetClient.sessionToken);
                    Favorites.add(input);
                    GameScreen.activePopup = null;
                    GameLauncher.startGame();
                } else {
                    // A null or empty message is replaced by the decoded fallback text.
                    if (msg == null || msg.length() == 0) {
                        msg = decode(fallbackBytes);
                    }
                    reportWarning(msg);
                }
            }
        }).start();
    }

    public static void reportError(String message) {
        // Shows message in a popup with an empty label tagged with errorCode.
        GameScreen.showPopup(message, new Widget("", GameScreen.instance, errorCode, null));
    }

    public static void reportWarning(String message) {
        // Used for the empty-input warning and for failed submissions; the popup is tagged with
        // warningCode.
        GameScreen.showPopup(message, new Widget("", GameScreen.instance, warningCode, null));
    }

    // XOR each byte with a position-dependent value taken from the numeric table.
    private static String decode(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        // By Java precedence this is bytes[n] ^ ((numericTable[2] + n * numericTable[3]) &
        // numericTable[4]), so the key changes with position n; the loop starts at the index held
        // in numericTable[0].
        for (int n = numericTable[0]; n < bytes.length; n++) out[n] = (byte) (bytes[n] ^ numericTable[2] + n * numericTable[3] & numericTable[4]);
        // Any failure, such as an unsupported charset name, yields an empty string instead of an
        // exception.
        try { return new String(out, charsetName); } catch (Exception ex) { return ""; }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeBytes(byte[] bytes) {
        // The input must hold at least two bytes, the final pair being the checksum.
        int length = bytes.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int n = 0; n < length; n++) {
            // Each output byte is the input XORed with n*13 and one key byte, then reduced by
            // another key byte, all modulo 256.
            out[n] = (byte) ((bytes[n] & 0xff ^ n * 13 & 0xff ^ key[n * 7 + 3 & 0xf] & 0xff) - (key[n & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int n = 0; n < length; n++) {
            // Rolling 16-bit hash: checksum = (checksum*31 + byte) & 0xffff, e.g. bytes 1 then 2
            // give 1 and then 33.
            checksum = checksum * 31 + (out[n] & 0xff) & 0xffff;
        }
        // Compared with the last two bytes read big-endian, e.g. a checksum of 33 must be stored
        // as 0 followed by 33.
        if (checksum != ((bytes[length] & 0xff) << 8 | bytes[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initConstants() {
        charsetName = decodeBytes(new byte[]{});
        // The last two bytes of this array are the checksum that decodeBytes verifies; a mismatch
        // leaves constantTable empty.
        constantTable = decodeBytes(new byte[]{
            125, 5, -33, -64, -102, -3, 30, 26, 108, 22,
            44, -69, 105, 51, -64, -45, -83, -43, 47, -19,
            -21, 3, 40, 3, -106, 38, -4, 6, -38, -96,
            -16, -118, -102, 37, 127, 32, 122, 93, -80, -71,
            12, 118, 115, -79, -55, -45, 59, 122, 13, 117,
            59, 112, 10, 13, -25, 116, -109, -61, 29, 34,
            -74, -51, -55, 42, 61, 69, -100, 125, -101, -6,
            29, 36, -29, -109, 3, 81, 41, 115, -100, 95,
            46, 88, 48, 45, -85, 42, -87, 41, 124, -26,
            -53, 1, 89, 35, -82, -113, -34, -88, -32, 29,
            -5, 91, -46, -124, 3, 115, -115, -78, -58, 92,
            64, -70, -51, -75, 7, -51, 11, -118, 109, -76,
            83, 3, -43, -95, -71, -61, 10, 47, -66, -56,
            -128, -67, 91, -69, 56, -103, -20, -106, 69, -46,
            -90, -4, 7, 31, 110, 23, 81, 109, 107, -22,
            13, 20, -13, -29, 47, 65, 25, 99, 97, 10,
            93, 37, 66, 93, -69, 26, -3, -60, -61, -77,
            93, 114, 6, 28, -25, -65, -50, -72, 45, -16,
            -118, -115, 17, 9, 92, 6, 62, -31, 121, 3,
            -13, -17, -2, -120, -64, -3, 27, 122, -56, 89,
            44, 86, 24, -110, -26, -68, 71, -33, -82, -41,
            -31, -83, 43, -86, 77, 84, -77, 35, 63, -127,
            -39, -93, 38, 15, 94, 40, 96, -99, 123, -38,
            108, -7, -52, -74, -67, 50, 70, -36, 39, 127,
            14, 119, 109, -80, -54, -51, 62, 52, -45, -125,
            93, 98, 118, 12, 42, -81, 62, 72, 0, 61,
            -37, 59, -40, 25, 108, 22, -34, 82, 38, 124,
            -121, -97, -18, -105, -14, 16, -86, -83, 81, -108,
            115, 99, -67, -126, -42, -83, 78, -49, -98, -24,
            -96, -35, 59, -102, 54, -71, 12, 118, 99, -14,
            -122, -100, 103, 63, 78, 56, -52, 112, 10, 13,
            -12, 116, -109, -61, 29, 34, -74, -52, -6, 42,
            61, 69, -48, -128, -38, 61, -8, 36, -29, -109,
            45, 18, 102, 61, -58, 26, 109, 21, -71, 45,
            -85, 42, -51, -44, 51, -93, 99, 66, 22, 108,
            -9, -113, -34, -88, -22, 29, -5, 90, -67, -124,
            3, 112, -121, -78, -58, 92, -89, -1, -114, -8,
            -128, -51, 11, -118, 109, -76, 83, 0, -47, -30,
            -10, -116, 87, 47, -66, -56, -40, 64, 26, 125,
            -69, -103, -20, -106, 21, -111, -23, -77, -121, 31,
            110, 24, 112, 109, 107, -22, 10, 20, -13, -29,
            61, 2, 86, 44, 54, 79, 30, 104, 32, 93,
            -69, 27, -66, 57, -116, -10, -19, 49, 73, 83,
            105, -6, -115, -11, 107, -16, -118, -115, 15, -12,
            19, 67, -99, -94, 54, 76, 77, -86, -67, -59,
            97, -3, 27, 122, -99, -92, 99, 19, -72, -110,
            -26, -68, 71, -33, -82, -40, -117, -83, 43, -86,
            77, 84, -77, 35, -47, -62, -106, -20, 119, 15,
            94, 40, 103, 50, 106});
    }

    // Every four characters of the decoded table string form one int.
    private static void initNumericTable() {
        String packed = constantTable;
        // As in the worker table, a trailing group of fewer than four characters is dropped.
        numericTable = new int[packed.length() / 4];
        for (int i = 0; i < numericTable.length; i++) {
            numericTable[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | (packed.charAt(i * 4 + 3));
        }
    }
}
