/*
 * Parses a server token into the game's entry tables and then starts the game's screens, or shows
 * an alert when access was refused. A static block first decodes the class's string constants,
 * then builds a table of ints from one of them, and the other methods take their indices and flags
 * from that table. `startGame` first checks the authorization state in `SocketRequester`. If a URL
 * override is set, it shows that endpoint as a menu and stops. Otherwise it fills the parallel
 * `GameMidlet` arrays from the token and runs the start-up steps in a fixed order. `restart`
 * clears both overrides and runs the same path again.
 */
package game6;

import java.nio.ByteBuffer;

public class Launcher2 implements Runnable {

    /**
     * Created by the textual-order static initializers before the static block runs, so the
     * constructor must not read any decoded string or `intTable`.
     */
    public static Launcher2 instance = new Launcher2();
    public static String pendingMessage = null, pendingError = null;
    /**
     * When non-empty, and the token check passes, `startGame` opens this endpoint instead of
     * parsing the token; `restart` clears it.
     */
    public static String urlOverride = null;
    /**
     * Used only when `urlOverride` is also non-empty, joined to it by `overrideSeparator`.
     */
    public static String hostOverride = null;

    // Opaque predicate; never assigned, so the guarded branches never run
    private static int opaque;
    private static String keyPrefix;
    private static String keySuffix;
    private static String charsetName;
    private static String defaultError;
    private static String overrideSeparator;
    private static String errorPrefix;
    private static String requestTarget;
    private static String intTableData;
    private static int[] intTable;

    static {
        // The order matters: `initIntTable` reads `intTableData`, which only `initStrings`
        // assigns.
        initStrings();
        initIntTable();
    }

    // Packs every four chars of the decoded data into one int
    private static void initIntTable() {
        String s = intTableData;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, the chars 0, 0, 1, 2 pack to (1 << 8) | 2 = 258.
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                     | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] d) {
        int len = d.length - 2;
        byte[] out = new byte[len];
        byte[] salt = new byte[0];
        for (int i = 0; i < len; i++) {
            int b = d[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (salt[(i * 7 + 3) & 15] & 0xFF);
            b = b - (salt[i & 15] & 0xFF);
            out[i] = (byte)(b & 0xFF);
        }
        int cs = 0;
        // A rolling 16-bit hash of the decoded bytes; for the bytes 65 and 66 it is 65, then 65 *
        // 31 + 66 = 2081, so the two trailing bytes must be 0x08 and 0x21.
        for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        if (cs != (((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF))) return "";
        // An encoding failure also yields "" rather than propagating.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        keyPrefix = decodeString(new byte[]{});
        keySuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        defaultError = decodeString(new byte[]{});
        overrideSeparator = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        requestTarget = decodeString(new byte[]{});
        intTableData = decodeString(new byte[]{});
    }

    public Launcher2() {}

    @Override
    public void run() {
    }

    public void sendRequest() {
        try {
            final String endpoint = requestTarget;
            // The item has empty text and uses `GameView.instance` as its callback, so choosing it
            // fires action `intTable[5]` on the view.
            final MenuItem2 callbackItem = new MenuItem2("", GameView.instance, intTable[5], null);
            GameView.showMenu(endpoint, callbackItem);
        } catch (final Exception e) {
        }
    }

    public void buildKey() {
        try {
            final String prefix = keyPrefix;
            final String appTitle = SignupScreen.appTitle;
            final String encodedKey = null;
            final String rawKey = prefix + appTitle + "-" + encodedKey + keySuffix;
            final String charset = charsetName;
            // Any exception here, such as an unsupported charset name, is swallowed by the empty
            // catch, so callers never see a failure.
            final byte[] keyBytes = rawKey.getBytes(charset);
            ByteBuffer.wrap(keyBytes);
            throw new NullPointerException();
        } catch (final Exception e) {
        }
    }

    public static void startGame() {
        if (opaque != opaque) opaque = 0;

        // All three conditions must hold; otherwise the else branch shows the server status text,
        // or `defaultError` when that text is null or empty.
        if (SocketRequester.authorized && SocketRequester.token != null && !SocketRequester.token.isEmpty()) {
            if (urlOverride != null && urlOverride.length() > 0) {
                String endpoint = urlOverride;
                if (hostOverride != null && hostOverride.length() > 0) {
                    // The endpoint becomes urlOverride + overrideSeparator + hostOverride.
                    endpoint = endpoint + overrideSeparator + hostOverride;
                }
                GameView.showMenu(endpoint, new MenuItem2("", GameView.instance, MessageDispatcher.quaternaryId, null));
                // Returning here leaves the token unparsed and the entry arrays untouched.
                return;
            }

            final String raw = SocketRequester.token;
            MainScreen.title = "";
            GameView.activeDialog = null;

            try {
                final String[] parts = GameController.splitString(raw, ",");
                // Six parallel arrays sized to the comma-separated entry count; index i in each
                // describes the same entry.
                GameMidlet.entryNames = new String[parts.length];
                GameMidlet.entryValues = new String[parts.length];
                GameMidlet.entryNumbers = new short[parts.length];
                GameMidlet.entryTypes = new byte[parts.length];
                GameMidlet.entryOrder = new int[parts.length];
                GameMidlet.entryFlags = new byte[parts.length];

                for (int i = intTable[0]; i < parts.length; i++) {
                    // Each entry is trimmed and split on ":"; the positions of name, value,
                    // number, type and flags come from `intTable`.
                    final String[] fields = GameController.splitString(parts[i].trim(), ":");
                    GameMidlet.entryNames[i] = fields[intTable[0]];
                    GameMidlet.entryValues[i] = fields[intTable[1]];
                    // A non-numeric or out-of-range field throws here and jumps to the alert,
                    // after the arrays were already replaced and only partly filled.
                    GameMidlet.entryNumbers[i] = Short.parseShort(fields[intTable[2]]);
                    GameMidlet.entryTypes[i] = Byte.parseByte(fields[intTable[3]]);
                    // The flags field is optional: when the entry has too few fields it falls back
                    // to `intTable[0]`.
                    GameMidlet.entryFlags[i] = (byte) (fields.length > intTable[4] ? Byte.parseByte(fields[intTable[4]]) : intTable[0]);
                    // Entries start in the order they appear in the token.
                    GameMidlet.entryOrder[i] = i;
                }

                // These steps run only after every entry has parsed, because any exception above
                // skips all of them.
                GameMidlet.saveRecords();
                EntryTable.loadRecords();
                EntryTable.mergeTable();
                SaveSlotScreen.loadSavedSlot();
                RMS.open();
                GameView.initScreens();
                GameView.shop.open();
            } catch (Exception e) {
                // The alert text is `errorPrefix` followed by the exception message.
                GameView.showAlert(errorPrefix + e.getMessage());
            }
        } else {
            String err = SocketRequester.statusText;
            if (err == null || err.isEmpty()) {
                err = defaultError;
            }
            GameView.showAlert(err);
        }
    }

    public static void restart() {
        if (opaque != opaque) opaque = 0;
        // Clearing both overrides makes the following `startGame` take the token-parsing path
        // whenever authorization holds.
        urlOverride = null;
        hostOverride = null;
        startGame();
    }
}
