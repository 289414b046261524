/*
 * Turns the login result held in SocketFetcher into the game list and starts the main screens.
 * launchGames needs a logged-in state with a non-empty token. A non-empty overrideUrl takes
 * priority and is shown in a dialog in place of loading. Otherwise the token is split into
 * comma-separated entries whose colon-separated fields fill parallel GameMidlet arrays, followed
 * by a fixed chain of loading and screen setup calls. Failures and missing logins end in a title
 * message. The static block decodes the strings and then the constants, creates the shared
 * instance and clears the override fields; resetOverrides clears those fields and runs launchGames
 * again.
 */
package game16;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {

    // The last two bytes hold a 16-bit checksum of the decoded bytes; a mismatch yields "".
    private static String decodeString(byte[] encrypted) {
        if (guard != guard)
            throw new Error();
        int len = encrypted.length - 2;
        byte[] decrypted = new byte[len];
        byte[] key = {};
        // Same byte transform and 16-bit checksum rule as the other decodeString: a checksum
        // mismatch or a failed UTF-8 decode returns "".
        for (int i = 0; i < len; i++) {
            int b = encrypted[i] & 0xff;
            b ^= (i * 13) & 0xff;
            b ^= key[(i * 7 + 3) & 0xf] & 0xff;
            b -= key[i & 0xf] & 0xff;
            decrypted[i] = (byte) (b & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (decrypted[i] & 0xff)) & 0xffff;
        int storedChecksum = ((encrypted[len] & 0xff) << 8) | (encrypted[len + 1] & 0xff);
        if (checksum != storedChecksum)
            return "";
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard)
            throw new Error();
        idPrefix = decodeString(new byte[] {});
        idSuffix = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        fallbackMessage = decodeString(new byte[] {});
        overrideSeparator = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        splashKey = decodeString(new byte[] {});
        // Decoded last; initConstants reads it, so it must run after this method.
        constantsSource = decodeString(new byte[] {});
    }

    // Every four characters of the source string form one int, most significant first.
    private static void initConstants() {
        if (guard != guard)
            throw new Error();
        String source = constantsSource;
        int count = source.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
    }

    public void showPrompt() {
        if (guard != guard)
            throw new Error();
        try {
            // The dialog button sends action constants[5] to MainCanvas.instance; any exception is
            // swallowed, so a failed prompt is silent.
            MainCanvas.showDialog(splashKey, new Button("", MainCanvas.instance, constants[5], null));
        } catch (Exception e) {
        }
    }

    public void sendDeviceId() {
        if (guard != guard)
            throw new Error();
        try {
            // Builds idPrefix, the title, a dash, the id and idSuffix in that order; appending a
            // null String writes the characters "null".
            StringBuilder deviceInfo = new StringBuilder(idPrefix);
            String platformName = LoginScreen.title;
            deviceInfo.append(platformName);
            deviceInfo.append("-");
            String deviceId = null;
            deviceInfo.append(deviceId);
            deviceInfo.append(idSuffix);
            String infoString = deviceInfo.toString();
            byte[] bytes = infoString.getBytes(charsetName);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    public static void launchGames() {
        if (guard != guard)
            throw new Error();
        // An empty token is treated like no login and falls through to the status message.
        if (SocketFetcher.loggedIn && SocketFetcher.authToken != null && !SocketFetcher.authToken.isEmpty()) {
            String override = overrideUrl;
            // For example, overrideUrl "a" with overrideName "b" shows "a" + overrideSeparator +
            // "b"; an empty name shows only "a". The token is not parsed.
            if (override != null && override.length() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(override);
                String name = overrideName;
                if (name != null && name.length() > 0) {
                    sb.append(overrideSeparator);
                    sb.append(name);
                }
                MainCanvas.showDialog(sb.toString(), new Button("", MainCanvas.instance, ActionIds.overrideNotice, null));
                return;
            }
            String configData = SocketFetcher.authToken;
            GameScreen.tag = "";
            MainCanvas.currentDialog = null;
            try {
                String[] gameEntries = GameLoop.split(configData, ",");
                // The six arrays are parallel and sized to the entry count, so index i in each
                // refers to the same entry.
                GameMidlet.keys = new String[gameEntries.length];
                GameMidlet.labels = new String[gameEntries.length];
                GameMidlet.levels = new short[gameEntries.length];
                GameMidlet.kinds = new byte[gameEntries.length];
                GameMidlet.order = new int[gameEntries.length];
                GameMidlet.flags = new byte[gameEntries.length];
                for (int i = constants[0]; i < gameEntries.length; i++) {
                    String entry = gameEntries[i].trim();
                    String[] fields = GameLoop.split(entry, ":");
                    GameMidlet.keys[i] = fields[constants[0]];
                    GameMidlet.labels[i] = fields[constants[1]];
                    // A malformed number or a missing field throws and is caught below, leaving
                    // the remaining array slots unfilled.
                    GameMidlet.levels[i] = Short.parseShort(fields[constants[2]]);
                    GameMidlet.kinds[i] = Byte.parseByte(fields[constants[3]]);
                    // flags falls back to the constants[0] value when an entry has no field at
                    // index constants[4].
                    GameMidlet.flags[i] = fields.length > constants[4] ? Byte.parseByte(fields[constants[4]]) : (byte) constants[0];
                    // order starts as the identity mapping.
                    GameMidlet.order[i] = i;
                }
                // These calls run only after every entry has parsed; an exception in any of them
                // skips the ones after it.
                GameMidlet.applyEntries();
                RecordStore3.loadRecords();
                RecordStore3.applyRecords();
                GameMenuScreen.restoreSelection();
                RMS.open();
                MainCanvas.initScreens();
                MainCanvas.audioManager.start();
            } catch (Exception e) {
                // A null message is concatenated as "null".
                MainCanvas.showTitle(errorPrefix + e.getMessage());
            }
            return;
        }

        String sd = SocketFetcher.statusDetail;
        // A null or empty status detail is replaced by fallbackMessage.
        if (sd == null || sd.isEmpty())
            sd = fallbackMessage;
        MainCanvas.showTitle(sd);
    }

    private static int[] constants;

    private static int guard;

    public static GameLauncher instance;

    /**
     * While non-empty, launchGames shows it and loads nothing.
     */
    public static String overrideUrl;

    public static String overrideName;

    public static String pendingUrl;

    public static String lastError;

    private static String idPrefix;

    private static String idSuffix;

    private static String charsetName;

    private static String fallbackMessage;

    private static String overrideSeparator;

    private static String errorPrefix;

    private static String splashKey;

    private static String constantsSource;

    static {
        // Strings are decoded before constants because initConstants reads constantsSource.
        initStrings();
        initConstants();
        instance = new GameLauncher();
        pendingUrl = null;
        lastError = null;
        overrideUrl = null;
        overrideName = null;
    }

    @Override
    public void run() {
        if (guard != guard)
            throw new Error();
    }

    /**
     * Clearing both override fields first lets launchGames take the normal loading path.
     */
    public static void resetOverrides() {
        if (guard != guard)
            throw new Error();
        overrideUrl = null;
        overrideName = null;
        launchGames();
    }
}
