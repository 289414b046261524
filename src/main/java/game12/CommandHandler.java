/*
 * Turns menu selections into game actions. Each show method builds a fresh ObjectList of MenuItem
 * label and id pairs and hands it to GameScreen.listPanel. The id the user picks comes back
 * through handleCommand, which opens another menu, opens an input dialog, flips or stores a
 * setting, or starts a routine or background task. Input works in two steps: one case opens
 * GameScreen.inputPanel, prefilled with the current value and a confirm item. A later case parses
 * textField, updates GameLoop or local fields, often persists the result through RMS, and calls
 * GameScreen.clearDialogs. The static initializer produces the labels and the int pool once, and
 * it must run initStrings before initNumbers, both before any menu is built.
 */
package game12;

import lib.Display;

/**
 * Builds the tool menus and routes menu command ids to their actions.
 * All labels are decoded at class load; numeric constants come from the
 * decoded number pool.
 */
public class CommandHandler {
    private static String elapsedTotalPrefix;
    private static String messageTitle;
    private static String rewardLabel10;
    private static String lowerLimitPrefix;
    private static String statsLabel2;
    private static String notifyDisabledMessage;
    private static String modeLabel0;
    private static String refreshIntervalPrefix;
    private static String modeLabel1;
    private static String modeMessage1;
    private static String amountLabel0;
    private static String statsLabel1;
    private static String sessionActiveLabel;
    private static String rewardLabel5;
    private static String channelModeLabel3;
    /**
     * Public list read by command 106, which casts each element from the loop's starting index
     * onward to Bookmark. Anything stored here must therefore be a Bookmark. The static
     * initializer creates it empty.
     */
    public static ObjectList menuItems;
    private static String speedLevelPrefix;
    private static String retryLimitLabel;
    private static String noticeFallback;
    private static String autoRespondKey;
    private static String pageGroupLabel6;
    private static String mainLabel4;
    private static String statsLabel7;
    private static String amountLabel2;
    private static String upperLimitTitle;
    private static String rewardLabel8;
    private static String spawnStartSuffix;
    /**
     * Appended to toggle labels in the main, status and stats menus while the matching flag is
     * set; offText is the counterpart, and offText also heads the first channel-mode item in the
     * 12100 menu.
     */
    private static String onText;
    /**
     * RMS key shared by the static initializer, which parses SystemStats.sampleMinutes from it,
     * and by command 16001, which writes a newly accepted value, so the setting carries over to
     * the next class load.
     */
    private static String sampleMinutesKey;
    private static String toolsLabel2;
    private static String elapsedTotalTitle;
    private static String extrasLabel2;
    private static String sessionMissingLabel;
    /**
     * Text logged ahead of the page number when a page id is handled; the number is joined with
     * concat, so page 4 logs this text immediately followed by "4" with no separator added.
     */
    private static String pageSelectedPrefix;
    /**
     * RMS key read by the static initializer to restore refreshInterval and written by command
     * 15011 after the user enters a new one, keeping the stored and in-memory values in step.
     */
    private static String refreshIntervalKey;
    private static String debugModePrefix;
    private static String gatherRoutineMessage;
    private static String upperLimitKey;
    private static String filterPrefix;
    private static String limitsLabel1;
    private static String limitsLabel0;
    private static String notifyEnabledMessage;
    private static String statsLabel0;
    private static String levelRoutineMessage;
    private static String levelRoutineMessage2;
    private static String channelModeLabel1;
    private static String targetCountTitle;
    private static String autoRespondEnabledMessage;
    private static String modePrefix;
    private static String levelRoutineMessage4;
    private static String pageResetLabel;
    private static String rewardLabel3;
    private static String targetCountLimitMessage;
    private static String rewardLabel0;
    private static String rewardLabel6;
    private static String channelModeLabel2;
    /** Constant pool unpacked from {@link #encodedNumbers}, four chars per int. */
    private static int[] numbers;
    private static String inputConfirmLabel;
    private static String toolsLabel5;
    private static String loggingPrefix;
    /**
     * Starts from pool entry 77 in the static initializer and is set from entry 72 by command 118;
     * within this class nothing reads it.
     */
    public static boolean skipIntro;
    private static String toolsLabel9;
    private static String retryLimitPrefix;
    private static String limitsLabel3;
    /**
     * Same pattern as skipIntro: initialised from pool entry 77 and set from entry 72 by command
     * 119, the twin of 118.
     */
    public static boolean skipTutorial;
    private static String sampleMinutesTitle;
    private static String amountLabel1;
    private static String toolsLabel4;
    private static String connectedPrefix;
    private static String secondPagePrefix;
    private static String filterTitle;
    private static String autoRespondDisabledMessage;
    private static String offText;
    private static String levelRoutineMessage3;
    private static String statsLabel3;
    /** Never differs from itself; the branches that test it never run. */
    private static int guard;
    private static String mainLabel2;
    private static String targetCountPrefix;
    private static String followRoutineMessage;
    private static String lowerLimitKey;
    private static String runCountTitle;
    private static String autoRespondPrefix;
    private static String sortModeMessage;
    /**
     * Interval shown in the stats menu and prefilled by command 150. It is loaded from storage at
     * class load, with 100 as the fallback when nothing is stored or the stored text does not
     * parse. Command 15011 replaces it.
     */
    public static long refreshInterval;
    private static String firstPagePrefix;
    private static String sessionClosedMessage;
    private static String levelRoutineMessage5;
    private static String debugEnabledMessage;
    /**
     * Prefix given to the channel-mode item whose value equals GameLoop.channelMode in the 12100
     * menu; every other item in that menu gets unselectedMarker instead, so exactly the matching
     * rows are marked.
     */
    private static String selectedMarker;
    private static String sampleMinutesInvalidMessage;
    private static String toolsLabel0;
    private static String waitDelayKey;
    private static String lowerLimitTitle;
    private static String debugDisabledMessage;
    private static String rewardLabel2;
    private static String speedLevelKey;
    private static String pageGroupLabel1;
    /**
     * Count entered through command 149's dialog and parsed by command 1491 just before
     * TargetRepeatTask is started; when the text does not parse, the previous value stays in
     * place.
     */
    public static int runCount;
    private static String modeMessage3;
    private static String retryLimitTitle;
    private static String spawnCountTitle;
    private static String repeatDelayTitle;
    private static String modeMessage2;
    private static String toolsLabel6;
    private static String pageGroupLabel4;
    private static String repeatDelayPrefix;
    private static String limitsLabel2;
    private static String sessionClearKey;
    private static String quietModeKey;
    private static String extrasLabel0;
    private static String amountTitle;
    private static String mainLabel7;
    private static String sampleMinutesErrorMessage;
    private static String modeLabel2;
    private static String upperLimitPrefix;
    private static String pageGroupLabel2;
    private static String toolsLabel1;
    private static String waitDelayPrefix;
    private static String toolsLabel10;
    private static String repeatDelayKey;
    private static String toolsLabel3;
    private static String sampleMinutesSavedPrefix;
    private static String rewardLabel4;
    private static String extrasLabel1;
    private static String pageGroupLabel5;
    private static String toolsLabel8;
    private static String guardRoutineMessage;
    private static String refreshIntervalTitle;
    private static String modeLabel3;
    private static String toolsLabel7;
    private static String sampleMinutesSavedSuffix;
    private static String bookmarkDefaultLabel;
    private static String rewardLabel9;
    private static String levelRoutineMessage1;
    private static String pageGroupLabel3;
    private static String sortModeKey;
    private static String basicRoutineMessage;
    private static String unselectedMarker;
    /**
     * Text produced as the very last step of initStrings. initNumbers reads it four chars at a
     * time to fill numbers, so it has to be assigned before initNumbers runs.
     */
    private static String encodedNumbers;
    private static String pagePrefix;
    /**
     * Holder for getInstance. handleCommand is the only instance method and touches only static
     * fields and its own parameters, so one shared instance is enough.
     */
    private static CommandHandler instance;
    private static String waitDelayMessage;
    private static String speedLevelTitle;
    private static String waitLabel;
    private static String mainLabel6;
    private static String mainLabel5;
    private static String levelRoutineMessage6;
    private static String elapsedTotalKey;
    private static String notifyKey;
    private static String spawnStartPrefix;
    private static String rewardLabel1;
    private static String thirdPagePrefix;
    private static String rewardLabel7;

    static {
        // Order matters: initStrings fills every label and encodedNumbers, and initNumbers reads
        // encodedNumbers. Running initNumbers first would call length() on a null field. Every
        // later line here reads numbers or a decoded key.
        initStrings();
        initNumbers();
        // Created empty here; command 106 walks it to list bookmarks, so entries must be added
        // elsewhere before that menu shows anything beyond the default item.
        menuItems = new ObjectList();
        // All three start from the same pool entry, numbers[77]. The two flags are later set from
        // entry 72 by commands 118 and 119, and runCount is replaced by command 1491.
        skipIntro = numbers[77] != 0;
        skipTutorial = numbers[77] != 0;
        runCount = numbers[77];
        // Fallback used both when no value is stored and when the stored text fails to parse, so
        // refreshInterval is never left unset after class load.
        refreshInterval = 100L;
        // RMS.get is called once to test for presence and again to parse. A stored "250" yields
        // 250. A stored "abc" throws NumberFormatException, which is caught and restores the
        // fallback of 100.
        if (RMS.get(refreshIntervalKey) != null) {
            try {
                refreshInterval = Long.parseLong(RMS.get(refreshIntervalKey));
            } catch (Exception e) {
                refreshInterval = 100L;
            }
        }
        // Unlike the refresh interval, no fallback is assigned here. A missing or unparseable
        // entry leaves SystemStats.sampleMinutes at whatever value that class already holds. No
        // positivity check applies, whereas command 16001 rejects values of zero or below before
        // saving.
        if (RMS.get(sampleMinutesKey) != null) {
            try {
                SystemStats.sampleMinutes = Integer.parseInt(RMS.get(sampleMinutesKey));
            } catch (Exception e) {}
        }
    }

