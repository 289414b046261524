/*
 * Starts a game session from the result of a remote license check. `launch` reads the fields
 * published by `RemoteLicenseChecker` and takes one of three paths. It shows a warning when the
 * session is not authorized, shows a popup with an exit action when an override URL is set, and
 * otherwise parses the session token into `GameMidlet`'s entry arrays and then initialises storage
 * and screens in a fixed order. The class initialiser decodes the private strings before building
 * the integer table from `numericSource`, and every method that indexes `numbers` depends on that
 * order. `reset` clears the override fields and runs `launch` again.
 */
package game12;

import java.nio.ByteBuffer;

public class AppLauncher implements Runnable
{
    /**
     * These four public fields are set to null by the static block after `instance` is created, so
     * no override is active until other code assigns one.
     */
    public static String startupTag;
    public static String configNote;
    public static String overrideUrl;
    public static String overrideText;
    /**
     * Read at the start of every method; nothing in this class writes it.
     */
    private static int opaqueValue;
    private static String stampPrefix;
    private static String stampSuffix;
    private static String encoding;
    private static String fallbackMessage;
    private static String separator;
    private static String errorPrefix;
    private static String popupTitle;
    /**
     * Integer table filled by `initNumericTable`. `launch` uses entries 0 to 4 as field positions
     * within a token entry, and `sendNotice` uses entry 5 as an action id.
     */
    private static int[] numbers;
    private static String numericSource;
    public static AppLauncher instance;

