/*
 * Runs a debounced name lookup from a text input panel and, on success, starts the game.
 * onQueryChanged reads and trims the panel text, then stores it in pendingQuery with an 800 ms
 * deadline. flushPending hands the query to runAsync once that deadline has passed, and runAsync
 * performs the lookup on a new thread. The worker either records the query and calls
 * AppLauncher.startGame, or shows an error through notifyError. The static flags busy,
 * pendingQuery and deadline are shared between the UI caller and that worker. Every text and
 * numeric constant comes from constTable, so the static initializer must run initTables and
 * buildIntTable before anything else.
 */
package game5;

public final class SearchScheduler {
    private static final byte[] resetPath;
    private static final byte[] resetLabel;
    private static final byte[] searchPath;
    private static final byte[] emptyMessage;
    private static final byte[] queryPath;
    private static final byte[] errorPrefix;
    /**
     * Charset name used by unmask; it is produced by decodeString during initTables.
     */
    private static String encodingName;
    /**
     * Decoded text whose characters buildIntTable packs into constTable; it must be set before
     * buildIntTable runs.
     */
    private static String decodedTable;

    // Integer constants unpacked from decodedTable, four chars per value
    private static int[] constTable;

    /**
     * True while a worker thread is running a lookup; onQueryChanged ignores input while it is
     * set.
     */
    private static volatile boolean busy;
    /**
     * Trimmed query waiting for its deadline; null means nothing is queued, and flushPending
     * clears it before running it.
     */
    private static volatile String pendingQuery;
    /**
     * Time in System.currentTimeMillis terms after which flushPending may send pendingQuery.
     */
    private static volatile long deadline;

    /**
     * Derived from this class's own name hash, so renaming or moving the class changes this value
     * and every code computed from it.
     */
    private static final int hashSeed;
    public static final int sourceCode;
    public static final int defaultCode;
    public static final int retryCode;
    public static final int cancelCode;
    // most units one attack request may name (AutoMover, ScoutTask); nothing in this build sets it
    public static int maxGroup;

