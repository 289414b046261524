/*
 * Hands control from login to the game. startGame requires an authenticated AuthClient with a
 * non-empty session token. A pending errorMessage is shown in an exit dialog. Otherwise the token
 * is parsed into parallel record arrays on GameMidlet and a fixed sequence of save, load and
 * commit calls follows. A failed parse shows a message instead of starting. The static block
 * decodes the texts, unpacks the constants table and creates INSTANCE before any method uses them.
 */
package game10;

import java.nio.ByteBuffer;

public class Launcher2 implements Runnable {
    public static String auxText = null;
    private static int[] constants;
    private static int guardValue;
    private static String charsetName;
    private static String statusMessage;
    private static String detailSeparator;
    private static String keyPrefix;
    private static String keySuffix;
    private static String encodedConstants;
    private static String defaultStatusMessage;
    private static String loadErrorPrefix;
    public static Launcher2 INSTANCE;
    public static String errorMessage = null;
    public static String auxData = null;
    public static String errorDetail = null;

    public void sendStatus() {
        if (guardValue != guardValue) guardValue = guardValue;

        try {
            String message = statusMessage;
            // The dialog button carries GameState.connection as its listener and action id
            // constants[5]; any exception while opening it is discarded.
            Button button = new Button("", GameState.connection, constants[5], null);
            GameState.openDialog(message, button);
        } catch (Exception e) {
        }

    }

    public void prepareKey() {
        if (guardValue != guardValue) guardValue = guardValue;

        try {
            String title = StartScreen.title;
            // Concatenating the null cast puts the text "null" into the key.
            String key = keyPrefix + title + "-" + (String) null + keySuffix;
            byte[] keyBytes = key.getBytes(charsetName);
            ByteBuffer.wrap(keyBytes);
            // Every path ends in the catch, which discards the exception, so the method returns
            // normally and changes no fields.
            throw new NullPointerException();
        } catch (Exception e) {
        }

    }

    public static void startGame() {
        if (guardValue != guardValue) guardValue = guardValue;

        if (AuthClient.authenticated && AuthClient.sessionToken != null && !AuthClient.sessionToken.isEmpty()) {
            // A pending error takes priority over the token; its dialog button fires
            // Navigator.exitAction through GameState.connection.
            if (errorMessage != null && errorMessage.length() > 0) {
                String message = errorMessage;
                if (errorDetail != null && errorDetail.length() > 0) {
                    // The detail is appended after the separator only when it is non-empty.
                    message = message + detailSeparator + errorDetail;
                }

                Button button = new Button("", GameState.connection, Navigator.exitAction, null);
                GameState.openDialog(message, button);
            } else {
                String token = AuthClient.sessionToken;
                // The engine version and loading task are reset before parsing, so they stay reset
                // even when parsing fails.
                Engine.version = "";
                GameState.loadingTask = null;

                try {
                    // Each entry is "name:value:short:byte[:byte]", entries separated by commas
                    String[] entries = Settings2.split(token, ",");
                    // The six arrays are parallel: index i in each describes entry i, and all are
                    // sized to the entry count.
                    GameMidlet.recordNames = new String[entries.length];
                    GameMidlet.recordValues = new String[entries.length];
                    GameMidlet.recordShorts = new short[entries.length];
                    GameMidlet.recordBytes = new byte[entries.length];
                    GameMidlet.recordInts = new int[entries.length];
                    GameMidlet.buffer = new byte[entries.length];

                    // After each body run the increment stores the entry's own index i into
                    // recordInts[i] and then advances i.
                    for(int i = constants[0]; i < entries.length; GameMidlet.recordInts[i] = i++) {
                        String entry = entries[i].trim();
                        String[] parts = Settings2.split(entry, ":");
                        GameMidlet.recordNames[i] = parts[constants[0]];
                        GameMidlet.recordValues[i] = parts[constants[1]];
                        // A missing field throws ArrayIndexOutOfBoundsException and an
                        // out-of-range number throws NumberFormatException, for example "200" as a
                        // byte; both reach the catch below and stop the loop.
                        GameMidlet.recordShorts[i] = Short.parseShort(parts[constants[2]]);
                        GameMidlet.recordBytes[i] = Byte.parseByte(parts[constants[3]]);
                        // The fifth field is optional: when parts has no more than constants[4]
                        // items, the byte from constants[0] is used.
                        GameMidlet.buffer[i] = parts.length > constants[4] ? Byte.parseByte(parts[constants[4]]) : (byte)constants[0];
                    }

                    // These calls run only after every entry has parsed, so a bad entry stops the
                    // start before anything is saved or committed.
                    GameMidlet.saveRecords();
                    EntryStore.load();
                    EntryStore.mergeEntries();
                    SlotMenu.restoreSelection();
                    RMS.commit();
                    GameState.clearState();
                    GameState.keyHandler.activate();
                } catch (Exception e) {
                    // getMessage may return null, which concatenation shows as the text "null".
                    String message = loadErrorPrefix + e.getMessage();
                    GameState.showMessage(message);
                }
            }

        } else {
            // Without valid authentication the client's own status detail is shown, or the decoded
            // default when that detail is null or empty.
            String detail = AuthClient.statusDetail;
            if (detail == null || detail.isEmpty()) {
                detail = defaultStatusMessage;
            }

            GameState.showMessage(detail);
        }
    }
    @Override
    public void run() {
        if (guardValue != guardValue) guardValue = guardValue;
    }
    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) guardValue = guardValue;

        // Same scheme as Button's decoder: a two-byte big-endian checksum at the end, bytes
        // unmasked with index*13 and a 16-entry key, and a 16-bit rolling hash checked before
        // UTF-8 decoding.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int index = 0;

        while(true) {
            if (index < length) {
                decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
                ++index;
                continue;
            }

            index = 0;

            for(int i = 0; i < length; ++i) {
                index = index * 31 + (decoded[i] & 255) & '\uffff';
            }

            int checksum = (data[length] & 255) << 8 | data[length + 1] & 255;
            if (index == checksum) {
                try {
                    return new String(decoded, 0, length, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
            break;
        }

        return "";
    }

    public static void resetAndStart() {
        if (guardValue != guardValue) guardValue = guardValue;

        // Clearing both error fields makes startGame skip the error dialog and go straight to the
        // authentication and token checks.
        errorMessage = null;
        errorDetail = null;
        startGame();
    }
    // Unpacks four chars into each int.
    private static void initConstants() {
        if (guardValue != guardValue) guardValue = guardValue;

        String data = encodedConstants;
        constants = new int[data.length() / 4];

        for(int i = 0; i < constants.length; ++i) {
            // The first of each four chars becomes the high byte of the int.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }
    static {
        // The texts are decoded first because initConstants reads encodedConstants; the static
        // fields are then set to null after INSTANCE is created.
        initStrings();
        initConstants();
        INSTANCE = new Launcher2();
        auxData = null;
        auxText = null;
        errorMessage = null;
        errorDetail = null;
    }
    private static void initStrings() {
        if (guardValue != guardValue) guardValue = guardValue;

        keyPrefix = decodeString(new byte[]{});
        keySuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        defaultStatusMessage = decodeString(new byte[]{});
        detailSeparator = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        statusMessage = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }
}
