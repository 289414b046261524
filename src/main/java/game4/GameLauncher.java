/*
 * Starts the game once the socket session is authorized. loadAndStart either shows a pending
 * notice widget, or turns the session token into parallel GameMidlet record arrays and then runs
 * the load and screen-setup steps, showing any failure as a prompt. Text constants and an int
 * table are built at class load. resetAndStart clears the pending notice first, so the token path
 * runs.
 */
package game4;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {
    private static String idPrefix, idSuffix, charsetName, defaultMessage,
            pairSeparator, errorPrefix, targetName;
    private static String packedTable;
    private static int[] numberTable;
    static {
        // Runs before the instance field below is created; initStrings must come first because the
        // table is unpacked from packedTable.
        initStrings();
        initNumberTable();
    }
    private static int opaqueGuard;
    public static GameLauncher instance = new GameLauncher();

    public static String lastResult = null;
    public static String lastMessage = null;
    public static String pendingPrefix = null;
    public static String pendingSuffix = null;

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        int n = enc.length - 2;
        byte[] buf = new byte[n];

        byte[] ks = {};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&15, then the key
            // byte at i&15 is subtracted modulo 256.
            int a = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ks[(i * 7 + 3) & 15] & 0xFF);
            int b = ((a - (ks[i & 15] & 0xFF)) & 0xFF);
            buf[i] = (byte) b;
        }
        int ck = 0;
        // Rolling 16-bit hash: for payload {1,2}, ck becomes 1, then 31+2=33, so it matches only
        // when the two trailing bytes are 0 and 33.
        for (int i = 0; i < n; i++) ck = ((ck * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        if (ck != (((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF))) return "";
        try { return new String(buf, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Unpacks the table string, four chars per int.
    private static void initNumberTable() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        String s = packedTable;
        // Integer division ignores chars past a multiple of four; chars 0,0,1,2 unpack to (1<<8)|2
        // = 258, assuming each char fits in eight bits.
        int n = s.length() / 4;
        numberTable = new int[n];
        for (int i = 0; i < n; i++)
            numberTable[i] = ((int) s.charAt(i*4) << 24) | ((int) s.charAt(i*4+1) << 16) | ((int) s.charAt(i*4+2) << 8) | (int) s.charAt(i*4+3);
    }
    public void encodeDeviceId() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        // Builds idPrefix, the client key, a dash, the text null and idSuffix, then encodes them
        // with charsetName; any Exception is dropped.
        try {
            String id = idPrefix
                    + ClientInfo.clientKey
                    + "-"
                    + (String) null
                    + idSuffix;

            ByteBuffer.wrap(id.getBytes(charsetName));
            throw new NullPointerException();
        } catch (Exception e) {
        }
    }

    public static void loadAndStart() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        if (SocketRequester.authorized && SocketRequester.token != null
                && !SocketRequester.token.isEmpty()) {

            // A pending notice takes priority and returns before the token is read; with prefix A
            // and suffix B the text is A, pairSeparator, B.
            if (pendingPrefix != null && pendingPrefix.length() > 0) {
                String text = pendingPrefix;
                if (pendingSuffix != null && pendingSuffix.length() > 0)
                    text += pairSeparator + pendingSuffix;
                GameScreen.showWidget(text, new Widget("", GameScreen.instance, RemoteSync.quaternaryCode, null));
                return;
            }
            String fd = SocketRequester.token;
            GameConfig.version = "";
            GameScreen.overlay = null;

            try {
                // The token is a comma-separated list of colon-separated records; every array is
                // sized to the record count, so index i refers to record i.
                String[] pairs = TextUtil.split(fd, ",");
                GameMidlet.nameArray = new String[pairs.length];
                GameMidlet.valueArray = new String[pairs.length];
                GameMidlet.shortArray = new short[pairs.length];
                GameMidlet.byteArray = new byte[pairs.length];
                GameMidlet.intArray = new int[pairs.length];
                GameMidlet.rawBytes = new byte[pairs.length];
                for (int i = numberTable[0]; i < pairs.length; i++) {
                    String[] parts = TextUtil.split(pairs[i].trim(), ":");
                    GameMidlet.nameArray[i] = parts[numberTable[0]];
                    GameMidlet.valueArray[i] = parts[numberTable[1]];
                    // Non-numeric text throws NumberFormatException and a short record throws
                    // ArrayIndexOutOfBoundsException; both reach the catch, which skips the
                    // startup steps.
                    GameMidlet.shortArray[i] = Short.parseShort(parts[numberTable[2]]);
                    GameMidlet.byteArray[i] = Byte.parseByte(parts[numberTable[3]]);
                    // The part at index numberTable[4] is optional; a record without it gets
                    // (byte) numberTable[0].
                    GameMidlet.rawBytes[i] = parts.length > numberTable[4] ? Byte.parseByte(parts[numberTable[4]]) : (byte) numberTable[0];
                    GameMidlet.intArray[i] = i;
                }
                // These steps run only after every record has parsed, and end by entering the menu
                // state.
                GameMidlet.saveRecords();
                EntryStore.loadEntries();
                EntryStore.applyEntries();
                
                MenuScreen2.loadSelection();
                RMS.loadRecords();
                GameScreen.initScreens();
                GameScreen.menuState.enter();
            } catch (Exception e) {
                GameScreen.showPrompt(errorPrefix + e.getMessage());
            }
        } else {
            String msg = SocketRequester.detailText;
            if (msg == null || msg.isEmpty()) {
                msg = defaultMessage;
            }
            GameScreen.showPrompt(msg);
        }
    }

    public static void resetAndStart() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        // Clearing both pending fields makes loadAndStart take the token path for an authorized
        // session.
        pendingPrefix = null;
        pendingSuffix = null;
        loadAndStart();
    }


    public void dispatchNotice() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        try {
            GameScreen.showWidget(targetName, new Widget("", GameScreen.instance, numberTable[5], null));
        } catch (Exception e) {
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int g = opaqueGuard; }
        idPrefix = decodeString(new byte[]{});
        idSuffix = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        defaultMessage = decodeString(new byte[]{});
        pairSeparator = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        targetName = decodeString(new byte[]{});
        packedTable = decodeString(new byte[]{});
    }
}
