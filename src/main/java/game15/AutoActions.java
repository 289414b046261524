/*
 * Reads settings from JVM system properties (a user name, a key, a preferred level name, a debug
 * switch and a timeout in seconds) and uses them to drive the game's screens without input. Each
 * of the three public methods, selectFirstItem, saveSession and idleTimeout, checks its own
 * one-shot flag, calls loadProperties and returns unless active is set, so properties are read on
 * the first call rather than at class load. All state is static and shared by these methods.
 * Property keys, storage keys and numeric constants come from the static initializer, which must
 * run initStrings before decodeIntTable.
 */
package game15;

public final class AutoActions {

    /**
     * Integers unpacked from constantsString; every flag value, start index and event code in this
     * class is read from it.
     */
    private static int[] constTable;
    private static String preferredLevel;
    /**
     * Idle time in milliseconds before idleTimeout acts: 10000 unless the timeout property
     * supplies a number of seconds.
     */
    private static long timeoutMillis;
    private static boolean debugMode;
    /**
     * Start of the current idle period in milliseconds; 0 means no period is being timed.
     */
    private static long idleSince;
    private static boolean doneFlag;
    private static boolean active;
    private static boolean savedOnce;
    private static boolean idleTriggered;
    private static boolean initDone;
    private static int guard;

    static {
        // initStrings must come first because decodeIntTable reads constantsString, which
        // initStrings assigns.
        initStrings();
        decodeIntTable();
        initDone = constTable[1] != 0;
        active = constTable[1] != 0;
        debugMode = constTable[1] != 0;
        timeoutMillis = 10000L;
        savedOnce = constTable[1] != 0;
        doneFlag = constTable[1] != 0;
        idleTriggered = constTable[1] != 0;
        idleSince = 0L;
    }

