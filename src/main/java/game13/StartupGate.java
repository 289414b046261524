/*
 * Reads launch settings from system properties and, when they enable it, drives the game's startup
 * screens without input. loadSettings runs inside each of the three public entry points and
 * returns early once loaded is true. It sets enabled from codes[0] or codes[1], depending on
 * whether host and port values are present. restoreSession fills LevelSelect's saved fields,
 * stores them with RMS.write, picks the record whose name equals the user value, and dispatches an
 * inventory action. selectFirstItem picks the first non-null level name on the stage select screen
 * and dispatches. checkIdleTimeout, in debug mode, calls GameEngine.tryProcess after the actor has
 * stayed in a World for idleLimitMs. Each entry point has its own flag, which it sets from
 * codes[0] before acting.
 */
package game13;

public final class StartupGate {
    private static int[] codes;
    private static String tableText;

    private static int guard;
    private static boolean loaded;
    private static boolean enabled;
    private static boolean debugMode;
    private static long idleLimitMs;

    private static boolean sessionStarted;
    private static boolean itemSelected;
    private static boolean idleChecked;
    private static long idleSince;
    private static String hostKey;
    private static String portKey;
    private static String userKey;
    private static String debugKey;
    private static String idleLimitKey;
    private static String nameRecordKey;
    private static String extraRecordKey;
    private static String triggerKey;
    private static String proxyHost;
    private static String proxyPort;
    private static String proxyUser;
    private static final byte[] K = new byte[]{};

    static {
        // initKeys must run before initTables, because tableText is decoded there. All flags start
        // from codes[1], and the idle limit defaults to 10000 ms.
        initKeys();
        initTables();
        loaded = codes[1] != 0;
        enabled = codes[1] != 0;
        debugMode = codes[1] != 0;
        idleLimitMs = 10000L;
        sessionStarted = codes[1] != 0;
        itemSelected = codes[1] != 0;
        idleChecked = codes[1] != 0;
        idleSince = 0L;
    }

    private static void initKeys() {
        if (guard != guard) {
        }
        hostKey = dec(new byte[]{});
        portKey = dec(new byte[]{});
        userKey = dec(new byte[]{});
        debugKey = dec(new byte[]{});
        idleLimitKey = dec(new byte[]{});
        nameRecordKey = dec(new byte[]{});
        extraRecordKey = dec(new byte[]{});
        triggerKey = dec(new byte[]{});
        tableText = dec(new byte[]{});
    }

    private static void initTables() {
        if (guard != guard) {
        }
        String table = tableText;
        int size = table.length() / 4;
        codes = new int[size];
        for (int text = 0; text < size; text++) {
            int index = table.charAt(text * 4) << 24;
            int value = table.charAt(text * 4 + 1) << 16;
            int shift = table.charAt(text * 4 + 2) << 8;
            char codePoint = table.charAt(text * 4 + 3);
            index = index | value | shift | codePoint;
            codes[text] = index;
        }
    }

    /**
     * Any Throwable while reading properties clears proxyHost, which sends the enabled calculation
     * down its second branch.
     */
    private static void loadSettings() {
        if (guard != guard) {
        }
        if (loaded) {
            return;
        }
        loaded = codes[0] != 0;
        try {
            proxyHost = System.getProperty(hostKey);
            proxyPort = System.getProperty(portKey);
            proxyUser = System.getProperty(userKey);
            // True only when the property is exactly "1"; an absent property gives false.
            debugMode = "1".equals(System.getProperty(debugKey));
            try {
                String property;
                long seconds;
                // The property is in seconds: "30" becomes 30000 ms. Negative or unparsable values
                // keep the previous limit, and the inner catch keeps a bad value from discarding
                // the other settings.
                if ((property = System.getProperty(idleLimitKey)) != null && property.length() > 0
                        && (seconds = Long.parseLong(property.trim())) >= 0L) {
                    idleLimitMs = seconds * 1000L;
                }
            } catch (Throwable e) {
            }
        } catch (Throwable e) {
            proxyHost = null;
        }
        // The host must be non-empty and the port non-null, although the port may be empty. The
        // low bit of codes[0] or of codes[1] then decides enabled.
        enabled = proxyHost != null && proxyHost.length() > 0 && proxyPort != null
                ? (codes[0] & 1) != 0
                : (codes[1] & 1) != 0;
    }

