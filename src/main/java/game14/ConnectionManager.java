package game14;

/**
 * The connection input dialog. {@link #startConnection()} opens the input
 * panel; {@link #beginSession()} reads the entered text and stores it as
 * pending with an 800 ms delay. Once the delay has passed,
 * {@link #flushPending()} hands it to {@link #runInBackground(String)}, which
 * checks it on a worker thread through {@link GameLoop#isBlocked} and
 * {@link AuthClient#accountName}.
 *
 * <p>When the check succeeds, the input and {@link AuthClient#token} are
 * saved, the session is activated and {@link AppLauncher#launchGame()} is
 * called; otherwise an error alert is shown.</p>
 */
public final class ConnectionManager {
    /** Base code derived from the class name hash; the other codes are offsets from it. */
    public static final int baseCode;
    /** Code passed with the alerts of {@link #showError(String)}. */
    public static final int warnCode;
    /** Code passed with the alerts of {@link #showWarning(String)}. */
    public static final int retryDelay;
    /** Further code derived from {@link #baseCode}. */
    public static final int errorCode;
    /** True while a background check is running. */
    private static volatile boolean busy;
    /** Input waiting for the background check. */
    private static volatile String pendingMessage;
    /** Epoch-ms after which {@link #flushPending()} will fire {@link #runInBackground} for the pending input. */
    private static volatile long deadlineMillis;

    private static int opaqueGuard;

    // ── Encoded text, decoded with decodeText ───────────────────────────────
    private static final byte[] fallbackBytes;
    private static final byte[] errorPrefixBytes;
    private static final byte[] dialogTitleBytes;
    private static final byte[] inputTextBytes;
    private static final byte[] statusTextBytes;
    private static final byte[] messageKeyBytes;
    private static String charsetName;
    private static String packedConstants;
    private static final int baseHash;
    private static int[] constantTable;

