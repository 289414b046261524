/*
 * Drives startup after a server-list fetch: initiateLoop checks the SocketFetcher result and shows
 * either a pending notice, an error, or the parsed server list. On success it fills parallel
 * server arrays in GameMidlet, then loads stored items, the level selection, the record store and
 * the screens before showing the server menu. reset clears the notice and reruns that path. The
 * static block decodes the strings, unpacks the numbers table and creates the shared instance.
 */
package game2;

import java.nio.ByteBuffer;

public class Launcher implements Runnable {
    public static String pendingText;
    private static String errorPrefix;
    private static String defaultError;
    private static String detailSeparator;
    private static String startMessage;
    public static String pendingTitle;
    /**
     * When non-empty, initiateLoop shows this in a dialog instead of loading servers; reset clears
     * it.
     */
    public static String noticeText;
    private static String charsetName;
    private static int opaque;
    private static String requestPrefix;
    public static Launcher instance;
    private static String requestSuffix;
    private static String numberTable;
    public static String noticeDetail;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        instance = new Launcher();
        pendingTitle = null;
        pendingText = null;
        noticeText = null;
        noticeDetail = null;
    }

    public void startGameApp() {
        if (opaque != opaque) {
            int i = opaque;
        }
        try {
            // An empty-text button gets no background when painted; its action numbers[5] goes to
            // GameCanvas.dialogListener.
            GameCanvas.showDialog(startMessage, new Button("", GameCanvas.dialogListener, numbers[5], null));
            return;
        } catch (Exception e) {
            return;
        }
    }

    public void throttleReset() {
        if (opaque != opaque) {
            int i = opaque;
        }
        try {
            // Any exception, including the one thrown right after the buffer is built, is caught,
            // and the method returns with no result.
            ByteBuffer.wrap(new StringBuilder(requestPrefix).append(MenuScreen.title).append("-").append((String) null)
                    .append(requestSuffix).toString().getBytes(charsetName));
            throw new NullPointerException();
        } catch (Exception e) {
            return;
        }
    }

    public static void initiateLoop() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // Servers are parsed only when the fetch succeeded and returned a non-empty list;
        // otherwise the error branch at the end runs.
        if (SocketFetcher.success && SocketFetcher.serverList != null && !SocketFetcher.serverList.isEmpty()) {
            if (noticeText != null && noticeText.length() > 0) {
                String message = noticeText;
                if (noticeDetail != null && noticeDetail.length() > 0) {
                    // For example, notice "Down" with detail "back soon" yields "Down", then
                    // detailSeparator, then "back soon".
                    message = message + detailSeparator + noticeDetail;
                }
                GameCanvas.showDialog(message, new Button("", GameCanvas.dialogListener, Commands.noticeOk, null));
                return;
            }
            String serverList = SocketFetcher.serverList;
            // Title and selection are cleared before the arrays are rebuilt.
            GameScreen3.title = "";
            GameCanvas.selectedServer = null;
            try {
                // Each entry is "name:address:port:state[:flag]", entries separated by commas
                String[] entries;
                // Six parallel arrays share one index per entry.
                GameMidlet.serverNames = new String[(entries = GameLoop.splitString(serverList, ",")).length];
                GameMidlet.serverAddresses = new String[entries.length];
                GameMidlet.serverPorts = new short[entries.length];
                GameMidlet.serverStates = new byte[entries.length];
                GameMidlet.serverOrder = new int[entries.length];
                GameMidlet.serverFlags = new byte[entries.length];
                int i = numbers[0];
                while (i < entries.length) {
                    String[] parts = GameLoop.splitString(entries[i].trim(), ":");
                    GameMidlet.serverNames[i] = parts[numbers[0]];
                    GameMidlet.serverAddresses[i] = parts[numbers[1]];
                    // A port above 32767, a non-number or a missing field throws, and the catch
                    // below reports it.
                    GameMidlet.serverPorts[i] = Short.parseShort(parts[numbers[2]]);
                    GameMidlet.serverStates[i] = Byte.parseByte(parts[numbers[3]]);
                    // The flag field is optional; shorter entries get numbers[0].
                    GameMidlet.serverFlags[i] = parts.length > numbers[4] ? Byte.parseByte(parts[numbers[4]])
                            : (byte) numbers[0];
                    int[] order = GameMidlet.serverOrder;
                    int index = i;
                    i++;
                    // index keeps the value of i from before the increment, so serverOrder starts
                    // as the identity order, e.g. entry 2 gets 2.
                    order[index] = index;
                }
                // These run only after every entry parsed, and their exceptions also reach the
                // catch.
                GameMidlet.refreshServers();
                ItemStore.load();
                ItemStore.mergeIntoTables();
                LevelSelectScreen.loadSelection();
                RMS.open();
                GameCanvas.initScreens();
                GameCanvas.serverMenu.show();
                return;
            } catch (Exception e) {
                // A null exception message is appended as the text "null".
                GameCanvas.showError(new StringBuilder(errorPrefix).append(e.getMessage()).toString());
                return;
            }
        }
        String error;
        // A missing or empty fetch error falls back to defaultError.
        if ((error = SocketFetcher.errorMessage) == null || error.isEmpty()) {
            error = defaultError;
        }
        GameCanvas.showError(error);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes
    private static String decode(byte[] data) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // Input shorter than two bytes gives a negative length and throws.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Same 16-bit hash as the checked trailer: checksum*31 + byte, masked.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the table into one int
    private static void initNumbers() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String table = numberTable;
        int count = table.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // A table length that is not a multiple of four drops its trailing characters.
            numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8
                    | table.charAt(i * 4 + 3);
        }
    }

    /**
     * Clearing the notice first lets initiateLoop go straight to server parsing when the fetch
     * succeeded.
     */
    public static void reset() {
        if (opaque != opaque) {
            int i = opaque;
        }
        noticeText = null;
        noticeDetail = null;
        initiateLoop();
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        requestPrefix = decode(new byte[]{});
        requestSuffix = decode(new byte[]{});
        charsetName = decode(new byte[]{});
        defaultError = decode(new byte[]{});
        detailSeparator = decode(new byte[]{});
        errorPrefix = decode(new byte[]{});
        startMessage = decode(new byte[]{});
        // numberTable is assigned here, before initNumbers reads it.
        numberTable = decode(new byte[]{});
    }

    @Override
    public void run() {
        if (opaque != opaque) {
            int i = opaque;
        }
    }
}