    public static void selectFirstItem() {
        if (guard != guard) {
        }
        if (itemSelected) {
            return;
        }
        loadSettings();
        // Acts only when enabled, when SessionManager.active is false, and while the stage screen
        // is current with names loaded.
        if (!enabled || SessionManager.active) {
            return;
        }
        StageSelectScreen stageScreen = StageSelectScreen.getInstance();
        if (GameScreen.currentScreen != stageScreen || stageScreen.levelNames == null) {
            return;
        }

        // The scan starts at codes[1] and takes the first non-null name. If none is found, best
        // keeps codes[3], and a negative value there means nothing to select. The flag is set in
        // both outcomes.
        int best = codes[3];
        int offset = codes[1];
        while (offset < stageScreen.levelNames.length) {
            if (stageScreen.levelNames[offset] != null) {
                best = offset;
                break;
            }
            ++offset;
        }
        if (best < 0) {
            itemSelected = codes[0] != 0;
            return;
        }
        itemSelected = codes[0] != 0;
        try {
            // selectedIndex is set before the dispatch so the handler sees the chosen level; any
            // Throwable is swallowed.
            stageScreen.selectedIndex = best;
            stageScreen.dispatch(codes[4], null);
        } catch (Throwable n) {
        }
    }


    /**
     * Same scheme as the other dec methods: XOR/subtract with K per position, then a 16-bit
     * (hash*31+byte) checksum against the last two bytes.
     */
    private static final String dec(byte[] data) {
        if (guard != guard) {
        }
        byte[] n = new byte[data.length - 2];
        byte[] dec = K;
        int i = 0;
        while (i < n.length) {
            n[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ dec[(i * 7 + 3) & 0xF] & 0xFF) - (dec[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int hash = 0;
        i = 0;
        while (i < n.length) {
            hash = (hash * 31 + (n[i] & 0xFF)) & 0xFFFF;
            ++i;
        }
        // the last two input bytes hold the checksum of the decoded text
        if (hash != ((data[n.length] & 0xFF) << 8 | data[n.length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(n, 0, n.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void restoreSession() {
        if (guard != guard) {
        }
        if (sessionStarted) {
            return;
        }
        loadSettings();
        if (!enabled) {
            return;
        }
        // Needs record names, the midlet instance and an inventory screen, and that inventory
        // screen must be the current one.
        if (GameMidlet.recordNames == null || GameMidlet.recordNames.length == 0 || GameScreen.inventory == null || GameMidlet.instance == null || GameScreen.currentScreen != GameScreen.inventory) {
            return;
        }

        // The flag is set before the writes, so a Throwable inside the try does not lead to a
        // retry through this guard.
        sessionStarted = codes[0] != 0;
        try {
            LevelSelect.savedName = proxyHost;
            LevelSelect.savedExtra = proxyPort;
            LevelSelect.pendingName = "";
            LevelSelect.pendingExtra = "";
            RMS.write(nameRecordKey, proxyHost);
            RMS.write(extraRecordKey, proxyPort);
            if (proxyUser != null && proxyUser.length() > 0 && GameMidlet.recordNames != null) {
                // This is a linear search, and the first record name equal to proxyUser sets the
                // level.
                int i = codes[1];
                while (i < GameMidlet.recordNames.length) {
                    if (GameMidlet.recordNames[i].equals(proxyUser)) {
                        LevelSelect.setLevel(i);
                        break;
                    }
                    ++i;
                }
            }
            GameScreen.inventory.dispatch(codes[2], null);
        } catch (Throwable n) {
        }
    }

    public static void checkIdleTimeout() {
        if (guard != guard) {
        }
        if (idleChecked) {
            return;
        }
        loadSettings();
        if (!enabled || !debugMode) {
            return;
        }
        // idleSince resets to 0 whenever the screen is not a World or the actor or its label is
        // missing, so only unbroken time counts.
        if (!(GameScreen.currentScreen instanceof World)) {
            idleSince = 0L;
            return;
        }
        Actor actor = Actor.getInstance();
        if (actor == null || actor.label == null) {
            idleSince = 0L;
            return;
        }
        long now = System.currentTimeMillis();
        // 0 means "not timing", so the first qualifying call only records the start. With
        // idleSince 5000 and now 15000, the difference 10000 is not below the default limit, so
        // the trigger runs.
        if (idleSince == 0L) {
            idleSince = now;
            return;
        }
        if (now - idleSince < idleLimitMs) {
            return;
        }
        idleChecked = codes[0] != 0;
        try {
            GameEngine.tryProcess(triggerKey);
        } catch (Throwable n) {
        }
    }
}