    private static void loadProperties() {
        if (guard != guard) { int g; }
        // After the first run has set initDone, later calls return here, so properties changed
        // afterwards are not picked up.
        if (initDone) return;
        initDone = constTable[0] != 0;
        try {
            userName = System.getProperty(userNamePropertyKey);
            userKey = System.getProperty(userKeyPropertyKey);
            preferredLevel = System.getProperty(preferredPropertyKey);
            // Debug mode is on only when the property is exactly "1".
            debugMode = "1".equals(System.getProperty(debugPropertyKey));
            try {
                String raw;
                long parsed;
                // The value is trimmed and read as whole seconds, so "30" gives 30000 ms; a
                // negative number is ignored and a non-numeric one throws into the empty catch,
                // leaving the earlier timeout in place.
                if ((raw = System.getProperty(timeoutPropertyKey)) != null && raw.length() > 0) {
                    if ((parsed = Long.parseLong(raw.trim())) >= 0L) {
                        timeoutMillis = parsed * 1000L;
                    }
                }
            } catch (Throwable e) {
            }
        } catch (Throwable e) {
            // Any failure while reading properties clears userName, which makes the test below
            // take the second table entry.
            userName = null;
        }
        // Only the lowest bit of the chosen table entry counts; the first entry is used when the
        // user name is non-empty and the key is non-null, otherwise the second.
        active = userName != null && userName.length() > 0 && userKey != null ? (constTable[0] & 1) != 0 : (constTable[1] & 1) != 0;
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        if (guard != guard) { int g; }
        String text = constantsString;
        // Trailing characters beyond a multiple of four are dropped; for characters below 256 each
        // supplies one byte, first most significant, so chars 0,0,1,2 give 258.
        int count = text.length() / 4;
        constTable = new int[count];
        for (int findIdx = 0; findIdx < count; findIdx++) {
            constTable[findIdx] = text.charAt(findIdx * 4) << 24 | text.charAt(findIdx * 4 + 1) << 16 | text.charAt(findIdx * 4 + 2) << 8 | text.charAt(findIdx * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) { int g; }
        // Each key is decoded from its own byte array; a failed check leaves that key as an empty
        // string.
        userNamePropertyKey = decodeString(new byte[] {
        });
        userKeyPropertyKey = decodeString(new byte[] {
        });
        preferredPropertyKey = decodeString(new byte[] {
        });
        debugPropertyKey = decodeString(new byte[] {
        });
        timeoutPropertyKey = decodeString(new byte[] {
        });
        userNameStorageKey = decodeString(new byte[] {
        });
        userKeyStorageKey = decodeString(new byte[] {
        });
        idleActionKey = decodeString(new byte[] {
        });
        constantsString = decodeString(new byte[] {
        });
    }

    public static void selectFirstItem() {
        if (guard != guard) { int g; }
        if (doneFlag) return;
        loadProperties();
        if (!active) return;
        // Nothing is selected while RuntimeController.running is set; the call can simply be
        // repeated later.
        if (RuntimeController.running) return;
        MenuScreen menu = MenuScreen.getInstance();
        if (GameCanvas.currentScreen != menu) return;
        if (menu.itemNames == null) return;
        // The start value from the table is kept when no non-null menu name is found; a negative
        // result then only marks the work as done.
        int index = constTable[3];
        for (int menuIdx = constTable[1]; menuIdx < menu.itemNames.length; menuIdx++) {
            if (menu.itemNames[menuIdx] != null) {
                index = menuIdx;
                break;
            }
        }
        if (index < 0) {
            doneFlag = constTable[0] != 0;
            return;
        }
        // The flag is set before the event fires, so an exception from onEvent does not lead to
        // another attempt.
        doneFlag = constTable[0] != 0;
        try {
            menu.selectedIndex = index;
            menu.onEvent(constTable[4], null);
        } catch (Throwable e) {
        }
    }

    private static String userKey;
    private static String userName;

    // Decodes the bytes and checks the trailing 16-bit hash; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) { int g; }
        // The last two bytes hold a big-endian 16-bit check value; the rest is payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keys = {};
        for (int decryptIdx = 0; decryptIdx < len; decryptIdx++) {
            // Each byte is XORed with the low byte of index*13 and with the key byte at
            // (index*7+3)&15, then the key byte at index&15 is subtracted modulo 256.
            byte decoded = (byte) ((data[decryptIdx] & 255 ^ (decryptIdx * 13) & 255 ^ keys[decryptIdx * 7 + 3 & 15] & 255) - (keys[decryptIdx & 15] & 255) & 255);
            buf[decryptIdx] = decoded;
        }
        int hash = 0;
        for (int hashIdx = 0; hashIdx < len; hashIdx++) {
            // Hash is hash*31 plus the byte, kept to 16 bits: payload bytes 1 and 2 give 1, then
            // 31+2 = 33.
            hash = hash * 31 + (buf[hashIdx] & 255) & 65535;
        }
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (hash != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String userNamePropertyKey;
    private static String userKeyPropertyKey;
    private static String preferredPropertyKey;
    private static String debugPropertyKey;
    private static String timeoutPropertyKey;
    private static String userNameStorageKey;
    private static String userKeyStorageKey;
    private static String idleActionKey;
    private static String constantsString;

    public static void saveSession() {
        if (guard != guard) { int g; }
        // Requires level names, the menu controller and the midlet to exist, and the menu
        // controller to be the current screen.
        if (savedOnce) return;
        loadProperties();
        if (!active) return;
        if (GameMidlet.names == null || GameMidlet.names.length == 0) return;
        if (GameCanvas.menuController == null || GameMidlet.instance == null) return;
        if (GameCanvas.currentScreen != GameCanvas.menuController) return;
        // Marked as saved before any writes, so a failure part way through is not retried.
        savedOnce = constTable[0] != 0;
        try {
            LevelSelectScreen2.playerName = userName;
            LevelSelectScreen2.playerExtra = userKey;
            // Clears the pending fields so only the configured name and key remain set.
            LevelSelectScreen2.pendingName = "";
            LevelSelectScreen2.pendingExtra = "";
            // Persists the name and key under the two storage keys for later runs.
            RMS.writeRecord(userNameStorageKey, userName);
            RMS.writeRecord(userKeyStorageKey, userKey);
            if (preferredLevel != null && preferredLevel.length() > 0 && GameMidlet.names != null) {
                // Linear search from the table's start index; the first level name equal to the
                // preferred one is chosen.
                for (int levelIdx = constTable[1]; levelIdx < GameMidlet.names.length; levelIdx++) {
                    if (GameMidlet.names[levelIdx].equals(preferredLevel)) {
                        LevelSelectScreen2.chooseLevel(levelIdx);
                        break;
                    }
                }
            }
            // Fires the menu controller's event after the level choice; exceptions from any step
            // are swallowed.
            GameCanvas.menuController.onEvent(constTable[2], null);
        } catch (Throwable e) {
        }
    }

    public static void idleTimeout() {
        if (guard != guard) { int g; }
        if (idleTriggered) return;
        loadProperties();
        if (!active) return;
        // The idle action also needs debug mode, on top of the active check.
        if (!debugMode) return;
        // Leaving the World screen resets the timer, so the idle period must be continuous.
        if (!(GameCanvas.currentScreen instanceof World)) {
            idleSince = 0L;
            return;
        }
        Actor player;
        if ((player = Actor.getInstance()) != null && player.label != null) {
            long now = System.currentTimeMillis();
            // The first qualifying call only starts the timer; e.g. idleSince 1000, timeout 10000
            // and now 11000 gives 10000, which is not below the timeout, so the action runs.
            if (idleSince == 0L) {
                idleSince = now;
                return;
            }
            if (now - idleSince < timeoutMillis) return;
            idleTriggered = constTable[0] != 0;
            try {
                // Runs the stored action through GameLoop.processSafely once; exceptions are
                // ignored.
                GameLoop.processSafely(idleActionKey);
            } catch (Throwable e) {
            }
        } else {
            idleSince = 0L;
            return;
        }
    }
}