    /**
     * `initStrings` must run first because `initNumericTable` reads `numericSource`, which
     * `initStrings` decodes.
     */
    static
    {
        AppLauncher.initStrings();
        AppLauncher.initNumericTable();
        AppLauncher.instance = new AppLauncher();
        AppLauncher.startupTag = null;
        AppLauncher.configNote = null;
        AppLauncher.overrideUrl = null;
        AppLauncher.overrideText = null;
    }
    /**
     * Shows a popup titled `popupTitle` whose item carries table entry 5 as its action id; any
     * exception ends the method without a message.
     */
    public void sendNotice()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        try
        {
            GameScreen.showPopup(popupTitle, new MenuItem("", GameScreen.instance, AppLauncher.numbers[5], null));
        }
        catch (Exception e)
        {
            return;
        }
    }
    /**
     * Joins prefix, menu title, a dash, the literal text "null" (what appending a null String
     * gives) and the suffix. The bytes are wrapped in a buffer that is not kept, and the method
     * returns with no visible effect.
     */
    public void encodeStamp()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        try
        {
            String stamp = new StringBuilder(stampPrefix).append(GameMenuScreen.title).append("-").append((String) null).append(stampSuffix).toString();
            // An unknown encoding name makes `getBytes` throw `UnsupportedEncodingException`,
            // which the catch below absorbs.
            ByteBuffer.wrap(stamp.getBytes(encoding));
            // Always ends here; the exception is swallowed below
            throw new NullPointerException();
        }
        catch (Exception e)
        {
            return;
        }
    }
    public static void launch()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        // The null test comes before `isEmpty` so a missing token gives the warning rather than a
        // `NullPointerException`.
        if (!RemoteLicenseChecker.authorized
                || RemoteLicenseChecker.sessionToken == null
                || RemoteLicenseChecker.sessionToken.isEmpty())
        {
            String msg = RemoteLicenseChecker.message;
            // A null or empty message from the checker is replaced by the decoded fallback text.
            if (msg == null || msg.isEmpty())
            {
                msg = fallbackMessage;
            }
            GameScreen.showWarning(msg);
            return;
        }
        // An override URL takes precedence over the token, so no entries are parsed while one is
        // set.
        if (overrideUrl != null && overrideUrl.length() > 0)
        {
            String display = overrideUrl;
            if (overrideText != null && overrideText.length() > 0)
            {
                // For `overrideUrl` "a" and `overrideText` "b", the popup text is "a", then
                // `separator`, then "b".
                display = display + separator + overrideText;
            }
            GameScreen.showPopup(display, new MenuItem("", GameScreen.instance, Navigator.exitAction, null));
            return;
        }
        String raw = RemoteLicenseChecker.sessionToken;
        // The version and the active dialog are cleared before parsing, so they stay cleared even
        // if parsing fails.
        MainScreen.version = "";
        GameScreen.activeDialog = null;
        try
        {
            // Entries are comma separated, each made of colon separated fields
            String[] split = GameLoop.split(raw, ",");
            // All six arrays are sized to the entry count, so index i refers to the same entry in
            // each.
            GameMidlet.entryNames = new String[split.length];
            GameMidlet.entryLabels = new String[split.length];
            GameMidlet.entryCodes = new short[split.length];
            GameMidlet.entryTypes = new byte[split.length];
            GameMidlet.entryOrder = new int[split.length];
            GameMidlet.entryFlags = new byte[split.length];
            for (int i = AppLauncher.numbers[0]; i < split.length; i++)
            {
                // Each trimmed entry splits on ':' into fields. A non-numeric or out-of-range
                // number (40000 for a short, for example) throws `NumberFormatException`, and too
                // few fields throws an index exception. Both reach the catch below, which leaves
                // the arrays partly filled.
                String[] fields = GameLoop.split(split[i].trim(), ":");
                GameMidlet.entryNames[i] = fields[AppLauncher.numbers[0]];
                GameMidlet.entryLabels[i] = fields[AppLauncher.numbers[1]];
                GameMidlet.entryCodes[i] = Short.parseShort(fields[AppLauncher.numbers[2]]);
                GameMidlet.entryTypes[i] = Byte.parseByte(fields[AppLauncher.numbers[3]]);
                // The flags field is optional. It is parsed only when the entry has more fields
                // than table entry 4; otherwise the flags take table entry 0 cast to byte.
                GameMidlet.entryFlags[i] = fields.length > AppLauncher.numbers[4]
                        ? Byte.parseByte(fields[AppLauncher.numbers[4]])
                        : (byte) AppLauncher.numbers[0];
                // Entries start in token order.
                GameMidlet.entryOrder[i] = i;
            }
            // These calls run only after every entry parsed, and each one runs after the previous
            // returns.
            GameMidlet.applyEntries();
            RecordStore3.loadRecords();
            RecordStore3.mergeRecords();
            LevelMenu.loadSelection();
            RMS.init();
            GameScreen.init();
            GameScreen.saveManager.initialize();
        }
        catch (Exception e)
        {
            // The warning is `errorPrefix` plus the exception message; a null message appears as
            // the text "null".
            GameScreen.showWarning(new StringBuilder(errorPrefix).append(e.getMessage()).toString());
        }
    }
    /**
     * Reverses a per-byte transform that uses a position term and two key bytes. It then checks a
     * 16-bit rolling hash of the result against the big-endian value in the last two input bytes.
     * It returns an empty string on a hash mismatch or a decoding failure.
     */
    private static String decodeString(byte[] encoded)
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        // The trailing two bytes are the checksum and are not part of the text.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++)
        {
            int a = encoded[i] & 0xFF;
            // The position term wraps at 256: for i = 20, 20 × 13 = 260 and 260 & 0xFF = 4.
            int b = (i * 13) & 0xFF;
            // Both key indices are masked to the range 0 to 15.
            int c = key[(i * 7 + 3) & 0x0F] & 0xFF;
            decoded[i] = (byte) ((a ^ b ^ c) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++)
        {
            // For decoded bytes {1, 2}, the hash goes 0 × 31 + 1 = 1, then 1 × 31 + 2 = 33, kept
            // to 16 bits.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes hold the checksum of the decoded text
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected)
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
    private static void initNumericTable()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        // Every four chars of the source form one int
        String data = AppLauncher.numericSource;
        // Trailing characters beyond a multiple of four are ignored.
        int count = data.length() / 4;
        AppLauncher.numbers = new int[count];
        for (int i = 0; i < count; i++)
        {
            // The four characters are packed big-endian: values 0, 0, 1, 2 give 1 × 256 + 2 = 258.
            // Characters above 0xFF overlap the neighbouring bits through the OR.
            AppLauncher.numbers[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }
    /**
     * The overrides are cleared first so the relaunch goes on to the token path instead of showing
     * the popup again.
     */
    public static void reset()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        overrideUrl = null;
        overrideText = null;
        AppLauncher.launch();
    }
    private static void initStrings()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
        AppLauncher.stampPrefix = AppLauncher.decodeString(new byte[]{});
        AppLauncher.stampSuffix = AppLauncher.decodeString(new byte[]{});
        AppLauncher.encoding = AppLauncher.decodeString(new byte[]{});
        AppLauncher.fallbackMessage = AppLauncher.decodeString(new byte[]{});
        AppLauncher.separator = AppLauncher.decodeString(new byte[]{});
        AppLauncher.errorPrefix = AppLauncher.decodeString(new byte[]{});
        AppLauncher.popupTitle = AppLauncher.decodeString(new byte[]{});
        AppLauncher.numericSource = AppLauncher.decodeString(new byte[]{});
    }
    @Override
    public void run()
    {
        int opaque = AppLauncher.opaqueValue; while (opaque != AppLauncher.opaqueValue) opaque = AppLauncher.opaqueValue;
    }
}
