/*
 * Builds the soft-key list menus of a game client and dispatches the commands that their items
 * fire. A static initializer first decodes all display strings and an integer table from byte
 * arrays, then reads saved settings from RMS. The build methods fill a SyncVector with SoftKey
 * entries and hand it to Screen.listScreen, and each entry carries a command code taken from the
 * ints table. onCommand routes those codes to menus, input forms, BotController and Creature
 * state, packet sends and background threads. Many codes come in pairs: one opens Screen.inputForm
 * with the current value, and another parses the typed text back, stores it and clears the
 * dialogs.
 */
package game21;

import lib.Display;

/**
 * Static menu builders and key-code dispatcher. The only instance state is reached through
 * getInstance, and onCommand is the one instance method, so every dispatch goes through that
 * shared instance.
 */
public class MenuFactory {
	/**
	 * Set from ints[72] by command 118 and initialised from ints[77] in the static block.
	 */
	public static boolean flagA;
	/**
	 * Counterpart of flagA, set from ints[72] by command 119 and initialised the same way.
	 */
	public static boolean flagB;
	/**
	 * Starts at ints[77], is edited through command 149, and is committed by 1491 before a
	 * GameLoopTask thread starts.
	 */
	public static int levelCap;
	/**
	 * Shared list read by command 106, which casts each element from index ints[77] onward to
	 * Sprite2 and offers it as a menu entry.
	 */
	public static SyncVector menuItems;
	/**
	 * Starts at 100 and is replaced by the value saved under timeLimitKey when that value parses
	 * as a long. Commands 150 and 15011 edit it and save it again.
	 */
	public static long timeLimit;
	/**
	 * Created lazily by getInstance, so every caller of onCommand shares one object.
	 */
	private static MenuFactory instance;

    /**
     * Display texts and record-store keys. initStrings decodes each one from a byte array in the
     * static block, so every builder and command can read them.
     */
    private static String infoMenu0;
    private static String infoMenu1;
    private static String infoMenu2;
    private static String infoMenu3Prefix;
    private static String infoMenu4;
    private static String infoMenu5;
    private static String infoMenu6;
    private static String infoMenu7;
    private static String infoMenu8Prefix;
    private static String infoMenu8Empty;
    private static String infoMenu9Prefix;
    private static String infoMenu9Empty;
    private static String infoMenu10Prefix;
    private static String yesText;
    private static String noText;
    private static String infoMenu11Prefix;
    private static String playerMenu0;
    private static String playerMenu1;
    private static String playerMenu2;
    private static String playerMenu3;
    private static String playerMenu4;
    private static String playerMenu5;
    private static String unitMenu0;
    private static String unitMenu1;
    private static String unitMenu2;
    private static String unitMenu3;
    private static String unitMenu4;
    private static String unitMenu5;
    private static String unitMenu6;
    private static String unitMenu7;
    private static String unitMenu8;
    private static String unitMenu9;
    private static String unitMenu10;
    private static String settingsMenu0;
    private static String settingsMenu1;
    private static String settingsMenu2;
    private static String settingsMenu3;
    private static String timeLimitPrefix;
    private static String sfxPrefix;
    private static String hintPrefix;
    private static String settingsMenu8;
    private static String bgmPrefix;
    private static String optionsMenu0;
    private static String optionsMenu1;
    private static String optionsMenu2;
    private static String optionsMenu3;
    private static String optionsMenu4;
    private static String optionsMenu5;
    private static String optionsMenu6;
    private static String coordLabelX;
    private static String coordLabelY;
    private static String coordLabelZ;
    private static String shopMenu0;
    private static String shopMenu1;
    private static String shopMenu2;
    private static String shopMenu3;
    private static String shopMenu4;
    private static String shopMenu5;
    private static String shopMenu6;
    private static String shopMenu7;
    private static String shopMenu8;
    private static String shopMenu9;
    private static String shopMenu10;
    private static String statsMenu0;
    private static String statsMenu1;
    private static String statsMenu2;
    private static String statsMenu3;
    private static String rewardMenu0;
    private static String rewardMenu1;
    private static String rewardMenu2;
    private static String debugMenu0;
    private static String debugMenu1;
    private static String confirmMenu0;
    private static String confirmMenu1;
    private static String confirmMenu2;
    private static String hudPrefix;
    private static String clearedLog;
    private static String clearedMessage;
    private static String resetItemLabel;
    private static String inputLabel;
    private static String inputKey2;
    private static String hudFlagKey;
    private static String hudOnMsg;
    private static String hudOffMsg;
    private static String versionPrompt;
    private static String autoLootKey;
    private static String autoLootOffMsg;
    private static String autoLootOnMsg;
    private static String elapsedPrompt;
    private static String livesPrompt;
    private static String repeatPrompt;
    private static String clearKey;
    private static String checkedKey;
    private static String sortOption0;
    private static String sortOption1;
    private static String sortOption2;
    private static String sortOption3;
    private static String sortMsg1;
    private static String sortMsg2;
    private static String sortMsg3;
    private static String levelCapPrompt;
    private static String timeLimitPrompt;
    private static String intervalPrompt;
    private static String intervalKey;
    private static String intervalPrefix;
    private static String intervalSuffix;
    private static String intervalInvalid;
    private static String intervalError;
    private static String trackPrompt;
    private static String deadlinePrompt;
    private static String defaultNotice;
    private static String noticeKey;
    private static String alertOnMsg;
    private static String alertOffMsg;
    private static String behaviorMsg;
    private static String buildScreenMsg;
    private static String placeMsg1;
    private static String placeMsg2;
    private static String placeMsg3;
    private static String placeMsg4;
    private static String placeMsg5;
    private static String placeMsg6;
    private static String boardMsg;
    private static String renderMsg;
    private static String inputMsg;
    private static String tileCountWarn;
    private static String elapsedKey;
    private static String livesKey;
    private static String repeatKey;
    private static String pauseKeyStore;
    private static String pauseMsg;
    private static String delayPrompt;
    private static String idleTimeoutPrefix;
    private static String idleTimeoutKey;
    private static String spawnPrefix;
    private static String spawnSuffix;
    private static String stampKey;
    private static String deadlineKey;
    private static String selectedMark;
    private static String unselectedMark;
    private static String rateLabel1;
    private static String rateLabel2;
    private static String rateLabel3;
    private static String timeLimitKey;
    /**
     * Holds the decoded text that initInts unpacks into ints. It must be set before initInts runs.
     */
    private static String encodedInts;
    /**
     * Command codes, indexes and thresholds used throughout. initInts fills it in the static
     * block, and its length is a quarter of the length of encodedInts.
     */
    private static int[] ints;
    /**
     * Read only by the guards at the top of each method.
     */
    private static int opaque;

