/*
 * Starts a game session from the result that SocketHttpClient holds. startGame shows an error
 * dialog when the request failed or returned no session string. When pendingPayload is set, it
 * shows that message with an action button instead. Otherwise it parses the session string into
 * GameMidlet's parallel item arrays and then runs a fixed sequence of load, save and menu steps.
 * Decoded strings and indexTable are set up in the static block, strings first, before any method
 * reads them.
 */
package game23;

import java.nio.ByteBuffer;

public class Launcher2 implements Runnable {

    public static Launcher2 instance = new Launcher2();

    public static String  lastStatus  = null;
    public static String  lastMessage = null;

    /**
     * While pendingPayload is non-empty, startGame shows it instead of loading, and resetAndStart
     * clears both fields before starting.
     */
    public static String  pendingPayload = null;
    public static String  pendingSuffix  = null;

    private static int     opaqueGuard;

    private static String  encodedTable;
    /**
     * Holds column indices and constants for item parsing; entry 0 is also the loop start and the
     * default level.
     */
    private static int[]   indexTable;

    private static String  logPrefix, logSuffix, encodingName;
    private static String  defaultMessage, payloadSeparator, errorPrefix;
    private static String  commandKey;

    static {
        initStrings();
        initIndexTable();
    }

    public Launcher2() {
    }

    public void sendCommand() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        try {
            // GameScreen.instance is the callback, so pressing the button routes entry 5 as the
            // action id to GameScreen.
            ActionButton btn = new ActionButton(
                    "",
                    GameScreen.instance,
                    indexTable[5],
                    null);
            String msg = commandKey;
            GameScreen.showDialogWithAction(msg, btn);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions from encoding the string and from the throw below are caught here, so callers
     * never see an error.
     */
    public void sendReport() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        try {
            Object key = null;
            String data = logPrefix + LoginScreen.appTitle + "-" + key + logSuffix;
            ByteBuffer.wrap(data.getBytes(encodingName));
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    public static void startGame() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;

        // Success needs both the flag and a non-empty session string; short-circuiting keeps
        // isEmpty from running on null.
        boolean ok = SocketHttpClient.succeeded
                && SocketHttpClient.sessionId != null
                && !SocketHttpClient.sessionId.isEmpty();

        if (!ok) {
            String msg = SocketHttpClient.statusDetail;
            // A missing or empty status detail falls back to defaultMessage.
            if (msg == null || msg.isEmpty()) msg = defaultMessage;
            GameScreen.showErrorDialog(msg);
            return;
        }

        if (pendingPayload != null && pendingPayload.length() > 0) {
            String msg = pendingPayload;
            // The separator is added only when a suffix exists: payload A with suffix B gives A,
            // then payloadSeparator, then B.
            if (pendingSuffix != null && pendingSuffix.length() > 0) {
                msg = msg + payloadSeparator + pendingSuffix;
            }
            ActionButton btn = new ActionButton(
                    "",
                    GameScreen.instance,
                    SearchDispatcher.kindC,
                    null);
            GameScreen.showDialogWithAction(msg, btn);
            return;
        }

        String serialized = SocketHttpClient.sessionId;
        // These are cleared before parsing, so they stay cleared even if parsing fails.
        GameScene.version    = "";
        GameScreen.activeScreen = null;

        try {
            // Each comma-separated entry becomes one item. It is trimmed and split on colons, and
            // table entries 0 to 4 choose which columns to read.
            String[] entries = GameLoop.splitOn(serialized, ",");
            // All six arrays are replaced and sized to the entry count.
            GameMidlet.itemNames  = new String[entries.length];
            GameMidlet.itemDescs  = new String[entries.length];
            GameMidlet.itemIds    = new short[entries.length];
            GameMidlet.itemTypes  = new byte[entries.length];
            GameMidlet.itemCounts = new int[entries.length];
            GameMidlet.itemLevels = new byte[entries.length];

            for (int si = indexTable[0]; si < entries.length; si++) {
                String[] cols = GameLoop.splitOn(entries[si].trim(), ":");
                GameMidlet.itemNames[si]  = cols[indexTable[0]];
                GameMidlet.itemDescs[si]  = cols[indexTable[1]];
                // A malformed number or a missing column throws into the catch below, which leaves
                // the arrays partly filled and skips every later step.
                GameMidlet.itemIds[si]    = Short.parseShort(cols[indexTable[2]]);
                GameMidlet.itemTypes[si]  = Byte.parseByte(cols[indexTable[3]]);
                // The level column is optional: it is read only when there are more columns than
                // entry 4, otherwise the level defaults to entry 0.
                GameMidlet.itemLevels[si] = cols.length > indexTable[4]
                        ? Byte.parseByte(cols[indexTable[4]]) : (byte) indexTable[0];
                // The count slot stores the entry's own index.
                GameMidlet.itemCounts[si] = si;
            }

            // These steps run only after every entry has parsed without error.
            GameMidlet.saveItemList();
            RecordList.loadRecords();
            RecordList.syncToMidlet();
            LevelSelectScreen.restoreSelection();
            RMS.flush();
            GameScreen.initMenus();
            GameScreen.saveManager.start();
        } catch (Exception ex) {
            GameScreen.showErrorDialog(errorPrefix + ex.getMessage());
        }
    }

    public static void resetAndStart() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        pendingPayload = null;
        pendingSuffix  = null;
        startGame();
    }

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] raw) {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        // This uses the same scheme as the button class: the trailing two bytes are a big-endian
        // checksum, and a mismatch gives an empty string.
        int dataLen = raw.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            int a = raw[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int k1 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int k2 = key[i & 0xF] & 0xFF;
            buf[i] = (byte) (((a ^ b ^ k1) - k2) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            // The hash is a base-31 polynomial over the decoded bytes, kept to 16 bits.
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        if (hash != stored) return "";
        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;

        byte[] b0 = new byte[] {  };
        logPrefix = decodeString(b0);

        byte[] b1 = new byte[] {  };
        logSuffix = decodeString(b1);

        byte[] b2 = new byte[] {  };
        encodingName = decodeString(b2);

        byte[] b3 = new byte[] {  };
        defaultMessage = decodeString(b3);

        byte[] b4 = new byte[] {  };
        payloadSeparator = decodeString(b4);

        byte[] b5 = new byte[] {  };
        errorPrefix = decodeString(b5);

        byte[] b6 = new byte[] {  };
        commandKey = decodeString(b6);

        byte[] b7 = new byte[] {  };
        // encodedTable is decoded last, and initIndexTable reads it next.
        encodedTable = decodeString(b7);
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIndexTable() {
        if (opaqueGuard != opaqueGuard) opaqueGuard = 0;
        String src = encodedTable;
        // Each four chars pack into one int, high char first; one to three leftover chars are
        // ignored.
        int cnt = src.length() / 4;
        indexTable = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            indexTable[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }
}
