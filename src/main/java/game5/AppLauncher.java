/*
 * Turns a server session into a local roster and moves the interface on, or shows why it cannot. A
 * static initializer decodes every text constant first and then builds the int table from one of
 * them, so the other methods read filled fields. startGame checks the login state in ServerClient
 * and shows a pending title dialog if one is set. Otherwise it parses the session string into the
 * parallel roster arrays in GameMidlet and hands off to record loading and the save manager.
 * resetPending clears the pending text so that the next startGame can reach the parse step.
 */
package game5;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable {
    public static String status;
    private static String loadErrorPrefix;
    private static String defaultStatusMessage;
    private static String titleSeparator;
    private static String launcherPromptText;
    public static String lastError;
    public static String pendingTitle;
    private static String charsetName;
    private static int opaqueGuard;
    private static String requestPrefix;
    public static AppLauncher instance;
    private static String requestSuffix;
    private static String constantsTable;
    public static String pendingDetail;
    /**
     * Filled by initNumericTable; its entries serve both as roster field positions and as button
     * action codes.
     */
    private static int[] constants;

    /**
     * Shows the launcher prompt with one button whose listener is MainCanvas.instance and whose
     * action is constants[5]; any exception from building or showing it is swallowed.
     */
    public void openLauncherPage() {
        if (opaqueGuard != opaqueGuard);
        try
        {
            MainCanvas.showWithButton(launcherPromptText, new Button("", MainCanvas.instance, constants[5], null));
            return;
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Builds the request text from requestPrefix, the app title, a hyphen, the text null that
     * StringBuilder writes for a null String, and requestSuffix, then encodes it in the decoded
     * charset; the wrapped buffer is not kept and every exception ends in the empty catch.
     */
    public void sendDeviceId() {
        if (opaqueGuard != opaqueGuard);
        try
        {
            ByteBuffer.wrap(new StringBuilder(requestPrefix).append(LoginScreen.appTitle).append("-").append((String)null).append(requestSuffix).toString().getBytes(charsetName));
            throw new NullPointerException();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * The session must be authenticated and non-empty; otherwise the server's status message goes
     * to a wait dialog, or defaultStatusMessage when that message is null or empty.
     */
    public static void startGame() {
        if (opaqueGuard != opaqueGuard);
        if (ServerClient.authenticated && ServerClient.sessionId != null && !ServerClient.sessionId.isEmpty()) {
            // A non-empty pendingTitle takes priority over loading. It is shown with a cancel-code
            // button and the method returns, so the roster is not parsed until resetPending clears
            // it. The detail follows titleSeparator only when it is non-empty too.
            if (pendingTitle != null && pendingTitle.length() > 0) {
                String s = pendingTitle;
                if (pendingDetail != null && pendingDetail.length() > 0)
                    s = s + titleSeparator + pendingDetail;
                MainCanvas.showWithButton(s, new Button("", MainCanvas.instance, SearchScheduler.cancelCode, null));
                return;
            }
            String sessionId = ServerClient.sessionId;
            String parts[];
            int i;
            // Caption and current dialog are cleared before parsing, so even a failed parse leaves
            // them reset.
            MainScene.caption = "";
            MainCanvas.currentDialog = null;
            try {
                // The session string holds comma-separated entries, and each of the six parallel
                // arrays gets one slot per entry, so index i means the same entry in all of them;
                // two entries give arrays of length 2.
                GameMidlet.rosterNames = new String[(parts = GameLoop.splitString(sessionId, ",")).length];
                GameMidlet.rosterTitles = new String[parts.length];
                GameMidlet.rosterScores = new short[parts.length];
                GameMidlet.rosterLevels = new byte[parts.length];
                GameMidlet.rosterIds = new int[parts.length];
                GameMidlet.rosterExtra = new byte[parts.length];
                for (i = constants[0]; i < parts.length; i++) {
                    // Each trimmed entry splits on colons, with field positions taken from the
                    // constants table; a missing required field or a number outside short or byte
                    // range throws into the catch below and leaves the arrays partly filled.
                    String[] fields = GameLoop.splitString(parts[i].trim(), ":");
                    GameMidlet.rosterNames[i] = fields[constants[0]];
                    GameMidlet.rosterTitles[i] = fields[constants[1]];
                    GameMidlet.rosterScores[i] = Short.parseShort(fields[constants[2]]);
                    GameMidlet.rosterLevels[i] = Byte.parseByte(fields[constants[3]]);
                    // The extra field is optional: it is parsed only when the entry has more than
                    // constants[4] fields, else it takes (byte)constants[0].
                    GameMidlet.rosterExtra[i] = fields.length > constants[4] ? Byte.parseByte(fields[constants[4]]) : (byte)constants[0];
                    // Ids are simply each entry's position in the session string.
                    GameMidlet.rosterIds[i] = i;
                }
                // Saving runs only after the loop has filled every array; records are then loaded
                // and merged and the previous selection restored before the save manager screen is
                // shown.
                GameMidlet.saveRoster();
                RecordList.load();
                RecordList.mergeIntoMidlet();
                MainMenuScreen.restoreSelection();
                RMS.clear();
                MainCanvas.initScreenMetrics();
                MainCanvas.saveManager.show();
                return;
            }
            catch(Exception e) {
                // Parse and hand-off failures show loadErrorPrefix followed by the exception
                // message, which appears as the text null when the message is null.
                MainCanvas.showWaitDialog(new StringBuilder(loadErrorPrefix).append(e.getMessage()).toString());
                return;
            }
        }
        String message;
        if ((message = ServerClient.statusMessage) == null || message.isEmpty())
            message = defaultStatusMessage;
        MainCanvas.showWaitDialog(message);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard);
        // The last two bytes hold the checksum, so the payload is everything before them.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = {};
        for (int j = 0; j < len; j++)
            decoded[j] = (byte)((encoded[j] & 255 ^ j * 13 & 255 ^ keyBytes[j * 7 + 3 & 15] & 255) - (keyBytes[j & 15] & 255) & 255);
        int checksum = 0;
        // A 16-bit rolling hash: each step multiplies by 31, adds the decoded byte and keeps the
        // low 16 bits; bytes 1 then 2 give 1*31+2 = 33.
        for (int k = 0; k < len; k++)
            checksum = checksum * 31 + (decoded[k] & 255) & 65535;
        if (checksum != ((encoded[len] & 255) << 8 | encoded[len + 1] & 255))
            return "";
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    // Every four characters of the table form one int constant.
    private static void initNumericTable() {
        if (opaqueGuard != opaqueGuard);
        // Each char is shifted into one byte position and ORed, so a char above 255 spills into
        // higher bytes; codes 0, 0, 1, 2 give 258, and trailing characters short of a group of
        // four are ignored.
        String table = constantsTable;
        int count = table.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++)
            constants[idx] = table.charAt(idx * 4) << 24 | table.charAt(idx * 4 + 1) << 16 | table.charAt(idx * 4 + 2) << 8 | table.charAt(idx * 4 + 3);
    }

    /**
     * Clearing both pending fields first makes the startGame call skip the title dialog and go
     * straight to the session check and roster parse.
     */
    public static void resetPending() {
        if (opaqueGuard != opaqueGuard);
        pendingTitle = null;
        pendingDetail = null;
        startGame();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard);
        requestPrefix = decodeString(new byte[] {  });
        requestSuffix = decodeString(new byte[] {  });
        charsetName = decodeString(new byte[] {  });
        defaultStatusMessage = decodeString(new byte[] {  });
        titleSeparator = decodeString(new byte[] {  });
        loadErrorPrefix = decodeString(new byte[] {  });
        launcherPromptText = decodeString(new byte[] {  });
        constantsTable = decodeString(new byte[] {  });
    }

    static {
        // Strings must be decoded before the numeric table, because the table is built from
        // constantsTable.
        initStrings();
        initNumericTable();
        instance = new AppLauncher();
        lastError = null;
        status = null;
        pendingTitle = null;
        pendingDetail = null;
    }

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard);
    }
}
