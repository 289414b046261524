/*
 * Starts a game session from server configuration. If a redirect list is configured, it either
 * sends a request to a pending URL, with optional parameters appended, or parses the list into
 * boot route arrays on GameMidlet and then saves, reloads and redraws state. Without a redirect
 * list it shows the server message or a default one. Static setup fills the string constants and
 * an int table before any method runs, and table entries serve as field indexes and constants
 * throughout. Request results reach GameState.resultListener through a MenuItem.
 */
package game8;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable {
    /**
     * Filled by initIntTable from intTableData; entries are used as field indexes and constants,
     * so their order must match the packed data.
     */
    private static int[] intTable;
    private static String errorPrefix;
    private static String defaultMessage;
    private static String paramSeparator;
    private static String initialUrl;
    private static String authPrefix;
    private static String authSuffix;
    private static String charsetName;
    private static String intTableData;
    // Only read by self-comparisons that are never true.
    private static int opaqueValue;
    /**
     * Created before the static block runs, so construction must not rely on the strings or the
     * int table.
     */
    public static AppLauncher instance = new AppLauncher();
    public static String errorText = null;
    public static String statusText = null;
    /**
     * When non-empty, startGame sends a request here instead of parsing the server list;
     * resetPending clears it.
     */
    public static String pendingUrl = null;
    public static String pendingParams = null;

    static {
        // initStrings must come first, because initIntTable parses the intTableData it sets.
        initStrings();
        initIntTable();
    }

    public void sendInitialRequest() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        try {
            // Any exception from opening the request is swallowed, so a failure shows no message.
            GameState.openRequest(initialUrl, new MenuItem("", GameState.resultListener, intTable[5], (Object)null));
        } catch (Exception e) {
        }
    }

    /**
     * Joins prefix, home URL, a dash and suffix, then encodes the text with charsetName; every
     * exception, such as an unsupported charset, is swallowed.
     */
    public void buildAuthHeader() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        try {
            byte[] bytes = new StringBuilder(authPrefix).append(AppInfo.homeUrl).append("-").append((String)null).append(authSuffix).toString().getBytes(charsetName);
            ByteBuffer.wrap(bytes);
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    public static void startGame() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        // Needs the enabled flag and a non-null, non-empty redirect list; failing any of these
        // shows a message instead.
        if (ServerConfig.enabled && ServerConfig.redirectUrl != null && !ServerConfig.redirectUrl.isEmpty()) {
            if (pendingUrl != null && pendingUrl.length() > 0) {
                String url = pendingUrl;
                if (pendingParams != null && pendingParams.length() > 0) {
                    // For pendingUrl "a" and pendingParams "b" the request goes to "a" +
                    // paramSeparator + "b"; with empty params the URL is sent alone.
                    url = url + paramSeparator + pendingParams;
                }

                GameState.openRequest(url, new MenuItem("", GameState.resultListener, Navigator.exitAction, (Object)null));
            } else {
                String serverList = ServerConfig.redirectUrl;
                // Client id and refresh timer are reset before the routes are rebuilt.
                Engine.clientId = "";
                GameState.refreshTimerId = null;

                try {
                    // Entries are comma separated, fields within an entry colon separated.
                    String[] entries = Settings2.split(serverList, ",");
                    // All six arrays share the entry count, so index i in each describes the same
                    // entry.
                    GameMidlet.bootDomains = new String[entries.length];
                    GameMidlet.bootTiers = new String[entries.length];
                    GameMidlet.bootWeights = new short[entries.length];
                    GameMidlet.bootMarkets = new byte[entries.length];
                    GameMidlet.bootTitles = new int[entries.length];
                    GameMidlet.bootImages = new byte[entries.length];

                    int index = intTable[0];
                    while (index < entries.length) {
                        String[] fields = Settings2.split(entries[index].trim(), ":");
                        GameMidlet.bootDomains[index] = fields[intTable[0]];
                        GameMidlet.bootTiers[index] = fields[intTable[1]];
                        // A non-numeric weight or market, or too few fields, throws into the catch
                        // below and leaves the arrays partly filled.
                        GameMidlet.bootWeights[index] = Short.parseShort(fields[intTable[2]]);
                        GameMidlet.bootMarkets[index] = Byte.parseByte(fields[intTable[3]]);
                        // The image field is optional: an entry with no more than intTable[4]
                        // fields gets (byte) intTable[0].
                        GameMidlet.bootImages[index] = fields.length > intTable[4] ? Byte.parseByte(fields[intTable[4]]) : (byte)intTable[0];
                        // The title is the entry's position in the list.
                        GameMidlet.bootTitles[index] = index;
                        index++;
                    }

                    // Runs only after every entry parses: routes are saved, server records loaded
                    // and merged, the saved level restored, all stores written, then state
                    // refreshed and redrawn.
                    GameMidlet.saveRoutes();
                    ServerStore.loadRecords();
                    ServerStore.mergeRecords();
                    Profile2.loadSavedLevel();
                    RMS.saveAll();
                    GameState.refresh();
                    GameState.renderer.redraw();
                    return;
                } catch (Exception e) {
                    // The exception text follows errorPrefix; a null message appends "null".
                    GameState.showMessage(new StringBuilder(errorPrefix).append(e.getMessage()).toString());
                    return;
                }
            }
        } else {
            String message;
            // A null or empty server message falls back to defaultMessage.
            if ((message = ServerConfig.message) == null || message.isEmpty()) {
                message = defaultMessage;
            }

            GameState.showMessage(message);
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        // Payload length leaves out the two trailing checksum bytes.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
            // all modulo 256.
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits; bytes 1 and 2 give (0*31+1)*31+2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // A checksum mismatch yields the empty string rather than the text.
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each int is packed big-endian from four chars.
    private static void initIntTable() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        String data = intTableData;
        // Trailing chars that do not fill a group of four are ignored.
        int count = data.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            // For example chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    public static void resetPending() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        pendingUrl = null;
        pendingParams = null;
        // With both cleared, startGame parses the server list when the configuration allows it.
        startGame();
    }

    /**
     * Ends with intTableData, which initIntTable parses next.
     */
    private static void initStrings() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
        authPrefix = decodeString(new byte[]{});
        authSuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        defaultMessage = decodeString(new byte[]{});
        paramSeparator = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        initialUrl = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    @Override
    public void run() {
        int trap = opaqueValue != opaqueValue ? opaqueValue : 0;
    }
}