    static {
        // The order matters, because buildIntTable reads decodedTable, and every statement below
        // indexes constTable.
        initTables();
        buildIntTable();
        // The class-name hash is XORed with constTable[5], masked with constTable[6], then ORed
        // with constTable[7]; both sourceCode and hashSeed take the result.
        sourceCode = hashSeed = (SearchScheduler.class.getName().hashCode() ^ constTable[5]) & constTable[6] | constTable[7];
        // The button codes sit at fixed offsets below hashSeed (constTable[1], [8] and [9]), so
        // they stay distinct from one another whatever the hash is.
        defaultCode = hashSeed - constTable[1];
        retryCode = hashSeed - constTable[8];
        cancelCode = hashSeed - constTable[9];
        busy = constTable[0] != 0;
        pendingQuery = null;
        deadline = 0L;
        // Each masked byte array is sized by one table entry and filled slot by slot, with both
        // the index and the value looked up in constTable; unmask turns these arrays into text
        // later.
        resetPath = new byte[constTable[10]];
        resetPath[constTable[0]] = (byte)constTable[11];
        resetPath[constTable[1]] = (byte)constTable[12];
        resetPath[constTable[8]] = (byte)constTable[13];
        resetPath[constTable[14]] = (byte)constTable[15];
        resetPath[constTable[16]] = (byte)constTable[17];
        resetPath[constTable[9]] = (byte)constTable[18];
        resetPath[constTable[19]] = (byte)constTable[20];
        resetPath[constTable[3]] = (byte)constTable[21];
        resetPath[constTable[22]] = (byte)constTable[23];
        resetPath[constTable[12]] = (byte)constTable[21];
        resetPath[constTable[24]] = (byte)constTable[25];
        searchPath = new byte[constTable[26]];
        searchPath[constTable[0]] = (byte)constTable[27];
        searchPath[constTable[1]] = (byte)constTable[28];
        searchPath[constTable[8]] = (byte)constTable[12];
        searchPath[constTable[14]] = (byte)constTable[1];
        searchPath[constTable[16]] = (byte)constTable[29];
        searchPath[constTable[9]] = (byte)constTable[30];
        searchPath[constTable[19]] = (byte)constTable[31];
        searchPath[constTable[3]] = (byte)constTable[32];
        searchPath[constTable[22]] = (byte)constTable[33];
        searchPath[constTable[12]] = (byte)constTable[34];
        searchPath[constTable[24]] = (byte)constTable[35];
        searchPath[constTable[10]] = (byte)constTable[36];
        searchPath[constTable[37]] = (byte)constTable[38];
        searchPath[constTable[18]] = (byte)constTable[39];
        searchPath[constTable[40]] = (byte)constTable[41];
        searchPath[constTable[42]] = (byte)constTable[43];
        searchPath[constTable[44]] = (byte)constTable[45];
        searchPath[constTable[29]] = (byte)constTable[46];
        searchPath[constTable[47]] = (byte)constTable[48];
        searchPath[constTable[49]] = (byte)constTable[50];
        searchPath[constTable[11]] = (byte)constTable[51];
        searchPath[constTable[52]] = (byte)constTable[53];
        searchPath[constTable[54]] = (byte)constTable[55];
        emptyMessage = new byte[constTable[52]];
        emptyMessage[constTable[0]] = (byte)constTable[37];
        emptyMessage[constTable[1]] = (byte)constTable[11];
        emptyMessage[constTable[8]] = (byte)constTable[1];
        emptyMessage[constTable[14]] = (byte)constTable[56];
        emptyMessage[constTable[16]] = (byte)constTable[57];
        emptyMessage[constTable[9]] = (byte)constTable[58];
        emptyMessage[constTable[19]] = (byte)constTable[59];
        emptyMessage[constTable[3]] = (byte)constTable[60];
        emptyMessage[constTable[22]] = (byte)constTable[61];
        emptyMessage[constTable[12]] = (byte)constTable[62];
        emptyMessage[constTable[24]] = (byte)constTable[41];
        emptyMessage[constTable[10]] = (byte)constTable[63];
        emptyMessage[constTable[37]] = (byte)constTable[56];
        emptyMessage[constTable[18]] = (byte)constTable[42];
        emptyMessage[constTable[40]] = (byte)constTable[29];
        emptyMessage[constTable[42]] = (byte)constTable[64];
        emptyMessage[constTable[44]] = (byte)constTable[45];
        emptyMessage[constTable[29]] = (byte)constTable[46];
        emptyMessage[constTable[47]] = (byte)constTable[48];
        emptyMessage[constTable[49]] = (byte)constTable[50];
        emptyMessage[constTable[11]] = (byte)constTable[65];
        queryPath = new byte[constTable[54]];
        queryPath[constTable[0]] = (byte)constTable[29];
        queryPath[constTable[1]] = (byte)constTable[16];
        queryPath[constTable[8]] = (byte)constTable[29];
        queryPath[constTable[14]] = (byte)constTable[56];
        queryPath[constTable[16]] = (byte)constTable[66];
        queryPath[constTable[9]] = (byte)constTable[52];
        queryPath[constTable[19]] = (byte)constTable[67];
        queryPath[constTable[3]] = (byte)constTable[68];
        queryPath[constTable[22]] = (byte)constTable[69];
        queryPath[constTable[12]] = (byte)constTable[70];
        queryPath[constTable[24]] = (byte)constTable[71];
        queryPath[constTable[10]] = (byte)constTable[63];
        queryPath[constTable[37]] = (byte)constTable[56];
        queryPath[constTable[18]] = (byte)constTable[40];
        queryPath[constTable[40]] = (byte)constTable[72];
        queryPath[constTable[42]] = (byte)constTable[64];
        queryPath[constTable[44]] = (byte)constTable[45];
        queryPath[constTable[29]] = (byte)constTable[48];
        queryPath[constTable[47]] = (byte)constTable[73];
        queryPath[constTable[49]] = (byte)constTable[74];
        queryPath[constTable[11]] = (byte)constTable[75];
        queryPath[constTable[52]] = (byte)constTable[53];
        resetLabel = new byte[constTable[37]];
        resetLabel[constTable[0]] = (byte)constTable[29];
        resetLabel[constTable[1]] = (byte)constTable[43];
        resetLabel[constTable[8]] = (byte)constTable[76];
        resetLabel[constTable[14]] = (byte)constTable[37];
        resetLabel[constTable[16]] = (byte)constTable[77];
        resetLabel[constTable[9]] = (byte)constTable[30];
        resetLabel[constTable[19]] = (byte)constTable[78];
        resetLabel[constTable[3]] = (byte)constTable[79];
        resetLabel[constTable[22]] = (byte)constTable[33];
        resetLabel[constTable[12]] = (byte)constTable[35];
        resetLabel[constTable[24]] = (byte)constTable[1];
        resetLabel[constTable[10]] = (byte)constTable[80];
        errorPrefix = new byte[constTable[3]];
        errorPrefix[constTable[0]] = (byte)constTable[54];
        errorPrefix[constTable[1]] = (byte)constTable[71];
        errorPrefix[constTable[8]] = (byte)constTable[80];
        errorPrefix[constTable[14]] = (byte)constTable[81];
        errorPrefix[constTable[16]] = (byte)constTable[72];
        errorPrefix[constTable[9]] = (byte)constTable[67];
        errorPrefix[constTable[19]] = (byte)constTable[20];
    }

