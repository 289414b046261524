/*
 * Automates three screens with no user input, taking its settings once from JVM system properties.
 * autoSelectItem picks the first present level name on the level-select screen, autoSaveSession
 * writes the configured id and token into the save screen and stores them, and autoTriggerIdle
 * fires one action after a period in the world with a labelled local unit. Each public method sets
 * its own guard flag from the table before doing its work, and the try blocks that follow swallow
 * every Throwable. loadSystemProps runs lazily from all three methods and reads the properties
 * only on its first run.
 */
package game7;

// 根据系统属性自动完成界面操作
public final class AutoPilot {

    /**
     * Integers unpacked from encodedNumTable, four chars per entry; every flag value, index and
     * event code in this class is read from here.
     */
    private static int[] numTable;
    private static String sessionProp, userProp, startPropKey, debugProp, timeoutPropKey;
    private static String sessionKeyRms, userTokenKey, exitActionKey, encodedNumTable;
    private static boolean initDone;
    private static boolean active, sessionFlag;
    /**
     * idleSince of 0 means no idle period is being timed; idleTimeoutMs is in milliseconds, while
     * the property that overrides it is given in seconds.
     */
    private static long idleSince, idleTimeoutMs = 10000L;
    private static String userId, userToken, startTrack;
    private static boolean saved;
    private static boolean selected;
    private static boolean triggered;

    static {
        // initStrings must run first, because initNumTable unpacks the table from a decoded
        // string.
        initStrings();
        initNumTable();
        initDone = numTable[1] != 0;
        active = numTable[1] != 0;
        sessionFlag = numTable[1] != 0;
        idleTimeoutMs = 10000L;
        saved = numTable[1] != 0;
        selected = numTable[1] != 0;
        triggered = numTable[1] != 0;
        idleSince = 0L;
    }

    /**
     * Each entry packs four consecutive chars, the first one most significant: chars 0,0,1,2 give
     * (1 << 8) | 2 = 258; trailing chars beyond a multiple of four are dropped.
     */
    private static void initNumTable() {
        String s = encodedNumTable;
        int count = s.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; i++) {
            numTable[i] = s.charAt(i * 4) << 24
                | s.charAt(i * 4 + 1) << 16
                | s.charAt(i * 4 + 2) << 8
                | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        sessionProp = decodeString(new byte[]{});
        userProp = decodeString(new byte[]{});
        startPropKey = decodeString(new byte[]{});
        debugProp = decodeString(new byte[]{});
        timeoutPropKey = decodeString(new byte[]{});
        sessionKeyRms = decodeString(new byte[]{});
        userTokenKey = decodeString(new byte[]{});
        exitActionKey = decodeString(new byte[]{});
        encodedNumTable = decodeString(new byte[]{});
    }

    // 在选择界面自动选中首个非空项
    public static void autoSelectItem() {
        if (selected) {
            return;
        }
        loadSystemProps();
        if (!active) {
            return;
        }
        if (SessionManager.started) {
            return;
        }
        LevelSelectScreen lss = LevelSelectScreen.getInstance();
        if (GameCanvasScreen.activeScreen != lss || lss.levelNames == null) {
            return;
        }
        // target starts at numTable[3] and is replaced by the index of the first non-null name
        // from numTable[1] onward; if nothing replaces it and that start value is negative, the
        // method gives up, but the flag is still set so it does not search again.
        int target = numTable[3];
        for (int i = numTable[1]; i < lss.levelNames.length; i++) {
            if (lss.levelNames[i] != null) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            selected = numTable[0] != 0;
            return;
        }
        selected = numTable[0] != 0;
        try {
            // The index is set before the event so the screen handles numTable[4] as a
            // confirmation of that entry.
            lss.selectedIndex = target;
            lss.onEvent(numTable[4], null);
        } catch (Throwable t) {
        }
    }

