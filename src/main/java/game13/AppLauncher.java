/*
 * Decides how a game start proceeds from the login state in SocketRequester. It either shows an
 * alert, shows a URL as a GameScreen item, or parses the session token into GameMidlet's parallel
 * record arrays and then runs the load and screen-setup steps in a fixed order. Static
 * initialization fills the decoded strings and then the int constants. reset clears the URL fields
 * and calls startGame again. A failure while parsing or loading is shown as an alert beginning
 * with exceptionPrefix.
 */
package game13;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable {
    private static String exceptionPrefix;
    // Never assigned; the self-comparisons on it are always false.
    private static int opaqueValue;
    private static int[] constants;
    private static String fallbackStatus;
    private static String launchText;
    private static String packedConstants;
    public static AppLauncher instance;
    public static String pendingResult;
    public static String pendingError;
    public static String urlPrefix;
    public static String urlSuffix;
    private static String suffixSeparator;
    private static String infoPrefix;
    private static String charsetName;
    private static String infoSuffix;

    static {
        // initStrings has to run first, because initIntConstants unpacks packedConstants, which
        // initStrings assigns.
        initStrings();
        initIntConstants();
        instance = new AppLauncher();
        pendingResult = null;
        pendingError = null;
        urlPrefix = null;
        urlSuffix = null;
    }

    public void sendLaunchRequest() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        try {
            String text = launchText;
            // Adds launchText to GameScreen with a UiItem that dispatches action constants[5] to
            // GameScreen.instance. Any exception is discarded, so the caller never sees a failure.
            GameScreen.addItem(text, new UiItem("", GameScreen.instance, constants[5], null));
        } catch (Exception e) {
        }
    }

    public void sendDeviceInfo() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        try {
            byte[] bytes = new StringBuilder(
                infoPrefix).append(MenuScreen.appName).append("-").append((String) null).append(infoSuffix)
                .toString().getBytes(charsetName);
            ByteBuffer.wrap(bytes);
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
    }

    public static void startGame() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Needs loggedIn and a non-empty sessionToken. Otherwise it shows statusDetail, or
        // fallbackStatus when that is null or empty, and returns before any game state changes.
        if (!SocketRequester.loggedIn || SocketRequester.sessionToken == null || SocketRequester.sessionToken.isEmpty()) {
            String errMsg = SocketRequester.statusDetail;
            if (errMsg == null || errMsg.isEmpty()) {
                errMsg = fallbackStatus;
            }
            GameScreen.showAlert(errMsg);
            return;
        }
        // A non-empty urlPrefix wins over loading records: the URL is added as an item whose
        // action is ErrorReporter.levelSevere. For example, prefix "a" and suffix "b" give "a" +
        // suffixSeparator + "b", while an empty suffix gives just "a".
        if (urlPrefix != null && urlPrefix.length() > 0) {
            String fullUrl = urlPrefix;
            if (urlSuffix != null && urlSuffix.length() > 0) {
                fullUrl = fullUrl + suffixSeparator + urlSuffix;
            }
            GameScreen.addItem(fullUrl, new UiItem("", GameScreen.instance, ErrorReporter.levelSevere, null));
            return;
        }

        String configData = SocketRequester.sessionToken;
        // These two are cleared before parsing starts, so they stay cleared even if parsing fails
        // afterwards.
        GameCore.label = "";
        GameScreen.activeDialog = null;

        try {
            // Each comma-separated record gets one index shared by all six arrays. The arrays are
            // all sized to the record count, so index i means the same record in every one.
            String[] records = GameEngine.split(configData, ",");
            GameMidlet.recordNames = new String[records.length];
            GameMidlet.recordValues = new String[records.length];
            GameMidlet.recordShorts = new short[records.length];
            GameMidlet.recordBytes = new byte[records.length];
            GameMidlet.recordInts = new int[records.length];
            GameMidlet.recordFlags = new byte[records.length];

            // Each record is split on ':' into name, value, a short, a byte and an optional flag.
            // The flag becomes constants[0] when there are no more than constants[4] fields. A bad
            // number throws NumberFormatException into the catch below and leaves the arrays
            // partly filled.
            for (int i = constants[0]; i < records.length; i++) {
                String[] fields = GameEngine.split(records[i].trim(), ":");
                GameMidlet.recordNames[i] = fields[constants[0]];
                GameMidlet.recordValues[i] = fields[constants[1]];
                GameMidlet.recordShorts[i] = Short.parseShort(fields[constants[2]]);
                GameMidlet.recordBytes[i] = Byte.parseByte(fields[constants[3]]);
                GameMidlet.recordFlags[i] = fields.length > constants[4] ?
                    Byte.parseByte(fields[constants[4]]) : (byte) constants[0];
                // Keeps each record's position in the original token.
                GameMidlet.recordInts[i] = i;
            }

            // These steps start only after every record has parsed, and they always run in this
            // order.
            GameMidlet.saveRecords();
            RecordStore3.load();
            RecordStore3.syncGameData();
            LevelSelect.loadLevel();
            RMS.flush();
            GameScreen.initScreens();
            GameScreen.inventory.activate();

        } catch (Exception e) {
            // When getMessage returns null, StringBuilder appends the text "null".
            GameScreen.showAlert(new StringBuilder(exceptionPrefix).append(e.getMessage()).toString());
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initIntConstants() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        String s = packedConstants;
        // Any chars beyond the last full group of four are dropped. For example, chars 0,0,0,5
        // give 5 and chars 0,1,0,0 give 65536.
        int[] array = new int[s.length() / 4];
        for (int i = 0; i < array.length; i++) {
            array[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                     | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        constants = array;
    }

    public static void reset() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // With the URL fields cleared, startGame goes back to the login check and record parsing
        // instead of the URL branch.
        urlPrefix = null;
        urlSuffix = null;
        startGame();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and an empty string is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The last two bytes are the checksum and are not part of the text.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low 8 bits of i*13 and with the key byte at (i*7+3) mod
            // 16, and then the key byte at i mod 16 is subtracted. For i=1 the position term is 13
            // and the key indices are 10 and 1.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[((i * 7) + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling 16-bit hash: decoded bytes 1,2 give 1, then 1*31+2 = 33.
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian: the high byte comes first.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        infoPrefix = decodeString(new byte[]{});
        infoSuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        fallbackStatus = decodeString(new byte[]{});
        suffixSeparator = decodeString(new byte[]{});
        exceptionPrefix = decodeString(new byte[]{});
        launchText = decodeString(new byte[]{});
        packedConstants = decodeString(new byte[]{});
    }
}