    private SearchScheduler() {}

    /**
     * Closes any open dialog before running SessionGuard.verify.
     */
    public static void reset() {
        MainCanvas.currentDialog = null;
        SessionGuard.verify();
    }

    /**
     * Packs each group of four characters into one int, big-endian: for example, the characters
     * 0,0,1,2 give 1<<8 | 2 = 258. Characters are not masked before shifting, so only values up to
     * 0xFF keep their own byte. Any trailing characters beyond a multiple of four are dropped.
     */
    private static void buildIntTable() {
        String text = decodedTable;
        int count = text.length() / 4;
        constTable = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            constTable[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8 | text.charAt(idx * 4 + 3);
        }
    }

    /**
     * The query is copied into a local and cleared before runAsync starts, so a second call before
     * the worker sets busy cannot send the same query twice.
     */
    public static void flushPending() {
        if (pendingQuery != null) {
            if (System.currentTimeMillis() >= deadline) {
                String query = pendingQuery;
                pendingQuery = null;
                runAsync(query);
            }
        }
    }

    // XOR-decodes a masked byte array into text
    private static String unmask(byte[] data) {
        // By Java precedence each key byte is ((constTable[2] + idx*constTable[3]) &
        // constTable[4]), so the key shifts with the position; decoding starts at index
        // constTable[0].
        byte[] out = new byte[data.length];
        for (int idx = constTable[0]; idx < data.length; ++idx) {
            out[idx] = (byte)(data[idx] ^ constTable[2] + idx * constTable[3] & constTable[4]);
        }
        try {
            return new String(out, encodingName);
        } catch (Exception e) {
            // An unsupported charset gives empty text instead of an exception, so dialogs built
            // from it show blank text.
            return "";
        }
    }

    /**
     * Closes the current dialog and rebuilds the input panel through sendRequest.
     */
    public static void refresh() {
        MainCanvas.currentDialog = null;
        sendRequest();
    }

    /**
     * Shows the message with a button carrying defaultCode; MainCanvas.instance receives the
     * press.
     */
    public static void notifyError(String message) {
        MainCanvas.showWithButton(message, new Button("", MainCanvas.instance, defaultCode, null));
    }

    /**
     * Same as notifyError, except that the button carries retryCode, so the canvas can tell a
     * retry apart from a plain dismissal.
     */
    public static void notifyRetry(String message) {
        MainCanvas.showWithButton(message, new Button("", MainCanvas.instance, retryCode, null));
    }