    // 解码混淆字符串，校验和不符时返回空串
    private static String decodeString(byte[] src) {
        // The last two bytes of src hold a big-endian checksum; len counts only the payload bytes
        // before them.
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        // 解码：XOR(i*13) -> XOR(key[(i*7+3) & 0x0F]) -> SUB(key[i & 0x0F])
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            v = v - (key[i & 0x0F] & 0xFF);
            buf[i] = (byte) (v & 0xFF);
        }
        // 校验和
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits: payload bytes 1 then 2 give 1, then 1*31+2 = 33.
            cs = (cs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int storedCs = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        // Both a checksum mismatch and a decoding failure give the empty string, so callers cannot
        // tell them apart.
        if (cs != storedCs) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 自动填入并保存
    public static void autoSaveSession() {
        if (saved) {
            return;
        }
        loadSystemProps();
        if (!active) {
            return;
        }
        // The save screen is only filled when the key list is non-empty, the save manager and
        // midlet both exist, and the save manager is the active screen.
        if (GameMidlet.keys == null || GameMidlet.keys.length == 0) {
            return;
        }
        if (GameCanvasScreen.saveManager == null || GameMidlet.instance == null) {
            return;
        }
        if (GameCanvasScreen.activeScreen != GameCanvasScreen.saveManager) {
            return;
        }
        saved = numTable[0] != 0;
        try {
            // The menu fields get the configured id and token and the pending fields are cleared,
            // then both values are stored under their RMS keys.
            LevelMenuScreen.playerName = userId;
            LevelMenuScreen.playerKey = userToken;
            LevelMenuScreen.pendingName = "";
            LevelMenuScreen.pendingKey = "";
            RMS.saveString(sessionKeyRms, userId);
            RMS.saveString(userTokenKey, userToken);
            // Only the first key equal to startTrack is selected and saved; a null or empty
            // startTrack skips level selection.
            if (startTrack != null && startTrack.length() > 0 && GameMidlet.keys != null) {
                for (int i = numTable[1]; i < GameMidlet.keys.length; i++) {
                    if (GameMidlet.keys[i].equals(startTrack)) {
                        LevelMenuScreen.selectLevelAndSave(i);
                        break;
                    }
                }
            }
            // The save manager receives event numTable[2] once the fields and storage are written.
            GameCanvasScreen.saveManager.onEvent(numTable[2], null);
        } catch (Throwable t) {
        }
    }

    // 在空闲超时后触发一次动作
    public static void autoTriggerIdle() {
        if (triggered) {
            return;
        }
        loadSystemProps();
        // sessionFlag is true only when the debug property equals "1".
        if (!active || !sessionFlag) {
            return;
        }
        // Leaving the world, or losing the unit or its label, clears the timer so the countdown
        // restarts from scratch.
        if (!(GameCanvasScreen.activeScreen instanceof World)) {
            idleSince = 0;
            return;
        }
        Unit localUnit = Unit.getInstance();
        if (localUnit == null || localUnit.label == null) {
            idleSince = 0;
            return;
        }
        long now = System.currentTimeMillis();
        // The first qualifying call only stamps the start time, so the method has to be called
        // repeatedly.
        if (idleSince == 0) {
            idleSince = now;
            return;
        }
        // With a 10000 ms timeout and idleSince at 1000, a call at 10999 still waits and a call at
        // 11000 goes on to fire.
        if (now - idleSince < idleTimeoutMs) {
            return;
        }
        triggered = numTable[0] != 0;
        try {
            GameLoop2.processSafely(exitActionKey);
        } catch (Throwable t) {
        }
    }

    // 载入配置
    private static void loadSystemProps() {
        if (initDone) {
            return;
        }
        // initDone is set before the reads, so even a failed read is not retried.
        initDone = numTable[0] != 0;
        try {
            userId = System.getProperty(sessionProp);
            userToken = System.getProperty(userProp);
            startTrack = System.getProperty(startPropKey);
            sessionFlag = "1".equals(System.getProperty(debugProp));
            try {
                String tmp = System.getProperty(timeoutPropKey);
                if (tmp != null && tmp.length() > 0) {
                    // The value is trimmed and read as whole seconds: "30" becomes 30000 ms;
                    // negative values are ignored, and a parse failure is caught here, leaving the
                    // previous timeout.
                    long val = Long.parseLong(tmp.trim());
                    if (val >= 0) {
                        idleTimeoutMs = val * 1000L;
                    }
                }
            } catch (Throwable t) {
            }
        } catch (Throwable t) {
            // An outer failure clears userId, so active takes its second branch below.
            userId = null;
        }
        // active takes one of two table-derived values, depending on whether a non-empty id and a
        // non-null token were read.
        active = userId != null && userId.length() > 0 && userToken != null
            ? (numTable[0] & 1) != 0 : (numTable[1] & 1) != 0;
    }
}
