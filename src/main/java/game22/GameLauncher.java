/*
 * Holds the launcher's string and integer tables, which a static initializer fills before it
 * creates the shared instance. startGame is the main entry point. Without an active network
 * session it shows an alert. When a level name is pending it shows that name in a popup. Otherwise
 * it parses the session token into GameMidlet's record arrays and then reloads the dependent
 * tables and screens in a fixed order. restartGame clears the pending level name so that startGame
 * takes the parsing path.
 */
package game22;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {

    public static GameLauncher instance;
    public static String pendingTitle;
    public static String pendingMessage;
    public static String levelPrefix;
    public static String levelSuffix;
    /**
     * Eight entries are filled by initStrings. Entry 7 is the source of the integer table, so
     * initStrings must run before initNumTable.
     */
    private static String[] STRINGS = new String[8];
    private static int[] N;

    private static void initStrings() {
        int idx;
        idx = 0;
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
        STRINGS[idx++] = decodeString(new byte[]{});
    }

    // Unpacks the integer table, four chars per value.
    private static void initNumTable() {
        // Each integer is built from four consecutive chars, big-endian: the first char is shifted
        // left 24 bits and the last is not shifted. Any chars left over beyond a multiple of four
        // are ignored.
        String encoded = STRINGS[7];
        N = new int[encoded.length() / 4];
        for (int i = 0; i < N.length; i++) {
            N[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) |
                   (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // The last two bytes hold a 16-bit big-endian checksum. Each byte before them is XORed
        // with (i*13)&0xFF, XORed with a key byte, and then has another key byte subtracted modulo
        // 256.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
            b = (b - (k[i & 0xF] & 0xFF)) & 0xFF;
            result[i] = (byte) b;
        }
        int h = 0;
        // The hash is h*31 plus the byte, kept to 16 bits. For result bytes {1,2}, h becomes 1 and
        // then 33, so the trailer must be 0x00 0x21.
        for (int i = 0; i < len; i++) h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (h != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // The order matters: the strings are needed by initNumTable, and both tables must exist
        // before any instance method or startGame reads them.
        initStrings();
        initNumTable();
        instance = new GameLauncher();
        pendingTitle = null;
        pendingMessage = null;
        levelPrefix = null;
        levelSuffix = null;
    }

    @Override
    public void run() {}

    public void showNotice() {
        try {
            GameScreen.showPopup(STRINGS[6], new Widget("", GameScreen.instance, N[5], null));
        } catch (Exception e) {
        }
    }

    public void notifyServer() {
        try {
            String data = STRINGS[0] + GameMenu.versionText + "-" + (String) null + STRINGS[1];
            ByteBuffer.wrap(data.getBytes(STRINGS[2]));
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the pending popup, or parses the session data and reloads the game tables.
     */
    public static void startGame() {
        // A session is required. If none exists, the network's message is shown, or STRINGS[3]
        // when that message is null or empty.
        if (!NetClient.enabled || NetClient.sessionToken == null || NetClient.sessionToken.isEmpty()) {
            String msg = NetClient.message;
            if (msg == null || msg.isEmpty()) {
                msg = STRINGS[3];
            }
            GameScreen.showAlert(msg);
            return;
        }
        
        // A pending level name takes precedence over parsing. A non-empty suffix is appended after
        // the STRINGS[4] separator.
        if (levelPrefix != null && levelPrefix.length() > 0) {
            String levelName = levelPrefix;
            if (levelSuffix != null && levelSuffix.length() > 0) {
                levelName = levelName + STRINGS[4] + levelSuffix;
            }
            GameScreen.showPopup(levelName, new Widget("", GameScreen.instance, Navigator.exitAction, null));
            return;
        }
        
        String sessionData = NetClient.sessionToken;
        // The status text and the active popup are cleared before parsing, so a failure shows only
        // the alert.
        GameScreen2.statusText = "";
        GameScreen.activePopup = null;
        try {
            // Each comma-separated part is one record, and all six arrays are sized to the record
            // count. Each record is trimmed and then split on colons into fields.
            String[] parts = GameController.splitString(sessionData, ",");
            GameMidlet.names = new String[parts.length];
            GameMidlet.descriptions = new String[parts.length];
            GameMidlet.costs = new short[parts.length];
            GameMidlet.levels = new byte[parts.length];
            GameMidlet.scores = new int[parts.length];
            GameMidlet.rawData = new byte[parts.length];
            for (int i = N[0]; i < parts.length; i++) {
                String recordStr = parts[i];
                recordStr = recordStr.trim();
                String[] fields = GameController.splitString(recordStr, ":");
                GameMidlet.names[i] = fields[N[0]];
                GameMidlet.descriptions[i] = fields[N[1]];
                GameMidlet.costs[i] = Short.parseShort(fields[N[2]]);
                GameMidlet.levels[i] = Byte.parseByte(fields[N[3]]);
                // The fifth field is optional
                GameMidlet.rawData[i] = (byte) (fields.length > N[4] ? Byte.parseByte(fields[N[4]]) : N[0]);
                // Each score slot simply holds its record index.
                GameMidlet.scores[i] = i;
            }
            // The records are saved first, and then the tables, selection, storage and screens are
            // rebuilt from them in this order.
            GameMidlet.saveRecords();
            RecordStore3.loadRecords();
            RecordStore3.syncTables();
            LoginScreen.loadSelection();
            RMS.init();
            GameScreen.initScreens();
            GameScreen.saveManager.refresh();
        } catch (Exception e) {
            // Any parse or indexing exception ends the loop early and leaves the arrays partly
            // filled. The exception's message is appended to STRINGS[5] in the alert.
            GameScreen.showAlert(STRINGS[5] + e.getMessage());
        }
    }

    /**
     * Clearing both parts of the level name sends startGame past the popup branch and into
     * parsing.
     */
    public static void restartGame() {
        levelPrefix = null;
        levelSuffix = null;
        startGame();
    }
}
