/*
 * Turns the game's session token into the game's record lists and starts play, or opens a
 * follow-up dialog instead. Class initialization creates the shared instance, then decodes the
 * text fields, then builds the int table from one of them. startGame first checks the login state
 * kept in SocketFetcher and alerts on failure. If a primary URL is set, it shows that URL and
 * stops there. Otherwise it parses the token into parallel GameMidlet arrays and runs the setup
 * calls in a fixed order; restart clears the URLs so that this parse path is taken.
 */
package app.game;

import java.nio.ByteBuffer;

public class Launcher implements Runnable {

    private static String charsetName;
    private static String constantTable;
    private static String hostPrefix;
    private static String hostSuffix;
    private static String urlSeparator;
    private static String defaultMessage;
    private static String errorPrefix;
    private static String requestKey;
    private static int[] constants;
    /**
     * Runs during class initialization, before the static block, so the constructor must not read
     * any decoded field or the constants table.
     */
    public static Launcher instance = new Launcher();
    public static String lastError = null;
    public static String pendingUrl = null;
    /**
     * When non-empty, startGame shows this URL rather than parsing the session token.
     */
    public static String primaryUrl = null;
    public static String secondaryUrl = null;

    static {
        // initConstants reads constantTable, so the strings must be decoded first.
        initStrings();
        initConstants();
    }

    @Override
    public void run() {
    }

    public void notifyServer() {
        try {
            // The dialog text is requestKey, and the attached Widget carries action constants[5]
            // with no data. Any exception is silently dropped.
            GameScreen.showDialog(requestKey, new Widget(
                    "", GameScreen.instance, constants[5], null));
        } catch (Exception e) {
        }
    }

    // Always ends in an exception, which is swallowed.
    public void probeEncoding() {
        try {
            String url = hostPrefix + HelpScreen.tabIndex + "-" + (String) null + hostSuffix;
            byte[] bytes = url.getBytes(charsetName);
            ByteBuffer.wrap(bytes);
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    public static void startGame() {
        String token = SocketFetcher.sessionToken;
        // A session counts as valid only when the loggedIn flag is set and the token is non-null
        // and non-empty. The same token is parsed below as the record list.
        boolean valid = SocketFetcher.loggedIn && token != null && !token.isEmpty();
        if (!valid) {
            String msg = SocketFetcher.statusDetail;
            // Falls back to defaultMessage so the alert is never blank when statusDetail is null
            // or empty.
            if (msg == null || msg.isEmpty()) {
                msg = defaultMessage;
            }
            GameScreen.showAlert(msg);
            return;
        }
        // The URL branch runs before parsing and returns early. The separator is added only when
        // secondaryUrl is non-empty too, e.g. primary "a" and secondary "b" give "a" +
        // urlSeparator + "b".
        if (primaryUrl != null && primaryUrl.length() > 0) {
            String targetUrl = primaryUrl;
            if (secondaryUrl != null && secondaryUrl.length() > 0) {
                targetUrl = targetUrl + urlSeparator + secondaryUrl;
            }
            GameScreen.showDialog(targetUrl, new Widget(
                    "", GameScreen.instance, Navigator.exitAction, null));
            return;
        }
        String data = SocketFetcher.sessionToken;
        IntroScreen.versionTag = "";
        GameScreen.pendingScreen = null;
        try {
            // Comma-separated entries, each made of colon-separated fields.
            String[] items = GameController.splitString(data, ",");
            // Each call allocates fresh parallel arrays sized to the item count, and index i
            // refers to the same record in every array.
            GameMidlet.names = new String[items.length];
            GameMidlet.descriptions = new String[items.length];
            GameMidlet.levels = new short[items.length];
            GameMidlet.kinds = new byte[items.length];
            GameMidlet.values = new int[items.length];
            GameMidlet.extraData = new byte[items.length];
            // Indexes below constants[0] are skipped and keep their array defaults.
            for (int i = constants[0]; i < items.length; i++) {
                String entry = items[i].trim();
                String[] fields = GameController.splitString(entry, ":");
                // A short entry throws ArrayIndexOutOfBoundsException, and a non-numeric level or
                // kind throws NumberFormatException. Both are caught below, which leaves the
                // arrays partly filled and skips the setup calls.
                GameMidlet.names[i] = fields[constants[0]];
                GameMidlet.descriptions[i] = fields[constants[1]];
                GameMidlet.levels[i] = Short.parseShort(fields[constants[2]]);
                GameMidlet.kinds[i] = Byte.parseByte(fields[constants[3]]);
                // The extra field is optional. When fields.length is not above constants[4],
                // constants[0] narrowed to a byte is stored.
                if (fields.length > constants[4]) {
                    GameMidlet.extraData[i] = Byte.parseByte(fields[constants[4]]);
                } else {
                    GameMidlet.extraData[i] = (byte) constants[0];
                }
                // Each record stores its own position, so values[i] == i.
                GameMidlet.values[i] = i;
            }
            // These setup steps run in this order only after every entry has parsed.
            GameMidlet.saveNameList();
            TextStore.loadEntries();
            TextStore.mergeGameTexts();
            MenuScreen2.restoreSelection();
            RMS.init();
            GameScreen.initGame();
            GameScreen.saveManager.update();
        } catch (Exception e) {
            // String concatenation turns a null exception message into the text "null".
            GameScreen.showAlert(errorPrefix + e.getMessage());
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // The last two bytes hold the checksum and are not decoded. Each output byte is the input
        // XORed with i*13 (low 8 bits) and with a key byte at (i*7+3)&0x0F, then reduced by the
        // key byte at i&0x0F, modulo 256.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = "".getBytes();
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((
                ((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int expected = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits. Bytes 1 then 2 give 1, then 1*31+2 = 33.
            expected = (expected * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Big-endian: bytes 0x00, 0x21 give 33, which would match the example above.
        int checksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expected != checksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the table into one int.
    private static void initConstants() {
        String raw = constantTable;
        // Leftover chars beyond a multiple of four are ignored; a 10-char table yields 2 ints.
        // Chars 0, 0, 1, 2 pack to 258.
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i * 4) << 24) |
                (raw.charAt(i * 4 + 1) << 16) |
                (raw.charAt(i * 4 + 2) << 8) |
                raw.charAt(i * 4 + 3);
        }
    }

    public static void restart() {
        // Clearing both URLs means a valid session goes straight to the parse path.
        primaryUrl = null;
        secondaryUrl = null;
        startGame();
    }

    private static void initStrings() {
        hostPrefix = decodeString(new byte[]{});
        hostSuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        defaultMessage = decodeString(new byte[]{});
        urlSeparator = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        requestKey = decodeString(new byte[]{});
        constantTable = decodeString(new byte[]{});
    }
}
