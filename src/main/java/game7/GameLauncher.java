/*
 * Holds text constants and an int table built once at class load, and uses them to start a remote
 * load or to turn the auth token into the parallel entry arrays of GameMidlet. The static block
 * must run initStrings before initConstTable, because the int table is unpacked from a decoded
 * string. loadGameList is the main path: it either runs a command URL built from urlBase and
 * urlSuffix, or parses the token, saves and reapplies the entries, and shows a prompt on failure
 * or when not signed in. resetAndLoad clears the URL parts first, so the token path is taken.
 */
package game7;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {
    private static int opaqueGuard;
    private static String urlPrefix;
    private static String urlTail;
    private static String charsetName;
    private static String defaultMessage;
    private static String urlSeparator;
    private static String errorPrefix;
    private static String loadCommand;
    private static String packedTable;
    private static int[] intTable;

    static {
        initStrings();
        initConstTable();
    }

    public static GameLauncher instance = new GameLauncher();
    public static String lastSent = null;
    public static String lastResult = null;
    public static String urlBase = null;
    public static String urlSuffix = null;

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int t = (data[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF));
            out[i] = (byte) ((t - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // Example: output bytes 1 and 2 give 1, then 1*31+2 = 33, so the trailer must be 0x00,
            // 0x21.
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        urlPrefix = decodeString(new byte[]{});
        urlTail = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        defaultMessage = decodeString(new byte[]{});
        urlSeparator = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        loadCommand = decodeString(new byte[]{});
        packedTable = decodeString(new byte[]{});
    }

    // Every four chars of the packed string form one big-endian int.
    private static void initConstTable() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Integer division drops any trailing one to three chars; chars are expected in 0 to 255
        // so each fills one byte, e.g. chars 0,0,1,2 give (1<<8)|2 = 258.
        int count = packedTable.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                ((packedTable.charAt(i * 4) & 0xFFFF) << 24) |
                ((packedTable.charAt(i * 4 + 1) & 0xFFFF) << 16) |
                ((packedTable.charAt(i * 4 + 2) & 0xFFFF) << 8) |
                 (packedTable.charAt(i * 4 + 3) & 0xFFFF);
        }
    }

    public void sendDeviceId() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Every exception raised in this block ends in the empty catch, so the method returns
        // normally with no visible result.
        try {
            String url = urlPrefix + MainMenuScreen.title + "-" + (String) null + urlTail;
            byte[] body = url.getBytes(charsetName);
            ByteBuffer.wrap(body);
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    public void sendLoadCommand() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Runs the decoded load command through GameCanvasScreen, bound to its instance with
        // action id intTable[5]; any exception is swallowed.
        try { GameCanvasScreen.runCommand(loadCommand, new MenuItem("", GameCanvasScreen.instance, intTable[5], null)); } catch (Exception e) {}
    }

    public static void loadGameList() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Only an active client with a non-empty token reaches the load; otherwise a prompt is
        // shown.
        if (RemoteAuthClient.active && RemoteAuthClient.authToken != null && !RemoteAuthClient.authToken.isEmpty()) {
            // A non-empty urlBase takes priority over parsing the token, e.g. base "b" and suffix
            // "s" run "b" + urlSeparator + "s", and an empty suffix runs "b" alone.
            if (urlBase != null && urlBase.length() > 0) {
                String url = urlBase;
                if (urlSuffix != null && urlSuffix.length() > 0) {
                    url = url + urlSeparator + urlSuffix;
                }
                GameCanvasScreen.runCommand(url, new MenuItem("", GameCanvasScreen.instance, ErrorReporter.levelError, null));
                return;
            }
            String token = RemoteAuthClient.authToken;
            // The resource path and open dialog are cleared before parsing, so they stay cleared
            // even if parsing later fails.
            GameMain.resourcePath = "";
            GameCanvasScreen.currentDialog = null;
            try {
                // The token is passed with a comma as separator, and each part later with a colon;
                // all six GameMidlet arrays are sized to the part count so they stay
                // index-aligned.
                String[] parts = GameLoop2.decodeString(token, ",");
                GameMidlet.keys = new String[parts.length];
                GameMidlet.values = new String[parts.length];
                GameMidlet.levels = new short[parts.length];
                GameMidlet.flags = new byte[parts.length];
                GameMidlet.counts = new int[parts.length];
                GameMidlet.extra = new byte[parts.length];
                // A field that will not parse, a value outside short or byte range, or a part with
                // too few fields throws into the catch, leaving the arrays replaced but only
                // partly filled.
                for (int i = intTable[0]; i < parts.length; i++) {
                    String[] sub = GameLoop2.decodeString(parts[i].trim(), ":");
                    GameMidlet.keys[i] = sub[intTable[0]];
                    GameMidlet.values[i] = sub[intTable[1]];
                    GameMidlet.levels[i] = Short.parseShort(sub[intTable[2]]);
                    GameMidlet.flags[i] = Byte.parseByte(sub[intTable[3]]);
                    // The optional fifth field falls back to the first table value when the part
                    // is too short.
                    GameMidlet.extra[i] = (sub.length > intTable[4]) ? Byte.parseByte(sub[intTable[4]]) : (byte) intTable[0];
                    // counts records each entry's position in the token.
                    GameMidlet.counts[i] = i;
                }
                // These steps run in this order; a failure in any of them also lands in the catch,
                // with earlier steps already done.
                GameMidlet.saveEntries();
                EntryList.load();
                EntryList.mergeIntoGame();
                LevelMenuScreen.loadSelectedLevel();
                RMS.flush();
                GameCanvasScreen.reinitViews();
                GameCanvasScreen.saveManager.apply();
            } catch (Exception e) {
                GameCanvasScreen.showPrompt(errorPrefix + e.getMessage());
            }
        } else {
            String msg = RemoteAuthClient.statusMessage;
            // A null or empty status message falls back to the decoded default text.
            if (msg == null || msg.isEmpty()) { msg = defaultMessage; }
            GameCanvasScreen.showPrompt(msg);
        }
    }

    public static void resetAndLoad() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        urlBase = null;
        urlSuffix = null;
        loadGameList();
    }
}