    private static void initTables() {
        encodingName = decodeString(new byte[]{});
        decodedTable = decodeString(new byte[]{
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

    /**
     * Puts the panel back in its idle state by clearing busy and any queued query, then sets the
     * resetPath text and a resetLabel button carrying sourceCode.
     */
    public static void sendRequest() {
        busy = constTable[0] != 0;
        pendingQuery = null;
        MainCanvas.inputPanel.setContent(unmask(resetPath), new Button(unmask(resetLabel), MainCanvas.instance, sourceCode, null), constTable[0]);
    }

    // Decodes a keyed byte block; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        // The last two bytes are not payload: they hold a big-endian 16-bit checksum of the
        // decoded bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int j = 0; j < len; ++j) {
            // Each byte is XORed with (j*13)&0xFF and with the key byte at (j*7+3)&0xF, then the
            // key byte at j&0xF is subtracted modulo 256.
            out[j] = (byte)((data[j] & 0xFF ^ (j * 13) & 0xFF ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int k = 0; k < len; ++k) {
            // Rolling hash modulo 65536: for the decoded bytes {1,2}, the sum is 1 and then 1*31+2
            // = 33, so the trailing bytes must be 0x00,0x21.
            sum = sum * 31 + (out[k] & 0xFF) & 0xFFFF;
        }
        if (sum != ((data[len] & 0xFF) << 8 | data[len+1] & 0xFF)) {
            // A checksum mismatch returns empty text instead of throwing, and callers then get an
            // empty string.
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void onQueryChanged() {
        // Input is ignored while a worker is running, so a second lookup cannot start on top of
        // the first.
        if (busy) return;
        String raw = MainCanvas.inputPanel.label.getContent();
        if (raw == null) raw = "";
        String trimmed = raw.trim();

        // Null and whitespace-only input both end up here and show the emptyMessage text instead
        // of queueing a lookup.
        if (trimmed.length() == 0) {
            notifyError(unmask(emptyMessage));
            return;
        }

        // Defer the lookup so that flushPending runs it after a short delay
        pendingQuery = trimmed;
        // Each new call replaces the query and pushes the deadline back. For example, a call at
        // t=1000 sets the deadline to 1800; another call at t=1500 moves it to 2300, and only the
        // second query is sent.
        deadline = System.currentTimeMillis() + 800L;

        MainCanvas.currentDialog = null;
        MainCanvas.showWaitDialog(unmask(searchPath));
    }

    private static void runAsync(final String query) {
        // busy is set on the calling thread before the worker starts, so onQueryChanged is blocked
        // from this point on.
        busy = constTable[1] != 0;
        new Thread(new Runnable() {
            // The worker keeps its own constTable and decodedTable, built in the instance
            // initializer below, and these hide the outer static fields of the same names inside
            // run.
            private int[] constTable;
            private String decodedTable;

            {
                initDecodedTable();
                buildIntTable();
            }

            private String decodeString(byte[] data) {
                int len = data.length - 2;
                byte[] out = new byte[len];
                byte[] key = new byte[]{};
                for (int j = 0; j < len; ++j) {
                    out[j] = (byte)((data[j] & 0xFF ^ (j * 13) & 0xFF ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
                }
                int sum = 0;
                for (int k = 0; k < len; ++k) {
                    sum = sum * 31 + (out[k] & 0xFF) & 0xFFFF;
                }
                if (sum != ((data[len] & 0xFF) << 8 | data[len+1] & 0xFF)) {
                    return "";
                }
                try {
                    return new String(out, 0, len, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            private void buildIntTable() {
                String text = decodedTable;
                int count = text.length() / 4;
                constTable = new int[count];
                for (int idx = 0; idx < count; ++idx) {
                    constTable[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8 | text.charAt(idx * 4 + 3);
                }
            }

            private void initDecodedTable() {
                decodedTable = decodeString(new byte[]{});
            }

            @Override
            public void run() {
                boolean found = false;
                String message = null;
                try {
                    // ServerClient.statusMessage is read only after isListed returns; it supplies
                    // the error text when the query is not found.
                    found = GameLoop.isListed(query);
                    message = ServerClient.statusMessage;
                } catch (Throwable e) {
                    found = constTable[0] != 0;
                    String name = e.getClass().getName();
                    // Finds the last occurrence of the character code constTable[1] in the class
                    // name and keeps what follows, offset by constTable[2], so the message shows a
                    // shortened type name.
                    int lastIndexOf = name.lastIndexOf(constTable[1]);
                    if (lastIndexOf >= 0) {
                        name = name.substring(lastIndexOf + constTable[2]);
                    }
                    // Builds the message as errorPrefix text, then the type name, then ": " and
                    // the exception message when there is one.
                    message = unmask(errorPrefix) + name + (e.getMessage() != null ? new StringBuilder(": ").append(e.getMessage()).toString() : "");
                }
                // busy is cleared before either branch runs, so a new query can be accepted even
                // while the error dialog is showing.
                busy = constTable[0] != 0;
                if (found) {
                    // On success the query is saved with the current session id and passed to
                    // SessionGuard before the dialog is closed and the game starts.
                    SettingsStore3.saveRecord(query, ServerClient.sessionId);
                    SessionGuard.recordQuery(query);
                    MainCanvas.currentDialog = null;
                    AppLauncher.startGame();
                } else {
                    if (message == null || message.length() == 0) {
                        // When neither the server nor an exception gave any text, the query falls
                        // back to the generic queryPath message.
                        message = unmask(queryPath);
                    }
                    notifyError(message);
                }
            }
        }).start();
    }

}