    static {
        initStrings();
        initConstantTable();
        baseCode = baseHash = (ConnectionManager.class.getName().hashCode()
                ^ constantTable[5]) & constantTable[6] | constantTable[7];
        warnCode = baseHash - constantTable[1];
        retryDelay = baseHash - constantTable[8];
        errorCode = baseHash - constantTable[9];
        ConnectionManager.busy = (constantTable[0] != 0);
        ConnectionManager.pendingMessage = null;
        ConnectionManager.deadlineMillis = 0L;

        // text passed to the input panel
        { final byte[] buf = new byte[constantTable[10]]; buf[constantTable[0]]=(byte)constantTable[11]; buf[constantTable[1]]=(byte)constantTable[12]; buf[constantTable[8]]=(byte)constantTable[13]; buf[constantTable[14]]=(byte)constantTable[15]; buf[constantTable[16]]=(byte)constantTable[17]; buf[constantTable[9]]=(byte)constantTable[18]; buf[constantTable[19]]=(byte)constantTable[20]; buf[constantTable[3]]=(byte)constantTable[21]; buf[constantTable[22]]=(byte)constantTable[23]; buf[constantTable[12]]=(byte)constantTable[21]; buf[constantTable[24]]=(byte)constantTable[25]; inputTextBytes = buf; }

        // text shown while the check is pending
        { final byte[] buf = new byte[constantTable[26]]; buf[constantTable[0]]=(byte)constantTable[27]; buf[constantTable[1]]=(byte)constantTable[28]; buf[constantTable[8]]=(byte)constantTable[12]; buf[constantTable[14]]=(byte)constantTable[1]; buf[constantTable[16]]=(byte)constantTable[29]; buf[constantTable[9]]=(byte)constantTable[30]; buf[constantTable[19]]=(byte)constantTable[31]; buf[constantTable[3]]=(byte)constantTable[32]; buf[constantTable[22]]=(byte)constantTable[33]; buf[constantTable[12]]=(byte)constantTable[34]; buf[constantTable[24]]=(byte)constantTable[35]; buf[constantTable[10]]=(byte)constantTable[36]; buf[constantTable[37]]=(byte)constantTable[38]; buf[constantTable[18]]=(byte)constantTable[39]; buf[constantTable[40]]=(byte)constantTable[41]; buf[constantTable[42]]=(byte)constantTable[43]; buf[constantTable[44]]=(byte)constantTable[45]; buf[constantTable[29]]=(byte)constantTable[46]; buf[constantTable[47]]=(byte)constantTable[48]; buf[constantTable[49]]=(byte)constantTable[50]; buf[constantTable[11]]=(byte)constantTable[51]; buf[constantTable[52]]=(byte)constantTable[53]; buf[constantTable[54]]=(byte)constantTable[55]; statusTextBytes = buf; }

        // error shown for empty input
        { final byte[] buf = new byte[constantTable[52]]; buf[constantTable[0]]=(byte)constantTable[37]; buf[constantTable[1]]=(byte)constantTable[11]; buf[constantTable[8]]=(byte)constantTable[1]; buf[constantTable[14]]=(byte)constantTable[56]; buf[constantTable[16]]=(byte)constantTable[57]; buf[constantTable[9]]=(byte)constantTable[58]; buf[constantTable[19]]=(byte)constantTable[59]; buf[constantTable[3]]=(byte)constantTable[60]; buf[constantTable[22]]=(byte)constantTable[61]; buf[constantTable[12]]=(byte)constantTable[62]; buf[constantTable[24]]=(byte)constantTable[41]; buf[constantTable[10]]=(byte)constantTable[63]; buf[constantTable[37]]=(byte)constantTable[56]; buf[constantTable[18]]=(byte)constantTable[42]; buf[constantTable[40]]=(byte)constantTable[29]; buf[constantTable[42]]=(byte)constantTable[64]; buf[constantTable[44]]=(byte)constantTable[45]; buf[constantTable[29]]=(byte)constantTable[46]; buf[constantTable[47]]=(byte)constantTable[48]; buf[constantTable[49]]=(byte)constantTable[50]; buf[constantTable[11]]=(byte)constantTable[65]; messageKeyBytes = buf; }

        // fallback error shown when the check gives no message
        { final byte[] buf = new byte[constantTable[54]]; buf[constantTable[0]]=(byte)constantTable[29]; buf[constantTable[1]]=(byte)constantTable[16]; buf[constantTable[8]]=(byte)constantTable[29]; buf[constantTable[14]]=(byte)constantTable[56]; buf[constantTable[16]]=(byte)constantTable[66]; buf[constantTable[9]]=(byte)constantTable[52]; buf[constantTable[19]]=(byte)constantTable[67]; buf[constantTable[3]]=(byte)constantTable[68]; buf[constantTable[22]]=(byte)constantTable[69]; buf[constantTable[12]]=(byte)constantTable[70]; buf[constantTable[24]]=(byte)constantTable[71]; buf[constantTable[10]]=(byte)constantTable[63]; buf[constantTable[37]]=(byte)constantTable[56]; buf[constantTable[18]]=(byte)constantTable[40]; buf[constantTable[40]]=(byte)constantTable[72]; buf[constantTable[42]]=(byte)constantTable[64]; buf[constantTable[44]]=(byte)constantTable[45]; buf[constantTable[29]]=(byte)constantTable[48]; buf[constantTable[47]]=(byte)constantTable[73]; buf[constantTable[49]]=(byte)constantTable[74]; buf[constantTable[11]]=(byte)constantTable[75]; buf[constantTable[52]]=(byte)constantTable[53]; fallbackBytes = buf; }

        // title of the input dialog
        { final byte[] buf = new byte[constantTable[37]]; buf[constantTable[0]]=(byte)constantTable[29]; buf[constantTable[1]]=(byte)constantTable[43]; buf[constantTable[8]]=(byte)constantTable[76]; buf[constantTable[14]]=(byte)constantTable[37]; buf[constantTable[16]]=(byte)constantTable[77]; buf[constantTable[9]]=(byte)constantTable[30]; buf[constantTable[19]]=(byte)constantTable[78]; buf[constantTable[3]]=(byte)constantTable[79]; buf[constantTable[22]]=(byte)constantTable[33]; buf[constantTable[12]]=(byte)constantTable[35]; buf[constantTable[24]]=(byte)constantTable[1]; buf[constantTable[10]]=(byte)constantTable[80]; dialogTitleBytes = buf; }

        // prefix of the error built from an exception
        { final byte[] buf = new byte[constantTable[3]]; buf[constantTable[0]]=(byte)constantTable[54]; buf[constantTable[1]]=(byte)constantTable[71]; buf[constantTable[8]]=(byte)constantTable[80]; buf[constantTable[14]]=(byte)constantTable[81]; buf[constantTable[16]]=(byte)constantTable[72]; buf[constantTable[9]]=(byte)constantTable[67]; buf[constantTable[19]]=(byte)constantTable[20]; errorPrefixBytes = buf; }
    }

    /** Utility-only class; no instances. */
    private ConnectionManager() {
    }

    /** Clear the pending dialog and schedule a deferred check. */
    public static void resetState() {
        GameView.pendingDialog = null;
        SessionManager.scheduleDeferredCheck();
    }

