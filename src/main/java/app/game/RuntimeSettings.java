/*
 * Runs launcher-driven automation configured through system properties. Each public entry point
 * first checks its own once-flag, then calls loadSettings, which reads the properties a single
 * time, and returns unless active is set. autoSelectTrack picks the first label on the level menu,
 * saveSession stores the launcher's user id and name and confirms the save screen, and checkIdle
 * sends kickMessage through GameController.safeProcess after idleLimit milliseconds on the game
 * screen. The static block must decode the strings and build flagTable before deriving the
 * starting flag values from it.
 */
package app.game;

public final class RuntimeSettings {
    private static boolean active;
    private static boolean kickFlag;
    private static boolean shownFlag;
    private static boolean selectFlag;
    private static boolean initFlag;
    private static boolean debugFlag;
    private static String userId;
    private static String userName;
    private static String trackName;
    private static String encodedTable;
    private static int[] flagTable;
    private static long idleSince;
    private static long idleLimit;
    private static String userIdProp;
    private static String userNameProp;
    private static String trackProp;
    private static String debugProp;
    private static String timeoutProp;
    private static String idKey;
    private static String nameKey;
    private static String kickMessage;
    private static int opaqueGuard;
    static {
        initStrings();
        initFlagTable();
        initFlag = flagTable[1] != 0;
        active = flagTable[1] != 0;
        debugFlag = flagTable[1] != 0;
        // The default idle limit is ten seconds, replaced by the timeout property when one is
        // given.
        idleLimit = 10000L;
        shownFlag = flagTable[1] != 0;
        selectFlag = flagTable[1] != 0;
        kickFlag = flagTable[1] != 0;
        idleSince = 0L;
    }

