package game18;

import lib.Display;

public class GameMenu {

    private static String mainTargetSetLabel;
    private static String mainTargetUnsetLabel;
    private static String mainLabel2;
    private static String battlePrefix;
    private static String mainLabel4;
    private static String mainLabel5;
    private static String mainLabel6;
    private static String mainLabel7;
    private static String countLimitPrefix;
    private static String countLimitLabel;
    private static String timeLimitPrefix;
    private static String timeLimitLabel;
    private static String soundPrefix;
    private static String textOn;
    private static String textOff;
    private static String listPrefix;
    private static String setupLabel1;
    private static String setupLabel2;
    private static String setupLabel3;
    private static String setupLabel4;
    private static String firstDelayPrefix;
    private static String secondDelayPrefix;
    private static String settingsLabel1;
    private static String settingsLabel2;
    private static String settingsLabel3;
    private static String settingsLabel4;
    private static String settingsLabel5;
    private static String settingsLabel6;
    private static String settingsLabel7;
    private static String settingsLabel8;
    private static String settingsLabel9;
    private static String settingsLabel10;
    private static String settingsLabel11;
    private static String statsLabel1;
    private static String statsLabel2;
    private static String statsLabel3;
    private static String statsLabel4;
    private static String saveIntervalPrefix;
    private static String sessionFlagPrefix;
    private static String levelLockPrefix;
    private static String statsLabel5;
    private static String displayModePrefix;
    private static String levelLockOffLabel;
    private static String levelGroupLabel1;
    private static String levelGroupLabel2;
    private static String levelGroupLabel3;
    private static String levelGroupLabel4;
    private static String levelGroupLabel5;
    private static String levelGroupLabel6;
    private static String levelSeparator1;
    private static String levelSeparator2;
    private static String levelSeparator3;
    private static String serverLabel1;
    private static String serverLabel2;
    private static String serverLabel3;
    private static String serverLabel4;
    private static String serverLabel5;
    private static String serverLabel6;
    private static String serverLabel7;
    private static String serverLabel8;
    private static String serverLabel9;
    private static String serverLabel10;
    private static String serverLabel11;
    private static String throttlePrefix;
    private static String waitTimePrefix;
    private static String idleTimePrefix;
    private static String retryDelayPrefix;
    private static String debugLabel1;
    private static String debugLabel2;
    private static String debugLabel3;
    private static String infoLabel;
    private static String batchSizePrefix;
    private static String confirmLabel1;
    private static String confirmLabel2;
    private static String confirmLabel3;
    private static String levelLockStatusPrefix;
    private static String targetClearedStatus;
    private static String throttleResetText;
    private static String spriteDefaultLabel;
    private static String inputTitle;
    private static String timeLimitTitle;
    private static String soundKey;
    private static String soundOffStatus;
    private static String soundOnStatus;
    private static String listTitle;
    private static String lightKey;
    private static String lightOffStatus;
    private static String lightOnStatus;
    private static String waitTimeTitle;
    private static String retryDelayTitle;
    private static String idleTimeTitle;
    private static String quantityTitle;
    private static String privateKey;
    private static String battleLabel1;
    private static String battleLabel2;
    private static String battleLabel3;
    private static String battleLabel4;
    private static String battleNotice2;
    private static String battleNotice3;
    private static String battleNotice4;
    private static String repeatCountTitle;
    private static String saveIntervalTitle;
    private static String intervalTitle;
    private static String intervalKey;
    private static String intervalSetPrefix;
    private static String intervalSetSuffix;
    private static String intervalInvalidStatus;
    private static String intervalErrorStatus;
    private static String firstDelayTitle;
    private static String secondDelayTitle;
    private static String defaultNoticeText;
    private static String noticeTitle;
    private static String sessionFlagKey;
    private static String sessionFlagCaption;
    private static String behaviorStatus;
    private static String playerStatus;
    private static String playerStatus1;
    private static String playerStatus2;
    private static String playerStatus3;
    private static String playerStatus4;
    private static String playerStatus5;
    private static String playerStatus6;
    private static String presetStatus;
    private static String scriptStatus;
    private static String routineStatus;
    private static String countLimitWarning;
    private static String waitTimeKey;
    private static String retryDelayKey;
    private static String idleTimeKey;
    private static String speedLevelKey;
    private static String speedLevelNotice;
    private static String loopCountTitle;
    private static String batchSizeStatusPrefix;
    private static String batchSizeKey;
    private static String loopStatusPrefix;
    private static String loopStatusSuffix;
    private static String firstDelayKey;
    private static String secondDelayKey;
    private static String modeMarkSelected;
    private static String modeMarkUnselected;
    private static String modeLabel2;
    private static String modeLabel3;
    private static String modeLabel4;
    private static String saveIntervalKey;
    private static String encodedNumbers;
    private static int[] numTable;
    private static GameMenu instance;
    public static SynchronizedVector itemList;
    public static boolean primaryRequested;
    public static boolean secondaryRequested;
    public static int repeatCount;
    public static long saveInterval;

    static {
        initStrings();
        initNumbers();
        itemList = new SynchronizedVector();
        primaryRequested = numTable[77] != 0;
        secondaryRequested = numTable[77] != 0;
        repeatCount = numTable[77];
        saveInterval = 100L;
        if (RMS.load(saveIntervalKey) != null) {
            try {
                saveInterval = Long.parseLong(RMS.load(saveIntervalKey));
            } catch (Exception ex) {
                saveInterval = 100L;
            }
        }
        if (RMS.load(intervalKey) != null) {
            try {
                SystemMonitor.intervalMinutes = Integer.parseInt(RMS.load(intervalKey));
            } catch (Exception ex) {
            }
        }
    }