    /**
     * Builds a fresh eleven-item list on each call. The ids come from the consecutive pool slots
     * 20 through 30, so which handleCommand case a selection reaches depends entirely on those
     * pool values.
     */
    public static void showRewardMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(rewardLabel0, numbers[20]));
        items.addElement(new MenuItem(rewardLabel1, numbers[21]));
        items.addElement(new MenuItem(rewardLabel2, numbers[22]));
        items.addElement(new MenuItem(rewardLabel3, numbers[23]));
        items.addElement(new MenuItem(rewardLabel4, numbers[24]));
        items.addElement(new MenuItem(rewardLabel5, numbers[25]));
        items.addElement(new MenuItem(rewardLabel6, numbers[26]));
        items.addElement(new MenuItem(rewardLabel7, numbers[27]));
        items.addElement(new MenuItem(rewardLabel8, numbers[28]));
        items.addElement(new MenuItem(rewardLabel9, numbers[29]));
        items.addElement(new MenuItem(rewardLabel10, numbers[30]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Eleven-item list using pool slots 48 through 58 as ids; reached through command 1800. The
     * list is rebuilt on each call, so it never holds stale items.
     */
    public static void showToolsMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(toolsLabel0, numbers[48]));
        items.addElement(new MenuItem(toolsLabel1, numbers[49]));
        items.addElement(new MenuItem(toolsLabel2, numbers[50]));
        items.addElement(new MenuItem(toolsLabel3, numbers[51]));
        items.addElement(new MenuItem(toolsLabel4, numbers[52]));
        items.addElement(new MenuItem(toolsLabel5, numbers[53]));
        items.addElement(new MenuItem(toolsLabel6, numbers[54]));
        items.addElement(new MenuItem(toolsLabel7, numbers[55]));
        items.addElement(new MenuItem(toolsLabel8, numbers[56]));
        items.addElement(new MenuItem(toolsLabel9, numbers[57]));
        items.addElement(new MenuItem(toolsLabel10, numbers[58]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Three-item list with ids from pool slots 63 to 65; command 157 opens it.
     */
    public static void showExtrasMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(extrasLabel0, numbers[63]));
        items.addElement(new MenuItem(extrasLabel1, numbers[64]));
        items.addElement(new MenuItem(extrasLabel2, numbers[65]));
        GameScreen.listPanel.show(items);
    }

    /**
     * The reset entry appears only while GameLoop.busy is set. Choosing a page in handleCommand
     * sets busy, and command 1810 clears it, so the reset entry shows exactly when there is a
     * selected page to reset. The six group entries use pool slots 41 to 46 and lead to commands
     * that call addCoordinateItems.
     */
    public static void showSettingsMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        if (GameLoop.busy) {
            items.addElement(new MenuItem(pageResetLabel, numbers[40]));
        }
        items.addElement(new MenuItem(pageGroupLabel1, numbers[41]));
        items.addElement(new MenuItem(pageGroupLabel2, numbers[42]));
        items.addElement(new MenuItem(pageGroupLabel3, numbers[43]));
        items.addElement(new MenuItem(pageGroupLabel4, numbers[44]));
        items.addElement(new MenuItem(pageGroupLabel5, numbers[45]));
        items.addElement(new MenuItem(pageGroupLabel6, numbers[46]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Lazily creates the shared instance on first call. There is no synchronisation, so two
     * threads calling it at the same moment could each construct one.
     */
    public static CommandHandler getInstance() {
        if (guard != guard) {
            int value = guard;
        }
        if (instance == null) {
            instance = new CommandHandler();
        }
        return instance;
    }

    /**
     * The second item's label carries the current GameLoop.waitDelay, rebuilt on each call. For
     * example, with waitDelay 300 the label is waitDelayPrefix followed by "300". Command 1576
     * changes the value, and reopening the menu shows it.
     */
    public static void showWaitMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(waitLabel, numbers[66]));
        items.addElement(new MenuItem(new StringBuilder(waitDelayPrefix).append(GameLoop.waitDelay).toString(), numbers[67]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Reached only from command 131 when the selected slot's turnCount exceeds pool entry 72. Its
     * ids, from pool slots 68 to 70, lead to the amount choices handled by commands 132, 133 and
     * 134.
     */
    private static void showAmountMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(amountLabel0, numbers[68]));
        items.addElement(new MenuItem(amountLabel1, numbers[69]));
        items.addElement(new MenuItem(amountLabel2, numbers[70]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Labels embed live values: logging state, elapsedTotal, repeatDelay and speedLevel. Command
     * 1906 toggles logging and calls this again, so the first label reflects the new state at
     * once.
     */
    public static void showStatusMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        // The closing parenthesis is appended here, so loggingPrefix is expected to carry the
        // opening one. The on or off word sits between them.
        items.addElement(new MenuItem(new StringBuilder(loggingPrefix).append(Logger3.isEnabled() ? onText : offText).append(")")
                .toString(), numbers[59]));
        items.addElement(new MenuItem(new StringBuilder(elapsedTotalPrefix).append(GameLoop.elapsedTotal).toString(), numbers[60]));
        items.addElement(new MenuItem(new StringBuilder(repeatDelayPrefix).append(GameLoop.repeatDelay).append("").toString(), numbers[61]));
        items.addElement(new MenuItem(new StringBuilder(speedLevelPrefix).append(GameLoop.speedLevel).toString(), numbers[62]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Four fixed entries plus two labels built from GameLoop.lowerLimit and upperLimit, using pool
     * slots 14 to 19 as ids. Commands 151 and 152 open the matching input dialogs.
     */
    private static void showLimitsMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(limitsLabel0, numbers[14]));
        items.addElement(new MenuItem(limitsLabel1, numbers[15]));
        items.addElement(new MenuItem(limitsLabel2, numbers[16]));
        items.addElement(new MenuItem(limitsLabel3, numbers[17]));
        items.addElement(new MenuItem(new StringBuilder(lowerLimitPrefix).append(GameLoop.lowerLimit).append("").toString(), numbers[18]));
        items.addElement(new MenuItem(new StringBuilder(upperLimitPrefix).append(GameLoop.upperLimit).append("").toString(), numbers[19]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Rebuilt on each call from current GameLoop state. The first entry depends on whether a
     * session exists. Command 103 clears the session, so the next build shows sessionMissingLabel
     * instead of sessionActiveLabel.
     */
    public static void showMainMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        if (GameLoop.session != null) {
            items.addElement(new MenuItem(sessionActiveLabel, numbers[0]));
        } else {
            items.addElement(new MenuItem(sessionMissingLabel, numbers[1]));
        }
        items.addElement(new MenuItem(mainLabel2, numbers[2]));
        items.addElement(new MenuItem(new StringBuilder(modePrefix).append(ProcessingRect.getModeName()).toString(), numbers[3]));
        items.addElement(new MenuItem(mainLabel4, numbers[4]));
        items.addElement(new MenuItem(mainLabel5, numbers[5]));
        items.addElement(new MenuItem(mainLabel6, numbers[6]));
        items.addElement(new MenuItem(mainLabel7, numbers[7]));
        items.addElement(new MenuItem(GameLoop.targetCount > 0 ? new StringBuilder(targetCountPrefix).append(GameLoop.targetCount).toString() : targetCountTitle,
                numbers[8]));
        items.addElement(new MenuItem(GameLoop.retryLimit > 0 ? new StringBuilder(retryLimitPrefix).append(GameLoop.retryLimit).toString() : retryLimitLabel,
                numbers[9]));
        items.addElement(new MenuItem(new StringBuilder(autoRespondPrefix).append(GameLoop.autoRespond ? onText : offText).toString(),
                numbers[10]));
        items.addElement(new MenuItem(new StringBuilder(filterPrefix).append(GameLoop.filterEnabled ? onText : offText).toString(),
                numbers[11]));
        // The label comes from Strings.labels at an index taken from pool entry 12. That entry
        // must be a valid index into that array when the menu is built.
        items.addElement(new MenuItem(Strings.labels[numbers[12]], numbers[13]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Stats menu labels embed refreshInterval, the debug flag, the page selection and the
     * connection flag. Command 1272 opens it, and all values are read at build time.
     */
    public static void showStatsMenu() {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(statsLabel0, numbers[31]));
        items.addElement(new MenuItem(statsLabel1, numbers[32]));
        items.addElement(new MenuItem(statsLabel2, numbers[33]));
        items.addElement(new MenuItem(statsLabel3, numbers[34]));
        items.addElement(new MenuItem(new StringBuilder(refreshIntervalPrefix).append(refreshInterval).append("").toString(), numbers[35]));
        items.addElement(new MenuItem(new StringBuilder(debugModePrefix).append(GameLoop.debugMode ? onText : offText).toString(),
                numbers[36]));
        // The page suffix appears only while busy. With busy set and pageIndex 3 the label is
        // pagePrefix followed by " [3]"; when not busy, pagePrefix stands alone.
        items.addElement(new MenuItem(new StringBuilder(pagePrefix)
                .append(GameLoop.busy ? new StringBuilder(" [").append(GameLoop.pageIndex).append("]").toString() : "").toString(),
                numbers[37]));
        items.addElement(new MenuItem(statsLabel7, numbers[38]));
        // Uses Strings.onLabel and offLabel rather than this class's onText and offText. Command
        // 1590 logs the same wording after flipping the flag.
        items.addElement(new MenuItem(new StringBuilder(connectedPrefix).append(GameLoop.connected2 ? Strings.onLabel : Strings.offLabel).toString(), numbers[39]));
        GameScreen.listPanel.show(items);
    }

    /**
     * Assigns every label field through decode, one buffer per field. A buffer whose trailing
     * checksum does not match yields an empty string rather than an exception. encodedNumbers is
     * assigned last, and initNumbers depends on it.
     */
    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        sessionActiveLabel = decode(new byte[]{});
        sessionMissingLabel = decode(new byte[]{});
        mainLabel2 = decode(new byte[]{});
        modePrefix = decode(new byte[]{});
        mainLabel4 = decode(new byte[]{});
        // Only the listed positions are assigned. Java zero-fills new byte arrays, so any skipped
        // index holds 0. The final two bytes of each buffer act as the checksum decode compares
        // against.
        byte[] bs = new byte[10];
        bs[0] = -117;
        bs[1] = 114;
        bs[2] = -115;
        bs[3] = 13;
        bs[4] = -110;
        bs[5] = 117;
        bs[7] = -110;
        bs[8] = -75;
        bs[9] = 126;
        mainLabel5 = decode(bs);
        mainLabel6 = decode(new byte[]{});
        mainLabel7 = decode(new byte[]{});
        targetCountPrefix = decode(new byte[]{});
        targetCountTitle = decode(new byte[]{});
        retryLimitPrefix = decode(new byte[]{});
        retryLimitLabel = decode(new byte[]{});
        autoRespondPrefix = decode(new byte[]{});
        onText = decode(new byte[]{});
        offText = decode(new byte[]{});
        filterPrefix = decode(new byte[]{});
        limitsLabel0 = decode(new byte[]{});
        limitsLabel1 = decode(new byte[]{});
        limitsLabel2 = decode(new byte[]{});
        limitsLabel3 = decode(new byte[]{});
        lowerLimitPrefix = decode(new byte[]{});
        upperLimitPrefix = decode(new byte[]{});
        rewardLabel0 = decode(new byte[]{});
        rewardLabel1 = decode(new byte[]{});
        rewardLabel2 = decode(new byte[]{});
        rewardLabel3 = decode(new byte[]{});
        rewardLabel4 = decode(new byte[]{});
        rewardLabel5 = decode(new byte[]{});
        rewardLabel6 = decode(new byte[]{});
        rewardLabel7 = decode(new byte[]{});
        rewardLabel8 = decode(new byte[]{});
        rewardLabel9 = decode(new byte[]{});
        rewardLabel10 = decode(new byte[]{});
        statsLabel0 = decode(new byte[]{});
        statsLabel1 = decode(new byte[]{});
        statsLabel2 = decode(new byte[]{});
        statsLabel3 = decode(new byte[]{});
        refreshIntervalPrefix = decode(new byte[]{});
        debugModePrefix = decode(new byte[]{});
        pagePrefix = decode(new byte[]{});
        statsLabel7 = decode(new byte[]{});
        connectedPrefix = decode(new byte[]{});
        pageResetLabel = decode(new byte[]{});
        pageGroupLabel1 = decode(new byte[]{});
        pageGroupLabel2 = decode(new byte[]{});
        pageGroupLabel3 = decode(new byte[]{});
        pageGroupLabel4 = decode(new byte[]{});
        pageGroupLabel5 = decode(new byte[]{});
        pageGroupLabel6 = decode(new byte[]{});
        firstPagePrefix = decode(new byte[]{});
        secondPagePrefix = decode(new byte[]{});
        byte[] bs1 = new byte[11];
        bs1[0] = -30;
        bs1[1] = 63;
        bs1[2] = 64;
        bs1[4] = -110;
        bs1[5] = -111;
        bs1[6] = 36;
        bs1[7] = -86;
        bs1[8] = -95;
        bs1[9] = 86;
        bs1[10] = -2;
        thirdPagePrefix = decode(bs1);
        toolsLabel0 = decode(new byte[]{});
        toolsLabel1 = decode(new byte[]{});
        toolsLabel2 = decode(new byte[]{});
        toolsLabel3 = decode(new byte[]{});
        toolsLabel4 = decode(new byte[]{});
        toolsLabel5 = decode(new byte[]{});
        toolsLabel6 = decode(new byte[]{});
        toolsLabel7 = decode(new byte[]{});
        toolsLabel8 = decode(new byte[]{});
        toolsLabel9 = decode(new byte[]{});
        toolsLabel10 = decode(new byte[]{});
        loggingPrefix = decode(new byte[]{});
        elapsedTotalPrefix = decode(new byte[]{});
        repeatDelayPrefix = decode(new byte[]{});
        speedLevelPrefix = decode(new byte[]{});
        extrasLabel0 = decode(new byte[]{});
        extrasLabel1 = decode(new byte[]{});
        extrasLabel2 = decode(new byte[]{});
        waitLabel = decode(new byte[]{});
        waitDelayPrefix = decode(new byte[]{});
        amountLabel0 = decode(new byte[]{});
        amountLabel1 = decode(new byte[]{});
        amountLabel2 = decode(new byte[]{});
        pageSelectedPrefix = decode(new byte[]{});
        sessionClosedMessage = decode(new byte[]{});
        sessionClearKey = decode(new byte[]{});
        bookmarkDefaultLabel = decode(new byte[]{});
        inputConfirmLabel = decode(new byte[]{});
        retryLimitTitle = decode(new byte[]{});
        autoRespondKey = decode(new byte[]{});
        autoRespondDisabledMessage = decode(new byte[]{});
        autoRespondEnabledMessage = decode(new byte[]{});
        filterTitle = decode(new byte[]{});
        notifyKey = decode(new byte[]{});
        notifyDisabledMessage = decode(new byte[]{});
        notifyEnabledMessage = decode(new byte[]{});
        elapsedTotalTitle = decode(new byte[]{});
        speedLevelTitle = decode(new byte[]{});
        repeatDelayTitle = decode(new byte[]{});
        amountTitle = decode(new byte[]{});
        quietModeKey = decode(new byte[]{});
        modeLabel0 = decode(new byte[]{});
        modeLabel1 = decode(new byte[]{});
        modeLabel2 = decode(new byte[]{});
        modeLabel3 = decode(new byte[]{});
        modeMessage1 = decode(new byte[]{});
        modeMessage2 = decode(new byte[]{});
        byte[] bs2 = new byte[45];
        bs2[0] = -106;
        bs2[1] = -17;
        bs2[2] = -5;
        bs2[3] = 109;
        bs2[4] = -41;
        bs2[5] = -103;
        bs2[6] = -95;
        bs2[7] = -9;
        bs2[8] = 8;
        bs2[9] = -90;
        bs2[10] = 94;
        bs2[11] = 95;
        bs2[12] = 47;
        bs2[13] = 9;
        bs2[14] = -76;
        bs2[15] = -18;
        bs2[16] = -69;
        bs2[17] = -94;
        bs2[18] = -96;
        bs2[19] = 21;
        bs2[20] = -94;
        bs2[21] = 16;
        bs2[22] = -14;
        bs2[23] = -96;
        bs2[24] = 37;
        bs2[25] = 26;
        bs2[26] = 81;
        bs2[27] = 6;
        bs2[28] = 92;
        bs2[29] = -63;
        bs2[30] = 67;
        bs2[31] = -19;
        bs2[32] = 10;
        bs2[33] = -57;
        bs2[34] = -79;
        bs2[35] = 95;
        bs2[36] = 21;
        bs2[37] = -28;
        bs2[38] = 93;
        bs2[39] = 63;
        bs2[40] = 78;
        bs2[41] = -41;
        bs2[42] = 21;
        bs2[43] = -85;
        modeMessage3 = decode(bs2);
        runCountTitle = decode(new byte[]{});
        refreshIntervalTitle = decode(new byte[]{});
        sampleMinutesTitle = decode(new byte[]{});
        sampleMinutesKey = decode(new byte[]{});
        sampleMinutesSavedPrefix = decode(new byte[]{});
        sampleMinutesSavedSuffix = decode(new byte[]{});
        sampleMinutesInvalidMessage = decode(new byte[]{});
        sampleMinutesErrorMessage = decode(new byte[]{});
        lowerLimitTitle = decode(new byte[]{});
        upperLimitTitle = decode(new byte[]{});
        noticeFallback = decode(new byte[]{});
        messageTitle = decode(new byte[]{});
        debugEnabledMessage = decode(new byte[]{});
        debugDisabledMessage = decode(new byte[]{});
        byte[] bs3 = new byte[15];
        bs3[0] = -125;
        bs3[1] = 115;
        bs3[2] = -68;
        bs3[3] = 11;
        bs3[4] = -110;
        bs3[5] = 77;
        bs3[7] = -100;
        bs3[8] = -116;
        bs3[9] = -23;
        bs3[10] = -29;
        bs3[11] = 64;
        bs3[12] = -33;
        bs3[13] = 43;
        bs3[14] = 108;
        basicRoutineMessage = decode(bs3);
        byte[] bs4 = new byte[15];
        bs4[0] = -125;
        bs4[1] = 115;
        bs4[2] = -68;
        bs4[3] = 11;
        bs4[4] = -110;
        bs4[5] = 77;
        bs4[7] = -100;
        bs4[8] = -116;
        bs4[9] = -23;
        bs4[10] = -29;
        bs4[11] = 71;
        bs4[12] = -33;
        bs4[13] = 43;
        bs4[14] = -117;
        levelRoutineMessage = decode(bs4);
        levelRoutineMessage1 = decode(new byte[]{});
        levelRoutineMessage2 = decode(new byte[]{});
        levelRoutineMessage3 = decode(new byte[]{});
        levelRoutineMessage4 = decode(new byte[]{});
        levelRoutineMessage5 = decode(new byte[]{});
        levelRoutineMessage6 = decode(new byte[]{});
        gatherRoutineMessage = decode(new byte[]{});
        followRoutineMessage = decode(new byte[]{});
        guardRoutineMessage = decode(new byte[]{});
        targetCountLimitMessage = decode(new byte[]{});
        elapsedTotalKey = decode(new byte[]{});
        speedLevelKey = decode(new byte[]{});
        repeatDelayKey = decode(new byte[]{});
        sortModeKey = decode(new byte[]{});
        sortModeMessage = decode(new byte[]{});
        byte[] bs5 = new byte[33];
        bs5[0] = -108;
        bs5[1] = 102;
        bs5[2] = 17;
        bs5[3] = -66;
        bs5[4] = 33;
        bs5[5] = 73;
        bs5[6] = -3;
        bs5[7] = -103;
        bs5[8] = 8;
        bs5[9] = -90;
        bs5[10] = 80;
        bs5[11] = 49;
        bs5[12] = -97;
        bs5[13] = 31;
        bs5[14] = 60;
        bs5[15] = 8;
        bs5[16] = -88;
        bs5[17] = 29;
        bs5[18] = 77;
        bs5[19] = 8;
        bs5[20] = -25;
        bs5[21] = -120;
        bs5[22] = 11;
        bs5[23] = -67;
        bs5[24] = 37;
        bs5[25] = 13;
        bs5[26] = 103;
        bs5[27] = 32;
        bs5[28] = -91;
        bs5[30] = 23;
        bs5[31] = 67;
        bs5[32] = -35;
        spawnCountTitle = decode(bs5);
        waitDelayMessage = decode(new byte[]{});
        waitDelayKey = decode(new byte[]{});
        spawnStartPrefix = decode(new byte[]{});
        byte[] bs6 = new byte[10];
        bs6[0] = -30;
        bs6[1] = 94;
        bs6[2] = -120;
        bs6[3] = 17;
        bs6[4] = 85;
        bs6[5] = -1;
        bs6[6] = 94;
        bs6[7] = -101;
        bs6[8] = -34;
        spawnStartSuffix = decode(bs6);
        lowerLimitKey = decode(new byte[]{});
        byte[] bs7 = new byte[13];
        bs7[0] = -66;
        bs7[1] = 103;
        bs7[2] = -123;
        bs7[3] = 21;
        bs7[4] = -45;
        bs7[5] = 69;
        bs7[7] = -110;
        bs7[8] = -116;
        bs7[9] = -6;
        bs7[10] = -16;
        bs7[11] = 102;
        bs7[12] = -114;
        upperLimitKey = decode(bs7);
        selectedMarker = decode(new byte[]{});
        unselectedMarker = decode(new byte[]{});
        channelModeLabel1 = decode(new byte[]{});
        channelModeLabel2 = decode(new byte[]{});
        channelModeLabel3 = decode(new byte[]{});
        refreshIntervalKey = decode(new byte[]{});
        // The largest buffer. It holds 582 payload bytes before its two checksum bytes. After
        // UTF-8 decoding that is at most 582 chars, so at most 145 pool entries. The highest index
        // read in this class is numbers[136], so the result must hold at least 548 chars.
        byte[] bs8 = new byte[584];
        bs8[0] = -62;
        bs8[1] = 14;
        bs8[2] = 48;
        bs8[3] = 19;
        bs8[4] = 114;
        bs8[5] = -71;
        bs8[6] = -99;
        bs8[7] = -112;
        bs8[8] = -21;
        bs8[9] = 29;
        bs8[10] = -61;
        bs8[11] = -121;
        bs8[12] = 15;
        bs8[13] = -89;
        bs8[14] = -109;
        bs8[15] = -23;
        bs8[16] = -102;
        bs8[17] = -34;
        bs8[18] = -64;
        bs8[19] = 40;
        bs8[20] = -53;
        bs8[21] = -23;
        bs8[22] = -51;
        bs8[23] = 22;
        bs8[24] = 45;
        bs8[25] = 45;
        bs8[26] = 19;
        bs8[27] = -63;
        bs8[28] = -67;
        bs8[29] = -29;
        bs8[30] = -93;
        bs8[31] = 123;
        bs8[32] = 98;
        bs8[33] = 96;
        bs8[34] = 5;
        bs8[35] = 24;
        bs8[36] = -110;
        bs8[37] = 25;
        bs8[38] = -76;
        bs8[39] = -58;
        bs8[40] = -117;
        bs8[41] = 125;
        bs8[42] = 25;
        bs8[43] = -79;
        bs8[44] = -81;
        bs8[45] = 71;
        bs8[46] = -50;
        bs8[47] = -117;
        bs8[48] = -78;
        bs8[49] = 126;
        bs8[50] = 36;
        bs8[51] = 72;
        bs8[52] = -30;
        bs8[53] = 73;
        bs8[54] = 22;
        bs8[55] = -10;
        bs8[56] = 107;
        bs8[57] = -50;
        bs8[58] = 56;
        bs8[59] = 69;
        bs8[60] = -97;
        bs8[61] = 23;
        bs8[62] = 3;
        bs8[63] = 25;
        bs8[64] = 2;
        bs8[65] = 78;
        bs8[66] = 112;
        bs8[67] = -72;
        bs8[68] = 116;
        bs8[69] = -33;
        bs8[70] = 93;
        bs8[71] = -90;
        bs8[72] = 43;
        bs8[73] = -97;
        bs8[74] = 22;
        bs8[75] = 81;
        bs8[76] = 79;
        bs8[77] = -25;
        bs8[78] = -107;
        bs8[79] = 17;
        bs8[80] = -46;
        bs8[81] = 30;
        bs8[83] = -90;
        bs8[84] = 107;
        bs8[85] = -87;
        bs8[86] = -115;
        bs8[87] = 86;
        bs8[88] = 57;
        bs8[89] = 117;
        bs8[90] = -45;
        bs8[91] = 1;
        bs8[92] = 51;
        bs8[93] = 30;
        bs8[94] = -29;
        bs8[95] = 59;
        bs8[96] = 46;
        bs8[97] = -74;
        bs8[98] = -48;
        bs8[99] = -40;
        bs8[100] = -113;
        bs8[101] = 40;
        bs8[102] = -3;
        bs8[103] = 6;
        bs8[104] = -106;
        bs8[105] = -49;
        bs8[106] = 35;
        bs8[107] = -15;
        bs8[108] = 58;
        bs8[109] = 10;
        bs8[110] = -77;
        bs8[111] = 75;
        bs8[112] = 89;
        bs8[113] = -62;
        bs8[114] = -32;
        bs8[115] = 8;
        bs8[116] = 127;
        bs8[117] = -12;
        bs8[118] = 45;
        bs8[119] = 54;
        bs8[120] = -58;
        bs8[121] = -77;
        bs8[122] = 115;
        bs8[123] = -95;
        bs8[124] = -45;
        bs8[125] = -4;
        bs8[126] = 67;
        bs8[127] = -101;
        bs8[128] = 78;
        bs8[129] = -24;
        bs8[130] = -80;
        bs8[131] = 120;
        bs8[132] = -10;
        bs8[133] = -34;
        bs8[134] = 29;
        bs8[135] = -26;
        bs8[136] = 107;
        bs8[137] = -33;
        bs8[138] = -27;
        bs8[139] = -111;
        bs8[140] = -113;
        bs8[141] = 62;
        bs8[143] = -85;
        bs8[144] = -110;
        bs8[145] = 85;
        bs8[146] = 86;
        bs8[147] = -88;
        bs8[148] = -62;
        bs8[149] = 98;
        bs8[150] = 62;
        bs8[151] = -106;
        bs8[152] = 59;
        bs8[153] = -83;
        bs8[154] = 81;
        bs8[155] = -21;
        bs8[156] = 127;
        bs8[157] = -9;
        bs8[158] = 35;
        bs8[159] = 57;
        bs8[160] = 70;
        bs8[161] = 46;
        bs8[162] = 16;
        bs8[163] = -109;
        bs8[164] = -17;
        bs8[165] = -103;
        bs8[166] = -67;
        bs8[167] = 116;
        bs8[168] = -50;
        bs8[169] = 83;
        bs8[170] = -29;
        bs8[171] = 49;
        bs8[172] = 33;
        bs8[173] = 9;
        bs8[174] = -13;
        bs8[175] = 11;
        bs8[176] = 61;
        bs8[177] = -32;
        bs8[178] = 32;
        bs8[179] = -56;
        bs8[180] = -101;
        bs8[181] = -42;
        bs8[182] = -19;
        bs8[183] = 118;
        bs8[184] = -30;
        bs8[185] = 17;
        bs8[186] = 51;
        bs8[187] = -31;
        bs8[188] = 22;
        bs8[189] = 120;
        bs8[190] = -125;
        bs8[191] = 91;
        bs8[192] = 13;
        bs8[193] = -44;
        bs8[194] = -16;
        bs8[195] = 56;
        bs8[196] = 75;
        bs8[197] = -30;
        bs8[198] = -35;
        bs8[199] = 38;
        bs8[200] = -110;
        bs8[201] = 69;
        bs8[202] = 3;
        bs8[203] = -47;
        bs8[204] = -58;
        bs8[205] = -125;
        bs8[206] = 83;
        bs8[207] = 107;
        bs8[208] = 116;
        bs8[209] = -1;
        bs8[210] = -128;
        bs8[211] = 104;
        bs8[212] = 121;
        bs8[213] = -49;
        bs8[214] = 13;
        bs8[215] = -42;
        bs8[216] = 124;
        bs8[217] = -74;
        bs8[218] = 83;
        bs8[219] = -127;
        bs8[220] = -65;
        bs8[221] = 117;
        bs8[222] = 2;
        bs8[223] = -69;
        bs8[224] = -94;
        bs8[225] = 110;
        bs8[226] = -110;
        bs8[227] = -63;
        bs8[228] = -46;
        bs8[229] = 89;
        bs8[230] = 6;
        bs8[231] = -113;
        bs8[232] = 75;
        bs8[233] = -67;
        bs8[234] = -86;
        bs8[235] = 79;
        bs8[236] = 111;
        bs8[237] = 7;
        bs8[238] = 58;
        bs8[239] = -65;
        bs8[240] = -14;
        bs8[241] = 62;
        bs8[242] = 127;
        bs8[243] = -104;
        bs8[244] = 34;
        bs8[245] = -119;
        bs8[246] = -42;
        bs8[247] = -81;
        bs8[248] = 27;
        bs8[249] = -51;
        bs8[250] = -6;
        bs8[251] = 16;
        bs8[252] = 95;
        bs8[253] = -41;
        bs8[254] = -54;
        bs8[255] = -119;
        bs8[256] = -62;
        bs8[257] = 14;
        bs8[258] = 48;
        bs8[259] = 122;
        bs8[260] = 114;
        bs8[261] = -71;
        bs8[262] = -45;
        bs8[263] = 102;
        bs8[264] = -21;
        bs8[265] = 29;
        bs8[266] = -16;
        bs8[267] = -41;
        bs8[268] = -85;
        bs8[269] = -89;
        bs8[270] = -109;
        bs8[271] = 85;
        bs8[272] = 49;
        bs8[273] = -34;
        bs8[274] = -64;
        bs8[275] = 34;
        bs8[276] = -90;
        bs8[277] = -23;
        bs8[278] = -51;
        bs8[279] = 28;
        bs8[280] = -100;
        bs8[281] = 45;
        bs8[282] = 19;
        bs8[283] = -5;
        bs8[284] = -47;
        bs8[285] = 119;
        bs8[286] = -93;
        bs8[287] = 5;
        bs8[288] = 77;
        bs8[289] = -82;
        bs8[290] = -112;
        bs8[291] = 24;
        bs8[292] = -44;
        bs8[293] = -107;
        bs8[294] = 61;
        bs8[295] = -58;
        bs8[296] = -117;
        bs8[297] = 63;
        bs8[298] = -20;
        bs8[299] = -79;
        bs8[300] = -81;
        bs8[301] = 71;
        bs8[302] = 53;
        bs8[303] = 117;
        bs8[304] = -78;
        bs8[305] = 126;
        bs8[306] = -65;
        bs8[307] = -72;
        bs8[308] = -30;
        bs8[309] = 73;
        bs8[310] = 109;
        bs8[311] = -9;
        bs8[312] = 91;
        bs8[313] = -115;
        bs8[314] = -77;
        bs8[315] = 100;
        bs8[316] = -97;
        bs8[317] = 23;
        bs8[318] = 3;
        bs8[319] = -75;
        bs8[320] = -126;
        bs8[321] = 78;
        bs8[322] = 112;
        bs8[323] = -76;
        bs8[324] = 50;
        bs8[325] = 121;
        bs8[326] = 93;
        bs8[327] = 81;
        bs8[328] = 43;
        bs8[329] = -35;
        bs8[330] = -125;
        bs8[331] = 81;
        bs8[332] = 79;
        bs8[333] = -25;
        bs8[334] = -45;
        bs8[335] = 127;
        bs8[336] = 17;
        bs8[337] = -35;
        bs8[338] = -61;
        bs8[339] = -85;
        bs8[340] = 71;
        bs8[341] = -22;
        bs8[342] = -78;
        bs8[343] = 21;
        bs8[344] = -5;
        bs8[345] = -19;
        bs8[346] = -45;
        bs8[347] = 6;
        bs8[348] = 63;
        bs8[349] = -73;
        bs8[350] = -29;
        bs8[351] = -74;
        bs8[352] = 34;
        bs8[353] = -18;
        bs8[354] = -48;
        bs8[355] = -106;
        bs8[356] = 3;
        bs8[357] = -39;
        bs8[358] = -3;
        bs8[359] = 6;
        bs8[360] = 14;
        bs8[361] = -75;
        bs8[362] = 35;
        bs8[363] = -15;
        bs8[364] = -17;
        bs8[365] = -112;
        bs8[366] = -77;
        bs8[367] = 75;
        bs8[368] = 126;
        bs8[369] = 112;
        bs8[370] = 43;
        bs8[371] = 8;
        bs8[372] = -94;
        bs8[373] = 5;
        bs8[374] = 18;
        bs8[375] = -69;
        bs8[376] = -101;
        bs8[377] = 77;
        bs8[378] = 127;
        bs8[379] = 102;
        bs8[380] = 100;
        bs8[381] = 87;
        bs8[382] = 67;
        bs8[383] = -25;
        bs8[384] = -127;
        bs8[385] = 59;
        bs8[386] = -80;
        bs8[387] = 120;
        bs8[388] = 37;
        bs8[389] = 119;
        bs8[390] = -8;
        bs8[391] = -26;
        bs8[392] = 107;
        bs8[393] = -81;
        bs8[394] = 64;
        bs8[395] = -111;
        bs8[396] = -113;
        bs8[397] = 56;
        bs8[398] = -26;
        bs8[399] = -85;
        bs8[400] = -110;
        bs8[401] = 94;
        bs8[402] = 66;
        bs8[403] = -88;
        bs8[404] = -62;
        bs8[405] = 100;
        bs8[406] = -3;
        bs8[407] = -106;
        bs8[408] = 59;
        bs8[409] = -96;
        bs8[410] = -64;
        bs8[411] = 65;
        bs8[412] = 127;
        bs8[413] = -24;
        bs8[414] = -11;
        bs8[415] = -5;
        bs8[416] = -30;
        bs8[417] = 35;
        bs8[418] = 67;
        bs8[419] = -104;
        bs8[420] = 18;
        bs8[421] = -108;
        bs8[422] = -126;
        bs8[423] = -39;
        bs8[424] = 11;
        bs8[425] = -3;
        bs8[426] = -39;
        bs8[427] = -9;
        bs8[428] = -126;
        bs8[429] = -57;
        bs8[430] = -13;
        bs8[431] = 77;
        bs8[432] = -16;
        bs8[433] = 127;
        bs8[434] = 32;
        bs8[435] = -56;
        bs8[436] = -81;
        bs8[437] = -62;
        bs8[438] = -19;
        bs8[439] = 118;
        bs8[440] = -106;
        bs8[441] = -26;
        bs8[442] = 51;
        bs8[443] = -31;
        bs8[444] = 31;
        bs8[445] = -119;
        bs8[446] = -125;
        bs8[447] = 91;
        bs8[448] = 2;
        bs8[449] = -116;
        bs8[450] = -16;
        bs8[451] = 56;
        bs8[452] = -78;
        bs8[453] = 43;
        bs8[454] = -35;
        bs8[455] = 38;
        bs8[456] = -85;
        bs8[457] = -114;
        bs8[458] = 3;
        bs8[459] = -47;
        bs8[460] = -49;
        bs8[461] = -96;
        bs8[462] = 83;
        bs8[463] = 107;
        bs8[464] = 82;
        bs8[465] = -41;
        bs8[466] = -128;
        bs8[467] = 104;
        bs8[468] = -126;
        bs8[469] = -6;
        bs8[470] = 13;
        bs8[471] = -42;
        bs8[472] = 123;
        bs8[473] = -81;
        bs8[474] = 83;
        bs8[475] = -127;
        bs8[476] = -65;
        bs8[477] = -32;
        bs8[478] = 99;
        bs8[479] = -69;
        bs8[480] = -94;
        bs8[481] = 50;
        bs8[482] = 80;
        bs8[483] = 88;
        bs8[484] = -46;
        bs8[485] = -104;
        bs8[486] = 125;
        bs8[487] = -122;
        bs8[488] = 75;
        bs8[489] = 119;
        bs8[490] = -93;
        bs8[491] = 113;
        bs8[492] = 111;
        bs8[493] = -41;
        bs8[494] = 51;
        bs8[495] = -53;
        bs8[496] = -14;
        bs8[497] = 125;
        bs8[498] = 96;
        bs8[499] = -120;
        bs8[500] = 34;
        bs8[501] = 94;
        bs8[502] = -83;
        bs8[503] = -74;
        bs8[504] = 27;
        bs8[505] = 28;
        bs8[506] = -13;
        bs8[507] = 33;
        bs8[508] = 95;
        bs8[509] = 23;
        bs8[510] = -61;
        bs8[511] = 27;
        bs8[512] = -62;
        bs8[513] = 90;
        bs8[514] = 48;
        bs8[515] = -8;
        bs8[516] = 114;
        bs8[517] = 103;
        bs8[518] = -99;
        bs8[519] = 102;
        bs8[520] = -19;
        bs8[521] = 52;
        bs8[522] = -61;
        bs8[523] = 17;
        bs8[524] = 1;
        bs8[525] = 95;
        bs8[526] = -109;
        bs8[527] = 43;
        bs8[528] = 18;
        bs8[529] = -12;
        bs8[530] = -64;
        bs8[531] = 40;
        bs8[532] = 66;
        bs8[533] = -1;
        bs8[534] = -51;
        bs8[535] = 22;
        bs8[536] = -69;
        bs8[537] = 49;
        bs8[538] = 19;
        bs8[539] = -63;
        bs8[540] = -1;
        bs8[541] = -111;
        bs8[542] = -93;
        bs8[543] = 123;
        bs8[544] = 98;
        bs8[545] = -122;
        bs8[546] = -112;
        bs8[547] = 24;
        bs8[548] = -110;
        bs8[549] = 39;
        bs8[550] = 61;
        bs8[551] = -58;
        bs8[552] = -117;
        bs8[553] = -71;
        bs8[554] = 99;
        bs8[555] = -79;
        bs8[556] = -81;
        bs8[557] = -103;
        bs8[558] = 115;
        bs8[559] = -117;
        bs8[560] = -78;
        bs8[561] = 118;
        bs8[562] = -96;
        bs8[563] = 72;
        bs8[564] = -30;
        bs8[565] = 64;
        bs8[566] = 109;
        bs8[567] = -10;
        bs8[568] = 10;
        bs8[569] = 64;
        bs8[570] = -77;
        bs8[571] = 97;
        bs8[572] = 78;
        bs8[573] = -55;
        bs8[574] = 3;
        bs8[575] = -37;
        bs8[576] = -75;
        bs8[577] = 5;
        bs8[578] = 112;
        bs8[579] = -72;
        bs8[580] = -29;
        bs8[581] = -79;
        bs8[582] = 110;
        bs8[583] = 43;
        encodedNumbers = decode(bs8);
    }

    /**
     * Packs four chars into one int, most significant first. For example, chars with codes 0, 0, 1
     * and 44 give (1 << 8) | 44 = 300.
     */
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String text = encodedNumbers;
        // Integer division drops any trailing one to three chars that do not fill a whole group,
        // so a 10-char text yields 2 entries.
        int count = text.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // The chars are combined with OR and no masking. Each char is expected to be below
            // 256; a wider code unit would spill its high bits into the neighbouring byte
            // position.
            numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8
                    | text.charAt(index * 4 + 3);
        }
    }

    /**
     * Routes a selected menu id to its action. Ids in the page range are handled before the
     * switch. Every handled case returns numbers[72] != 0, and unknown ids return numbers[77] !=
     * 0. A caller can therefore tell handled from unhandled ids when those two pool entries
     * differ. data carries the object attached to the chosen MenuItem and is null for plain items.
     */
    public boolean handleCommand(int commandId, Object data) {
        if (guard != guard) {
            int value = guard;
        }
        // Ids just above numbers[47] select a page (built by addCoordinateItems).
        if (commandId > numbers[47] && commandId <= numbers[71]) {
            // Inverts the id formula used by addCoordinateItems, which adds pool entry 47 to each
            // coordinate. For instance, with a base of 1000 and coordinate 7 the item id is 1007,
            // and 1007 minus 1000 gives back page 7. Because of the strict lower bound,
            // coordinates of zero or below never reach this branch.
            int page = commandId - numbers[47];
            // busy and pageIndex are read by showSettingsMenu, to decide whether to offer the
            // reset entry, and by showStatsMenu, to append the page number. Command 1810 undoes
            // both.
            GameLoop.busy = numbers[72] != 0;
            GameLoop.pageIndex = page;
            GameLoop.log(pageSelectedPrefix.concat(String.valueOf(page)));
            // Closes the coordinate list that addCoordinateItems opened, so the selection takes
            // effect without leaving the picker on screen.
            GameScreen.clearDialogs();
            return numbers[72] != 0;
        }
        switch (commandId) {
            case 99:
                {
                    // Looks up the actor whose id is pool entry 73. The walk is triggered when
                    // either axis exceeds the threshold in pool entry 74. With a threshold of 3,
                    // an actor 5 tiles away on x and 0 on y triggers the walk, while one 2 tiles
                    // away on both axes does not. The screen state is set whether or not the actor
                    // was found.
                    Actor actor = World.findActor(numbers[73]);
                    if (actor != null && (Math.abs(actor.x - Actor.getPlayer().x) > numbers[74]
                            || Math.abs(actor.y - Actor.getPlayer().y) > numbers[74])) {
                        Actor.walkTo(actor.x, actor.y);
                    }
                    World.getScreen().setState(numbers[75]);
                    return numbers[72] != 0;
                }
            case 100:
                showMainMenu();
                return numbers[72] != 0;
            case 103:
                // Logs before clearing the session, then clears the store entry named by
                // sessionClearKey. The next showMainMenu call shows the missing-session label.
                GameLoop.log(sessionClosedMessage);
                GameLoop.session = null;
                Logger3.clear(sessionClearKey);
                return numbers[72] != 0;
            case 106:
                {
                    // The first entry carries null data and leads to command 107, which opens the
                    // default bookmark. Each following entry carries its Bookmark as data, so
                    // command 108 receives it through the data parameter.
                    ObjectList items = new ObjectList();
                    items.addElement(new MenuItem(bookmarkDefaultLabel, numbers[76], null));
                    for (int index = numbers[77]; index < menuItems.size(); index++) {
                        Bookmark bookmark = (Bookmark) menuItems.elementAt(index);
                        items.addElement(new MenuItem(bookmark.title, numbers[78], bookmark));
                    }
                    GameScreen.listPanel.show(items);
                    return numbers[72] != 0;
                }
            case 107:
                {
                    // Opens the bookmark whose id is pool entry 79 with the shared bookmark icon,
                    // then logs the default label.
                    GameLoop.openBookmark(numbers[79], Icons.bookmarkIcon);
                    GameLoop.log(bookmarkDefaultLabel);
                    return numbers[72] != 0;
                }
            case 108:
                {
                    // data must be a non-null Bookmark. The entries built by command 106 supply
                    // it. A null would pass the cast and then fail when reading id.
                    GameLoop.openBookmark(((Bookmark) data).id, Icons.bookmarkIcon);
                    return numbers[72] != 0;
                }
            case 109:
                {
                    // Both 109 and 110 look up the target whose id is pool entry 80 and do nothing
                    // when it is absent. Otherwise they add or remove its definition id in
                    // GameLoop's list.
                    Target target = World.findTarget(numbers[80]);
                    if (target != null) {
                        GameLoop.addTarget(target.def.id);
                    }
                    return numbers[72] != 0;
                }
            case 110:
                {
                    Target target = World.findTarget(numbers[80]);
                    if (target != null) {
                        GameLoop.removeTarget(target.def.id);
                    }
                    return numbers[72] != 0;
                }
            case 111:
                // Unlike 109 and 110, the lookup result is passed on unchecked. The task runs on
                // its own thread, so handleCommand returns at once.
                new Thread(new TargetScanTask(World.findTarget(numbers[80]))).start();
                return numbers[72] != 0;
            case 114:
                {
                    // Lists one entry per distinct unit type, deduplicated with contains on the
                    // seen list. Units of types A, B and A produce two entries, A and B, each
                    // carrying the first unit found of that type as its data.
                    ObjectList items = new ObjectList();
                    ObjectList seenTypes = new ObjectList();
                    for (int index = numbers[77]; index < World.unitList.size(); index++) {
                        Unit2 unit = (Unit2) World.unitList.elementAt(index);
                        if (!seenTypes.contains(unit.unitType)) {
                            seenTypes.addElement(unit.unitType);
                            items.addElement(new MenuItem(unit.unitType.name, numbers[81], unit));
                        }
                    }
                    GameScreen.listPanel.show(items);
                    return numbers[72] != 0;
                }
            case 115:
                {
                    // data is the unit attached by command 114; a null is ignored. Only horizontal
                    // distance is tested here, against pool entry 74, before walking. Travel to
                    // the unit type then starts whether or not a walk was issued.
                    Unit2 unit = (Unit2) data;
                    if (unit != null) {
                        if (Math.abs(unit.x - Actor.getPlayer().x) > numbers[74]) {
                            Actor.walkTo(unit.x, unit.y);
                        }
                        Dispatcher.getInstance().travelTo(unit.unitType.id);
                    }
                    return numbers[72] != 0;
                }
            // Saves the canvas's current mode as returnMode before switching to the panel, so the
            // previous mode can be restored. It assumes World.getScreen() is a GameCanvas. Command
            // 119 differs only in setting skipTutorial instead of skipIntro.
            case 118:
                ((GameCanvas) World.getScreen()).returnMode = World.getScreen().mode;
                World.scrollIndex = numbers[77];
                skipIntro = numbers[72] != 0;
                World.showPanel(numbers[82], numbers[83]);
                return numbers[72] != 0;
            case 119:
                ((GameCanvas) World.getScreen()).returnMode = World.getScreen().mode;
                World.scrollIndex = numbers[77];
                skipTutorial = numbers[72] != 0;
                World.showPanel(numbers[82], numbers[83]);
                return numbers[72] != 0;
            case 120:
                {
                    // Same two-axis distance test as command 99, applied to the actor with pool id
                    // 84. Afterwards the dispatcher is activated regardless of whether a walk was
                    // needed.
                    Actor actor = World.findActor(numbers[84]);
                    if (actor != null && (Math.abs(actor.x - Actor.getPlayer().x) > numbers[74]
                            || Math.abs(actor.y - Actor.getPlayer().y) > numbers[74])) {
                        Actor.walkTo(actor.x, actor.y);
                    }
                    Dispatcher.getInstance().activate();
                    return numbers[72] != 0;
                }
            case 121:
                // First half of an input pair: opens the dialog titled for the target count with a
                // confirm item and prefills the current value. The confirm item's pool id is what
                // handleCommand later receives, and the apply case parses textField and closes the
                // dialog.
                GameScreen.inputPanel.open(targetCountTitle, new MenuItem(inputConfirmLabel, numbers[85]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.targetCount));
                return numbers[72] != 0;
            case 122:
                GameScreen.inputPanel.open(retryLimitTitle, new MenuItem(inputConfirmLabel, numbers[86]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.retryLimit));
                return numbers[72] != 0;
            case 123:
                // The stored flag is written from the old state before the flip: if the feature
                // was on, pool entry 79 is stored and the disabled message logged; otherwise entry
                // 72 and the enabled message.
                if (GameLoop.autoRespond) {
                    RMS.putInt(autoRespondKey, numbers[79]);
                    GameLoop.log(autoRespondDisabledMessage);
                } else {
                    RMS.putInt(autoRespondKey, numbers[72]);
                    GameLoop.log(autoRespondEnabledMessage);
                }
                // The new value is not a plain negation. It is the low bit of pool entry 72 when
                // the flag was off and of entry 77 when it was on. Commands 125, 135 and 1590 use
                // the same scheme.
                GameLoop.autoRespond = !GameLoop.autoRespond ? (numbers[72] & 1) != 0 : (numbers[77] & 1) != 0;
                return numbers[72] != 0;
            case 124:
                {
                    // Picks the pool entry that becomes the new flag from its low bit. The dialog
                    // opens, prefilled with the current filter text, only when the chosen entry is
                    // non-zero. Turning the filter off just clears the flag without a dialog.
                    int enabled = !GameLoop.filterEnabled ? numbers[72] : numbers[77];
                    GameLoop.filterEnabled = (enabled & 1) != 0;
                    if (enabled != 0) {
                        GameScreen.inputPanel.open(filterTitle, new MenuItem(inputConfirmLabel, numbers[87]), numbers[77]);
                        GameScreen.inputPanel.textField.setText(GameLoop.getFilterText());
                    }
                    return numbers[72] != 0;
                }
            case 125:
                // Same store-then-flip sequence as command 123, applied to the notify flag, with
                // its own key and messages.
                if (GameLoop.notifyEnabled) {
                    RMS.putInt(notifyKey, numbers[79]);
                    GameLoop.log(notifyDisabledMessage);
                } else {
                    RMS.putInt(notifyKey, numbers[72]);
                    GameLoop.log(notifyEnabledMessage);
                }
                GameLoop.notifyEnabled = !GameLoop.notifyEnabled ? (numbers[72] & 1) != 0 : (numbers[77] & 1) != 0;
                return numbers[72] != 0;
            case 126:
                // Opens the elapsed-total dialog prefilled with the current value. Command 1261
                // parses and stores the result.
                GameScreen.inputPanel.open(elapsedTotalTitle, new MenuItem(inputConfirmLabel, numbers[88]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.elapsedTotal));
                return numbers[72] != 0;
            case 127:
                showLimitsMenu();
                return numbers[72] != 0;
            case 128:
                // Builds a new ConsoleForm on each selection and makes it the current displayable,
                // replacing the game screen until that form switches back.
                Display.getDisplay(GameMidlet.instance).setCurrent(new ConsoleForm());
                return numbers[72] != 0;
            case 131:
                // When the selected slot's turnCount exceeds pool entry 72, the user is offered
                // amount choices. Otherwise the item is used at once with entry 72 as the amount.
                if (Actor.getPlayer().slots[World.selectedIndex].turnCount > numbers[72]) {
                    showAmountMenu();
                } else {
                    Dispatcher.getInstance().useItem(World.selectedIndex, numbers[72]);
                }
                return numbers[72] != 0;
            case 132:
                Dispatcher.getInstance().useItem(World.selectedIndex, numbers[72]);
                return numbers[72] != 0;
            case 133:
                // Opens an empty amount field. Command 1331 parses it, using pool entry 77 as the
                // amount when the text does not parse.
                GameScreen.inputPanel.open(amountTitle, new MenuItem(inputConfirmLabel, numbers[91]), numbers[72]);
                GameScreen.inputPanel.textField.setText("");
                return numbers[72] != 0;
            case 134:
                // Uses the selected slot's entire turnCount as the amount, so nothing of that slot
                // is left over.
                Dispatcher.getInstance().useItem(World.selectedIndex, Actor.getPlayer().slots[World.selectedIndex].turnCount);
                return numbers[72] != 0;
            case 135:
                // Same store-then-flip sequence as command 123 but with no log message. The stored
                // value comes from pool entries 79 or 72, depending on the old state.
                if (GameLoop.quietMode) {
                    RMS.putInt(quietModeKey, numbers[79]);
                } else {
                    RMS.putInt(quietModeKey, numbers[72]);
                }
                GameLoop.quietMode = !GameLoop.quietMode ? (numbers[72] & 1) != 0 : (numbers[77] & 1) != 0;
                return numbers[72] != 0;
            case 136:
                {
                    // An item is left unindented when the current mode equals its compared value
                    // and gets two leading spaces otherwise. The second item compares against
                    // literal 0, the others against pool entries 92, 72 and 80. Commands 1360 to
                    // 1363 set the mode to entries 92, 77, 72 and 80.
                    ObjectList items = new ObjectList();
                    int mode = ProcessingRect.getMode();
                    items.addElement(new MenuItem((mode == numbers[92] ? "" : "  ") + modeLabel0, numbers[93]));
                    items.addElement(new MenuItem((mode == 0 ? "" : "  ") + modeLabel1, numbers[94]));
                    items.addElement(new MenuItem((mode == numbers[72] ? "" : "  ") + modeLabel2, numbers[95]));
                    items.addElement(new MenuItem((mode == numbers[80] ? "" : "  ") + modeLabel3, numbers[96]));
                    GameScreen.listPanel.show(items);
                    return numbers[72] != 0;
                }
            case 137:
                {
                    // World.selectedActorIndex must index an existing element of World.actors. The
                    // player walks to that actor's position and keeps it as the player's target.
                    Actor actor = (Actor) World.actors.elementAt(World.selectedActorIndex);
                    Actor.walkTo(actor.x, actor.y);
                    Actor.getPlayer().target = actor;
                    return numbers[72] != 0;
                }
            case 138:
                BuyMenu.getInstance().show();
                return numbers[72] != 0;
            case 139:
                SellMenu.getInstance().show();
                return numbers[72] != 0;
            case 140:
                CraftMenu.getInstance().show();
                return numbers[72] != 0;
            case 141:
                RepairMenu.getInstance().show();
                return numbers[72] != 0;
            case 143:
                // Commands 143 to 148 all act on the player's slot at World.selectedIndex, which
                // must be a valid slot index. The favourite and ignore commands pass that slot's
                // definition id.
                GameLoop.lockSlot(Actor.getPlayer().slots[World.selectedIndex]);
                return numbers[72] != 0;
            case 144:
                GameLoop.unlockSlot(Actor.getPlayer().slots[World.selectedIndex]);
                return numbers[72] != 0;
            case 145:
                GameLoop.addFavorite(Actor.getPlayer().slots[World.selectedIndex].def.id);
                return numbers[72] != 0;
            case 146:
                GameLoop.removeFavorite(Actor.getPlayer().slots[World.selectedIndex].def.id);
                return numbers[72] != 0;
            case 147:
                GameLoop.addIgnored(Actor.getPlayer().slots[World.selectedIndex].def.id);
                return numbers[72] != 0;
            case 148:
                GameLoop.removeIgnored(Actor.getPlayer().slots[World.selectedIndex].def.id);
                return numbers[72] != 0;
            case 149:
                // Prefills the current runCount. Command 1491 parses it and starts the repeat
                // task.
                GameScreen.inputPanel.open(runCountTitle, new MenuItem(inputConfirmLabel, numbers[97]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(runCount));
                return numbers[72] != 0;
            case 150:
                GameScreen.inputPanel.open(refreshIntervalTitle, new MenuItem(inputConfirmLabel, numbers[98]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(refreshInterval));
                return numbers[72] != 0;
            case 151:
                GameScreen.inputPanel.open(lowerLimitTitle, new MenuItem(inputConfirmLabel, numbers[100]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.lowerLimit));
                return numbers[72] != 0;
            case 152:
                GameScreen.inputPanel.open(upperLimitTitle, new MenuItem(inputConfirmLabel, numbers[101]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.upperLimit));
                return numbers[72] != 0;
            case 153:
                new BackupTask().execute();
                return numbers[72] != 0;
            case 154:
                Display.getDisplay(GameMidlet.instance).setCurrent(new ScriptForm());
                return numbers[72] != 0;
            case 155:
                {
                    // Falls back to noticeFallback when AppInfo.notice is null, so the message box
                    // always gets text.
                    String notice = AppInfo.notice != null ? AppInfo.notice : noticeFallback;
                    World.getScreen().showMessage(messageTitle, notice, numbers[77] != 0);
                    return numbers[72] != 0;
                }
            case 156:
                // Toggles.toggle receives the current flag and both messages and returns the new
                // state, which is written back to GameLoop.debugMode.
                GameLoop.debugMode = Toggles.toggle(GameLoop.debugMode, debugEnabledMessage, debugDisabledMessage);
                return numbers[72] != 0;
            case 157:
                showExtrasMenu();
                return numbers[72] != 0;
            case 158:
                showWaitMenu();
                return numbers[72] != 0;
            case 159:
                Display.getDisplay(GameMidlet.instance).setCurrent(new NoteForm());
                return numbers[72] != 0;
            case 1111:
                // A new routine object is created on each selection, and the log entry is written
                // after startRoutine returns. Command 1112 does the same with LevelRoutine's
                // no-argument constructor.
                GameLoop.startRoutine(new BasicRoutine());
                GameLoop.log(basicRoutineMessage);
                return numbers[72] != 0;
            case 1112:
                GameLoop.startRoutine(new LevelRoutine());
                GameLoop.log(levelRoutineMessage);
                return numbers[72] != 0;
            case 1113:
                // The gather routine is a shared, reused instance, so it is reset before being
                // started again to drop state left from an earlier run.
                GameLoop.gatherRoutine.reset();
                GameLoop.startRoutine(GameLoop.gatherRoutine);
                GameLoop.log(gatherRoutineMessage);
                return numbers[72] != 0;
            case 1114:
                // The follow routine's run is invoked directly on this thread before it is handed
                // to startRoutine. Command 1115 does the same for the guard routine.
                GameLoop.followRoutine.run();
                GameLoop.startRoutine(GameLoop.followRoutine);
                GameLoop.log(followRoutineMessage);
                return numbers[72] != 0;
            case 1115:
                GameLoop.guardRoutine.run();
                GameLoop.startRoutine(GameLoop.guardRoutine);
                GameLoop.log(guardRoutineMessage);
                return numbers[72] != 0;
            case 1181:
                // Here World.selectedIndex indexes GameLoop.ignoredIds, the list shown for ignored
                // entries, not the player's slots as in command 1183. Command 1191 uses
                // favoriteIds the same way.
                GameLoop.removeIgnored(GameLoop.ignoredIds[World.selectedIndex]);
                return numbers[72] != 0;
            case 1182:
                GameLoop.clearIgnored();
                return numbers[72] != 0;
            case 1183:
                GameLoop.addIgnored(Actor.getPlayer().slots[World.selectedIndex].def.id);
                return numbers[72] != 0;
            case 1191:
                GameLoop.removeFavorite(GameLoop.favoriteIds[World.selectedIndex]);
                return numbers[72] != 0;
            case 1192:
                GameLoop.clearFavorites();
                return numbers[72] != 0;
            case 1193:
                GameLoop.addFavorite(Actor.getPlayer().slots[World.selectedIndex].def.id);
                return numbers[72] != 0;
            case 1211:
                try {
                    int parsed;
                    // The parsed value is clamped before it is stored, but the warning compares
                    // the raw value with pool entry 81. An entry above that limit is stored
                    // clamped and logged. Text that fails to parse leaves targetCount unchanged
                    // and logs nothing, and the dialog is closed either way.
                    GameLoop.targetCount = GameLoop.clampTargetCount(parsed = Integer.parseInt(GameScreen.inputPanel.textField.getText()));
                    if (parsed > numbers[81]) {
                        GameLoop.log(targetCountLimitMessage);
                    }
                } catch (Exception e) {}
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1217:
                showRewardMenu();
                return numbers[72] != 0;
            case 1221:
                try {
                    // Stored without clamping or range checks. Text that fails to parse leaves
                    // retryLimit as it was, and the dialog still closes.
                    GameLoop.retryLimit = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1241:
                // The filter text is passed on as typed, with no parsing or trimming in this
                // class.
                GameLoop.setFilterText(GameScreen.inputPanel.textField.getText());
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1261:
                try {
                    // The value is persisted even when parsing fails, in which case the old
                    // elapsedTotal is written back. Storage therefore always matches the in-memory
                    // value.
                    GameLoop.elapsedTotal = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                RMS.putString(elapsedTotalKey, String.valueOf(GameLoop.elapsedTotal));
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1272:
                showStatsMenu();
                return numbers[72] != 0;
            case 1331:
                {
                    // Starts from pool entry 77 so a failed parse still yields a defined amount to
                    // pass to useItem.
                    int amount = numbers[77];
                    try {
                        amount = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                    } catch (Exception e) {}
                    Dispatcher.getInstance().useItem(World.selectedIndex, amount);
                    GameScreen.clearDialogs();
                    return numbers[72] != 0;
                }
            case 1360:
                // Commands 1360 to 1363 each set the mode to a pool value and show a confirmation.
                // 1360 shows its menu label rather than a separate message.
                ProcessingRect.setMode(numbers[92]);
                GameScreen.showInfo(modeLabel0);
                return numbers[72] != 0;
            case 1361:
                ProcessingRect.setMode(numbers[77]);
                GameScreen.showInfo(modeMessage1);
                return numbers[72] != 0;
            case 1362:
                ProcessingRect.setMode(numbers[72]);
                GameScreen.showInfo(modeMessage2);
                return numbers[72] != 0;
            case 1363:
                ProcessingRect.setMode(numbers[80]);
                GameScreen.showInfo(modeMessage3);
                return numbers[72] != 0;
            case 1370:
                Display.getDisplay(GameMidlet.instance).setCurrent(FilterListForm.getInstance());
                return numbers[72] != 0;
            case 1371:
                Display.getDisplay(GameMidlet.instance).setCurrent(NameFilterForm.getInstance());
                return numbers[72] != 0;
            case 1491:
                try {
                    // Parses the repeat count, keeping the old value on failure. It closes the
                    // dialog before starting TargetRepeatTask on a new thread for the target with
                    // pool id 80.
                    runCount = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                GameScreen.clearDialogs();
                new Thread(new TargetRepeatTask(World.findTarget(numbers[80]))).start();
                return numbers[72] != 0;
            case 1571:
                // Commands 1571 to 1573 set sortMode from pool entries 77, 72 and 92 respectively.
                // Each persists the mode as decimal text under sortModeKey and shows the same
                // message.
                GameLoop.sortMode = numbers[77];
                RMS.putString(sortModeKey, String.valueOf(GameLoop.sortMode));
                GameScreen.showInfo(sortModeMessage);
                return numbers[72] != 0;
            case 1572:
                GameLoop.sortMode = numbers[72];
                RMS.putString(sortModeKey, String.valueOf(GameLoop.sortMode));
                GameScreen.showInfo(sortModeMessage);
                return numbers[72] != 0;
            case 1573:
                GameLoop.sortMode = numbers[92];
                RMS.putString(sortModeKey, String.valueOf(GameLoop.sortMode));
                GameScreen.showInfo(sortModeMessage);
                return numbers[72] != 0;
            case 1574:
                // The confirm item has an empty label and pool id 121. The field is left blank
                // rather than showing "0" when spawnCount is zero or below.
                GameScreen.inputPanel.open(spawnCountTitle, new MenuItem("", numbers[121]), numbers[72]);
                GameScreen.inputPanel.textField.setText(GameLoop.spawnCount > 0 ? String.valueOf(GameLoop.spawnCount) : "");
                return numbers[72] != 0;
            case 1575:
                // waitDelayPrefix doubles as the dialog title. The confirm item with pool id 122
                // leads to the apply step, which command 1576 handles.
                GameScreen.inputPanel.open(waitDelayPrefix, new MenuItem("", numbers[122]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.waitDelay));
                return numbers[72] != 0;
            case 1576:
                try {
                    // Logging and persisting happen only after a successful parse. A
                    // NumberFormatException skips both, so a bad entry leaves waitDelay and its
                    // stored copy untouched.
                    GameLoop.waitDelay = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                    GameLoop.log(new StringBuilder(waitDelayMessage).append(GameLoop.waitDelay).toString());
                    RMS.putString(waitDelayKey, String.valueOf(GameLoop.waitDelay));
                } catch (NumberFormatException e) {}
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1577:
                try {
                    // On a successful parse the screen state is set, SleepLoopTask starts on its
                    // own thread with the count, and a start message is logged. For example,
                    // entering 12 logs spawnStartPrefix, 12 and spawnStartSuffix. A bad entry
                    // skips all of this, but the dialog still closes.
                    GameLoop.spawnCount = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                    World.getScreen().setState(numbers[123]);
                    new Thread(new SleepLoopTask(GameLoop.spawnCount)).start();
                    GameLoop.log(new StringBuilder(spawnStartPrefix).append(GameLoop.spawnCount).append(spawnStartSuffix).toString());
                } catch (NumberFormatException e) {}
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1590:
                // Flips the connection flag using the low bits of pool entries 72 and 77. It then
                // refreshes the icon and logs the new state with the same wording as the stats
                // menu.
                GameLoop.connected2 = !GameLoop.connected2 ? (numbers[72] & 1) != 0 : (numbers[77] & 1) != 0;
                GameScreen.setIcon(Icons.connectionIcon);
                GameLoop.log(new StringBuilder(connectedPrefix).append(GameLoop.connected2 ? Strings.onLabel : Strings.offLabel).toString());
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1600:
                // Prefills the current sample length from SystemStats. Command 16001 validates and
                // saves the value entered.
                GameScreen.inputPanel.open(sampleMinutesTitle, new MenuItem(inputConfirmLabel, numbers[99]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(SystemStats.sampleMinutes));
                return numbers[72] != 0;
            case 1800:
                showToolsMenu();
                return numbers[72] != 0;
            case 1801:
                Display.getDisplay(GameMidlet.instance).setCurrent(ItemListForm.getInstance());
                return numbers[72] != 0;
            case 1802:
                Display.getDisplay(GameMidlet.instance).setCurrent(new TradeForm());
                return numbers[72] != 0;
            case 1803:
                showSettingsMenu();
                return numbers[72] != 0;
            case 1804:
                Display.getDisplay(GameMidlet.instance).setCurrent(ShopListForm.getInstance());
                return numbers[72] != 0;
            case 1805:
                Display.getDisplay(GameMidlet.instance).setCurrent(new CraftForm());
                return numbers[72] != 0;
            case 1806:
                Display.getDisplay(GameMidlet.instance).setCurrent(new StorageForm());
                return numbers[72] != 0;
            case 1807:
                Display.getDisplay(GameMidlet.instance).setCurrent(QuestListForm.getInstance());
                return numbers[72] != 0;
            case 1808:
                Exporter.run();
                return numbers[72] != 0;
            case 1809:
                Display.getDisplay(GameMidlet.instance).setCurrent(new MapForm());
                return numbers[72] != 0;
            case 1810:
                // Clears the page selection set by the page-range branch at the top of this
                // method. The settings menu then drops its reset entry and the stats menu drops
                // the page suffix.
                GameLoop.busy = numbers[77] != 0;
                GameLoop.pageIndex = numbers[77];
                GameLoop.log(pageResetLabel);
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 1811:
                // Commands 1811 to 1816 each pass one group label and three coordinates from
                // consecutive pool slots. The three run from 103 to 105 for the first group
                // through 118 to 120 for the last.
                addCoordinateItems(pageGroupLabel1, numbers[103], numbers[104], numbers[105]);
                return numbers[72] != 0;
            case 1812:
                addCoordinateItems(pageGroupLabel2, numbers[106], numbers[107], numbers[108]);
                return numbers[72] != 0;
            case 1813:
                addCoordinateItems(pageGroupLabel3, numbers[109], numbers[110], numbers[111]);
                return numbers[72] != 0;
            case 1814:
                addCoordinateItems(pageGroupLabel4, numbers[112], numbers[113], numbers[114]);
                return numbers[72] != 0;
            case 1815:
                addCoordinateItems(pageGroupLabel5, numbers[115], numbers[116], numbers[117]);
                return numbers[72] != 0;
            case 1816:
                addCoordinateItems(pageGroupLabel6, numbers[118], numbers[119], numbers[120]);
                return numbers[72] != 0;
            case 1817:
                Reset.run();
                return numbers[72] != 0;
            case 1905:
                showStatusMenu();
                return numbers[72] != 0;
            case 1906:
                {
                    // Toggles logging and immediately rebuilds the status menu, so its first label
                    // shows the new state without reopening the menu.
                    Logger3.toggle();
                    showStatusMenu();
                    return numbers[72] != 0;
                }
            case 7777:
                Display.getDisplay(GameMidlet.instance).setCurrent(new DebugForm());
                return numbers[72] != 0;
            case 11121:
                // Commands 11121 to 11126 start a LevelRoutine built with pool entries 72, 92, 80,
                // 75, 73 and 102 respectively. Each logs its own message after starting.
                GameLoop.startRoutine(new LevelRoutine(numbers[72]));
                GameLoop.log(levelRoutineMessage1);
                return numbers[72] != 0;
            case 11122:
                GameLoop.startRoutine(new LevelRoutine(numbers[92]));
                GameLoop.log(levelRoutineMessage2);
                return numbers[72] != 0;
            case 11123:
                GameLoop.startRoutine(new LevelRoutine(numbers[80]));
                GameLoop.log(levelRoutineMessage3);
                return numbers[72] != 0;
            case 11124:
                GameLoop.startRoutine(new LevelRoutine(numbers[75]));
                GameLoop.log(levelRoutineMessage4);
                return numbers[72] != 0;
            case 11125:
                GameLoop.startRoutine(new LevelRoutine(numbers[73]));
                GameLoop.log(levelRoutineMessage5);
                return numbers[72] != 0;
            case 11126:
                GameLoop.startRoutine(new LevelRoutine(numbers[102]));
                GameLoop.log(levelRoutineMessage6);
                return numbers[72] != 0;
            case 12100:
                {
                    // Lists the four channel modes, marking the item whose value matches
                    // GameLoop.channelMode. The first item compares against literal 0, while
                    // command 12101 sets the mode from pool entry 77.
                    ObjectList items = new ObjectList();
                    items.addElement(new MenuItem((GameLoop.channelMode == 0 ? selectedMarker : unselectedMarker) + offText, numbers[133]));
                    items.addElement(new MenuItem((GameLoop.channelMode == numbers[72] ? selectedMarker : unselectedMarker) + channelModeLabel1,
                            numbers[134]));
                    items.addElement(new MenuItem((GameLoop.channelMode == numbers[92] ? selectedMarker : unselectedMarker) + channelModeLabel2,
                            numbers[135]));
                    items.addElement(new MenuItem((GameLoop.channelMode == numbers[80] ? selectedMarker : unselectedMarker) + channelModeLabel3,
                            numbers[136]));
                    GameScreen.listPanel.show(items);
                    return numbers[72] != 0;
                }
            case 12101:
                // Commands 12101 to 12104 hand GameLoop.setChannelMode pool entries 77, 72, 92 and
                // 80, in the same order as the 12100 menu items.
                GameLoop.setChannelMode(numbers[77]);
                return numbers[72] != 0;
            case 12102:
                GameLoop.setChannelMode(numbers[72]);
                return numbers[72] != 0;
            case 12103:
                GameLoop.setChannelMode(numbers[92]);
                return numbers[72] != 0;
            case 12104:
                GameLoop.setChannelMode(numbers[80]);
                return numbers[72] != 0;
            case 12700:
                GameScreen.inputPanel.open(speedLevelTitle, new MenuItem(inputConfirmLabel, numbers[89]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.speedLevel));
                return numbers[72] != 0;
            case 12701:
                try {
                    // Stored even when parsing fails, in which case the unchanged speedLevel is
                    // written back.
                    GameLoop.speedLevel = Integer.parseInt(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                RMS.putString(speedLevelKey, String.valueOf(GameLoop.speedLevel));
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 12800:
                GameScreen.inputPanel.open(repeatDelayTitle, new MenuItem(inputConfirmLabel, numbers[90]), numbers[72]);
                GameScreen.inputPanel.textField.setText(String.valueOf(GameLoop.repeatDelay));
                return numbers[72] != 0;
            case 12801:
                try {
                    // repeatDelay is a long, so it is parsed with Long.parseLong. It is persisted
                    // whether or not the parse succeeded.
                    GameLoop.repeatDelay = Long.parseLong(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                RMS.putString(repeatDelayKey, String.valueOf(GameLoop.repeatDelay));
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 15011:
                try {
                    // Updates the same field the static initializer loads from refreshIntervalKey,
                    // so the entered interval is restored on the next class load.
                    refreshInterval = Long.parseLong(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                RMS.putString(refreshIntervalKey, String.valueOf(refreshInterval));
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 15111:
                try {
                    // Parses a long lower limit and persists it even after a failed parse. Command
                    // 15211 does the same for the upper limit.
                    GameLoop.lowerLimit = Long.parseLong(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                RMS.putString(lowerLimitKey, String.valueOf(GameLoop.lowerLimit));
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 15140:
                // Commands 15140 to 15146 set Actor.moveSpeed directly from pool entries 72 and
                // 124 to 129. No dialog or persistence is involved, so the choice lasts only while
                // the program runs.
                Actor.moveSpeed = numbers[72];
                return numbers[72] != 0;
            case 15141:
                Actor.moveSpeed = numbers[124];
                return numbers[72] != 0;
            case 15142:
                Actor.moveSpeed = numbers[125];
                return numbers[72] != 0;
            case 15143:
                Actor.moveSpeed = numbers[126];
                return numbers[72] != 0;
            case 15144:
                Actor.moveSpeed = numbers[127];
                return numbers[72] != 0;
            case 15145:
                Actor.moveSpeed = numbers[128];
                return numbers[72] != 0;
            case 15146:
                Actor.moveSpeed = numbers[129];
                return numbers[72] != 0;
            case 15150:
                // Commands 15150 to 15154 set Actor.attackSpeed from pool entries 72, 124, 126,
                // 128 and 130. Like the move speed commands, nothing is stored.
                Actor.attackSpeed = numbers[72];
                return numbers[72] != 0;
            case 15151:
                Actor.attackSpeed = numbers[124];
                return numbers[72] != 0;
            case 15152:
                Actor.attackSpeed = numbers[126];
                return numbers[72] != 0;
            case 15153:
                Actor.attackSpeed = numbers[128];
                return numbers[72] != 0;
            case 15154:
                Actor.attackSpeed = numbers[130];
                return numbers[72] != 0;
            case 15161:
                // Commands 15161 to 15167 set Actor.viewRange from seven pool entries, reusing
                // several of the same slots that select level routines and modes.
                Actor.viewRange = numbers[72];
                return numbers[72] != 0;
            case 15162:
                Actor.viewRange = numbers[92];
                return numbers[72] != 0;
            case 15163:
                Actor.viewRange = numbers[80];
                return numbers[72] != 0;
            case 15164:
                Actor.viewRange = numbers[75];
                return numbers[72] != 0;
            case 15165:
                Actor.viewRange = numbers[73];
                return numbers[72] != 0;
            case 15166:
                Actor.viewRange = numbers[102];
                return numbers[72] != 0;
            case 15167:
                Actor.viewRange = numbers[12];
                return numbers[72] != 0;
            case 15174:
                // Commands 15174 to 15179 set Actor.scanRange from pool entries 73, 102, 12, 131,
                // 132 and 124, again without persisting the choice.
                Actor.scanRange = numbers[73];
                return numbers[72] != 0;
            case 15175:
                Actor.scanRange = numbers[102];
                return numbers[72] != 0;
            case 15176:
                Actor.scanRange = numbers[12];
                return numbers[72] != 0;
            case 15177:
                Actor.scanRange = numbers[131];
                return numbers[72] != 0;
            case 15178:
                Actor.scanRange = numbers[132];
                return numbers[72] != 0;
            case 15179:
                Actor.scanRange = numbers[124];
                return numbers[72] != 0;
            case 15211:
                try {
                    GameLoop.upperLimit = Long.parseLong(GameScreen.inputPanel.textField.getText());
                } catch (Exception e) {}
                RMS.putString(upperLimitKey, String.valueOf(GameLoop.upperLimit));
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 16001:
                try {
                    int parsed;
                    // The text is trimmed before parsing, so " 15 " is accepted as 15. Only
                    // positive values are saved: 15 is stored, persisted and logged between the
                    // saved prefix and suffix. "0" logs the invalid message, and text that fails
                    // to parse logs the error message. The dialog closes in all three cases.
                    if ((parsed = Integer.parseInt(GameScreen.inputPanel.textField.getText().trim())) > 0) {
                        SystemStats.sampleMinutes = parsed;
                        RMS.putString(sampleMinutesKey, String.valueOf(parsed));
                        GameLoop.log(new StringBuilder(sampleMinutesSavedPrefix).append(parsed).append(sampleMinutesSavedSuffix).toString());
                    } else {
                        GameLoop.log(sampleMinutesInvalidMessage);
                    }
                } catch (Exception e) {
                    GameLoop.log(sampleMinutesErrorMessage);
                }
                GameScreen.clearDialogs();
                return numbers[72] != 0;
            case 110020:
                // Starts a background thread with its own small number pool, loaded by the
                // anonymous class's static initializer. That initializer runs initThreadStrings
                // before initThreadNumbers, for the same reason the outer class orders its own
                // setup.
                new Thread() {
                    private static int threadGuard;
                    private static int[] threadNumbers;
                    private static String threadEncodedNumbers;

                    static {
                        initThreadStrings();
                        initThreadNumbers();
                    }

                    // Same four-chars-per-int packing as initNumbers. The 6-byte source buffer
                    // leaves 4 payload bytes, so this pool holds at most one entry.
                    private static void initThreadNumbers() {
                        if (threadGuard != threadGuard) {
                            int value = threadGuard;
                        }
                        String text = threadEncodedNumbers;
                        int count = text.length() / 4;
                        threadNumbers = new int[count];
                        for (int index = 0; index < count; index++) {
                            threadNumbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16
                                    | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
                        }
                    }

                    @Override
                    public void run() {
                        if (threadGuard != threadGuard) {
                            int value = threadGuard;
                        }
                        // The reset comes first so that setActive, given the low-order test of
                        // threadNumbers[0], applies to freshly reset Sync state.
                        Sync.reset();
                        Sync.setActive(threadNumbers[0] != 0);
                    }

                    // Decodes the single buffer that becomes threadEncodedNumbers. Its unassigned
                    // positions 4 and 5 are the zero-filled checksum bytes.
                    private static void initThreadStrings() {
                        if (threadGuard != threadGuard) {
                            int value = threadGuard;
                        }
                        byte[] bs = new byte[6];
                        bs[0] = 69;
                        bs[1] = 48;
                        bs[2] = -66;
                        bs[3] = -97;
                        threadEncodedNumbers = decodeThreadString(bs);
                    }

                    // Same scheme as decode: payload transform, a 16-bit running checksum compared
                    // against the last two bytes, and an empty string on mismatch or on a UTF-8
                    // failure.
                    private static String decodeThreadString(byte[] data) {
                        if (threadGuard != threadGuard) {
                            int value = threadGuard;
                        }
                        int length = data.length - 2;
                        byte[] plain = new byte[length];
                        byte[] key = {};
                        for (int index = 0; index < length; index++) {
                            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                                    - (key[index & 0xf] & 0xff) & 0xff);
                        }
                        int checksum = 0;
                        for (int index = 0; index < length; index++) {
                            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
                        }
                        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
                            return "";
                        }
                        try {
                            return new String(plain, 0, length, "UTF-8");
                        } catch (Exception e) {
                            return "";
                        }
                    }
                }.start();
                // Returns without waiting, so the Sync reset happens at some point after the
                // caller regains control.
                return numbers[72] != 0;
            default:
                // Ids matched neither by the page range nor by any case reach here. The result
                // comes from pool entry 77 instead of 72, which tells the caller the id was not
                // handled.
                return numbers[77] != 0;
        }
    }

    /** Decodes an obfuscated string; returns an empty string when the trailing checksum does not match. */
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are the checksum, not payload, so an n-byte buffer carries n - 2
        // payload bytes.
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            // Each payload byte is XORed with the low byte of index*13 and with the key byte at
            // (index*7+3) mod 16, then reduced by the key byte at index mod 16, keeping 8 bits. At
            // index 2 this uses 26 and key positions 1 and 2, and key positions repeat every 16
            // bytes.
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // A 16-bit rolling hash over the recovered bytes. For payload bytes 65 and 66 it gives
            // 65, then 65*31+66 = 2081, which is 0x0821, so the stored bytes would be 0x08 and
            // 0x21.
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        // The checksum is stored big-endian. Any mismatch returns an empty string, and that label
        // or pool text is then blank without any error being raised.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The recovered bytes are read as UTF-8. A multi-byte sequence becomes one char, so
            // the resulting string can be shorter than the payload.
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shows three entries for one coordinate group. Each label is built from the group label, a
     * part prefix, the value and a closing parenthesis. Each id is the value plus pool entry 47,
     * which places a positive value inside the page range handled at the top of handleCommand. For
     * example, a value of 3 becomes page 3 when chosen. The value must also keep the id at or
     * below pool entry 71 to be treated as a page.
     */
    public static void addCoordinateItems(String label, int x, int y, int z) {
        if (guard != guard) {
            int value = guard;
        }
        ObjectList items = new ObjectList();
        items.addElement(new MenuItem(label + firstPagePrefix + x + ")", x + numbers[47]));
        items.addElement(new MenuItem(label + secondPagePrefix + y + ")", y + numbers[47]));
        items.addElement(new MenuItem(label + thirdPagePrefix + z + ")", z + numbers[47]));
        GameScreen.listPanel.show(items);
    }
}