    private static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        
        // initFlag is assigned before the property reads, so its value stands even when a read
        // throws.
        if (initFlag) {
            return;
        }
        initFlag = flagTable[0] != 0;
        try {
            userId = System.getProperty(userIdProp);
            userName = System.getProperty(userNameProp);
            trackName = System.getProperty(trackProp);
            
            // Only the exact string 1, untrimmed, turns debugFlag on, and checkIdle requires it.
            debugFlag = "1".equals(System.getProperty(debugProp));
            
            try {
                String prop = System.getProperty(timeoutProp);
                if (prop != null && prop.length() > 0) {
                    // The property gives seconds, so 30 becomes 30000 ms; negative values keep the
                    // current limit, and unparsable text is swallowed by the inner catch.
                    long sec = Long.parseLong(prop.trim());
                    if (sec >= 0L) {
                        idleLimit = sec * 1000L;
                    }
                }
            } catch (Throwable e) {
            }
        } catch (Throwable t) {
            // A failure in the outer reads, such as a SecurityException from getProperty, clears
            // userId, so active is chosen from the missing-settings branch.
            userId = null;
        }
        // active takes the low bit of flagTable[1] when the id is null or empty or the name is
        // null, and otherwise the low bit of flagTable[0].
        active = ((userId == null) || (userId.length() <= 0) || 
                (userName == null)) ? ((flagTable[1] & 1) != 0) : 
                ((flagTable[0] & 1) != 0);
    }

    private static void initFlagTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String encoded = encodedTable;
        int len = encoded.length() / 4;
        flagTable = new int[len];
        for (int i = 0, j = 0; i < len; i++, j += 4) {
            flagTable[i] = (encoded.charAt(j) << 24) | (encoded.charAt(j + 1) << 16) | 
                         (encoded.charAt(j + 2) << 8) | encoded.charAt(j + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        userIdProp = decodeString(new byte[]{});
        userNameProp = decodeString(new byte[]{});
        trackProp = decodeString(new byte[]{});
        debugProp = decodeString(new byte[]{});
        timeoutProp = decodeString(new byte[]{});
        idKey = decodeString(new byte[]{});
        nameKey = decodeString(new byte[]{});
        kickMessage = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    /**
     * Selects the first available entry of the level menu once,
     * when launcher properties are set.
     */
    public static void autoSelectTrack() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        
        if (selectFlag) return;
        
        loadSettings();
        if (!active) return;
        if (DebugLog.started) return;
        
        LevelMenu menu = LevelMenu.getInstance();
        if (GameScreen.currentScreen != menu || menu.labels == null) return;
        
        // bestIdx starts from flagTable[3] and is replaced by the first non-null label found
        // scanning from index flagTable[1]; a negative result means there is nothing to pick.
        int bestIdx = flagTable[3];
        for (int i = flagTable[1]; i < menu.labels.length; ++i) {
            if (menu.labels[i] != null) {
                bestIdx = i;
                break;
            }
        }
        if (bestIdx < 0) {
            selectFlag = (flagTable[0] != 0);
            return;
        }
        
        // The once-flag is assigned before the command, so its value stands even if handleCommand
        // throws.
        selectFlag = (flagTable[0] != 0);
        try {
            menu.selected = bestIdx;
            menu.handleCommand(flagTable[4], null);
        } catch (Throwable t) {
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; ++i) {
            int val = data[i] & 0xFF;
            val ^= (i * 13) & 0xFF;
            val ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            val -= key[i & 0xF] & 0xFF;
            buf[i] = (byte) (val & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the launcher-supplied user id and name once and confirms
     * the save screen.
     */
    public static void saveSession() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        
        if (shownFlag) return;
        loadSettings();
        if (!active) return;
        
        if (GameMidlet.names == null || GameMidlet.names.length == 0) return;
        if (GameScreen.saveManager == null || GameMidlet.instance == null) return;
        if (GameScreen.currentScreen != GameScreen.saveManager) return;
        
        // The flag is assigned before any writes, so a throwing write leaves it as set here.
        shownFlag = (flagTable[0] != 0);
        try {
            // The launcher values go into MenuScreen2 and into RMS under idKey and nameKey, and
            // the pending fields are emptied.
            MenuScreen2.savedName = userId;
            MenuScreen2.savedExtra = userName;
            MenuScreen2.pendingName = "";
            MenuScreen2.pendingExtra = "";
            RMS.write(idKey, userId);
            RMS.write(nameKey, userName);
            
            // The track is optional: the first GameMidlet.names entry equal to it, compared
            // case-sensitively, is selected and saved before the save screen is confirmed.
            if (trackName != null && trackName.length() > 0) {
                if (GameMidlet.names != null) {
                    for (int i = flagTable[1]; i < GameMidlet.names.length; ++i) {
                        if (GameMidlet.names[i].equals(trackName)) {
                            MenuScreen2.selectAndSave(i);
                            break;
                        }
                    }
                }
            }
            
            GameScreen.saveManager.handleCommand(flagTable[2], null);
        } catch (Throwable t) {
        }
    }

    public static void checkIdle() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        if (kickFlag) return;
        
        loadSettings();
        if (!active) return;
        if (!debugFlag) return;
        
        // Leaving the game screen or losing the current unit or its label resets the timer, so
        // only an unbroken stretch in that state counts.
        if (!(GameScreen.currentScreen instanceof Game)) {
            idleSince = 0L;
            return;
        }
        
        Unit unit = Unit.getCurrent();
        if (unit == null || unit.label == null) {
            idleSince = 0L;
            return;
        }
        
        long now = System.currentTimeMillis();
        // Zero means no timer is running, so the first qualifying call only records the time. With
        // the default 10000 ms, a start at 5000 sends the message on the first call at or after
        // 15000.
        if (idleSince == 0L) {
            idleSince = now;
            return;
        }
        if (now - idleSince < idleLimit) {
            return;
        }
        
        kickFlag = (flagTable[0] != 0);
        try {
            GameController.safeProcess(kickMessage);
        } catch (Throwable t) {
        }
    }
}