    public static void buildSettingsMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(settingsLabel1, numTable[20]));
        menu.addElement(new MenuItem(settingsLabel2, numTable[21]));
        menu.addElement(new MenuItem(settingsLabel3, numTable[22]));
        menu.addElement(new MenuItem(settingsLabel4, numTable[23]));
        menu.addElement(new MenuItem(settingsLabel5, numTable[24]));
        menu.addElement(new MenuItem(settingsLabel6, numTable[25]));
        menu.addElement(new MenuItem(settingsLabel7, numTable[26]));
        menu.addElement(new MenuItem(settingsLabel8, numTable[27]));
        menu.addElement(new MenuItem(settingsLabel9, numTable[28]));
        menu.addElement(new MenuItem(settingsLabel10, numTable[29]));
        menu.addElement(new MenuItem(settingsLabel11, numTable[30]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static void buildServerMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(serverLabel1, numTable[48]));
        menu.addElement(new MenuItem(serverLabel2, numTable[49]));
        menu.addElement(new MenuItem(serverLabel3, numTable[50]));
        menu.addElement(new MenuItem(serverLabel4, numTable[51]));
        menu.addElement(new MenuItem(serverLabel5, numTable[52]));
        menu.addElement(new MenuItem(serverLabel6, numTable[53]));
        menu.addElement(new MenuItem(serverLabel7, numTable[54]));
        menu.addElement(new MenuItem(serverLabel8, numTable[55]));
        menu.addElement(new MenuItem(serverLabel9, numTable[56]));
        menu.addElement(new MenuItem(serverLabel10, numTable[57]));
        menu.addElement(new MenuItem(serverLabel11, numTable[58]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static void buildDebugMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(debugLabel1, numTable[63]));
        menu.addElement(new MenuItem(debugLabel2, numTable[64]));
        menu.addElement(new MenuItem(debugLabel3, numTable[65]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static void buildOptionsMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        if (SettingsLoop.levelLock) {
            menu.addElement(new MenuItem(levelLockOffLabel, numTable[40]));
        }
        menu.addElement(new MenuItem(levelGroupLabel1, numTable[41]));
        menu.addElement(new MenuItem(levelGroupLabel2, numTable[42]));
        menu.addElement(new MenuItem(levelGroupLabel3, numTable[43]));
        menu.addElement(new MenuItem(levelGroupLabel4, numTable[44]));
        menu.addElement(new MenuItem(levelGroupLabel5, numTable[45]));
        menu.addElement(new MenuItem(levelGroupLabel6, numTable[46]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();
        }
        return instance;
    }

    public static void buildInfoMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(infoLabel, numTable[66]));
        menu.addElement(new MenuItem(new StringBuilder(batchSizePrefix).append(SettingsLoop.batchSize).toString(), numTable[67]));
        GameCanvas.listMenu.setItems(menu);
    }

    private static void buildConfirmMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(confirmLabel1, numTable[68]));
        menu.addElement(new MenuItem(confirmLabel2, numTable[69]));
        menu.addElement(new MenuItem(confirmLabel3, numTable[70]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static void buildStatusMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(new StringBuilder(throttlePrefix).append(Throttle.isEnabled() ? textOn : textOff).append(")").toString(), numTable[59]));
        menu.addElement(new MenuItem(new StringBuilder(waitTimePrefix).append(SettingsLoop.waitTime).toString(), numTable[60]));
        menu.addElement(new MenuItem(new StringBuilder(idleTimePrefix).append(SettingsLoop.idleTime).append("").toString(), numTable[61]));
        menu.addElement(new MenuItem(new StringBuilder(retryDelayPrefix).append(SettingsLoop.retryDelay).toString(), numTable[62]));
        GameCanvas.listMenu.setItems(menu);
    }

    private static void buildSetupMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(setupLabel1, numTable[14]));
        menu.addElement(new MenuItem(setupLabel2, numTable[15]));
        menu.addElement(new MenuItem(setupLabel3, numTable[16]));
        menu.addElement(new MenuItem(setupLabel4, numTable[17]));
        menu.addElement(new MenuItem(new StringBuilder(firstDelayPrefix).append(SettingsLoop.firstDelay).append("").toString(), numTable[18]));
        menu.addElement(new MenuItem(new StringBuilder(secondDelayPrefix).append(SettingsLoop.secondDelay).append("").toString(), numTable[19]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static void buildMainMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        if (SettingsLoop.savedTarget != null) {
            menu.addElement(new MenuItem(mainTargetSetLabel, numTable[0]));
        } else {
            menu.addElement(new MenuItem(mainTargetUnsetLabel, numTable[1]));
        }
        menu.addElement(new MenuItem(mainLabel2, numTable[2]));
        menu.addElement(new MenuItem(new StringBuilder(battlePrefix).append(Battle.getLabel()).toString(), numTable[3]));
        menu.addElement(new MenuItem(mainLabel4, numTable[4]));
        menu.addElement(new MenuItem(mainLabel5, numTable[5]));
        menu.addElement(new MenuItem(mainLabel6, numTable[6]));
        menu.addElement(new MenuItem(mainLabel7, numTable[7]));
        menu.addElement(new MenuItem(SettingsLoop.countLimit > 0 ? new StringBuilder(countLimitPrefix).append(SettingsLoop.countLimit).toString() : countLimitLabel, numTable[8]));
        menu.addElement(new MenuItem(SettingsLoop.timeLimit > 0 ? new StringBuilder(timeLimitPrefix).append(SettingsLoop.timeLimit).toString() : timeLimitLabel, numTable[9]));
        menu.addElement(new MenuItem(new StringBuilder(soundPrefix).append(SettingsLoop.soundEnabled ? textOn : textOff).toString(), numTable[10]));
        menu.addElement(new MenuItem(new StringBuilder(listPrefix).append(SettingsLoop.listEnabled ? textOn : textOff).toString(), numTable[11]));
        menu.addElement(new MenuItem(Bank.hintTable[numTable[12]], numTable[13]));
        GameCanvas.listMenu.setItems(menu);
    }

    public static void buildStatsMenu() {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(statsLabel1, numTable[31]));
        menu.addElement(new MenuItem(statsLabel2, numTable[32]));
        menu.addElement(new MenuItem(statsLabel3, numTable[33]));
        menu.addElement(new MenuItem(statsLabel4, numTable[34]));
        menu.addElement(new MenuItem(new StringBuilder(saveIntervalPrefix).append(saveInterval).append("").toString(), numTable[35]));
        menu.addElement(new MenuItem(new StringBuilder(sessionFlagPrefix).append(SettingsLoop.sessionFlag ? textOn : textOff).toString(), numTable[36]));
        menu.addElement(new MenuItem(new StringBuilder(levelLockPrefix).append(SettingsLoop.levelLock ? new StringBuilder(" [").append(SettingsLoop.lockedLevel).append("]").toString() : "").toString(), numTable[37]));
        menu.addElement(new MenuItem(statsLabel5, numTable[38]));
        menu.addElement(new MenuItem(new StringBuilder(displayModePrefix).append(SettingsLoop.displayMode ? Bank.onLabel : Bank.offLabel).toString(), numTable[39]));
        GameCanvas.listMenu.setItems(menu);
    }

    private static void initStrings() {
        mainTargetSetLabel = decodeString(new byte[]{});
        mainTargetUnsetLabel = decodeString(new byte[]{});
        mainLabel2 = decodeString(new byte[]{});
        battlePrefix = decodeString(new byte[]{});
        mainLabel4 = decodeString(new byte[]{});
        mainLabel5 = decodeString(new byte[]{-117, 114, -115, 13, -110, 117, 0, -110, -75, 126});
        mainLabel6 = decodeString(new byte[]{});
        mainLabel7 = decodeString(new byte[]{});
        countLimitPrefix = decodeString(new byte[]{});
        countLimitLabel = decodeString(new byte[]{});
        timeLimitPrefix = decodeString(new byte[]{});
        timeLimitLabel = decodeString(new byte[]{});
        soundPrefix = decodeString(new byte[]{});
        textOn = decodeString(new byte[]{});
        textOff = decodeString(new byte[]{});
        listPrefix = decodeString(new byte[]{});
        setupLabel1 = decodeString(new byte[]{});
        setupLabel2 = decodeString(new byte[]{});
        setupLabel3 = decodeString(new byte[]{});
        setupLabel4 = decodeString(new byte[]{});
        firstDelayPrefix = decodeString(new byte[]{});
        secondDelayPrefix = decodeString(new byte[]{});
        settingsLabel1 = decodeString(new byte[]{});
        settingsLabel2 = decodeString(new byte[]{});
        settingsLabel3 = decodeString(new byte[]{});
        settingsLabel4 = decodeString(new byte[]{});
        settingsLabel5 = decodeString(new byte[]{});
        settingsLabel6 = decodeString(new byte[]{});
        settingsLabel7 = decodeString(new byte[]{});
        settingsLabel8 = decodeString(new byte[]{});
        settingsLabel9 = decodeString(new byte[]{});
        settingsLabel10 = decodeString(new byte[]{});
        settingsLabel11 = decodeString(new byte[]{});
        statsLabel1 = decodeString(new byte[]{});
        statsLabel2 = decodeString(new byte[]{});
        statsLabel3 = decodeString(new byte[]{});
        statsLabel4 = decodeString(new byte[]{});
        saveIntervalPrefix = decodeString(new byte[]{});
        sessionFlagPrefix = decodeString(new byte[]{});
        levelLockPrefix = decodeString(new byte[]{});
        statsLabel5 = decodeString(new byte[]{});
        displayModePrefix = decodeString(new byte[]{});
        levelLockOffLabel = decodeString(new byte[]{});
        levelGroupLabel1 = decodeString(new byte[]{});
        levelGroupLabel2 = decodeString(new byte[]{});
        levelGroupLabel3 = decodeString(new byte[]{});
        levelGroupLabel4 = decodeString(new byte[]{});
        levelGroupLabel5 = decodeString(new byte[]{});
        levelGroupLabel6 = decodeString(new byte[]{});
        levelSeparator1 = decodeString(new byte[]{});
        levelSeparator2 = decodeString(new byte[]{});
        levelSeparator3 = decodeString(new byte[]{-30, 63, 64, 0, -110, -111, 36, -86, -95, 86, -2});
        serverLabel1 = decodeString(new byte[]{});
        serverLabel2 = decodeString(new byte[]{});
        serverLabel3 = decodeString(new byte[]{});
        serverLabel4 = decodeString(new byte[]{});
        serverLabel5 = decodeString(new byte[]{});
        serverLabel6 = decodeString(new byte[]{});
        serverLabel7 = decodeString(new byte[]{});
        serverLabel8 = decodeString(new byte[]{});
        serverLabel9 = decodeString(new byte[]{});
        serverLabel10 = decodeString(new byte[]{});
        serverLabel11 = decodeString(new byte[]{});
        throttlePrefix = decodeString(new byte[]{});
        waitTimePrefix = decodeString(new byte[]{});
        idleTimePrefix = decodeString(new byte[]{});
        retryDelayPrefix = decodeString(new byte[]{});
        debugLabel1 = decodeString(new byte[]{});
        debugLabel2 = decodeString(new byte[]{});
        debugLabel3 = decodeString(new byte[]{});
        infoLabel = decodeString(new byte[]{});
        batchSizePrefix = decodeString(new byte[]{});
        confirmLabel1 = decodeString(new byte[]{});
        confirmLabel2 = decodeString(new byte[]{});
        confirmLabel3 = decodeString(new byte[]{});
        levelLockStatusPrefix = decodeString(new byte[]{});
        targetClearedStatus = decodeString(new byte[]{});
        throttleResetText = decodeString(new byte[]{});
        spriteDefaultLabel = decodeString(new byte[]{});
        inputTitle = decodeString(new byte[]{});
        timeLimitTitle = decodeString(new byte[]{});
        soundKey = decodeString(new byte[]{});
        soundOffStatus = decodeString(new byte[]{});
        soundOnStatus = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        lightKey = decodeString(new byte[]{});
        lightOffStatus = decodeString(new byte[]{});
        lightOnStatus = decodeString(new byte[]{});
        waitTimeTitle = decodeString(new byte[]{});
        retryDelayTitle = decodeString(new byte[]{});
        idleTimeTitle = decodeString(new byte[]{});
        quantityTitle = decodeString(new byte[]{});
        privateKey = decodeString(new byte[]{});
        battleLabel1 = decodeString(new byte[]{});
        battleLabel2 = decodeString(new byte[]{});
        battleLabel3 = decodeString(new byte[]{});
        battleLabel4 = decodeString(new byte[]{});
        battleNotice2 = decodeString(new byte[]{});
        battleNotice3 = decodeString(new byte[]{});
        battleNotice4 = decodeString(new byte[]{-106, -17, -5, 109, -41, -103, -95, -9, 8, -90, 94, 95, 47, 9, -76, -18, -69, -94, -96, 21, -94, 16, -14, -96, 37, 26, 81, 6, 92, -63, 67, -19, 10, -57, -79, 95, 21, -28, 93, 63, 78, -41, 21, -85, 0});
        repeatCountTitle = decodeString(new byte[]{});
        saveIntervalTitle = decodeString(new byte[]{});
        intervalTitle = decodeString(new byte[]{});
        intervalKey = decodeString(new byte[]{});
        intervalSetPrefix = decodeString(new byte[]{});
        intervalSetSuffix = decodeString(new byte[]{});
        intervalInvalidStatus = decodeString(new byte[]{});
        intervalErrorStatus = decodeString(new byte[]{});
        firstDelayTitle = decodeString(new byte[]{});
        secondDelayTitle = decodeString(new byte[]{});
        defaultNoticeText = decodeString(new byte[]{});
        noticeTitle = decodeString(new byte[]{});
        sessionFlagKey = decodeString(new byte[]{});
        sessionFlagCaption = decodeString(new byte[]{});
        behaviorStatus = decodeString(new byte[]{-125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 64, -33, 43, 108});
        playerStatus = decodeString(new byte[]{-125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 71, -33, 43, -117});
        playerStatus1 = decodeString(new byte[]{});
        playerStatus2 = decodeString(new byte[]{});
        playerStatus3 = decodeString(new byte[]{});
        playerStatus4 = decodeString(new byte[]{});
        playerStatus5 = decodeString(new byte[]{});
        playerStatus6 = decodeString(new byte[]{});
        presetStatus = decodeString(new byte[]{});
        scriptStatus = decodeString(new byte[]{});
        routineStatus = decodeString(new byte[]{});
        countLimitWarning = decodeString(new byte[]{});
        waitTimeKey = decodeString(new byte[]{});
        retryDelayKey = decodeString(new byte[]{});
        idleTimeKey = decodeString(new byte[]{});
        speedLevelKey = decodeString(new byte[]{});
        speedLevelNotice = decodeString(new byte[]{});
        loopCountTitle = decodeString(new byte[]{-108, 102, 17, -66, 33, 73, -3, -103, 8, -90, 80, 49, -97, 31, 60, 8, -88, 29, 77, 8, -25, -120, 11, -67, 37, 13, 103, 32, -91, 0, 23, 67, -35});
        batchSizeStatusPrefix = decodeString(new byte[]{});
        batchSizeKey = decodeString(new byte[]{});
        loopStatusPrefix = decodeString(new byte[]{});
        loopStatusSuffix = decodeString(new byte[]{-30, 94, -120, 17, 85, -1, 94, -101, -34, 0});
        firstDelayKey = decodeString(new byte[]{});
        secondDelayKey = decodeString(new byte[]{-66, 103, -123, 21, -45, 69, 0, -110, -116, -6, -16, 102, -114});
        modeMarkSelected = decodeString(new byte[]{});
        modeMarkUnselected = decodeString(new byte[]{});
        modeLabel2 = decodeString(new byte[]{});
        modeLabel3 = decodeString(new byte[]{});
        modeLabel4 = decodeString(new byte[]{});
        saveIntervalKey = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{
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
                -29, -79, 110, 43});
    }

    // Unpacks the numeric constants, four characters per int.
    private static void initNumbers() {
        String encoded = encodedNumbers;
        numTable = new int[encoded.length() / 4];
        for (int i = 0; i < numTable.length; i++) {
            numTable[i] = encoded.charAt(i * 4) << 24
                    | encoded.charAt(i * 4 + 1) << 16
                    | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
        }
    }

    public boolean handleCommand(int action, Object data) {
        // Commands in this range pick a locked level
        if (action > numTable[47] && action <= numTable[71]) {
            int level = action - numTable[47];
            SettingsLoop.levelLock = numTable[72] != 0;
            SettingsLoop.lockedLevel = level;
            SettingsLoop.setStatus(levelLockStatusPrefix.concat(String.valueOf(level)));
            GameCanvas.clearDialog();
            return numTable[72] != 0;
        }
        switch (action) {
            case 99: {
                Unit unit;
                if ((unit = Game.findUnit(numTable[73])) != null && (Math.abs(unit.posX - Unit.getInstance().posX) > numTable[74] || Math.abs(unit.posY - Unit.getInstance().posY) > numTable[74])) {
                    Unit.moveTo(unit.posX, unit.posY);
                }
                Game.currentScreen().setState(numTable[75]);
                return numTable[72] != 0;
            }
            case 100:
                buildMainMenu();
                return numTable[72] != 0;
            case 103:
                SettingsLoop.setStatus(targetClearedStatus);
                SettingsLoop.savedTarget = null;
                Throttle.reset(throttleResetText);
                return numTable[72] != 0;
            case 106: {
                SynchronizedVector vec2 = new SynchronizedVector();
                vec2.addElement(new MenuItem(spriteDefaultLabel, numTable[76], null));
                for (int index = numTable[77]; index < itemList.size(); index++) {
                    SpriteData spriteData = (SpriteData) itemList.elementAt(index);
                    vec2.addElement(new MenuItem(spriteData.name, numTable[78], spriteData));
                }
                GameCanvas.listMenu.setItems(vec2);
                return numTable[72] != 0;
            }
            case 107:
                SettingsLoop.selectSprite(numTable[79], SystemInfo.defaultFlags);
                SettingsLoop.setStatus(spriteDefaultLabel);
                return numTable[72] != 0;
            case 108:
                SettingsLoop.selectSprite(((SpriteData) data).count, SystemInfo.defaultFlags);
                return numTable[72] != 0;
            case 109: {
                Creature creature;
                if ((creature = Game.findCreature(numTable[80])) != null) {
                    SettingsLoop.markId(creature.template.id);
                }
                return numTable[72] != 0;
            }
            case 110: {
                Creature creature;
                if ((creature = Game.findCreature(numTable[80])) != null) {
                    SettingsLoop.addId(creature.template.id);
                }
                return numTable[72] != 0;
            }
            case 111:
                new Thread(new PollingTask(Game.findCreature(numTable[80]))).start();
                return numTable[72] != 0;
            case 114: {
                SynchronizedVector vec3 = new SynchronizedVector();
                SynchronizedVector seenTypes = new SynchronizedVector();
                for (int index = numTable[77]; index < Game.mobList.size(); index++) {
                    Mob mob = (Mob) Game.mobList.elementAt(index);
                    if (!seenTypes.contains(mob.info)) {
                        seenTypes.addElement(mob.info);
                        vec3.addElement(new MenuItem(mob.info.name, numTable[81], mob));
                    }
                }
                GameCanvas.listMenu.setItems(vec3);
                return numTable[72] != 0;
            }
            case 115: {
                Mob mob = (Mob) data;
                if (mob != null) {
                    if (Math.abs(mob.posX - Unit.getInstance().posX) > numTable[74]) {
                        Unit.moveTo(mob.posX, mob.posY);
                    }
                    PacketSender.getInstance().sendTextK(mob.info.templateId);
                }
                return numTable[72] != 0;
            }
            case 118:
                ((GameScreen) Game.currentScreen()).backScreen = Game.currentScreen().previousScreen;
                Game.mode = numTable[77];
                primaryRequested = numTable[72] != 0;
                Game.switchView(numTable[82], numTable[83]);
                return numTable[72] != 0;
            case 119:
                ((GameScreen) Game.currentScreen()).backScreen = Game.currentScreen().previousScreen;
                Game.mode = numTable[77];
                secondaryRequested = numTable[72] != 0;
                Game.switchView(numTable[82], numTable[83]);
                return numTable[72] != 0;
            case 120: {
                Unit unit;
                if ((unit = Game.findUnit(numTable[84])) != null && (Math.abs(unit.posX - Unit.getInstance().posX) > numTable[74] || Math.abs(unit.posY - Unit.getInstance().posY) > numTable[74])) {
                    Unit.moveTo(unit.posX, unit.posY);
                }
                PacketSender.getInstance().sendSimpleAD();
                return numTable[72] != 0;
            }
            case 121:
                GameCanvas.inputFormB.open(countLimitLabel, new MenuItem(inputTitle, numTable[85]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.countLimit));
                return numTable[72] != 0;
            case 122:
                GameCanvas.inputFormB.open(timeLimitTitle, new MenuItem(inputTitle, numTable[86]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.timeLimit));
                return numTable[72] != 0;
            case 123:
                if (SettingsLoop.soundEnabled) {
                    RMS.saveInt(soundKey, numTable[79]);
                    SettingsLoop.setStatus(soundOffStatus);
                } else {
                    RMS.saveInt(soundKey, numTable[72]);
                    SettingsLoop.setStatus(soundOnStatus);
                }
                SettingsLoop.soundEnabled = !SettingsLoop.soundEnabled ? (numTable[72] & 1) != 0 : (numTable[77] & 1) != 0;
                return numTable[72] != 0;
            case 124: {
                int index = !SettingsLoop.listEnabled ? numTable[72] : numTable[77];
                SettingsLoop.listEnabled = (index & 1) != 0;
                if (index != 0) {
                    GameCanvas.inputFormB.open(listTitle, new MenuItem(inputTitle, numTable[87]), numTable[77]);
                    GameCanvas.inputFormB.textField.setText(SettingsLoop.getListText());
                }
                return numTable[72] != 0;
            }
            case 125:
                if (SettingsLoop.lightEnabled) {
                    RMS.saveInt(lightKey, numTable[79]);
                    SettingsLoop.setStatus(lightOffStatus);
                } else {
                    RMS.saveInt(lightKey, numTable[72]);
                    SettingsLoop.setStatus(lightOnStatus);
                }
                SettingsLoop.lightEnabled = !SettingsLoop.lightEnabled ? (numTable[72] & 1) != 0 : (numTable[77] & 1) != 0;
                return numTable[72] != 0;
            case 126:
                GameCanvas.inputFormB.open(waitTimeTitle, new MenuItem(inputTitle, numTable[88]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.waitTime));
                return numTable[72] != 0;
            case 127:
                buildSetupMenu();
                return numTable[72] != 0;
            case 128:
                Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm7());
                return numTable[72] != 0;
            case 131:
                if (Unit.getInstance().itemSlots[Game.selectedIndex].cost > numTable[72]) {
                    buildConfirmMenu();
                } else {
                    PacketSender.getInstance().sendItemQuantity(Game.selectedIndex, numTable[72]);
                }
                return numTable[72] != 0;
            case 132:
                PacketSender.getInstance().sendItemQuantity(Game.selectedIndex, numTable[72]);
                return numTable[72] != 0;
            case 133:
                GameCanvas.inputFormB.open(quantityTitle, new MenuItem(inputTitle, numTable[91]), numTable[72]);
                GameCanvas.inputFormB.textField.setText("");
                return numTable[72] != 0;
            case 134:
                PacketSender.getInstance().sendItemQuantity(Game.selectedIndex, Unit.getInstance().itemSlots[Game.selectedIndex].cost);
                return numTable[72] != 0;
            case 135:
                if (SettingsLoop.privateEnabled) {
                    RMS.saveInt(privateKey, numTable[79]);
                } else {
                    RMS.saveInt(privateKey, numTable[72]);
                }
                SettingsLoop.privateEnabled = !SettingsLoop.privateEnabled ? (numTable[72] & 1) != 0 : (numTable[77] & 1) != 0;
                return numTable[72] != 0;
            case 136: {
                SynchronizedVector typeFilterVec = new SynchronizedVector();
                int index = Battle.getSelection();
                typeFilterVec.addElement(new MenuItem((index == numTable[92] ? "" : "  ") + battleLabel1, numTable[93]));
                typeFilterVec.addElement(new MenuItem((index == 0 ? "" : "  ") + battleLabel2, numTable[94]));
                typeFilterVec.addElement(new MenuItem((index == numTable[72] ? "" : "  ") + battleLabel3, numTable[95]));
                typeFilterVec.addElement(new MenuItem((index == numTable[80] ? "" : "  ") + battleLabel4, numTable[96]));
                GameCanvas.listMenu.setItems(typeFilterVec);
                return numTable[72] != 0;
            }
            case 137: {
                Unit unit2 = (Unit) Game.unitList.elementAt(Game.selectedSlot);
                Unit.moveTo(unit2.posX, unit2.posY);
                Unit.getInstance().target = unit2;
                return numTable[72] != 0;
            }
            case 138:
                PrefListScreen.getInstance().showMenu();
                return numTable[72] != 0;
            case 139:
                NameListScreen.getInstance().showList();
                return numTable[72] != 0;
            case 140:
                ItemListController.getInstance().refreshScreen();
                return numTable[72] != 0;
            case 141:
                RecordListScreen.getInstance().showMenu();
                return numTable[72] != 0;
            case 143:
                SettingsLoop.addDisplayEntry(Unit.getInstance().itemSlots[Game.selectedIndex]);
                return numTable[72] != 0;
            case 144:
                SettingsLoop.unregisterTask(Unit.getInstance().itemSlots[Game.selectedIndex]);
                return numTable[72] != 0;
            case 145:
                SettingsLoop.addDisplayEntry(Unit.getInstance().itemSlots[Game.selectedIndex].template.id);
                return numTable[72] != 0;
            case 146:
                SettingsLoop.unregisterTask(Unit.getInstance().itemSlots[Game.selectedIndex].template.id);
                return numTable[72] != 0;
            case 147:
                SettingsLoop.register(Unit.getInstance().itemSlots[Game.selectedIndex].template.id);
                return numTable[72] != 0;
            case 148:
                SettingsLoop.unregister(Unit.getInstance().itemSlots[Game.selectedIndex].template.id);
                return numTable[72] != 0;
            case 149:
                GameCanvas.inputFormB.open(repeatCountTitle, new MenuItem(inputTitle, numTable[97]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(repeatCount));
                return numTable[72] != 0;
            case 150:
                GameCanvas.inputFormB.open(saveIntervalTitle, new MenuItem(inputTitle, numTable[98]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(saveInterval));
                return numTable[72] != 0;
            case 151:
                GameCanvas.inputFormB.open(firstDelayTitle, new MenuItem(inputTitle, numTable[100]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.firstDelay));
                return numTable[72] != 0;
            case 152:
                GameCanvas.inputFormB.open(secondDelayTitle, new MenuItem(inputTitle, numTable[101]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.secondDelay));
                return numTable[72] != 0;
            case 153:
                new SettingsScreen().show();
                return numTable[72] != 0;
            case 154:
                Display.getDisplay(GameMidlet.instance).setCurrent(new OptionsForm6());
                return numTable[72] != 0;
            case 155: {
                String noticeText = GameLauncher.pendingMessage != null ? GameLauncher.pendingMessage : defaultNoticeText;
                Game.currentScreen().showMessage(noticeTitle, noticeText, numTable[77] != 0);
                return numTable[72] != 0;
            }
            case 156:
                SettingsLoop.sessionFlag = AppSession.saveFlag(SettingsLoop.sessionFlag, sessionFlagKey, sessionFlagCaption);
                return numTable[72] != 0;
            case 157:
                buildDebugMenu();
                return numTable[72] != 0;
            case 158:
                buildInfoMenu();
                return numTable[72] != 0;
            case 159:
                Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm5());
                return numTable[72] != 0;
            case 1111:
                SettingsLoop.setBehavior(new Behavior());
                SettingsLoop.setStatus(behaviorStatus);
                return numTable[72] != 0;
            case 1112:
                SettingsLoop.setBehavior(new Player());
                SettingsLoop.setStatus(playerStatus);
                return numTable[72] != 0;
            case 1113:
                SettingsLoop.presetBehavior.prepare();
                SettingsLoop.setBehavior(SettingsLoop.presetBehavior);
                SettingsLoop.setStatus(presetStatus);
                return numTable[72] != 0;
            case 1114:
                SettingsLoop.scriptBehavior.run();
                SettingsLoop.setBehavior(SettingsLoop.scriptBehavior);
                SettingsLoop.setStatus(scriptStatus);
                return numTable[72] != 0;
            case 1115:
                SettingsLoop.routineBehavior.run();
                SettingsLoop.setBehavior(SettingsLoop.routineBehavior);
                SettingsLoop.setStatus(routineStatus);
                return numTable[72] != 0;
            case 1181:
                SettingsLoop.unregister(SettingsLoop.registeredIds[Game.selectedIndex]);
                return numTable[72] != 0;
            case 1182:
                SettingsLoop.compactSlotIds();
                return numTable[72] != 0;
            case 1183:
                SettingsLoop.register(Unit.getInstance().itemSlots[Game.selectedIndex].template.id);
                return numTable[72] != 0;
            case 1191:
                SettingsLoop.unregisterTask(SettingsLoop.blockedIds[Game.selectedIndex]);
                return numTable[72] != 0;
            case 1192:
                SettingsLoop.sortSlotIds();
                return numTable[72] != 0;
            case 1193:
                SettingsLoop.addDisplayEntry(Unit.getInstance().itemSlots[Game.selectedIndex].template.id);
                return numTable[72] != 0;
            case 1211:
                try {
                    int parsed;
                    SettingsLoop.countLimit = SettingsLoop.normalizeCount(parsed = Integer.parseInt(GameCanvas.inputFormB.textField.getText()));
                    if (parsed > numTable[81]) {
                        SettingsLoop.setStatus(countLimitWarning);
                    }
                } catch (Exception exx) {
                }
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1217:
                buildSettingsMenu();
                return numTable[72] != 0;
            case 1221:
                try {
                    SettingsLoop.timeLimit = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1241:
                SettingsLoop.parseIntArray(GameCanvas.inputFormB.textField.getText());
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1261:
                try {
                    SettingsLoop.waitTime = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                RMS.save(waitTimeKey, String.valueOf(SettingsLoop.waitTime));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1272:
                buildStatsMenu();
                return numTable[72] != 0;
            case 1331: {
                int index = numTable[77];
                try {
                    index = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                PacketSender.getInstance().sendItemQuantity(Game.selectedIndex, index);
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            }
            case 1360:
                Battle.setSelection(numTable[92]);
                GameCanvas.showNotice(battleLabel1);
                return numTable[72] != 0;
            case 1361:
                Battle.setSelection(numTable[77]);
                GameCanvas.showNotice(battleNotice2);
                return numTable[72] != 0;
            case 1362:
                Battle.setSelection(numTable[72]);
                GameCanvas.showNotice(battleNotice3);
                return numTable[72] != 0;
            case 1363:
                Battle.setSelection(numTable[80]);
                GameCanvas.showNotice(battleNotice4);
                return numTable[72] != 0;
            case 1370:
                Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm3.getInstance());
                return numTable[72] != 0;
            case 1371:
                Display.getDisplay(GameMidlet.instance).setCurrent(Inventory.getInstance());
                return numTable[72] != 0;
            case 1491:
                try {
                    repeatCount = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                GameCanvas.clearDialog();
                new Thread(new PeriodicWorker(Game.findCreature(numTable[80]))).start();
                return numTable[72] != 0;
            case 1571:
                SettingsLoop.speedLevel = numTable[77];
                RMS.save(speedLevelKey, String.valueOf(SettingsLoop.speedLevel));
                GameCanvas.showNotice(speedLevelNotice);
                return numTable[72] != 0;
            case 1572:
                SettingsLoop.speedLevel = numTable[72];
                RMS.save(speedLevelKey, String.valueOf(SettingsLoop.speedLevel));
                GameCanvas.showNotice(speedLevelNotice);
                return numTable[72] != 0;
            case 1573:
                SettingsLoop.speedLevel = numTable[92];
                RMS.save(speedLevelKey, String.valueOf(SettingsLoop.speedLevel));
                GameCanvas.showNotice(speedLevelNotice);
                return numTable[72] != 0;
            case 1574:
                GameCanvas.inputFormB.open(loopCountTitle, new MenuItem("", numTable[121]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(SettingsLoop.loopCount > 0 ? String.valueOf(SettingsLoop.loopCount) : "");
                return numTable[72] != 0;
            case 1575:
                GameCanvas.inputFormB.open(batchSizePrefix, new MenuItem("", numTable[122]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.batchSize));
                return numTable[72] != 0;
            case 1576:
                try {
                    SettingsLoop.batchSize = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                SettingsLoop.setStatus(new StringBuilder(batchSizeStatusPrefix).append(SettingsLoop.batchSize).toString());
                RMS.save(batchSizeKey, String.valueOf(SettingsLoop.batchSize));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1577:
                try {
                    SettingsLoop.loopCount = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                    Game.currentScreen().setState(numTable[123]);
                    new Thread(new LoopRunner(SettingsLoop.loopCount)).start();
                    SettingsLoop.setStatus(new StringBuilder(loopStatusPrefix).append(SettingsLoop.loopCount).append(loopStatusSuffix).toString());
                } catch (Exception exx) {
                }
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1590:
                SettingsLoop.displayMode = !SettingsLoop.displayMode ? (numTable[72] & 1) != 0 : (numTable[77] & 1) != 0;
                GameCanvas.showMessageText(SystemInfo.helpText);
                SettingsLoop.setStatus(new StringBuilder(displayModePrefix).append(SettingsLoop.displayMode ? Bank.onLabel : Bank.offLabel).toString());
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1600:
                GameCanvas.inputFormB.open(intervalTitle, new MenuItem(inputTitle, numTable[99]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SystemMonitor.intervalMinutes));
                return numTable[72] != 0;
            case 1800:
                buildServerMenu();
                return numTable[72] != 0;
            case 1801:
                Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm5.getInstance());
                return numTable[72] != 0;
            case 1802:
                Display.getDisplay(GameMidlet.instance).setCurrent(new ValuesForm());
                return numTable[72] != 0;
            case 1803:
                buildOptionsMenu();
                return numTable[72] != 0;
            case 1804:
                Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm4.getInstance());
                return numTable[72] != 0;
            case 1805:
                Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm());
                return numTable[72] != 0;
            case 1806:
                Display.getDisplay(GameMidlet.instance).setCurrent(new NumericSettingsForm());
                return numTable[72] != 0;
            case 1807:
                Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm2.getInstance());
                return numTable[72] != 0;
            case 1808:
                OptionsForm.show();
                return numTable[72] != 0;
            case 1809:
                Display.getDisplay(GameMidlet.instance).setCurrent(new OptionsForm2());
                return numTable[72] != 0;
            case 1810:
                SettingsLoop.levelLock = numTable[77] != 0;
                SettingsLoop.lockedLevel = numTable[77];
                SettingsLoop.setStatus(levelLockOffLabel);
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 1811:
                addLevelItems(levelGroupLabel1, numTable[103], numTable[104], numTable[105]);
                return numTable[72] != 0;
            case 1812:
                addLevelItems(levelGroupLabel2, numTable[106], numTable[107], numTable[108]);
                return numTable[72] != 0;
            case 1813:
                addLevelItems(levelGroupLabel3, numTable[109], numTable[110], numTable[111]);
                return numTable[72] != 0;
            case 1814:
                addLevelItems(levelGroupLabel4, numTable[112], numTable[113], numTable[114]);
                return numTable[72] != 0;
            case 1815:
                addLevelItems(levelGroupLabel5, numTable[115], numTable[116], numTable[117]);
                return numTable[72] != 0;
            case 1816:
                addLevelItems(levelGroupLabel6, numTable[118], numTable[119], numTable[120]);
                return numTable[72] != 0;
            case 1817:
                Reset.perform();
                return numTable[72] != 0;
            case 1905:
                buildStatusMenu();
                return numTable[72] != 0;
            case 1906:
                Throttle.toggle();
                buildStatusMenu();
                return numTable[72] != 0;
            case 7777:
                Display.getDisplay(GameMidlet.instance).setCurrent(new Credits());
                return numTable[72] != 0;
            case 11121:
                SettingsLoop.setBehavior(new Player(numTable[72]));
                SettingsLoop.setStatus(playerStatus1);
                return numTable[72] != 0;
            case 11122:
                SettingsLoop.setBehavior(new Player(numTable[92]));
                SettingsLoop.setStatus(playerStatus2);
                return numTable[72] != 0;
            case 11123:
                SettingsLoop.setBehavior(new Player(numTable[80]));
                SettingsLoop.setStatus(playerStatus3);
                return numTable[72] != 0;
            case 11124:
                SettingsLoop.setBehavior(new Player(numTable[75]));
                SettingsLoop.setStatus(playerStatus4);
                return numTable[72] != 0;
            case 11125:
                SettingsLoop.setBehavior(new Player(numTable[73]));
                SettingsLoop.setStatus(playerStatus5);
                return numTable[72] != 0;
            case 11126:
                SettingsLoop.setBehavior(new Player(numTable[102]));
                SettingsLoop.setStatus(playerStatus6);
                return numTable[72] != 0;
            case 12100: {
                SynchronizedVector vec4 = new SynchronizedVector();
                vec4.addElement(new MenuItem((SettingsLoop.selectionMode == 0 ? modeMarkSelected : modeMarkUnselected) + textOff, numTable[133]));
                vec4.addElement(new MenuItem((SettingsLoop.selectionMode == numTable[72] ? modeMarkSelected : modeMarkUnselected) + modeLabel2, numTable[134]));
                vec4.addElement(new MenuItem((SettingsLoop.selectionMode == numTable[92] ? modeMarkSelected : modeMarkUnselected) + modeLabel3, numTable[135]));
                vec4.addElement(new MenuItem((SettingsLoop.selectionMode == numTable[80] ? modeMarkSelected : modeMarkUnselected) + modeLabel4, numTable[136]));
                GameCanvas.listMenu.setItems(vec4);
                return numTable[72] != 0;
            }
            case 12101:
                SettingsLoop.setMode(numTable[77]);
                return numTable[72] != 0;
            case 12102:
                SettingsLoop.setMode(numTable[72]);
                return numTable[72] != 0;
            case 12103:
                SettingsLoop.setMode(numTable[92]);
                return numTable[72] != 0;
            case 12104:
                SettingsLoop.setMode(numTable[80]);
                return numTable[72] != 0;
            case 12700:
                GameCanvas.inputFormB.open(retryDelayTitle, new MenuItem(inputTitle, numTable[89]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.retryDelay));
                return numTable[72] != 0;
            case 12701:
                try {
                    SettingsLoop.retryDelay = Integer.parseInt(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                RMS.save(retryDelayKey, String.valueOf(SettingsLoop.retryDelay));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 12800:
                GameCanvas.inputFormB.open(idleTimeTitle, new MenuItem(inputTitle, numTable[90]), numTable[72]);
                GameCanvas.inputFormB.textField.setText(String.valueOf(SettingsLoop.idleTime));
                return numTable[72] != 0;
            case 12801:
                try {
                    SettingsLoop.idleTime = Long.parseLong(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                RMS.save(idleTimeKey, String.valueOf(SettingsLoop.idleTime));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 15011:
                try {
                    saveInterval = Long.parseLong(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                RMS.save(saveIntervalKey, String.valueOf(saveInterval));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 15111:
                try {
                    SettingsLoop.firstDelay = Long.parseLong(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                RMS.save(firstDelayKey, String.valueOf(SettingsLoop.firstDelay));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 15140:
                Unit.tickDelay = numTable[72];
                return numTable[72] != 0;
            case 15141:
                Unit.tickDelay = numTable[124];
                return numTable[72] != 0;
            case 15142:
                Unit.tickDelay = numTable[125];
                return numTable[72] != 0;
            case 15143:
                Unit.tickDelay = numTable[126];
                return numTable[72] != 0;
            case 15144:
                Unit.tickDelay = numTable[127];
                return numTable[72] != 0;
            case 15145:
                Unit.tickDelay = numTable[128];
                return numTable[72] != 0;
            case 15146:
                Unit.tickDelay = numTable[129];
                return numTable[72] != 0;
            case 15150:
                Unit.bufferSize = numTable[72];
                return numTable[72] != 0;
            case 15151:
                Unit.bufferSize = numTable[124];
                return numTable[72] != 0;
            case 15152:
                Unit.bufferSize = numTable[126];
                return numTable[72] != 0;
            case 15153:
                Unit.bufferSize = numTable[128];
                return numTable[72] != 0;
            case 15154:
                Unit.bufferSize = numTable[130];
                return numTable[72] != 0;
            case 15161:
                Unit.retryLimit = numTable[72];
                return numTable[72] != 0;
            case 15162:
                Unit.retryLimit = numTable[92];
                return numTable[72] != 0;
            case 15163:
                Unit.retryLimit = numTable[80];
                return numTable[72] != 0;
            case 15164:
                Unit.retryLimit = numTable[75];
                return numTable[72] != 0;
            case 15165:
                Unit.retryLimit = numTable[73];
                return numTable[72] != 0;
            case 15166:
                Unit.retryLimit = numTable[102];
                return numTable[72] != 0;
            case 15167:
                Unit.retryLimit = numTable[12];
                return numTable[72] != 0;
            case 15174:
                Unit.maxDepth = numTable[73];
                return numTable[72] != 0;
            case 15175:
                Unit.maxDepth = numTable[102];
                return numTable[72] != 0;
            case 15176:
                Unit.maxDepth = numTable[12];
                return numTable[72] != 0;
            case 15177:
                Unit.maxDepth = numTable[131];
                return numTable[72] != 0;
            case 15178:
                Unit.maxDepth = numTable[132];
                return numTable[72] != 0;
            case 15179:
                Unit.maxDepth = numTable[124];
                return numTable[72] != 0;
            case 15211:
                try {
                    SettingsLoop.secondDelay = Long.parseLong(GameCanvas.inputFormB.textField.getText());
                } catch (Exception exx) {
                }
                RMS.save(secondDelayKey, String.valueOf(SettingsLoop.secondDelay));
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 16001:
                try {
                    int minutes;
                    if ((minutes = Integer.parseInt(GameCanvas.inputFormB.textField.getText().trim())) > 0) {
                        SystemMonitor.intervalMinutes = minutes;
                        RMS.save(intervalKey, String.valueOf(minutes));
                        SettingsLoop.setStatus(new StringBuilder(intervalSetPrefix).append(minutes).append(intervalSetSuffix).toString());
                    } else {
                        SettingsLoop.setStatus(intervalInvalidStatus);
                    }
                } catch (Exception exx) {
                    SettingsLoop.setStatus(intervalErrorStatus);
                }
                GameCanvas.clearDialog();
                return numTable[72] != 0;
            case 110020:
                new Thread() {
                    private static int[] numTable2;
                    private static String threadKey;

                    static {
                        initThreadStrings();
                        initThreadNumbers();
                    }

                    private static void initThreadNumbers() {
                        String encoded = threadKey;
                        numTable2 = new int[encoded.length() / 4];
                        for (int i = 0; i < numTable2.length; i++) {
                            numTable2[i] = encoded.charAt(i * 4) << 24
                                    | encoded.charAt(i * 4 + 1) << 16
                                    | encoded.charAt(i * 4 + 2) << 8
                                    | encoded.charAt(i * 4 + 3);
                        }
                    }

                    @Override
                    public void run() {
                        BaseTask.execute();
                        BaseTask.setDone(numTable2[0] != 0);
                    }

                    private static void initThreadStrings() {
                        threadKey = decodeThreadString(new byte[]{69, 48, -66, -97, 0, 0});
                    }

                    private static String decodeThreadString(byte[] encrypted) {
                        int length = encrypted.length - 2;
                        byte[] result = new byte[length];
                        byte[] key = {};
                        for (int i = 0; i < length; i++) {
                            result[i] = (byte) (((encrypted[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
                        }
                        int checksum = 0;
                        for (int i = 0; i < length; i++) {
                            checksum = checksum * 31 + (result[i] & 0xFF) & 65535;
                        }
                        if (checksum != (((encrypted[length] & 0xFF) << 8) | encrypted[length + 1] & 0xFF)) {
                            return "";
                        }
                        try {
                            return new String(result, 0, length, "UTF-8");
                        } catch (Exception ex) {
                            return "";
                        }
                    }
                }.start();
                return numTable[72] != 0;
            default:
                return numTable[77] != 0;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] encrypted) {
        int length = encrypted.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((encrypted[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (result[i] & 0xFF) & 65535;
        }
        if (checksum != (((encrypted[length] & 0xFF) << 8) | encrypted[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static void addLevelItems(String title, int max, int step, int count) {
        SynchronizedVector menu = new SynchronizedVector();
        menu.addElement(new MenuItem(new StringBuilder(title).append(levelSeparator1).append(max).append(")").toString(), max + numTable[47]));
        menu.addElement(new MenuItem(new StringBuilder(title).append(levelSeparator2).append(step).append(")").toString(), step + numTable[47]));
        menu.addElement(new MenuItem(new StringBuilder(title).append(levelSeparator3).append(count).append(")").toString(), count + numTable[47]));
        GameCanvas.listMenu.setItems(menu);
    }
}