    static {
    	// Strings must be decoded first because initInts reads encodedInts, and the lines below
    	// read ints[77] and timeLimitKey.
    	initStrings();
    	initInts();

    	// Created empty here and filled by code that shares the public field.
    	menuItems = new SyncVector();
    	flagA = ints[77] != 0;
        flagB = ints[77] != 0;
        levelCap = ints[77];
        // Default used when nothing is saved or the saved text is not a valid long. RMS.load is
        // called again inside the try, so a value removed between the two calls surfaces as an
        // exception and also falls back to 100.
        timeLimit = 100L;
        if (RMS.load(timeLimitKey) != null) {
            try {
                timeLimit = Long.parseLong(RMS.load(timeLimitKey));
            } catch (Exception e) {
                timeLimit = 100L;
            }
        }

        // Unlike timeLimit, a bad saved interval is ignored and MemoryMonitor.intervalMinutes
        // keeps whatever value it already had.
        if (RMS.load(intervalKey) != null) {
            try {
                MemoryMonitor.intervalMinutes = Integer.parseInt(RMS.load(intervalKey));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists eleven unit entries, each paired with the command code at ints[20] through ints[30],
     * and shows them in the shared list screen. Command 1217 reaches this menu.
     */
    public static void buildUnitMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(unitMenu0, ints[20]));
        menu.addElement(new SoftKey(unitMenu1, ints[21]));
        menu.addElement(new SoftKey(unitMenu2, ints[22]));
        menu.addElement(new SoftKey(unitMenu3, ints[23]));
        menu.addElement(new SoftKey(unitMenu4, ints[24]));
        menu.addElement(new SoftKey(unitMenu5, ints[25]));
        menu.addElement(new SoftKey(unitMenu6, ints[26]));
        menu.addElement(new SoftKey(unitMenu7, ints[27]));
        menu.addElement(new SoftKey(unitMenu8, ints[28]));
        menu.addElement(new SoftKey(unitMenu9, ints[29]));
        menu.addElement(new SoftKey(unitMenu10, ints[30]));
        Screen.listScreen.show(menu);
    }

    /**
     * Lists eleven shop entries with the codes at ints[48] through ints[58]. Command 1800 opens
     * it.
     */
    public static void buildShopMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(shopMenu0, ints[48]));
        menu.addElement(new SoftKey(shopMenu1, ints[49]));
        menu.addElement(new SoftKey(shopMenu2, ints[50]));
        menu.addElement(new SoftKey(shopMenu3, ints[51]));
        menu.addElement(new SoftKey(shopMenu4, ints[52]));
        menu.addElement(new SoftKey(shopMenu5, ints[53]));
        menu.addElement(new SoftKey(shopMenu6, ints[54]));
        menu.addElement(new SoftKey(shopMenu7, ints[55]));
        menu.addElement(new SoftKey(shopMenu8, ints[56]));
        menu.addElement(new SoftKey(shopMenu9, ints[57]));
        menu.addElement(new SoftKey(shopMenu10, ints[58]));
        Screen.listScreen.show(menu);
    }

    /**
     * Lists three reward entries with the codes at ints[63] through ints[65]. Command 157 opens
     * it.
     */
    public static void buildRewardMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(rewardMenu0, ints[63]));
        menu.addElement(new SoftKey(rewardMenu1, ints[64]));
        menu.addElement(new SoftKey(rewardMenu2, ints[65]));
        Screen.listScreen.show(menu);
    }

    /**
     * Lists the option entries with the codes at ints[40] through ints[46]. The first entry
     * appears only while BotController.isLoading is set, and command 1810 is where that flag is
     * cleared again.
     */
    public static void buildOptionsMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        // While loading is active, the extra entry lets the user cancel it. Without loading the
        // menu has six entries, otherwise seven.
        if (BotController.isLoading) {
            menu.addElement(new SoftKey(optionsMenu0, ints[40]));
        }
        menu.addElement(new SoftKey(optionsMenu1, ints[41]));
        menu.addElement(new SoftKey(optionsMenu2, ints[42]));
        menu.addElement(new SoftKey(optionsMenu3, ints[43]));
        menu.addElement(new SoftKey(optionsMenu4, ints[44]));
        menu.addElement(new SoftKey(optionsMenu5, ints[45]));
        menu.addElement(new SoftKey(optionsMenu6, ints[46]));
        Screen.listScreen.show(menu);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MenuFactory getInstance() {
        if (opaque != opaque) {
            return null;
        }
        if (instance == null) {
            instance = new MenuFactory();
        }
        return instance;
    }

    /**
     * The second entry shows the current BotController.idleTimeout after its label, so the text is
     * rebuilt each time the menu opens. Command 1575 opens the editor for that value.
     */
    public static void buildDebugMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(debugMenu0, ints[66]));
        menu.addElement(new SoftKey(debugMenu1 + BotController.idleTimeout, ints[67]));
        Screen.listScreen.show(menu);
    }

    /**
     * Three confirmation entries, shown by command 131 when the selected slot's depth exceeds
     * ints[72].
     */
    private static void buildConfirmMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(confirmMenu0, ints[68]));
        menu.addElement(new SoftKey(confirmMenu1, ints[69]));
        menu.addElement(new SoftKey(confirmMenu2, ints[70]));
        Screen.listScreen.show(menu);
    }

    /**
     * Builds a status list from live values: whether the console is enabled (yes or no text
     * followed by a closing parenthesis), elapsed milliseconds, repeat delay and lives. Command
     * 1906 clears the console before rebuilding it, so the first entry reflects the cleared state.
     */
    public static void buildStatsMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(statsMenu0 + (Console.isEnabled() ? yesText : noText) + ")", ints[59]));
        menu.addElement(new SoftKey(statsMenu1 + BotController.elapsedMillis, ints[60]));
        // Appending the empty string forces string conversion of the long delay. The other numeric
        // entries rely on the string concatenation itself.
        menu.addElement(new SoftKey(statsMenu2 + BotController.repeatDelay + "", ints[61]));
        menu.addElement(new SoftKey(statsMenu3 + BotController.lives, ints[62]));
        Screen.listScreen.show(menu);
    }

    /**
     * Shows the player entries. The last two labels embed the current lastTrackedStamp and
     * deadline, whose editors are commands 151 and 152.
     */
    private static void buildPlayerMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(playerMenu0, ints[14]));
        menu.addElement(new SoftKey(playerMenu1, ints[15]));
        menu.addElement(new SoftKey(playerMenu2, ints[16]));
        menu.addElement(new SoftKey(playerMenu3, ints[17]));
        menu.addElement(new SoftKey(playerMenu4 + BotController.lastTrackedStamp + "", ints[18]));
        menu.addElement(new SoftKey(playerMenu5 + BotController.deadline + "", ints[19]));
        Screen.listScreen.show(menu);
    }

    /**
     * Builds the main info menu from BotController state, with one entry per command code ints[0]
     * through ints[11] plus a final entry coded ints[13].
     */
    public static void buildInfoMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        // The first row varies: one label and code (ints[0]) when a current target exists, and
        // another (ints[1]) when there is none. The menu length therefore stays constant.
        if (BotController.current != null) {
            menu.addElement(new SoftKey(infoMenu0, ints[0]));
        } else {
            menu.addElement(new SoftKey(infoMenu1, ints[1]));
        }
        menu.addElement(new SoftKey(infoMenu2, ints[2]));
        menu.addElement(new SoftKey(infoMenu3Prefix + Selection.describe(), ints[3]));
        menu.addElement(new SoftKey(infoMenu4, ints[4]));
        menu.addElement(new SoftKey(infoMenu5, ints[5]));
        menu.addElement(new SoftKey(infoMenu6, ints[6]));
        menu.addElement(new SoftKey(infoMenu7, ints[7]));
        // A positive tileCount is shown after its prefix, for example a prefix followed by 12.
        // Zero or a negative value shows the separate empty label instead.
        menu.addElement(new SoftKey(BotController.tileCount > 0 ? infoMenu8Prefix + BotController.tileCount : infoMenu8Empty, ints[8]));
        menu.addElement(new SoftKey(BotController.spawnRate > 0 ? infoMenu9Prefix + BotController.spawnRate : infoMenu9Empty, ints[9]));
        menu.addElement(new SoftKey(infoMenu10Prefix + (BotController.active ? yesText : noText), ints[10]));
        menu.addElement(new SoftKey(infoMenu11Prefix + (BotController.dirty ? yesText : noText), ints[11]));
        // The label comes from the shared StringTable at index ints[12], so that table must be
        // loaded before this menu opens.
        menu.addElement(new SoftKey(StringTable.labels[ints[12]], ints[13]));
        Screen.listScreen.show(menu);
    }

    /**
     * Shows the settings list. Entries four to eight embed live values: the time limit, the alert
     * flag as yes or no, the hint value in brackets while loading, and the music state using the
     * StringTable on and off texts.
     */
    public static void buildSettingsMenu() {
        if (opaque != opaque) {
            return;
        }
        SyncVector menu = new SyncVector();
        menu.addElement(new SoftKey(settingsMenu0, ints[31]));
        menu.addElement(new SoftKey(settingsMenu1, ints[32]));
        menu.addElement(new SoftKey(settingsMenu2, ints[33]));
        menu.addElement(new SoftKey(settingsMenu3, ints[34]));
        menu.addElement(new SoftKey(timeLimitPrefix + timeLimit + "", ints[35]));
        menu.addElement(new SoftKey(sfxPrefix + (BotController.alertOn ? yesText : noText), ints[36]));
        // The bracketed hint, for example " [3]", appears only while isLoading is true. Otherwise
        // the label ends at its prefix.
        menu.addElement(new SoftKey(hintPrefix + (BotController.isLoading ? " [" + BotController.hintValue + "]" : ""), ints[37]));
        menu.addElement(new SoftKey(settingsMenu8, ints[38]));
        menu.addElement(new SoftKey(bgmPrefix + (BotController.bgmPlaying ? StringTable.onText : StringTable.offText), ints[39]));
        Screen.listScreen.show(menu);
    }

    /**
     * Decodes every label and key in one pass. Each call goes through decodeString, which returns
     * an empty string whenever the stored checksum does not match.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            return;
        }
        infoMenu0 = decodeString(new byte[]{});
        infoMenu1 = decodeString(new byte[]{});
        infoMenu2 = decodeString(new byte[]{});
        infoMenu3Prefix = decodeString(new byte[]{});
        infoMenu4 = decodeString(new byte[]{});
        infoMenu5 = decodeString(new byte[] { -117, 0x72, -115, 0x0d, -110, 117, 0, -110, -75, 126 });
        infoMenu6 = decodeString(new byte[]{});
        infoMenu7 = decodeString(new byte[]{});
        infoMenu8Prefix = decodeString(new byte[]{});
        infoMenu8Empty = decodeString(new byte[]{});
        infoMenu9Prefix = decodeString(new byte[]{});
        infoMenu9Empty = decodeString(new byte[]{});
        infoMenu10Prefix = decodeString(new byte[]{});
        yesText = decodeString(new byte[]{});
        noText = decodeString(new byte[]{});
        infoMenu11Prefix = decodeString(new byte[]{});
        playerMenu0 = decodeString(new byte[]{});
        playerMenu1 = decodeString(new byte[]{});
        playerMenu2 = decodeString(new byte[]{});
        playerMenu3 = decodeString(new byte[]{});
        playerMenu4 = decodeString(new byte[]{});
        playerMenu5 = decodeString(new byte[]{});
        unitMenu0 = decodeString(new byte[]{});
        unitMenu1 = decodeString(new byte[]{});
        unitMenu2 = decodeString(new byte[]{});
        unitMenu3 = decodeString(new byte[]{});
        unitMenu4 = decodeString(new byte[]{});
        unitMenu5 = decodeString(new byte[]{});
        unitMenu6 = decodeString(new byte[]{});
        unitMenu7 = decodeString(new byte[]{});
        unitMenu8 = decodeString(new byte[]{});
        unitMenu9 = decodeString(new byte[]{});
        unitMenu10 = decodeString(new byte[]{});
        settingsMenu0 = decodeString(new byte[]{});
        settingsMenu1 = decodeString(new byte[]{});
        settingsMenu2 = decodeString(new byte[]{});
        settingsMenu3 = decodeString(new byte[]{});
        timeLimitPrefix = decodeString(new byte[]{});
        sfxPrefix = decodeString(new byte[]{});
        hintPrefix = decodeString(new byte[]{});
        settingsMenu8 = decodeString(new byte[]{});
        bgmPrefix = decodeString(new byte[]{});
        optionsMenu0 = decodeString(new byte[]{});
        optionsMenu1 = decodeString(new byte[]{});
        optionsMenu2 = decodeString(new byte[]{});
        optionsMenu3 = decodeString(new byte[]{});
        optionsMenu4 = decodeString(new byte[]{});
        optionsMenu5 = decodeString(new byte[]{});
        optionsMenu6 = decodeString(new byte[]{});
        coordLabelX = decodeString(new byte[]{});
        coordLabelY = decodeString(new byte[]{});
        coordLabelZ = decodeString(new byte[]{ -30, 63, 64, 0, -110, -111, 36, -86, -95, 86, -2 });
        shopMenu0 = decodeString(new byte[]{});
        shopMenu1 = decodeString(new byte[]{});
        shopMenu2 = decodeString(new byte[]{});
        shopMenu3 = decodeString(new byte[]{});
        shopMenu4 = decodeString(new byte[]{});
        shopMenu5 = decodeString(new byte[]{});
        shopMenu6 = decodeString(new byte[]{});
        shopMenu7 = decodeString(new byte[]{});
        shopMenu8 = decodeString(new byte[]{});
        shopMenu9 = decodeString(new byte[]{});
        shopMenu10 = decodeString(new byte[]{});
        statsMenu0 = decodeString(new byte[]{});
        statsMenu1 = decodeString(new byte[]{});
        statsMenu2 = decodeString(new byte[]{});
        statsMenu3 = decodeString(new byte[]{});
        rewardMenu0 = decodeString(new byte[]{});
        rewardMenu1 = decodeString(new byte[]{});
        rewardMenu2 = decodeString(new byte[]{});
        debugMenu0 = decodeString(new byte[]{});
        debugMenu1 = decodeString(new byte[]{});
        confirmMenu0 = decodeString(new byte[]{});
        confirmMenu1 = decodeString(new byte[]{});
        confirmMenu2 = decodeString(new byte[]{});
        hudPrefix = decodeString(new byte[]{});
        clearedLog = decodeString(new byte[]{});
        clearedMessage = decodeString(new byte[]{});
        resetItemLabel = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        inputKey2 = decodeString(new byte[]{});
        hudFlagKey = decodeString(new byte[]{});
        hudOnMsg = decodeString(new byte[]{});
        hudOffMsg = decodeString(new byte[]{});
        versionPrompt = decodeString(new byte[]{});
        autoLootKey = decodeString(new byte[]{});
        autoLootOffMsg = decodeString(new byte[]{});
        autoLootOnMsg = decodeString(new byte[]{});
        elapsedPrompt = decodeString(new byte[]{});
        livesPrompt = decodeString(new byte[]{});
        repeatPrompt = decodeString(new byte[]{});
        clearKey = decodeString(new byte[]{});
        checkedKey = decodeString(new byte[]{});
        sortOption0 = decodeString(new byte[]{});
        sortOption1 = decodeString(new byte[]{});
        sortOption2 = decodeString(new byte[]{});
        sortOption3 = decodeString(new byte[]{});
        sortMsg1 = decodeString(new byte[]{});
        sortMsg2 = decodeString(new byte[]{});
        sortMsg3 = decodeString(new byte[]{ -106, -17, -5, 109, -41, -103, -95, -9, 8, -90, 94, 95, 47, 9, -76, -18, -69, -94, -96, 21, -94, 16, -14, -96, 37, 26, 81, 6, 92, -63, 67, -19, 10, -57, -79, 95, 21, -28, 93, 63, 78, -41, 21, -85, 0 });
        levelCapPrompt = decodeString(new byte[]{});
        timeLimitPrompt = decodeString(new byte[]{});
        intervalPrompt = decodeString(new byte[]{});
        intervalKey = decodeString(new byte[]{});
        intervalPrefix = decodeString(new byte[]{});
        intervalSuffix = decodeString(new byte[]{});
        intervalInvalid = decodeString(new byte[]{});
        intervalError = decodeString(new byte[]{});
        trackPrompt = decodeString(new byte[]{});
        deadlinePrompt = decodeString(new byte[]{});
        defaultNotice = decodeString(new byte[]{});
        noticeKey = decodeString(new byte[]{});
        alertOnMsg = decodeString(new byte[]{});
        alertOffMsg = decodeString(new byte[]{});
        behaviorMsg = decodeString(new byte[]{ -125, 's', -68, 11, -110, 'M', 0, -100, -116, -23, -29, '@', -33, '+', 'l' });
        buildScreenMsg = decodeString(new byte[]{ -125, 's', -68, 11, -110, 'M', 0, -100, -116, -23, -29, 'G', -33, '+', -117 });
        placeMsg1 = decodeString(new byte[]{});
        placeMsg2 = decodeString(new byte[]{});
        placeMsg3 = decodeString(new byte[]{});
        placeMsg4 = decodeString(new byte[]{});
        placeMsg5 = decodeString(new byte[]{});
        placeMsg6 = decodeString(new byte[]{});
        boardMsg = decodeString(new byte[]{});
        renderMsg = decodeString(new byte[]{});
        inputMsg = decodeString(new byte[]{});
        tileCountWarn = decodeString(new byte[]{});
        elapsedKey = decodeString(new byte[]{});
        livesKey = decodeString(new byte[]{});
        repeatKey = decodeString(new byte[]{});
        pauseKeyStore = decodeString(new byte[]{});
        pauseMsg = decodeString(new byte[]{});
        delayPrompt = decodeString(new byte[]{ -108, 'f', 0x11, -66, '!', 'I', -3, -103, 0x08, -90, 'P', '1', -97, 0x1f, '<', 0x08, -88, 0x1d, 'M', 0x08, -25, -120, 0x0b, -67, '%', 0x0d, 'g', ' ', -91, 0, 0x17, 'C', -35 });
        idleTimeoutPrefix = decodeString(new byte[]{});
        idleTimeoutKey = decodeString(new byte[]{});
        spawnPrefix = decodeString(new byte[]{});
        spawnSuffix = decodeString(new byte[]{ -30, '^', -120, 0x11, 'U', -1, '^', -101, -34, 0 });
        stampKey = decodeString(new byte[]{});
        deadlineKey = decodeString(new byte[]{ -66, 'g', -123, 0x15, -45, 0x45, 0, -110, -116, -6, -16, 'f', -114 });
        selectedMark = decodeString(new byte[]{});
        unselectedMark = decodeString(new byte[]{});
        rateLabel1 = decodeString(new byte[]{});
        rateLabel2 = decodeString(new byte[]{});
        rateLabel3 = decodeString(new byte[]{});
        timeLimitKey = decodeString(new byte[]{});
        // The long array below decodes to the text that initInts splits into integers four
        // characters at a time.
        encodedInts = decodeString(new byte[]{
                -62, 14, 48, 19, 114, -71, -99, -112, -21, 29,
                -61, -121, 15, -89, -109, -23, -102, -34, -64, 40,
                -53, -23, -51, 22, 45, 45, 19, -63, -67, -29,
                -93, 123, 98, 96, 5, 24, -110, 25, -76, -58,
                -117, 125, 25, -79, -81, 71, -50, -117, -78, 126,
                36, 72, -30, 73, 22, -10, 107, -50, 56, 69,
                -97, 23, 3, 25, 2, 78, 112, -72, 116, -33,
                93, -90, 43, -97, 22, 81, 79, -25, -107, 17,
                -46, 30, 0, -90, 107, -87, -115, 86, 57, 117,
                -45, 1, 51, 30, -29, 59, 46, -74, -48, -40,
                -113, 40, -3, 6, -106, -49, 35, -15, 58, 10,
                -77, 75, 89, -62, -32, 8, 127, -12, 45, 54,
                -58, -77, 115, -95, -45, -4, 67, -101, 78, -24,
                -80, 120, -10, -34, 29, -26, 107, -33, -27, -111,
                -113, 62, 0, -85, -110, 85, 86, -88, -62, 98,
                62, -106, 59, -83, 81, -21, 127, -9, 35, 57,
                70, 46, 16, -109, -17, -103, -67, 116, -50, 83,
                -29, 49, 33, 9, -13, 11, 61, -32, 32, -56,
                -101, -42, -19, 118, -30, 17, 51, -31, 22, 120,
                -125, 91, 13, -44, -16, 56, 75, -30, -35, 38,
                -110, 69, 3, -47, -58, -125, 83, 107, 116, -1,
                -128, 104, 121, -49, 13, -42, 124, -74, 83, -127,
                -65, 117, 2, -69, -94, 110, -110, -63, -46, 89,
                6, -113, 75, -67, -86, 79, 111, 7, 58, -65,
                -14, 62, 127, -104, 34, -119, -42, -81, 27, -51,
                -6, 16, 95, -41, -54, -119, -62, 14, 48, 122,
                114, -71, -45, 102, -21, 29, -16, -41, -85, -89,
                -109, 85, 49, -34, -64, 34, -90, -23, -51, 28,
                -100, 45, 19, -5, -47, 119, -93, 5, 77, -82,
                -112, 24, -44, -107, 61, -58, -117, 63, -20, -79,
                -81, 71, 53, 117, -78, 126, -65, -72, -30, 73,
                109, -9, 91, -115, -77, 100, -97, 23, 3, -75,
                -126, 78, 112, -76, 50, 121, 93, 81, 43, -35,
                -125, 81, 79, -25, -45, 127, 17, -35, -61, -85,
                71, -22, -78, 21, -5, -19, -45, 6, 63, -73,
                -29, -74, 34, -18, -48, -106, 3, -39, -3, 6,
                14, -75, 35, -15, -17, -112, -77, 75, 126, 112,
                43, 8, -94, 5, 18, -69, -101, 77, 127, 102,
                100, 87, 67, -25, -127, 59, -80, 120, 37, 119,
                -8, -26, 107, -81, 64, -111, -113, 56, -26, -85,
                -110, 94, 66, -88, -62, 100, -3, -106, 59, -96,
                -64, 65, 127, -24, -11, -5, -30, 35, 67, -104,
                18, -108, -126, -39, 11, -3, -39, -9, -126, -57,
                -13, 77, -16, 127, 32, -56, -81, -62, -19, 118,
                -106, -26, 51, -31, 31, -119, -125, 91, 2, -116,
                -16, 56, -78, 43, -35, 38, -85, -114, 3, -47,
                -49, -96, 83, 107, 82, -41, -128, 104, -126, -6,
                13, -42, 123, -81, 83, -127, -65, -32, 99, -69,
                -94, 50, 80, 88, -46, -104, 125, -122, 75, 119,
                -93, 113, 111, -41, 51, -53, -14, 125, 96, -120,
                34, 94, -83, -74, 27, 28, -13, 33, 95, 23,
                -61, 27, -62, 90, 48, -8, 114, 103, -99, 102,
                -19, 52, -61, 17, 1, 95, -109, 43, 18, -12,
                -64, 40, 66, -1, -51, 22, -69, 49, 19, -63,
                -1, -111, -93, 123, 98, -122, -112, 24, -110, 39,
                61, -58, -117, -71, 99, -79, -81, -103, 115, -117,
                -78, 118, -96, 72, -30, 64, 109, -10, 10, 64,
                -77, 97, 78, -55, 3, -37, -75, 5, 112, -72,
                -29, -79, 110, 43 });
    }

    // unpacks the integer constants, four chars per value
    private static void initInts() {
        if (opaque != opaque) {
            return;
        }
        // Integer division drops a trailing partial group. For example, 10 characters yield 2 ints
        // and the last 2 characters are ignored.
        String enc = encodedInts;
        int n = enc.length() / 4;
        ints = new int[n];
        for (int i = 0; i < n; i++) {
            // Characters are combined big-endian. For example, the chars 0, 0, 1, 2 give (1 << 8)
            // | 2 = 258.
            ints[i] = enc.charAt(i * 4) << 24 | enc.charAt(i * 4 + 1) << 16
                    | enc.charAt(i * 4 + 2) << 8 | enc.charAt(i * 4 + 3);
        }
    }

	/**
	 * Dispatches a command code from a selected SoftKey. data is whatever object the SoftKey
	 * carried, such as a Sprite2 or a Tile. Every handled code returns ints[72] != 0 and unknown
	 * codes return ints[77] != 0, so callers can tell the two apart.
	 */
	public boolean onCommand(int keyCode, Object data) {
		if (opaque != opaque){return false;}
		// Codes just above ints[47], up to and including ints[71], come from addPositionItems,
		// which adds ints[47] to each coordinate. Subtracting it recovers the coordinate. For
		// example, a base of B and a coordinate of 5 give code B+5 and hintVal 5.
		if (keyCode > ints[47] && keyCode <= ints[71]){
			int hintVal = keyCode - ints[47];
			// Picking a coordinate turns loading on, records the value and logs it. The dialogs
			// are then cleared so the list does not stay on screen.
			BotController.isLoading = ints[72] != 0;
			BotController.hintValue = hintVal;
			BotController.logMessage(hudPrefix.concat(String.valueOf(hintVal)));
			Screen.clearDialogs();
			return ints[72] != 0;
		}
		switch(keyCode){
			case 99: {
				// Walks toward the creature with id ints[73] only when it is farther than ints[74]
				// on either axis. For example, with a threshold of 5, a target at (30,10) and the
				// player at (10,10) differ by 20 on X, so moveTo runs. The tab switch happens
				// whether or not a move was needed.
				Creature target = World.findCreature(ints[73]);
				if (target != null
						&& (Math.abs(target.posX - Creature.getInstance().posX) > ints[74]
								|| Math.abs(target.posY - Creature.getInstance().posY) > ints[74])) {
					Creature.moveTo(target.posX, target.posY);
				}
				World.getCurrentScreen().switchTab(ints[75]);
				break;
			}
			case 100:
				MenuFactory.buildInfoMenu();
				break;
			case 103:
				BotController.logMessage(clearedLog);
				// Clearing the current target makes the next buildInfoMenu show the alternate
				// first entry.
				BotController.current = null;
				Console.log(clearedMessage);
				break;
			case 106: {
				// Offers a reset entry followed by one entry per Sprite2 in menuItems. Each entry
				// carries its sprite as data, which is why command 108 casts data to Sprite2.
				SyncVector spriteMenu = new SyncVector();
				spriteMenu.addElement(new SoftKey(resetItemLabel, ints[76], null));
				for (int i = ints[77]; i < menuItems.size(); i++) {
					Sprite2 sprite = (Sprite2) menuItems.elementAt(i);
					spriteMenu.addElement(new SoftKey(sprite.name, ints[78], sprite));
				}
				Screen.listScreen.show(spriteMenu);
				break;
			}
			case 107:
				// Shows a prompt for the value ints[79] with Config.defaultValue, then logs the
				// reset label.
				BotController.showPromptText(ints[79], Config.defaultValue);
				BotController.logMessage(resetItemLabel);
				break;
			case 108:
				// Expects data to be the Sprite2 attached by the list from command 106 and prompts
				// with that sprite's frameCount.
				BotController.showPromptText(((Sprite2) data).frameCount, Config.defaultValue);
				break;
			case 109: {
				// Looks up the entity with id ints[80]. Adding a target is skipped when no such
				// entity is found.
				Entity entity = World.findEntity(ints[80]);
				if (entity != null) {
					BotController.addTarget(entity.info.id);
				}
				break;
			}
			case 110: {
				// Same lookup as command 109, removing the entity's id from the targets when it
				// exists.
				Entity entity = World.findEntity(ints[80]);
				if (entity != null) {
					BotController.removeTarget(entity.info.id);
				}
				break;
			}
			case 111:
				// The lookup result is passed straight to EntityTask on a new thread, so
				// EntityTask receives null when no entity matches.
				new Thread(new EntityTask(World.findEntity(ints[80]))).start();
				break;
			case 114: {
				SyncVector tileMenu = new SyncVector();
				// seenDefs keeps the menu to one entry per distinct tile definition. The first
				// tile met for each definition becomes the data for that entry. contains is a
				// linear scan, so the cost grows with the square of the tile count.
				SyncVector seenDefs = new SyncVector();
				for (int i = ints[77]; i < World.tiles.size(); i++) {
					Tile tile = (Tile) World.tiles.elementAt(i);
					if (!seenDefs.contains(tile.def)) {
						seenDefs.addElement(tile.def);
						tileMenu.addElement(new SoftKey(tile.def.label, ints[81], tile));
					}
				}
				Screen.listScreen.show(tileMenu);
				break;
			}
			case 115: {
				// Expects the Tile attached by the list from command 114. A null selection does
				// nothing.
				Tile selected = (Tile) data;
				if (selected != null) {
					Creature c = Creature.getInstance();
					// Only the horizontal distance is compared here, unlike commands 99 and 120,
					// which check both axes. The select packet is sent whether or not the creature
					// moved.
					if (Math.abs(selected.posX - c.posX) > ints[74]) {
						Creature.moveTo(selected.posX, selected.posY);
					}
					PacketSender.getInstance().sendTileSelect(selected.def.serverId);
				}
				break;
			}
			case 118: {
				((GameScene) World.getCurrentScreen()).returnScreen = World.getCurrentScreen().previousScreen;
				World.pendingFlag = ints[77];
				flagA = ints[72] != 0;
				World.scrollTo(ints[82], ints[83]);
				break;
			}
			case 119: {
				((GameScene) World.getCurrentScreen()).returnScreen = World.getCurrentScreen().previousScreen;
				World.pendingFlag = ints[77];
				flagB = ints[72] != 0;
				World.scrollTo(ints[82], ints[83]);
				break;
			}
			case 120: {
				// Same approach as command 99 for the creature with id ints[84], then an interact
				// packet is sent even if no creature was found.
				Creature target = World.findCreature(ints[84]);
				if (target != null
						&& (Math.abs(target.posX - Creature.getInstance().posX) > ints[74]
								|| Math.abs(target.posY - Creature.getInstance().posY) > ints[74])) {
					Creature.moveTo(target.posX, target.posY);
				}
				PacketSender.getInstance().sendInteract();
				break;
			}
			case 121:
				// Opens the numeric input prefilled with the current tileCount. The typed value is
				// read back by the command the SoftKey carries.
				Screen.inputForm.showInput(infoMenu8Empty, new SoftKey(inputLabel, ints[85]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.tileCount));
				break;
			case 122:
				// Opens the input prefilled with the current spawnRate for editing.
				Screen.inputForm.showInput(inputKey2, new SoftKey(inputLabel, ints[86]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.spawnRate));
				break;
			case 123:
				// The stored flag and the log message depend on the value before the flip. The
				// flip itself is on the next line, so reordering these lines would save the wrong
				// state.
				if (BotController.active) {
					RMS.store(hudFlagKey, ints[79]);
					BotController.logMessage(hudOnMsg);
				} else {
					RMS.store(hudFlagKey, ints[72]);
					BotController.logMessage(hudOffMsg);
				}
				// Sets active from the low bit of ints[72] when it was false and from the low bit
				// of ints[77] when it was true.
				BotController.active = !BotController.active ? (ints[72] & 1) != 0 : (ints[77] & 1) != 0;
				break;
			case 124: {
				// Chooses ints[72] or ints[77] from the old dirty state. Its low bit becomes the
				// new state, and the version input opens only when the chosen value is nonzero.
				int toggled = !BotController.dirty ? ints[72] : ints[77];
				BotController.dirty = (toggled & 1) != 0;
				if (toggled != 0) {
					Screen.inputForm.showInput(versionPrompt, new SoftKey(inputLabel, ints[87]), ints[77]);
					Screen.inputForm.inputField.setString(BotController.getVersion());
				}
				break;
			}
			case 125:
				// Same store-then-flip order as command 123, for the auto-loot flag under
				// autoLootKey.
				if (BotController.autoLoot) {
					RMS.store(autoLootKey, ints[79]);
					BotController.logMessage(autoLootOffMsg);
				} else {
					RMS.store(autoLootKey, ints[72]);
					BotController.logMessage(autoLootOnMsg);
				}
				BotController.autoLoot = !BotController.autoLoot ? (ints[72] & 1) != 0 : (ints[77] & 1) != 0;
				break;
			case 126: {
				// Opens the elapsed-time input prefilled with the current elapsedMillis.
				Screen.inputForm.showInput(elapsedPrompt, new SoftKey(inputLabel, ints[88]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.elapsedMillis));
				break;
			}
			case 127:
				MenuFactory.buildPlayerMenu();
				break;
			case 128: {
				Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm9());
				break;
			}
			case 131:
				// A selected slot deeper than ints[72] needs confirmation through
				// buildConfirmMenu. Shallower slots are sent immediately with ints[72].
				if (Creature.getInstance().activeSlots[World.selectedIndex].depth > ints[72]) {
					MenuFactory.buildConfirmMenu();
				} else {
					PacketSender.getInstance().sendOptionalInt(World.selectedIndex, ints[72]);
				}
				break;
			case 132:
				// Sends the selected slot index with ints[72] without any depth check.
				PacketSender.getInstance().sendOptionalInt(World.selectedIndex, ints[72]);
				break;
			case 133:
				// Opens an empty input field for the clear key.
				Screen.inputForm.showInput(clearKey, new SoftKey(inputLabel, ints[91]), ints[72]);
				Screen.inputForm.inputField.setString("");
				break;
			case 134:
				// Sends the selected slot's own depth as the value.
				PacketSender.getInstance().sendOptionalInt(World.selectedIndex,
						Creature.getInstance().activeSlots[World.selectedIndex].depth);
				break;
			case 135:
				// Store-then-flip toggle for the checked flag under checkedKey, with no log
				// message.
				if (BotController.checked) {
					RMS.store(checkedKey, ints[79]);
				} else {
					RMS.store(checkedKey, ints[72]);
				}
				BotController.checked = !BotController.checked ? (ints[72] & 1) != 0 : (ints[77] & 1) != 0;
				break;
			case 136:
				// Lists the four sort choices. The entry matching Selection.getIndex() gets no
				// indent and the rest are indented by two spaces, which marks the current choice.
				SyncVector sortMenu = new SyncVector();
				int active = Selection.getIndex();
				sortMenu.addElement(new SoftKey((active == ints[92] ? "" : "  ").concat(sortOption0), ints[93] ));
				// The second option is compared against the literal 0, while the others use
				// ints[92], ints[72] and ints[80].
				sortMenu.addElement(new SoftKey((active == 0 ? "" : "  ").concat(sortOption1), ints[94]));
				sortMenu.addElement(new SoftKey((active == ints[72] ? "" : "  ").concat(sortOption2), ints[95]));
				sortMenu.addElement(new SoftKey((active == ints[80] ? "" : "  ").concat(sortOption3), ints[96]));
				Screen.listScreen.show(sortMenu);
				break;
			case 137:
				// Reads the player at World.selectedPlayerIndex, walks to it and makes it the
				// creature's target2. An index outside World.players throws at elementAt.
				Creature playerCreature = (Creature) World.players.elementAt(World.selectedPlayerIndex);
				Creature.moveTo(playerCreature.posX, playerCreature.posY);
				Creature.getInstance().target2 = playerCreature;
				break;
			case 138: {
				// Commands 138 to 141 each open an editor or list screen through its shared
				// instance.
				RmsListScreen.instance().refreshForm();
				break;
			}
			case 139: {
				ListEditor.getInstance().showList();
				break;
			}
			case 140:
				RecordEditor.getInstance().showList();
				break;
			case 141: {
				RecordListScreen.instance().refreshForm();
				break;
			}
			case 143:
				// Commands 143 to 148 add or remove the selected slot in the primary or secondary
				// lists. Commands 143 and 144 pass the slot itself, and the rest pass its info id.
				BotController.addPrimary(Creature.getInstance().activeSlots[World.selectedIndex]);
				break;
			case 144:
				BotController.removePrimary(Creature.getInstance().activeSlots[World.selectedIndex]);
				break;
			case 145:
				BotController.addPrimary(Creature.getInstance().activeSlots[World.selectedIndex].info.id);
				break;
			case 146:
				BotController.removePrimary(Creature.getInstance().activeSlots[World.selectedIndex].info.id);
				break;
			case 147:
				BotController.addSecondary(Creature.getInstance().activeSlots[World.selectedIndex].info.id);
				break;
			case 148:
				BotController.removeSecondary(Creature.getInstance().activeSlots[World.selectedIndex].info.id);
				break;
			case 149: {
				Screen.inputForm.showInput(levelCapPrompt, new SoftKey(inputLabel, ints[97]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(levelCap));
				break;
			}
			case 150: {
				Screen.inputForm.showInput(timeLimitPrompt, new SoftKey(inputLabel, ints[98]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(timeLimit));
				break;
			}
			case 151: {
				Screen.inputForm.showInput(trackPrompt, new SoftKey(inputLabel, ints[100]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.lastTrackedStamp));
				break;
			}
			case 152: {
				Screen.inputForm.showInput(deadlinePrompt, new SoftKey(inputLabel, ints[101]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.deadline));
				break;
			}
			case 153:
				new InfoDialog().show();
				break;
			case 154:
				Display.getDisplay(GameMidlet.instance).setCurrent(new ToolsForm());
				break;
			case 155: {
				String note = GameLoader.errorText != null ? GameLoader.errorText : defaultNotice;
				World.getCurrentScreen().addNotice(noticeKey, note, ints[77] != 0);
				break;
			}
			case 156:
				BotController.alertOn = ToggleHelper.toggle(BotController.alertOn, alertOnMsg, alertOffMsg);
				break;
			case 157: {
				MenuFactory.buildRewardMenu();
				break;
			}
			case 158:
				MenuFactory.buildDebugMenu();
				break;
			case 159:
				Display.getDisplay(GameMidlet.instance).setCurrent(new StatusForm());
				break;
			case 1111: {
				// Commands 1111 to 1115 swap the bot's visible screen and log which screen was
				// opened. The held screens are reset or run before they are shown.
				BotController.showScreen(new Behavior());
				BotController.logMessage(behaviorMsg);
				break;
			}
			case 1112: {
				BotController.showScreen(new BuildScreen());
				BotController.logMessage(buildScreenMsg);
				break;
			}
			case 1113: {
				BotController.pieceHolder.reset();
				BotController.showScreen(BotController.pieceHolder);
				BotController.logMessage(boardMsg);
				break;
			}
			case 1114: {
				BotController.renderHolder.run();
				BotController.showScreen(BotController.renderHolder);
				BotController.logMessage(renderMsg);
				break;
			}
			case 1115: {
				BotController.inputState.run();
				BotController.showScreen(BotController.inputState);
				BotController.logMessage(inputMsg);
				break;
			}
			case 1181:
				// Commands 1181 and 1191 remove the entry at World.selectedIndex from the
				// secondary or primary list. That index is shared with the slot commands, so it
				// must point inside the list being edited.
				BotController.removeSecondary(BotController.secondaryList[World.selectedIndex]);
				break;
			case 1182:
				BotController.clearSecondary();
				break;
			case 1183:
				BotController.addSecondary(Creature.getInstance().activeSlots[World.selectedIndex].info.id);
				break;
			case 1191:
				BotController.removePrimary(BotController.primaryList[World.selectedIndex]);
				break;
			case 1192:
				BotController.clearPrimary();
				break;
			case 1193:
				BotController.addPrimary(Creature.getInstance().activeSlots[World.selectedIndex].info.id);
				break;
			case 1211:
				try {
					int parsed;
					// The parsed value is assigned first so the warning can check the raw input
					// against ints[81], while tileCount gets the value after limitTileCount. Text
					// that does not parse leaves tileCount unchanged.
					BotController.tileCount = BotController.limitTileCount(parsed = Integer.parseInt(Screen.inputForm.inputField.getString()));
					if (parsed > ints[81]) {
						BotController.logMessage(tileCountWarn);
					}
				} catch (Exception e) {
				}
				// Runs after both success and failure, so a bad entry closes the dialog silently.
				Screen.clearDialogs();
				break;
			case 1217:
				MenuFactory.buildUnitMenu();
				break;
			case 1221:
				try {
					// A value that does not parse keeps the previous spawnRate, and the dialog
					// closes either way.
					BotController.spawnRate = Integer.parseInt(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				Screen.clearDialogs();
				break;
			case 1241:
				// parseVersion receives the raw text from the field.
				BotController.parseVersion(Screen.inputForm.inputField.getString());
				Screen.clearDialogs();
				break;
			case 1261: {
				try {
					// A failed parse keeps the old value, but the store below still runs and saves
					// that old value.
					BotController.elapsedMillis = Integer.parseInt(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				RMS.store(elapsedKey, String.valueOf(BotController.elapsedMillis));
				Screen.clearDialogs();
				break;
			}
			case 1272:
				MenuFactory.buildSettingsMenu();
				break;
			case 1331: {
				// Falls back to ints[77] when the text is not a number, so a packet is sent even
				// for bad input.
				int maxVal = ints[77];
				try {
					maxVal = Integer.parseInt(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				PacketSender.getInstance().sendOptionalInt(World.selectedIndex, maxVal);
				Screen.clearDialogs();
				break;
			}
			case 1360:
				// Commands 1360 to 1363 apply a sort choice from the menu of command 136 and show
				// its notice. The first reuses the option label as its notice text.
				Selection.select(ints[92]);
				Screen.showNotice(sortOption0);
				break;
			case 1361:
				Selection.select(ints[77]);
				Screen.showNotice(sortMsg1);
				break;
			case 1362:
				Selection.select(ints[72]);
				Screen.showNotice(sortMsg2);
				break;
			case 1363:
				Selection.select(ints[80]);
				Screen.showNotice(sortMsg3);
				break;
			case 1370: {
				Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm3.getInstance());
				break;
			}
			case 1371: {
				Display.getDisplay(GameMidlet.instance).setCurrent(Inventory.getInstance());
				break;
			}
			case 1491:
				try {
					// A failed parse keeps the previous levelCap. The dialogs are cleared and the
					// loop thread for entity ints[80] starts regardless.
					levelCap = Integer.parseInt(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				Screen.clearDialogs();
				new Thread(new GameLoopTask(World.findEntity(ints[80]))).start();
				break;
			case 1571:
				// Commands 1571 to 1573 pick one of three preset pause keys, save it and show the
				// same notice.
				BotController.pauseKey = ints[77];
				RMS.store(pauseKeyStore, String.valueOf(BotController.pauseKey));
				Screen.showNotice(pauseMsg);
				break;
			case 1572:
				BotController.pauseKey = ints[72];
				RMS.store(pauseKeyStore, String.valueOf(BotController.pauseKey));
				Screen.showNotice(pauseMsg);
				break;
			case 1573:
				BotController.pauseKey = ints[92];
				RMS.store(pauseKeyStore, String.valueOf(BotController.pauseKey));
				Screen.showNotice(pauseMsg);
				break;
			case 1574:
				// Prefills with spawnAmount when it is positive, otherwise leaves the field empty.
				Screen.inputForm.showInput(delayPrompt, new SoftKey("", ints[121]), ints[72]);
				Screen.inputForm.inputField.setString(BotController.spawnAmount > 0 ? String.valueOf(BotController.spawnAmount) : "");
				break;
			case 1575:
				// Reuses the debug menu label as the prompt and prefills the current idleTimeout.
				Screen.inputForm.showInput(debugMenu1, new SoftKey("", ints[122]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.idleTimeout));
				break;
			case 1576:
				try {
					// A failed parse keeps the old timeout, and the old value is then logged and
					// saved as if confirmed.
					BotController.idleTimeout = Integer.parseInt(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				BotController.logMessage(new StringBuilder(idleTimeoutPrefix).append(BotController.idleTimeout).toString());
				RMS.store(idleTimeoutKey, String.valueOf(BotController.idleTimeout));
				Screen.clearDialogs();
				break;
			case 1577:
				try {
					// Everything after the parse is inside the try, so bad input skips the tab
					// switch, the spawn thread and the log, and only the dialogs are cleared.
					BotController.spawnAmount = Integer.parseInt(Screen.inputForm.inputField.getString());
					World.getCurrentScreen().switchTab(ints[123]);
					new Thread(new SpawnTask(BotController.spawnAmount)).start();
					BotController.logMessage(new StringBuilder(spawnPrefix).append(BotController.spawnAmount).append(spawnSuffix).toString());
				} catch (Exception e) {
				}
				Screen.clearDialogs();
				break;
			case 1590: {
				// Flips the music flag using the same low-bit rule as the other toggles, then logs
				// the new state with the StringTable on and off texts.
				BotController.bgmPlaying = !BotController.bgmPlaying ? (ints[72] & 1) != 0 : (ints[77] & 1) != 0;
				Screen.showMessage(Config.toggleMessage);
				BotController.logMessage(new StringBuilder(bgmPrefix).append(BotController.bgmPlaying ? StringTable.onText : StringTable.offText).toString());
				Screen.clearDialogs();
				break;
			}
			case 1600: {
				// Opens the input prefilled with the current MemoryMonitor interval. Command 16001
				// commits it.
				Screen.inputForm.showInput(intervalPrompt, new SoftKey(inputLabel, ints[99]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(MemoryMonitor.intervalMinutes));
				break;
			}
			case 1800:
				MenuFactory.buildShopMenu();
				break;
			case 1801: {
				Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm6.getInstance());
				break;
			}
			case 1802: {
				Display.getDisplay(GameMidlet.instance).setCurrent(new IntSettingsForm());
				break;
			}
			case 1803:
				MenuFactory.buildOptionsMenu();
				break;
			case 1804: {
				Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm3.getInstance());
				break;
			}
			case 1805: {
				Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm());
				break;
			}
			case 1806: {
				Display.getDisplay(GameMidlet.instance).setCurrent(new NumbersForm());
				break;
			}
			case 1807:
				Display.getDisplay(GameMidlet.instance).setCurrent(SourceForm.getInstance());
				break;
			case 1808: {
				OptionsForm4.show();
				break;
			}
			case 1809: {
				Display.getDisplay(GameMidlet.instance).setCurrent(new OptionsForm());
				break;
			}
			case 1810:
				// Turns loading off and resets the hint value. The options menu then stops
				// offering its first entry.
				BotController.isLoading = ints[77] != 0;
				BotController.hintValue = ints[77];
				BotController.logMessage(optionsMenu0);
				Screen.clearDialogs();
				break;
			case 1811: {
				// Commands 1811 to 1816 each show three coordinate entries for one option label.
				// Choosing one of them comes back through the range branch at the top of this
				// method.
				MenuFactory.addPositionItems(optionsMenu1, ints[103], ints[104], ints[105]);
				break;
			}
			case 1812: {
				MenuFactory.addPositionItems(optionsMenu2, ints[106], ints[107], ints[108]);
				break;
			}
			case 1813: {
				MenuFactory.addPositionItems(optionsMenu3, ints[109], ints[110], ints[111]);
				break;
			}
			case 1814: {
				MenuFactory.addPositionItems(optionsMenu4, ints[112], ints[113], ints[114]);
				break;
			}
			case 1815: {
				MenuFactory.addPositionItems(optionsMenu5, ints[115], ints[116], ints[117]);
				break;
			}
			case 1816: {
				MenuFactory.addPositionItems(optionsMenu6, ints[118], ints[119], ints[120]);
				break;
			}
			case 1817: {
				Reset.perform();
				break;
			}
			case 1905: {
				MenuFactory.buildStatsMenu();
				break;
			}
			case 1906: {
				Console.clear();
				MenuFactory.buildStatsMenu();
				break;
			}
			case 7777: {
				Display.getDisplay(GameMidlet.instance).setCurrent(new Credits());
				break;
			}
			case 11121:
				// Commands 11121 to 11126 open the build screen with six different arguments taken
				// from the table, each with its own log text.
				BotController.showScreen(new BuildScreen(ints[72]));
				BotController.logMessage(placeMsg1);
				break;
			case 11122:
				BotController.showScreen(new BuildScreen(ints[92]));
				BotController.logMessage(placeMsg2);
				break;
			case 11123:
				BotController.showScreen(new BuildScreen(ints[80]));
				BotController.logMessage(placeMsg3);
				break;
			case 11124:
				BotController.showScreen(new BuildScreen(ints[75]));
				BotController.logMessage(placeMsg4);
				break;
			case 11125:
				BotController.showScreen(new BuildScreen(ints[73]));
				BotController.logMessage(placeMsg5);
				break;
			case 11126:
				BotController.showScreen(new BuildScreen(ints[102]));
				BotController.logMessage(placeMsg6);
				break;
			case 12100:
				SyncVector difficultyMenu = new SyncVector();
				// Marks the current BotController.count with selectedMark and the others with
				// unselectedMark. The first row compares with 0 and uses the no text as its label.
				difficultyMenu.addElement(new SoftKey((BotController.count == 0 ? selectedMark : unselectedMark).concat(noText), ints[133]));
				difficultyMenu.addElement(new SoftKey((BotController.count == ints[72] ? selectedMark : unselectedMark).concat(rateLabel1), ints[134]));
				difficultyMenu.addElement(new SoftKey((BotController.count == ints[92] ? selectedMark : unselectedMark).concat(rateLabel2), ints[135]));
				difficultyMenu.addElement(new SoftKey((BotController.count == ints[80] ? selectedMark : unselectedMark).concat(rateLabel3), ints[136]));
				Screen.listScreen.show(difficultyMenu);
				break;
			case 12101:
				// Commands 12101 to 12104 set the difficulty to the table values matching the rows
				// of the menu above.
				BotController.setDifficulty(ints[77]);
				break;
			case 12102:
				BotController.setDifficulty(ints[72]);
				break;
			case 12103:
				BotController.setDifficulty(ints[92]);
				break;
			case 12104:
				BotController.setDifficulty(ints[80]);
				break;
			case 12700: {
				Screen.inputForm.showInput(livesPrompt, new SoftKey(inputLabel, ints[89]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.lives));
				break;
			}
			case 12701: {
				try {
					// Commands 12701, 12801, 15011, 15111 and 15211 share one pattern: parse, keep
					// the old value on failure, save the current value under its key, and close
					// the dialog.
					BotController.lives = Integer.parseInt(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				RMS.store(livesKey, String.valueOf(BotController.lives));
				Screen.clearDialogs();
				break;
			}
			case 12800: {
				Screen.inputForm.showInput(repeatPrompt, new SoftKey(inputLabel, ints[90]), ints[72]);
				Screen.inputForm.inputField.setString(String.valueOf(BotController.repeatDelay));
				break;
			}
			case 12801: {
				try {
					// Parsed as a long because repeatDelay is a long. Integer.parseInt would
					// reject values above the int range.
					BotController.repeatDelay = Long.parseLong(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				RMS.store(repeatKey, String.valueOf(BotController.repeatDelay));
				Screen.clearDialogs();
				break;
			}
			case 15011: {
				try {
					timeLimit = Long.parseLong(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				RMS.store(timeLimitKey, String.valueOf(timeLimit));
				Screen.clearDialogs();
				break;
			}
			case 15111: {
				try {
					BotController.lastTrackedStamp = Long.parseLong(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				RMS.store(stampKey, String.valueOf(BotController.lastTrackedStamp));
				Screen.clearDialogs();
				break;
			}
			case 15140: {
				// Commands 15140 to 15146 choose the timer mode from the table entries ints[72]
				// and ints[124] to ints[129].
				Creature.timerMode = ints[72];
				break;
			}
			case 15141: {
				Creature.timerMode = ints[124];
				break;
			}
			case 15142: {
				Creature.timerMode = ints[125];
				break;
			}
			case 15143: {
				Creature.timerMode = ints[126];
				break;
			}
			case 15144: {
				Creature.timerMode = ints[127];
				break;
			}
			case 15145: {
				Creature.timerMode = ints[128];
				break;
			}
			case 15146: {
				Creature.timerMode = ints[129];
				break;
			}
			case 15150: {
				// Commands 15150 to 15154 set maxDepth from ints[72] and the even entries
				// ints[124] to ints[130].
				Creature.maxDepth = ints[72];
				break;
			}
			case 15151: {
				Creature.maxDepth = ints[124];
				break;
			}
			case 15152: {
				Creature.maxDepth = ints[126];
				break;
			}
			case 15153: {
				Creature.maxDepth = ints[128];
				break;
			}
			case 15154: {
				Creature.maxDepth = ints[130];
				break;
			}
			case 15161: {
				// Commands 15161 to 15167 set retryCount, and 15174 to 15179 set defaultLimit,
				// from fixed table entries.
				Creature.retryCount = ints[72];
				break;
			}
			case 15162: {
				Creature.retryCount = ints[92];
				break;
			}
			case 15163: {
				Creature.retryCount = ints[80];
				break;
			}
			case 15164: {
				Creature.retryCount = ints[75];
				break;
			}
			case 15165: {
				Creature.retryCount = ints[73];
				break;
			}
			case 15166: {
				Creature.retryCount = ints[102];
				break;
			}
			case 15167: {
				Creature.retryCount = ints[12];
				break;
			}
			case 15174: {
				Creature.defaultLimit = ints[73];
				break;
			}
			case 15175: {
				Creature.defaultLimit = ints[102];
				break;
			}
			case 15176: {
				Creature.defaultLimit = ints[12];
				break;
			}
			case 15177: {
				Creature.defaultLimit = ints[131];
				break;
			}
			case 15178: {
				Creature.defaultLimit = ints[132];
				break;
			}
			case 15179: {
				Creature.defaultLimit = ints[124];
				break;
			}
			case 15211: {
				try {
					BotController.deadline = Long.parseLong(Screen.inputForm.inputField.getString());
				} catch (Exception e) {
				}
				RMS.store(deadlineKey, String.valueOf(BotController.deadline));
				Screen.clearDialogs();
				break;
			}
			case 16001: {
				try {
					// Surrounding spaces are trimmed before parsing. Only a positive value is
					// applied and saved, zero or a negative value logs the invalid text, and
					// non-numeric text logs the error text.
					int minutes = Integer.parseInt(Screen.inputForm.inputField.getString().trim());
					if (minutes > 0) {
						MemoryMonitor.intervalMinutes = minutes;
						RMS.store(intervalKey, String.valueOf(minutes));
						BotController.logMessage(new StringBuilder(intervalPrefix).append(minutes).append(intervalSuffix).toString());
					} else {
						BotController.logMessage(intervalInvalid);
					}
				} catch (Exception e) {
					BotController.logMessage(intervalError);
				}
				Screen.clearDialogs();
				break;
			}
			case 110020: {
				// The anonymous thread carries its own table, decoded from a six-byte array on
				// first use, and its run reads the first entry to switch BaseTask on or off after
				// preparing it.
				new Thread() {
					// The guard field and the table of the inner class shadow the outer ones, so
					// this class decodes and reads its own values.
					private static int opaque;
					private static int[] ints;
					private static String payload;

					static {
						// The payload must be decoded before initInts reads it. The static block
						// runs this order when the class is first initialised, which happens here
						// before start.
						initPayload();
						initInts();
					}

					// Same four-characters-per-int packing as the outer initInts, applied to the
					// inner payload.
					private static void initInts(){
						if (opaque != opaque){return;}
						String enc = payload;
				        int n = enc.length() / 4;
				        ints = new int[n];
				        for (int i = 0; i < n; i++) {
				            ints[i] = enc.charAt(i * 4) << 24 | enc.charAt(i * 4 + 1) << 16
				                    | enc.charAt(i * 4 + 2) << 8 | enc.charAt(i * 4 + 3);
				        }
					}

					@Override
					public void run() {
						if (opaque != opaque){return;}
						// prepare runs before setActive, so BaseTask is set up before it is
						// switched on or off.
						BaseTask.prepare();
						BaseTask.setActive(ints[0] != 0);
					}

				    private static void initPayload() {
				        if (opaque != opaque) {
				            return;
				        }
				        // Six bytes give four decoded bytes plus the two checksum bytes.
				        byte[] enc = new byte[] { 'E', '0', -66, -97, 0, 0 };
				        payload = decodeString(enc);
				    }

				    // Same scheme as the outer decodeString, kept inside the inner class so it
				    // does not depend on the outer fields.
				    private static String decodeString(byte[] data) {
				        if (opaque != opaque) {
				            return null;
				        }
				        int len = data.length - 2;
				        byte[] buf = new byte[len];
				        byte[] k1 = new byte[] {};
				        for (int i = 0; i < len; i++) {
				            buf[i] = (byte) (((data[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (k1[((i * 7) + 3) & 0xF] & 0xFF))) - (k1[i & 0xF] & 0xFF));
				        }
				        int cks = 0;
				        for (int i = 0; i < len; i++) {
				            cks = ((cks * 31) + (buf[i] & 0xFF)) & 0xFFFF;
				        }
				        if (cks != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
				            return "";
				        }
				        try {
				            return new String(buf, 0, len, "UTF-8");
				        } catch (Exception ex) {
				            return "";
				        }
				    }

				}.start();
				break;
			}
			default:
				// Unknown codes return a different value from handled ones, which lets the caller
				// pass the key on.
				return ints[77] != 0;
		}
		return ints[72] != 0;
	}

    /**
     * Reverses the byte encoding used for every string. The last two bytes are a big-endian
     * checksum and the rest are decoded in place. For example, a 10-byte array yields 8 text
     * bytes.
     */
    private static String decodeString(byte[] encoded) {
        if (opaque != opaque) {
            return null;
        }
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] k1 = new byte[] {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at ((i*7)+3)&0xF, and then
            // the key byte at i&0xF is subtracted. Masking with 0xF wraps both key indexes within
            // 16 entries.
            buf[i] = (byte) (((encoded[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (k1[((i * 7) + 3) & 0xF] & 0xFF))) - (k1[i & 0xF] & 0xFF));
        }
        // the last two bytes hold a checksum of the decoded text
        int cks = 0;
        // A rolling hash over the decoded bytes, kept to 16 bits. For example, bytes 1 and 2 give
        // 1, then 1*31+2 = 33, so the trailing pair must be 0x00 0x21.
        for (int i = 0; i < len; i++) {
            cks = ((cks * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // A mismatch returns an empty string rather than partly decoded text.
        if (cks != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // Decoded as UTF-8, so multi-byte sequences become single characters. initInts packs
            // characters, not bytes, so it depends on that.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

	/**
	 * Shows three entries labelled with an axis and its value. Each entry's code is the value plus
	 * ints[47], so onCommand can subtract the base to get the value back. This only works when the
	 * value plus ints[47] stays at or below ints[71].
	 */
	public static void addPositionItems(String label, int x, int y, int z){
		if (opaque != opaque) {
            return;
        }
		SyncVector positionMenu = new SyncVector();
		positionMenu.addElement(new SoftKey(label + coordLabelX + x + ")", x + ints[47]));
		positionMenu.addElement(new SoftKey(label + coordLabelY + y + ")", y + ints[47]));
		positionMenu.addElement(new SoftKey(label + coordLabelZ + z + ")", z + ints[47]));
		Screen.listScreen.show(positionMenu);
	}
}
