/*
 * Holds the launch step that runs once a license check has finished, and turns the returned token
 * into the game's server list. The static block fills the text fields and then the integer table,
 * which the field reads, menu actions and defaults below all index into. launchGame shows a
 * pending message, unpacks the token into parallel arrays on GameMidlet and then reloads stored
 * records and screens in a fixed order, or shows an error popup. resetAndLaunch clears both
 * message texts before it calls launchGame.
 */
package game18;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {
    public static GameLauncher instance = new GameLauncher();
    public static String pendingMessage = null;
    public static String statusText = null;
    public static String primaryText = null;
    public static String secondaryText = null;
    private static String requestPrefix;

    private static String requestSuffix;

    private static String charset;

    private static String defaultErrorMessage;
    private static String textSeparator;
    private static String loadErrorPrefix;

    private static String launchMessage;
    private static String constantsData;
    static {
        // Strings go first because initConstants reads constantsData, which initStrings sets.
        initStrings();
        initConstants();
    }
    /**
     * Declared without an initializer on purpose: initializers run in text order, so one here
     * would overwrite the array the static block already built.
     */
    private static int[] constants;

    public void notifyLaunch() {
        try {
            // Any exception from building the menu item or showing the message is dropped, so a
            // failed notice never reaches the caller.
            GameCanvas.showMessage(launchMessage, new MenuItem("", GameCanvas.instance, constants[5], null));
        } catch (Exception ignore) {
        }
    }

    public void prepareRequestBuffer() {
        try {
            StringBuilder sb = new StringBuilder(requestPrefix).append(MainScreen.storeUrl).append("-")
                    .append((String) null).append(requestSuffix);
            ByteBuffer.wrap(sb.toString().getBytes(charset));
            throw new NullPointerException();
        } catch (Exception ignore) {
        }
    }

    /**
     * Success needs a connected client and a non-empty token; any other state falls through to the
     * error popup at the end.
     */
    public static void launchGame() {
        if (LicenseClient.connected && LicenseClient.authToken != null && !LicenseClient.authToken.isEmpty()) {

            // A non-empty primaryText is shown instead of loading servers, with secondaryText
            // appended after the separator only when it is also non-empty.
            if (primaryText != null && primaryText.length() > 0) {
                String displayMessage = primaryText;
                if (secondaryText != null && secondaryText.length() > 0) {
                    displayMessage = displayMessage + textSeparator + secondaryText;
                }
                GameCanvas.showMessage(displayMessage, new MenuItem("", GameCanvas.instance, Navigator.exitAction, null));
                return;
            }

            // The label and active dialog are cleared before parsing so a half-loaded list is not
            // shown behind an old dialog.
            String token = LicenseClient.authToken;
            MainScene.label = "";
            GameCanvas.activeDialog = null;

            try {
                // Each entry is "name:host:port:flags[:data]", entries separated by commas
                String[] serverEntries = GameLoop.split(token, ",");
                // All six arrays share one index per server entry, so they must be sized together
                // from the same entry count.
                GameMidlet.serverNames = new String[serverEntries.length];
                GameMidlet.serverHosts = new String[serverEntries.length];
                GameMidlet.serverPorts = new short[serverEntries.length];
                GameMidlet.serverFlags = new byte[serverEntries.length];
                GameMidlet.serverIds = new int[serverEntries.length];
                GameMidlet.dataBuffer = new byte[serverEntries.length];

                for (int i = 0; i < serverEntries.length; i++) {
                    // Each entry is trimmed first, so spaces after the commas do not end up in the
                    // name field.
                    String[] fields = GameLoop.split(serverEntries[i].trim(), ":");

                    GameMidlet.serverNames[i] = fields[constants[0]];
                    GameMidlet.serverHosts[i] = fields[constants[1]];
                    GameMidlet.serverPorts[i] = Short.parseShort(fields[constants[2]]);
                    GameMidlet.serverFlags[i] = Byte.parseByte(fields[constants[3]]);

                    // The last field is optional: an entry with too few fields stores the fallback
                    // byte instead of failing on a missing index.
                    if (fields.length > constants[4]) {
                        GameMidlet.dataBuffer[i] = Byte.parseByte(fields[constants[4]]);
                    } else {
                        GameMidlet.dataBuffer[i] = (byte) constants[0];
                    }
                    // Ids are the entry positions, so the first server gets 0, the second 1 and so
                    // on.
                    GameMidlet.serverIds[i] = i;
                }

                // The list is saved before records are loaded and merged, and screens are built
                // only after RMS.flush, so later steps see the stored state.
                GameMidlet.saveServerList();
                RecordStore3.loadRecords();
                RecordStore3.mergeIntoGame();
                LevelSelectScreen.restoreLevel();
                RMS.flush();
                GameCanvas.initScreens();
                GameCanvas.dataStore.load();
            } catch (Exception e) {
                // A bad number or a missing field throws here and becomes a popup, leaving the
                // arrays partly filled.
                GameCanvas.showPopup(loadErrorPrefix + e.getMessage());
            }
            return;
        }
        String errMsg;
        // An empty or null result message is replaced by the default text.
        if ((errMsg = LicenseClient.resultMessage) == null || errMsg.isEmpty()) {
            errMsg = defaultErrorMessage;
        }
        GameCanvas.showPopup(errMsg);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decodeString(byte[] data) {
        // The last two bytes are the checksum, so the decoded length is two less than the input.
        int len = data.length - 2;
        byte[] key = {};
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            v -= key[i & 0xF] & 0xFF;
            out[i] = (byte) (v & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: for decoded bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2 =
            // 33.
            hash = ((hash * 31 + (out[i] & 0xFF)) & 0xFFFF);
        }
        // The two trailing bytes are read big-endian, high byte first.
        int checksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != checksum) { return ""; }
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Unpacks four chars into each int
    private static void initConstants() {
        String packed = constantsData;
        int n = packed.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char is shifted into its own byte slot, so the four chars 0, 0, 1, 2 give 1<<8
            // | 2 = 258; any chars left over after the last full group of four are ignored.
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    public static void resetAndLaunch() {
        primaryText = null;
        secondaryText = null;
        launchGame();
    }

    private static void initStrings() {
        requestPrefix = decodeString(new byte[]{});
        requestSuffix = decodeString(new byte[]{});
        charset = decodeString(new byte[]{});
        defaultErrorMessage = decodeString(new byte[]{});
        textSeparator = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        launchMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    @Override
    public void run() {
    }
}
