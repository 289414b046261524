/*
 * Decides whether the game may start and, if so, loads its server list and saved state. A static
 * initializer decodes the embedded strings first and then unpacks the integer table `constants`,
 * which all later code indexes. `startGame` checks the license fields of `LicenseClient`. If a
 * message is pending, it shows that message; otherwise it parses the comma-separated server token
 * into parallel arrays on `GameMidlet` and runs the load steps in a fixed order. All state here is
 * static, so `resetAndStart` clears the pending messages before starting again.
 */
package game3;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable {

    public static AppLauncher instance = new AppLauncher();
    private static int[] constants;
    private static int guard = 0;
    public static String lastNotice;
    public static String lastError;
    /**
     * When `primaryMessage` is non-empty, `startGame` shows it (with `secondaryMessage` appended
     * if present) and returns without loading anything.
     */
    public static String primaryMessage;
    public static String secondaryMessage;
    private static String ID_PREFIX, ID_SUFFIX, LOAD_ERROR_PREFIX, NUM_TABLE, NUM_ENCODED;
    private static String DEFAULT_STATUS, MESSAGE_SEPARATOR, NOTICE_TEXT;

    static {
        // `initStrings` must run first because `initNumbers` reads `NUM_ENCODED`, which
        // `initStrings` sets.
        initStrings();
        initNumbers();
        lastNotice = null;
        lastError = null;
        primaryMessage = null;
        secondaryMessage = null;
    }

    public void sendNotice() {
        if (guard == guard) {
            try {
                // The dialog's widget uses `GameScreen.instance` as its listener and
                // `constants[5]` as its command id; any exception raised while showing it is
                // discarded.
                GameScreen.showDialog(NOTICE_TEXT, new Widget("", GameScreen.instance, constants[5], null));
            } catch (Exception e) {
            }
        }
    }

    public void sendDeviceId() {
        if (guard == guard) {
            String r = ID_PREFIX;
            String id = MainMenuPage.appName;
            String portId = null;
            // `StringBuilder` appends a null `portId` as the text "null".
            StringBuilder msg = new StringBuilder(r).append(id).append("-").append(portId).append(ID_SUFFIX);
            try {
                // the payload is encoded but never sent
                byte[] body = msg.toString().getBytes(NUM_TABLE);
                ByteBuffer out = ByteBuffer.wrap(body);
                throw new NullPointerException();
            } catch (Exception e) {
            }
        }
    }

    public static void resetAndStart() {
        if (guard == guard) {
            primaryMessage = null;
            secondaryMessage = null;
            startGame();
        }
    }

    public static void startGame() {
        if (guard == guard) {
            // Loading needs all three conditions: the licensed flag is set, and the server token
            // is non-null and non-empty.
            if (LicenseClient.licensed && LicenseClient.serverToken != null && !LicenseClient.serverToken.isEmpty()) {
                if (primaryMessage != null && primaryMessage.length() > 0) {
                    String msg = primaryMessage;
                    if (secondaryMessage != null && secondaryMessage.length() > 0) {
                        msg = msg + MESSAGE_SEPARATOR + secondaryMessage;
                    }
                    GameScreen.showDialog(msg, new Widget("", GameScreen.instance, Bootstrap.fatalCode, null));
                    return;
                }
                // The version text and the active dialog are reset before parsing, so a failed
                // load still leaves both cleared.
                String token = LicenseClient.serverToken;
                GameScreen2.version = "";
                GameScreen.activeDialog = null;
                try {
                    // One entry per comma; for example "A:x:10:3,B:y:20:1" gives two entries, and
                    // all six arrays get length 2.
                    String[] servers = GameLoop.splitString(token, ",");
                    GameMidlet.names = new String[servers.length];
                    GameMidlet.urls = new String[servers.length];
                    GameMidlet.scores = new short[servers.length];
                    GameMidlet.levels = new byte[servers.length];
                    GameMidlet.times = new int[servers.length];
                    GameMidlet.extra = new byte[servers.length];
                    // Each entry is trimmed and split on ":", and its fields are read at the
                    // positions held in `constants[0]` to `constants[4]`. A score outside the
                    // short range or a level outside the byte range throws and is caught below.
                    // `times[i]` records each entry's position in the token.
                    for (int i = constants[0]; i < servers.length; i++) {
                        String[] parts = GameLoop.splitString(servers[i].trim(), ":");
                        GameMidlet.names[i] = parts[constants[0]];
                        GameMidlet.urls[i] = parts[constants[1]];
                        GameMidlet.scores[i] = Short.parseShort(parts[constants[2]]);
                        GameMidlet.levels[i] = Byte.parseByte(parts[constants[3]]);
                        // The extra field is optional: entries with too few parts get `(byte)
                        // constants[0]` instead.
                        GameMidlet.extra[i] = parts.length > constants[4] ? Byte.parseByte(parts[constants[4]]) : (byte) constants[0];
                        GameMidlet.times[i] = i;
                    }
                    // These steps run in this order; if any step throws, the remaining steps are
                    // skipped.
                    GameMidlet.saveLinks();
                    SavedEntries.loadEntries();
                    SavedEntries.applyEntries();
                    MenuScreen2.loadSelection();
                    RMS.init();
                    GameScreen.initScenes();
                    GameScreen.progressStore.load();
                } catch (Exception e) {
                    // A missing field or a bad number ends up here, and the exception message is
                    // shown after the load-error prefix.
                    GameScreen.showSimpleMessage(LOAD_ERROR_PREFIX + e.getMessage());
                }
            } else {
                // Without a license, the status detail from `LicenseClient` is shown, or
                // `DEFAULT_STATUS` when that detail is null or empty.
                String key = LicenseClient.statusDetail;
                if (key == null || key.isEmpty()) {
                    key = DEFAULT_STATUS;
                }
                GameScreen.showSimpleMessage(key);
            }
        }
    }

    // Unpacks the encoded table into ints, four chars per value.
    private static void initNumbers() {
        if (guard == guard) {
            String numTable = NUM_ENCODED;
            // Integer division drops any trailing one to three characters.
            int count = numTable.length() / 4;
            constants = new int[count];
            for (int i = 0; i < count; i++) {
                // Packs the characters big-endian: for example, chars 0, 0, 1, 2 give 0x0102,
                // which is 258.
                int o1 = numTable.charAt(i * 4) << 24;
                int o2 = numTable.charAt(i * 4 + 1) << 16;
                int o3 = numTable.charAt(i * 4 + 2) << 8;
                int o4 = numTable.charAt(i * 4 + 3);
                constants[i] = o1 | o2 | o3 | o4;
            }
        }
    }

    @Override
    public void run() {
    }

    private static void initStrings() {
        if (guard == guard) {
        byte[] encIdPrefix = new byte[]{
        };
        byte[] encIdSuffix = new byte[]{};
        byte[] encCharset = new byte[]{};
        byte[] encDefaultStatus = new byte[]{};
        byte[] encSeparator = new byte[]{};
        byte[] encLoadError = new byte[]{};
        byte[] encNotice = new byte[]{};

        ID_PREFIX = decodeString(encIdPrefix);
        ID_SUFFIX = decodeString(encIdSuffix);
        NUM_TABLE = decodeString(encCharset);
        DEFAULT_STATUS = decodeString(encDefaultStatus);
        MESSAGE_SEPARATOR = decodeString(encSeparator);
        LOAD_ERROR_PREFIX = decodeString(encLoadError);
        NOTICE_TEXT = decodeString(encNotice);
        NUM_ENCODED = decodeString(new byte[]{
        });
    }
    }

    // Decodes an embedded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] enc) {
        if (guard == guard) {
            // The last two bytes are the checksum, so only `enc.length - 2` bytes carry data.
            int len = enc.length - 2;
            byte[] result = new byte[len];
            byte[] key1 = new byte[]{

            };

            // For byte i, XORs in `(i*13)&255` and the key byte at `(i*7+3)&15`, then subtracts
            // the key byte at `i&15`, modulo 256; the key is indexed only at positions 0 to 15.
            for (int i = 0; i < len; i++) {
                int value = enc[i] & 255;
                int offset = i * 13 & 255;
                int idx1 = i * 7 + 3 & 15;
                int k1 = key1[idx1] & 255;
                int mixed = value ^ offset ^ k1;
                int k2 = key1[i & 15] & 255;
                int decoded = mixed - k2 & 255;
                result[i] = (byte) decoded;
            }

            int checksum = 0;
            for (int i = 0; i < len; i++) {
                // A base-31 rolling hash kept to 16 bits; for example, decoded bytes 65, 66 give
                // 65*31+66 = 2081 = 0x0821.
                checksum = (checksum * 31 + (result[i] & 255)) & 65535;
            }

            int hi = (enc[len] & 255) << 8;
            int lo = enc[len + 1] & 255;
            // The expected value is stored big-endian, so 2081 must be stored as the bytes 0x08
            // and 0x21.
            int expected = hi | lo;

            if (checksum != expected) {
                return "";
            }

            try {
                // Bytes that pass the checksum are read as UTF-8.
                return new String(result, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}