    private static void initConstantTable() {
        final String s = packedConstants;
        final int len = s.length() / 4;
        constantTable = new int[len];
        for (int i = 0; i < len; ++i) {
            constantTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    /** Clear UI state and immediately reopen the connection input dialog. */
    public static void restart() {
        GameView.pendingDialog = null;
        startConnection();
    }

    /** Show an alert with the given message, coded with {@link #warnCode}. */
    public static void showError(final String message) {
        GameView.showAlert(message, new UiElement("", GameView.instance, warnCode, null));
    }

    /** Fire the pending check if the current time has passed the deadline. */
    public static void flushPending() {
        if (ConnectionManager.pendingMessage != null && System.currentTimeMillis() >= ConnectionManager.deadlineMillis) {
            final String url = ConnectionManager.pendingMessage;
            ConnectionManager.pendingMessage = null;
            runInBackground(url);
        }
    }

    /** XOR-decode a byte array with an index-based key. */
    private static String decodeText(final byte[] data) {
        final byte[] decoded = new byte[data.length];
        for (int i = constantTable[0]; i < data.length; ++i) {
            decoded[i] = (byte) (data[i] ^ constantTable[2] + i * constantTable[3] & constantTable[4]);
        }
        try {
            return new String(decoded, ConnectionManager.charsetName);
        } catch (Exception e) {
            return "";
        }
    }

    /** Show an alert with the given message, coded with {@link #retryDelay}. */
    public static void showWarning(final String message) {
        GameView.showAlert(message, new UiElement("", GameView.instance, retryDelay, null));
    }

    private static void initStrings() {
        ConnectionManager.charsetName = decodeString(new byte[]{});
        // packed int constants, four chars per value
        ConnectionManager.packedConstants = decodeString(new byte[]{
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
                94, 40, 103, 50, 106 });
    }

    /** Clear pending input and open the input dialog. */
    public static void startConnection() {
        ConnectionManager.busy = (constantTable[0] != 0);
        ConnectionManager.pendingMessage = null;
        GameView.inputPanel.open(decodeText(inputTextBytes), new UiElement(decodeText(dialogTitleBytes), GameView.instance, ConnectionManager.baseCode, null), constantTable[0]);
    }

    /**
     * Decode an obfuscated byte array into a UTF-8 string; the last two bytes
     * hold a checksum, and a mismatch yields an empty string.
     */
    private static String decodeString(final byte[] enc) {
        final int len = enc.length - 2;
        final byte[] buf = new byte[len];
        final byte[] stk = {};
        for (int i = 0; i < len; i++) { buf[i] = (byte) ((((enc[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (stk[i * 7 + 3 & 0xF] & 0xFF)) - (stk[i & 0xF] & 0xFF)) & 0xFF); }
        int chk = 0; for (int i = 0; i < len; i++) { chk = chk * 31 + (buf[i] & 0xFF) & 0xFFFF; }
        if (chk != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF))) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Handle the entered text: reject empty input, otherwise store it as
     * pending, set the check deadline 800 ms ahead and show the status text.
     * Does nothing while a check is running.
     */
    public static void beginSession() {
        if (ConnectionManager.busy) {
            return;
        }
        String url;
        if ((url = GameView.inputPanel.textField.getText()) == null) {
            url = "";
        }
        if ((url = url.trim()).length() == 0) {
            showError(decodeText(messageKeyBytes));
            return;
        }
        ConnectionManager.pendingMessage = url;
        ConnectionManager.deadlineMillis = System.currentTimeMillis() + 800L;
        GameView.pendingDialog = null;
        GameView.showStatus(decodeText(statusTextBytes));
    }

    /**
     * Start a thread that:
     *   1. Calls {@link GameLoop#isBlocked} with the input.
     *   2. Reads {@link AuthClient#accountName} as the error message.
     *   3. On success: saves the input and auth token, calls
     *      {@link SessionManager#activateSession} and launches the game;
     *      otherwise shows the error message.
     */
    private static void runInBackground(final String url) {
        ConnectionManager.busy = (constantTable[1] != 0);
        new Thread(new Runnable() {
            private static int opaqueGuard2;
            private static int[] constantTable2;
            private static String encodedString2;

            @Override
            public void run() {
                int success;
                String error;
                try {
                    success = (GameLoop.isBlocked(url) ? 1 : 0);
                    error = AuthClient.accountName;
                } catch (Throwable t) {
                    success = constantTable2[0];
                    String name;
                    final int dot;
                    if ((dot = (name = t.getClass().getName()).lastIndexOf(constantTable2[1])) >= 0) {
                        name = name.substring(dot + constantTable2[2]);
                    }
                    error = decodeText(errorPrefixBytes) + name + ((t.getMessage() != null) ? (": " + t.getMessage()) : "");
                }
                busy = (constantTable2[0] != 0);
                if (success != 0) {
                    ConfigStore.saveSession(url, AuthClient.token);
                    SessionManager.activateSession(url);
                    GameView.pendingDialog = null;
                    AppLauncher.launchGame();
                } else {
                    if (error == null || error.length() == 0) {
                        error = decodeText(fallbackBytes);
                    }
                    showError(error);
                }
            }

            static {
                initStrings2();
                initConstantTable2();
            }

            private static void initConstantTable2() {
                final String s = encodedString2;
                final int len = s.length() / 4;
                constantTable2 = new int[len];
                for (int i = 0; i < len; ++i) {
                    constantTable2[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
                }
            }

            private static String decodeString2(final byte[] enc) {
                final int len = enc.length - 2;
                final byte[] buf = new byte[len];
                final byte[] stk = {};
                for (int i = 0; i < len; i++) { buf[i] = (byte) ((((enc[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (stk[i * 7 + 3 & 0xF] & 0xFF)) - (stk[i & 0xF] & 0xFF)) & 0xFF); }
                int chk = 0; for (int i = 0; i < len; i++) { chk = chk * 31 + (buf[i] & 0xFF) & 0xFFFF; }
                if (chk != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF))) return "";
                try {
                    return new String(buf, 0, len, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            private static void initStrings2() {
                encodedString2 = decodeString2(new byte[]{});
            }
        }).start();
    }
}
